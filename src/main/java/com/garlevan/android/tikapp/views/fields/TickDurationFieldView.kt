package com.garlevan.android.tikapp.views.fields

import android.content.Context
import app.resources.ResourceIdTable
import kotlin.math.log10
import kotlin.math.pow
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.FormField as Field
import net.HumanFormat

/**
 * A duration in ticks of 1/scale second, sent as a Long; the text may carry a fraction of a second
 * ("90.5" or "1d 02:00:00.5" with scale 10).
 */
class TickDurationFieldView(context: Context?, field: Field?, mgr: FieldManager?) : TextField(context, field, mgr) {
    override fun getRangeError(value: String?): String {
        if (!field.hasValueHolder) {
            val maxValue = field.max
            val minValue = field.min

            if (maxValue != 0 || minValue != 0) {
                val durationValue = HumanFormat.parseDuration(getText(), field.scale.toUInt()).second?.toLong() ?: 0L;

                // Limits are in scaled units (scale ticks per second), as parseDuration gives the
                // value. A limit of 0 or less is not enforced on its side. For example, with scale
                // 10 and max 600, "90" gives 900, which exceeds the max.
                if (maxValue > 0 && maxValue < durationValue ||
                        minValue > 0 && minValue > durationValue) {
                    return getResources().getString(ResourceIdTable.durationRangeError,
                            HumanFormat.formatDuration(minValue.toULong(), field.scale.toULong()),
                            HumanFormat.formatDuration(maxValue.toULong(), field.scale.toULong()));
                }
            }
        }

        // An empty string means no range error.
        return "";
    }

    override fun getRegexp(): String {
        // scale must be an exact power of ten, and its exponent sets the fraction digits. Scale
        // 1000 allows three digits, while scale 1 allows only a bare trailing dot.
        val scaleLog = log10(field.scale.toDouble()).toInt()
        if (10.0.pow(scaleLog.toDouble()) != field.scale.toDouble()) {
            throw IllegalArgumentException("scale must be a power of 10")
        }
        // Accepts either a plain number or an optional day count followed by h:mm:ss, e.g. "2d
        // 01:00:00.5" with scale 10.
        val number = """\d+(?:\.\d{$scaleLog})?"""
        val timeFormat = """\d{1,2}:\d{2}:\d{2}(?:\.\d{$scaleLog})?"""
        val durationFormat = """(?:\d+[dD]\s+)?$timeFormat"""

        return "^\\s*(?:$number|$durationFormat)\\s*$";
    }

    override fun getValue(): FieldValue {
        var text = getText();
        // Empty text counts as a zero duration instead of failing to parse.
        if (text.length == 0) {
            text = "00:00:00"
        }

        val result = HumanFormat.parseDuration(text, field.scale.toUInt());

        // A failed parse yields a null value. The ticks go as a Long, the number a 64-bit id
        // takes.
        if (result.first) {
            return FieldValue(field.id, result.second?.toLong());
        } else {
            return FieldValue(field.id, null);
        }
    }
}
