/*
 * A TextField disabled at construction whose getValue returns only the field id with a null value,
 * so its text is never reported.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class ReadOnlyField extends TextField {
	public ReadOnlyField(Context context, FormField field, FieldManager manager) {
		super(context, field, manager);
		setEnabled(false);
	}
	@Override
	public FieldValue getValue() {
		return new FieldValue(getField().getId());
	}
}
