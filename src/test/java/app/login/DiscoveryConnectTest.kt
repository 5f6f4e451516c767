package app.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.devices.DiscoveredDevicesAdapter
import app.resources.IdResources
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.activities.WinboxActivity
import java.net.DatagramSocket
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import router.Announcer
import router.RouterStandIn

@RunWith(RobolectricTestRunner::class)
class DiscoveryConnectTest : LoginScreen() {
    /**
     * Port 0 lets the system pick a free port; router.port gives the port actually used.
     */
    private val router = RouterStandIn(0, "admin", "secret").apply { start() }

    @After
    fun stopRouter() = router.stop()

    @Test
    fun theAnnouncingRouterAppearsOnTheDiscoveredPageAfterARefresh() {
        // Binding a throwaway socket to port 0 gives a port that was free a moment ago. It is set
        // before start() so that the activity listens on it.
        MainActivity.discoveryPort = DatagramSocket(0).use { it.localPort }
        val announcer = Announcer(router, MainActivity.discoveryPort).apply { start() }
        start()
        val page = a.discoveredView.getView()!!
        val refresh = page.findViewById<SwipeRefreshLayout>(IdResources.swiperefresh)
        // The refresh listener is a private field read by reflection; calling onRefresh runs what
        // a swipe would run, without a touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val rows = a.discoveredView.adapter as DiscoveredDevicesAdapter
        val status = page.findViewById<View>(IdResources.statusText)
        // Waits until exactly one device is listed and the status line is hidden again.
        waitFor { rows.itemCount == 1 && status.visibility == View.GONE }
        announcer.stop()
        assertEquals(listOf("router stand-in 127.0.0.1:${router.port}"), a.discovered.map { it.toString() })
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun connectingToASavedDeviceOpensTheSessionAndRefusalsShowOnTheLoginScreen() {
        start()
        unlock("pw")
        add("127.0.0.1:${router.port}", "admin", "secret", "")
        // Tapping the saved row fills the connect form with that device's address and credentials.
        row(0).primaryAction.performClick()
        idle()
        a.findViewById<Button>(R.id.connect_button).performClick()
        // peek leaves the started intent in place, so the next line can take it and check that
        // WinboxActivity was started.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(WinboxActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.findViewById<EditText>(R.id.password_view).setText("wrong")
        a.findViewById<Button>(R.id.connect_button).performClick()
        waitFor { status() == RouterStandIn.LOGIN_FAILED }

        // The socket is closed right away, so nothing listens on that port and the connection is
        // refused.
        val closed = ServerSocket(0).use { it.localPort }
        a.findViewById<EditText>(R.id.address_view).setText("127.0.0.1:$closed")
        a.findViewById<Button>(R.id.connect_button).performClick()
        // Any status other than "connecting" counts as the failure; the check is only that the
        // status line is visible.
        waitFor { status() != a.getString(R.string.connecting) }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.connect_status).visibility)

        // a port out of range fails too, and Connect works again afterwards
        a.findViewById<EditText>(R.id.address_view).setText("127.0.0.1:99999")
        a.findViewById<Button>(R.id.connect_button).performClick()
        // The address parser's message for port 99999 is shown as it is; the next connect with
        // valid values must still open a session.
        waitFor { status() == "port out of range:99999" }
        a.findViewById<EditText>(R.id.address_view).setText("127.0.0.1:${router.port}")
        a.findViewById<EditText>(R.id.password_view).setText("secret")
        a.findViewById<Button>(R.id.connect_button).performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
    }

    private fun status() = a.detailsBinding.statusView.text.toString()
}
