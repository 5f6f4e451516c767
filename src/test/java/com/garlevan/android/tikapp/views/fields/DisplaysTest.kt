/*
 * Checks that display editors draw node values into their widgets: MPAndroidChart line and bar
 * charts, a progress indicator, text views found by IdResources ids, and a QR image. Editors come
 * from FieldViews.edit, or from item plus edit when a display reads a sibling field. The charts
 * have no ids, so find locates them by class in the editor's view tree. Assertions then read chart
 * data sets, axis limits and formatted labels, or the text of found views.
 */
package com.garlevan.android.tikapp.views.fields

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.constants.ValueKey
import app.packet.Message
import app.resources.IdResources
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: displays draw what they are given: charts, spectrogram, value bar, stats, number table, QR image, label. */
@RunWith(RobolectricTestRunner::class)
class DisplaysTest : FieldViews() {
    /**
     * Returns the first view of the class in walk's pre-order list, or null; the callers cast the
     * result, so a missing view fails there.
     */
    private fun FieldView.find(type: Class<*>): Any? = walk(this).firstOrNull { type.isInstance(it) }
    /**
     * Pre-order: the view itself, then each child's subtree in index order; a view that is not a
     * ViewGroup ends the recursion.
     */
    private fun walk(v: android.view.View): List<android.view.View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()

    @Test
    fun chartsPlotTheirSamples() {
        // Scale 10 and offset 100 apply to every plotted number: sample 350 gives 25, and max 1100
        // gives the axis top checked below.
        val bar = edit("""{"name": "cpu", "type": "numbar", "id": "u1", "scale": 10, "max": 1100, "offset": 100,
            "colors": [{"color": "#00FF00", "label": "ok", "level": 100}, {"color": "#FF0000", "label": "high", "level": 600}]}""",
            Message().setField(ValueKey.KeyId(1), 350))
        val chart = bar.find(LineChart::class.java) as LineChart
        // Samples take the offset like the axis and the limit lines: (350 - 100) / 10 (it plotted 35).
        assertEquals(25f, chart.data.getDataSetByIndex(0).values[0].y)
        // (1100 - 100) / 10 = 100, the same mapping as the samples.
        assertEquals(100f, chart.axisLeft.max)
        // The first limit line carries the label of the colour entry at level 600.
        assertEquals("high", chart.axisLeft.limitLines[0].label)

        // Two fields of one item: the graph's curve "rx" names the sibling field "rx", whose value
        // 12 comes from KeyId(2).
        val graph = item("""{"name": "traffic", "type": "graph", "curves": [{"name": "rx", "value": "rx"}], "model": {"type": "number", "id": "u1"}},
            {"name": "rx", "type": "number", "id": "u2"}""", Message().setField(ValueKey.KeyId(2), 12))
        val view = edit(graph.getNodes()[0])
        // edit already calls setValue once, so this second call on the same node adds a second
        // sample, and the data set holds 12 twice.
        view.setValue(graph.getNodes()[0])
        assertEquals(listOf(12f, 12f), (view.find(LineChart::class.java) as LineChart).data.getDataSetByIndex(0).values.map { it.y })

        // Frequencies from U1 and values from U2 pair by index: 100 with 5, 300 with 7, 200 with
        // 6.
        val spectrum = edit("""{"name": "s", "type": "X_spectrogram", "freqid": "U1", "valueid": "U2"}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(100, 300, 200)).setField(ValueKey.KeyUpperU(2), intArrayOf(5, 7, 6)))
        val bars = spectrum.find(BarChart::class.java) as BarChart
        // Each bar is labelled with its own frequency, highest first (labels followed the unsorted input).
        assertEquals(listOf(7f, 6f, 5f), bars.data.getDataSetByIndex(0).values.map { it.y })
        // Sorting the pairs by value descending gives (300, 7), (200, 6), (100, 5), so the x
        // labels read 300, 200, 100.
        assertEquals(listOf("300", "200", "100"), (0..2).map { bars.xAxis.label(it.toFloat()) })
        // A spectrogram with no samples yet shows no bars (the maximum of none threw).
        val none = edit("""{"name": "s", "type": "X_spectrogram", "freqid": "U1", "valueid": "U2"}""").find(BarChart::class.java) as BarChart
        // With no message the data set still exists but holds no entries.
        assertEquals(0, none.data.getDataSetByIndex(0).values.size)
    }

    @Test
    fun chartsTakeAnyColourPostfixAndShortRecord() {
        // An eight-digit colour with an alpha byte draws its line opaque (it threw).
        val bar = edit("""{"name": "cpu", "type": "numbar", "id": "u1", "max": 100,
            "colors": [{"color": "#00FF00", "label": "ok", "level": 10}, {"color": "#80FF0000", "label": "high", "level": 60}]}""")
        // The first limit line is the level-60 entry; its #80FF0000 comes back with red kept and
        // alpha FF.
        assertEquals(0xFFFF0000.toInt(), (bar.find(LineChart::class.java) as LineChart).axisLeft.limitLines[0].lineColor)

        // A percent postfix is printed after the number (12 showed as "1200 %").
        val load = item("""{"name": "load", "type": "graph", "curves": [{"name": "cpu", "value": "cpu"}], "model": {"type": "number", "id": "u1"}},
            {"name": "cpu", "type": "number", "id": "u2", "postfix": "%"}""", Message().setField(ValueKey.KeyId(2), 12))
        // The y-axis label for 12 takes the postfix of the plotted field, after one space.
        assertEquals("12 %", (edit(load.getNodes()[0]).find(LineChart::class.java) as LineChart).axisLeft.label(12f))

        // Picking the last x, where the short last record has no point of b, lists a alone (it threw).
        val graph = edit("""{"name": "g", "type": "graph", "curves": [{"name": "a"}, {"name": "b"}], "model": {"type": "number", "id": "U1"}}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(0, 1, 2, 3, 4)))
        // U1 holds 0 to 4 with two curves, so the records read a 0 and b 1, then a 2 and b 3, then
        // a 4 alone.
        val chart = graph.find(LineChart::class.java) as LineChart
        // Gives the chart a 100 by 100 size so the touch coordinates land inside it.
        chart.layout(0, 0, 100, 100)
        // Lifting at x 99 of 100 picks the last x, the short record.
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 99f, 50f, 0))
        // The pick is shown in some TextView of the tree as the name, the value and two trailing
        // spaces.
        assertTrue(walk(graph).any { it is TextView && it.text.toString() == "a: 4.0  " })
    }

    @Test
    fun barsStatsTablesImagesAndLabels() {
        // Progress comes from "id" and the maximum from "maxid": 30 out of 200.
        val value = edit("""{"name": "v", "type": "X_valuebar", "id": "u1", "maxid": "u2"}""", Message().setField(ValueKey.KeyId(1), 30).setField(ValueKey.KeyId(2), 200))
        assertEquals(30, value.findViewById<LinearProgressIndicator>(IdResources.linearProgressBar).progress)
        // The maximum is shown too (it stayed empty).
        assertEquals("/200", value.findViewById<TextView>(IdResources.maxText).text.toString())

        val stats = edit("""{"name": "r", "type": "X_resourceview", "id": "u1", "minid": "u2", "avgid": "u3"}""",
            Message().setField(ValueKey.KeyId(1), 90).setField(ValueKey.KeyId(2), 10).setField(ValueKey.KeyId(3), 50))
        // Min, average and current are read from u2, u3 and u1 and each is shown with a percent
        // sign.
        assertEquals(listOf("10%", "50%", "90%"), listOf(IdResources.minText, IdResources.avgText, IdResources.maxText).map { stats.findViewById<TextView>(it).text.toString() })

        // The flat array 1, 2, 3, 4 is cut into rows of two, one cell per column.
        val table = edit("""{"name": "t", "type": "numbertable", "id": "U1", "c": [{"name": "a", "type": "number", "id": "u5"}, {"name": "b", "type": "number", "id": "u6", "postfix": "%"}]}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(1, 2, 3, 4)))
        val rows = (0 until table.fieldsLayout.childCount).map { r ->
            val row = table.fieldsLayout.getChildAt(r) as ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
        // First a header row of field names, then the values, with each column's postfix added: 1
        // and 2%, 3 and 4%.
        assertEquals(listOf(listOf("a", "b"), listOf("1", "2%"), listOf("3", "4%")), rows)

        val qr = edit("""{"name": "q", "type": "multilinestring", "id": "s1", "qr": true}""", Message().setField(ValueKey.KeyLowerS(1), "# #\n###"))
        // The "qr" flag draws the text into the qrImage view; only the presence of a drawable is
        // checked.
        assertNotNull(qr.findViewById<ImageView>(IdResources.qrImage).drawable)

        val label = edit("""{"name": "Note", "type": "label"}""")
        // A label shows its name and has no id or value.
        assertEquals("Note", label.label)
    }
}
