package app.format

import app.constants.ValueKey
import app.form.Session
import app.packet.FieldValue
import app.packet.Message
import config.ConfigBuilder.ConfigReader
import json.JsonMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.ActivityUtils

/** J21: a value tree over a group of the menu config. */
@RunWith(RobolectricTestRunner::class)
class ValueNodeTest {
    private val group = ConfigReader.parseGroup(JsonMap.parse("""{"name": "wlan", "c": [
        {"name": "ssid", "type": "string", "id": "s1"},
        {"name": "key", "type": "secret", "id": "s2", "min": 8},
        {"name": "mtu", "type": "number", "id": "u3", "def": 1500, "postfix": "B"},
        {"name": "addr", "type": "network", "id": "u4", "maskid": "u5"}]}"""))
    private val ssid = ValueKey.KeyLowerS(1)
    private val key = ValueKey.KeyLowerS(2)
    private val mtu = ValueKey.KeyId(3)
    private val mask = ValueKey.KeyId(5)

    @Test fun tree() {
        // Built from the form: defaults in place.
        val empty = ListItem.create(group)
        assertEquals(1500, empty.getChild("mtu").int)

        // Filled from a message, edited, and giving back its request fields.
        val item = ListItem.fromMessage(Message().setField(ssid, "home").setField(key, "secret99")
            .setField(ValueKey.KeyId(4), 0x0100A8C0).setField(mask, 0x00FFFFFF), group, false)
        val mtuNode = item.getChild("mtu")
        assertTrue(mtuNode.rawValue == null)
        mtuNode.setValue("1400")
        assertEquals("192.168.0.1/24", item.getChild("addr").toString())
        assertEquals("1400 B", mtuNode.displayText)
        val request = Message().apply { addAll(ListItem.encodeValues(item.getNodes(), true)) }
        assertEquals(1400, request.getIntOr(mtu, 0))
        assertEquals(0x00FFFFFF, request.getIntOr(mask, 0))
        @Suppress("UNCHECKED_CAST")
        val entries = item.getChild("addr").collectEntries() as List<FieldValue>
        assertEquals(listOf(4, 5), entries.map { it.fieldId() })

        // Secrets: masked unless the session's user may see them and hiding is off.
        val secret = item.getChild("key")
        assertEquals("********", secret.displayText)
        group.session = Session(Session.User("admin", true))
        assertEquals("secret99", secret.displayText)
        ActivityUtils.hideSecrets = true
        try {
            assertEquals("********", secret.displayText)
        } finally {
            ActivityUtils.hideSecrets = false
        }

        // Compare, copy and merge.
        assertTrue(mtuNode.equalsValue(1400L))
        assertFalse(mtuNode.equalsValue(null))
        val copy = ListItem(group)
        val addrCopy = ValueNode.copyTree(item.getChild("addr"), copy)
        assertNotSame(item.getChild("addr"), addrCopy)
        addrCopy.putValue(mask, 0x0000FFFF)
        assertEquals(0x00FFFFFF, item.getChild("addr").getInt(mask))
        assertTrue(copy.getNodes().contains(addrCopy))
        item.getChild("addr").merge(addrCopy)
        assertEquals("192.168.0.1/16", item.getChild("addr").toString())
        // A source child with no match here leaves this node's own value and keys alone.
        addrCopy.addChild(mtuNode)
        item.getChild("addr").merge(addrCopy)
        assertEquals("192.168.0.1/16", item.getChild("addr").toString())
    }

    @Test fun coercion() {
        val node = ListItem.create(group).getChild("addr")
        // A Boolean under a key reads as that value, not as the mask's.
        node.putValue(ValueKey.KeyId(9), true)
        assertEquals(1, node.getNumber(ValueKey.KeyId(9)))
        node.setValue(longArrayOf(7L))
        assertEquals(7, node.intFromRaw)
        val big = ValueNode(ConfigReader.parseField(JsonMap.parse("""{"type": "bignumber", "id": "q7"}""")))
        big.setValue("5000000000")
        assertEquals(5000000000L, big.long)
    }
}
