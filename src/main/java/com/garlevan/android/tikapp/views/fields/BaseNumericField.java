package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

/**
 * Numeric text field
 */
public class BaseNumericField extends TextFieldView{

	public BaseNumericField(Context context, FormField field, FieldManager options){
		super(context, field, options);
		getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);
	}
	
	@Override
	public FieldValue getValue(){
		if (getText().isEmpty()) {
			return new FieldValue(getField().getId());
		}
		// Removes every character except digits and '.', so "1,234" becomes 1234. A remaining '.'
		// makes Integer.valueOf throw NumberFormatException.
		Integer val = Integer.valueOf(getText().replaceAll("[^\\d.]", ""));

		return new FieldValue(getField().getId(), val);
	}
}
