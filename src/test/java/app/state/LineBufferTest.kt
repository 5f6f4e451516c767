/*
 * Checks that LineBuffer leaves 1000 lines alone, but once there is one more, trimIfNeeded drops
 * the oldest 500 and shifts the remaining indexes down.
 */
package app.state

import org.junit.Assert.assertEquals
import org.junit.Test

class LineBufferTest {
    @Test fun aBufferPastItsLimitDropsItsOldestLines() {
        val buf = LineBuffer(80)
        for (i in 0 until 1000) {
            buf.addLine()
            buf.setLineText(i, "line $i")
        }
        buf.trimIfNeeded(0)
        assertEquals(1000, buf.visibleCount)
        buf.addLine()
        buf.setLineText(1000, "line 1000")
        buf.trimIfNeeded(0)
        assertEquals(501, buf.visibleCount)
        assertEquals("line 500", buf.getLineText(0))
        assertEquals("line 1000", buf.getLineText(500))
        assertEquals("", buf.getLineText(501))
    }
}
