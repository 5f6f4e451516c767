/*
 * Edits one number or two numbers joined by a dash. getValue returns the low value under the
 * field's id and the high value under its high id.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import com.garlevan.android.tikapp.R;
import app.form.FormField;

public class RangeInputField extends TextField {
	public RangeInputField(Context context, FormField field, FieldManager fm) {
		super(context, field, fm);
	}
	@Override
	public String getRegexp() {
		return "^\\d{1,20}(-\\d{1,20})?$";
	}
	@Override
	public String validate(String text)
	{
		// An end of 20 digits can be beyond a long: the text is refused, not parsed.
		for (String part : text.isEmpty() ? new String[0] : text.split("-"))
		{
			try { Long.valueOf(part); }
			catch (NumberFormatException e) { return getResources().getString(R.string.field_invalid_value); }
		}
		return "";
	}
	@Override
	public FieldValue getValue()
	{

		if (getText().matches(getRegexp()))
		{
			var parts = getText().split("-");

			Long left = Long.valueOf(parts[0]);
			// The last part is the high end, so "12" gives 12 for both and "5-9" gives 5 and 9.
			Long right = Long.valueOf(parts[parts.length -1]);

			FieldValue fv = new FieldValue(getField().getId(), left);
			fv.valuesByKey.put(getField().getHighId(), right);
			return fv;
		}
		else
		{
			return new FieldValue(getField().getId());
		}
	}
}
