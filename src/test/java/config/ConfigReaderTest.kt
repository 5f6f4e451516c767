/*
 * Checks ConfigReader against the menu.json test resource and small inline JSON. parseSection
 * builds sections holding groups and fields; parseAttributeId reads prefixed ids; value holders
 * map codes to labels; and parsePredicate builds checks that are evaluated against ListItems
 * filled from Messages. The resource is parsed anew for each test instance, and iface and address
 * are the first two groups of its first section, so many assertions depend on the order in that
 * file.
 */
package config

import app.constants.ValueKey
import app.form.CodeMap
import app.form.Graph
import app.format.ListItem
import app.packet.Message
import app.resources.ColorIds
import app.resources.DrawableIds
import config.ConfigBuilder.ConfigReader
import config.ConfigBuilder.FieldType
import json.JsonArray
import json.JsonMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigReaderTest {
    /**
     * The `!!` makes a missing resource fail while the class is built, before any test body runs.
     */
    private val sections = JsonArray.parse(javaClass.getResource("/app/form/menu.json")!!.readText())
        .map { ConfigReader.parseSection(it as JsonMap) }
    private val iface = sections[0].children[0]
    private val address = sections[0].children[1]

    // J7: the menu config parses into sections, groups and fields.
    @Test fun parsesMenu() {
        assertEquals(listOf("Interfaces", "Ping"), sections.map { it.name })
        assertEquals("Network", sections[0].section)
        assertEquals(DrawableIds.icon64, sections[0].icon!!.resId)
        assertEquals(ColorIds.tintIcon1, sections[0].sectionIcon!!.tint)
        assertEquals(listOf("Interface", "Address"), sections[0].children.map { it.name })
        // Identity check: each group points back to the very section object that holds it.
        assertTrue(iface.schema === sections[0])

        // A map group: the hidden row-number field first; the alias dropped; the condition kept apart.
        assertEquals(listOf("#", "name", "comment", "disabled", "type", "mtu", "mac", "flags", "rx", "load"),
            iface.fields.map { it.name })
        // The row-number field "#" is marked non-public.
        assertTrue(iface.fields[0].isNonPublic)
        assertEquals(listOf("running"), iface.conditions.map { it.name })
        assertEquals(listOf("link"), iface.status.map { it.name })
        assertEquals(20, iface.priority)
        // Compared as lists because IntArray equality is by reference.
        assertEquals(intArrayOf(20, 0).toList(), iface.getIdList().toList())
        assertEquals(0xFE0008, iface.getQueryType())
        assertEquals(1000L, iface.getPollInterval())
        assertEquals(0xFF0000, iface.colors[0].index())
        // The first colour rule is tied to the "disabled" field.
        assertEquals("disabled", iface.colors[0].fieldName())
        // A colour with a high alpha digit keeps its bits (reading it threw).
        assertEquals(0x80FF8000.toInt(), iface.colors[1].index())
        assertEquals(DrawableIds.icon65, iface.icons.get(1).resId)

        val mac = iface.getField("mac")!!
        assertEquals(FieldType.MAC_ADDR, mac.type)
        assertTrue(mac.isRo)
        assertEquals(DrawableIds.icon66, mac.icon!!.resId)
        assertEquals(65535, iface.getField("mtu")!!.max)
        assertEquals(true, iface.getField("disabled")!!.default)
        val load = iface.getField("load")!!
        // The progress bar's maximum and style come from the field's "pbar" object.
        assertEquals(100L, load.progressBar!!.max)
        assertEquals(2, load.progressBar!!.style)
        assertEquals(ValueKey.KeyId(0x19), load.maxId)
        // Without "maxval" the bar names no maximum, and the progress field uses its own.
        assertNull(ConfigReader.parseField(JsonMap.parse("""{"pbar": {"style": 2}}""")).progressBar!!.max)

        // The action group: inputs from "request", outputs from "c".
        val ping = sections[1].children[0]
        assertEquals(FieldType.ACTION, ping.getActionType())
        assertEquals(listOf("address", "count"), ping.getActionFields().map { it.name })
        assertEquals(listOf("sent", "time"), ping.getFormFields().map { it.name })

        val graph = address.getField("traffic") as Graph
        assertEquals("rx", graph.curves[0].name)
        assertTrue(graph.curves[0].isLl)
        // A graph takes the id of its model field.
        assertEquals(graph.model!!.id, graph.id)
    }

    @Test fun attributeIds() {
        // The prefix letter picks the key kind and the rest is hex: "u1F" gives 0x1F, and "s10"
        // gives 0x10, which is 16 rather than 10.
        assertEquals(ValueKey.KeyId(0x1F), ConfigReader.parseAttributeId("u1F"))
        assertEquals(ValueKey.KeyLowerS(0x10), ConfigReader.parseAttributeId("s10"))
        assertEquals(ValueKey.KeyUpperU(0xFFFFFF), ConfigReader.parseAttributeId("UFFFFFF"))
        // Without a known prefix the whole id is decimal.
        assertEquals(ValueKey(123), ConfigReader.parseAttributeId("123"))
        // A non-number gives 0 rather than an error.
        assertEquals(0, ConfigReader.toInt("x"))
        assertEquals(7, ConfigReader.toInt("7"))
    }

    @Test fun valueMaps() {
        val type = iface.getField("type")!!.valueHolder!!
        assertEquals("vlan", type.labelOf(1))
        // The "type" codes are dense, while the flag codes below are sparse, so code 2 has no name
        // and nameOr returns the given fallback.
        assertFalse(type.isSparse)
        val flags = iface.getField("flags")!!.fields[0].valueHolder!!
        assertEquals("slave", flags.nameOr(3, "?"))
        assertEquals("?", flags.nameOr(2, "?"))
        assertTrue(flags.isSparse)
        val ifaceRef = address.getField("interface")!!.valueHolder!!
        // The interface reference carries the path 20, 0, the same as iface's id list.
        assertEquals(listOf(20, 0), ifaceRef.path.toList())
        // A null code gives a null label.
        assertNull(ifaceRef.labelOf(null))
    }

    // Predicates: panes follow their selector field; "or" is a real OR; bad input falls back.
    @Test fun predicates() {
        val mode = address.getField("mode")!!
        val (static, other) = mode.fields
        // Builds a fresh item with the selector at KeyId(4) set to value, and evaluates both
        // panes: 1 shows only the first, 3 only the second, 7 neither.
        fun visible(value: Int): List<Boolean> {
            val msg = Message().setField(ValueKey.KeyId(4), value)
            val item = ListItem.fromMessage(msg, address, false)
            return listOf(static.evaluate(null, item), other.evaluate(null, item))
        }
        assertEquals(listOf(true, false), visible(1))
        assertEquals(listOf(false, true), visible(3))
        assertEquals(listOf(false, false), visible(7))
        // selOn names the field whose value selects the pane.
        assertEquals("mode", other.fields[0].selOn)

        val bad = ConfigReader.parsePredicate(JsonMap.parse("""{"type": "bool"}"""))
        val bool = ConfigReader.parsePredicate(JsonMap.parse("""{"type": "bool", "value": 1}"""))
        val disabled = iface.getField("disabled")!!
        val item = ListItem.fromMessage(Message().setField(disabled.id, true), iface, false)
        assertTrue(bool.validate(null, disabled, item))
        // The predicate without a "value" rejects even a field that holds true.
        assertFalse(bad.validate(null, disabled, item))
        val bits = ConfigReader.parsePredicate(JsonMap.parse("""{"type": "bitmap", "mask": 12, "value": 4}"""))
        // The mask 12 keeps bits 2 and 3: 0x35 and 12 gives 4, which matches; 0x3D and 12 gives
        // 12, which does not.
        assertTrue(bits.check(null, 0x35))
        assertFalse(bits.check(null, 0x3D))
    }

    @Test fun groupWithoutNameIsHidden() {
        // The priority is given as a string "7" and is read as the number 7.
        val map: CodeMap = ConfigReader.parseGroup(JsonMap.parse("""{"c": [], "prio": "7"}"""))
        // A group without a name comes out hidden, read-only and non-public together.
        assertTrue(map.isHide && map.isReadOnly && map.isNonPublic)
        assertEquals(7, map.priority)
    }
}
