/*
 * Requests a network from ConnectivityManager and reports the outcome once to a NetworkListener:
 * onAvailable with the network, or onTimeout when the system reports it unavailable or the timer
 * fires first. The network callback and the timer task share the done flag. Whichever sets the
 * flag first under its lock unregisters the callback and reaches the listener, and the other
 * returns without effect. Each of these paths also cancels the timer, so its thread ends.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

abstract class NetworkRequests private constructor() {
    interface NetworkListener {
        fun onAvailable(network: Network?)
        fun onTimeout()
    }

    companion object {
        fun requestNetwork(
            context: Context,
            request: NetworkRequest,
            callback: NetworkListener,
            timeoutMs: Long
        ) {
            val conman =
                (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

            val timer = Timer()
            // The Ref holders let the callback reach a task created after it, and give both sides
            // one shared object to lock on.
            val timerTask = Ref.ObjectRef<TimerTask?>()
            val done = Ref.BooleanRef()

            // The callback is built before the task it cancels, so it reads the task through
            // timerTask, which is filled in below.
            val availabilityCallback: AvailabilityCallback =
                AvailabilityCallback(done, conman, timerTask, callback)

            val timeoutTask: TimeoutTask = TimeoutTask(done, conman, availabilityCallback, callback, timer)
            timerTask.element = timeoutTask

            // The timer is armed before the request. If onAvailable fired first and cancelled the
            // task, scheduling that cancelled TimerTask would throw IllegalStateException. Both
            // happen under done's lock, so neither the task nor onAvailable acts before the request
            // is registered.
            synchronized(done) {
                timer.schedule(timeoutTask, timeoutMs)
                conman.requestNetwork(request, availabilityCallback)
            }
        }

        private class AvailabilityCallback internal constructor(
            private val done: Ref.BooleanRef,
            private val manager: ConnectivityManager,
            private val timeoutTask: Ref.ObjectRef<TimerTask?>,
            private val callback: NetworkListener
        ) : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                synchronized(done) {
                    if (done.element) return
                    done.element = true
                }
                // Unregistering happens outside the lock, and the flag alone keeps a later event
                // from repeating it.
                manager.unregisterNetworkCallback(this)

                // This goes through TimeoutTask.cancel, which also stops the timer thread.
                timeoutTask.element?.cancel()

                callback.onAvailable(network)
                super.onAvailable(network)
            }

            /**
             * An unavailable report reaches the listener as onTimeout, the same as the timer
             * expiring.
             */
            override fun onUnavailable() {
                synchronized(done) {
                    if (done.element) return
                    done.element = true
                }
                manager.unregisterNetworkCallback(this)

                timeoutTask.element?.cancel()

                callback.onTimeout()
                super.onUnavailable()
            }
        }

        private class TimeoutTask(
            private val done: Ref.BooleanRef,
            private val manager: ConnectivityManager,
            private val availabilityCallback: AvailabilityCallback,
            private val callback: NetworkListener,
            private val timer: Timer
        ) :
            TimerTask() {
            /** Cancelling the task ends its timer's thread too. */
            override fun cancel(): Boolean {
                timer.cancel()
                return super.cancel()
            }

            public override fun run() {
                // The timer is cancelled before the flag check, so its thread ends even when the
                // network callback has already won.
                timer.cancel()
                // The first of this and the network callback reaches the listener.
                synchronized(done) {
                    if (done.element) return
                    done.element = true
                }
                manager.unregisterNetworkCallback(availabilityCallback)
                callback.onTimeout()
            }
        }
    }
}
