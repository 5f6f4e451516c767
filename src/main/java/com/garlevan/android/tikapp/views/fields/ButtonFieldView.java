/*
 * Shows a form field as a plain button whose caption comes from the given value node. Its value
 * carries only the field id, and enabling or disabling it has no effect.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.widget.Button;
import app.form.FormField;
import app.form.Rule;
import app.format.ValueNode;

public class ButtonFieldView extends FieldView {

    private Button button;

    public ButtonFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
        button = new Button(context);
        addView(button);
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId());
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setValue(ValueNode value) {
        button.setText(value.toString());
    }

    /**
     * Clears the caption; the rule argument is not read.
     */
    public void setup(Rule fieldInfo) {
        button.setText("");
    }
}
