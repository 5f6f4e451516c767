/*
 * Long input field that stays disabled: the constructor disables it, and setEnabled passes false
 * whatever it is given.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class DisabledFieldView extends LongInputField {
    public DisabledFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        setEnabled(false);
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(false);
    }
}
