/*
 * Checks DnsMessage parsing and writing on DNS wire bytes built by hand. It covers compressed
 * names, answers of several types, round trips through toBytes, the response code of an empty
 * reply, and refusal of input that is truncated or loops.
 */
package dns

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DnsMessageTest {
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test fun aResponseWithCompressedNamesGivesItsFirstAnswer() {
        // id 0x1234, response, 1 question, 2 answers: a CNAME whose data points back into the
        // question name, then its A record, each owner name a pointer to offset 12
        val msg = bytes(0x12, 0x34, 0x81, 0x80, 0, 1, 0, 2, 0, 0, 0, 0,
            3, 'w'.code, 'w'.code, 'w'.code, 4, 'j'.code, 'o'.code, 'b'.code, 's'.code, 4, 't'.code, 'e'.code, 's'.code, 't'.code, 0,
            0, 1, 0, 1,
            0xC0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, 2, 0xC0, 16,
            0xC0, 16, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1)
        // The parse must succeed with 100 zero bytes appended, so data after the last counted
        // record is ignored.
        val parsed = DnsMessage.PARSER.parse(msg + ByteArray(100))
        assertEquals(0x1234, parsed.id)
        assertEquals("www.jobs.test", parsed.questions.single().name)
        val first = parsed.firstAnswer()!!
        assertEquals(5, first.type())
        // The CNAME data is the pointer 0xC0 16. Offset 12 holds the length 3 and "www", so offset
        // 16 starts the "jobs" label and the name reads jobs.test.
        assertEquals("jobs.test", first.value())
        assertEquals("jobs.test", parsed.answers[1].name)
        assertEquals("127.0.0.1", parsed.answers[1].value())
    }

    @Test fun writtenMessagesReadBackAndAMissingNameHasNoAnswer() {
        val q = listOf(DnsMessage.Question("a.jobs.test", 28))
        val answers = listOf(DnsAnswer("a.jobs.test", DnsAnswer.AAAA, "::1"), DnsAnswer("a.jobs.test", DnsAnswer.CNAME, "b.jobs.test"))
        val back = DnsMessage.PARSER.parse(DnsMessage(7, 0x8180, q, answers).toBytes())
        // The AAAA value written as ::1 reads back in its full eight-group form.
        assertEquals(listOf("0:0:0:0:0:0:0:1", "b.jobs.test"), back.answers.map { it.value() })
        assertEquals(28, back.questions.single().type)
        // Flags 0x8183 carry 3 in their low four bits, the DNS name-error code, and the reply has
        // no answers.
        val missing = DnsMessage.PARSER.parse(DnsMessage(7, 0x8183, q, emptyList()).toBytes())
        assertEquals(3, missing.rcode())
        assertNull(missing.firstAnswer())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aMessageCutShortIsRefused() {
        // The header announces one question and one answer, but the bytes stop one character into
        // a three-byte label.
        DnsMessage.PARSER.parse(bytes(0x12, 0x34, 0x81, 0x80, 0, 1, 0, 1, 0, 0, 0, 0, 3, 'w'.code))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aPointerLoopIsRefused() {
        // The question name at offset 12 is a pointer back to offset 12, so following it would
        // never end.
        DnsMessage.PARSER.parse(bytes(0, 1, 0x81, 0x80, 0, 1, 0, 0, 0, 0, 0, 0, 0xC0, 12, 0, 1, 0, 1))
    }
}
