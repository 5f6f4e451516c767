/*
 * A text field that ignores enable calls and reports the shown duration as total seconds.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

public class DurationField extends TextField {
    @Override
    public void setEnabled(boolean enable) {
        //no-op
    }

    public DurationField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        int[] parts = HexUtil.parseTimeParts(getText());
        // The parts are weighted 3600, 60 and 1, so parts 1, 2 and 3 give 3600 + 120 + 3 = 3723.
        return new FieldValue(getField().getId(), parts[0] * 3600 + parts[1] * 60 + parts[2]);
    }

}
