package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;

import com.garlevan.android.tikapp.R;

import app.form.FormField;
import app.form.Rule;
import app.format.ValueNode;

/**
 * Chooser of one option of the field's value holder: the option names are offered while typing,
 * a name gives its key and a plain number gives itself.
 */
public class InnerFieldView extends TextField {
    private SparseArray<String> labels = new SparseArray<>();

    public InnerFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    /**
     * Takes the options of a value holder; without one there are none.
     */
    public void setup(Rule info) {
        if (info != null) {
            labels = info.getNames();
            setSuggestions(labels);
        }
    }

    /**
     * The key of the option with this name, null for none.
     */
    protected Integer keyOf(String text) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.valueAt(i).equals(text)) {
                return labels.keyAt(i);
            }
        }
        return null;
    }

    /**
     * Shows the name of an option value, or the node's text for other values.
     */
    @Override
    public void setValue(ValueNode node) {
        Object raw = node == null ? null : node.getRawValue();
        String label = raw instanceof Number ? labels.get(((Number) raw).intValue()) : null;
        if (label == null) {
            super.setValue(node);
            return;
        }
        setText(label);
        setError("");
        updateErrorState();
    }

    @Override
    public String validate(String text) {
        if (text.isEmpty() || keyOf(text) != null || HexUtil.isInteger(text)) {
            return "";
        }
        return getResources().getString(R.string.field_invalid_value);
    }

    @Override
    public FieldValue getValue() {
        Integer key = keyOf(getText());
        if (key == null && HexUtil.isInteger(getText())) {
            key = Integer.valueOf(getText());
        }
        return key == null ? new FieldValue(getField().getId()) : new FieldValue(getField().getId(), key);
    }
}
