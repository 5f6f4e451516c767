/*
 * Lets the user move a list of devices into a group typed into a text field that suggests existing
 * group names. Saving starts a worker thread that resolves the name to the first group with that
 * exact trimmed name. If none exists, it creates one, only in memory in offline mode and otherwise
 * in the database. Each device is then stored: offline by replacing or adding it in
 * activity.devices, online by making it the tail of the target group's order chain and updating or
 * inserting it. onSave runs as soon as the thread starts, not when the thread's work finishes.
 */
package app.ui.groups

import R.GroupSuggestionAdapter
import android.app.AlertDialog
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.BoardGroup
import app.model.ManagedDevice
import app.resources.ColorIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import com.garlevan.android.tikapp.activities.MainActivity

class GroupPickerDialog(
    activity: MainActivity,
    theme: Int,
    devices: List<ManagedDevice>,
    onSave: () -> Unit
) : AlertDialog.Builder(activity, theme) {

    private val titleView: TextView
    private val groupInput: AutoCompleteTextView
    private val suggestionsButton: ImageButton

    init {
        val dialogView = activity.layoutInflater.inflate(LayoutResources.dialogGroupPicker, null)
        setView(dialogView)

        titleView = dialogView.findViewById(IdResources.title)
        groupInput = dialogView.findViewById(IdResources.group)
        suggestionsButton = dialogView.findViewById(IdResources.groupSuggestions)

        // Groups that share a name give a single suggestion.
        val names = ArrayList<String>()
        for (g in activity.groups) {
            if (!names.contains(g.name)) {
                names.add(g.name)
            }
        }
        val adapter =
            GroupSuggestionAdapter(activity, android.R.layout.simple_list_item_1, names)
        adapter.dropDownTextColor = ContextCompat.getColor(activity, ColorIds.dropDownText)
        groupInput.setAdapter(adapter)
        // Suggestions appear after one typed character; the button at the side opens the list
        // without typing.
        groupInput.threshold = 1

        suggestionsButton.setOnClickListener {
            groupInput.showDropDown()
        }

        setPositiveButton(ResourceIdTable.save) { _, _ ->
            Thread {
                val name = groupInput.text.toString().trim()
                // -1 means no group. An empty or blank name keeps -1, so the devices end up with
                // groupId -1 and an empty groupName.
                var gid = -1L
                if (name.isNotEmpty()) {
                    for (g in activity.groups) {
                        if (g.name == name) {
                            gid = g.id
                            break
                        }
                    }
                }

                if (gid == -1L && name.isNotEmpty()) {
                    if (MainActivity.offlineMode) {
                        // Starts at 1, so with no groups the new id is 2; with ids 1 and 4 it is
                        // 5.
                        var maxId = 1L
                        for (g in activity.groups) {
                            if (g.id > maxId) {
                                maxId = g.id
                            }
                        }
                        val newG = BoardGroup()
                        newG.name = name
                        newG.parentId = 0
                        newG.id = maxId + 1
                        gid = newG.id
                        activity.groups.add(newG)
                    } else {
                        val newG = BoardGroup()
                        newG.name = name
                        newG.parentId = 0
                        // Read before the insert. After the link, the new group holds parentId 0
                        // and the former holder points to it. sortByParent therefore picks the new
                        // group first, and it ends up at the end of the result.
                        val last = activity.groups.lastOrNull { it.parentId == 0L }
                        // Without a database this stays -1, so no link is made and the devices get
                        // groupId -1.
                        gid = activity.database?.groupDao()?.insert(newG) ?: -1L
                        // The new group goes below the last one.
                        if (last != null && gid != -1L) {
                            last.parentId = gid
                            activity.database?.groupDao()?.update(last)
                        }
                        activity.commitChanges()
                    }
                }

                for (device in devices) {
                    if (MainActivity.offlineMode) {
                        var existing: ManagedDevice? = null
                        for (offline in activity.devices) {
                            // An offline device matches on both name and address; the first match
                            // is used.
                            if (offline.name == device.name && offline.address == device.address) {
                                existing = offline
                                break
                            }
                        }
                        device.groupId = gid
                        device.groupName = name
                        if (existing != null) {
                            val idx = activity.devices.indexOf(existing)
                            // The passed device object takes the slot, so the id it carries is the
                            // one kept.
                            activity.devices[idx] = device
                        } else {
                            // Starts at 0, so an empty list gives id 1; with ids 3 and 7 the new
                            // device gets 8.
                            var maxIdx = 0L
                            for (offline in activity.devices) {
                                if (offline.id > maxIdx) {
                                    maxIdx = offline.id
                                }
                            }
                            device.id = maxIdx + 1
                            activity.devices.add(device)
                        }
                        // Runs once per device. The continue skips the database path.
                        activity.refreshViews()
                        continue
                    }

                    // order holds the id of the device that follows, and 0 marks a device with
                    // nothing after it. Here last is the final such device in the group the device
                    // moves to; a device already in that group is not relinked.
                    var last: ManagedDevice? = null
                    for (other in activity.devices) {
                        if (other.order == 0L && other.groupId == gid && device.groupId != gid) {
                            last = other
                        }
                    }
                    if (device.groupId != gid) {
                        // A moved device becomes the new tail of the target group's chain.
                        device.order = 0
                        device.groupId = gid
                    }

                    // An id of 0 means the device has not been stored yet, so it is inserted and
                    // the predecessor links to the returned id.
                    if (device.id != 0L) {
                        activity.database?.boardDao()?.update(device)
                        if (last != null) {
                            last.order = device.id
                            activity.database?.boardDao()?.update(last)
                        }
                    } else {
                        val newId = activity.database?.boardDao()?.insert(device) ?: -1L
                        if (last != null) {
                            last.order = newId
                            activity.database?.boardDao()?.update(last)
                        }
                    }
                    // Commit and refresh run once per device, not once per save.
                    activity.commitChanges()
                    activity.refreshGroupList()
                    activity.runOnUiThread { refreshAdapter(activity) }
                }
            }.start()
            onSave.invoke()
        }

        setNegativeButton(ResourceIdTable.cancel) { _, _ -> }
    }

    companion object {
        /**
         * Touches the adapter, so callers off the main thread post it through runOnUiThread.
         */
        fun refreshAdapter(activity: MainActivity) {
            activity.groupAdapter.notifyDataSetChanged()
        }
    }
}
