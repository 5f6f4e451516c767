/*
 * Shows an int array as one row per element, and each row's editor is made from the field's first
 * child definition. Rows are built once while the layout is empty, and getValue reads them back in
 * row order.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class IntArrayField extends RowsFieldView
{
	public IntArrayField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldView.FieldValue getValue()
	{
		int[] values = new int[getRows().size()];

		for (int i = 0; i < getRows().size(); i++)
		{
			// An empty row becomes 0, so the array keeps one slot per row: rows 4, empty, 7 give
			// [4, 0, 7].
			if (getRows().get(i).getValue().value == null)
				values[i] = 0;
			else
				values[i] = (int) getRows().get(i).getValue().value;
		}
		return new FieldValue(getField().getId(), values);
	}

	@Override
	public void setValue(ValueNode value)
	{
		if (getField().isHide() || getField().isNonPublic() || (value.getIntArray().length == 0) && getField().isHideOnEmpty())
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// Later calls only change visibility, and rows already made keep their values.
		if (getFieldsLayout().getChildCount() < 1)
		{

			int[] array = value.getIntArray();
			for (int av : array)
			{
				RowView row = createRow();
				ValueNode newValue = new ValueNode(row.getView().getField(), value.getSchema());
				newValue.setValue(av);
				row.setValue(newValue);
				addView(row);
				addRow(row);
			}
		}
	}
	@Override
	public RowView createRow()
	{
		FieldView fw = FieldView.create(getContext(), getField().getFields().get(0), options);
		RowView fr = new RowView(getContext(),this, fw, getField().isRo());
		return fr;
	}
}
