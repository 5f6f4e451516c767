package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

/**
 * Repeatable field of long values; every row is a RadixIntegerField on this same field.
 */
public class LongListFieldView extends RowsFieldView {
    public LongListFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        long[] value = new long[getRows().size()];
        for (int i = 0; i < getRows().size(); i++) {
            Object rowvalue = getRows().get(i).getValue().value;
            // A row without a value is sent as 0, so the array length always equals the row count.
            value[i] = (rowvalue==null) ? 0 : (Long) rowvalue;
        }
        return new FieldValue(getField().getId(), value);
    }

    @Override
    public void setValue(ValueNode vnode) {
        if (getField().isHide() || getField().isNonPublic() || (vnode.getLongArray().length==0 && getField().isHideOnEmpty())) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            // Rows are added only while the layout is empty, so a later setValue leaves existing
            // rows as they are.
            if (getFieldsLayout().getChildCount()<1)
                for (long value : vnode.getLongArray()) {
                    RowView row = createRow();
                    // Each row node takes the definition and schema of the incoming node. That list
                    // kind has no text of its own, so the row is given the number in the field's
                    // radix (it showed empty, and was sent back as 0).
                    ValueNode node = new ValueNode(vnode.getDefinition(),vnode.getSchema());
                    node.setValue(value);
                    row.setValue(node);
                    ((TextField) row.getView()).setText(Long.toString(value, getField().getRadix()));
                    addView(row);
                    addRow(row);
                }
        }
    }

    @Override
    public RowView createRow() {
        return new RowView(
        getContext(), this,
                new RadixIntegerField(getContext(), getField(), options),
                getField().isRo());
    }

}
