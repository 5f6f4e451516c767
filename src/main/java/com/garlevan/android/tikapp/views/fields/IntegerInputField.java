package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class IntegerInputField extends TextField
{
	public IntegerInputField(Context context, FormField field, com.garlevan.android.tikapp.views.fields.FieldManager fm)
	{
		super(context, field, fm);

		// The numeric class is OR-ed in so that flags already set by TextField are kept.
		getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);
	}
	@Override
	public FieldValue getValue()
	{
		// Empty text gives a value with no number.
		if (getText().isEmpty())
			return new FieldValue(getField().getId());
		// Spaces are stripped, so "1 000" parses as 1000. Any other non-digit text throws
		// NumberFormatException.
		long value = Long.valueOf(getText().replace(" ", ""));

		return new FieldValue(getField().getId(), value);
	}
}
