package models

import app.format.FileNode
import app.packet.MessageKey

/** The rows of a live table, in order, found by their keys. */
class ListMessages : Cloneable {
    private var rows = ArrayList<FileNode>()

    fun add(node: FileNode) {
        rows.add(node)
    }

    fun count(): Int = rows.size

    fun at(index: Int): FileNode? = rows.getOrNull(index)

    fun find(key: MessageKey?): FileNode? =
        if (key == null) null else rows.firstOrNull { MessageKey.compare(it.key, key) == 0 }

    public override fun clone(): Any {
        val copy = super.clone() as ListMessages
        copy.rows = ArrayList(rows)
        return copy
    }
}
