/*
 * Checks HumanFormat's duration and byte-size text in both directions, and how parseScaled turns
 * decimal text into integers scaled by a multiplier.
 */
package net

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HumanFormatTest {
    @Test fun durationsAndSizesParseAndFormat() {
        // The US locale fixes the decimal separator as a point for the expected strings.
        Locale.setDefault(Locale.US)
        // With multiplier 10, 900615 is 90061.5 s: 86400 s make 1d, and the remaining 3661.5 s
        // give 01:01:01.5.
        assertEquals("1d 01:01:01.5", HumanFormat.formatDuration(900615u, 10u))
        assertEquals(true to 900615uL, HumanFormat.parseDuration("1d 01:01:01.5", 10u))
        assertEquals(true to 930uL, HumanFormat.parseDuration("93", 10u))
        assertEquals(false to null, HumanFormat.parseDuration("1:x:3", 10u))
        assertEquals("1.5 KiB", HumanFormat.formatLongBytes(1536u, false))
        assertEquals("2.0 MB", HumanFormat.formatIntBytes(2000000, true))
        assertEquals("999 B", HumanFormat.formatIntBytes(999, true))
    }

    @Test fun fractionsScaleByTheMultipliersDigits() {
        assertEquals(15L, HumanFormat.parseScaled("1.5", 10u))
        assertEquals(1005L, HumanFormat.parseScaled("1.005", 1000u))
        // "1.55" has two fraction digits but multiplier 10 allows one, and multiplier 1 allows
        // none, so both give null.
        assertNull(HumanFormat.parseScaled("1.55", 10u))
        assertNull(HumanFormat.parseScaled("1.5", 1u))
        assertEquals(true to 15uL, HumanFormat.parseDuration("00:00:01.5", 10u))
    }
}
