/*
 * A vertical read-only row that stacks a small 13sp title over a larger 17sp value, both plain
 * text views the caller fills in.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/** A read-only row (quick setup summary): title and value. */
class InfoRow(context: Context) : LinearLayout(context) {
    val title = TextView(context)
    val value = TextView(context)

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        // Sides get the full 12dp and top and bottom half of it; at a density of 2, pad is 24
        // pixels and the vertical padding 12.
        setPadding(pad, pad / 2, pad, pad / 2)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(title)
        addView(value)
    }
}
