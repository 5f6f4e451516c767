/*
 * Turns a running counter into per-sample differences, in a field that can never be enabled for
 * input.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Shows the change in the sibling named by the field's value, between successive samples.
 */
public class DeltaCounterField extends BaseNumericField {
    private int previousValue = 0;

    public DeltaCounterField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enable) {
        // This always passes false, whatever the caller asks, so the field stays disabled.
        super.setEnabled(false);
    }

    @Override
    public void setValue(ValueNode valueObject) {
        int newValue = valueObject.getOwner().getChild(getField().getValue()).getInt();
        // The first sample, and any sample after a zero reading, shows 0: readings 100 and then
        // 130 show 0 and then 30. The node passed in is overwritten with the difference before it
        // is shown.
        valueObject.setValue(previousValue != 0 ? newValue - previousValue : 0);
        previousValue = newValue;
        super.setValue(valueObject);
    }
}
