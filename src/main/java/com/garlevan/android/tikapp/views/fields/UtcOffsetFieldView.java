/*
 * Edits a UTC offset written as hours and minutes, such as "+05:30", and returns it as signed
 * seconds.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

public class UtcOffsetFieldView extends TextField {
    public UtcOffsetFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
    }

    @Override
    public String getRegexp() {
        return "[+-]?\\d\\d?:\\d\\d?";
    }

    @Override
    public FieldValue getValue() {
        // The plus sign is removed before splitting, so "+05:30" becomes "05" and "30", giving
        // 5*3600 + 30*60 = 19800.
        String[] timeHrs = getText().replace("+", "").split(":");
        int val = 0;
        if (timeHrs.length == 2) {
            int timeVal = Integer.valueOf(timeHrs[0]) * 3600;
            // Minutes take the sign written before the hours, so the offset moves away from zero
            // ("-00:30" gives -1800).
            if (getText().trim().startsWith("-")) {
                timeVal -= (Integer.valueOf(timeHrs[1]) * 60);
            } else {
                timeVal += (Integer.valueOf(timeHrs[1]) * 60);
            }
            val = timeVal;
        } else if (timeHrs.length == 1 && !timeHrs[0].isEmpty()) {
            val = Integer.valueOf(timeHrs[0]) * 3600;
        }
        return new FieldValue(getField().getId(), val);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
