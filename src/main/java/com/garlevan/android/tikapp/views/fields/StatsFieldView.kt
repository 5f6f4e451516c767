/*
 * Shows three percentages from a sample (max, min and average) next to an optional field icon.
 * init inflates the layout, binds the title and sets the icon once. setValue reads max from the
 * sample's own value, and min and average through the definition's minId and avgId. getValue
 * carries only the field id.
 */
package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.IdResources
import app.resources.LayoutResources
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.FormField as Field
import app.format.ValueNode as FieldSample

class StatsFieldView(context: Context?, field: Field, mgr: FieldManager?) : FieldView(context, mgr) {
    private val iconView: ImageView
    private val avgText: TextView;
    private val minText: TextView;
    private val maxText: TextView;

    init {
        this.setSecondaryId(field)
        inflate(context, LayoutResources.statsField, this)
        iconView = findViewById(IdResources.iconView);
        avgText = findViewById(IdResources.avgText);
        minText = findViewById(IdResources.minText);
        maxText = findViewById(IdResources.maxText);

        this.bindViews(field, findViewById<TextView>(IdResources.titleText),
                findViewById<LinearLayout>(IdResources.fieldLayout));


        // If the icon or its resId is null, the lambda after ?: runs and hides the icon with
        // INVISIBLE, so it still takes up its space.
        field.icon?.resId?.also({
            iconView.setImageResource(it)
        }) ?: { iconView.visibility = View.INVISIBLE; }()
    }

    override fun getValue(): FieldValue {
        return FieldValue(field.id)
    }

    override fun setEnabled(enabled: Boolean) {
    }

    override fun setValue(sample: FieldSample) {
        val maxValue = sample.getInt()
        val minValue = sample.getInt(sample.definition.minId)
        val avgValue = sample.getInt(sample.definition.avgId)

        this.maxText.text = "$maxValue%"
        this.minText.text = "$minValue%"
        this.avgText.text = "$avgValue%"
    }
}
