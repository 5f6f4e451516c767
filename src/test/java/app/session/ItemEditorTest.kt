/*
 * Drives the generic item editor screen of a running session against the fake router. Rows are
 * found by their title text after the RecyclerView is measured and laid out by hand. A row is
 * tapped to open its field dialog, the dialog's field view is changed, and the positive button
 * writes the value. The test then waits for the router's stored object, or for a new adapter, to
 * show the change. Other tests cover secrets being masked, the live table's filtering, colouring
 * and pause/resume refresh, a recycled holder bound as a table row, and a FieldsAdapter that has
 * no host.
 */
package app.session

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.format.ListItem
import R.FieldsAdapter
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.constants.ValueKey
import app.gaf.ItemEditorFragment
import app.resources.IdResources
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.services.ConnectionService
import com.garlevan.android.tikapp.views.fields.FieldView
import com.garlevan.android.tikapp.views.fields.RowsFieldView
import com.garlevan.android.tikapp.views.fields.TextField
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router.SessionRequests
import util.ActivityUtils

/** J9: the item editor shows an object's fields, and a field edited in its dialog is written. */
@RunWith(RobolectricTestRunner::class)
class ItemEditorTest {
    /**
     * Each test gets a fresh started harness, which stop() shuts down after it.
     */
    private val harness = SessionHarness().start()

    @After fun stop() = harness.stop()

    /**
     * Waits for the editor's adapter, then measures and lays out the list by hand so that it
     * creates its row views under Robolectric.
     */
    private fun rows(editor: ItemEditorFragment): RecyclerView {
        val view = editor.requireView() as RecyclerView
        await { editor.getAdapter() }
        view.measure(0, 0)
        view.layout(0, 0, 1000, 2000)
        return view
    }

    /**
     * single() requires exactly one laid-out row whose first text is the title; the row's
     * container view is the one that takes taps and long presses.
     */
    private fun row(rows: RecyclerView, title: String): View =
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { texts(it).firstOrNull() == title }
            .findViewById(R.id.container)

    @Test fun editAFieldAndWriteIt() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        var rows = rows(editor)
        // The first two texts of a row are its title and its value, here "name" and the router's
        // current name "router".
        assertEquals(listOf("name", "router"), texts(row(rows, "name")).take(2))

        // a read-only field opens with Close only
        row(rows, "version").performClick()
        // Tapping a read-only field opens a dialog whose negative button is "Close" and whose
        // positive button is not shown.
        val view = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Close", view.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        assertFalse(view.getButton(DialogInterface.BUTTON_POSITIVE).isShown)
        view.dismiss()

        row(rows, "name").performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the visible EditText is typed into, because the dialog's tree may also hold hidden
        // ones.
        inside(edit.window!!.decorView, EditText::class.java).filter { it.visibility == View.VISIBLE }.single().setText("core-router")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The identity object stores its name as a string under id 0x10.
        val name = ValueKey.KeyLowerS(0x10)
        await { harness.router.objects(SessionRequests.IDENTITY)[1]!!.getStringValueOr(name, "") == "core-router" }
        // The rows are found again because the list is rebuilt after the write.
        rows = rows(editor)
        await { texts(row(rows, "name")).getOrNull(1) == "core-router" }

        // a long press watches the field
        row(rows, "name").performLongClick()
        // A long press adds a monitor for the field, and it is the last one in the service's list.
        assertEquals("name", ConnectionService.getMonitors().last().field.name)
    }

    /**
     * J10 from the app: an item with a field of each kind opens in the editor, each kind is edited
     * once in its dialog, and Ok writes it with the fields within it; a wrong text is shown on its
     * row and not written.
     */
    @Test fun editEachKindOfField() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Settings").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        // The settings object is read again on each call, so every check sees the router's latest
        // value.
        val stored = { harness.router.objects(SessionRequests.SETTINGS).firstEntry().value }
        // waits for the item read again after the write (none when nothing is written)
        fun edit(title: String, written: Boolean = true, change: (FieldView) -> Unit) {
            // The adapter is captured before the edit, and the wait after Ok ends when a different
            // adapter instance is in place, which shows the item was read again.
            val shownBefore = editor.getAdapter()
            row(rows(editor), title).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The first FieldView found is the outermost one in the dialog, because inside() does
            // not descend into a match.
            change(inside(dialog.window!!.decorView, FieldView::class.java).first())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            if (written) await { editor.getAdapter() !== shownBefore }
        }
        fun type(text: String): (FieldView) -> Unit = { (it as TextField).editText.setText(text) }
        // Reads an integer field of the stored settings by id, with 0 when it is missing.
        fun u(id: Int) = stored().getIntOr(ValueKey.KeyId(id), 0)

        // a number out of its limits: the row tells why, and the router keeps its value
        edit("mtu", false, type("70000"))
        // The third text of the mtu row holds the limit error, and since nothing is written,
        // edit() is told not to wait.
        assertEquals("The value must be between 68 and 65535", texts(row(rows(editor), "mtu"))[2])
        assertEquals(1500, u(0x14))
        edit("mtu", change = type("9000"))
        assertEquals(9000, u(0x14))

        edit("name", change = type("core"))
        edit("key", change = type("longsecret"))
        edit("enabled") { (it.fieldsLayout.getChildAt(0) as CheckBox).performClick() }
        edit("mode", change = type("bridge"))
        edit("lease time", change = type("01:00:00"))
        edit("ports", change = type("2000-3000"))
        edit("time zone", change = type("-00:30"))
        edit("gateway", change = type("10.0.0.1"))
        edit("network", change = type("10.0.0.0/8"))
        edit("mac", change = type("6C:3B:6B:00:00:02"))
        // The click on the first row's third child gives a second row, which the new server
        // address is typed into; the stored array then ends with it.
        edit("dns servers") { (it as RowsFieldView).rows[0].getChildAt(2).performClick(); (it.rows[1].view as TextField).editText.setText("1.1.1.1") }
        edit("domains") { (it as RowsFieldView).rows[0].getChildAt(2).performClick(); (it.rows[1].view as TextField).editText.setText("lan") }
        // The limit starts switched off: the toggle button enables it, and then its inner text
        // field takes the number.
        edit("limit") { it.findViewById<ImageButton>(IdResources.toggleButton).performClick(); (inside(it.fieldsLayout, FieldView::class.java).first() as TextField).editText.setText("30") }
        assertEquals("max clients: 30", texts(row(rows(editor), "limit"))[1])
        val s = stored()
        assertEquals(listOf("core", "longsecret", false, 0, 3600, 2000, 3000, -1800, 0x0100000A, 0x0000000A, 0x000000FF),
            listOf(s.getStringValueOr(ValueKey.KeyLowerS(0x10), ""), s.getStringValueOr(ValueKey.KeyLowerS(0x11), ""),
                s.getBooleanValueOr(ValueKey.KeyB(0x12), true)) + (0x13..0x1B).filter { it != 0x14 }.map { u(it) })
        // The MAC text is stored as its six raw bytes.
        assertArrayEquals(byteArrayOf(0x6C, 0x3B, 0x6B, 0, 0, 2), s.getBytesValueOr(ValueKey.KeyLowerR(0x1C), null))
        assertArrayEquals(intArrayOf(0x08080808, 0x01010101), s.getIntArrayValueOr(ValueKey.KeyUpperU(0x1D), null))
        // The typed domain is added after the existing "router.lan".
        assertEquals(listOf("router.lan", "lan"), s.getStringArray(ValueKey.KeyUpperS(0x1E), emptyArray()).toList())
        assertEquals(listOf(true, 30), listOf(s.getBooleanValueOr(ValueKey.KeyB(0x1F), false), u(0x20)))
        // the read-only duration and the value bar only show
        assertEquals("26:03:04", texts(row(rows(editor), "uptime"))[1])
        assertEquals(listOf("42", "/100"), texts(row(rows(editor), "load")).takeLast(2))
    }

    /** The admin's login allows reading secrets: the key shows in clear, and masked while secrets are hidden. */
    @Test fun aSecretShowsInClearUnlessSecretsAreHidden() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Settings").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        // Waits until the key row shows the secret in clear, which the admin login allows.
        await { texts(row(rows(editor), "key")).getOrNull(1) == "opensesame" }
        // hideSecrets is global state, so the finally block puts it back and later tests are not
        // affected.
        ActivityUtils.hideSecrets = true
        try {
            // The rows are rebuilt here so that they pick up the changed hideSecrets flag.
            editor.onNamesLoaded()
            assertEquals("*****", texts(row(rows(editor), "key"))[1])
        } finally {
            ActivityUtils.hideSecrets = false
        }
    }

    /** The live table: only running interfaces, each row coloured by its own rule (or none). */
    @Test fun liveTableRowsFilteredAndColoured() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        val rows = rows(editor)
        // The list is laid out tall, 4000, on each try so that the table rows below the fields get
        // views; the wait ends when exactly two rows start with "name: ".
        val table = await {
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 4000)
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.value) }
                .filter { it.text.startsWith("name: ") }.takeIf { it.size == 2 }
        }
        assertEquals(listOf("name: ether1\nmtu: 1500\nrunning: yes", "name: wlan1\nmtu: 1600\nrunning: yes"),
            table.map { it.text.toString() })
        // ether1's rule gives it this colour, while wlan1 matches no rule and keeps the default
        // table_value colour.
        assertEquals(0xFFC62828.toInt(), table[0].currentTextColor)
        assertEquals(ContextCompat.getColor(winbox, R.color.table_value), table[1].currentTextColor)
        // Changed while the screen is paused, the table shows the change once it resumes (it stayed paused).
        harness.controller!!.pause()
        // Router object 1 is ether1, and id 0x14 is its mtu.
        harness.router.objects(SessionRequests.INTERFACES)[1]!!.setField(ValueKey.KeyId(0x14), 1400)
        harness.controller!!.resume()
        await {
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 4000)
            (0 until rows.childCount).any { rows.getChildAt(it).findViewById<TextView>(R.id.value).text.startsWith("name: ether1\nmtu: 1400") }
        }
    }

    /** A field row's holder bound again as a table row keeps none of the field's taps. */
    @Test fun aTableRowInAFieldRowsHolderOpensNothing() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        // The holder made for position 0, a field row, is bound again with position 2, a table
        // row.
        val holder = rows(editor).findViewHolderForAdapterPosition(0)!!
        editor.getAdapter()!!.bindViewHolder(holder, 2)
        // The monitor count is taken first, so the assertion below checks that the long press
        // added none.
        val monitors = ConnectionService.getMonitors().size
        holder.itemView.findViewById<View>(R.id.container).performClick()
        holder.itemView.findViewById<View>(R.id.container).performLongClick()
        // No dialog has been opened in this test, so any dialog from the tap would show up here.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(monitors, ConnectionService.getMonitors().size)
    }

    /** Ok in a field's dialog without a host keeps the value and does not crash. */
    @Test fun okWithoutHost() {
        val winbox = harness.session()
        val map = winbox.config!!.findMap("Identity")!!
        // A FieldsAdapter is built straight from the identity object with only its first field,
        // and the host given as null.
        val item = ListItem.fromMessage(harness.router.objects(SessionRequests.IDENTITY)[1], map, true)
        val rows = RecyclerView(winbox)
        rows.layoutManager = LinearLayoutManager(winbox)
        rows.adapter = FieldsAdapter(item, ArrayList(map.fields.take(1)), null)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        row(rows, "name").performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted to the main looper by Ok before the field is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The field row stays selected after Ok.
        assertTrue(item.find(map.fields[0]).isSelected)
    }

    /** The views of a type in a tree, outermost first (a match's own children are not searched). */
    private fun <T : View> inside(view: View, type: Class<T>): List<T> = when {
        // A match returns at once, so its own children are never searched, and the first result is
        // the outermost match.
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { inside(view.getChildAt(it), type) }
        else -> emptyList()
    }
}
