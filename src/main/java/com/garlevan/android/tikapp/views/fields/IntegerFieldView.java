package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;

public class IntegerFieldView extends EditTextFieldView {

    public IntegerFieldView(Context context, Field field, FieldManager fieldManager) {
        super(context, field, fieldManager);

        // OR-ing keeps the input flags already set and adds a signed numeric keyboard.
        getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    @Override
    public String getRegexp() {
        // With useBaseRegexp set, the parent's pattern replaces the signed-integer default.
        if (useBaseRegexp) {
            return super.getRegexp();
        }
        return "-?[\\d]+";  // Signed integer by default
    }
}
