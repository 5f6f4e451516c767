/*
 * Converts between raw numbers and readable text: tick counts to [Nd ]hh:mm:ss.f durations, byte
 * counts to SI or binary size strings, and decimal or clock-style text back into scaled integers.
 * Durations and decimals share one scale, ticks per second. parseDuration therefore defers to
 * parseScaled both for a plain decimal input and for the seconds part of a clock input. Byte sizes
 * are formatted with the locale from ActivityUtils.instance.currentLocale().
 */
package net

import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import util.ActivityUtils

abstract class HumanFormat private constructor() {
    companion object {
        /**
         * Format a duration in ticks as [Nd ]hh:mm:ss.f, where 'resolution' is the
         * number of ticks per second
         */
        fun formatDuration(valueInTicks: ULong, resolution: ULong): String {
            var value = valueInTicks

            var fraction: ULong = 0u
            // With a resolution of 0 or 1 the value is taken as whole seconds and no fraction is
            // printed.
            if (resolution > 1u) {
                fraction = value % resolution
                value /= resolution
            }

            var days: ULong = 0u
            // e.g. 90061 seconds gives 1 day and a remainder of 3661, printed as "1d 01:01:01".
            if (value >= 86400u) {
                days = value / 86400u
                value %= 86400u
            }

            val hours = value / 3600u
            value %= 3600u

            val minutes = value / 60u
            value %= 60u

            val seconds = value

            var hhmmss: String =
                String.format("%02d:%02d:%02d", hours.toLong(), minutes.toLong(), seconds.toLong())
            if (days > 0u) {
                hhmmss = days.toString() + "d " + hhmmss
            }

            // A zero fraction is dropped entirely, so at resolution 10, 15 ticks print
            // "00:00:01.5" but 10 ticks print "00:00:01".
            return if (fraction == 0uL) hhmmss else hhmmss + formatFraction(
                fraction,
                resolution
            )
        }

        fun formatFraction(fraction: ULong, fsize: ULong): String {
            // The digit count is log10 of fsize, so fsize 1000 pads to three digits and fraction 5
            // prints as ".005".
            val len: Int = log10(fsize.toDouble()).toInt()
            val v = fraction % fsize
            return String.format(".%0" + len + "d", v.toLong())
        }

        /**
         * Format bytes as SI (powers of 10) or binary (powers of 2) according to si
         */
        fun formatIntBytes(valb: Int, si: Boolean): String {
            // toUInt keeps the bits, so a negative Int such as -1 is formatted as 4294967295.
            val value = valb.toUInt()

            if (value < (if (si) 1000u else 1024u)) return value.toString() + " B"
            // exp is the whole power of the base that fits the value, and it is at least 1 because
            // smaller values returned above; e.g. 1536 in binary gives exp 1, prefix "Ki" and "1.5
            // KiB".
            val exp = (ln(value.toDouble()) / ln((if (si) 1000u else 1024u).toDouble())).toInt()
            // Index exp - 1 maps exp 1 to k or K, and only binary units get the "i" suffix.
            val pre =
                (if (si) "kMGTPE" else "KMGTPE").get(
                    exp - 1
                ) + (if (si) "" else "i")
            return String.format(
                ActivityUtils.instance.currentLocale(),
                "%.1f %sB",
                value.toDouble() / (if (si) 1000u else 1024u).toDouble().pow(exp),
                pre
            )
        }

        /**
         * Format bytes as SI (powers of 10) or binary (powers of 2) according to si
         */
        fun formatLongBytes(value: ULong, si: Boolean): String {
            if (value < (if (si) 1000u else 1024u)) return value.toString() + " B"
            // Same scaling as formatIntBytes but over the ULong range; e.g. 2500000 with si gives
            // exp 2 and "2.5 MB".
            val exp =
                ((ln(value.toDouble())) / ln((if (si) 1000u else 1024u).toDouble())).toInt()
            val pre =
                (if (si) "kMGTPE" else "KMGTPE").get(
                    exp - 1
                ) + (if (si) "" else "i")
            return String.format(
                ActivityUtils.instance.currentLocale(),
                "%.1f %sB",
                value.toDouble() / (if (si) 1000u else 1024u).toDouble().pow(exp),
                pre
            )
        }

        /** parse a decimal number as an integer scaled by 'multiplier' */
        fun parseScaled(text: String, multiplier: UInt): Long? {
            // Only the first two dot-separated parts are read, and "3." parses as 3 * multiplier.
            // A fractional part longer than log10(multiplier) digits yields null, and so does a
            // negative result.
            val parts = text.split('.')
            val main: Long? = parts[0].toLongOrNull()
            if (main != null) {
                var sub: Long = 0
                if (parts.size > 1) {
                    // maxdigits is the digit count of multiplier minus one, e.g. 3 for 1000, and
                    // the fraction is right-padded to it, so "1.5" with 1000 gives sub 500 and a
                    // result of 1500.
                    val maxdigits = multiplier.toString().length - 1
                    if (parts[1].length > maxdigits) return null

                    val mystr =
                        parts[1] + "0".repeat(maxdigits - parts[1].length)

                    sub = mystr.toLongOrNull() ?: return null
                }

                // e.g. "2.25" with multiplier 100 gives 2 * 100 + 25 = 225.
                val ordinal = ((main * multiplier.toLong()) + sub)
                if (ordinal >= 0) {
                    return ordinal
                }
            }

            return null
        }

        /** parse a string as a fractional period, either in dd hh:mm:ss.f format or hh:mm:ss.f format */
        fun parseDuration(str: String, resolution: UInt): Pair<Boolean, ULong?> {
            // A plain decimal number of seconds is tried first; e.g. "1.5" at resolution 10
            // returns true to 15.
            val wholesecs = parseScaled(str, resolution)
            if (wholesecs != null) {
                return true to wholesecs.toULong()
            } else {
                // parse a duration dd hh:mm:ss.f or hh:mm:ss.f
                val dayPattern =
                    Regex("^\\s*(\\d+)[dD]\\s+(\\d+):(\\d+):(.+)$")

                // Without a day prefix the clock form needs hh:mm: followed by any seconds text,
                // which parseScaled then checks.
                val timePattern = Regex("^\\s*(\\d+):(\\d+):(.+)$")

                var mymatch =
                    dayPattern.find(str)
                val d: String
                val h: String
                val m: String
                val secs: String
                if (mymatch != null) {
                    val destructured = mymatch.destructured
                    d = destructured.match.groupValues[1]
                    h = destructured.match.groupValues[2]
                    m = destructured.match.groupValues[3]
                    secs = destructured.match.groupValues[4]
                } else {
                    mymatch = timePattern.find(str)
                    if (mymatch != null) {
                        d = "0"  // default to 0 days
                        val destructured = mymatch.destructured
                        h = destructured.match.groupValues[1]
                        m = destructured.match.groupValues[2]
                        secs = destructured.match.groupValues[3]
                    } else {
                        return false to null
                    }
                }

                // Any part that fails to parse as a number falls through to the final false
                // result.
                val days = d.toLongOrNull()
                if (days != null) {
                    val hours = h.toLongOrNull()
                    if (hours != null) {
                        val minutes = m.toLongOrNull()
                        if (minutes != null) {
                            val secondsFrac =
                                parseScaled(secs, resolution)
                            if (secondsFrac != null) {
                                return if (secondsFrac < 0) {
                                    false to null
                                } else {
                                    // e.g. "1d 01:02:03.5" at resolution 10 gives ((24 + 1) * 60 +
                                    // 2) * 60 * 10 + 35 = 901235 ticks.
                                    true to (
                                        ((24 * days + hours) * 60 + minutes) * 60 * resolution.toLong() + secondsFrac
                                    ).toULong()
                                }
                            }
                        }
                    }
                }
            }

            return false to null
        }
    }
}
