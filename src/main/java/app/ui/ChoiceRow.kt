package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row showing a value to pick (quick setup): title, value and a note under it. Tapping
 * rowBackground opens the choice; selected is the position picked, -1 for none.
 */
class ChoiceRow(context: Context) : LinearLayout(context) {
    val rowBackground: View
    val title = TextView(context)
    val value = TextView(context)
    val subtitle = TextView(context)
    var selected = -1

    init {
        val pad = (12 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context)
        row.orientation = VERTICAL
        row.setPadding(pad, pad, pad, pad)
        val background = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, background, true)
        row.setBackgroundResource(background.resourceId)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        row.addView(title)
        row.addView(value)
        row.addView(subtitle)
        rowBackground = row
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
