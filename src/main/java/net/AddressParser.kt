package net

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parsing and formatting of addresses, numbers and times as the router sends them. An IPv4
 * address in an Int has its first octet in the low byte (the order of the wire bytes); masks too.
 */
object AddressParser {
    private val DIGITS = Regex("\\d+")
    private val SIGNED = Regex("-?\\d+")
    private val MAC = Regex("[0-9a-fA-F]{1,2}([:-][0-9a-fA-F]{1,2}){5}")

    // --- numbers ---

    @JvmStatic fun isNumber(s: String): Boolean = SIGNED.matches(s)
    @JvmStatic fun isNumeric(s: String): Boolean = SIGNED.matches(s)
    @JvmStatic fun isDecimal(s: String): Boolean = SIGNED.matches(s)
    @JvmStatic fun isInteger(s: String, signed: Boolean): Boolean = (if (signed) SIGNED else DIGITS).matches(s)
    @JvmStatic fun parseValue(s: String): Int = s.trim().toInt()

    /** Maps v linearly from [inMin, inMax] onto [outMin, outMax]; the caller clamps. */
    @JvmStatic
    fun mapRange(v: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
        outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin)

    // --- IPv4 ---

    @JvmStatic
    fun isValidIp(s: String): Boolean {
        val parts = s.trim().split(".")
        return parts.size == 4 && parts.all { DIGITS.matches(it) && it.length <= 3 && it.toInt() <= 255 }
    }

    @JvmStatic
    fun parseIp(s: String): Int {
        if (!isValidIp(s)) return 0
        var ip = 0
        s.trim().split(".").forEachIndexed { i, p -> ip = ip or (p.toInt() shl (8 * i)) }
        return ip
    }

    @JvmStatic fun isIpv4(s: String): Boolean = isValidIp(s)
    @JvmStatic fun parseIpv4(s: String): Int = parseIp(s)
    /** One octet of an address, 0 to 255 (a host number in its network). */
    @JvmStatic fun isValidOctet(s: String): Boolean = DIGITS.matches(s) && s.length <= 3 && s.toInt() <= 255
    @JvmStatic fun parseOctet(s: String): Int = if (isValidOctet(s)) s.toInt() else 0

    @JvmStatic
    fun intToIp(ip: Int): String =
        "${ip and 0xFF}.${(ip shr 8) and 0xFF}.${(ip shr 16) and 0xFF}.${(ip ushr 24) and 0xFF}"

    @JvmStatic fun ipToString(ip: Int): String = intToIp(ip)

    /** "a" when both ends are the same address, else "a-b". */
    @JvmStatic
    fun rangeToString(from: Int, to: Int): String = if (from == to) intToIp(from) else intToIp(from) + "-" + intToIp(to)

    @JvmStatic
    fun maskFromPrefix(prefix: Int): Int = if (prefix <= 0) 0 else Integer.reverseBytes(-1 shl (32 - minOf(prefix, 32)))

    @JvmStatic fun prefixToNetmask(prefix: Int): Int = maskFromPrefix(prefix)
    @JvmStatic fun parseMask(prefix: String): Int = maskFromPrefix(prefix.trim().toInt())

    /** The prefix length of a mask, "" when the mask's bits are not contiguous. */
    @JvmStatic
    fun maskBits(mask: Int): String {
        val bits = Integer.bitCount(mask)
        return if (maskFromPrefix(bits) == mask) bits.toString() else ""
    }

    // --- IPv6 ---

    @JvmStatic
    fun ipv6ToHex(addr: ByteArray): String {
        if (addr.size != 16) return ""
        val groups = IntArray(8) { ((addr[2 * it].toInt() and 0xFF) shl 8) or (addr[2 * it + 1].toInt() and 0xFF) }
        // the longest run of two or more zero groups becomes "::"
        var best = -1
        var bestLen = 1
        var i = 0
        while (i < 8) {
            var j = i
            while (j < 8 && groups[j] == 0) j++
            if (j - i > bestLen) { best = i; bestLen = j - i }
            i = maxOf(j, i + 1)
        }
        if (best < 0) return groups.joinToString(":") { Integer.toHexString(it) }
        val head = groups.copyOfRange(0, best).joinToString(":") { Integer.toHexString(it) }
        val tail = groups.copyOfRange(best + bestLen, 8).joinToString(":") { Integer.toHexString(it) }
        return "$head::$tail"
    }

    /** 16 bytes for a valid IPv6 address (a dotted IPv4 tail only when allowV4), else an empty array. */
    @JvmStatic
    fun parseIpv6(s: String, allowV4: Boolean): ByteArray {
        val halves = s.trim().split("::")
        if (halves.size > 2) return ByteArray(0)
        val words = ArrayList<Int>()
        val counts = IntArray(2)
        for ((h, half) in halves.withIndex()) {
            if (half.isEmpty()) continue
            val parts = half.split(":")
            for ((k, p) in parts.withIndex()) {
                if (allowV4 && k == parts.size - 1 && h == halves.size - 1 && isValidIp(p)) {
                    val v4 = parseIp(p)
                    words.add(((v4 and 0xFF) shl 8) or ((v4 shr 8) and 0xFF))
                    words.add((((v4 shr 16) and 0xFF) shl 8) or ((v4 ushr 24) and 0xFF))
                    counts[h] += 2
                    continue
                }
                if (p.isEmpty() || p.length > 4) return ByteArray(0)
                words.add(p.toIntOrNull(16) ?: return ByteArray(0))
                counts[h]++
            }
        }
        val missing = 8 - words.size
        if (missing < 0 || (halves.size == 1 && missing != 0) || (halves.size == 2 && missing < 1)) return ByteArray(0)
        repeat(missing) { words.add(counts[0], 0) }
        val out = ByteArray(16)
        for (w in 0 until 8) {
            out[2 * w] = (words[w] shr 8).toByte()
            out[2 * w + 1] = words[w].toByte()
        }
        return out
    }

    // --- MAC ---

    @JvmStatic fun isMac(s: String): Boolean = MAC.matches(s.trim())

    @JvmStatic
    fun parseMac(s: String): ByteArray =
        if (!isMac(s)) ByteArray(0) else s.trim().split(':', '-').map { it.toInt(16).toByte() }.toByteArray()

    /** "AA:BB:..." with separator (":" when null). */
    @JvmStatic
    @JvmOverloads
    fun macBytesToHex(mac: ByteArray?, separator: String? = null): String =
        mac?.joinToString(separator ?: ":") { String.format("%02X", it.toInt() and 0xFF) } ?: ""

    @JvmStatic fun formatMac(mac: ByteArray?): String = macBytesToHex(mac)

    /** The MAC alone when the mask adds nothing (equal to the address or all ones), else "mac/mask". */
    @JvmStatic
    fun macWithMask(mac: ByteArray, mask: ByteArray): String =
        if (mask.contentEquals(mac) || mask.all { it == (-1).toByte() }) macBytesToHex(mac)
        else macBytesToHex(mac) + "/" + macBytesToHex(mask)

    // --- sizes, rates, times ---

    @JvmStatic fun humanBytes(bytes: Long, si: Boolean): String = HumanFormat.formatLongBytes(bytes.toULong(), si)
    @JvmStatic fun formatBytes(bytes: Long, si: Boolean): String = humanBytes(bytes, si)

    /** A rate in bits per second: "950 bps", "1.5 kbps", "12.0 Mbps" (powers of 1000 when si, else 1024). */
    @JvmStatic
    fun byteRate(bitsPerSecond: Long, si: Boolean): String {
        val base = if (si) 1000.0 else 1024.0
        val units = arrayOf("bps", "kbps", "Mbps", "Gbps", "Tbps")
        var v = bitsPerSecond.toDouble()
        if (v < base) return "$bitsPerSecond bps"
        var u = 0
        while (v >= base && u < units.size - 1) { v /= base; u++ }
        return String.format(Locale.ROOT, "%.1f %s", v, units[u])
    }

    /** Seconds as "hh:mm:ss". */
    @JvmStatic
    fun clockToString(seconds: Int): String =
        String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    /** Seconds as "[Nd ]hh:mm:ss", the form parseTime reads. */
    @JvmStatic
    fun timeToString(seconds: Int): String {
        val days = seconds / 86400
        return (if (days > 0) "${days}d " else "") + clockToString(seconds % 86400)
    }

    /** "[Nd ]h:m:s" (fewer parts count from seconds up) as seconds; 0 when unreadable. */
    @JvmStatic
    fun parseTime(s: String): Int {
        var text = s.trim()
        var days = 0
        val d = text.indexOf('d')
        if (d >= 0) {
            days = text.substring(0, d).trim().toIntOrNull() ?: return 0
            text = text.substring(d + 1).trim()
        }
        var secs = 0
        if (text.isNotEmpty()) {
            for (p in text.split(":")) secs = secs * 60 + (p.trim().toIntOrNull() ?: return 0)
        }
        return days * 86400 + secs
    }

    /** Seconds since 1970 as local date (and time); "" for -1, which means no date. */
    @JvmStatic
    fun dateToString(seconds: Long, withTime: Boolean): String {
        if (seconds == -1L) return ""
        val format = if (withTime) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
        return SimpleDateFormat(format, Locale.ROOT).format(Date(seconds * 1000))
    }

    // --- text and bytes ---

    @JvmStatic
    fun formatName(name: String): String = name.replaceFirstChar { it.titlecase(Locale.getDefault()) }

    @JvmStatic fun join(parts: List<*>, separator: String): String = parts.joinToString(separator)

    /** Bytes to chars one to one. */
    @JvmStatic fun encode(bytes: ByteArray): String = String(bytes, Charsets.ISO_8859_1)

    /** Hex text ("00a1ff") to bytes. */
    @JvmStatic
    fun decode(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    @JvmStatic fun concat(a: ByteArray, b: ByteArray): ByteArray = a + b
}
