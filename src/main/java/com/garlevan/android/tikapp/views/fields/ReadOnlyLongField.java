/*
 * A disabled text field whose getValue reports the long last passed to setValue, not the shown
 * text; before any setValue it reports 0.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class ReadOnlyLongField extends TextField
{
	long lastValue = 0;
	public ReadOnlyLongField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
		setEnabled(false);
	}
	@Override
	public FieldValue getValue()
	{
		return new FieldValue(getField().getId(), lastValue);
	}
	@Override
	public void setValue(ValueNode value)
	{
		super.setValue(value);
		lastValue = value.getLong();
	}
}
