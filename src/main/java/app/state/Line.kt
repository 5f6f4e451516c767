/*
 * Pairs one line of text with a list of TextAttributes; the secondary constructor keeps the given
 * list itself.
 */
package app.state

class Line() {
    var attributes: MutableList<TextAttributes> = ArrayList()
        private set
    private var text: String = ""

    fun getText(): String = text
    fun setText(s: String) { text = s }
    constructor(entry: String, _attributes: MutableList<TextAttributes>) : this() {
        attributes = _attributes
        text = entry
    }
}
