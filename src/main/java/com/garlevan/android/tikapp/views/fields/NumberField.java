package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class NumberField extends TextField {
    public NumberField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        // Puts the number class in place of the text class TextField set, keeping its flags.
        getEditText().setInputType(getEditText().getInputType() & ~InputType.TYPE_MASK_CLASS | InputType.TYPE_CLASS_NUMBER);
    }
}
