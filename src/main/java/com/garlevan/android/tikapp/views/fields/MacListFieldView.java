/*
 * Edits a list of MAC addresses with one mask per row. getValue puts the addresses in the main
 * value vector and the masks in a vector under the field's mask id, both in row order. When the
 * field has an opt id, it also stores a flag that is true when there is at least one row. setValue
 * builds the rows from both vectors, but only into an empty layout.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.Vector;

import app.constants.ValueKey;
import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class MacListFieldView extends RowsFieldView {
	public MacListFieldView(Context context, FormField field, FieldManager options) {
		super(context, field, options);
	}

	@Override
	public FieldValue getValue() {
		FieldValue value = new FieldValue(getField().getId());
		Vector values = new Vector();
		Vector masks = new Vector();
		for (int i = 0; i < getRows().size(); i++) {
			FieldValue rowValue = getRows().get(i).getValue();
			ValueKey maskID = ValueKey.maskKey();
			Object cValue = rowValue.value;
			Object maskVal = rowValue.getValueFor(maskID);
			if(cValue!=null){
				values.add((byte[]) cValue);
			}else{
				// A missing address or mask becomes six zero bytes, so both vectors keep one entry
				// per row and stay aligned.
				values.add(new byte[]{0,0,0,0,0,0});
			}
			if(maskVal!=null){
				masks.add((byte[]) maskVal);
			}else{
				masks.add(new byte[]{0,0,0,0,0,0});
			}
		}
		value.value = values;
		// The masks go under the list field's mask id, not the row's.
		value.valuesByKey.put(getField().getMaskId(), masks);
		final ValueKey optId = getField().getOptId();
		// values has one entry per row, so the flag is true when there is at least one row.
		if(!optId.isUnset()) value.valuesByKey.put(optId, !values.isEmpty());
		return value;
	}

	@Override
	public void setValue(ValueNode vnode) {
		// The list is hidden when the field is hidden or non-public, or when it is marked
		// hide-on-empty and the vector is empty.
		if (getField().isHide() || getField().isNonPublic() || (vnode.getVector().size()==0 && getField().isHideOnEmpty())) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			if (getFieldsLayout().getChildCount()<1) {
				ValueKey maskId = getField().getMaskId();
				Vector values = vnode.getVector();
				// Masks are read by the same index as the values, so this vector needs at least as
				// many elements as values.
				Vector masks = vnode.getVector(maskId);
				for(int i = 0; i < values.size(); i++) {
					RowView row = createRow();
					// Each row gets a new FormField with the row view's type and id and this field's
					// mask id as one mask, under which the mask is then stored (without an id the
					// row showed empty, and under the list's key the mask was not read).
					FormField field = new FormField();
					field.setType(row.getView().getField().getTypeName());
					field.setId(row.getView().getField().getId());
					ValueKey rowMaskId = new ValueKey.KeyLowerR(maskId.getId());
					field.setMaskId(rowMaskId);
					ValueNode valueNode = new ValueNode(field,vnode.getSchema());
					byte[] value = (byte[]) values.get(i);
					byte[] mask = (byte[]) masks.get(i);
					valueNode.setValue(value);
					valueNode.storeValue(rowMaskId, mask);
					row.setValue(valueNode);
					addView(row);
					addRow(row);
				}
			}
		}
	}
	@Override
	public RowView createRow() {
		// Rows always use a MAC view built from the field's first sub-field.
		return new RowView(
				getContext(), this,
				new MacNetworkField(getContext(),getField().getFields().get(0), options),
				getField().isRo());
	}
}
