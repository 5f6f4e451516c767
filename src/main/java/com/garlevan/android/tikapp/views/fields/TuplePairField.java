/*
 * Shows a flat int array as rows of fixed width: two ints per row, or one per item of a TUPLE
 * child. setValue builds the rows once into an empty layout by stepping through the array in that
 * width. getValue flattens the rows back into one int array in the same order.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class TuplePairField extends RowsFieldView
{
	private boolean isTuple;
	private FormField tupleField;
	public TuplePairField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
		// Tuple mode applies only when the first child is a TUPLE. Otherwise each row holds two
		// ints, the second under the row field's high id.
		if (!field.getFields().isEmpty() && field.getFields().get(0).getType().equals(config.ConfigBuilder.FieldType.TUPLE))
		{
			tupleField = field.getFields().get(0);
			isTuple = true;
		}
	}
	@Override
	public FieldView.FieldValue getValue()
	{
		// The array is sized for two values per row, or one per tuple item.
		int[] values = new int[getRows().size() * (isTuple ? tupleField.getFields().size() : 2)];
		int counter = 0;
		for (int i = 0; i < getRows().size(); i++)
		{
			RowView row = getRows().get(i);
			FieldValue rowValue = row.getValue();
			if (isTuple)
			{
				for (FieldValue c: (java.util.ArrayList<FieldValue>) rowValue.items)
				{
					if (c.value != null)
						values[counter++] = (int)c.value;
					else
						values[counter++] = -1;
				}
			}
			else
			{
				if (rowValue.value != null)
				{
					values[counter++] = (int)rowValue.value;
					values[counter++] = (int)rowValue.getValueFor(row.getView().getField().getHighId());
				}
				else
				{
					// A row with no first value writes 0 for both slots.
					values[counter++] = 0;
					values[counter++] = 0;
				}
			}
		}
		return new FieldValue(getField().getId(), values);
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
			int count;
			if (isTuple)
				count = tupleField.getFields().size();
			else
				count = 2;

			// With width 2, [1, 2, 3, 4] makes rows 1-2 and 3-4.
			for (int i = 0; i < values.length; i+=count)
			{
				RowView row = createRow();



				FormField f = row.getView().getField();
				// Each row's field gets this high id, so getValue can read the second int back
				// through getHighId.
				var highKey = new app.constants.ValueKey.KeyId(1);
				f.setHighId(highKey);

				var rowSample = new ValueNode(f,value.getSchema());
				if (isTuple)
				{
					int currentCount = 0;

					// Each tuple item takes the next int: with a three-item tuple, the row
					// starting at i takes values[i], values[i+1] and values[i+2].
					for (var c : tupleField.getFields())
					{
						ValueNode cs = new ValueNode(c);
						rowSample.addChild(cs);
						cs.setValue(values[i + currentCount++]);
					}
				}
				else
				{
					rowSample.setValue(values[i]);
					rowSample.putValue(highKey, values[i+1]);
				}

				row.setValue(rowSample);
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
