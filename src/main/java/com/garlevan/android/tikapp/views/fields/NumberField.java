package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class NumberField extends TextField {
    public NumberField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        // Adds the number class to the flags TextField already set, keeping them.
        getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);
    }
}
