/*
 * Checks the NAT rule editor against a fake router that has the NAT requests installed, by driving
 * the real activity through Robolectric. Each test opens the "Port forwarding" list, opens a new
 * rule editor from the menu, fills its text fields and then saves, discards or leaves the editor.
 * The router's stored rule objects are read back to see what was written. Because the router is
 * read and changed under its own lock, the test reads it inside synchronized blocks and waits for
 * the UI with await.
 */
package app.nat

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.fragments.ListFragment
import app.gaf.ItemEditorFragment
import app.model.NatRule
import app.packet.Message
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.WinboxActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import router.NatRules

/** J15: port-forward rules made and changed in the NAT rule editor, checked by it and the router. */
@RunWith(RobolectricTestRunner::class)
class NatRuleEditFragmentTest {
    /**
     * The NAT requests are installed on the router before start(), so they are in place before any
     * session is opened.
     */
    private val harness = SessionHarness().also { NatRules.install(it.router, it.requests) }.start()
    /**
     * A getter, so each use reads the router's current rule objects rather than a snapshot taken
     * when the test was built.
     */
    private val rules get() = harness.router.objects(Editor.ruleFields.ids())
    /**
     * Set by openList, so openList must run before shown, editor or newRule is called.
     */
    private lateinit var winbox: WinboxActivity

    @After fun stop() = harness.stop()

    /**
     * Waits until the fragment container holds a fragment of the asked type; the takeIf gives null
     * for any other fragment, so await keeps polling.
     */
    private fun <T> shown(type: Class<T>): T =
        await { type.cast(winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.takeIf { type.isInstance(it) }) }

    /**
     * Opens a session, taps the only view whose text is "Port forwarding", and waits for the list
     * screen.
     */
    private fun openList(): ListFragment {
        winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Port forwarding").single().performClick()
        return shown(ListFragment::class.java)
    }

    /**
     * Also waits for the editor to be resumed, so its views and fields are ready to read and set.
     */
    private fun editor(): NatRuleEditFragment =
        await { (winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? NatRuleEditFragment)?.takeIf { it.isResumed } }

    private fun newRule(): NatRuleEditFragment {
        shown(ListFragment::class.java)
        // Menu item 5 on the list screen opens an empty rule editor.
        shadowOf(winbox).clickMenuItem(5)
        return editor()
    }

    private fun fill(editor: NatRuleEditFragment, dstPort: String, toAddress: String, toPort: String) {
        editor.descrText.setText("web")
        editor.dstPortText.setText(dstPort)
        editor.toAddressText.setText(toAddress)
        editor.toPortText.setText(toPort)
    }

    /**
     * Takes the last rule the router holds, under the router's lock, and waits until there is at
     * least one.
     */
    private fun held(): Message = await { synchronized(harness.router) { rules.values.lastOrNull() } }

    @Test fun ruleIsMadeThenChanged() {
        openList()
        val editor = newRule()
        assertEquals("New port forward", editor.toolbarTitle.text.toString())
        // "10-20" is a host range that is stored as start 10 and end 20, and "8080" is a single
        // target port.
        fill(editor, "80,8000-8080", "10-20", "8080")
        editor.fab.performClick()
        val made = held()
        assertEquals(10, made.getIntOr(NatRule.TO_ADDRESS_START, -1))
        assertEquals(20, made.getIntOr(NatRule.TO_ADDRESS_END, -1))
        assertEquals(8080, made.getIntOr(NatRule.TO_PORT_START, -1))
        // Each destination port item is stored as a start and end pair, so the lone 80 becomes
        // 80,80 and 8000-8080 stays 8000,8080.
        assertArrayEquals(intArrayOf(80, 80, 8000, 8080), made.getIntArrayValueOr(NatRule.DST_PORTS, null))
        // the new rule comes in on the router's WAN interface list
        assertEquals(2, made.getIntOr(app.constants.InterfaceKeys.INTERFACE_ID, -1))

        // opened again from the list, changed and saved
        val list = shown(ListFragment::class.java)
        // Runs the list's query again, so the rule just made is fetched as a row.
        list.run()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.list)
        await { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val again = editor()
        // On reopening, the editor gives the saved values back in the same text form they were
        // typed in.
        assertEquals("Edit port forward", again.toolbarTitle.text.toString())
        assertEquals("80,8000-8080", again.dstPortText.text.toString())
        assertEquals("10-20", again.toAddressText.text.toString())
        again.toPortText.setText("8081")
        again.radioUdp.isChecked = true
        again.fab.performClick()
        // Saving an edit changes the one rule in place, so single() also checks that no second
        // rule was added.
        await { synchronized(harness.router) { rules.values.single().getIntOr(NatRule.TO_PORT_START, -1) == 8081 } }
        assertEquals(NatRule.Rule.Protocol.udp(), rules.values.single().getIntOr(app.constants.FirewallRuleKeys.PROTOCOL, -1))
    }

    @Test fun addressAndPortsAreChecked() {
        openList()
        val editor = newRule()
        // Three faults at once: 70000 among the destination ports, 300 as the host and an empty
        // target port, and each one sets the error on its own field.
        fill(editor, "80,70000", "300", "")
        editor.fab.performClick()
        assertEquals(editor.getString(R.string.invalid_to_address), editor.toAddressTextinputLayout.error?.toString())
        assertEquals(editor.getString(R.string.invalid_to_port), editor.toPortTextinputLayout.error?.toString())
        assertEquals(editor.getString(R.string.invalid_dst_port), editor.dstPortTextinputLayout.error?.toString())
        // a mistyped destination port is refused too, and nothing is sent
        fill(editor, "80,8o", "5", "8080")
        // The earlier field errors have to be set again on this second save for the dst-port
        // assertion to mean anything.
        editor.fab.performClick()
        assertEquals(editor.getString(R.string.invalid_dst_port), editor.dstPortTextinputLayout.error?.toString())
        // host 0 passes the editor's check, and the router refuses it
        fill(editor, "80", "0", "8080")
        editor.fab.performClick()
        // The router's refusal comes back as a toast, so the test waits for it before reading its
        // text.
        await { ShadowToast.getTextOfLatestToast() }
        assertEquals("to-addresses: no host in 0-0", ShadowToast.getTextOfLatestToast())
        // A refused save leaves the router without any rule.
        assertTrue(rules.isEmpty())
    }

    @Test fun backAsksToSaveOrDiscard() {
        openList()
        var editor = newRule()
        fill(editor, "22", "5", "22")
        // Back with unsaved input brings up a dialog, and its negative button discards the input
        // and returns to the list.
        winbox.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shown(ListFragment::class.java)
        assertTrue(rules.isEmpty())

        editor = newRule()
        fill(editor, "22", "5", "22")
        // This time the positive button saves before leaving, so the router gets a rule with
        // target port 22.
        winbox.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(22, held().getIntOr(NatRule.TO_PORT_START, -1))
        shown(ListFragment::class.java)
    }

    @Test fun toolsOpenTheItemEditor() {
        openList()
        val editor = newRule()
        // The tools button opens the generic item editor.
        editor.toolsButton.performClick()
        shown(ItemEditorFragment::class.java)
    }
}
