/*
 * Runs a paged server query described by a CodeMap: start sends an init request, its reply
 * supplies a session and a resume id, and then fetch requests repeat on a Timer until a reply
 * marks the result complete. Each fetch reply appends its child messages to stdObjects and moves
 * lastId forward, so the next request continues where the last one stopped. An error reply to any
 * request ends polling and reaches onError; stop cancels the timer and sends a close request with
 * the same session and parameters. All events go to a StdObjectListener, which defaults to a
 * no-op.
 */
package app.poll

import app.constants.ValueKey
import app.form.CodeMap
import app.packet.FieldValue
import app.packet.Message
import app.packet.MessageHandler
import app.packet.MessageKey
import connection.Connection
import java.util.LinkedList
import java.util.Timer

class StdObjectPoller(
    private val connection: Connection,
    private val cmap: CodeMap,
) {

    /**
     * Guards start against reentry and stops further scheduling once an error, completion or stop
     * clears it.
     */
    private var running = false
    private var timer: Timer? = null
    private var task: java.util.TimerTask? = null
    /**
     * Resume position returned by the server; zero means the next fetch starts from the beginning.
     */
    private var lastId = 0
    /**
     * Time the latest fetch was sent, so the spacing between fetches is measured from the request
     * rather than from the reply.
     */
    private var lastSentTime: Long = 0
    private var listener: StdObjectListener = createListener()
    /**
     * Accumulates the children of every fetch reply; the listener receives this live list, not a
     * copy.
     */
    private val stdObjects = LinkedList<Message>()
    private val parameters = ArrayList<FieldValue>()

    private var queryId = MessageKey.Companion.invalid()
    private var pollIntervalMs: Long = 1000L

    interface StdObjectListener {
        fun onQueryId(queryId: MessageKey)
        fun onObjectsAdded(
            stdObjs: LinkedList<Message>,
            newStdObjs: Array<Message>
        )
        fun onError(reason: String)
        fun onComplete(
            stdObjs: LinkedList<Message>
        )
    }

    init {
        // The interval has a floor of 1000 ms, so a CodeMap value of 250 becomes 1000 while 3000
        // stays 3000.
        pollIntervalMs = cmap.getPollInterval()
        if (pollIntervalMs < 1000) {
            pollIntervalMs = 1000
        }
    }

    /**
     * Clears stored standard objects.
     */
    fun clearObjects() {
        stdObjects.clear()
    }

    fun getQueryId(): MessageKey {
        return queryId
    }

    fun isRunning(): Boolean {
        return running
    }

    /**
     * Sets listener for polling events.
     */
    fun setListener(listener: StdObjectListener) {
        this.listener = listener
    }

    /**
     * Starts polling query.
     */
    fun start(
        parameters: List<Any?>
    ) {
        if (running) {
            return
        }

        this.parameters.clear()
        // The cast checks nothing at runtime, so callers must pass only FieldValue items; these
        // are resent with init, fetch and close requests.
        @Suppress("UNCHECKED_CAST")
        this.parameters.addAll(parameters as List<FieldValue>)

        // Resets state from a previous run so the session and resume id come only from the new
        // init reply.
        clearObjects()
        queryId = MessageKey.Companion.invalid()
        lastId = 0

        running = true

        val msg: Message = Message(
            true, cmap.getQueryType(), cmap.getFieldIds()
        )

        msg.addAll(this.parameters)
        connection.sendMessage(
            msg, MessageHandler.Callback { rsp -> onInitResponse(this, rsp) }
        )
    }

    private fun onInitResponse(
        poller: StdObjectPoller,
        rsp: Message,
    ) {
        if (rsp.isError()) {
            poller.listener.onError(rsp.getMessageText())
            poller.running = false
            return
        }
        // The session from this reply is reused by every later fetch and by the close request in
        // stop.
        poller.queryId = rsp.toSession()

        val id = rsp.findField(ValueKey.STD_GETALLID).getInt()
        poller.lastId = id.toInt()

        poller.listener.onQueryId(poller.queryId)
        // A new Timer is created there, since stop cancels and discards the previous one.
        poller.startPolling()
    }


    private fun startPolling() {
        task?.cancel()
        timer = Timer()
        scheduleNext(0)
    }

    /**
     * Stops polling and sends close message.
     */
    fun stop() {
        // Cleared before cancelling so that a reply still in flight does not reschedule through
        // scheduleNext.
        running = false

        task?.cancel()
        task = null
        timer?.cancel()
        timer = null

        val msg: Message = Message(
            true, cmap.getCloseType(), cmap.getFieldIds()
        )

        msg.addAll(this.parameters)
        // If stop runs before the init reply has arrived, the close request goes out without a
        // session.
        if (!queryId.isInvalid()) {
            msg.applySession(queryId)
        }

        connection.sendMessage(
            msg, MessageHandler.Callback { rsp -> onCloseResponse(this, rsp) }
        )

        // Stored objects are dropped as soon as the close request is sent.
        stdObjects.clear()
    }

    private fun onCloseResponse(
        poller: StdObjectPoller,
        rsp: Message
    ) {
        if (rsp.isError()) {
            poller.listener.onError(rsp.getMessageText())
            poller.running = false
            return
        }

        poller.listener.onComplete(poller.stdObjects)
    }

    private fun scheduleNext(delay: Long) {
        // This check also keeps timer!! from being reached after stop has nulled the timer,
        // because stop clears running first.
        if (!running) {
            return
        }
        task = object : java.util.TimerTask() {
            override fun run() {
                sendPoll()
            }
        }
        timer!!.schedule(
            task, delay
        )
    }

    private fun sendPoll() {
        if (!running) {
            return
        }
        val msg: Message = Message(
            true, cmap.getFetchType(), cmap.getFieldIds()
        )
        // Bitwise OR, so the bits 1 and 4 are always set: options 0x10 become 0x15, and options 4
        // become 5.
        msg.setField(
            ValueKey.OPTIONS, cmap.getOptions() or 5
        )

        msg.applySession(queryId)
        // Parameters are attached only once a session is valid.
        if (queryId.isValid()) {
            msg.addAll(parameters)
        }

        // With no resume id the local list is emptied so a restart from the beginning does not
        // duplicate objects; otherwise the server is asked to continue from lastId.
        if (lastId == 0) {
            stdObjects.clear()
        } else {
            msg.setField(ValueKey.STD_GETALLID, lastId)
        }

        lastSentTime = System.currentTimeMillis()
        connection.sendMessage(
            msg, createResponseListener()
        )
    }

    private fun createResponseListener(): MessageHandler.Callback {
        return MessageHandler.Callback { rsp ->
            onResponse(this, rsp)
        }
    }

    private fun onResponse(
        poller: StdObjectPoller,
        rsp: Message,
    ) {
        if (rsp.isError()) {
            val errStr = rsp.getMessageText() +
                    " query: " + poller.queryId
            poller.listener.onError(errStr)
            poller.running = false
            return
        }

        val id = rsp.findField(
            ValueKey.STD_GETALLID
        ).getInt()
        poller.lastId = id.toInt()

        // New children are appended before the listener is told, so onObjectsAdded sees the full
        // list together with just this batch.
        for (obj in rsp.getChildren()) {
            poller.stdObjects.add(obj)
        }
        poller.listener.onObjectsAdded(
            poller.stdObjects, rsp.getChildren()
        )

        val endField = rsp.findField(
            ValueKey.COMPLETE
        )
        // A missing or false COMPLETE field means more data remains.
        if (endField.isNull() || !endField.isTrue()) {
            // keep the poll interval measured from the last request
            val elapsed = System.currentTimeMillis() - poller.lastSentTime
            // Example: with a 1000 ms interval and a reply 300 ms after sending, the next fetch
            // goes out in 700 ms; a reply after 1500 ms triggers it at once.
            val nextDelay = if (poller.pollIntervalMs < elapsed) 0L
            else poller.pollIntervalMs - elapsed
            poller.scheduleNext(nextDelay)
        } else {
            // Completion ends polling here; no close request is sent unless stop is called.
            poller.running = false
            poller.listener.onComplete(poller.stdObjects)
        }
    }

    companion object {
        /**
         * Default listener that ignores all events.
         */
        class NoOpStdObjectListener : StdObjectListener {
            override fun onQueryId(queryId: MessageKey) { }
            override fun onObjectsAdded(
                stdObjs: LinkedList<Message>,
                newStdObjs: Array<Message>,
            ) { }
            override fun onError(reason: String) { }
            override fun onComplete(
                stdObjs: LinkedList<Message>
            ) { }
        }
        fun createListener(): StdObjectListener {
            return NoOpStdObjectListener()
        }
    }
}
