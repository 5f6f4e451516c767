/*
 * A text field for sizes typed as digits with an optional k, M or G suffix, reported as a Long
 * with the suffix expanded as a power of 1000. setValue rewrites the text only when the incoming
 * raw value differs from what the text already parses to and the box is not focused.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import app.form.FormField;
import app.format.ValueNode;

public class SizeField extends TextField {
    public SizeField(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public String getRegexp() {
        return "\\d*[kKmMgG]?";
    }

    @Override
    public FieldValue getValue() {
        if (getText().isEmpty()) {
            return new FieldValue(getField().getId());
        }
        String value = getText();
        // A field that is not editable reports an empty value whatever its text.
        boolean editable = isEditable();
        if (editable) {
            // The text is not empty here, so a last character exists.
            String lastChar = value.substring(value.length() - 1);
            if (HexUtil.isNumeric(lastChar)) {
                // Plain digits are parsed directly, so "12" gives 12.
                return new FieldValue(getField().getId(), Long.valueOf(value));
            } else {
                if (value.length() > 1) {
                    // expand the k/M/G suffix into zeros
                    value = value.substring(0, value.length() - 1);
                    // "k" is matched in either case through toLowerCase, and M and G through
                    // toUpperCase, so "5m" gives 5000000 and "2G" gives 2000000000.
                    if (lastChar.toLowerCase().equals("k")) {
                        value += "000";
                    } else if (lastChar.toUpperCase().equals("M")) {
                        value += "000000";
                    } else if (lastChar.toUpperCase().equals("G")) {
                        value += "000000000";
                    }
                    // Added zeros can push the digits past the range of Long; that case sets an
                    // error and returns an empty value.
                    try {
                        return new FieldValue(getField().getId(), Long.valueOf(value));
                    } catch (NumberFormatException e) {
                        setError("Invalid value");
                        updateErrorState();
                        return new FieldValue(getField().getId());
                    }
                } else {
                    // A lone suffix such as "k" counts as 0.
                    return new FieldValue(getField().getId(), 0);
                }
            }
        } else {
            return new FieldValue(getField().getId());
        }
    }

    @Override
    public void setValue(ValueNode valueObject) {
        // When the text already parses to the incoming number, for example "1k" against 1000, the
        // text is left as typed.
        if (valueObject.getRawValue() != null && !valueObject.getRawValue().equals(getValue().value)) {
            // A box that has focus is never overwritten.
            if (!getEditText().isFocused()) {
                // The raw value is a number (Long for big units). Zero clears the text instead of
                // showing "0".
                if (valueObject.getRawValue() != null && ((Number) valueObject.getRawValue()).longValue() != 0) {
                    String text = valueObject.toString();
                    getEditText().setTextKeepState(text);
                } else {
                    if (getEditText().getText().length() != 0) {
                        getEditText().setTextKeepState("");
                    }
                }
            }
        }
    }
}
