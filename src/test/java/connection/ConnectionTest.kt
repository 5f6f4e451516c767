package connection

import android.os.Looper
import app.constants.ValueKey
import app.packet.Message
import app.packet.PushListener
import com.garlevan.android.tikapp.services.ConnectionService
import app.packet.MessageKey
import config.ConfigBuilder
import config.ConfigBuilder.ConfigReader
import json.JsonMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.RouterStandIn
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val router = RouterStandIn(0, "admin", "secret")
    /**
     * The puts, gets, monitor group, subscription and set all use this path, so they address the
     * same objects.
     */
    private val path = intArrayOf(20, 0)

    @Before fun start() = router.start()
    @After fun stop() = router.stop()

    /**
     * Polls for up to 10 s, idling the main looper each round so posted callbacks run before get
     * is checked. The first non-null value is returned; otherwise an AssertionError fails the
     * test. A false Boolean is non-null and would pass at once, which is why Boolean conditions
     * here are wrapped in takeIf.
     */
    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * On success the first lambda stores an empty string, and on failure the second stores the
     * failure text. The empty string is then mapped to null, so null means connected and any
     * string is the failure message.
     */
    private fun connect(port: Int, password: String): String? {
        var result: String? = null
        Connection().connect(RuntimeEnvironment.getApplication(), "127.0.0.1", port, "admin", password, { result = "" }, { result = it })
        return await { result }.ifEmpty { null }
    }

    @Test fun loginRequestsAndPushes() {
        // put returns an id, and a get that carries that id as its status code reads the object
        // back.
        val a = router.put(path, Message().setField(ValueKey.STD_NAME, "a"))
        val b = router.put(path, Message().setField(ValueKey.STD_NAME, "b"))
        assertEquals(null, connect(router.port, "secret"))
        val conn = ConnectionService.getConnection()
        assertSame(conn, ConfigBuilder.connection)

        // two requests in flight: each reply reaches the callback of its own request
        val names = arrayOfNulls<String>(2)
        // Requests go out in the order b, then a, and names[i] is set by the callback of the i-th
        // send, so the expected result is b, a.
        for ((i, id) in listOf(b, a).withIndex()) {
            val get = Message(true, RouterStandIn.GET, path)
            get.setStatusCode(id)
            conn.sendMessage(get) { names[i] = it.getStringValueOr(ValueKey.STD_NAME, null) }
        }
        await { names.takeIf { it.all { n -> n != null } } }
        assertEquals(listOf("b", "a"), names.toList())

        // a monitor keeps one field of one object read with its group's get request
        val map = ConfigReader.parseGroup(JsonMap.parse(
            """{"name": "Item", "getcmd": ${RouterStandIn.GET}, "c": [{"name": "name", "type": "string", "id": "sff0013"}]}"""))
        // The parsed group has no path of its own; setting it points the monitor's get requests at
        // the objects put above.
        map.path = path
        val monitor = ConnectionService.addMonitor(map, map.getField("name"), MessageKey(b, null))
        await { monitor.text.ifEmpty { null } }
        assertEquals("b", monitor.text)

        // a change pushed to the subscribers of the path reaches the listener for it; the value
        // spans several frame chunks both ways
        var pushed: Message? = null
        val listener = PushListener(path)
        listener.setListener { pushed = it }
        conn.addListener(listener)
        var subscribed = false
        // The set is sent only after the subscription is acknowledged, so the subscriber is
        // registered before the change is pushed.
        conn.sendMessage(Message(true, RouterStandIn.SUBSCRIBE, path)) { subscribed = true }
        await { subscribed.takeIf { it } }
        val long = "x".repeat(700)
        val set = Message(true, RouterStandIn.SET, path).setField(ValueKey.STD_NAME, long)
        set.setStatusCode(a)
        // No reply callback is passed; the test checks the push instead of the reply.
        conn.sendMessage(set, null)
        assertEquals(long, await { pushed }.getStringValueOr(ValueKey.STD_NAME, null))
        // The push carries a's id as its result code, so the listener can tell which object
        // changed.
        assertEquals(a, pushed!!.getResultCode())
        conn.close()
    }

    @Test fun refusedLogins() {
        assertEquals(RouterStandIn.LOGIN_FAILED, connect(router.port, "wrong"))
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening on it, so this connect must fail.
        val closed = ServerSocket(0).use { it.localPort }
        if (connect(closed, "secret") == null) fail("connected to a closed port")
    }
}
