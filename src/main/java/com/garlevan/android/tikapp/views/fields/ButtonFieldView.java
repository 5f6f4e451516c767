package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.widget.Button;

public class ButtonFieldView extends FieldView {

    private Button button;

    public ButtonFieldView(Context context, Field field, FieldManager fieldManager) {
        super(context, field, fieldManager);
        button = new Button(context);
        addView(button);
    }

    @Override
    public FieldValue getValue() {
        // The value carries only the field id, since the button holds no data.
        return new FieldValue(getField().getId());
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setValue(FieldSample value) {
        button.setText(value.toString());
    }

    public void setup(FieldInfo fieldInfo) {
        // Clears the caption; text is only set by setValue.
        button.setText("");
    }
}
