package app.format

import app.constants.AttributeKey
import app.constants.ValueKey
import app.form.FormField
import app.packet.Message
import com.garlevan.android.tikapp.services.ConnectionService
import config.ConfigBuilder.ConfigReader
import connection.Connection
import json.JsonMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J11: message values as display text, through FormField.formatValue as the app shows them. */
@RunWith(RobolectricTestRunner::class)
class MessageValueFormatterTest {
    private fun field(json: String): FormField = ConfigReader.parseField(JsonMap.parse(json))
    private fun msg(vararg values: Pair<String, Any>) = Message().apply {
        for ((id, v) in values) setField(ConfigReader.parseAttributeId(id), v)
    }
    private fun show(json: String, vararg values: Pair<String, Any>) = field(json).formatValue(msg(*values))

    @Test fun addresses() {
        val ip = """{"type": "ipaddr", "id": "u1", "opt": 1}"""
        assertEquals("192.168.0.1", show(ip, "u1" to 0x0100A8C0))
        assertEquals("", show(ip, "u1" to 0))
        val net = """{"type": "network", "id": "u1", "maskid": "u2"}"""
        assertEquals("192.168.0.1/24", show(net, "u1" to 0x0100A8C0, "u2" to 0x00FFFFFF))
        assertEquals("192.168.0.1", show(net, "u1" to 0x0100A8C0))
        val mapped = ByteArray(16).also { it[10] = -1; it[11] = -1; it[12] = -64; it[13] = -88; it[15] = 1 }
        assertEquals("192.168.0.1", MessageValueFormatter.ipBytesToString(mapped, true))
        // Too short for an IPv4-mapped address: read as IPv6 (which needs 16 bytes), not past the end.
        assertEquals("", MessageValueFormatter.ipBytesToString(mapped.copyOf(12), true))
    }

    @Test fun macs() {
        val mac = byteArrayOf(0, 26, -1, 1, 2, 3)
        assertEquals("00:1A:FF:01:02:03", show("""{"type": "macaddr", "id": "r1"}""", "r1" to mac))
        val net = """{"type": "macnetwork", "id": "r1", "maskid": "r2"}"""
        assertEquals("00:1A:FF:01:02:03", show(net, "r1" to mac, "r2" to ByteArray(6) { -1 }))
        assertEquals("00:1A:FF:01:02:03/FF:FF:FF:00:00:00", show(net, "r1" to mac, "r2" to byteArrayOf(-1, -1, -1, 0, 0, 0)))
    }

    @Test fun ranges() {
        val range = """{"type": "numberrange", "id": "u1", "highid": "u2"}"""
        assertEquals("5-9", show(range, "u1" to 5, "u2" to 9))
        assertEquals("5..9", show("""{"type": "integerrange", "id": "u1", "highid": "u2"}""", "u1" to 5, "u2" to 9))
        assertEquals("5", show(range, "u1" to 5))
        // An odd count leaves the last value alone.
        assertEquals("1-4, 7", show("""{"type": "multinumberrange", "id": "U1"}""", "U1" to intArrayOf(1, 4, 7)))
    }

    @Test fun flags() {
        val names = """"c": [{"type": "number", "values": {"map": {"0": "running", "5": "slave"}}}]"""
        assertEquals("running\nslave", show("""{"type": "multibits", "id": "u1", $names}""", "u1" to 0x21))
        // Names under sparse keys: bit 5 set, bit 0 forced off.
        assertEquals("!running, slave",
            show("""{"type": "multitristate", "id": "u1", "maskid": "u2", $names}""", "u1" to 0x20, "u2" to 1))
        val bits = (0..31).joinToString(",", "[", "]") { "\"b$it\"" }
        assertEquals("b0, b31", show("""{"type": "set", "id": "u1", "values": {"map": $bits}}""", "u1" to (1 or Int.MIN_VALUE)))
        assertEquals("second", show("""{"type": "set", "id": "u1", "values": {"type": "slotenum", "map": ["first", "second"]}}""", "u1" to 1))
    }

    @Test fun enumNames() {
        val enm = """{"type": "enm", "id": "u1", "values": {"map": ["ether", "vlan"]}}"""
        assertEquals("vlan", show(enm, "u1" to 1))
        assertEquals("", show(enm))
        assertEquals("none", show(enm.replace("}}", "}, \"opt\": 1}")))
        assertEquals("<unknown>", show(enm, "u1" to 5))
    }

    @Test fun sizesAndRates() {
        assertEquals("1.0 MiB", show("""{"type": "kbytes", "id": "u1"}""", "u1" to 1024))
        assertEquals("3M", show("""{"type": "unit", "id": "u1"}""", "u1" to 3000000))
        assertEquals("3001k", show("""{"type": "unit", "id": "u1"}""", "u1" to 3001000))
        assertEquals("1500k", show("""{"type": "bigunit", "id": "q1"}""", "q1" to 1500000L))
        assertEquals("12.0 kbps", show("""{"type": "bigbitchangerate", "id": "q1"}""", "q1" to 1500L))
    }

    @Test fun durationsAndDates() {
        assertEquals("00:01:30", show("""{"type": "interval", "id": "u1", "scale": 1000}""", "u1" to 90000))
        assertEquals("1d 01:01:01.5", show("""{"type": "biginterval", "id": "q1", "scale": 10}""", "q1" to 900615L))
        val date = """{"type": "dateandtime", "id": "u1"}"""
        assertEquals("Jan/01/1971 00:00:00", show(date, "u1" to 86400 * 365))
        assertEquals("", show(date))
    }

    // Values read against the connection: the uptime, the name stores.
    @Test fun connectionValues() {
        ConnectionService.setConnection(Connection())
        try {
            // -1 means never, whatever the scale.
            assertEquals("", show("""{"type": "age", "id": "u1", "scale": 100}""", "u1" to -1))
            val sub = Message().setField(AttributeKey.IPV4, 0x0100A8C0).setField(AttributeKey.PREFIX_LENGTH, 24)
            assertEquals("192.168.0.1/24", show("""{"type": "addr", "id": "m1", "allow": "4/"}""", "m1" to sub))
        } finally {
            ConnectionService.setConnection(null)
        }
    }

    @Test fun utcOffsets() {
        val tz = """{"type": "timezone", "id": "u1"}"""
        assertEquals("+05:30", show(tz, "u1" to 19800))
        assertEquals("-02:00", show(tz, "u1" to -7200))
        assertEquals("-00:30", show(tz, "u1" to -1800))
    }

    // The functions that showed "TODO" text or returned "".
    @Test fun composites() {
        val element = Message().setField(ValueKey.KeyLowerS(1), "a")
        val list = """{"type": "multi", "id": "M2", "c": [{"type": "string", "id": "s1"}]}"""
        assertEquals("a\nb", show(list, "M2" to arrayOf(element, Message().setField(ValueKey.KeyLowerS(1), "b"))))
        val union = """{"type": "union", "c": [{"type": "ipaddr", "id": "u1"}, {"type": "string", "id": "s2"}]}"""
        assertEquals("x", show(union, "s2" to "x"))
        val two = """"c": [{"name": "rx", "type": "string", "id": "s1"}, {"name": "tx", "type": "string", "id": "s2"}]"""
        assertEquals("rx: 1\ntx: 2", show("""{"type": "status", $two}""", "s1" to "1", "s2" to "2"))
        assertEquals("1 / 2", show("""{"type": "tag", $two}""", "s1" to "1", "s2" to "2"))
        val type = field("""{"type": "objtype", "model": {"title": "Bridge"}}""")
        assertEquals("Bridge", type.formatValue(Message()))
        assertEquals("50% (Min: 10%, Max: 90%)",
            show("""{"type": "X_resourceview", "id": "u1", "minid": "u2", "maxid": "u3"}""", "u1" to 50, "u2" to 10, "u3" to 90))
    }
}
