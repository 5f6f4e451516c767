/*
 * Feeds a RecyclerView with one list of group header rows and device rows, built from the
 * activity's groups and devices lists. rebuildItems fills items either as a flat sorted list or as
 * headers each followed by their members and then the ungrouped devices. onCreateViewHolder picks
 * a holder by the row type's ordinal, and bindRouterboard binds it and collapses rows that miss
 * the filter. Drag moves go through moveItem, which rewrites order links on neighbouring rows and
 * queues them in pendingItems; reloadInBackground passes that queue to saveChanges on a new
 * thread, which writes to the database, reloads and rebuilds on the UI thread. Selection mode
 * keeps chosen device ids in selectedKeys, driven by row clicks and check boxes.
 */
package app.devices

import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.login.view.LoginView
import app.model.BoardGroup
import app.model.ManagedDevice
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import app.resources.StyleIdTable
import app.ui.groups.GroupEditDialog
import app.ui.groups.RouterboardEditDialog
import app.util.DragHolder
import util.ActivityUtils as ServiceManager
import app.util.TouchCallback
import com.garlevan.android.tikapp.activities.MainActivity
import java.io.UnsupportedEncodingException
import java.util.Collections

/**
 * Implementing TouchCallback lets the drag helper ask isDragEnabled before a drag and call
 * moveItem for each move.
 */
class DeviceAdapter(
    val loginView: LoginView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TouchCallback {
    /**
     * Holds device ids, not positions, so a selection survives rebuilds and reordering;
     * getSelectedItems maps the ids back onto the activity's devices.
     */
    private val selectedKeys = mutableSetOf<Long>()
    /**
     * Adapter positions are indices into this list; rebuildItems replaces it, moveItem swaps
     * entries in it and GroupHolder.onDragEnd removes entries from it.
     */
    val items: MutableList<DeviceItem> = mutableListOf()
    /**
     * Trimmed query from setFilter; when it is non-empty, the grouped build lists members of
     * collapsed groups too, and bindRouterboard gives non-matching rows zero height.
     */
    private var filter = ""
    private var selecting = false
    /**
     * Keyed by groupId or routerboardId, both of which are 0 when absent, so an item without one
     * lands on key 0. A later put with the same key replaces the earlier item. reloadInBackground
     * hands these entries to saveChanges and starts a new map.
     */
    private var pendingItems = hashMapOf<Long, DeviceItem>()

    /**
     * Dragging is refused while selecting, while loginView.isManagedUnsorted is false, or while
     * the settings report managed mode.
     */
    override fun isDragEnabled(): Boolean =
        !selecting && loginView.isManagedUnsorted && !MainActivity.settings.isManagedMode()

    /**
     * Returns false to refuse a move and leave items untouched; on success each affected row
     * stores the id of the row that will follow it (0 for none), and the rows are queued for
     * saving.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // To check if the item is valid to be moved to or if it can be moved, checks are needed
        // before the move.
        val item = items[fromPosition]
        // before and after are the item's neighbours at its current position.
        val before = items.getOrNull(fromPosition - 1)
        val after = items.getOrNull(fromPosition + 1)
        // previous and next index the rows that will sit above and below the item after the move:
        // moving down from 2 to 3 gives 3 and 4, moving up from 3 to 2 gives 1 and 2.
        val previous = if (fromPosition < toPosition) toPosition else toPosition - 1
        val next = if (fromPosition < toPosition) toPosition + 1 else toPosition
        val previousItem = items.getOrNull(previous)
        val nextItem = items.getOrNull(next)

        // A header may move down only above another header, to the very end, or above an ungrouped
        // device that follows a device row; it may move up only below a header or to the top.
        if (item.type == DeviceItem.ItemType.GROUP && item.group != null) {
            if (fromPosition < toPosition) {
                if (nextItem?.type == DeviceItem.ItemType.GROUP
                    || nextItem == null
                    || (nextItem.routerboard?.groupId == 0L && previousItem?.type == DeviceItem.ItemType.ROUTERBOARD)
                ) {
                    // It is allowed
                } else {
                    return false
                }
            } else {
                if (previousItem?.type == DeviceItem.ItemType.GROUP
                    || previousItem == null
                ) {
                    // It is allowed
                } else {
                    return false
                }
            }
            // A group move drops anything queued before it, so only the rows touched by this move
            // are saved.
            pendingItems.clear()

            // For a one-step move down, before ends up followed by previousItem, previousItem by
            // item, and item by nextItem; the calls below write exactly those followers as group
            // ids.
            if (fromPosition < toPosition) {
                if (before?.type == DeviceItem.ItemType.GROUP)
                    before?.updateOrder(previousItem?.groupId ?: 0)
                if (before?.type == DeviceItem.ItemType.GROUP)
                    previousItem?.updateOrder(item.groupId)
                item.updateOrder(nextItem?.groupId ?: 0)
            } else {
                if (before?.type == DeviceItem.ItemType.GROUP)
                    previousItem?.updateOrder(item.groupId)
                if (before?.type == DeviceItem.ItemType.GROUP)
                    nextItem?.updateOrder(after?.groupId ?: 0)
                item.updateOrder(before?.groupId ?: 0)
            }

            // Keys are group ids, so device rows of one group share a key and the last put wins;
            // item goes last so its own entry is never replaced by a neighbour.
            if (before != null) pendingItems[before.groupId] = before
            if (after != null) pendingItems[after.groupId] = after
            if (previousItem != null) pendingItems[previousItem.groupId] = previousItem
            if (nextItem != null) pendingItems[nextItem.groupId] = nextItem
            pendingItems[item.groupId] = item

            // For a one-step move, swapping the two entries gives the same order that
            // notifyItemMoved reports.
            Collections.swap(items, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        } else if (item.type == DeviceItem.ItemType.ROUTERBOARD && item.routerboard != null) {
            // A device may only move among rows of its own group, or among ungrouped rows when
            // both ids are 0.
            val itemGroup = item.group?.id ?: 0L
            // When the landing spot is above a header, the device becomes the last of the group
            // above, so that group is compared instead. Example: a device of group 5 dragged down
            // with group 7's header next and a group 5 device above gives nextGroup 5, and the
            // move is allowed.
            val nextGroup = if (nextItem?.type == DeviceItem.ItemType.GROUP) {
                previousItem?.group?.id ?: 0L
            } else {
                nextItem?.group?.id ?: 0L
            }

            if (itemGroup == nextGroup) {
                if (fromPosition < toPosition) {
                    // Same follower linking as for headers but with device ids;
                    // updateRouterboardOrder does nothing on a header row because its routerboard
                    // is null.
                    before?.updateRouterboardOrder(previousItem?.routerboardId ?: 0L)
                    previousItem?.updateRouterboardOrder(item.routerboardId)
                    item.updateOrder(nextItem?.routerboardId ?: 0L)
                } else {
                    previousItem?.updateRouterboardOrder(item.routerboardId)
                    nextItem?.updateRouterboardOrder(after?.routerboardId ?: 0L)
                    item.updateOrder(before?.routerboardId ?: 0L)
                }

                // Only device rows are queued here, keyed by device id, and earlier entries are
                // kept, so several device moves accumulate until reloadInBackground.
                if (before?.type == DeviceItem.ItemType.ROUTERBOARD && before != null)
                    pendingItems[before.routerboardId] = before

                if (after?.type == DeviceItem.ItemType.ROUTERBOARD && after != null)
                    pendingItems[after.routerboardId] = after

                if (previousItem?.type == DeviceItem.ItemType.ROUTERBOARD && previousItem != null)
                    pendingItems[previousItem.routerboardId] = previousItem

                if (nextItem?.type == DeviceItem.ItemType.ROUTERBOARD && nextItem != null)
                    pendingItems[nextItem.routerboardId] = nextItem

                pendingItems[item.routerboardId] = item

                Collections.swap(items, fromPosition, toPosition)
                notifyItemMoved(fromPosition, toPosition)
            } else {
                // Refused: the landing spot belongs to a different group than the device.
                return false
            }
        } else {
            // Refused: the row has no subject matching its type.
            return false
        }

        return true
    }

    /**
     * Does nothing, so a swipe dismiss leaves items unchanged.
     */
    override fun onItemDismiss(position: Int) {

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * ROUTERBOARD maps to 0 and GROUP to 1; onCreateViewHolder relies on these ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    /**
     * Must run on the UI thread whenever followed by a notify, since it rewrites items in place.
     */
    fun rebuildItems() {
        items.clear()
        val sortBy = loginView.sortBy
        // sortBy 0 to 3 chooses a flat list sorted by name, identity, note or group; any other
        // value builds the grouped list.
        if (sortBy >= 0 && sortBy < 4) {
            // Flat list without groups
            val iGroups = ArrayList(loginView.activity.groups)
            val iDevices = ArrayList(loginView.activity.devices)

            // Fill group names in devices
            for (board in iDevices) {
                for (group in iGroups) {
                    if (group.id == board.groupId) {
                        board.groupName = group.name
                        break
                    }
                }
            }

            // Sort devices by the selected key
            when (loginView.sortBy) {
                // compareValues orders a null key before any non-null one; lists of zero or one
                // device are left as they are.
                0 -> if (iDevices.size > 1) iDevices.sortWith { b1, b2 -> compareValues(b1.name, b2.name) }
                1 -> if (iDevices.size > 1) iDevices.sortWith { b1, b2 -> compareValues(b1.identityKey, b2.identityKey) }
                2 -> if (iDevices.size > 1) iDevices.sortWith { b1, b2 -> compareValues(b1.noteKey, b2.noteKey) }
                3 -> if (iDevices.size > 1) iDevices.sortWith { b1, b2 -> compareValues(b1.groupKey, b2.groupKey) }
            }

            // Descending order comes from reversing the ascending sort.
            if (!loginView.sortAscending)
                iDevices.reverse()

            items.clear()

            // Discard repeated items
            val seenIds = mutableSetOf<Long>()
            // seenIds.add returns false for an id already seen, so the first device with each id
            // is kept and later duplicates are dropped.
            val uniqueDevices: MutableList<ManagedDevice> = mutableListOf()
            for (data in iDevices) {
                if (seenIds.add(data.id)) {
                    uniqueDevices.add(data)
                }
            }

            // Each device row here carries no group, so groupId on these rows is 0.
            for (device in uniqueDevices) {
                for (group in iGroups) {
                    if (group.id == device.groupId) {
                        device.groupName = group.name
                    }
                }
                items.add(DeviceItem(
                    DeviceItem.ItemType.ROUTERBOARD,
                    device,
                    null
                ))
            }
        } else {
            // Any out-of-range value is normalised to -1, marking grouped mode.
            loginView.sortBy = -1

            // Grouped list
            // Check which groups should be expanded
            val expandedGroups: MutableList<Long> = mutableListOf()
            for (item in items) {
                val group = item.group
                if (group != null && group.isExpanded) {
                    expandedGroups.add(group.id)
                }
            }

            // Group devices under respective groups
            val iDevices = ArrayList(loginView.activity.devices)
            // Each group takes its devices out of iDevices, so what remains afterwards are devices
            // whose groupId matches no group.
            val iGroups = ArrayList(loginView.activity.groups)
            val removable: MutableList<BoardGroup> = mutableListOf()
            for (group in iGroups) {
                val list: MutableList<ManagedDevice> = mutableListOf()
                for (board in iDevices) {
                    if (board.groupId == group.id) {
                        list.add(board)
                    }
                }

                for (board in list)
                    iDevices.remove(board)

                // A count of 0 means no header is added.
                group.deviceCount = list.size
                // Expansion is otherwise read from the group objects themselves, which onItemClick
                // flips.
                if (group.id in expandedGroups)
                    group.isExpanded = true

                // A group with members gets a header row; members follow it only when it is
                // expanded or a filter is active.
                if (group.deviceCount != 0) {
                    items.add(DeviceItem(
                        DeviceItem.ItemType.GROUP,
                        null,
                        group
                    ))

                    if (group.isExpanded || filter.isNotEmpty()) {
                        for (board in ManagedDevice.sortForDisplay(list)) {
                            items.add(DeviceItem(
                                DeviceItem.ItemType.ROUTERBOARD,
                                board,
                                group
                            ))
                        }
                    }
                } else {
                    // Empty groups are collected and removed after the loop, from both the
                    // activity's list and the database.
                    Log.w("ManagedDevices", "Group ${group.name} has no devices. Group will be removed.")
                    loginView.activity.groups.first { group.id == it.id }.let { removable.add(it) }
                }
            }
            for (group in removable) {
                loginView.activity.groups.remove(group)
                loginView.activity.database?.groupDao()?.delete(group)
            }

            // Only the leftover ungrouped devices are deduplicated here; group members were
            // already taken out.
            val seenIds = mutableSetOf<Long>()
            val uniqueDevices: MutableList<ManagedDevice> = mutableListOf()
            for (data in iDevices) {
                if (seenIds.add(data.id)) {
                    uniqueDevices.add(data)
                }
            }

            // Add devices outside any group
            val items = ManagedDevice.sortForDisplay(uniqueDevices)
            // The local items holds the sorted devices and shadows the field, so the field is
            // reached as this.items.
            for (device in items) {
                this.items.add(DeviceItem(
                    DeviceItem.ItemType.ROUTERBOARD,
                    device,
                    null
                ))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder made by onCreateViewHolder is a BaseHolder subclass, so the cast holds for
        // both row types.
        val holder = holder as BaseHolder
        bindRouterboard(holder, position)
    }

    /**
     * Binds both row types; the holder's own bind decides what to fill, and this method handles
     * visibility for the filter.
     */
    fun bindRouterboard(
        holder: BaseHolder,
        position: Int
    ) {
        holder.container.visibility = View.VISIBLE
        val item = items[position]

        holder.bind(item)

        // Layout params are set on every bind so a recycled view that was collapsed for one row
        // does not stay collapsed for the next.
        if (filter.isNotEmpty()) {
            // Device rows match on the device's toString, headers on the group name; both sides
            // are lowercased, so "Core" matches "core-sw".
            val input = (item.routerboard?.toString() ?: item.group?.name ?: "").lowercase()
            if (!input.contains(filter.lowercase(), false)) {
                // Width MATCH_PARENT and height 0 hide the row while keeping its position; -2
                // restores WRAP_CONTENT.
                holder.container.layoutParams = LinearLayout.LayoutParams(-1, 0)
            } else {
                holder.container.layoutParams = LinearLayout.LayoutParams(-1, -2)
            }
        } else {
            holder.container.layoutParams = LinearLayout.LayoutParams(-1, -2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Any view type other than the ROUTERBOARD ordinal gets a group header layout and holder.
        return if (viewType == DeviceItem.ItemType.ROUTERBOARD.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(LayoutResources.routerboardItem, parent, false)

            RouterboardHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(LayoutResources.groupItem, parent, false)

            GroupHolder(v)
        }
    }

    fun reloadInBackground() {
        // Database writes run on a new thread, and saveChanges posts the rebuild and the adapter
        // refresh back through runOnUiThread.
        val pending = pendingItems
        pendingItems = hashMapOf()
        Thread { saveChanges(this, pending) }.start()
    }

    fun setFilter(query: String) {
        // Only stores the query; rows change on the next rebuild or bind.
        filter = query.trim()
    }

    fun setSelectionMode(enabled: Boolean): Boolean {
        selecting = enabled
        // Leaving selection mode discards every selected id.
        if (!selecting) selectedKeys.clear()
        // Rebinding every row switches check boxes and edit buttons for the new mode.
        loginView.activity.runOnUiThread {
            notifyDataSetChanged()
        }
        return selecting
    }

    /**
     * The result follows the order of the activity's devices, and ids no longer in that list are
     * skipped.
     */
    fun getSelectedItems(): MutableList<ManagedDevice> {
        val allDevices = loginView.activity.devices
        return allDevices.filterTo(mutableListOf()) { selectedKeys.contains(it.id) }
    }

    fun isSelecting(): Boolean = selecting

    companion object {

        /**
         * This writes every queued item, then reloads the devices, and rebuilds the rows and
         * refreshes the list on the UI thread.
         */
        private fun saveChanges(adapter: DeviceAdapter, pending: Map<Long, DeviceItem>) {
            // Runs on the worker thread from reloadInBackground; headers write their group, device
            // rows write their device.
            for (item in pending) {
                if (item.value.type == DeviceItem.ItemType.GROUP) {
                    adapter.loginView.activity.database!!.groupDao().update(item.value.group!!)
                } else {
                    item.value.routerboard?.let { routerboard ->
                        if (routerboard.order == 0L) {
                            // A device with order 0 has no follower; the board DAO's findDevice is
                            // queried with its groupId, and a found record gets its order set to
                            // this device's id.
                            val device = adapter.loginView.activity.database
                                ?.boardDao()
                                ?.findDevice(item.value.routerboard?.groupId ?: 0)

                            if (device != null) {
                                device.order = item.value.routerboard?.id ?: 0
                                adapter.loginView.activity.database
                                    ?.boardDao()
                                    ?.update(device)
                            }
                        }
                    }

                    // The queued device itself is always written, whatever its order.
                    item.value.routerboard?.let { adapter.loginView.activity.database?.boardDao()?.update(it) }
                }
            }

            // Changes are committed and devices reloaded before the rebuild, so the rebuilt rows
            // see the saved order.
            adapter.loginView.activity.commitChanges()
            adapter.loginView.activity.refreshDevices()
            // rebuildItems and notifyDataSetChanged touch the adapter, so they are posted to the
            // UI thread.
            adapter.loginView.activity.runOnUiThread {
                adapter.rebuildItems()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * One list row; type says whether routerboard or group is its subject, and device rows in the
     * grouped list also carry their group.
     */
    class DeviceItem(
        val type: ItemType,
        val routerboard: ManagedDevice?,
        val group: BoardGroup?
    ) {
        enum class ItemType {
            ROUTERBOARD,
            GROUP
        }

        /**
         * Reads 0 when the row has no group, which moveItem and pendingItems use as the none
         * value.
         */
        val groupId: Long
            get() = group?.id ?: 0

        val routerboardId: Long
            get() = routerboard?.id ?: 0

        /**
         * A row with a device writes the device's order even if it also carries a group; only a
         * header writes group.parentId.
         */
        fun updateOrder(order: Long) {
            if (routerboard != null) {
                routerboard.order = order
            } else if (group != null) {
                group.parentId = order
            }
        }

        /**
         * Unlike updateOrder, this never touches a group, so it is a no-op on a header row.
         */
        fun updateRouterboardOrder(order: Long) {
            routerboard?.order = order
        }
    }

    /**
     * Both row layouts must contain the container, primaryAction and secondaryAction ids, since
     * these are looked up for every holder.
     */
    abstract inner class BaseHolder(view: View) : RecyclerView.ViewHolder(view), DragHolder {
        private val containerView: LinearLayout = view.findViewById(IdResources.container)
        private val primaryActionView: LinearLayout = view.findViewById(IdResources.primaryAction)
        private val secondaryActionView: LinearLayout = view.findViewById(IdResources.secondaryAction)

        val container: LinearLayout
            get() = containerView

        val primaryAction: LinearLayout
            get() = primaryActionView

        val secondaryAction: LinearLayout
            get() = secondaryActionView

        abstract fun bind(item: DeviceItem)
    }

    /**
     * Header row; click toggles expansion, long click opens GroupEditDialog.
     */
    inner class GroupHolder(
        view: View
    ) : BaseHolder(view) {
        private val titleView: TextView = view.findViewById(IdResources.name)
        private val countView: TextView = view.findViewById(IdResources.count)
        private val indicatorView: ImageView = view.findViewById(IdResources.expand)
        private var group: BoardGroup? = null

        /**
         * The listeners are set once per holder and act on whatever group was bound last.
         */
        init {
            primaryAction.setOnClickListener { onItemClick(this@DeviceAdapter, this@GroupHolder, it) }
            primaryAction.setOnLongClickListener { onItemLongClick(this@GroupHolder, this@DeviceAdapter, it) }
            secondaryAction.setOnClickListener { onExpandClick(it) }
        }

        override fun onDragStart() {
        }

        /**
         * After dragging an expanded header, the group is collapsed and its member rows are
         * removed from items.
         */
        override fun onDragEnd() {
            if (group?.isExpanded == true) {
                group?.isExpanded = false

                // The start values mean that when no row belongs to the group, max stays below
                // min and no removal is notified. Members at indices 3 to 5 give
                // notifyItemRangeRemoved(3, 3).
                var min = this@DeviceAdapter.items.size + 1
                var max = -1

                // Member rows are found by their device's groupId; header rows have no device and
                // never match.
                this@DeviceAdapter.items.forEachIndexed { index, device ->
                    if (device.routerboard?.groupId == group?.id) {
                        if (min > index) {
                            min = index
                        }
                        if (max < index) {
                            max = index
                        }
                    }
                }

                // Rows are removed before the removal is notified, matching the range measured
                // above.
                this@DeviceAdapter.items.removeAll {
                    it.routerboard?.groupId == group?.id
                }

                if (min <= max) {
                    loginView.activity.runOnUiThread {
                        this@DeviceAdapter.notifyItemRangeRemoved(min, max - min + 1)
                    }
                }
            }
        }

        /**
         * Keeps the bound group for the click handlers; rows of another type leave the holder
         * unchanged.
         */
        override fun bind(item: DeviceItem) {
            if (item.type == DeviceItem.ItemType.GROUP && item.group != null) {
                group = item.group
                container.visibility = View.VISIBLE
                titleView.text = group!!.name
                // The count text is the plural form chosen by deviceCount, as set by rebuildItems.
                countView.text = loginView.activity.resources.getQuantityString(
                    ColorResources.devicesCountPlural,
                    group!!.deviceCount, group!!.deviceCount
                )
                if (group?.isExpanded == true) {
                    indicatorView.setImageResource(DrawableIds.expandedIndicator)
                } else {
                    indicatorView.setImageResource(DrawableIds.collapsedIndicator)
                }
            }
        }

        fun getGroup(): BoardGroup? {
            return group
        }

        /**
         * Flips the matching group in the activity's list, which rebuildItems reads, and mirrors
         * the new state on the holder's group.
         */
        private fun onItemClick(
            adapter: DeviceAdapter,
            holder: GroupHolder,
            view: View
        ) {
            for (check in adapter.loginView.activity.groups) {
                if (check.id == holder.group!!.id) {
                    check.isExpanded = !check.isExpanded
                    holder.group!!.isExpanded = check.isExpanded
                    break
                }
            }

            // The whole list is rebuilt so member rows appear or disappear under the header.
            adapter.rebuildItems()
            adapter.loginView.activity.runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }

        private fun onItemLongClick(
            holder: GroupHolder,
            adapter: DeviceAdapter,
            v: View
        ): Boolean {
            holder.group?.let {
                GroupEditDialog(adapter.loginView.activity, StyleIdTable.dialogTheme, it)
                    .show()
            }

            // Returning true consumes the long press, so no click follows it.
            return true
        }

        private fun onExpandClick(view: View) {
        }
    }

    /**
     * Device row; shows the device's fields, opens details or the edit and delete menu, and in
     * selection mode toggles the device's selection.
     */
    inner class RouterboardHolder(view: View) : BaseHolder(view) {

        private val addressView: TextView = view.findViewById(IdResources.address)
        private val identityView: TextView = view.findViewById(IdResources.identity)
        private val noteView: TextView = view.findViewById(IdResources.note)
        private val agentView: TextView = view.findViewById(IdResources.agent)
        private val agentContainer: LinearLayout = view.findViewById(IdResources.agentContainer)
        private val groupView: TextView = view.findViewById(IdResources.group)
        private val groupPadding: View = view.findViewById(IdResources.groupPadding)

        private val editButton: ImageView = view.findViewById(IdResources.edit)
        private val checkBox: CheckBox = view.findViewById(IdResources.check)

        private var routerboard: ManagedDevice? = null
        /**
         * With status null the device's selection is toggled; with true or false it is set to
         * that. The check box reports back what it was set to, which then changes nothing.
         * Outside selection mode the call does nothing.
         */
        private val selectItem: (Boolean?) -> Unit = { status ->
            if (selecting) {
                // The device is read at call time, so the lambda follows whatever the holder is
                // bound to.
                val rb = this.routerboard
                if (rb != null) {
                    val wasSelected = selectedKeys.contains(rb.id)
                    val newState = status ?: !wasSelected
                    if (newState) {
                        this.routerboard?.let { selectedKeys.add(it.id) }
                    } else {
                        selectedKeys.remove(rb.id)
                    }

                    loginView.activity.runOnUiThread { checkBox.isChecked = newState }
                }
            }
        }

        /**
         * The popup and its two menu items are built once per holder; in selection mode the card
         * and the menu button both toggle selection instead.
         */
        init {
            primaryAction.setOnClickListener { onCardClick(this@DeviceAdapter, selectItem, this@RouterboardHolder, it) }

            val popup = PopupMenu(
                ContextThemeWrapper(loginView.activity, StyleIdTable.popupTheme),
                editButton
            )
            val editItem = popup.menu.add(ResourceIdTable.edit)
            val deleteItem = popup.menu.add(ResourceIdTable.delete)
            editItem.setOnMenuItemClickListener { onEditClick(this@RouterboardHolder, this@DeviceAdapter, it) }
            deleteItem.setOnMenuItemClickListener { onDeleteClick(this@RouterboardHolder, this@DeviceAdapter, it) }
            secondaryAction.setOnClickListener { onMenuClick(this@DeviceAdapter, selectItem, popup, it) }

            // The listener also fires when bind sets the box, so bind must set routerboard first.
            checkBox.setOnCheckedChangeListener { button, isChecked -> onCheckedChange(selectItem, button, isChecked) }
        }

        override fun onDragStart() {

        }

        override fun onDragEnd() {

        }

        /**
         * Rows of another type leave the holder unchanged.
         */
        override fun bind(item: DeviceItem) {
            if (item.type == DeviceItem.ItemType.ROUTERBOARD && item.routerboard != null) {
                val routerboard = item.routerboard

                container.visibility = View.VISIBLE
                this.routerboard = routerboard

                // Identity and note are stored as bytes and decoded with the charset named by
                // ServiceManager.ENCODING, with UTF-8 in the catch branch.
                val identity = try {
                    String(
                        this.routerboard!!.userBytes,
                        java.nio.charset.Charset.forName(ServiceManager.ENCODING)
                    )
                } catch (ex: UnsupportedEncodingException) {
                    String(
                        this.routerboard!!.userBytes,
                        Charsets.UTF_8
                    )
                }
                val note = try {
                    String(
                        this.routerboard!!.noteBytes,
                        java.nio.charset.Charset.forName(ServiceManager.ENCODING)
                    )
                } catch (ex: UnsupportedEncodingException) {
                    String(
                        this.routerboard!!.noteBytes,
                        Charsets.UTF_8
                    )
                }

                addressView.text = this.routerboard?.name
                identityView.text = identity
                noteView.text = note
                agentView.text = loginView.activity.getString(
                    ResourceIdTable.agentLabel,
                    this.routerboard?.agent
                )

                if (this.routerboard?.hasAgent == true) {
                    agentContainer.visibility = View.VISIBLE
                } else {
                    agentContainer.visibility = View.GONE
                }

                // -1 stands for no device; the padding shows only for a device in a real group,
                // never for group 0.
                var groupId = this.routerboard?.groupId ?: -1

                groupView.visibility = View.GONE
                groupPadding.visibility = if (groupId == 0L || groupId == -1L) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // Selection mode swaps the edit button for the check box.
                if (selecting) {
                    checkBox.visibility = View.VISIBLE
                    editButton.visibility = View.GONE
                } else {
                    checkBox.visibility = View.GONE
                    editButton.visibility = View.VISIBLE
                }

                // Restores the tick from selectedKeys so a recycled row does not keep another
                // device's state.
                checkBox.isChecked = selectedKeys.contains(this.routerboard!!.id)
            }
        }

        fun getRouterboard(): ManagedDevice? {
            return routerboard
        }

        /**
         * Called from a worker thread by removeRouterboard.
         */
        fun deleteRouterboard(rb: ManagedDevice) {
            loginView.activity.database?.boardDao()?.delete(rb)

            // Fix ordering
            val devices = loginView.activity.devices
            // indexOf gives -1 for a device not in the list, and getOrNull(-2) then yields null,
            // so no neighbour is changed.
            val index = devices.indexOf(rb)
            val beforeDevice = devices.getOrNull(index - 1)
            if (beforeDevice != null) {
                // The previous device takes over the deleted one's order, which is its follower
                // id, so the chain skips the deleted device.
                beforeDevice.order = rb.order
                loginView.activity.database?.boardDao()?.update(beforeDevice)
            }

            // The record is deleted first, then the in-memory list, then the views are refreshed.
            devices.remove(rb)
            loginView.activity.refreshViews()
        }

        private fun showPopup(popup: PopupMenu) {
            popup.show()
        }

        /**
         * After a delete in managed mode the managed view is opened again.
         */
        private fun removeRouterboard(holder: RouterboardHolder, adapter: DeviceAdapter) {
            holder.getRouterboard()?.let { routerboard ->
                holder.deleteRouterboard(routerboard)
                if (MainActivity.settings.isManagedMode())
                    adapter.loginView.activity.openManagedView()
            }
        }

        /**
         * Decodes identity, password and note the same way as bind, then fills the activity's
         * details views.
         */
        private fun showDetails(holder: RouterboardHolder, adapter: DeviceAdapter) {
            holder.getRouterboard()?.let { routerboard ->
                val identity = try {
                    String(
                        routerboard.userBytes,
                        java.nio.charset.Charset.forName(ServiceManager.ENCODING)
                    )
                } catch (ex: UnsupportedEncodingException) {
                    String(
                        routerboard.userBytes,
                        Charsets.UTF_8
                    )
                }
                val password = try {
                    String(
                        routerboard.passwordBytes,
                        java.nio.charset.Charset.forName(ServiceManager.ENCODING)
                    )
                } catch (ex: UnsupportedEncodingException) {
                    String(
                        routerboard.passwordBytes,
                        Charsets.UTF_8
                    )
                }
                val note = try {
                    String(routerboard.noteBytes, java.nio.charset.Charset.forName(ServiceManager.ENCODING))
                } catch (ex: UnsupportedEncodingException) {
                    String(
                        routerboard.noteBytes,
                        Charsets.UTF_8
                    )
                }

                with (adapter.loginView.activity.detailsBinding) {
                    with (adapter.loginView.activity) {
                        addressView.text = routerboard.name

                        identityView.text = identity
                        passwordView.text = password
                        noteView.text = note

                        // Each time details are shown, the pager starts on its first page.
                        pager.currentItem = 0

                        // The agent text is only updated when the settings make it visible.
                        if (MainActivity.settings.isAgentVisible)
                            agentView.text = routerboard.agent
                    }
                }
            }
        }

        private fun onCardClick(
            adapter: DeviceAdapter,
            selectItem: (Boolean?) -> Unit,
            holder: RouterboardHolder,
            view: View
        ) {
            // In selection mode a card tap toggles the device; otherwise details are shown on the
            // UI thread.
            if (adapter.selecting) selectItem.invoke(null)
            else adapter.loginView.activity.runOnUiThread {
                showDetails(holder, adapter)
            }
        }

        private fun onEditClick(holder: RouterboardHolder, adapter: DeviceAdapter, it: MenuItem): Boolean {
            holder.getRouterboard()?.let {
                RouterboardEditDialog(adapter.loginView.activity, StyleIdTable.dialogTheme, it)
                    .show()
            }

            // Returning false leaves the menu item unconsumed after the dialog is shown.
            return false
        }

        private fun onDeleteClick(holder: RouterboardHolder, adapter: DeviceAdapter, it: MenuItem): Boolean {
            // The delete runs on a new thread, keeping database work off the UI thread.
            Thread { removeRouterboard(holder, adapter) }.start()

            return false
        }

        /**
         * Same split as onCardClick, but outside selection mode it opens the edit and delete menu.
         */
        private fun onMenuClick(
            adapter: DeviceAdapter,
            selectItem: (Boolean?) -> Unit,
            popup: PopupMenu,
            it: View
        ) {
            if (adapter.selecting) selectItem.invoke(null)
            else adapter.loginView.activity.runOnUiThread {
                showPopup(popup)
            }
        }

        /**
         * Passes the box's new state on, so selectItem sets rather than toggles.
         */
        private fun onCheckedChange(selectItem: (Boolean?) -> Unit, v: CompoundButton?, state: Boolean) {
            selectItem.invoke(state)
        }
    }
}
