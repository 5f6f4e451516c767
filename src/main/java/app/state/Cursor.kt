/*
 * Holds a cursor's row and column, its own copy of the text attributes, and two flags that start
 * as false and true.
 */
package app.state

class Cursor(var row: Int, var column: Int, attr: TextAttributes) {
    var attributes = TextAttributes()
    val flags = booleanArrayOf(false, true)
    /**
     * Copies each field instead of keeping attr, so later changes to the caller's object don't
     * reach this cursor.
     */
    init {
        attributes.style = attr.style
        attributes.bold = attr.bold
        attributes.italic = attr.italic
        attributes.underline = attr.underline
        attributes.background = attr.background
        attributes.foreground = attr.foreground
    }

    companion object CursorCopier {
        fun copy(c: Cursor): Cursor {
            val result = Cursor(c.row, c.column, TextAttributes.copy(c.attributes))
            result.flags[0] = c.flags[0]
            result.flags[1] = c.flags[1]
            return result
        }
    }
}
