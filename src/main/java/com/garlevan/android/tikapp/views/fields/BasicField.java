/*
 * Adds nothing to PlaceholderField; its constructor passes context, form field and manager
 * straight through.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

/**
 * Basic input field
 */

public class BasicField extends PlaceholderField
{
	public BasicField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);
	}
}
