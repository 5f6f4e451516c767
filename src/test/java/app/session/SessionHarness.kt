package app.session

import android.os.Looper
import com.garlevan.android.tikapp.activities.WinboxActivity
import connection.Connection
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import router.RouterStandIn
import router.SessionRequests

/** The router stand-in on a free loopback port, logged in to, and the session screen over it. */
class SessionHarness {
    val router = RouterStandIn(0, "admin", "secret")
    val requests: SessionRequests = SessionRequests.register(router)
    lateinit var connection: Connection
    var controller: ActivityController<WinboxActivity>? = null

    fun start(): SessionHarness {
        router.start()
        var result: String? = null
        val c = Connection()
        c.connect(RuntimeEnvironment.getApplication(), "127.0.0.1", router.port, "admin", "secret", { result = "" }, { result = it })
        check(await { result }.isEmpty()) { "login failed: $result" }
        connection = c
        return this
    }

    /** Launches the session screen and waits for its menu. */
    fun session(): WinboxActivity {
        val c = Robolectric.buildActivity(WinboxActivity::class.java).setup()
        controller = c
        await { c.get().config }
        return c.get()
    }

    fun stop() {
        controller?.pause()?.stop()?.destroy()
        connection.close()
        router.stop()
    }

    companion object {
        /** Runs the main looper until get gives a value (true for a Boolean). */
        fun <T> await(get: () -> T?): T {
            val end = System.currentTimeMillis() + 10000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                val v = get()
                if (v != null && v != false) return v
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }
    }
}
