package app.ui.groups

import android.app.AlertDialog
import android.widget.EditText
import app.model.BoardGroup
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import com.garlevan.android.tikapp.activities.MainActivity

/**
 * Saving renames the group and copies the name onto every loaded device in it, then either shows
 * the change (offline mode) or runs saveGroup on a new thread.
 */
class GroupEditDialog(activity: MainActivity, theme: Int, group: BoardGroup) :
    AlertDialog.Builder(activity, theme) {

    private val nameInput: EditText

    init {
        val dialogView = activity.layoutInflater.inflate(LayoutResources.dialogGroupEdit, null)
        setView(dialogView)

        nameInput = dialogView.findViewById(IdResources.group)
        nameInput.setText(group.name)

        setPositiveButton(ResourceIdTable.save
        ) { _, _ ->
            val groupId = group.id
            val groupName = nameInput.text.toString()
            group.name = nameInput.text.toString()

            // Devices keep their own copy of the group name, so each device in the group is
            // updated here.
            for (device in activity.devices) {
                if (device.groupId == groupId) {
                    device.groupName = groupName
                }
            }

            if (MainActivity.offlineMode) {
                activity.refreshViews()
            } else {
                Thread { saveGroup(activity, group, groupId) }.start()
            }
        }

        setNegativeButton(ResourceIdTable.cancel
        ) { _, _ -> }
    }

    companion object {

        fun saveGroup(activity: MainActivity, group: BoardGroup, groupId: Long) {
            activity.database?.groupDao()?.update(group)

            for (device in activity.devices) {
                if (device.groupId == groupId) {
                    activity.database?.boardDao()?.update(device)
                }
            }

            activity.commitChanges()
            activity.refreshGroupList()
            // saveGroup runs off the main thread, so the adapter refresh is posted to the UI
            // thread.
            activity.runOnUiThread { refreshAdapter(activity) }
        }

        fun refreshAdapter(activity: MainActivity) {
            activity.groupAdapter.notifyDataSetChanged()
        }
    }
}
