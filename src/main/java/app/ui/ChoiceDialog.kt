package app.ui

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A dialog listing items to pick one of (quick setup's countries). Each item has a key; the
 * listener gets the key and name of the item picked, and the dialog.
 */
class ChoiceDialog(private val context: Context) {

    interface SelectionListener {
        fun onSelected(selectedIndex: Int, selectedItem: String, popup: Dialog)
    }

    private val names = ArrayList<String>()
    private val keys = ArrayList<Int>()
    private var callback: SelectionListener? = null

    fun addItem(name: String, key: Int) {
        names.add(name)
        keys.add(key)
    }

    fun setCallback(callback: SelectionListener) {
        this.callback = callback
    }

    fun show() {
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(context)
            .setItems(names.toTypedArray()) { _, which -> callback?.onSelected(keys[which], names[which], dialog) }
            .create()
        dialog.show()
    }
}
