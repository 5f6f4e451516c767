package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class IntegerFieldView extends EditTextFieldView {

    public IntegerFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);

        // OR-ing keeps the input flags already set and adds a signed numeric keyboard.
        getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    @Override
    public String getRegexp() {
        // A field with option labels takes the parent's pattern instead of the signed-integer default.
        if (usesOptions) {
            return super.getRegexp();
        }
        return "-?[\\d]+";  // Signed integer by default
    }
}
