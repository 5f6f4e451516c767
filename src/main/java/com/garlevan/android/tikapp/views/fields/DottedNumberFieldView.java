package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class DottedNumberFieldView extends TextField {

    @Override
    public String getRegexp() {
        // Accepts 1 to 5 digits, a dot and 1 to 5 digits, or a plain number of 1 to 10 digits.
        return "(\\d{1,5}\\.\\d{1,5})|(\\d{1,10})";
    }

    public DottedNumberFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        // 11 characters is the longest text the pattern allows, as in "12345.12345". Longer or
        // empty text gives a value with no payload.
        if (getText().isEmpty() || getText().length()>11)
            return new FieldValue(getField().getId());
        String[] parts = getText().split("\\.");
        if (parts.length==2) {
            long high = Long.valueOf(parts[0]);
            // Each dotted part must fit in 16 bits (0 to 65535), or the result has no payload.
            if (high<0 || high>=65536)
                return new FieldValue(getField().getId());
            long low = Long.valueOf(parts[1]);
            if (low<0 || low>=65536)
                return new FieldValue(getField().getId());
            // The two 16-bit parts are packed into one value, e.g. "1.2" becomes 1*65536+2 =
            // 65538.
            return new FieldValue(getField().getId(), (int)(high*65536+low));
        }
        Long number = Long.valueOf(parts[0]);
        // The number must fit in 32 unsigned bits. intValue keeps those bits, so 4294967295 is
        // stored as -1.
        if (number<0 || number>=4294967296L)
            return new FieldValue(getField().getId());
        return new FieldValue(getField().getId(), number.intValue());
    }
}
