/*
 * Polls a connection by resending one prebuilt query message on a java.util.Timer and handing each
 * reply to an ItemListener, optionally alongside a push subscription for the same field ids. The
 * setters configure type, priority, fields and session, buildQuery turns them into the query, and
 * only then does start schedule polling; stop cancels the timer, drops any subscription and
 * reports onClose. The ready flag links the timer thread and the response callback: sendPoll
 * clears it and onResponse sets it again, so self-rescheduling polls never overlap. Subscription
 * pushes either merge into the last poll response or go to onData.
 */
package app.poll

import android.util.Log
import androidx.core.util.valueIterator
import app.constants.ValueKey
import app.packet.Message
import app.packet.MessageHandler
import app.packet.MessageKey
import app.packet.PushListener
import connection.Connection
import java.util.Timer
import java.util.TimerTask

class ItemPoller(
    private val connection: Connection?,
) {

    /**
     * Starts as a no-op listener, so the callbacks below can be invoked without a null check
     * before setListener is called.
     */
    private var listener: ItemListener = createListener()
    private var intervalMs: Long = 1000L
    private var messageType = 0xfe0002
    private var queryId = MessageKey.Companion.invalid()
    /**
     * While this stays invalid, buildQuery sends the query without a session.
     */
    private var priority = 5
    private var fieldIds: IntArray = intArrayOf(

    )

    private var query: Message? = null
    private var subscription: PushListener? = null

    /**
     * Volatile because the timer thread reads it in the wait loop of scheduleTask while stop
     * clears it from another thread.
     */
    @Volatile private var running = false
    private var fixedRate = false
    private var subscribed = false
    /**
     * True when no poll reply is outstanding; start sets it so the first poll does not wait.
     */
    private var ready: Boolean = false

    private var timer: Timer? = null
    private var task: TimerTask? = null

    /**
     * Holds the most recent poll reply; onSubscribeResponse adds pushed fields to this same object
     * until onResponse replaces it with the next reply.
     */
    private var lastResponse = Message()

    interface ItemListener {

        /**
         * Called with each poll response.
         */
        fun onUpdate(message: Message)

        /**
         * Called when subscription data is received.
         */
        fun onData(messageIncremental: Message)

        /**
         * Called when polling is stopped.
         */
        fun onClose()
    }

    val isReady: Boolean get() = ready

    fun setMessageType(type: Int) {
        messageType = type
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun setIntervalMs(intervalMs: Long) {
        this.intervalMs = intervalMs
    }

    fun getIntervalMs(): Long {
        return intervalMs
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    fun setFieldIds(ids: IntArray) {
        fieldIds = ids
    }

    fun setQueryId(id: MessageKey) {
        queryId = id
    }

    /**
     * Captures the current settings, so later setter calls reach the poller only after buildQuery
     * runs again.
     */
    fun buildQuery() {
        query = Message(
            true, messageType, fieldIds
        ).setField(ValueKey.OPTIONS, priority)
        if (!queryId.isInvalid()) {
            query?.applySession(queryId)
        }
    }

    /**
     * Starts periodic polling.
     */
    fun start(useFixedRate: Boolean = false) {

        if (query == null) {
            Log.e("ItemPoller", "get msg not set")
            return
        }

        if (running) return

        running = true
        ready = true

        // Repetition is enabled only for intervals above 100 ms: with 1000 ms the poll repeats,
        // while with 100 ms only the single immediate poll from the else branch runs.
        fixedRate = intervalMs > 100

        // Cancels any leftover task; a fresh Timer is needed because stop cancels and drops the
        // old one, and both schedule helpers dereference timer with !!.
        task?.cancel()
        timer = Timer()

        // Fixed-rate scheduling fires every interval regardless of replies, while scheduleTask
        // waits for the previous reply before sending.
        if (useFixedRate && fixedRate) {
            scheduleFixedRate(intervalMs)
        } else {
            scheduleTask(0) // immediate run
        }

        if (subscribed) {
            subscribe()
        }
    }

    /**
     * Stops polling and notifies the listener.
     */
    fun stop() {
        // Clearing running first makes waiting tasks leave their loop and makes sendPoll and
        // onResponse ignore further work.
        running = false
        fixedRate = false

        task?.cancel()
        task = null
        timer?.cancel()
        timer = null

        if (subscribed) {
            unsubscribe()
        }

        listener.onClose()
    }

    // inner impl

    private fun scheduleFixedRate(
        interval: Long
    ) {
        Log.d("Poller", "Fixed rate Poll data")
        task?.cancel()
        task = object : TimerTask() {
            override fun run() {
                sendPoll()
            }
        }
        // Runs the first poll immediately and then every interval milliseconds; a run does not
        // wait for the previous reply.
        timer!!.scheduleAtFixedRate(
            task, 0, interval
        )
    }

    private fun scheduleTask(delay: Long) {
        task?.cancel()
        task = object : TimerTask() {
            override fun run() {
                // wait until the previous response has arrived, or polling stops
                while (!isReady && running)
                    Thread.sleep(20)
                // If polling was stopped during the wait, sendPoll returns without sending.
                sendPoll()
                if (fixedRate) {
                    // Each run schedules the next one itself, so with 1000 ms the next run starts
                    // about one second after this send and then waits again for the reply.
                    scheduleTask(getIntervalMs())
                }
            }
        }
        timer!!.schedule(task, delay)
    }

    private fun sendPoll() {
        if (!running) return

        val msg = query ?: return

        // Marks a reply as outstanding so the next scheduleTask run waits until onResponse sets it
        // back.
        ready = false
        // With no connection nothing is sent and ready stays false, so a waiting task loops until
        // stop.
        connection?.sendMessage(
            msg, createResponseListener()
        )
    }

    private fun createResponseListener(): MessageHandler.Callback {
        return MessageHandler.Callback { rsp -> onResponse(this, rsp) }
    }

    private fun onResponse(
        poller: ItemPoller,
        rsp: Message,
    ) {
        // A reply arriving after stop is dropped but still releases ready.
        if (!poller.running) {
            poller.ready = true
            return
        }

        poller.lastResponse = rsp
        poller.listener.onUpdate(rsp)
        // Set only after onUpdate returns, so a waiting poll is not sent before the listener has
        // handled this reply.
        poller.ready = true
    }

    /**
     * Replaces any existing subscription so only one PushListener is registered with the
     * connection.
     */
    private fun subscribe() {
        if (subscription != null) {
            unsubscribe()
        }

        // The push listener uses the same field ids as the poll query.
        val newSub = PushListener(fieldIds)
        subscription = newSub

        newSub.setListener { rsp -> onSubscribeResponse(this, rsp) }

        connection?.addListener(
            newSub
        )
        val msg: Message = Message(
            true, 0xfe0012, fieldIds
        )
        // Sent without a callback; replies arrive through the registered PushListener instead.
        connection?.sendMessage(
            msg, null
        )
    }

    private fun onSubscribeResponse(
        poller: ItemPoller,
        rsp: Message,
    ) {
        val count = rsp.getCountValue()
        // Replies with this count value have their fields added to lastResponse when their status
        // is 0, and never reach the listener; every other pushed message goes to onData.
        if (count == 0xfe000b) {
            val status = rsp.getIntOr(ValueKey.STATUS, 0)
            if (status == 0) {
                val fields = rsp.getFields()
                for (fv in fields.valueIterator()) {
                    poller.lastResponse.addField(
                        fv
                    )
                }
            }
        } else {
            poller.listener.onData(rsp)
        }
    }

    /**
     * The unsubscribe message is sent even when no listener was registered.
     */
    private fun unsubscribe() {
        val sub = subscription
        if (sub != null) {
            connection?.removeListener(
                sub
            )
            subscription = null
        }
        val msg: Message = Message(
            false, 0xfe0013, fieldIds
        )
        connection?.sendMessage(
            msg, null
        )
    }

    companion object {
        /**
         * Default listener that ignores all events.
         */
        private class NoOpItemListener : ItemListener {
            override fun onUpdate(message: Message) { }
            override fun onData(messageIncremental: Message) { }
            override fun onClose() {}
        }
        fun createListener(): ItemListener {
            return NoOpItemListener()
        }
    }
}
