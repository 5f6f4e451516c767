package app.util

/**
 * A list row that is told when a drag of it starts and ends.
 */
interface DragHolder {
    fun onDragStart()

    fun onDragEnd()
}
