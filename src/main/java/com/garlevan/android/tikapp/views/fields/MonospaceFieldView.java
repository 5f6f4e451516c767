/*
 * Read-only field view that shows a string value in monospace text inside a horizontal scroll
 * view, so long lines scroll instead of wrapping. getValue reports only the field id, and
 * setEnabled does nothing.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.garlevan.android.tikapp.activities.MainActivity;

import app.form.FormField;
import app.format.ValueNode;

public class MonospaceFieldView extends FieldView {

    private TextView valueText;

    public MonospaceFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);

        HorizontalScrollView scrollView;
        scrollView = new HorizontalScrollView(context);
        valueText = new TextView(context);
        valueText.setTypeface(Typeface.MONOSPACE);
        // 24 dp of bottom padding converted to pixels; for example, a density of 2.0 gives 48 px.
        valueText.setPadding(0, 0, 0, (int)(24* MainActivity.getDensity()));
        scrollView.addView(valueText);

        getFieldsLayout().addView(scrollView);
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId());
    }

    @Override
    public void setValue(ValueNode node) {
        Object v = node.getRawValue();
        // A raw value that is not a String, null included, leaves the previous text in place.
        if (v instanceof String) {
            valueText.setText((String)v);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
