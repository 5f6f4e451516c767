/*
 * Types text into address editors built from JSON field descriptions by the FieldViews base, then
 * checks the value message each one builds or the error text it sets. IPv4 addresses are ints with
 * the first octet in the low byte, and extra parts such as a mask, port or route distinguisher
 * come back under further keys of the same value.
 */
package com.garlevan.android.tikapp.views.fields

import app.constants.AttributeKey
import app.constants.ValueKey
import app.packet.Message
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: address editors (IP, prefix, network, MAC) check what is typed and give back the address. */
@RunWith(RobolectricTestRunner::class)
class AddressEditorsTest : FieldViews() {
    private val ip = 0x0101A8C0 // 192.168.1.1, first octet in the low byte

    @Test
    fun addressWithPrefixAndRouteDistinguisher() {
        val addr = edit("""{"name": "a", "type": "addr", "id": "m1", "allow": "4/R"}""")
        // Cut at the nearest separator: '&' before '/' (the cut at '/' first refused the address).
        addr.type("192.168.1.1&65000:1/24")
        // The result message holds the address, the prefix length and the route distinguisher
        // under separate attribute keys.
        val msg = addr.listValue.messageValue
        assertEquals(ip, msg.getIntOr(AttributeKey.IPV4, 0))
        assertEquals(24, msg.getIntOr(AttributeKey.PREFIX_LENGTH, 0))
        assertEquals("65000:1", msg.getStringOr(AttributeKey.ROUTE_DISTINGUISHER, ""))
        // An accepted entry sets the error to empty.
        assertEquals("", addr.error)
        addr.type("192.168.1.1/40")
        // An IPv4 prefix length above 32 is refused, and the message quotes it.
        assertEquals("Invalid length: 40", addr.error)
        // A time part where none is allowed is refused (it was dropped unsaid).
        addr.type("192.168.1.1^5")
        assertEquals("Unexpected time", addr.error)
    }

    @Test
    fun networksAddressesAndMasks() {
        val net = edit("""{"name": "n", "type": "network", "id": "u1", "maskid": "u2"}""")
        net.type("192.168.1.0/24")
        assertEquals(0x0001A8C0, net.listValue.int)
        // A /24 mask is the low three bytes set, 0x00FFFFFF, stored under the mask key.
        assertEquals(0x00FFFFFF, net.listValue.getValue(ValueKey.KeyId(2)))
        net.type("192.168.1.1/24")
        // Host bits set below the prefix are refused; the network form needs them cleared.
        assertEquals("network address expected!", net.error)

        val single = edit("""{"name": "i", "type": "ipaddr", "id": "u3"}""")
        single.type("192.168.1.300")
        // An octet above 255 is refused.
        assertEquals("Invalid value", single.error)
        single.type("192.168.1.1")
        assertEquals(ip, single.listValue.int)

        val port = edit("""{"name": "p", "type": "ipaddrandport", "id": "u4", "portid": "u5"}""")
        port.type("192.168.1.1:8080")
        assertEquals(ip, port.listValue.int)
        // The port is split off after the colon and stored under its own key.
        assertEquals(8080, port.listValue.getValue(ValueKey.KeyId(5)))

        val mask = edit("""{"name": "m", "type": "netmask", "id": "u6"}""")
        mask.type("24")
        // A bare prefix length is accepted for a mask and turned into the mask int.
        assertEquals(0x00FFFFFF, mask.listValue.int)

        val v6 = edit("""{"name": "v", "type": "network6", "id": "a7", "maskid": "u8"}""")
        v6.type("2001:db8::/32")
        // IPv6 comes as 16 bytes in network order, with :: expanded to zeros.
        assertArrayEquals(byteArrayOf(0x20, 0x01, 0x0d, 0xb8.toByte(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), v6.listValue.bytes)
        assertEquals(32, v6.listValue.getValue(ValueKey.KeyId(8)))
        v6.type("2001:db8::g")
        // g is not a hex digit, so the address is refused.
        assertEquals("Invalid value", v6.error)

        val mac = edit("""{"name": "m", "type": "macnetwork", "id": "r9", "maskid": "r10"}""")
        // MAC address and mask are separated by a slash, and each gives six bytes.
        mac.type("01:02:03:04:05:06/ff:ff:ff:00:00:00")
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6), mac.listValue.bytes)
        assertArrayEquals(byteArrayOf(-1, -1, -1, 0, 0, 0), mac.listValue.getValue(ValueKey.KeyLowerR(0x10)) as ByteArray)
    }
}
