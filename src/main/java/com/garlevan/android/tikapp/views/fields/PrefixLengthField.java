/*
 * A numeric text field that reads a prefix length and reports it as a 32-bit mask.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class PrefixLengthField extends TextField {
    public PrefixLengthField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        getEditText().setInputType(getEditText().getInputType() & ~InputType.TYPE_MASK_CLASS | InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public FieldValue getValue() {
        // Empty text gives an empty value instead of a parse error.
        if (getText().isEmpty()) {
            return new FieldValue(getField().getId());
        }
        // The number is read in the field's radix.
        int cidr = Integer.valueOf(getText(), getField().getRadix());
        int value = 0;
        int count = cidr;
        // set the prefix bits from the high bit of each octet downwards
        for (int i = 0; i < 4; i++) {
            if (count > 0) {
                for (int j = 7; j >= 0; j--) {
                    if (count > 0) {
                        // Bits go from bit 7 down to bit 0 of byte 0, then of byte 1 and upward,
                        // so the first octet is the lowest byte. 20 gives 0x00F0FFFF. A count
                        // above 32 stops after 32 bits, and a count of 0 or less gives 0.
                        value |= 1 << (i * 8 + j);
                        count--;
                    }
                }
            }
        }
        return new FieldValue(getField().getId(), value);
    }
}
