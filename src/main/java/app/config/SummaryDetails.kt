package app.config

import app.form.CodeMap
import com.garlevan.android.tikapp.modules.advanced.models.ListConfig

/**
 * The columns a list shows: the ListConfig row of the list's path. Empty showfields means the
 * default, every public column; otherwise the chosen names, each followed by ';'.
 */
class SummaryDetails : ListConfig("", "") {
    private var codeMap: CodeMap? = null

    fun setCodeMap(map: CodeMap) {
        codeMap = map
        path = keyOf(map)
    }

    fun isColumnVisible(name: String): Boolean {
        if (showfields.isEmpty()) {
            return codeMap?.getField(name)?.isNonPublic != true
        }
        return showfields.split(';').contains(name)
    }

    fun setVisibleColumns(names: List<String>) {
        showfields = names.joinToString("") { "$it;" }.ifEmpty { ";" }
    }

    companion object {
        /** The row's key: the list's path, or its name when it has none. */
        fun keyOf(map: CodeMap): String =
            if (map.path.isNotEmpty()) map.path.joinToString("_") else map.name
    }
}
