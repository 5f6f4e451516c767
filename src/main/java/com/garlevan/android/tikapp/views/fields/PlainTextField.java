package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

/**
 * Simple field for plain text input
 */


public class PlainTextField extends TextField
{
	/**
	 * Adds no behaviour to TextField; only the type differs.
	 */
	public PlainTextField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);
	}
}
