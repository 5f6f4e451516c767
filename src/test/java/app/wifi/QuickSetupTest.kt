package app.wifi

import android.content.DialogInterface
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.constants.FieldKeys
import app.constants.NovaQs
import app.country.CountryCodes
import app.packet.Message
import app.resources.ResourceIdTable
import app.session.MenuTest
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import app.ui.InfoRow
import app.ui.ChoiceRow
import app.ui.SwitchRow
import app.ui.InputRow
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.WinboxActivity
import connection.Connection
import net.AddressParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import router.QuickSetRequests

/** J14: the quick setup wizard over the router stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuickSetupTest {
    /**
     * Not started here: open registers the quick setup requests on its router first and then
     * starts it.
     */
    private val harness = SessionHarness()
    private lateinit var quickSet: QuickSetRequests
    private lateinit var w: WinboxActivity

    @After fun stop() = harness.stop()

    /** Logs in to a router offering mode, opens the wizard from the menu and waits for its read. */
    private fun open(mode: Int, sim: String = "") {
        // The first call logs in and opens the session; later calls only reopen the wizard from
        // the menu in the same session.
        if (!::w.isInitialized) {
            quickSet = QuickSetRequests.register(harness.router, mode)
            harness.start()
            w = harness.session()
            // The SIM country set here is what the country page later preselects.
            shadowOf(w.getSystemService(TelephonyManager::class.java)).setSimCountryIso(sim)
        }
        MenuTest.texts(w.findViewById(R.id.fragmentContainer), "Quick setup").single().performClick()
        // The wizard's shared message is filled by its read from the router, and a non-null AP
        // SSID marks that the read has arrived.
        await { QuickSetupFragment.msg.findField(NovaQs.AP_SSID).string }
        ShadowLooper.idleMainLooper()
    }

    private fun page() = w.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as QuickSetupFragment

    /**
     * Rows are gathered depth-first from the inputViews container, so an index such as
     * rows<InputRow>()[1] counts only rows of that type, in layout order, on the current page.
     */
    private inline fun <reified T : View> rows(): List<T> = all(page().requireView().findViewById(R.id.inputViews)).filterIsInstance<T>()

    /**
     * Lists v itself first, then its descendants in child order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun click(v: View) {
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks the item of the dialog just opened (its list's position). */
    private fun pick(position: (List<String>) -> Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Item labels are read with toString, and the lambda maps that list of labels to the
        // position to click.
        list.performItemClick(null, position((0 until list.adapter.count).map { list.adapter.getItem(it).toString() }), 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Sets the texts directly, without key events.
     */
    private fun fill(vararg texts: Pair<InputRow, String>) = texts.forEach { it.first.value.text = it.second }

    private fun title() = page().titleText.text.toString()

    @Test fun wizardAppliesWhatWasEnteredAndTheRouterReadsItBack() {
        open(NovaQs.MODE_DUAL, sim = "us")
        assertEquals("Quick setup", title())
        // The first page's choice opens a dialog, which is confirmed with its positive button
        // before moving on.
        click(rows<ChoiceRow>()[0].rowBackground)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        click(page().rightButton)

        // country: the SIM's is preselected, a pick replaces it and stays after coming back
        assertEquals("United States", rows<ChoiceRow>()[0].value.text.toString())
        click(rows<ChoiceRow>()[0].rowBackground)
        // Matches the item text exactly, which here ends in a space; the value shown is trimmed
        // before it is compared below.
        pick { it.indexOf("Latvia ") }
        click(page().rightButton)
        assertEquals("Internet", title())
        click(page().leftButton)
        // Going back and forward again keeps the picked country.
        assertEquals("Latvia", rows<ChoiceRow>()[0].value.text.toString().trim())
        click(page().rightButton)

        // internet: static, the mask left at the /24 shown
        click(rows<ChoiceRow>()[0].rowBackground)
        // Position 1 of the connection-type list, which the summary below shows as Static.
        pick { 1 }
        var maps = rows<InputRow>()
        // Address, gateway and DNS, in row order; the mask choice stays at its /24 default.
        fill(maps[0] to "10.0.0.2", maps[1] to "10.0.0.1", maps[2] to "1.1.1.1")
        click(page().rightButton)

        // LAN: manual, the mask left at /24
        assertEquals("Local network", title())
        click(rows<ChoiceRow>()[0].rowBackground)
        pick { 1 }
        maps = rows()
        fill(maps[0] to "192.168.10.1", maps[1] to "192.168.10.10", maps[2] to "192.168.10.100")
        // The LAN page's second switch is cleared before moving on.
        rows<SwitchRow>()[1].sw.isChecked = false
        click(page().rightButton)

        // wireless: separate 5 GHz name
        rows<SwitchRow>()[0].sw.isChecked = true
        maps = rows()
        // The 2.4 GHz name, the 5 GHz name and the key, in row order; the 5 GHz row is there
        // because of the switch set above.
        fill(maps[0] to "home", maps[1] to "home-5g", maps[2] to "wifi-key-1")
        click(page().rightButton)

        maps = rows()
        // Admin password and its confirmation; equal values pass the confirm check.
        fill(maps[0] to "new-admin", maps[1] to "new-admin")
        click(page().rightButton)

        // The summary's info rows: country, WAN mode, both wireless names with their visibility,
        // and the password status.
        assertEquals(listOf("Latvia", "Static", "2.4GHz: home (Visible)\n5GHz: home-5g (Visible)", "Set"),
            rows<InfoRow>().map { it.value.text.toString().trim() })
        click(page().rightButton)
        assertEquals("All done", title())

        // the router keeps the settings and the new password, the admin password apart from the key
        await { quickSet.settings(NovaQs.MODE_DUAL).findField(NovaQs.AP_SSID).string.takeIf { it == "home" } }
        val kept = quickSet.settings(NovaQs.MODE_DUAL)
        // The country is stored as the code that CountryCodes gives for the ISO name.
        assertEquals(CountryCodes.fromIso("LV"), kept.findField(NovaQs.AP_COUNTRY).int)
        // Expected ints in field order, followed by each DNS server's address from the message
        // array.
        assertEquals(listOf(0, ip("10.0.0.2"), AddressParser.maskFromPrefix(24), ip("10.0.0.1"), ip("1.1.1.1")),
            listOf(NovaQs.WAN_MODE, NovaQs.WAN_ADDRESS, NovaQs.WAN_NETMASK, NovaQs.WAN_GATEWAY).map { kept.findField(it).int } +
                kept.findField(NovaQs.DNS_SERVERS).msgA.map { it.findField(FieldKeys.ADDRESS).int })
        assertEquals(listOf(ip("192.168.10.1"), AddressParser.maskFromPrefix(24), ip("192.168.10.10"), ip("192.168.10.100")),
            listOf(NovaQs.LAN_ADDRESS, NovaQs.LAN_NETMASK, NovaQs.DHCP_POOL_START, NovaQs.DHCP_POOL_END).map { kept.findField(it).int })
        assertEquals(listOf(true, false, true), listOf(NovaQs.DHCP_SERVER, NovaQs.DNS_ENABLED, NovaQs.AP_ENABLED).map { kept.findField(it).boolean })
        assertEquals(listOf("home", "home-5g", "wifi-key-1", ""),
            listOf(NovaQs.AP_SSID, NovaQs.AP_SSID5, NovaQs.AP_KEY, NovaQs.PASSWORD).map { kept.findField(it).toString() })
        var login: String? = null
        val again = Connection()
        // A new connection logs in with the new password to show that the router took it.
        again.connect(RuntimeEnvironment.getApplication(), "127.0.0.1", harness.router.port, "admin", "new-admin", { login = "" }, { login = it })
        assertEquals("", await { login })
        again.close()

        // finish goes back to the menu, which is loaded again; the wizard started again reads what was entered
        val loaded = w.config
        click(page().rightButton)
        // Finish reloads the menu config; the await ends when a different config object is set.
        await { w.config.takeIf { it !== loaded } }
        await { MenuTest.texts(w.findViewById(R.id.fragmentContainer), "Quick setup").firstOrNull() }
        // Reopens the wizard in the same session, without registering the requests again.
        open(NovaQs.MODE_DUAL)
        click(page().rightButton)
        click(page().rightButton)
        // Two forward clicks reach the internet page, which shows the kept static choice and the
        // /24 mask label.
        assertEquals(listOf("Static", "255.255.255.0 (/24)"), rows<ChoiceRow>().map { it.value.text.toString() })
        assertEquals("10.0.0.2", rows<InputRow>()[0].value.text.toString())
        click(page().rightButton)
        assertEquals(listOf("Manual", "255.255.255.0 (/24)"), rows<ChoiceRow>().map { it.value.text.toString() })
        assertEquals("192.168.10.1", rows<InputRow>()[0].value.text.toString())

        // exit leaves the wizard for the menu
        click(page().exitButton)
        // Exit replaces the wizard page in the container.
        assertTrue(w.supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is QuickSetupFragment)
    }

    /**
     * With no SIM country, moving past the country page with nothing chosen keeps that page and
     * shows its error in text2; the validators are then built directly on free-standing rows.
     */
    @Test fun eachPageRefusesItsMistakeWithItsMessage() {
        open(NovaQs.MODE_DUAL)
        click(page().rightButton)
        click(page().rightButton)
        assertEquals(w.getString(R.string.qs_page_country_error), page().text2.text.toString())
        assertEquals("Country", title())

        val f = page()
        // A free-standing input row holding the given text.
        fun field(text: String) = InputRow(w).also { it.value.text = text }
        // Asserts the refusal and returns the message that validate left in the fragment's text2.
        fun refused(v: QuickSetupFragment.PageValidator): String {
            assertFalse(v.validate())
            return f.text2.text.toString()
        }
        // A shared mask row with 24 selected, used by both network validators.
        val mask = ChoiceRow(w).also { it.selected = 24 }
        val static = ChoiceRow(w).also { it.value.text = "Static" }
        // Three faulty entries give three messages joined by newlines, in the order ip, gateway,
        // DNS.
        assertEquals(listOf(ResourceIdTable.invalid_ip, ResourceIdTable.invalid_gateway, ResourceIdTable.invalid_dns).joinToString("\n") { w.getString(it) },
            refused(NetworkSettingsValidator(static, "Static", field("10.0.0"), field("0.0.0.0"), field(""), field("1.2.3"), mask, f,
                "Automatic", "PPPoE", field(""), field(""), field(""), SwitchRow(w))))
        // Manual LAN with DHCP on, so an incomplete address among the pool fields is refused with
        // the pool message.
        val manual = ChoiceRow(w).also { it.selected = 1 }
        val dhcp = SwitchRow(w).also { it.sw.isChecked = true }
        assertEquals(w.getString(ResourceIdTable.invalid_pool),
            refused(LanSettingsValidator(manual, f, field("192.168.1.1"), field("192.168.1.10"), field("192.168.1"), dhcp, mask, SwitchRow(w), SwitchRow(w))))
        // A seven-character password is refused as too short, while the same validator with an
        // empty one passes.
        assertEquals(w.getString(ResourceIdTable.password_too_short),
            refused(PasswordValidator(field("home"), field(""), field("abc1234"), f, booleanArrayOf(false))))
        assertTrue(PasswordValidator(field("home"), field(""), field(""), f, booleanArrayOf(false)).validate())
        // The comparison is case-sensitive: a difference in the case of one letter is a mismatch.
        assertEquals(w.getString(ResourceIdTable.passwords_mismatch),
            refused(PasswordConfirmValidator(field("a-password"), field("a-Password"), f)))
    }

    @Test fun aSingleBandBridgeKeepsTheUpstreamAndJoinsOnlyTheNetworkEntered() {
        open(NovaQs.MODE_BRIDGE)
        click(page().rightButton)
        click(rows<ChoiceRow>()[0].rowBackground)
        pick { 0 }
        click(page().rightButton)
        var maps = rows<InputRow>()
        // Upstream key and name, in that row order.
        fill(maps[0] to "upstream-key", maps[1] to "upstream")
        repeat(2) { click(page().rightButton) }
        // In single-band bridge mode the separate 5 GHz switch is hidden.
        assertEquals(View.GONE, rows<SwitchRow>()[0].visibility)
        maps = rows()
        // Row 1 is left untouched, so only rows 0 and 2 are filled.
        fill(maps[0] to "home", maps[2] to "wifi-key-1")
        repeat(3) { click(page().rightButton) }

        await { quickSet.settings(NovaQs.MODE_BRIDGE).findField(NovaQs.AP_SSID).string.takeIf { it == "home" } }
        assertEquals(listOf("upstream", "upstream-key"),
            listOf(NovaQs.BRIDGE_NAME, NovaQs.BRIDGE_PASSWORD).map { quickSet.settings(NovaQs.MODE_BRIDGE).findField(it).toString() })

        val wifi = w.applicationContext.getSystemService(WifiManager::class.java)
        // WifiManager configurations hold the SSID in quotes, and only the network entered is
        // added, not the upstream one.
        assertEquals(listOf("\"home\""), wifi.configuredNetworks.map { it.SSID })
        // The network enabled last is the one just added.
        assertEquals(wifi.configuredNetworks[0].networkId, shadowOf(wifi).lastEnabledNetwork.first)
    }

    private fun ip(s: String) = AddressParser.parseIp(s)
}
