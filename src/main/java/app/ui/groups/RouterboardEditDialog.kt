/*
 * The builder fills a form with a device's fields, decoding its stored byte fields with the app
 * charset. On Save it writes the edited text back into that same device object and stores it
 * through the companion save. Cancel closes the dialog without touching the device. save updates a
 * saved device, or adds a new one and links it after its group's last device, then reloads and
 * redraws the list.
 */
package app.ui.groups

import android.app.AlertDialog
import android.widget.EditText
import app.model.ManagedDevice
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import java.nio.charset.Charset
import util.ActivityUtils

/**
 * Adds a device (id 0) to the saved list or edits a saved one: address (host or host:port),
 * user, password, note and agent. A new device goes to the end of the ungrouped devices.
 */
class RouterboardEditDialog(activity: MainActivity, theme: Int, device: ManagedDevice) :
    AlertDialog.Builder(activity, theme) {

    init {
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_routerboard_edit, null)
        setView(dialogView)
        setTitle(if (device.id == 0L) R.string.add_device else R.string.edit_device)

        // User, password and note are held as bytes, so they are decoded and encoded with this one
        // charset both on load and on Save.
        val charset = Charset.forName(ActivityUtils.CHARSET)
        val address = dialogView.findViewById<EditText>(R.id.edit_address)
        val user = dialogView.findViewById<EditText>(R.id.edit_user)
        val password = dialogView.findViewById<EditText>(R.id.edit_password)
        val note = dialogView.findViewById<EditText>(R.id.edit_note)
        val agent = dialogView.findViewById<EditText>(R.id.edit_agent)
        address.setText(device.address)
        user.setText(String(device.userBytes, charset))
        password.setText(String(device.passwordBytes, charset))
        note.setText(String(device.noteBytes, charset))
        agent.setText(device.agent)

        setPositiveButton(R.string.save) { _, _ ->
            device.address = address.text.toString().trim()
            device.userBytes = user.text.toString().toByteArray(charset)
            device.passwordBytes = password.text.toString().toByteArray(charset)
            device.noteBytes = note.text.toString().toByteArray(charset)
            device.agent = agent.text.toString()
            save(activity, device)
        }
        setNegativeButton(R.string.cancel) { _, _ -> }
    }

    companion object {
        fun save(activity: MainActivity, device: ManagedDevice) {
            val dao = activity.database?.boardDao()
            if (device.id != 0L) {
                dao?.update(device)
            } else {
                // The group's device with order 0 is looked up before the new one is added. After
                // the insert, its order is set to the new device's id, and the new device keeps
                // its own order.
                val last = activity.devices.lastOrNull { it.groupId == device.groupId && it.order == 0L }
                if (dao != null) {
                    dao.insert(device)
                    if (last != null) {
                        last.order = device.id
                        dao.update(last)
                    }
                } else if (MainActivity.offlineMode) {
                    // Without a database the id is one past the largest id held in memory: ids 3
                    // and 7 give 8, and an empty list gives 1.
                    device.id = (activity.devices.maxOfOrNull { it.id } ?: 0L) + 1
                    last?.order = device.id
                    activity.devices.add(device)
                }
            }
            // In offline mode refreshDevices returns at once because no database is open, so the
            // device just added to the in-memory list is kept.
            activity.refreshDevices()
            activity.refreshViews()
        }
    }
}
