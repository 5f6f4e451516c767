/*
 * Reads comma-separated numbers and ranges, with spaces ignored, into a flat int array of low-high
 * pairs for the field's id.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

import java.util.ArrayList;

/**
 * Форма для ввода последовательггости int значений в формате xxx-yyy,zzz-vvv
 *
 */
public class RangeListField extends TextField{


	public RangeListField(Context context, FormField field, FieldManager options){
		super(context, field, options);
	}

	@Override
	public FieldValue getValue(){
		String str = getText().replace(" ","");
		if (getText().isEmpty() || !str.matches("(\\d{1,9}(-\\d{1,9})?)(,\\d{1,9}(-\\d{1,9})?)*")) {
			// Empty or malformed text sends an empty array, not an empty value.
			return new FieldValue(getField().getId(), new int[0]);
		}

		String strings[] = str.split(",");
		ArrayList<Integer> ints = new ArrayList<Integer>();

		for (String s : strings) {
			String coords[] = s.split("-");
			if (coords.length == 2) {
				ints.add(Integer.valueOf(coords[0].trim()));
				ints.add(Integer.valueOf(coords[1].trim()));
			} else {
				// A single number is stored as a pair of equal ends, so "1-3,7" gives 1, 3, 7, 7.
				ints.add(Integer.valueOf(coords[0].trim()));
				ints.add(Integer.valueOf(coords[0].trim()));
			}
		}

		final int[] values = new int[ints.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ints.get(i);
		}
		return new FieldValue(getField().getId(), values);
	}

}
