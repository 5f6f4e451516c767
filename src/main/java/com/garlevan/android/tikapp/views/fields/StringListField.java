/*
 * Shows a string array as one plain text row per string. Rows are built once into an empty layout,
 * and getValue reads each row's text back in order.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import app.form.FormField;
import app.form.Rule;
import app.format.ValueNode;

public class StringListField extends RowsFieldView
{
	public StringListField(Context context, FormField field, FieldManager fm)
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
			// A row whose value is null stays null in the array, so the array length always
			// matches the row count.
			values[i] = (String) getRows().get(i).getValue().value;
		}
		return new FieldValue(getField().getId(), values);
	}
	@Override
	public void setValue(ValueNode value) {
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
				RowView row = createRow();
				// Each row sample uses the list field's own definition, not the child's, so it holds
				// a list of the one string (a bare string showed as an empty row).
				ValueNode fs = new ValueNode(value.getDefinition(), value.getSchema());
				fs.setValue(new String[] { s });
				row.setValue(fs);
				addView(row);
				addRow(row);
			}
		}
	}
	@Override
	public RowView createRow()
	{
		// The text editor uses the list field's definition, matching the samples built in
		// setValue. It takes as suggestions the names from the first child's value holder, when
		// there is one.
		TextField r = new PlainTextField(getContext(),getField(),options);

		if (getField().getFields().get(0) != null) {
			Rule vh = getField().getFields().get(0).getValueHolder();
			if (vh != null) {
				SparseArray<String> values = vh.getNames();
				r.setSuggestions(values);
			}
		}
		var fr = new RowView(getContext(),this, r, getField().isRo());

		return fr;
	}
}
