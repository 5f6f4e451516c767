package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class IntegerInputField extends TextField
{
	public IntegerInputField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);

		// The numeric class takes the place of TextField's text class; its flags are kept.
		getEditText().setInputType(getEditText().getInputType() & ~InputType.TYPE_MASK_CLASS | InputType.TYPE_CLASS_NUMBER);
	}
	@Override
	public FieldValue getValue()
	{
		// Empty text gives a value with no number.
		if (getText().isEmpty())
			return new FieldValue(getField().getId());
		// Spaces are stripped, so "1 000" parses as 1000. Any other non-digit text, or a number
		// beyond the long range, gives a value with no number.
		try {
			return new FieldValue(getField().getId(), Long.valueOf(getText().replace(" ", "")));
		} catch (NumberFormatException e) {
			return new FieldValue(getField().getId());
		}
	}
}
