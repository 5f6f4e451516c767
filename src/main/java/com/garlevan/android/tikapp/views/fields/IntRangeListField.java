/*
 * Shows ranges of ints as one range-input row each, and the field's mask id chooses the layout.
 * When it is paired, the int array holds the start and end of every range one after another.
 * Otherwise it holds one int per row, with a parallel array under the mask id. setValue builds the
 * rows once into an empty layout, and getValue flattens them back the same way.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class IntRangeListField extends RowsFieldView
{
	public IntRangeListField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldView.FieldValue getValue()
	{
		FieldValue fv = new FieldValue(getField().getId());
		if (getField().getMaskId().isPaired())
		{
			// start and end of every row are stored one after another
			int count = getRows().size() * 2;
			int[] values = new int[count];
			for (int i = 0; i < count; i += 2)
			{
				RowView row = getRows().get(i / 2);
				FieldValue rowValue = row.getValue();
				var key = app.constants.ValueKey.secondaryKey();
				int start = rowValue.value != null?(int)rowValue.value :0;
				var possibleEnd = rowValue.getValueFor(key);
				// An end that is missing or -1 takes the start, so a row with start 10 and no end
				// gives 10, 10.
				int end = start;
				if (possibleEnd != null) {
					if (((int)possibleEnd )!= -1)
						end = (int)possibleEnd;
				}
				values[i] = start;
				values[i+1] = end;
			}
			fv.value = values;
		}
		else
		{
			int size = getRows().size();
			int[] values = new int[size];
			int[] metaValues  = new int[getRows().size()];
			for (int i = 0; i < size; i++)
			{
				RowView row = getRows().get(i);
				FieldValue rowValue = row.getValue();
				var key = app.constants.ValueKey.secondaryKey();

				int val = rowValue.value != null? (int)rowValue.value: 0;
				var bitVal = rowValue.getValueFor(key);

				values[i] = val;
				if (bitVal != null) {
					metaValues[i] = (int)bitVal;
				}
				else
				{
					// Here a missing secondary value gives 0, while setValue fills a missing one
					// from the row's own value.
					metaValues[i] = 0;
				}

			}
			fv.value = values;
			fv.valuesByKey.put(getField().getMaskId(), metaValues);
		}
		return fv;
	}
	@Override
	public void setValue(ValueNode value)
	{

		if (getField().isHide() || getField().isNonPublic() || (value.getIntArray().length == 0 && getField().isHideOnEmpty()))
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		if (getFieldsLayout().getChildCount() < 1)
		{
			int[] values = value.getIntArray();
			var key = getField().getMaskId();
			if (key.isPaired())
			{
				for (int i = 0; i < values.length; i+=2)
				{
					RowView row = createRow();
					ValueNode sample = new ValueNode(value.getDefinition(), value.getSchema());
					// For an odd-length array the last end defaults to its start: [1, 5, 7] gives
					// rows 1-5 and 7-7.
					int[] pair = new int[]{values[i], values[i]};
					if (values.length > i + 1)
						pair[1] = values[i+1];
					sample.setValue(pair);
					row.setValue(sample);
					addView(row);
					addRow(row);
				}
			}
			else
			{
				int[] metaValues = value.getIntArrayValue(key);
				for (int i = 0; i < values.length; i++)
				{
					RowView row = createRow();
					ValueNode sample = new ValueNode(value.getDefinition(), value.getSchema());

					int val = values[i];
					int metaVal;
					// With values [3, 4] and mask-id values [9], the rows get 3 with 9 and 4 with
					// 4.
					if (metaValues.length > i)
						metaVal = metaValues[i];
					else
						metaVal = val;

					sample.setValue(new int[]{val});
					sample.storeValue(key, new int[]{metaVal});

					row.setValue(sample);
					addView(row);
					addRow(row);
				}
			}
		}
	}
	@Override
	public RowView createRow()
	{
		// Every row uses the first child definition for its range input.
		IntRangeInputField fw = new IntRangeInputField(getContext(), getField().getFields().get(0), options);
		RowView fr = new RowView(getContext(),this, fw, getField().isRo());
		return fr;
	}
}
