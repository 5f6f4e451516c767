package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;
import java.math.BigDecimal;

/**
 * Decimal text is stored as a long multiplied by scale, which defaults to 1.
 */
public class ScaledDecimalField extends TextField
{
	private int scale = 1;
	public ScaledDecimalField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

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
			try {
				// Decimal arithmetic, truncated toward zero. With scale 100, "0.29" gives 29 and
				// "1.239" gives 123, and with scale 1, "-0.5" gives 0.
				long fValue = new BigDecimal(getText()).multiply(BigDecimal.valueOf(scale)).longValue();
				value = new FieldValue(getField().getId(), fValue);
			} catch (NumberFormatException e) {
				// Text that is no number yet, such as "-" or ".", yields an empty value.
				value = new FieldValue(getField().getId());
			}
		}
		return value;
	}
	public void setScale(int scale)
	{
		this.scale = scale;
	}
}
