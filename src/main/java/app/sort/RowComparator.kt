package app.sort

import app.form.CodeMap
import app.form.FormField
import app.format.FileNode
import app.format.ListItem

/**
 * Orders a list's rows: by the selected column's value when sorting is on and a column is
 * selected (numbers as numbers, the rest by their display text), else by the object's id.
 */
class RowComparator(
    private val cmap: CodeMap,
    private val selected: FormField?,
    private val sortEnabled: Boolean,
) : Comparator<FileNode> {

    override fun compare(a: FileNode, b: FileNode): Int {
        if (sortEnabled && selected != null) {
            val va = ListItem.fromMessage(a.message, cmap, false).getValue(selected)
            val vb = ListItem.fromMessage(b.message, cmap, false).getValue(selected)
            val ra = va?.rawValue
            val rb = vb?.rawValue
            val diff = if (ra is Number && rb is Number) ra.toDouble().compareTo(rb.toDouble())
            else (va?.displayText ?: "").compareTo(vb?.displayText ?: "")
            if (diff != 0) return diff
        }
        return a.message.resultCode.compareTo(b.message.resultCode)
    }

    companion object {
        fun defaultSortEnabled(): Boolean = true
    }
}
