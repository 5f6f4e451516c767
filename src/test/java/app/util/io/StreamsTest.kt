/*
 * Checks the stream copy and read-all extensions on 20000 bytes, more than one 4096-byte buffer
 * holds, so several reads are needed.
 */
package app.util.io

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class StreamsTest {
    @Test fun copiesAStreamAcrossSeveralBuffers() {
        val data = ByteArray(20000) { (it * 7).toByte() }
        val out = ByteArrayOutputStream()
        // The copy returns the byte count; 20000 bytes through a 4096-byte buffer take four full
        // reads and one of 3616.
        assertEquals(20000L, ByteArrayInputStream(data).copyTo(out, 4096))
        assertArrayEquals(data, out.toByteArray())
        assertArrayEquals(data, ByteArrayInputStream(data).readBytes())
    }
}
