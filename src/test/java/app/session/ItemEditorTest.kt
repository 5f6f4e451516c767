package app.session

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.format.ListItem
import R.FieldsAdapter
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.constants.ValueKey
import app.gaf.ItemEditorFragment
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.services.ConnectionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router.SessionRequests

/** J9: the item editor shows an object's fields, and a field edited in its dialog is written. */
@RunWith(RobolectricTestRunner::class)
class ItemEditorTest {
    private val harness = SessionHarness().start()

    @After fun stop() = harness.stop()

    private fun rows(editor: ItemEditorFragment): RecyclerView {
        val view = editor.requireView() as RecyclerView
        await { editor.getAdapter() }
        view.measure(0, 0)
        view.layout(0, 0, 1000, 2000)
        return view
    }

    private fun row(rows: RecyclerView, title: String): View =
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { texts(it).firstOrNull() == title }
            .findViewById(R.id.container)

    @Test fun editAFieldAndWriteIt() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        var rows = rows(editor)
        assertEquals(listOf("name", "router"), texts(row(rows, "name")).take(2))

        // a read-only field opens with Close only
        row(rows, "version").performClick()
        val view = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Close", view.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        assertFalse(view.getButton(DialogInterface.BUTTON_POSITIVE).isShown)
        view.dismiss()

        row(rows, "name").performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edits(edit.window!!.decorView).filter { it.visibility == View.VISIBLE }.single().setText("core-router")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val name = ValueKey.KeyLowerS(0x10)
        await { harness.router.objects(SessionRequests.IDENTITY)[1]!!.getStringValueOr(name, "") == "core-router" }
        rows = rows(editor)
        await { texts(row(rows, "name")).getOrNull(1) == "core-router" }

        // a long press watches the field
        row(rows, "name").performLongClick()
        assertEquals("name", ConnectionService.getMonitors().last().field.name)
    }

    /** The live table: only running interfaces, each row coloured by its own rule (or none). */
    @Test fun liveTableRowsFilteredAndColoured() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        val editor = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ItemEditorFragment
        val rows = rows(editor)
        val table = await {
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 4000)
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.value) }
                .filter { it.text.startsWith("name: ") }.takeIf { it.size == 2 }
        }
        assertEquals(listOf("name: ether1\nmtu: 1500\nrunning: yes", "name: wlan1\nmtu: 1600\nrunning: yes"),
            table.map { it.text.toString() })
        assertEquals(0xFFC62828.toInt(), table[0].currentTextColor)
        assertEquals(ContextCompat.getColor(winbox, R.color.table_value), table[1].currentTextColor)
    }

    /** Ok in a field's dialog without a host keeps the value and does not crash. */
    @Test fun okWithoutHost() {
        val winbox = harness.session()
        val map = winbox.config!!.findMap("Identity")!!
        val item = ListItem.fromMessage(harness.router.objects(SessionRequests.IDENTITY)[1], map, true)
        val rows = RecyclerView(winbox)
        rows.layoutManager = LinearLayoutManager(winbox)
        rows.adapter = FieldsAdapter(item, ArrayList(map.fields.take(1)), null)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        row(rows, "name").performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(item.find(map.fields[0]).isSelected)
    }

    private fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }
}
