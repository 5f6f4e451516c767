package app.session

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    private fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }
}
