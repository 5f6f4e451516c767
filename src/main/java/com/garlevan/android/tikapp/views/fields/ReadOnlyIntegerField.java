/*
 * An integer input kept disabled: setEnabled is overridden, so any call, including one with true,
 * disables it.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

public class ReadOnlyIntegerField extends IntegerInputField
{
	public ReadOnlyIntegerField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
		setEnabled(false);
	}
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(false);
	}
}
