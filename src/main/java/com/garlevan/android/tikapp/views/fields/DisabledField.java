/*
 * A TextField whose setEnabled override always passes false upward, so every enable request
 * reaches TextField as a disable.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class DisabledField extends TextField {
    public DisabledField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(false);
    }
}
