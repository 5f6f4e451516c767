package app.util

/**
 * An adapter whose rows can be dragged to a new place.
 */
interface TouchCallback {
    fun isDragEnabled(): Boolean

    /** Moves the row; false refuses the move. */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
