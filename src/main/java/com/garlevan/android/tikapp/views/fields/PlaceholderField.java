package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

/**
 * Empty field used in the template row: setValue and setEnabled are ignored, so it never shows or
 * holds data.
 */
public class PlaceholderField extends FieldView {
    public PlaceholderField(Context context, Field field, FieldManager options) { super(context, field, options); }

    @Override
    public void setValue(FieldSample valueObject) {

    }

    @Override
    public void setEnabled(boolean enable) {

    }

    @Override
    public FieldValue getValue() {
        // Always an empty value carrying only the field id.
        return new FieldValue(getField().getId());
    }
}
