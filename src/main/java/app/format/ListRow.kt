package app.format

import app.config.SummaryDetails
import app.form.CodeMap
import app.form.FormField

/**
 * A list row as shown with a column choice: its cells ("name::tab" to display text), its text
 * form, and its values by field name. With no item it is the table's header, each cell its
 * column's name.
 */
class ListRow(private val item: ListItem?, val codeMap: CodeMap, private val details: SummaryDetails?) {

    fun valueFor(name: String): ValueNode = item!!.getChild(name)

    /** The visible, non-empty values as "name: value" lines. */
    val text: String
        get() {
            val lines = ArrayList<String>()
            for (field in codeMap.fields) {
                if (field.isNonPublic || field.name.isEmpty()) continue
                if (details != null && !details.isColumnVisible(field.name)) continue
                val value = item?.getValue(field)?.displayText ?: ""
                if (value.isNotEmpty()) lines.add("${field.name}: $value")
            }
            return lines.joinToString("\n")
        }

    fun cellValues(fields: List<FormField>, publicOnly: Boolean, lc: SummaryDetails): Map<String, String> {
        val cells = LinkedHashMap<String, String>()
        for (field in fields) {
            if (publicOnly && (field.isNonPublic || field.name.isEmpty())) continue
            if (!lc.isColumnVisible(field.name)) continue
            cells["${field.name}::${field.mapTab}"] =
                if (item == null) field.name else item.getValue(field)?.displayText ?: ""
        }
        return cells
    }

    companion object {
        @JvmStatic
        fun header(codeMap: CodeMap): ListRow = ListRow(null, codeMap, null)
    }
}
