/*
 * Shows a list of byte arrays as one row per array, and each row's editor is made from the field's
 * first child definition. setValue fills the rows once, while the layout is still empty. getValue
 * gathers the rows' current byte arrays back into a Vector for the field's id.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.Vector;
import app.form.FormField;
import app.format.ValueNode;

public class BinaryListField extends RowsFieldView
{
	public BinaryListField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldView.FieldValue getValue()
	{
		Vector<byte[]> binaries = new Vector<>();
		// Rows whose value is null are skipped, so the Vector can be shorter than the row count:
		// three rows with the middle one empty give two arrays.
		for (int i = 0; i < getRows().size(); i++)
		{
			if (getRows().get(i).getValue().value != null)
			{
				binaries.add((byte[]) getRows().get(i).getValue().value);
			}
		}

		return new FieldValue(getField().getId(), binaries);
	}

	@Override
	public void setValue(ValueNode value)
	{
		Vector<byte[]> binaries = value.getVector();
		if (getField().isHide() || getField().isNonPublic() || (binaries.size() == 0  && getField().isHideOnEmpty()))
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);

		if (getFieldsLayout().getChildCount() < 1)
		{

			Vector<byte[]> array = binaries;
			for (byte[] av : array)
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
