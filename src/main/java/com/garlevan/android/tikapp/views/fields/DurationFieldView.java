/*
 * Edits a duration as text, or as one of the named labels of the field's value holder when it has
 * one. getValue turns a matching label into its key, and otherwise parses the text and multiplies
 * it by the field's scale. getRangeError and getRegexp check the input against the field's bounds
 * and pattern.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import app.form.FormField;

public class DurationFieldView extends TextField {

    private boolean useLabels;

    public DurationFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
        // Read once here and used by getRegexp and getValue, while getRangeError asks the field
        // again.
        useLabels = field.hasValueHolder();
    }

    @Override
    public String getRangeError(String value) {
        if (getField().hasValueHolder()) {
            return "";
        }

        int maxValue = getField().getMax();
        int minValue = getField().getMin();

        // Both bounds at zero mean no range check; a single zero bound is skipped below, since
        // each side is only tested when above zero.
        if (maxValue == 0 && minValue == 0) {
            return "";
        }

        int actualValue = HexUtil.parseDuration(getText()) * getField().getScale();

        if ((maxValue > 0 && maxValue < actualValue) || (minValue > 0 && minValue > actualValue)) {
            String min = HexUtil.formatDuration(minValue / getField().getScale());
            String max = HexUtil.formatDuration(maxValue / getField().getScale());
            return getResources().getString(app.resources.ResourceIdTable.durationRangeError, min, max);
        }

        return "";
    }

    @Override
    public String getRegexp() {
        if (useLabels) {
            return ".+";
        } else {
            return "(\\d+d\\s?)?(\\d\\d?:){2}(\\d\\d?)";
        }
    }

    @Override
    public FieldValue getValue() {
        String text = this.getText();
        if (text.isEmpty()) {
            // Empty text counts as a zero duration, so it still parses and can match a label.
            text = "00:00:00";
        }
        if (useLabels) {
            SparseArray<String> labels = getField().getValueHolder().getNames();
            for (int i = 0; i < labels.size(); i++) {
                if (labels.valueAt(i).equals(text)) {
                    return new FieldValue(getField().getId(), labels.keyAt(i));
                }
            }
        }
        int result = HexUtil.parseDuration(text);
        return new FieldValue(getField().getId(), result * getField().getScale());
    }
}
