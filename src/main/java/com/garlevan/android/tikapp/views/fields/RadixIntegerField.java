package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class RadixIntegerField extends TextField
{
	public RadixIntegerField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
		super.setMaxLen(16 + 4);
		getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);
	}
	@Override
	public FieldValue getValue()
	{
		if (getText().isEmpty()) {
			return new FieldValue(getField().getId());
		}
		else
		{
			// Text that is no number of the radix yields an empty value instead of throwing.
			if (!HexUtil.isNumeric(getText(), getField().getRadix()))
			{
				return new FieldValue(getField().getId());
			}
			// Parsed in the field's radix, so "ff" in radix 16 gives 255. A number beyond the long
			// range yields an empty value too.
			try {
				return new FieldValue(getField().getId(), Long.valueOf(getText(), getField().getRadix()));
			} catch (NumberFormatException e) {
				return new FieldValue(getField().getId());
			}
		}
	}
}
