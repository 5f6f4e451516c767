package R

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The group names offered while a group name is typed, drawn in [dropDownTextColor].
 */
class GroupSuggestionAdapter(context: Context, layout: Int, names: ArrayList<String>) :
    ArrayAdapter<String>(context, layout, names) {
    var dropDownTextColor: Int = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.setTextColor(dropDownTextColor)
        return view
    }
}
