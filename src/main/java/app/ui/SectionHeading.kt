/*
 * A bold 15sp heading text in a padded horizontal layout, set above a group of rows.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/** A heading over a group of rows (quick setup). */
class SectionHeading(context: Context) : LinearLayout(context) {
    val title = TextView(context)

    init {
        val pad = (12 * resources.displayMetrics.density).toInt()
        // There is no bottom padding, so the heading sits right against the first row under it.
        setPadding(pad, pad, pad, 0)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        title.setTypeface(title.typeface, Typeface.BOLD)
        addView(title)
    }
}
