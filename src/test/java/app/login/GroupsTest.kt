/*
 * Tests device groups on the saved list. The group helper selects rows and names their group, rows
 * lists addresses and bracketed group names, and count reads the device total on the first row.
 * Grouped rows start collapsed under their header. Tapping a header expands or collapses it,
 * long-pressing it renames it, and dragging reorders groups. restart locks the database, so unlock
 * must run before the rows are read again, which shows what was saved.
 */
package app.login

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdResources
import app.touch.ManagedDeviceTouchCallback
import app.util.DragHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupsTest : LoginScreen() {

    /**
     * Row 0 is a group header in every test that calls this.
     */
    private fun count() = row(0).itemView.findViewById<TextView>(IdResources.count).text.toString()

    @Test
    fun devicesArePutInGroupsAndTheGroupIsRenamedCollapsedAndExpanded() {
        start()
        unlock("pw")
        for (n in 1..3) add("10.0.0.$n", "", "", "")
        group("Lab", 0, 1)
        waitFor { rows() == listOf("[Lab]", "10.0.0.3") && count() == "2 routers" }
        assertEquals("2 routers", count())
        group("Lab", 1)
        waitFor { rows() == listOf("[Lab]") && count() == "3 routers" }
        assertEquals("3 routers", count())

        // Tap expands the header, long press opens the rename dialog, and a second tap collapses
        // it again.
        row(0).primaryAction.performClick()
        idle()
        assertEquals(listOf("[Lab]", "10.0.0.1", "10.0.0.2", "10.0.0.3"), rows())
        row(0).primaryAction.performLongClick()
        dialog().findViewById<EditText>(IdResources.group).setText("Office")
        press()
        waitFor { rows().first() == "[Office]" }
        row(0).primaryAction.performClick()
        idle()
        assertEquals(listOf("[Office]"), rows())

        restart()
        unlock("pw")
        assertEquals(listOf("[Office]"), rows())
        assertEquals("3 routers", count())
    }

    @Test
    fun aMovedDeviceIsLinkedToTheTailOfItsNewGroupAndNeverToItself() {
        start()
        unlock("pw")
        add("10.0.0.1", "", "", "")
        add("10.0.0.2", "", "", "")
        group("Lab", 0)
        waitFor { rows() == listOf("[Lab]", "10.0.0.2") }
        group("Lab", 1)
        val (first, second) = a.devices
        // Afterwards the first device's order holds the second device's id and the second's holds
        // 0, so the two are chained and neither refers to itself.
        assertEquals(listOf(second.id, 0L), listOf(first.order, second.order))
    }

    @Test
    fun offlineEverySelectedDeviceJoinsTheNewGroup() {
        start()
        // With the offline setting on, the restarted screen is used without unlock, and both
        // selected devices must end up in the new group.
        a.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("offline", true).commit()
        restart()
        add("10.0.0.1", "", "", "")
        add("10.0.0.2", "", "", "")
        group("Lab", 0, 1)
        waitFor { rows() == listOf("[Lab]") }
        assertEquals("2 routers", count())
    }

    @Test
    fun groupsKeepTheirDraggedOrderMatchTheSearchAndGoWhenEmpty() {
        start()
        unlock("pw")
        add("10.0.0.1", "", "", "")
        add("10.0.0.2", "", "", "")
        group("G1", 0)
        waitFor { rows() == listOf("[G1]", "10.0.0.2") }
        group("G2", 1)
        waitFor { rows() == listOf("[G1]", "[G2]") }
        // G2 is dragged above G1; clearView ends the drag, and the rows are snapshotted just
        // before it.
        ManagedDeviceTouchCallback(adapter).run {
            onMove(recycler, row(1), row(0))
            idle()
            val shown = adapter.items.toList()
            clearView(recycler, row(0))
            // The order is saved off the UI thread; the rows change only when the UI thread runs.
            val end = System.currentTimeMillis() + 10000
            // Waits until the main looper has work posted, then checks that running it leaves the
            // rows in the dragged order.
            while (shadowOf(Looper.getMainLooper()).isIdle) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
            }
            assertEquals(shown, adapter.items)
        }
        waitFor { a.groups.map { it.name } == listOf("G2", "G1") }
        restart()
        unlock("pw")
        assertEquals(listOf("[G2]", "[G1]"), rows())

        managed<SearchView>(IdResources.search).setQuery("g1", false)
        idle()
        // Searching "g1" sets the first two rows to height 0 and the last two to -2, which is
        // WRAP_CONTENT.
        assertEquals(listOf(0, 0, -2, -2), (0..3).map { row(it).container.layoutParams.height })
        managed<SearchView>(IdResources.search).setQuery("", false)
        idle()

        row(1).primaryAction.performClick()
        idle()
        val removed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                removed += listOf(positionStart, itemCount)
            }
        })
        (row(1) as DragHolder).onDragEnd()
        idle()
        assertEquals(listOf(2, 1), removed)

        row(1).primaryAction.performClick()
        idle()
        // Select mode is turned on and G1's only device is selected and deleted; the group is then
        // empty and must disappear, also after a restart.
        managed<View>(IdResources.menuButton).performClick()
        idle()
        row(2).primaryAction.performClick()
        managed<View>(IdResources.fabMini).performClick()
        press()
        waitFor { rows() == listOf("[G2]") }
        restart()
        unlock("pw")
        assertEquals(listOf("G2"), a.groups.map { it.name })
    }
}
