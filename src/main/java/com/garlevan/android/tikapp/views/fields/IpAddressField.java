/*
 * Turns the typed address into the value sent: validate checks it with HexUtil.isIpAddress, and
 * getValue converts it with HexUtil.parseIp.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import app.form.FormField;

/**
 * An IPv4 address "a.b.c.d" as an int, first octet in the low byte. An optional field left empty
 * is 0.
 */
public class IpAddressField extends TextField {
    public IpAddressField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public String getRegexp() {
        return "\\d{1,3}(\\.\\d{1,3}){3}";
    }

    @Override
    public String validate(String text) {
        return text.isEmpty() || HexUtil.isIpAddress(text) ? "" : getResources().getString(R.string.field_invalid_value);
    }

    @Override
    public FieldValue getValue() {
        // Empty text on an optional field sends 0; on a required field it gives a value holding
        // only the id.
        if (getText().isEmpty()) {
            return getField().isOpt() ? new FieldValue(getField().getId(), 0) : new FieldValue(getField().getId());
        }
        // The regexp still lets octets such as 999 through, so the address is checked again before
        // parsing.
        if (!HexUtil.isIpAddress(getText())) {
            return new FieldValue(getField().getId());
        }
        return new FieldValue(getField().getId(), HexUtil.parseIp(getText()));
    }
}
