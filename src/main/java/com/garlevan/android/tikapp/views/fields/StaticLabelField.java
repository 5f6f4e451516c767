/*
 * A FieldView that only shows a label: setEnabled and setValue do nothing, and getValue returns
 * the id with a null value. hideLabelPermanently is emptied, though hideContent can still hide the
 * label.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class StaticLabelField extends FieldView {

	public StaticLabelField(Context context, FormField field, FieldManager manager) {
		super(context, field, manager);
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public FieldValue getValue() {
		return new FieldValue(getField().getId());
	}

	@Override
	public void setValue(ValueNode val) {
	}

	@Override
	public void hideLabelPermanently() {//cannot hide
	}
}
