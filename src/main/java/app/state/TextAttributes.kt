/*
 * Holds a style with defaults of normal, no bold, italic or underline, background 0 and foreground
 * 15.
 */
package app.state

class TextAttributes {
    var style = "normal"
    var bold = false
    var italic = false
    var underline = false
    var background = 0
    var foreground = 15

    companion object AttributesCopier {
        /**
         * Copies each field into a new instance, so later edits to either object leave the other
         * unchanged.
         */
        fun copy(attr: TextAttributes): TextAttributes {
            val result = TextAttributes()
            result.style = attr.style
            result.bold = attr.bold
            result.italic = attr.italic
            result.underline = attr.underline
            result.background = attr.background
            result.foreground = attr.foreground
            return result
        }
    }
}
