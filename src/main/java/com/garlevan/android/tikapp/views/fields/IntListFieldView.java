/*
 * Shows a list of ints as one row per element, each row holding a view built from the field's
 * first sub-field. setValue builds the rows from the node's int array, and getValue reads them
 * back into an array with one slot per row.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class IntListFieldView extends RowsFieldView {

    public IntListFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        FieldValue fieldValue;
        int[] subvalues = new int[getRows().size()];
        Object subitem;
        for (int i=0;i<getRows().size();i++){
            subitem = getRows().get(i).getValue().value;
        	// A row whose value is not an Integer leaves 0 in its slot, so the array length always
        	// equals the row count.
        	if(subitem instanceof Integer){
        		subvalues[i] = (int)subitem;
        	}
        }
        fieldValue = new FieldValue(getField().getId(), subvalues);
        return fieldValue;
    }

    @Override
    public void setValue(ValueNode vnode) {
        // The list is hidden when the field is hidden or non-public, or when it is marked
        // hide-on-empty and the array is empty.
        if (getField().isHide() || getField().isNonPublic() || (vnode.getIntArray().length==0 && getField().isHideOnEmpty())) {
          setVisibility(GONE);
        } else {
          setVisibility(VISIBLE);
          // Rows are built only into an empty layout, so existing rows are not rebuilt or
          // duplicated.
          if (getFieldsLayout().getChildCount()<1){
            for(int value:vnode.getIntArray()){
              RowView row = createRow();
              ValueNode valueNode = new ValueNode(row.getView().getField(),vnode.getSchema());
              valueNode.setValue(value);
              row.setValue(valueNode);
              addView(row);
              addRow(row);
            }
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
