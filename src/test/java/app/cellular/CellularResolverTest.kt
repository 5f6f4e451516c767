package app.cellular

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.session.MenuTest
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.WinboxActivity
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.net.InetAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import router.CellularJob

/**
 * J16: the resolver screen against the router stand-in, which also serves the cellular network's
 * DNS (127.0.0.1:53, the network's DNS server here) and the hosts' echo (127.0.0.1:443).
 */
@RunWith(RobolectricTestRunner::class)
class CellularResolverTest {
    private val harness = SessionHarness()
    private var job: CellularJob? = null
    /** The ports are fixed by the app: test runs of other checkouts wait for this one. */
    private val ports = RandomAccessFile(File(System.getProperty("java.io.tmpdir"), "cellular-53-443.lock"), "rw")
    private val portsLock = ports.channel.lock()

    @After fun stop() {
        job?.stop()
        harness.stop()
        portsLock.release()
        ports.close()
    }

    private val cm get() = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The stand-in (of the older kind unless knowsStart), a cellular network with the DNS servers
     * given, and the resolver screen opened from the menu.
     */
    private fun open(knowsStart: Boolean = true, screen: CellularResolverFragment? = null,
                     dns: List<String> = listOf("127.0.0.1")): CellularResolverFragment {
        job = CellularJob.register(harness.router, harness.requests, 53, 443, knowsStart)
        harness.start()
        shadowOf(cm).clearAllNetworks()
        val network = ShadowNetwork.newInstance(7)
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).setLinkProperties(network, LinkProperties().apply { dns.forEach { addDnsServer(InetAddress.getByName(it)) } })
        val winbox = harness.session()
        if (screen != null) {
            winbox.showScreen(screen, true)
        } else {
            MenuTest.texts(winbox.findViewById(R.id.fragmentContainer), "Cellular resolver").single().performClick()
        }
        return await { winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? CellularResolverFragment }
    }

    private fun CellularResolverFragment.start(host: String) {
        requireView().findViewById<View>(R.id.edit_button).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(Looper.getMainLooper()).idle()
        (shadowOf(picker).view as EditText).setText(host)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        requireView().findViewById<View>(R.id.connect_button).performClick()
    }

    private fun CellularResolverFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** This process's open UDP sockets. */
    private fun udpSockets(): Int {
        val mine = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
        return listOf("udp", "udp6").flatMap { File("/proc/self/net/$it").readLines().drop(1) }
            .count { "socket:[" + it.trim().split(Regex("\\s+"))[9] + "]" in mine }
    }

    /** Waits for a new dialog showing the view id, and gives it. */
    private fun dialogWith(id: Int, after: AlertDialog?): AlertDialog = await {
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== after && it.isShowing && it.findViewById<View>(id) != null }
    }

    @Test fun theJobRunsWithItsHostsResolvedAndRelayedAndItsPromptsAnswered() {
        val screen = open()
        screen.start("profiles.jobs.test")
        val first = dialogWith(R.id.yes_button, null)
        await { screen.text(R.id.status_text) == "Download the profile?" }
        assertEquals("Download the profile?", (first.findViewById<TextView>(R.id.title_text)).text.toString())
        assertEquals("Download the profile?", screen.text(R.id.status_text))
        // both hosts resolved (one through a CNAME) and relayed; their connections are still live
        screen.onBackPressed()
        val ask = await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== first } }
        assertEquals(screen.getString(R.string.active_connections_title), shadowOf(ask).title.toString())
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        first.findViewById<View>(R.id.yes_button).performClick()
        val second = dialogWith(R.id.no_button, first)
        assertEquals("Enable the profile now?", second.findViewById<TextView>(R.id.title_text).text.toString())
        second.findViewById<View>(R.id.no_button).performClick()
        val done = dialogWith(R.id.ok_button, second)
        await { screen.text(R.id.status_text) == "Profile downloaded, not enabled" }
        assertEquals("Profile downloaded, not enabled", screen.text(R.id.status_text))
        assertEquals(listOf("y", "n"), job!!.replies())
        // polling the hosts ends with the job
        val polls = job!!.hostPolls()
        Thread.sleep(600)
        assertEquals(polls, job!!.hostPolls())
        done.findViewById<View>(R.id.ok_button).performClick()
        await { screen.isRemoving || !screen.isAdded }
    }

    @Test fun anEmptyHostAndARouterErrorEachShowTheirError() {
        val screen = open()
        screen.start("")
        assertEquals("host is empty", await { screen.text(R.id.error_text).ifEmpty { null } })
        // each try ends with the error shown and the controls enabled again, however quick the reply
        repeat(10) {
            screen.start("nowhere.test")
            await { screen.requireView().findViewById<View>(R.id.error_text).isShown }
            assertEquals("no job for host nowhere.test", screen.text(R.id.error_text))
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.connect_button).visibility)
            assertTrue(screen.requireView().findViewById<View>(R.id.host_input).isEnabled)
        }
        // one cellular request is kept for the screen, and withdrawn when it goes
        assertEquals(1, shadowOf(cm).networkCallbacks.size)
        screen.onBackPressed()
        await { shadowOf(cm).networkCallbacks.isEmpty() }
    }

    @Test fun aSilentDnsServerAndAHostThatRefusesEndTheJobWithItsErrorAndNoSocketLeftOpen() {
        val screen = open(dns = listOf("127.0.0.2", "127.0.0.1"))
        val before = udpSockets()
        screen.start("refused.jobs.test")
        assertEquals("Connection refused", await { screen.text(R.id.error_text).ifEmpty { null } })
        assertEquals(before, udpSockets())
    }

    @Test fun anOlderRouterIsAskedAgainAndAutoConnectIsSentAsShown() {
        val screen = CellularResolverFragment()
        screen.setAutoConnect(true)
        open(knowsStart = false, screen = screen)
        assertTrue(screen.requireView().findViewById<android.widget.CompoundButton>(R.id.auto_connect_switch).isChecked)
        screen.start("profiles.jobs.test")
        dialogWith(R.id.no_button, null).findViewById<View>(R.id.no_button).performClick()
        assertEquals("Download cancelled", await { screen.text(R.id.error_text).ifEmpty { null } })
        assertTrue(job!!.autoConnect())
    }
}
