package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;

/**
 * Raw bytes written as hex, in pairs ("0a1b") or separated by ':' or '-' ("0a:1b"). Empty text is
 * no bytes.
 */
public class RawFieldView extends TextField {
    public RawFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public String getRegexp() {
        return "([0-9A-Fa-f]{2})*|[0-9A-Fa-f]{1,2}([:-][0-9A-Fa-f]{1,2})*";
    }

    @Override
    public FieldValue getValue() {
        if (!getText().trim().matches(getRegexp())) {
            return new FieldValue(getField().getId());
        }
        return new FieldValue(getField().getId(), HexUtil.toBytes(getText()));
    }
}
