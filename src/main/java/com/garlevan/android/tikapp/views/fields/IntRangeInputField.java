package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import com.garlevan.android.tikapp.R;

import app.constants.ValueKey;
import app.form.FormField;
import app.format.ValueNode;
import config.ConfigBuilder.FieldType;

/**
 * One row of a range list: "a-b" (a range), "a/m" (a value with its mask, or prefix length) or
 * "a". The numbers are IPv4 addresses "a.b.c.d" (shown so for address fields) or integers. The
 * first number is the value; the second goes under ValueKey.secondaryKey().
 */
public class IntRangeInputField extends TextField {
    public IntRangeInputField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    private boolean isAddress() {
        FieldType type = getField().getType();
        return type == FieldType.NETWORK || type == FieldType.IP_ADDRESS || type == FieldType.MULTI_NETWORK;
    }

    private static Integer parse(String part) {
        if (HexUtil.isIpAddress(part)) {
            return HexUtil.parseIp(part);
        }
        return HexUtil.isInteger(part) ? Integer.valueOf(part) : null;
    }

    private String format(int number) {
        if (!isAddress()) {
            return String.valueOf(number);
        }
        return (number & 0xff) + "." + (number >> 8 & 0xff) + "." + (number >> 16 & 0xff) + "." + (number >>> 24);
    }

    @Override
    public String getRegexp() {
        return "[^-/]+([-/][^-/]+)?";
    }

    @Override
    public String validate(String text) {
        if (text.isEmpty()) {
            return "";
        }
        for (String part : text.split("[-/]")) {
            if (parse(part) == null) {
                return getResources().getString(R.string.field_invalid_value);
            }
        }
        return "";
    }

    @Override
    public FieldValue getValue() {
        String text = getText().trim();
        if (text.isEmpty() || !text.matches(getRegexp()) || !validate(text).isEmpty()) {
            return new FieldValue(getField().getId());
        }
        String[] parts = text.split("[-/]");
        FieldValue value = new FieldValue(getField().getId(), parse(parts[0]));
        if (parts.length > 1) {
            int second = parse(parts[1]);
            // "/24" is a prefix length: the mask with the high bits of each octet set.
            if (text.contains("/") && !HexUtil.isIpAddress(parts[1]) && second >= 0 && second <= 32) {
                second = HexUtil.prefixToMask(second);
            }
            value.valuesByKey.put(ValueKey.secondaryKey(), second);
        }
        return value;
    }

    /**
     * Shows a row sample: {start, end} as "start-end" (one number when they are equal), or {value}
     * with its mask stored under the list's mask id as "value/mask".
     */
    @Override
    public void setValue(ValueNode sample) {
        int[] numbers = sample == null ? new int[0] : sample.getIntArray();
        String text = "";
        if (numbers.length >= 2) {
            text = numbers[0] == numbers[1] ? format(numbers[0]) : format(numbers[0]) + "-" + format(numbers[1]);
        } else if (numbers.length == 1) {
            int[] mask = sample.getIntArrayValue(sample.getDefinition().getMaskId());
            text = format(numbers[0]);
            if (mask.length > 0) {
                int bits = Integer.bitCount(mask[0]);
                text += "/" + (isAddress() && HexUtil.prefixToMask(bits) == mask[0] ? String.valueOf(bits) : format(mask[0]));
            }
        }
        setText(text);
        setError("");
        updateErrorState();
    }
}
