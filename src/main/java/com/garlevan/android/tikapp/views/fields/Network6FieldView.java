/*
 * Adds an optional prefix length to the IPv6 editor: validate splits the text at '/', reuses parse
 * for the address and caps the length at 128, and getValue builds the bytes and adds the length.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import app.form.FormField;

/**
 * An IPv6 network "address/length": the address's 16 bytes, and the prefix length (128 when none
 * is written) under the field's mask id.
 */
public class Network6FieldView extends Ip6AddressField {
    public Network6FieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    @Override
    public String getRegexp() {
        return "[0-9A-Fa-f:.]+(/\\d{1,3})?";
    }

    @Override
    public String validate(String text) {
        if (text.isEmpty()) {
            return "";
        }
        String[] parts = text.split("/");
        // A missing length passes; "fe80::/64" splits into the address and 64.
        boolean ok = parse(parts[0]) != null && (parts.length == 1 || Integer.parseInt(parts[1]) <= 128);
        return ok ? "" : getResources().getString(R.string.field_invalid_value);
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty()) {
            // Empty text goes to the parent, so an optional field gives no bytes and no mask.
            return super.getValue();
        }
        String[] parts = getText().split("/");
        // Both checks run before parsing, so the parseInt below only sees one to three digits no
        // greater than 128.
        byte[] bytes = getText().matches(getRegexp()) && validate(getText()).isEmpty() ? parse(parts[0]) : null;
        if (bytes == null) {
            return new FieldValue(getField().getId());
        }
        FieldValue value = new FieldValue(getField().getId(), bytes);
        // For "fe80::1" the mask id gets 128; for "fe80::/10" it gets 10.
        value.valuesByKey.put(getField().getMaskId(), parts.length > 1 ? Integer.parseInt(parts[1]) : 128);
        return value;
    }
}
