/*
 * Shows an integer sample as a progress bar, with the value and a "/max" text beside it. init
 * inflates the layout and finds the bar and both texts by id. setValue reads the current value,
 * and a second value through the definition's maxId, from the same sample. It then shows or hides
 * the content and updates the bar and texts. getValue carries only the field id.
 */
package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.IdResources
import app.resources.LayoutResources
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.FormField as Field
import app.format.ValueNode as FieldSample

class ProgressFieldView (context: Context?, field: Field, mgr: FieldManager?) : FieldView(context, mgr) {
    private val progressBar: LinearProgressIndicator;
    private val valueText: TextView;
    private val maxText: TextView;

    init {
        this.setSecondaryId(field);
        inflate(context, LayoutResources.progressField, this);

        progressBar = findViewById(IdResources.linearProgressBar);
        valueText = findViewById(IdResources.valueText);
        maxText = findViewById(IdResources.maxText);

        this.bindViews(field, findViewById<TextView>(IdResources.titleText),
                findViewById<LinearLayout>(IdResources.fieldLayout));
    }

    override fun getValue(): FieldValue {
        return FieldValue(field.id);
    }

    override fun setEnabled(b: Boolean) {
    }

    override fun setValue(sample: FieldSample) {
        val value = sample.getInt();
        val maxValue = sample.getInt(sample.definition.maxId);

        // A zero or negative value hides the content, unless the definition marks it as always
        // shown.
        if (value > 0 || sample.definition.isAlwaysShown) {
            showContent()
        } else {
            this.hideContent();
        }

        // Max is set before progress, so a new value above the old max is not cut down to it.
        progressBar.setMax(maxValue)
        progressBar.setProgress(value)

        valueText.text = value.toString();
        maxText.text = "/$maxValue";
    }
}
