/*
 * Keeps Lines in a list where offset marks the first visible one, so index 0 means lines[offset];
 * text and attribute reads give an empty result past the end.
 */
package app.state

import collections.MutableLists

class LineBuffer(private var columns: Int) {
    var lines: MutableList<Line> = ArrayList()
        private set
    var offset = 0
    val visibleCount: Int get() = lines.size - offset
    val maxLines = 1000

    fun addLine() {
        lines.add(Line())
    }

    fun getLineAttributes(i: Int): List<TextAttributes> {
        return lines.getOrNull(offset + i)?.attributes ?: ArrayList()
    }

    fun clear() {
        offset = 0
        lines = ArrayList<Line>()
    }

    fun removeLines(i: Int, n: Int) {
        for(ix in 1..n) lines.removeAt(i)
    }

    fun getLineText(i: Int): String {
        return lines.getOrNull(offset + i)?.getText() ?: ""
    }

    /**
     * Once more than maxLines are visible, for example 1001 with offset 0, passes 500 to
     * MutableLists.removeFirst on lines.
     */
    fun trimIfNeeded(i: Int) {
        if (visibleCount > maxLines) {
            MutableLists.removeFirst(lines, 500)
        }
    }

    fun setLineText(i: Int, s: String) {
        lines[offset + i].setText(s)
    }
}
