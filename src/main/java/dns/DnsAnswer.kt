package dns

import java.io.ByteArrayOutputStream
import java.net.InetAddress

/**
 * One resource record of a DNS answer (RFC 1035 §4.1.3): owner name, type, class, TTL and the
 * record data, held as text (an address for A/AAAA, a name for CNAME/NS/PTR, hex otherwise).
 */
class DnsAnswer(
    val name: String,
    private val type: Int,
    private val value: String,
    val ttl: Long = 60,
    val cls: Int = 1,
) {
    fun type(): Int = type

    fun value(): String = value

    /** The record data in wire form. */
    fun rdata(): ByteArray = when (type) {
        A, AAAA -> InetAddress.getByName(value).address
        CNAME, NS, PTR -> ByteArrayOutputStream().also { out ->
            for (label in value.split('.').filter { it.isNotEmpty() }) {
                out.write(label.length)
                out.write(label.toByteArray(Charsets.ISO_8859_1))
            }
            out.write(0)
        }.toByteArray()
        else -> ByteArray(value.length / 2) { value.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }

    override fun toString(): String = "$name $type $value"

    companion object {
        const val A = 1
        const val NS = 2
        const val CNAME = 5
        const val PTR = 12
        const val AAAA = 28
    }
}
