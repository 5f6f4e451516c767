/*
 * Shows several parallel arrays as a table. Each child of the value is one column array, and row i
 * gathers the i-th element of every column into a tuple editor. setValue rebuilds the row samples
 * on each call, updates existing rows, then adds or removes rows at the end to match. getValue
 * returns each row's value in an Object array.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class CompositeRowsField extends RowsFieldView
{
	public CompositeRowsField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}

	/**
	 * The row count comes from the first child's raw array alone, read by its id's array kind; a
	 * null array or an unlisted kind gives 0. The value needs at least one child, since get(0) is
	 * read first.
	 */
	private int countElements(ValueNode value)
	{
		var firstChild = (ValueNode)value.getChildren().get(0);
		FormField f = firstChild.getDefinition();
		Object chValue = firstChild.getRawValue();
		if (chValue != null)
		{
			if (f.getId().isBoolArray())
				return ((boolean[])chValue).length;
			else if (f.getId().isIntArray())
				return ((int[])chValue).length;
			else if (f.getId().isLongArray())
				return ((long[])chValue).length;
			else if (f.getId().isUintArray())
				return ((int[])chValue).length;
			else if (f.getId().isStringArray())
				return ((String[])chValue).length;
			else if (f.getId().isMessageArray())
				return ((app.packet.Message[])chValue).length;
			else if (f.getId().isByteArray())
				return ((byte[])chValue).length;
			else
				return 0;
		}
		else
			return 0;
	}
	@Override
	public FieldValue getValue()
	{
		Object[] values = new Object[getRows().size()];
		for (int i = 0; i < getRows().size(); i++)
		{
			RowView row = getRows().get(i);
			FieldValue rowValue = row.getValue();
			values[i] = rowValue.value;

		}
		return new FieldValue(getField().getId(), values);
	}
	@Override
	public void setValue(ValueNode value)
	{
		int maxSize = countElements(value);
		var children = value.getChildren();
		int childrenCount = children.size();

		// one sample per row, built from the i-th element of every child
		ValueNode[] rowSamples = new ValueNode[maxSize];
		for (int i = 0; i < maxSize; i++)
		{
			ValueNode rowSample = new ValueNode(value.getDefinition(), value.getSchema(), value.getOwner());
			for (int j = 0; j < childrenCount; j++)
			{
				var child = (ValueNode)children.get(j);
				ValueNode cell = new ValueNode(child.getDefinition().getFields().get(0), child.getSchema(), child.getOwner());

				cell.setValue(((ValueNode)value.getChildren().get(j)).getItem(i));
				rowSample.addChild(cell);
			}
			rowSamples[i] = rowSample;
		}
		// Unlike the other list fields, this runs on every call. Existing rows take their new
		// samples, and the row count is adjusted.
		int rowsCount = getRows().size();
		for (int i = 0; i < rowsCount && i < maxSize; i++)
			getRows().get(i).setValue(rowSamples[i]);

		if (!(maxSize == 0 && getField().isHideOnEmpty()))
			showContent();
		else
			hideContent();

		// With 2 rows and 4 samples, rows for samples 2 and 3 are made and added.
		if (maxSize > rowsCount)
		{
			for (int i = rowsCount; i <  maxSize; i++)
			{

				RowView row = createRow();

				row.setValue(rowSamples[i]);

				addRow(row);
				addView(row);
			}
		}
		else if (maxSize < rowsCount)
		{
			// Rows go from the end: with 5 rows and 3 samples, the rows at index 4 and then 3 are
			// removed from both the layout and the row list.
			for (int i = rowsCount; i > maxSize; i-- )
			{
				var fr = getRows().get(i - 1);
				getFieldsLayout().removeView(fr);
				getRows().remove(fr);
			}
		}
	}

	@Override
	public RowView createRow()
	{
		// Each row's tuple editor is built from this list field's own definition, and
		// buildChildren makes its child editors before the editor is wrapped in a row.
		TupleFieldView fw = new TupleFieldView(getContext(), getField(), options);

		fw.buildChildren();
		RowView fr = new RowView(getContext(),this, fw, getField().isRo());
		return fr;
	}
}
