package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

/**
 * Basic input field
 */

public class BasicField extends PlaceholderField
{
	/**
	 * Adds no behaviour to PlaceholderField; only the type differs.
	 */
	public BasicField(Context context, Model.Field field, Ui.FieldManager manager)
	{
		super(context, field, manager);
	}
}
