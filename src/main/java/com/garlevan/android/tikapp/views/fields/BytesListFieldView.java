/*
 * Shows a list of byte-array values as one row per element, each row holding a view built from the
 * field's first sub-field. setValue builds the rows from the incoming vector, and getValue reads
 * the rows back into a vector of arrays in row order.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.Vector;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class BytesListFieldView extends RowsFieldView {
    public BytesListFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        FieldValue fieldValue;
        Vector subvalues = new Vector();
        for (int i=0;i<getRows().size();i++)
        	if (getRows().get(i).getValue().value!=null){
              	subvalues.add((byte[])getRows().get(i).getValue().value);
        	}
        fieldValue = new FieldValue(getField().getId(), subvalues);
        return fieldValue;
    }

    @Override
    public void setValue(ValueNode vnode) {
        // The list is hidden when the field is hidden or non-public, or when it is marked
        // hide-on-empty and the vector has no elements.
        if (getField().isHide() || getField().isNonPublic() || (vnode.getVector().size()==0 && getField().isHideOnEmpty())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Rows are built only into an empty layout, so a later setValue leaves the existing
            // rows as they are.
            if (getFieldsLayout().getChildCount()<1)
                for(byte[] value:(Vector<byte[]>)vnode.getVector()){
                    RowView row = createRow();
                    ValueNode valueNode = new ValueNode(row.getView().getField(),vnode.getSchema());
                    valueNode.setValue(value);
                    row.setValue(valueNode);
                    // addView puts the row on screen and addRow records it, so getRows returns it
                    // in getValue.
                    addView(row);
                    addRow(row);
                }
        }
    } 
	@Override
	public RowView createRow() {
		return new RowView(
				getContext(), this,
                FieldView.create(getContext(), getField().getFields().get(0), options),
                getField().isRo());
	}
}
