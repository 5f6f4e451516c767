package adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.Readings
import viewholder.TrafficHolder

/** J18: the dashboard cards of the session's home, for the router stand-in logged in to. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val harness = SessionHarness()

    @After fun stop() = harness.stop()

    @Test fun theCardsShowTheConnectedRouterAndItsTrafficGrowsWithEachPoll() {
        Readings.register(harness.router, harness.requests, "lte")
        harness.start()
        val winbox = harness.session()
        val cards = await { findCards(winbox.findViewById(R.id.fragmentContainer)) }
        fun text(id: Int) = await { cards.findViewById<TextView>(id)?.text?.toString()?.ifEmpty { null } }
        assertEquals("router", text(R.id.name))
        assertTrue(text(R.id.cpu).startsWith("CPU load: "))
        assertEquals("Version: 7.1 (stand-in)", text(R.id.version))
        assertEquals("10.0.1.1/24 on ether1\n192.168.88.1/24 on wlan1", text(R.id.addressText))
        val pager = cards.findViewById<ViewPager>(R.id.pager)
        await { pager.adapter!!.count == 3 }
        val graph = pager.getChildAt(0) as TrafficHolder.GraphItemView
        // its sizes are set before the chart is set up
        assertEquals((240 * winbox.resources.displayMetrics.density + 0.5f).toInt(), graph.chart.minimumHeight)
        val samples = { graph.rxDs!!.values.size }
        val before = await { samples().takeIf { it >= 1 } }
        await { samples() > before }
        assertTrue((graph.highlight.text as String).startsWith("Download: "))
        // a row per interface after the header
        assertEquals(4, cards.findViewById<android.widget.TableLayout>(R.id.table).childCount)
        cards.findViewById<View>(R.id.btnExit).performClick()
        assertFalse(harness.connection.isConnected)
        assertTrue(winbox.isFinishing)
    }

    private fun findCards(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view.takeIf { it.childCount == it.adapter?.itemCount }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCards(view.getChildAt(it)) }
        else -> null
    }
}
