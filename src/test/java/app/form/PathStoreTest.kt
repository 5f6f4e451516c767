package app.form

import app.constants.ValueKey
import app.packet.Message
import config.ConfigBuilder.ConfigReader
import connection.Connection
import json.JsonMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Names of a path's objects, as the editors look them up. */
@RunWith(RobolectricTestRunner::class)
class PathStoreTest {
    @Test fun names() {
        val map = ConfigReader.parseGroup(JsonMap.parse(
            """{"name": "Interface", "nameval": "name", "c": [{"name": "name", "type": "string", "id": "s1"}]}"""))
        val store = PathStore(Connection().storeManager, intArrayOf(20, 0), map)
        val row = Message().setField(ValueKey.KeyLowerS(1), "ether1").setField(ValueKey.RESULT_CODE, 3)
        store.addMessage(3, row)
        // A spec without a field still names every entry.
        assertEquals("ether1", store.collectNames(Rule(), null, null).get(3))
        // A renamed row is found by its id (the row's RESULT_CODE).
        row.setField(ValueKey.KeyLowerS(1), "wan")
        assertEquals(3, store.findId("wan"))
        assertEquals(-1, store.findId("lan"))
    }
}
