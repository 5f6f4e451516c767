package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Reports the long last passed to setValue until the user types another number.
 */
public class LongInputField extends IntegerInputField
{
	public long lastValue = 0;
	public LongInputField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldValue getValue()
	{
		// Typed digits replace the value from setValue; a shown text that is no plain number (a
		// formatted rate) keeps it.
		String typed = getText().replace(" ", "");
		if (typed.matches("\\d{1,18}")) lastValue = Long.parseLong(typed);
		return new FieldValue(getField().getId(), lastValue);
	}
	@Override
	public void setValue(ValueNode value)
	{
		long lvalue = value.getLong();
		lastValue = lvalue;
		super.setValue(value);
	}
}
