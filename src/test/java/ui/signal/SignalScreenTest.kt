package ui.signal

import android.view.View
import app.session.MenuTest
import app.session.SessionHarness
import app.session.SessionHarness.Companion.await
import com.garlevan.android.tikapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.Readings

/** J17: the signal screen, opened from the session's menu, graphs the readings the router stand-in gives. */
@RunWith(RobolectricTestRunner::class)
class SignalScreenTest {
    private val harness = SessionHarness()

    @After fun stop() = harness.stop()

    private fun open(modem: String): SignalChartFragment {
        // The readings are registered before the session starts, so they are in place when the
        // session first asks for them.
        Readings.register(harness.router, harness.requests, modem)
        harness.start()
        val winbox = harness.session()
        MenuTest.texts(winbox.findViewById(R.id.fragmentContainer), "Signal").single().performClick()
        val screen = await { winbox.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SignalScreen }
        return screen.chart
    }

    @Test fun lteAnd5gGraphsMoveWithTheReadingsAndTheDescriptionOpensAndCloses() {
        val chart = open("lte")
        // The test waits for at least three points so the first and third can be compared.
        await { chart.comboGraph.lines[0].values.size >= 3 }
        assertEquals(View.VISIBLE, chart.comboGraph.visibility)
        assertEquals(View.VISIBLE, chart.comboNrGraph.visibility)
        assertEquals(View.GONE, chart.comboGraph3g.visibility)
        val rsrp = chart.comboGraph.lines[0].values
        // A difference shows that the plotted RSRP follows changing readings rather than one fixed
        // value.
        assertNotEquals(rsrp[0], rsrp[2])
        // The 5G graph gains one point for each LTE point.
        assertEquals(rsrp.size, chart.comboNrGraph.lines[0].values.size)
        chart.descShow.performClick()
        // A negative height is MATCH_PARENT or WRAP_CONTENT, so the open layout has no fixed pixel
        // height.
        await { chart.descLayout.visibility == View.VISIBLE && chart.descLayout.layoutParams.height < 0 }
        chart.descShow.performClick()
        await { chart.descLayout.visibility == View.GONE }
    }

    @Test fun aRouterWithOnly3gReadingsShowsThe3gGraph() {
        val chart = open("3g")
        await { chart.comboGraph3g.lines[0].values.size >= 2 }
        assertEquals(View.VISIBLE, chart.comboGraph3g.visibility)
        assertEquals(View.GONE, chart.comboGraph.visibility)
        assertEquals(View.GONE, chart.comboNrGraph.visibility)
        // An only-3G router gives the 5G graph no values at all.
        assertEquals(0, chart.comboNrGraph.lines[0].values.size)
    }

    @Test fun aRouterWithOnlyRssiReadingsShowsTheRssiGraph() {
        val chart = open("rssi")
        await { chart.rssiGraph.lines[0].values.size >= 3 }
        assertEquals(View.VISIBLE, chart.rssiGraph.visibility)
        // Only the RSSI graph is visible; the three combined graphs are all hidden.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
            listOf(chart.comboGraph, chart.comboNrGraph, chart.comboGraph3g).map { it.visibility })
        val rssi = chart.rssiGraph.lines[0].values
        assertNotEquals(rssi[0], rssi[2])
    }
}
