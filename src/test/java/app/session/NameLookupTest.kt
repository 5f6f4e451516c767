/*
 * Opens the Addresses list from the session menu and checks that each address row shows its
 * interface by name rather than by its id. The test clicks the menu row, runs the list fragment,
 * then lays out its RecyclerView again and again inside await until exactly two rows are bound and
 * no cell still shows the unknown placeholder.
 */
package app.session

import androidx.recyclerview.widget.RecyclerView
import app.fragments.ListFragment
import app.session.MenuTest.Companion.texts
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: an object's id is shown as its name, looked up in the name store of its path. */
@RunWith(RobolectricTestRunner::class)
class NameLookupTest {
    private val harness = SessionHarness().start()

    @After fun stop() = harness.stop()

    @Test fun interfaceIdShowsAsItsName() {
        val winbox = harness.session()
        texts(winbox.findViewById(R.id.fragmentContainer), "Addresses").single().performClick()
        val list = winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ListFragment
        // Starts the list going; its rows arrive asynchronously, so they are polled below.
        list.run()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.list)
        val shown = await {
            // A RecyclerView creates its child views only when it is measured and laid out, so
            // each poll lays it out again at a fixed 1000 by 2000 size.
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 2000)
            (0 until rows.childCount).map { texts(rows.getChildAt(it)) }.takeIf { it.size == 2 && it.none { row -> "<unknown>" in row } }
        }
        // Each row lists its texts in cell order: the address with prefix, then the interface
        // name.
        assertEquals(listOf(listOf("10.0.1.1/24", "ether1"), listOf("192.168.88.1/24", "wlan1")), shown)
    }
}
