/*
 * Edits an integer bitmask as a list of rows, one row for each set bit. setValue expands the mask
 * into rows that hold bit positions, taken from the name table of the first subfield. getValue
 * folds each row's position back into a mask with OR.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import app.form.FormField;
import app.format.ValueNode;

public class BitListField extends RowsFieldView {
    public BitListField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        int value = 0;
        for (int i = 0; i < getRows().size(); i++) {
            if (getRows().get(i).getValue().value != null) {
                // Each row's value is a bit position, so rows holding 0 and 2 give 1 | 4 = 5. A
                // row with a null value adds nothing, and duplicate positions set the same bit
                // once.
                value |= 1 << (int)((Integer)getRows().get(i).getValue().value);
            }
        }
        return new FieldValue(getField().getId(), value);
    }

    @Override
    public void setValue(ValueNode valueObject) {
        if (!getField().isHide() && !getField().isNonPublic()) {
            setVisibility(VISIBLE);
            // Rows are built only while the fields layout has no children, so a later sample does
            // not stack new rows on top of existing ones.
            if (valueObject != null && getFieldsLayout().getChildCount() < 1) {
                int value = valueObject.getIntFromRaw();
                FormField optionField = getField().getFields().get(0);
                SparseArray entries = optionField.getValueHolder().getNames();
                for (int i = 0; i < entries.size(); i++) {
                    // A name gets a row only when its key's bit is set in the mask: with value 5
                    // and keys 0, 1 and 2, rows are made for 0 and 2.
                    if ((value & (1 << entries.keyAt(i))) != 0) {
                        ValueNode optionValueObject = new ValueNode(optionField);
                        optionValueObject.setValue(entries.keyAt(i));
                        RowView optionView = createRow();
                        optionView.setValue(optionValueObject);
                        addView(optionView);
                        addRow(optionView);
                    }
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public RowView createRow() {
        return new RowView(
                getContext(),
                this,
                FieldView.create(getContext(), getField().getFields().get(0), this.options),
                getField().isRo());
    }
}
