package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import java.util.ArrayList;

import app.form.FormField;
import app.format.ValueNode;

/**
 * One text for a field that is one of several kinds, its child fields: what is typed goes to the
 * first child editor that takes it, which becomes the detected one. The value is the detected
 * child's, and a change is applied to that child's node.
 */
public class UnionFieldView extends TextField {
    private final ArrayList<FieldView> alternatives = new ArrayList<>();
    private FieldView detected;

    public UnionFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
        for (FormField child : field.getFields()) {
            alternatives.add(FieldView.create(context, child, manager));
        }
    }

    /**
     * The child field the text was taken as, null when none takes it.
     */
    public FormField getDetected() {
        return detected == null ? null : detected.getField();
    }

    public FieldView getDetectedView() {
        return detected;
    }

    private FieldView detect(String text) {
        for (FieldView alternative : alternatives) {
            if (alternative instanceof TextField) {
                TextField editor = (TextField) alternative;
                editor.setText(text);
                if (editor.checkText() && editor.getValue().value != null) {
                    return alternative;
                }
            }
        }
        return null;
    }

    @Override
    public String validate(String text) {
        detected = text.isEmpty() ? null : detect(text);
        return text.isEmpty() || detected != null ? "" : getResources().getString(R.string.field_invalid_value);
    }

    @Override
    public FieldValue getValue() {
        return detected == null ? new FieldValue(getField().getId()) : detected.getValue();
    }

    @Override
    public void applyChange(FieldValue value) {
        if (detected != null) {
            detected.applyChange(value);
            getListValue().setSelected(true);
        }
    }

    @Override
    public void setListValue(ValueNode node) {
        super.setListValue(node);
        for (FieldView alternative : alternatives) {
            ValueNode child = node.findChild(alternative.getField());
            if (child != null) {
                alternative.setListValue(child);
            }
        }
    }

    /**
     * Shows the first child that holds a value, which becomes the detected one.
     */
    @Override
    public void setValue(ValueNode node) {
        detected = null;
        for (FieldView alternative : alternatives) {
            ValueNode child = node == null ? null : node.findChild(alternative.getField());
            if (child != null && child.getRawValue() != null) {
                alternative.setValue(child);
                detected = alternative;
                super.setValue(child);
                return;
            }
        }
        super.setValue(node);
    }
}
