package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

/**
 * Reports the long last passed to setValue, not the parsed text.
 */
public class LongInputField extends IntegerInputField
{
	public long lastValue = 0;
	public LongInputField(Context context, com.garlevan.android.tikapp.views.fields.Field field, com.garlevan.android.tikapp.views.fields.FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldValue getValue()
	{
		// Edits typed into the box do not change what this returns.
		return new FieldValue(getField().getId(), lastValue);
	}
	@Override
	public void setValue(com.garlevan.android.tikapp.views.fields.FieldSample value)
	{
		long lvalue = value.getLong();
		lastValue = lvalue;
		super.setValue(value);
	}
}
