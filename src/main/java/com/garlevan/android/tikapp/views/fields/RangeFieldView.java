/*
 * Edits a single number or a range written with two dots, such as "5", "-3..10" or "..20".
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

public class RangeFieldView extends TextField {
    public RangeFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
    }

    @Override
    public String getRegexp() {
        return "(-?\\d{1,3}(\\.\\.)(-?\\d{1,3}))|(-?\\d{1,3})|(\\.\\.-?\\d{1,3})";
    }


    @Override
    public FieldValue getValue() {
        FieldValue result = new FieldValue(getField().getId(), 0);

        // Example: "-3..10" splits into "-3" and "10", so the value is -3 and the high id gets 10.
        // "5" gives one part, used both as the value and as the high bound. "..20" gives an empty
        // first part and a high bound of 20.
        String[] splits = getText().split("\\.\\.");
        if (splits.length == 1 && getText().startsWith("..")) {
            result.value = 0;
        }

        // Catch static number
        if (HexUtil.isInteger(splits[0])) {
            result.value = Integer.parseInt(splits[0]);
        }

        // Catch range change
        if (HexUtil.isInteger(splits[splits.length - 1])) {
            int highRange = Integer.valueOf(splits[splits.length - 1]);
            result.valuesByKey.put(getField().getHighId(), highRange);
        }

        return result;
    }
}
