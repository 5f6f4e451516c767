package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import app.form.FormField;
import net.AddressParser;

/**
 * An IPv6 address as its 16 bytes (with allowipv4, "a.b.c.d" is taken as ::ffff:a.b.c.d). An
 * optional field left empty gives no bytes.
 */
public class Ip6AddressField extends TextField {
    public Ip6AddressField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public String getRegexp() {
        return "[0-9A-Fa-f:.]+";
    }

    @Override
    public String validate(String text) {
        return text.isEmpty() || parse(text) != null ? "" : getResources().getString(R.string.field_invalid_value);
    }

    /**
     * The 16 bytes of an address, null for a text that is none.
     */
    protected byte[] parse(String text) {
        byte[] bytes = AddressParser.parseIpv6(text, getField().isAllowIpv4());
        return bytes != null && bytes.length == 16 ? bytes : null;
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty()) {
            return getField().isOpt() ? new FieldValue(getField().getId(), new byte[0]) : new FieldValue(getField().getId());
        }
        byte[] bytes = parse(getText());
        return bytes == null ? new FieldValue(getField().getId()) : new FieldValue(getField().getId(), bytes);
    }
}
