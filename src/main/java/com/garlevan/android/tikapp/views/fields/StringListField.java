package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;

/**
 * One PlainTextField row per string.
 */
public class StringListField extends RowsFieldView
{
	public StringListField(Context context, com.garlevan.android.tikapp.views.fields.Field field, com.garlevan.android.tikapp.views.fields.FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldValue getValue()
	{
		int length = getRows().size();
		String values[] = new String[length];

		for (int i = 0; i < length; i++)
		{
			// Row values are cast with no null substitution, so an empty row yields a null entry.
			values[i] = (String) getRows().get(i).getValue().value;
		}
		return new FieldValue(getField().getId(), values);
	}
	@Override
	public void setValue(com.garlevan.android.tikapp.views.fields.FieldSample value) {
		if (getField().isHide() || getField().isNonPublic() || (value.getStringArray().length == 0 && getField().isHideOnEmpty()))
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);

		if (getFieldsLayout().getChildCount() < 1)
		{
			String[] v = value.getStringArray();
			for (String s : v)
			{
				FieldRow row = createRow();
				// Each row sample uses the list field's own definition, not the child's.
				com.garlevan.android.tikapp.views.fields.FieldSample fs = new com.garlevan.android.tikapp.views.fields.FieldSample(value.getDefinition(), value.getSchema());
				fs.setValue(s);
				row.setValue(fs);
				addView(row);
				addRow(row);
			}
		}
	}
	@Override
	public FieldRow createRow()
	{
		// The row editor is built on the list field itself. Suggestions come from the first
		// child's value holder.
		TextField r = new PlainTextField(getContext(),getField(),fieldManager);

		if (getField().getFields().get(0) != null) {
			com.garlevan.android.tikapp.views.fields.FieldInfo vh = ((com.garlevan.android.tikapp.views.fields.Field)getField().getFields().get(0)).getValueHolder();
			// Suggestions are set only when that child has a value holder.
			if (vh != null) {
				SparseArray<String> values = vh.getLabels(getField());
				r.setSuggestions(values);
			}
		}
		var fr = new FieldRow(getContext(),this, r, getField().isRo());

		return fr;
	}
}
