package app.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceAdapter
import app.util.DragHolder

/**
 * Drives dragging the saved device list: rows move up and down while the adapter allows it, and
 * the new order is saved when a drag ends.
 */
class ManagedDeviceTouchCallback(private val adapter: DeviceAdapter) : ItemTouchHelper.Callback() {
    private var dragEnabled = false
    private var swipeEnabled = false
    private var moved = false

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    override fun isLongPressDragEnabled() = dragEnabled && adapter.isDragEnabled()

    override fun isItemViewSwipeEnabled() = swipeEnabled

    /** Rows are dragged up and down; the adapter dismisses nothing, so no swipe direction. */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(if (adapter.isDragEnabled()) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val ok = adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        moved = moved || ok
        return ok
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) (viewHolder as? DragHolder)?.onDragStart()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? DragHolder)?.onDragEnd()
        if (moved) {
            moved = false
            adapter.reloadInBackground()
        }
    }
}
