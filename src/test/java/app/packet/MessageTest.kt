/*
 * Checks the Message wire format and field access. One round-trip test sets a field of every value
 * kind, serializes it with its frame, strips the frame markers and parses it again. The other
 * tests cover the login token field bytes, falling back to a parent message for missing fields,
 * the request path, framing on its own, the format of a nested message, and how a session key
 * carries either a result code or a parent. The keys declared at the top have distinct ids, so no
 * two fields overlap in one message.
 */
package app.packet

import app.constants.AuthKeys
import app.constants.ValueKey
import java.security.MessageDigest
import java.util.Vector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    /**
     * One key of each value kind, each with its own id, so that every field sits alone in the
     * message.
     */
    private val bool = ValueKey.KeyB(1)
    private val u32 = ValueKey.KeyId(2)
    private val u64 = ValueKey.KeyLowerQ(3)
    private val fixed = ValueKey.KeyLowerA(4)
    private val str = ValueKey.KeyLowerS(5)
    private val msg = ValueKey.KeyLowerM(6)
    private val raw = ValueKey.KeyLowerR(7)
    /**
     * The boolean array key is built from the ARRAY flag and id 8, since no named key type is used
     * for it.
     */
    private val bools = ValueKey.of(ValueKey.ARRAY or 8)
    private val ints = ValueKey.KeyUpperU(9)
    private val longs = ValueKey.KeyUpperQ(10)
    private val fixeds = ValueKey.KeyUpperA(11)
    private val strs = ValueKey.KeyUpperS(12)
    private val msgs = ValueKey.KeyUpperM(13)
    private val raws = ValueKey.KeyUpperR(14)

    @Test fun everyFieldKindSurvivesSerializeFrameAndParse() {
        // 300 bytes is more than a single length byte can count, so this raw field cannot use a
        // one-byte length.
        val big = ByteArray(300) { it.toByte() }
        // Gives the request path 20,3 and result code 77, which the parsed message has to report
        // again.
        val m = Message.createWithIds(intArrayOf(20, 3), 77, 2)
        m.setField(bool, true).setField(u32, 70000).setField(u64, 5000000000L)
            .setField(fixed, ByteArray(16) { 1 }).setField(str, "näme").setField(raw, big)
            .setField(msg, Message().setField(u32, 5))
            .setField(bools, booleanArrayOf(true, false)).setField(ints, intArrayOf(-1, 2))
            .setField(longs, longArrayOf(1L shl 40)).setField(fixeds, Vector(listOf(ByteArray(16) { 2 })))
            .setField(strs, arrayOf("a", "bc")).setField(msgs, arrayOf(Message().setField(str, "x")))
            .setField(raws, Vector(listOf(byteArrayOf(9, 8))))
        val framed = m.serialize()
        // Takes the frame markers off the serialized bytes and parses what is left as a message.
        val p = Message(Message.stripMarkers(framed, 2, false), false)

        assertEquals(m.sequence, p.sequence)
        assertEquals(77, p.resultCode)
        // The count value is checked against this fixed constant after parsing.
        assertEquals(0xFE0007, p.countValue)
        assertArrayEquals(intArrayOf(20, 3), p.intArray)
        assertTrue(p.getBooleanOr(bool, false))
        assertEquals(70000, p.getIntOr(u32, 0))
        assertEquals(5000000000L, p.getLongOr(u64, 0L))
        assertArrayEquals(ByteArray(16) { 1 }, p.getBytes(fixed, null))
        // A non-ASCII string checks that text survives encoding in both directions.
        assertEquals("näme", p.getStringOr(str, ""))
        assertArrayEquals(big, p.getBytes(raw, null))
        assertEquals(5, p.getChildOr(msg, null).getIntOr(u32, 0))
        assertArrayEquals(booleanArrayOf(true, false), p.findField(bools).getObject() as BooleanArray)
        assertArrayEquals(intArrayOf(-1, 2), p.getIntArrayOr(ints, null))
        assertArrayEquals(longArrayOf(1L shl 40), p.getLongArray(longs, null))
        assertArrayEquals(ByteArray(16) { 2 }, p.getVector(fixeds, null)[0] as ByteArray)
        assertArrayEquals(arrayOf("a", "bc"), p.getStringArray(strs, null))
        assertEquals("x", p.getMessages(msgs, null)[0].getStringOr(str, ""))
        assertArrayEquals(byteArrayOf(9, 8), p.getVector(raws, null)[0] as ByteArray)
    }

    @Test fun loginRequestCarriesTheHashOfPasswordAndChallenge() {
        // Bytes 0x80 and 0xFF are negative as Kotlin Bytes, so the hash input has to keep them
        // unchanged.
        val challenge = byteArrayOf(0x10, 0x7F, 0x80.toByte(), 0xFF.toByte())
        val body = Message.createAuthRequest(challenge, "admin", "secret").serializeBody(true, false)

        // The expected hash input is a zero byte, then the password bytes, then the challenge.
        val input = byteArrayOf(0) + "secret".toByteArray() + challenge
        // The token is a zero byte followed by the 32-byte SHA-256 digest, 33 bytes in all, so it
        // fits the one-byte length.
        val token = byteArrayOf(0) + MessageDigest.getInstance("SHA-256").digest(input)
        // RAW field, short form: tag (id | 0x30000000 | bit 24) little-endian, length, bytes
        val id = AuthKeys.TOKEN.id
        val field = byteArrayOf(id.toByte(), (id shr 8).toByte(), (id shr 16).toByte(), 0x31, token.size.toByte()) + token
        // The field is searched for anywhere in the body, so the test does not depend on the order
        // of fields.
        assertTrue(body.toList().windowed(field.size).any { it == field.toList() })
        // the KeyId(0x09000007) field: U32 id 7 in short form with the value 12
        assertTrue(body.toList().windowed(5).any { it == listOf<Byte>(7, 0, 0, 9, 12) })
    }

    @Test fun missingFieldsAreAbsentAndFallBackToTheParent() {
        val parent = Message().setField(str, "p")
        val m = Message().setField(u32, 1)
        assertFalse(m.hasField(str))
        // Once the parent is set, fields this message lacks are looked up in the parent.
        m.setParent(parent)
        assertTrue(m.hasField(str))
        assertEquals("p", m.getStringOr(str, ""))
        // a key of another kind than asked gives the default
        assertEquals(9, m.getIntOr(ValueKey.KeyLowerQ(2), 9))
    }

    @Test fun requestPathSetIsThePathRead() {
        val m = Message()
        m.setIntArray(intArrayOf(120, 3))
        assertArrayEquals(intArrayOf(120, 3), m.intArray)
    }

    @Test fun stripMarkersUndoesFrame() {
        // Every length has to round-trip byte for byte, and the assertion message names the length
        // that failed.
        for (n in intArrayOf(10, 253, 254, 600)) {
            val body = ByteArray(n) { (it % 251).toByte() }
            assertArrayEquals("$n bytes", body, Message.stripMarkers(Message.frame(body, false, 1), 2, false))
        }
    }

    @Test fun nestedMessageKeepsTheDefaultFormat() {
        val m = Message(Message().setField(msg, Message().setField(u32, 1)).serialize(), true)
        // A child message parsed from inside another gets format 1.
        assertEquals(1.toByte(), m.getChildOr(msg, null).format)
    }

    @Test fun sessionKeyCarriesResultCodeOrParent() {
        val reply = Message().setField(ValueKey.RESULT_CODE, 42)
        val req = Message()
        // A reply carrying RESULT_CODE gives a session key that sets the same result code, 42, on
        // the request.
        req.applySession(reply.toSession())
        assertEquals(42, req.resultCode)
        val parent = Message().setField(u32, 3)
        val reply2 = Message()
        reply2.setParent(parent)
        // A reply with no result code but with a parent still makes a valid key.
        val key = reply2.toSession()
        assertTrue(key.isValid())
        req.applySession(key)
        // That key brings in the parent's fields, with u32 = 3, and not a result code, so the
        // request keeps -1.
        assertEquals(-1, req.resultCode)
        assertEquals(3, req.getIntOr(u32, 0))
        assertFalse(MessageKey.invalid().isValid())
    }
}
