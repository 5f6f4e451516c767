package app.gaf

import android.app.Dialog
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.WinboxActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import router.ActionJobs
import router.RouterStandIn
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** J13: action forms started with their inputs and polled until the router reports them finished. */
@RunWith(RobolectricTestRunner::class)
class GafFragmentTest {
    private val harness = SessionHarness().also { ActionJobs.install(it.router, it.requests) }.start()
    private val starts = count(ActionJobs.START)
    private val polls = count(ActionJobs.STATUS)
    private val resets = count(ActionJobs.RESET)
    private lateinit var winbox: WinboxActivity

    @After fun stop() = harness.stop()

    /** Counts the requests of a command the stand-in gets. */
    private fun count(command: Int): AtomicInteger {
        val n = AtomicInteger()
        // The current handler is read before it is replaced, so the wrapper can count and then
        // pass the request on unchanged; the router's reply stays the same and only the counter is
        // added.
        val handler = harness.router.handler(command)
        harness.router.handle(command) { s, r -> n.incrementAndGet(); handler.handle(s, r) }
        return n
    }

    /**
     * Sets winbox, which the tests use afterwards. Both menu entries are matched by exact text
     * with single(), so a missing or duplicated entry fails. It then waits until the container
     * holds a GafFragment and returns that fragment's view.
     */
    private fun open(title: String): View {
        winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Tools").single().performClick()
        texts(winbox.findViewById(R.id.fragmentContainer), title).single().performClick()
        return await { winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? GafFragment }.requireView()
    }

    /** Types into the editor of the input named name. */
    private fun type(form: View, name: String, text: String) {
        val inputs = form.findViewById<LinearLayout>(R.id.inputs_layout)
        // single() picks the one input row whose texts contain name; finding none or more than one
        // throws.
        val editor = (0 until inputs.childCount).map { inputs.getChildAt(it) }.single { texts(it).contains(name) }
        // A hidden editor fails here rather than taking text the user could not type.
        assertEquals(View.VISIBLE, editor.visibility)
        editor.findViewById<EditText>(R.id.editText).setText(text)
    }

    private fun button(form: View) = form.findViewById<Button>(R.id.action_button)

    private fun clickOk(): Dialog {
        // Waits for the latest dialog that is showing, then presses its positive button whether it
        // is a platform or an AppCompat AlertDialog; a dialog of any other type is returned
        // without a click.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        when (dialog) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        return dialog
    }

    @Test fun actionRunsUntilFinished() {
        val form = open("Step run")
        type(form, "steps", "3")
        button(form).performClick()
        val status = form.findViewById<TextView>(R.id.status_text)
        // Once started, the status line turns visible with text beginning "running", the toolbar
        // subtitle reads "Running…" and the button becomes Stop.
        await { status.visibility == View.VISIBLE && status.text.startsWith("running") }
        assertEquals("Running…", winbox.toolbar.subtitle)
        assertEquals("Stop", button(form).text.toString())
        // The button going back to Start marks the end of the run.
        await { button(form).text.toString() == "Start" }
        // three polls, the last one finished it; the outputs show the router's last answer
        assertEquals(3, polls.get())
        assertTrue(texts(form.findViewById(R.id.outputs_layout)).containsAll(listOf("done", "3")))
        assertEquals(View.GONE, status.visibility)
    }

    @Test fun supportOutputOffersItsFile() {
        val form = open("Make it!")
        assertEquals("Support output generator", texts(form).first())
        type(form, "name", "report")
        button(form).performClick()
        // Confirms the dialog shown after pressing the button; the report is then written to the
        // app's external Downloads folder as the typed name plus ".rif".
        clickOk()
        val file = File(winbox.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.rif")
        await { file.exists() }
        assertTrue(file.readText().startsWith("# support output"))
    }

    @Test fun runIsStoppedByItsButtonAndByBack() {
        val form = open("Step run")
        type(form, "steps", "1000")
        button(form).performClick()
        // Waits for at least two polls so that the run is in progress before Stop is pressed.
        await { polls.get() >= 2 }
        button(form).performClick()
        await { button(form).text.toString() == "Start" }
        val stoppedAt = polls.get()
        // Stopping sends exactly one reset.
        assertEquals(1, resets.get())
        Thread.sleep(300)
        // 300 ms after stopping, at most one more poll is allowed, which covers a poll already in
        // flight; polling must not continue.
        assertTrue(polls.get() <= stoppedAt + 1)

        // A second run is started, and pressing back during it brings up a dialog that clickOk
        // confirms; leaving the form sends another reset.
        button(form).performClick()
        await { polls.get() >= stoppedAt + 3 }
        winbox.onBackPressed()
        clickOk()
        await { winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is GafFragment }
        assertTrue(resets.get() >= 2)
    }

    /** Left at once: the late reset reply and the editors' delayed start find no screen, and crash nothing. */
    @Test fun leftAtOnceCrashesNothing() {
        val reset = harness.router.handler(ActionJobs.RESET)
        // The reset reply is held back 300 ms so that it arrives after the screen is gone.
        harness.router.handle(ActionJobs.RESET) { s, r -> Thread.sleep(300); reset.handle(s, r) }
        val crashes = ArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Records uncaught exceptions from every thread; the list is synchronized because they can
        // come from background threads.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            open("Step run")
            winbox.onBackPressed()
            await { resets.get() == 1 }
            // Waits 700 ms, longer than the 300 ms delay, so that the late reply and any delayed
            // work have run before the checks.
            Thread.sleep(700)
            assertEquals(listOf<Throwable>(), synchronized(crashes) { ArrayList(crashes) })
            assertEquals(listOf<Throwable>(), ShadowLog.getLogsForTag("Connection").mapNotNull { it.throwable })
        } finally {
            // Puts back the earlier handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    /** Recreated by the system, the form has lost its map: the session starts over at its menu. */
    @Test fun recreatedFormGivesWayToTheMenu() {
        open("Step run")
        // Recreates the activity as the system would; await waits for its config before checking
        // which fragment is shown.
        winbox = harness.controller!!.recreate().get()
        await { winbox.config }
        assertTrue(winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is GafFragment)
    }

    @Test fun refusedInputOrRouterErrorEndsTheRun() {
        val form = open("Step run")
        type(form, "steps", "5000")
        button(form).performClick()
        // 5000 steps is refused with a toast before anything is sent: no START arrives and the
        // button stays Start.
        await { ShadowToast.getTextOfLatestToast() }
        assertEquals(0, starts.get())
        assertEquals("Start", button(form).text.toString())

        // From here on every STATUS request gets a not-found error "job lost", which must show in
        // a dialog, end the run and send one reset.
        harness.router.handle(ActionJobs.STATUS) { _, _ -> RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "job lost") }
        type(form, "steps", "10")
        button(form).performClick()
        val error = clickOk()
        assertEquals("job lost", error.findViewById<TextView>(android.R.id.message).text.toString())
        await { button(form).text.toString() == "Start" }
        assertEquals(1, resets.get())
    }
}
