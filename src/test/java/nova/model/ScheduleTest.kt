/*
 * Checks that Schedule and DeviceInfo read their fields from a Message that went through a
 * serialize round trip, and how Schedule keeps each day's times as sorted start/end pairs.
 */
package nova.model

import app.constants.Nova
import app.constants.NovaKc
import app.constants.ValueKey
import app.packet.Message
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Test fun rangesLoadMergeCutAndLeaveGaps() {
        val m = Message().setField(ValueKey.RESULT_CODE, 7).setField(Nova.STD_NAME, "kids")
            .setField(Nova.STD_ENABLED, true).setField(NovaKc.PAUSE_TILL, 600)
            .setField(NovaKc.TIME_MON, intArrayOf(36000, 39600, 3600, 7200))
            .setField(NovaKc.TIME_TUE, intArrayOf(100, 200, 300))
        // The serialize round trip makes Schedule read the fields as they would come from the
        // wire.
        val s = Message(m.serialize()).let { Schedule(it) }
        assertEquals(7, s.getId())
        assertEquals("kids", s.getName())
        assertTrue(s.isEnabled())
        assertEquals(600, s.getPauseTill())
        // Monday was given the pair 36000–39600 before 3600–7200, and it comes back sorted by
        // start.
        assertArrayEquals(intArrayOf(3600, 7200, 36000, 39600), s.getTimes(1))
        // With an odd count of 3, the last start 300 gets an end equal to itself.
        assertArrayEquals(intArrayOf(100, 200, 300, 300), s.getTimes(2))
        assertArrayEquals(intArrayOf(), s.getTimes(3))

        // 7000–36500 overlaps both 3600–7200 and 36000–39600, so all three merge into 3600–39600.
        s.addTimeRange(1, 7000, 36500)
        assertArrayEquals(intArrayOf(3600, 39600), s.getTimes(1))
        s.removeTimeRange(1, 10000, 20000)
        assertArrayEquals(intArrayOf(3600, 10000, 20000, 39600), s.getTimes(1))
        // Bounded times add 0 and 86400, the number of seconds in a day, around the day's ranges.
        assertEquals(listOf(0, 3600, 10000, 20000, 39600, 86400), s.getBoundedTimes(1))
    }

    @Test fun deviceLoadsNameAndMac() {
        val m = Message().setField(Nova.STD_NAME, "phone")
            .setField(NovaKc.MAC, byteArrayOf(0, 0x0C, 0x42, 1, 2, 0xAB.toByte()))
        // Each MAC byte is shown as two uppercase hex digits, with colons between the bytes.
        assertEquals("00:0C:42:01:02:AB", DeviceInfo(Message(m.serialize())).macString)
    }
}
