package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

/**
 * Numeric text field
 */
public class BaseNumericField extends TextField{

	public BaseNumericField(Context context, FormField field, FieldManager options){
		super(context, field, options);
		getEditText().setInputType(getEditText().getInputType() & ~InputType.TYPE_MASK_CLASS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	public FieldValue getValue(){
		if (getText().isEmpty()) {
			return new FieldValue(getField().getId());
		}
		// Removes every character except digits and '.', so "1,234" becomes 1234. A '.' is the
		// decimal point of a value shown divided by the field's scale: "1.5" with scale 10 gives 15.
		String digits = getText().replaceAll("[^\\d.]", "");
		if (!digits.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
			return new FieldValue(getField().getId());
		}
		Integer val = (int) Math.round(Double.parseDouble(digits) * Math.max(getField().getScale(), 1));

		return new FieldValue(getField().getId(), val);
	}
}
