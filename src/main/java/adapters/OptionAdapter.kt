package adapters

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Adapter of id-and-text choices for spinners and choice dialogs. Options are collected with
 * addOption and shown after update; an item's id is its option's id.
 */
class OptionAdapter(context: Context?, resource: Int) : ArrayAdapter<Option>(context!!, resource) {
    private val options = ArrayList<Option>()

    fun addOption(id: Int, label: String) {
        options.add(Option(id, label))
    }

    /** Shows the options collected so far, in the order added. */
    fun update() {
        clear()
        addAll(options)
    }

    override fun getItemId(position: Int): Long = getItem(position)?.id?.toLong() ?: -1L

    override fun hasStableIds(): Boolean = true
}
