package com.garlevan.android.tikapp.views.fields

import android.text.InputType
import app.constants.ValueKey
import app.packet.Message
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: number, range, duration and size editors show a value, check what is typed and give back the value. */
@RunWith(RobolectricTestRunner::class)
class NumberEditorsTest : FieldViews() {

    @Test
    fun numbersInTheirRadixScaleAndLimits() {
        val hex = edit("""{"name": "id", "type": "number", "id": "u1", "radix": 16, "max": 300}""", Message().setField(ValueKey.KeyId(1), 10))
        assertEquals("a", hex.text)
        hex.type("ff")
        assertEquals(255, hex.listValue.int)
        hex.type("fg")
        assertEquals("Invalid value", hex.error)
        assertEquals(255, hex.listValue.int)
        // A bitrate takes the number keyboard (the text and number classes made the phone class).
        val bitrate = edit("""{"name": "b", "type": "bitrate", "id": "u3"}""") as TextField
        assertEquals(InputType.TYPE_CLASS_NUMBER, bitrate.editText.inputType and InputType.TYPE_MASK_CLASS)
        val limited = edit("""{"name": "n", "type": "number", "id": "u4", "min": 1, "max": 10}""")
        limited.type("11")
        assertEquals("The value must be between 1 and 10", limited.error)

        // A decimal shown divided by its scale takes a point (it used to throw).
        val dec = edit("""{"name": "d", "type": "decimal", "id": "u2", "scale": 10}""")
        dec.type("2.5")
        assertEquals(25, dec.listValue.int)

        // A big bitrate reports what is typed, not only what it was given (typed text was ignored).
        val rate = edit("""{"name": "r", "type": "bigbitrate", "id": "q3"}""", Message().setField(ValueKey.KeyLowerQ(3), 1000L))
        rate.type("5000")
        assertEquals(5000L, rate.listValue.long)
    }

    @Test
    fun rangesGiveTheirEnds() {
        // Each range is shown as its editor takes it ("a..b" and "a-b" were the other way round).
        val range = edit("""{"name": "r", "type": "integerrange", "id": "u1", "highid": "u2"}""",
            Message().setField(ValueKey.KeyId(1), 1).setField(ValueKey.KeyId(2), 3))
        assertEquals("1..3", range.text)
        range.type("1..9")
        assertEquals(1, range.listValue.int)
        assertEquals(9, range.listValue.getValue(ValueKey.KeyId(2)))
        // Only the upper end changes: still stored (a change of keyed values alone was dropped).
        range.type("1..5")
        assertEquals(5, range.listValue.getValue(ValueKey.KeyId(2)))

        val span = edit("""{"name": "s", "type": "numberrange", "id": "u3", "highid": "u4"}""",
            Message().setField(ValueKey.KeyId(3), 2).setField(ValueKey.KeyId(4), 4))
        assertEquals("2-4", span.text)
        span.type("3-7")
        assertEquals(3, span.listValue.int)
        assertEquals(7, span.listValue.getValue(ValueKey.KeyId(4)))
        span.type("3-x")
        assertEquals("Invalid value", span.error)
        // An end of 20 digits beyond a long is refused (reading it threw).
        val big = edit("""{"name": "b", "type": "bignumberrange", "id": "q6", "highid": "q7"}""")
        big.type("1-99999999999999999999")
        assertEquals("Invalid value", big.error)

        val list = edit("""{"name": "l", "type": "numberrangelist", "id": "U5"}""")
        list.type("1-3, 5")
        assertArrayEquals(intArrayOf(1, 3, 5, 5), list.listValue.intArray)
    }

    @Test
    fun durationsSizesAndOffsets() {
        val interval = edit("""{"name": "i", "type": "interval", "id": "u1", "max": 3600}""")
        interval.type("1d 02:00:00")
        assertEquals("The duration must be between 00:00:00 and 01:00:00", interval.error)
        interval.type("00:30:05")
        assertEquals(1805, interval.listValue.int)

        val ticks = edit("""{"name": "t", "type": "biginterval", "id": "q2", "scale": 10, "max": 600}""")
        ticks.type("55.5")
        assertEquals(555L, ticks.listValue.long)
        ticks.type("00:01:30")
        assertEquals("The duration must be between 00:00:00 and 00:01:00", ticks.error)

        val clock = edit("""{"name": "c", "type": "clocktime", "id": "u3"}""")
        clock.type("1:02:03")
        assertEquals(3723, clock.listValue.int)

        val size = edit("""{"name": "s", "type": "bigunit", "id": "q4"}""")
        size.type("10k")
        assertEquals(10000L, size.listValue.long)
        size.type("10x")
        assertEquals("Invalid value", size.error)

        // Half an hour west: the sign before the hours counts (it gave +1800).
        val zone = edit("""{"name": "z", "type": "timezone", "id": "u5"}""")
        zone.type("-00:30")
        assertEquals(-1800, zone.listValue.int)
    }

    @Test
    fun bigAndFixedPointNumbersTakeWhatIsTyped() {
        // A 20-digit number, past a long, gives no value (it threw).
        val big = edit("""{"name": "b", "type": "bignumber", "id": "q1"}""")
        big.type("99999999999999999999")
        assertNull(big.value.value)

        val fixed = edit("""{"name": "f", "type": "bigfixedpoint", "id": "q2", "scale": 100}""")
        // Number keys (the text and number classes made the phone class).
        assertEquals(InputType.TYPE_CLASS_NUMBER, (fixed as TextField).editText.inputType and InputType.TYPE_MASK_CLASS)
        // Kept exactly (binary floating point gave 28).
        fixed.type("0.29")
        assertEquals(29L, fixed.listValue.long)
        // A sign alone gives no value (it threw).
        fixed.type("-")
        assertNull(fixed.value.value)
        // Decimal, big decimal and netmask editors take number keys as well; a big decimal past a long gives no value.
        for (type in listOf("decimal", "bigdecimal", "netmask"))
            assertEquals(InputType.TYPE_CLASS_NUMBER, (edit("""{"name": "d", "type": "$type", "id": "q3"}""") as TextField).editText.inputType and InputType.TYPE_MASK_CLASS)
        val bigDecimal = edit("""{"name": "d", "type": "bigdecimal", "id": "q4"}""")
        bigDecimal.type("99999999999999999999")
        assertNull(bigDecimal.value.value)
    }
}
