package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

/**
 * One row per integer. Each row view is created from the first child field definition.
 */
public class IntArrayField extends RowsFieldView
{
	public IntArrayField(Context context, com.garlevan.android.tikapp.views.fields.Field field, com.garlevan.android.tikapp.views.fields.FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldView.FieldValue getValue()
	{
		int[] values = new int[getRows().size()];

		for (int i = 0; i < getRows().size(); i++)
		{
			// Empty rows read as 0, so the array length always equals the row count.
			if (getRows().get(i).getValue().value == null)
				values[i] = 0;
			else
				values[i] = (int) getRows().get(i).getValue().value;
		}
		return new FieldValue(getField().getId(), values);
	}

	@Override
	public void setValue(com.garlevan.android.tikapp.views.fields.FieldSample value)
	{
		// && binds tighter than ||, so an empty array hides the field only when isHideOnEmpty is
		// set.
		if (getField().isHide() || getField().isNonPublic() || (value.getIntArray().length == 0) && getField().isHideOnEmpty())
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// Rows are built only on the first fill. Later calls change only the visibility.
		if (getFieldsLayout().getChildCount() < 1)
		{

			int[] array = value.getIntArray();
			for (int av : array)
			{
				FieldRow row = createRow();
				// Each sample is built on the row's own field definition.
				com.garlevan.android.tikapp.views.fields.FieldSample newValue = new com.garlevan.android.tikapp.views.fields.FieldSample(row.getView().getField(), value.getSchema());
				newValue.setValue(av);
				row.setValue(newValue);
				addView(row);
				addRow(row);
			}
		}
	}
	@Override
	public FieldRow createRow()
	{
		FieldView fw = FieldView.create(getContext(), (com.garlevan.android.tikapp.views.fields.Field)getField().getFields().get(0), fieldManager);
		FieldRow fr = new FieldRow(getContext(),this, fw, getField().isRo());
		return fr;
	}
}
