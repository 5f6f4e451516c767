package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial

/** A row with a switch (quick setup): title, the switch with its text, and a description. */
class SwitchRow(context: Context) : LinearLayout(context) {
    val title = TextView(context)
    val sw: CompoundButton = SwitchMaterial(context)
    val desc = TextView(context)

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        desc.visibility = View.GONE
        addView(title)
        addView(sw, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(desc)
    }

    /** Draws the row again after its switch was changed. */
    fun refresh() {
        sw.refreshDrawableState()
        requestLayout()
    }
}
