/*
 * Base for fields made of a variable list of rows, each a RowView that subclasses build in
 * createRow. Unless the field is read-only, a template row showing only an add button sits beside
 * the fields layout, so rows can be added even when the list is empty. The rows list follows the
 * order of the fields layout. Adding or removing a row reports the whole field value through the
 * value-change listener. setEnabled decides whether rows show their buttons, and new rows read
 * that state through isRowsEnabled.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import app.form.FormField;

public abstract class RowsFieldView extends FieldView {
    interface RowButtonListener {
        void onAddRow(RowView row);

        void onRemoveRow(RowView row);
    }

    private RowView templateRow;
    private RowButtonListener buttonListener;
    private ArrayList<RowView> rows = new ArrayList<>();
    private boolean rowsEnabled = true;

    public RowsFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        setOrientation(LinearLayout.HORIZONTAL);
        if (!field.isRo()) {
            FieldView templateField = new PlaceholderField(getContext(), field, this.options);
            templateRow = new RowView(getContext(), this, templateField, false);
            templateRow.hideButtonsAndField();

            ((ViewGroup) getFieldsLayout().getParent()).addView(templateRow);
        } else {
            setEnabled(false);
        }

        buttonListener = new RowButtonListener() {
            @Override
            public void onAddRow(RowView fieldView) {
                applyToChildren();

                // A row is inserted after the row that was clicked. The template row is not in the
                // fields layout, so its index is -1 and the new row goes at the end.
                int index = getFieldsLayout().indexOfChild(fieldView) + 1;
                if (index <= 0) {
                    index = getFieldsLayout().getChildCount();
                }
                RowView newRow = createRow();
                getFieldsLayout().addView(newRow, index);
                addRow(newRow);
            }

            @Override
            public void onRemoveRow(RowView fieldView) {
                // Removal stops at the field's minimum count: with min 1 and a single row, the
                // click does nothing. The list entry and the view both go before the value is
                // reported.
                if (rows.size() > getField().getMin()) {
                    rows.remove(fieldView);
                    applyToChildren();
                    getFieldsLayout().removeView(fieldView);
                    getValueChangeListener().onValueChanged(getValue());
                }
            }
        };
    }

    public RowButtonListener getButtonListener() {
        return buttonListener;
    }

    /**
     * The row must already be in the layout; it is counted in screen order (a row added after
     * another is reported there) and the new value is reported at once.
     */
    public void addRow(RowView fieldView) {
        int at = getFieldsLayout().indexOfChild(fieldView);
        // The row's layout index is used when it lies within the current list; otherwise the row
        // is appended. With rows [A, B] and the new row at layout index 1, the list becomes [A,
        // new, B].
        rows.add(at >= 0 && at < rows.size() ? at : rows.size(), fieldView);
        getValueChangeListener().onValueChanged(getValue());
    }

    public abstract RowView createRow();

    public ArrayList<RowView> getRows() {
        return rows;
    }

    @Override
    public void hideContent() {
        super.hideContent();
        if (templateRow != null) {
            templateRow.setVisibility(GONE);
        }
    }

    @Override
    public boolean isEditable() {
        // The field is editable only when every row's field is; an empty list counts as editable.
        for (RowView rowView : rows) {
            if (!rowView.getView().isEditable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A read-only field never enables its rows, whatever the caller asks.
        rowsEnabled = enabled && !getField().isRo();
        if (templateRow != null) {
            // The template row follows the requested flag, not rowsEnabled.
            if (enabled) {
                templateRow.setVisibility(VISIBLE);
            } else {
                templateRow.setVisibility(GONE);
            }
        }
        for (RowView row : rows) {
            row.setEnabled(rowsEnabled);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // The template row comes back only while rows are enabled, so a disabled list stays
        // without an add button.
        if (rowsEnabled) {
            if (templateRow != null) {
                templateRow.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isRowsEnabled() {
        return rowsEnabled;
    }

    @Override
    public void onReady() {
        for (RowView row : rows) {
            row.getView().onReady();
        }
    }
}
