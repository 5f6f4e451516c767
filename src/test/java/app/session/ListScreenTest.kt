/*
 * Drives list screens of a running session: opening one from the menu text, running its paged
 * query and waiting until the scan has finished with the expected row count and the status bar
 * shown. The table test uses an in-memory Room store for column settings, so a hidden column still
 * applies to a new screen of the same path. Other tests check that rows only change on the UI
 * thread and how scan results are laid out as cards. The static database reference is cleared
 * after each test.
 */
package app.session

import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.room.Room
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.ScanListAdapter
import app.fragments.ListFragment
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.activities.WinboxActivity
import com.garlevan.android.tikapp.database.ListConfigDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** J8: a list screen runs its path's paged query and shows, acts on and exports the rows. */
@RunWith(RobolectricTestRunner::class)
class ListScreenTest {
    private val harness = SessionHarness().start()

    @After fun stop() {
        harness.stop()
        // listConfigDatabase is static, so it is reset here to keep the in-memory store from
        // leaking into other tests.
        MainActivity.listConfigDatabase = null
    }

    private fun open(winbox: WinboxActivity, title: String): ListFragment {
        texts(winbox.findViewById(R.id.fragmentContainer), title).single().performClick()
        return winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ListFragment
    }

    /**
     * Done means the scan has stopped, the item count equals rows and the status view is visible;
     * the list is then laid out by hand so that it has row views.
     */
    private fun run(list: ListFragment, rows: Int): RecyclerView {
        list.run()
        await { list.getAdapter()!!.let { !it.getIsScanRunning() && it.itemCount == rows } &&
            list.requireView().findViewById<View>(R.id.listStatus).visibility == View.VISIBLE }
        val view = list.requireView().findViewById<RecyclerView>(R.id.list)
        view.measure(0, 0)
        view.layout(0, 0, 1000, 2000)
        return view
    }

    @Test fun tableRowsActionExportAndColumns() {
        // Main-thread queries are allowed because Robolectric runs the list's database calls on
        // the test's main thread.
        MainActivity.listConfigDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            ListConfigDatabase::class.java).allowMainThreadQueries().build().configStore
        val winbox = harness.session()
        val list = open(winbox, "Interfaces")
        val rows = run(list, 3)
        assertEquals(listOf("ether1", "1500", "6C:3B:6B:00:00:01", "yes"), texts(rows.getChildAt(0)))
        // dark rows keep the table's text size (dark mode is not the form mode)
        val size = MenuTest.views(rows.getChildAt(0))[0].textSize
        // Dark mode is switched on, the first row is bound again, and dark mode is switched off
        // afterwards so the later row texts are unchanged.
        list.getAdapter()!!.isDarkMode = true
        list.getAdapter()!!.bindViewHolder(rows.getChildViewHolder(rows.getChildAt(0)) as ScanListAdapter.BaseHolder, 0)
        assertEquals(size, MenuTest.views(rows.getChildAt(0))[0].textSize)
        list.getAdapter()!!.isDarkMode = false

        // the row's action goes to the router, and its reply is shown
        rows.getChildAt(0).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The first item of the row's popup runs the row action, and the router's reply comes back
        // as a toast.
        popup.menu.performIdentifierAction(popup.menu.getItem(0).itemId, 0)
        assertEquals("blinking ether1", await { ShadowToast.getTextOfLatestToast() })

        // The export is a text table with columns padded to their widest cell and a + rule line
        // after the header.
        val table = list.export().readText()
        assertTrue(table, table.startsWith("| name   | mtu  | mac               | running |\n+"))
        assertTrue(table, table.contains("| wlan1  | 1600 | 6C:3B:6B:00:00:03 | yes     |"))

        // hide the mac column; a new list screen of the same path still hides it
        list.onOptionsItemSelected(RoboMenuItem(3))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val choices: ListView = dialog.listView
        choices.measure(0, 0)
        choices.layout(0, 0, 1000, 1000)
        choices.performItemClick(choices.getChildAt(2), 2, 2)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted when the dialog is confirmed, so the setting is stored before the
        // screen is left.
        shadowOf(Looper.getMainLooper()).idle()
        winbox.onBackPressed()
        winbox.supportFragmentManager.executePendingTransactions()
        val again = open(winbox, "Interfaces")
        // The reopened screen reads the stored setting for the same path, so mac stays hidden.
        assertFalse(again.listConfig!!.isColumnVisible("mac"))
        val shown = run(again, 3)
        assertEquals(listOf("ether1", "1500", "yes"), texts(shown.getChildAt(0)))
        // text rows: the shown columns as "name: value" lines
        again.onOptionsItemSelected(RoboMenuItem(2))
        shown.measure(0, 0)
        shown.layout(0, 0, 1000, 2000)
        assertEquals(listOf("name: ether1\nmtu: 1500\nrunning: yes"), texts(shown.getChildAt(0)))
    }

    /** The rows a poller's batch brings change only on the UI thread, where the list reads them. */
    @Test fun rowsChangeOnTheUiThread() {
        val list = open(harness.session(), "Interfaces")
        list.run()
        val end = System.currentTimeMillis() + 10000
        // The test thread waits for the scan to end without running the main looper, so the rows
        // posted to the UI thread cannot arrive yet.
        while (list.getAdapter()!!.getIsScanRunning() && System.currentTimeMillis() < end) Thread.sleep(10)
        // With the scan finished, the count is still 0, which shows the batch has not yet been
        // applied off the UI thread.
        assertEquals(0, list.getAdapter()!!.itemCount)
        // Once await lets the main looper run, the three rows appear.
        await { list.getAdapter()!!.itemCount == 3 }
    }

    @Test fun scanResultsAsCards() {
        val winbox = harness.session()
        val cards = run(open(winbox, "Wireless Scan"), 3)
        // A card's texts are the network name, then its MAC and signal, and last its detail lines.
        val first = texts(cards.getChildAt(0))
        assertEquals("home", first[0])
        assertEquals(listOf("6C:3B:6B:10:00:01", "-48"), first.subList(1, 3))
        assertEquals("signal: -48\nfrequency: 2412", first.last())
    }
}
