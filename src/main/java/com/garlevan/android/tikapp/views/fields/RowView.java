/*
 * One row of a RowsFieldView: a field view stretched across the width, then a remove button and an
 * add button. An edit in the field is applied to it, and then the whole list's value is reported
 * through the owning RowsFieldView. The buttons hand this row to the owner's button listener,
 * which decides where to insert a row or whether to remove one. Enabling the row shows or hides
 * both buttons and enables or disables the field.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.resources.DrawableIds;
import app.format.ValueNode;

public class RowView extends LinearLayout {
    private FieldView fieldView;

    private ImageButton removeButton;

    private ImageButton addButton;

    public RowView(Context context, RowsFieldView rowsField, FieldView fieldView, boolean ignored) {
        super(context);
        fieldView.setValueChangeListener(new FieldView.ValueChangeListener() {
            @Override
            public void onValueChanged(FieldView.FieldValue values) {
                fieldView.applyChange(values);
                // This reports rowsField.getValue(), so the listener sees every row, not just this
                // one.
                rowsField.getValueChangeListener().onValueChanged(rowsField.getValue());
            }
        });
        fieldView.hideLabelPermanently();
        this.fieldView = fieldView;
        this.fieldView.setGravity(Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 makes the field take the space left after the two buttons.
        this.fieldView.setLayoutParams(new LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1));
        addView(this.fieldView);

        addButton = new ImageButton(context);
        removeButton = new ImageButton(context);
        addButton.setImageResource(DrawableIds.addRow);
        removeButton.setImageResource(DrawableIds.removeRow);

        Resources resources = getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 2.0, 48dp is 96px and 4dp is 8px.
        int dp48InPx = (int) (48 * scale + 0.5f);
        int dp4InPx = (int) (4 * scale + 0.5f);

        addButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp48InPx));
        removeButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp48InPx));
        addButton.setPadding(addButton.getPaddingLeft(), dp4InPx, addButton.getPaddingRight(), dp4InPx);
        removeButton.setPadding(removeButton.getPaddingLeft(), dp4InPx, removeButton.getPaddingRight(), dp4InPx);

        addButton.setMinimumHeight(dp48InPx);
        removeButton.setMinimumHeight(dp48InPx);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rowsField.getButtonListener().onAddRow(RowView.this);
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rowsField.getButtonListener().onRemoveRow(RowView.this);
            }
        });

        addView(removeButton);
        addView(addButton);

        // A row created while the list is disabled starts with hidden buttons and a disabled
        // field.
        setEnabled(rowsField.isRowsEnabled());
    }

    /**
     * INVISIBLE, unlike GONE, keeps the field's space, so only the add button shows, in the same
     * place as on the other rows.
     */
    public void hideButtonsAndField() {
        removeButton.setVisibility(GONE);
        fieldView.setVisibility(INVISIBLE);
    }

    public FieldView.FieldValue getValue() {
        return fieldView.getValue();
    }

    public FieldView getView() {
        return fieldView;
    }

    @Override
    public void setEnabled(boolean canAddRow) {
        // One flag controls both the button visibility and the field's enabled state.
        if (canAddRow) {
            addButton.setVisibility(VISIBLE);
            removeButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(GONE);
            removeButton.setVisibility(GONE);
        }

        fieldView.setEnabled(canAddRow);
    }

    public void setListValue(ValueNode listValue) {
        fieldView.setListValue(listValue);
    }

    public void setValue(ValueNode value) {
        fieldView.setValue(value);
    }
}
