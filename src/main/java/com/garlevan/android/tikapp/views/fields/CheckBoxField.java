/*
 * Shows a boolean field as a check box whose checked state is XORed with the field's inv flag, in
 * setValue, in the change listener, in getValue and in onReady alike. The field's label is hidden,
 * and the check box carries its own text through setText.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import app.resources.ColorIds;
import app.resources.LayoutResources;
import app.form.FormField;
import app.format.ValueNode;

public class CheckBoxField extends FieldView {
    private CheckBox checkBox;
    private boolean inverted = false;

    public CheckBoxField(Context context, FormField field, FieldManager options) {
        super(context, field, options);

        inverted = field.isInv();
        // The inflated layout is used only when it is a CheckBox; otherwise a plain CheckBox is
        // created, so checkBox is never null.
        View cb = View.inflate(getContext(), LayoutResources.checkBox, null);
        if (cb instanceof CheckBox) {
            checkBox = (CheckBox)cb;
        } else {
            checkBox = new CheckBox(context);
        }
        addView(checkBox);

        getLabelView().setVisibility(GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked != inverted acts as XOR: with inv set, a ticked box reports false.
                getValueChangeListener().onValueChanged(new FieldValue(getField().getId(),
                        isChecked != inverted));
            }
        });
    }

    @Override
    public FieldValue getValue() {
        // Integer-typed fields get 1 or 0 instead of a boolean; inv applies as in the listener.
        if (getField().getId().isIntegerType()) {
            return new FieldValue(getField().getId(), (checkBox.isChecked() != inverted) ? 1 : 0);
        }
        return new FieldValue(getField().getId(), checkBox.isChecked() != inverted);
    }

    @Override
    public void setEnabled(boolean enable) {
        // This does not call super, so only the check box changes its enabled state.
        checkBox.setEnabled(enable);
    }

    public void setText(String text) {
        checkBox.setText(text);
    }
    @Override
    public void setValue(ValueNode valueObject) {
        // A null sample clears the box whatever inv is, so an inverted field with no value reads
        // back as true.
        if (valueObject == null) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(valueObject.getBool() != inverted);
        }
    }

    @Override
    public void applyToChildren() {
        super.applyToChildren();
        // The text colour is set after the base pass over the children.
        checkBox.setTextColor(ContextCompat.getColor(getContext(), ColorIds.checkBoxText));
    }

    @Override
    public void onReady() {
        // The checked state is written with inv applied, as setValue read it.
        getListValue().setValue(checkBox.isChecked() != inverted);
    }
}
