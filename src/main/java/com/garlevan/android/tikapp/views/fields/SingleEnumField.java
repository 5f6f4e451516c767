package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;

/**
 * An option of the value holder, or a value of the kind of the first child field: a name gives its
 * key, any other text goes to the child's editor ("auto" or a number, for example).
 */
public class SingleEnumField extends InnerFieldView {
    private final FieldView valueView;

    public SingleEnumField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
        setup(field.getValueHolder());
        valueView = FieldView.create(context, field.getFields().get(0), manager);
    }

    @Override
    public String validate(String text) {
        if (text.isEmpty() || keyOf(text) != null || !(valueView instanceof TextField)) {
            return super.validate(text);
        }
        TextField child = (TextField) valueView;
        child.setText(text);
        return child.checkText() ? "" : child.getError();
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty() || keyOf(getText()) != null || !(valueView instanceof TextField)) {
            return super.getValue();
        }
        ((TextField) valueView).setText(getText());
        return new FieldValue(getField().getId(), valueView.getValue().value);
    }
}
