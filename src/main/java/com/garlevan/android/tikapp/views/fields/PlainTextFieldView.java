package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

/**
 * Adds no behaviour of its own to ListFieldView.
 */
public final class PlainTextFieldView extends ListFieldView {
    public PlainTextFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
    }
}
