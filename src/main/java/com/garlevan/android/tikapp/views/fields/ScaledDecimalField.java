package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

/**
 * Decimal text is stored as a long multiplied by scale, which defaults to 1.
 */
public class ScaledDecimalField extends TextField
{
	private int scale = 1;
	public ScaledDecimalField(Context context, FormField field, com.garlevan.android.tikapp.views.fields.FieldManager fm)
	{
		super(context, field, fm);
		getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);

	}
	@Override
	public FieldValue getValue()
	{
		FieldValue value;
		if (getText().isEmpty()) {
			value = new FieldValue(getField().getId());
		}
		else
		{
			double d = Double.parseDouble(getText());
			// The cast truncates toward zero. With scale 100, "1.239" gives 123, and with scale 1,
			// "-0.5" gives 0.
			long fValue = (long) (d * scale);
			value = new FieldValue(getField().getId(), fValue);
		}
		return value;
	}
	public void setScale(int scale)
	{
		this.scale = scale;
	}
}
