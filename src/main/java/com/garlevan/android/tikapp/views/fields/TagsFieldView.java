package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;

/**
 * The rows of a TAGS field; adds no behaviour of its own to ListFieldView.
 */
public final class TagsFieldView extends ListFieldView {
    public TagsFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
    }
}
