package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import app.form.FormField;

/**
 * An IPv4 address with a port, "a.b.c.d:port": the address as an int (first octet in the low
 * byte), the port under the field's port id. Without ":port" only the address is given.
 */
public class IpAddressPortField extends TextField {
    public IpAddressPortField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public String getRegexp() {
        return "\\d{1,3}(\\.\\d{1,3}){3}(:\\d{1,5})?";
    }

    @Override
    public String validate(String text) {
        if (text.isEmpty()) {
            return "";
        }
        String[] parts = text.split(":");
        boolean ok = HexUtil.isIpAddress(parts[0]) && (parts.length == 1 || Integer.parseInt(parts[1]) <= 65535);
        return ok ? "" : getResources().getString(R.string.field_invalid_value);
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty()) {
            return getField().isOpt() ? new FieldValue(getField().getId(), 0) : new FieldValue(getField().getId());
        }
        if (!getText().matches(getRegexp()) || !validate(getText()).isEmpty()) {
            return new FieldValue(getField().getId());
        }
        String[] parts = getText().split(":");
        FieldValue value = new FieldValue(getField().getId(), HexUtil.parseIp(parts[0]));
        if (parts.length > 1) {
            value.valuesByKey.put(getField().getPortId(), Integer.valueOf(parts[1]));
        }
        return value;
    }
}
