/*
 * Edits an IPv4 address with an optional prefix or mask, or an "a-b" address range for range
 * fields. getValue turns the text into an address, plus a second value stored under the field's
 * mask id. For range fields a prefix becomes the first and last address of the network; otherwise
 * the address and the mask are kept as typed. validate uses getValue to decide whether the text
 * parsed at all.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;

public class IpNetworkField extends TextField {
    public IpNetworkField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public String validate(String input) {
        boolean ok = false;

        // An optional field that is left empty passes validation.
        boolean nullable = getField().isOpt() && getText().isEmpty();
        boolean hasValue = getValue().value != null;
        // A range "a-b" of a range field has no prefix to check; it passes when it parses.
        if (!getField().isHostNonZero() && !nullable && !(getField().isRange() && getText().contains("-"))) {
            // the address must have no host bits set outside the prefix
            String[] split = getText().split("/", 2);
            if (HexUtil.isIpAddress(split[0])) {
                int ip = HexUtil.parseIp(split[0]);
                int cidr = 32;
                if (split.length > 1 && HexUtil.isNumeric(split[1])) {
                    cidr = Integer.valueOf(split[1]);
                }
                if ((cidr <= 32 && cidr >= 0) && (ip & ~HexUtil.prefixToMask(cidr)) == 0) {
                    // Even a well-formed network fails when getValue could not parse the text.
                    ok = hasValue;
                }
            }
        } else {
            ok = hasValue;
        }

        if (!nullable && !ok) {
            return "network address expected!";
        }

        return "";
    }

    @Override
    public String getRegexp() {
        // Accepts a dotted quad with an optional "/n" of one or two digits, or two dotted quads
        // joined by "-".
        return "((([01]?\\d\\d?|2[0-4]\\d|25[0-5]).){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])(\\/\\d{1,2})?)|((([01]?\\d\\d?|2[0-4]\\d|25[0-5]).){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])-(([01]?\\d\\d?|2[0-4]\\d|25[0-5]).){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5]))";
    }

    @Override
    public FieldValue getValue() {
        if (getField().isRange()) {
            String[] range = getText().split("-");
            // Only text that splits into exactly two parts on "-" is a range. Anything else falls
            // through to the address and prefix parsing below.
            if (range.length == 2) {
                if (!HexUtil.isIpAddress(range[0]) || !HexUtil.isIpAddress(range[1])) {
                    return new FieldValue(getField().getId());
                }
                int startAddress = HexUtil.parseIp(range[0]);
                int endAddress = HexUtil.parseIp(range[1]);
                FieldValue addressObject = new FieldValue(getField().getId(), startAddress);
                // The start address is the main value, and the end address goes under the mask id.
                addressObject.valuesByKey.put(getField().getMaskId(), endAddress);
                return addressObject;
            }
        }
        String[] split = getText().split("/");
        int ip, cidr;

        // -1 has all bits set and is the mask used when no "/" part is given, that is, a single
        // host.
        int mask = -1;
        if (HexUtil.isIpAddress(split[0])) {
            ip = HexUtil.parseIp(split[0]);
        } else {
            return new FieldValue(getField().getId());
        }
        if (split.length == 2) {
            // The part after "/" is first taken as a dotted mask. If it is not an address, it must
            // be a number of at most 32, which is turned into a prefix mask.
            mask = HexUtil.parseIp(split[1]);
            if (!HexUtil.isIpAddress(split[1])) {
                if (!HexUtil.isNumeric(split[1])) {
                    return new FieldValue(getField().getId());
                }
                cidr = Integer.valueOf(split[1]);
                if (cidr > 32) {
                    return new FieldValue(getField().getId());
                }
                mask = HexUtil.prefixToMask(cidr);
                // For range fields, a prefix with host bits set gives an empty value instead of
                // being rounded down.
                if (getField().isRange() && (ip & ~mask) != 0) {
                    return new FieldValue(getField().getId());
                }
            }
        }


        if (getField().isRange()) {
            FieldValue addressObject = new FieldValue(getField().getId(), ip & mask);
            addressObject.valuesByKey.put(getField().getMaskId(), ip | ~mask);
            return addressObject;
        } else {
            FieldValue addressObject = new FieldValue(getField().getId(), ip);
            addressObject.valuesByKey.put(getField().getMaskId(), mask);
            return addressObject;
        }
    }
}
