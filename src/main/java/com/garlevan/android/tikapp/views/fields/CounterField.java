/*
 * A read-only text field that keeps the last integer it was given and reports that number, not the
 * shown text, as its value.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class CounterField extends TextField {
    int counter = 0;

    public CounterField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        setEnabled(false);
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId(), counter);
    }

    @Override
    public void setValue(ValueNode valueObject) {
        // valueObject must not be null; the counter is stored before the base class shows the
        // text.
        counter = valueObject.getInt();
        super.setValue(valueObject);
    }
}
