package dns

import java.io.ByteArrayOutputStream
import java.net.InetAddress

/**
 * A DNS message as RFC 1035 §4 lays it out: the 12-byte header, the questions and the answer
 * records (authority and additional records are skipped when parsing and not written).
 * PARSER reads the wire form, following compressed names; toBytes writes it without compression.
 */
class DnsMessage(
    val id: Int,
    val flags: Int,
    val questions: List<Question>,
    val answers: List<DnsAnswer>,
) {
    class Question(val name: String, val type: Int, val cls: Int = 1)

    /** The first answer record, or null when the response has none (e.g. the name does not exist). */
    fun firstAnswer(): DnsAnswer? = answers.firstOrNull()

    /** The response code: the low 4 bits of the flags (0 no error, 3 name error). */
    fun rcode(): Int = flags and 0xF

    fun toBytes(): ByteArray {
        val out = ByteArrayOutputStream()
        for (v in intArrayOf(id, flags, questions.size, answers.size, 0, 0)) writeShort(out, v)
        for (q in questions) {
            writeName(out, q.name)
            writeShort(out, q.type)
            writeShort(out, q.cls)
        }
        for (a in answers) {
            writeName(out, a.name)
            writeShort(out, a.type())
            writeShort(out, a.cls)
            writeShort(out, (a.ttl ushr 16).toInt())
            writeShort(out, a.ttl.toInt())
            val data = a.rdata()
            writeShort(out, data.size)
            out.write(data)
        }
        return out.toByteArray()
    }

    class Parser {
        /** Parses a message; throws IllegalArgumentException when it is cut short or malformed. */
        fun parse(bytes: ByteArray): DnsMessage {
            val r = Reader(bytes)
            val id = r.short()
            val flags = r.short()
            val qd = r.short()
            val an = r.short()
            r.short() // NSCOUNT
            r.short() // ARCOUNT
            val questions = List(qd) { Question(r.name(), r.short(), r.short()) }
            val answers = List(an) {
                val name = r.name()
                val type = r.short()
                val cls = r.short()
                val ttl = (r.short().toLong() shl 16) or r.short().toLong()
                val len = r.short()
                val start = r.pos
                val value = when (type) {
                    DnsAnswer.A -> InetAddress.getByAddress(r.bytes(4)).hostAddress!!
                    DnsAnswer.AAAA -> InetAddress.getByAddress(r.bytes(16)).hostAddress!!
                    DnsAnswer.CNAME, DnsAnswer.NS, DnsAnswer.PTR -> r.name()
                    else -> r.bytes(len).joinToString("") { "%02x".format(it) }
                }
                r.pos = start + len
                DnsAnswer(name, type, value, ttl, cls)
            }
            return DnsMessage(id, flags, questions, answers)
        }
    }

    private class Reader(val b: ByteArray) {
        var pos = 0

        fun byte(): Int {
            if (pos >= b.size) throw IllegalArgumentException("DNS message cut short at $pos")
            return b[pos++].toInt() and 0xFF
        }

        fun short(): Int = (byte() shl 8) or byte()

        fun bytes(n: Int): ByteArray = ByteArray(n) { byte().toByte() }

        /** A name of labels; a pointer (top bits 11) continues at an earlier offset (§4.1.4). */
        fun name(): String {
            val labels = ArrayList<String>()
            var end = -1 // where reading resumes after the name: just past its first pointer
            var jumps = 0
            while (true) {
                val len = byte()
                if (len == 0) break
                if (len and 0xC0 == 0xC0) {
                    val target = ((len and 0x3F) shl 8) or byte()
                    if (end < 0) end = pos
                    if (++jumps > 32 || target >= b.size) throw IllegalArgumentException("bad name pointer")
                    pos = target
                } else {
                    labels.add(String(bytes(len), Charsets.ISO_8859_1))
                }
            }
            if (end >= 0) pos = end
            return labels.joinToString(".")
        }
    }

    companion object {
        @JvmField
        val PARSER = Parser()
    }
}

private fun writeShort(out: ByteArrayOutputStream, v: Int) {
    out.write((v ushr 8) and 0xFF)
    out.write(v and 0xFF)
}

private fun writeName(out: ByteArrayOutputStream, name: String) {
    for (label in name.split('.').filter { it.isNotEmpty() }) {
        val bytes = label.toByteArray(Charsets.ISO_8859_1)
        require(bytes.size in 1..63) { "label too long: $label" }
        out.write(bytes.size)
        out.write(bytes)
    }
    out.write(0)
}
