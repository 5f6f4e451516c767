package app.ui

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A row with a text input (quick setup): title and the value typed. */
class InputRow(context: Context) : LinearLayout(context) {
    val title = TextView(context)
    val value: TextView = EditText(context)

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        value.isSingleLine = true
        addView(title)
        addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Back to an empty plain-text input. */
    fun reset() {
        value.inputType = InputType.TYPE_CLASS_TEXT
        value.setText("")
    }

    /** secret: the input is masked as a password; enabled: it can be edited. */
    fun setInputFlags(secret: Boolean, enabled: Boolean) {
        if (secret) value.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setEnabledFlag(enabled)
    }

    fun setEnabledFlag(enabled: Boolean) {
        value.isEnabled = enabled
    }
}
