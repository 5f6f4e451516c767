/*
 * Feeds readings straight into SignalChartFragment and checks the plotted values, line visibility,
 * titles and legends of its graphs. shown attaches the fragment to a Robolectric activity so its
 * views exist. update passes one set of readings and idles the main looper so posted view updates
 * apply before the assertions.
 */
package ui.signal

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import graph.SignalGraphView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignalChartFragmentTest {
    /**
     * Passed in place of a reading to mark it as absent.
     */
    private val missing = Int.MIN_VALUE

    private fun shown(): SignalChartFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = SignalChartFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    private fun update(f: SignalChartFragment, vararg v: Int) {
        // The seventh argument is fixed at 10f, the scale that the comments below apply to RSRQ,
        // so -105 shows as -10.5 dB.
        f.updateSignal(v[0], v[1], v[2], v[3], v[4], v[5], 10f, v[6], v[7], v[8])
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SignalGraphView.last(line: Int) = lines[line].values.last()

    private fun SignalGraphView.legend(): List<String> {
        // The legend is the graph's third child, a group of TextViews with one per line.
        val legend = getChildAt(2) as android.view.ViewGroup
        return (0 until legend.childCount).map { (legend.getChildAt(it) as TextView).text.toString() }
    }

    @Test fun readingsAreScaledToTheGraphRangeAndClamped() {
        val f = shown()
        update(f, -85, -105, 25, -120, -125, -60, -70, -100, 3)
        assertEquals(50f, f.comboGraph.last(0), 0.01f)
        assertEquals(50f, f.comboGraph.last(1), 0.01f) // -10.5 dB after the scale of 10
        // Readings outside a graph's range are clamped to 100 at the top and 0 at the bottom.
        assertEquals(100f, f.comboGraph.last(2), 0.01f) // above the range
        assertEquals(100f, f.comboNrGraph.last(0), 0.01f) // 5G RSRP at the top of its range
        assertEquals(52.63f, f.comboNrGraph.last(1), 0.01f)
        assertEquals(0f, f.comboNrGraph.last(2), 0.01f)
        assertEquals(0f, f.rssiGraph.last(0), 0.01f) // below the range
        assertEquals(53.57f, f.comboGraph3g.last(0), 0.01f) // EC/NO -12.5
        assertEquals(100f, f.comboGraph3g.last(1), 0.01f)
        // Legend values are shown with one decimal place and their unit.
        assertEquals(listOf("RSRP: -85.0 dBm", "RSRQ: -10.5 dB", "SINR: 25.0 dB"), f.comboGraph.legend())
    }

    @Test fun missingReadingsPlotAtZeroShowAsMissingAndHideTheirLines() {
        val f = shown()
        update(f, -85, -105, 10, -80, -125, missing, missing, missing, missing)
        // A missing 5G reading adds no point to the 5G graph at all, unlike the 3G quality line
        // below, which plots 0.
        assertEquals(0, f.comboNrGraph.lines[0].values.size)
        f.showLteAndNr()
        shadowOf(Looper.getMainLooper()).idle()
        // With no 5G values, the 5G graph stays hidden even when LTE and NR are requested.
        assertEquals(View.GONE, f.comboNrGraph.visibility)
        assertEquals(0f, f.comboGraph3g.last(1), 0.01f)
        assertTrue(!f.comboGraph3g.lines[1].visible)
        // With the quality line hidden, the 3G graph's title falls back to EC/NO alone.
        assertEquals("EC/NO", f.comboGraph3g.title.text.toString())
        // Missing values show as an en dash; substringBefore drops any unit text after it.
        assertEquals(listOf("RSRP: –", "RSRQ: –", "SINR: –"), f.comboNrGraph.legend().map { it.substringBefore(" d") })
        // Only RSRP is missing now, so it plots at 0, while the returned 3G quality line shows
        // again and the title goes back to the string resource.
        update(f, missing, -105, 10, -80, -125, -70, -80, -50, 5)
        assertEquals(0f, f.comboGraph.last(0), 0.01f)
        assertTrue(f.comboGraph3g.lines[1].visible)
        assertEquals(f.getString(com.garlevan.android.tikapp.R.string.signal_quality_title), f.comboGraph3g.title.text.toString())
    }
}
