package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** One entry of an OptionAdapter: the value it stands for and the text shown. */
class Option(val id: Int, val label: String)

/**
 * Options for a spinner or a choice list, each shown as its label in the layout given (a
 * TextView, or a layout holding android.R.id.text1); an option's item id is its id.
 */
class OptionAdapter(private val context: Context?, private val layout: Int) : BaseAdapter() {
    private val options = ArrayList<Option>()

    fun addOption(id: Int, label: String) {
        options.add(Option(id, label))
    }

    /** Shows the options added so far. */
    fun update() {
        notifyDataSetChanged()
    }

    override fun getCount(): Int = options.size

    override fun getItem(position: Int): Option? = options.getOrNull(position)

    override fun getItemId(position: Int): Long = (options.getOrNull(position)?.id ?: -1).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context).inflate(layout, parent, false)
        val text = view as? TextView ?: view.findViewById<TextView>(android.R.id.text1)!!
        text.text = options[position].label
        return view
    }
}
