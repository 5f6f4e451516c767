/*
 * Text field for a time value. Empty text gives a value with no payload; other text is converted
 * to an int by AddressParser.parseTime.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import net.AddressParser;

public class TimeFieldView extends TextField {

    @Override
    public String getRegexp() {
        // Matches an optional digit followed by 'd' and an optional space, then two groups of one
        // or two digits each followed by a colon, then one or two digits; for example "3d
        // 01:02:03" or "1:2:3".
        return "(\\dd\\s?)?(\\d\\d?:){2}(\\d\\d?)";
    }

    public TimeFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty())
            return new FieldValue(getField().getId());
        int timeToInt = AddressParser.parseTime(getText());
        return new FieldValue(getField().getId(),timeToInt);
    }
}
