package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.IdResources
import app.resources.LayoutResources
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.format.ValueNode as FieldSample
import app.form.FormField as Field

/**
 * Shows a field value as a bar or a ring. Both indicators use a 0..100 scale, and setValue turns
 * the value into a percentage of the current maximum.
 */
class ProgressField(context: Context, field: Field, manager: FieldManager) : FieldView(context, manager) {
    private val circularIndicator: CircularProgressIndicator?
    private val linearIndicator: LinearProgressIndicator?
    private val valueText: TextView
    private val maxText: TextView

    init {
        setSecondaryId(field)
        // Progress bar style 2 selects the circular layout. Any other style, or no settings, gets the
        // linear one, so exactly one indicator is non-null.
        View.inflate(context, if (field.progressBar?.style == 2) LayoutResources.progressFieldCircular else LayoutResources.progressFieldLinear, this)
        if (field.progressBar?.style == 2) {
            circularIndicator = findViewById(IdResources.circularProgress)
            linearIndicator = null
        } else {
            linearIndicator = findViewById(IdResources.linearProgress)
            circularIndicator = null
        }
        circularIndicator?.setMax(100)
        linearIndicator?.setMax(100)
        valueText = findViewById(IdResources.valueText)
        maxText = findViewById(IdResources.maxText)
        bindViews(field, findViewById(IdResources.titleText), findViewById(IdResources.contentLayout))
    }

    override fun getValue(): FieldView.FieldValue = FieldView.FieldValue(field.id)

    override fun setEnabled(value: Boolean) {}

    override fun setValue(value: FieldSample) {
        val number = value.long
        // Uses 100 when the settings give no maximum. A named maximum field that is empty also falls
        // back to this value.
        val max = field.progressBar?.max ?: 100L
        // the settings may name another field that holds the maximum
        val maxName = value.definition.progressBar?.maxname
        val dynamicMax = if (maxName != null) {
            val maxField = value.owner.getChild(maxName)
            if (!maxField.isEmpty) maxField.long else max
        } else {
            max
        }
        // A maximum of zero or below gives 0 progress instead of dividing by zero. Example: value
        // 30 with a maximum of 200 sets both indicators to 15.
        val progress = if (dynamicMax > 0) (number.toDouble() / dynamicMax * 100) else 0.0
        circularIndicator?.setProgress(progress.toInt())
        linearIndicator?.setProgress(progress.toInt())
        valueText.setText(field.prefix + number + field.postfix)
        maxText.setText("/$dynamicMax")
    }
}
