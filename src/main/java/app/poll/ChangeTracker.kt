/*
 * Each query builds a new StdObjectPoller, remembered in poller; its completion delivers a copy of
 * the rows and, in watch mode, schedules the next query on a daemon Timer. The active flag only
 * gates delivery, while cancelled ends the polling: it is checked before a query starts and when
 * one completes, and cancel also cancels the timer and stops a running poller.
 */
package app.poll

import app.form.CodeMap
import app.packet.Message
import app.packet.MessageKey
import connection.Connection
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * Keeps a table's rows live: runs the code map's paged query (StdObjectPoller) and hands the
 * complete row list to the listener; in watch mode the query runs again a poll interval after
 * each completion.
 * While inactive, results are not delivered.
 */
class ChangeTracker(
    private val connection: Connection,
    private val cmap: CodeMap,
    private val watch: Boolean,
) {
    interface SubscriptionListener {
        fun onRefresh(stdObjs: LinkedList<Message>)
        fun onItemMoved(stdObjs: LinkedList<Message>, from: Int, to: Int)
        fun onItemsAdded(stdObjs: LinkedList<Message>, addedObjs: LinkedList<Message>)
        fun onItemRemoved(stdObjs: LinkedList<Message>, obj: Message)
        fun onItemChanged(stdObjs: LinkedList<Message>, obj: Message)
        fun onBufferFlushed(bufferObjs: LinkedList<Message>, newObjs: Array<Message>)
    }

    private var poller: StdObjectPoller? = null
    private var listener: SubscriptionListener? = null
    /**
     * Volatile because query runs on the timer's thread while setActive and cancel change these
     * flags from the caller's thread.
     */
    @Volatile private var active = true
    @Volatile private var cancelled = false
    private val timer = Timer(true)

    fun subscribe(l: SubscriptionListener) {
        listener = l
        query()
    }

    private fun query() {
        if (cancelled) return
        val p = StdObjectPoller(connection, cmap)
        poller = p
        p.setListener(object : StdObjectPoller.StdObjectListener {
            override fun onQueryId(queryId: MessageKey) {}
            override fun onObjectsAdded(stdObjs: LinkedList<Message>, newStdObjs: Array<Message>) {
                if (active) listener?.onBufferFlushed(stdObjs, newStdObjs)
            }
            override fun onError(reason: String) {}
            override fun onComplete(stdObjs: LinkedList<Message>) {
                if (cancelled) return
                // The listener gets its own copy, so it can keep or change the list apart from the
                // poller's.
                if (active) listener?.onRefresh(LinkedList(stdObjs))
                if (watch) timer.schedule(object : TimerTask() {
                    override fun run() = query()
                }, maxOf(1000L, cmap.getPollInterval()))
            }
        })
        p.start(ArrayList<Any?>())
    }

    fun setActive(active: Boolean) {
        val resumed = active && !this.active
        this.active = active
        // Only a change from inactive to active starts a query, and only when no poller is
        // running, so rows withheld while inactive are fetched again.
        if (resumed && poller?.isRunning() != true) query()
    }

    fun cancel() {
        cancelled = true
        timer.cancel()
        if (poller?.isRunning() == true) poller?.stop()
    }
}
