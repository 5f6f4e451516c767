package dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.garlevan.android.tikapp.R

/**
 * Asks for a host name. OK hands the text to onPicked; the dialog closes when onPicked returns
 * true and stays open otherwise.
 */
class HostNameDialog(private val context: Context, private val onPicked: (String) -> Boolean) {

    fun show() {
        val input = EditText(context)
        input.setSingleLine()
        input.setHint(R.string.cellular_host_hint)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.cellular_pick_host)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (onPicked(input.text.toString().trim())) dialog.dismiss()
            }
        }
        dialog.show()
    }
}
