/*
 * Tests NetworkRequests.requestNetwork against Robolectric's shadow ConnectivityManager, and
 * checks a ByteArrayRequest used with Volley. Listener records which outcome arrived and counts
 * down a latch, so a test can wait for a timeout that fires outside its own thread. After either
 * outcome, the registered network callback must be gone.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkRequestsTest {
    private class Listener : NetworkRequests.NetworkListener {
        val done = CountDownLatch(1)
        var network: Network? = null
        var timedOut = false
        override fun onAvailable(network: Network?) { this.network = network; done.countDown() }
        override fun onTimeout() { timedOut = true; done.countDown() }
    }

    private val ctx = RuntimeEnvironment.getApplication()
    private val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val request = NetworkRequest.Builder().build()

    @Test fun aNetworkThatComesIsReportedAndTheRequestWithdrawn() {
        val l = Listener()
        // The 60 s timeout is far longer than the test runs, so only the network callback can
        // complete the request.
        NetworkRequests.requestNetwork(ctx, request, l, 60000)
        // single() also asserts that exactly one callback was registered.
        val callback = shadowOf(cm).networkCallbacks.single()
        val net = ShadowNetwork.newInstance(5)
        // Calling the shadow's callback directly stands in for the system reporting a network.
        callback.onAvailable(net)
        assertEquals(net, l.network)
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    @Test fun noNetworkInTimeReportsATimeout() {
        val l = Listener()
        NetworkRequests.requestNetwork(ctx, request, l, 50)
        // If the timeout never fires, await returns false after 5 s and the test fails instead of
        // hanging.
        assertTrue(l.done.await(5, TimeUnit.SECONDS))
        assertTrue(l.timedOut)
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    @Test fun byteRequestDeliversTheBodyAndSendsItsParams() {
        var got: ByteArray? = null
        // The anonymous subclass exposes the protected parse and deliver steps, and run chains
        // them in the order Volley uses them.
        val req = object : ByteArrayRequest(Request.Method.POST, "http://localhost/f", Response.Listener { got = it },
            null, hashMapOf("a" to "1")) {
            fun run(r: NetworkResponse) = deliverResponse(parseNetworkResponse(r).result)
        }
        req.run(NetworkResponse(byteArrayOf(1, 2, 3)))
        assertArrayEquals(byteArrayOf(1, 2, 3), got)
        // The params are encoded as key=value followed by '&', so a single pair still ends in '&'.
        assertEquals("a=1&", String(req.body))
        assertTrue(!req.shouldCache())
    }
}
