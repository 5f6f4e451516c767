package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import app.form.FormField;
import app.format.ValueNode;

/**
 * A toggle button beside an inner field; getValue sends the inner field's value under the field id
 * and the toggle state under the opt id.
 */
public class ToggleFieldView extends FieldView {

    private InnerFieldView innerField;
    private ImageButton toggleButton;
    private boolean expanded = false;

    public ToggleFieldView(Context context, FormField field, FieldManager fieldManager) {

        super(context, field, fieldManager);
        getFieldsLayout().setOrientation(LinearLayout.HORIZONTAL);
        getFieldsLayout().setGravity(Gravity.CENTER_VERTICAL);
        toggleButton = new ImageButton(context);
        toggleButton.setImageResource(Icons.toggleOffIcon);
        // The button keeps its image's width; the inner field added after it fills the rest of the row.
        toggleButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // The flag goes under the opt id beside the inner value, as getValue gives them.
                getValueChangeListener().onValueChanged(getValue());
                updateToggleIcon();
            }
        });

        innerField = new InnerFieldView(context, field, this.options);
        innerField.setup(field.getValueHolder());
        // Inner field changes are forwarded unchanged; the outer listener is fetched on each call,
        // so one set later is still used.
        innerField.setValueChangeListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(FieldValue fieldValue) {
                getValueChangeListener().onValueChanged(fieldValue);
            }
        });
        addView(toggleButton);
        addView(innerField);

        // Both labels are hidden, this view's and the inner field's.
        getLabelView().setVisibility(GONE);
        innerField.getLabelView().setVisibility(GONE);
    }

    public void updateToggleIcon() {
        if (expanded) {
            toggleButton.setImageResource(Icons.toggleOnIcon);
        } else {
            toggleButton.setImageResource(Icons.toggleOffIcon);
        }
    }

    @Override
    public FieldValue getValue() {
        FieldValue result = new FieldValue(getField().getId(), innerField.getValue().value);
        // The toggle flag travels beside the inner value, e.g. an on toggle adds opt id -> true.
        result.valuesByKey.put(getField().getOptId(), expanded);
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        toggleButton.setEnabled(enabled);
        innerField.setEnabled(enabled);
    }

    @Override
    public void setListValue(ValueNode listValue) {
        super.setListValue(listValue);
    }

    @Override
    public void setValue(ValueNode sample) {
        // A null sample only resets the flag and its icon; the inner field is not updated.
        if (sample == null) {
            expanded = false;
            updateToggleIcon();
            return;
        }
        // The flag is read under the opt id, where getValue writes it.
        expanded = sample.getBoolean(getField().getOptId());
        updateToggleIcon();
        innerField.setValue(sample);
    }
}
