package app.session

import app.constants.ValueKey
import app.form.CodeMap
import app.packet.Message
import app.packet.MessageKey
import app.poll.ItemPoller
import app.poll.StdObjectPoller
import app.session.SessionHarness.Companion.await
import config.ConfigBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.RouterStandIn
import java.util.LinkedList

/** J25: the pollers repeat a query on a timer and fetch a paged query to its end. */
@RunWith(RobolectricTestRunner::class)
class PollerTest {
    private val harness = SessionHarness().start()
    private val path = intArrayOf(40, 1)

    @After fun stop() = harness.stop()

    @Test fun itemPollerRepeatsOnItsTimer() {
        harness.router.put(path, Message().setField(ValueKey.STD_NAME, "a"))
        val names = ArrayList<String>()
        // Set by onClose, which stop is expected to trigger.
        var closed = false
        val poller = ItemPoller(harness.connection)
        poller.setMessageType(RouterStandIn.GET)
        poller.setFieldIds(path)
        poller.setIntervalMs(150)
        poller.setListener(object : ItemPoller.ItemListener {
            override fun onUpdate(message: Message) {
                // Updates may arrive off the test thread, so the list is guarded by its own
                // monitor, both here and in the await below.
                synchronized(names) { names.add(message.getStringValueOr(ValueKey.STD_NAME, "")) }
            }
            override fun onData(messageIncremental: Message) {}
            override fun onClose() { closed = true }
        })
        poller.buildQuery()
        poller.start()
        // Three updates mean the query was sent twice more after the first, at the 150 ms
        // interval; await idles the main looper between checks.
        await { synchronized(names) { names.size >= 3 } }
        poller.stop()
        assertTrue(closed)
        // The third update still carries the stored name, so each repeat reads the same object.
        assertEquals("a", names[2])
    }

    /** Stopped while waiting for a reply that never comes (no connection), its timer thread ends. */
    @Test fun itemPollerStopsWhileWaitingForAReply() {
        // With a null connection no reply ever comes, so the poller stays waiting inside its
        // timer.
        val poller = ItemPoller(null)
        poller.setIntervalMs(150)
        poller.buildQuery()
        // This snapshot is taken before start, so the set difference afterwards holds only the
        // threads started since.
        val before = Thread.getAllStackTraces().keys
        poller.start()
        Thread.sleep(400)
        // java.util.Timer names its threads Timer-N by default, so only those new threads are
        // kept.
        val timers = (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("Timer") }
        poller.stop()
        timers.forEach { it.join(1000) }
        // Exactly one Timer thread must have appeared and it must be dead after the join; an empty
        // list or a thread still running fails.
        assertEquals(listOf(false), timers.map { it.isAlive })
    }

    @Test fun stdObjectPollerFetchesEveryPage() {
        // three pages of 50
        for (i in 1..120) harness.router.put(path, Message().setField(ValueKey.STD_NAME, "o$i"))
        val map = CodeMap()
        map.path = path
        // The CodeMap supplies the command ids the poller sends: one that opens the query, one
        // that fetches each page and one that closes it.
        map.startCmd = RouterStandIn.QUERY_START
        map.pollCmd = RouterStandIn.QUERY_FETCH
        map.cancelCmd = RouterStandIn.QUERY_CLOSE
        val pages = ArrayList<Int>()
        var done: List<Message>? = null
        // the pages come over the poller's own connection, not the global one
        ConfigBuilder.connection = null
        val poller = StdObjectPoller(harness.connection, map)
        poller.setListener(object : StdObjectPoller.StdObjectListener {
            override fun onQueryId(queryId: MessageKey) {}
            override fun onObjectsAdded(stdObjs: LinkedList<Message>, newStdObjs: Array<Message>) {
                pages.add(newStdObjs.size)
            }
            // Any error fails the test from within the callback.
            override fun onError(reason: String) { throw AssertionError(reason) }
            // A copy of the collected list; once it is non-null, the await below ends.
            override fun onComplete(stdObjs: LinkedList<Message>) { done = ArrayList(stdObjs) }
        })
        poller.start(ArrayList<Any?>())
        val objects = await { done }
        // 120 objects at 50 per page give pages of 50, 50 and the remaining 20.
        assertEquals(listOf(50, 50, 20), pages)
        // The pages join in store order, o1 through o120.
        assertEquals((1..120).map { "o$it" }, objects.map { it.getStringValueOr(ValueKey.STD_NAME, "") })
    }
}
