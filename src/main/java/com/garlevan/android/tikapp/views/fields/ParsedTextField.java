/*
 * A text field that ignores enable calls and reports its text as an integer parsed by
 * HexUtil.parseNumber.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class ParsedTextField extends TextField {
    @Override
    public void setEnabled(boolean enable) {
        //no-op
    }

    public ParsedTextField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        int secs = HexUtil.parseNumber(getText(), true);
        return new FieldValue(getField().getId(), secs);
    }

    @Override
    public void setValue(ValueNode valueObject) {
        // TextField still does the display, so only reading the value differs from the base class.
        super.setValue(valueObject);
    }
}
