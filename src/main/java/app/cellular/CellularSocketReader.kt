package app.cellular

import app.constants.ApiParams
import app.packet.Message
import config.ConfigBuilder
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Relays one connection the router asked for (host number index) between the socket opened on
 * the cellular network and the router: each round sends what the host sent (RELAY) and writes
 * what the router answers back to the host, until either side closes or the relay is cancelled.
 * Errors go to callback as (text, true); with reportTraffic, each relayed chunk is told as
 * (text, false).
 */
class CellularSocketReader(
    private val index: Int,
    private val socket: Socket,
    private val reportTraffic: Boolean,
    private val callback: (String, Boolean) -> Unit,
) : Runnable {
    @Volatile
    private var finished = false
    @Volatile
    private var cancelled = false
    private var timeoutMs = 100L

    fun isFinished(): Boolean = finished

    fun cancel() {
        cancelled = true
        try {
            socket.close()
        } catch (e: IOException) {
            // already closed
        }
    }

    /** How long one round waits for the host's bytes before asking the router anyway. */
    fun setTimeout(ms: Long) {
        timeoutMs = ms
    }

    override fun run() {
        val buffer = ByteArray(16384)
        try {
            socket.soTimeout = timeoutMs.toInt()
            val input = socket.getInputStream()
            val output = socket.getOutputStream()
            while (!cancelled) {
                var n = try {
                    input.read(buffer)
                } catch (e: SocketTimeoutException) {
                    0
                }
                val hostClosed = n < 0
                if (hostClosed) n = 0
                val request = Message(true, RELAY, PATH)
                request.setField(ApiParams.Cellular.RELAY_INDEX, index)
                request.setField(ApiParams.Cellular.RELAY_DATA, buffer.copyOf(n))
                request.setBoolean(ApiParams.Cellular.RELAY_CLOSED, hostClosed)
                val reply = exchange(request) ?: break
                if (reply.isError()) {
                    callback(reply.error, true)
                    break
                }
                val data = reply.getBytesValueOr(ApiParams.Cellular.RELAY_DATA, ByteArray(0))
                if (data.isNotEmpty()) output.write(data)
                if (reportTraffic && (n > 0 || data.isNotEmpty())) callback("#$index: $n up, ${data.size} down", false)
                if (hostClosed || reply.getBooleanValueOr(ApiParams.Cellular.RELAY_CLOSED, false)) break
            }
        } catch (e: IOException) {
            if (!cancelled) callback(e.localizedMessage ?: e.toString(), true)
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                // already closed
            }
            finished = true
        }
    }

    /** Sends request to the router and waits for its reply; null when none comes in time. */
    private fun exchange(request: Message): Message? {
        val done = CountDownLatch(1)
        var reply: Message? = null
        ConfigBuilder.connection.execute(request) { r: Message ->
            reply = r
            done.countDown()
        }
        if (!done.await(REPLY_TIMEOUT_S, TimeUnit.SECONDS)) {
            if (!cancelled) callback("No reply from the router for connection $index", true)
            return null
        }
        return reply
    }

    companion object {
        /** the relay request and the path of the resolver job (as the fragment's requests) */
        const val RELAY = 0xFE0820
        @JvmField
        val PATH = intArrayOf(20, 61)
        private const val REPLY_TIMEOUT_S = 10L
    }
}
