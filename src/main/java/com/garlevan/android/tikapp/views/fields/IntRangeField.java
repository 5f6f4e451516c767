/*
 * Reads text like "10-20" or "10" as a low and a high integer: the low goes into the main value
 * and the high goes under the field's high id.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

/**
 * Text field that accepts inputs in form
 * [rangeLow]-[rangeHigh] or a single [rangeLow]
 *
 */
public class IntRangeField extends TextField{

	public IntRangeField(Context context, FormField field ,FieldManager options){
		super(context, field, options);
	}

	@Override
	public String getRegexp(){
		return "^\\d{1,9}(-\\d{1,9})?$";
	}

	@Override
	public FieldValue getValue(){
		if (getText().matches(getRegexp())) {
			String strings[] = getText().split("-");
			Integer value = Integer.valueOf(strings[0]);
			// With one number, the last element is also the first, so "10" gives 10 for both.
			Integer high = Integer.valueOf(strings[strings.length - 1]);
			FieldValue pair = new FieldValue(getField().getId(), value);
			pair.valuesByKey.put(getField().getHighId(), high);

			return pair;
		}else{
			return new FieldValue(getField().getId());
		}
	}
}
