/*
 * Draws a titled line graph with a legend under it, stacked vertically: a title, a 160 dp PlotView
 * and a legend row that stays hidden until setupLegend. addLine registers lines. addPoint appends
 * a line's reading, or in rate mode its change per second, trims the line to the point count and
 * redraws. PlotView scales every visible line between min and max, with the newest point at the
 * right edge. The legend is kept apart by name: setLegendEntries builds its views, and
 * setLegendValue then fills them.
 */
package graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import model.LegendEntry

/**
 * A titled line graph of readings over time, with a legend giving each line's unit and latest
 * reading. setRange(points, min) sets how many points each line keeps and the bottom of the value
 * axis, max its top; setGrid the values the grid lines are drawn at. With noRate false a line
 * plots its change per second instead of its values.
 */
class SignalGraphView(context: Context) : LinearLayout(context) {

    class Line(val name: String, val unit: String, val color: Int) {
        val values = ArrayList<Float>()
        var visible = true
        /**
         * NaN means no reading yet, so in rate mode the first reading of a line only sets the
         * baseline.
         */
        internal var lastValue = Float.NaN
        internal var lastTime = 0L
    }

    val title = TextView(context)
    val chart: View = PlotView(context)
    val lines = ArrayList<Line>()
    var max = 100
    var noRate = false
    var legendOrientation: Int
        get() = legend.orientation
        set(value) {
            legend.orientation = value
        }

    private val legend = LinearLayout(context)
    private val legendViews = LinkedHashMap<String, TextView>()
    private val legendUnits = HashMap<String, String>()
    private var points = 100
    private var min = 0
    private var grid = IntArray(0)
    private var axes = false
    private val density = context.resources.displayMetrics.density

    init {
        orientation = VERTICAL
        title.setTypeface(Typeface.DEFAULT_BOLD)
        title.setPadding(dp(8), dp(8), dp(8), 0)
        legend.visibility = GONE
        legend.setPadding(dp(8), 0, dp(8), dp(8))
        addView(title)
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, dp(160)))
        addView(legend)
    }

    fun setRange(points: Int, min: Int) {
        this.points = points
        this.min = min
    }

    fun addLine(name: String, unit: String) {
        // Colors cycle through the four in COLORS: the fifth line takes index 4 % 4 = 0, the first
        // line's color.
        lines.add(Line(name, unit, COLORS[lines.size % COLORS.size]))
    }

    /** Labels the grid lines with their values. */
    fun setupAxes() {
        axes = true
        chart.invalidate()
    }

    /** Shows the legend under the graph. */
    fun setupLegend() {
        legend.visibility = VISIBLE
    }

    fun setGrid(vararg values: Int) {
        grid = values
        chart.invalidate()
    }

    fun setLegendEntries(vararg entries: LegendEntry) {
        legend.removeAllViews()
        legendViews.clear()
        for (entry in entries) {
            val view = TextView(context)
            view.setPadding(0, 0, dp(12), 0)
            // An entry takes a line's color only when a line of the same name already exists;
            // otherwise it is dark gray, and lines added later do not recolor it.
            view.setTextColor(lines.firstOrNull { it.name == entry.name }?.color ?: Color.DKGRAY)
            legendViews[entry.name] = view
            legendUnits[entry.name] = entry.unit
            legend.addView(view)
            setLegendValue(LegendEntry(entry.name, Float.NaN))
        }
    }

    /** Shows a reading beside its legend entry; NaN shows as missing. */
    fun setLegendValue(record: LegendEntry) {
        val view = legendViews[record.name] ?: return
        val value = if (record.value.isNaN()) "–" else "%.1f".format(record.value)
        // trimEnd drops the trailing space when no unit is stored, so a reading of 3.14159 with no
        // unit shows as "name: 3.1"; the number uses the default locale.
        view.text = "${record.name}: $value ${legendUnits[record.name] ?: ""}".trimEnd()
    }

    fun addPoint(time: Long, line: Int, value: Float) {
        val l = lines.getOrNull(line) ?: return
        var plotted = value
        if (!noRate) {
            val seconds = (time - l.lastTime) / 1000f
            val previous = l.lastValue
            l.lastValue = value
            l.lastTime = time
            // A first reading, or one not later than the previous, only records the baseline. For
            // example, 1000 at 0 ms then 3000 at 2000 ms gives (3000 - 1000) / 2 = 1000 per
            // second.
            if (previous.isNaN() || seconds <= 0f) return
            plotted = (value - previous) / seconds
        }
        l.values.add(plotted)
        // Drops the oldest values, so a line never holds more than points; a smaller setRange
        // takes effect here, on the next point.
        while (l.values.size > points) l.values.removeAt(0)
        chart.invalidate()
    }

    fun setLineVisible(line: Int, visible: Boolean) {
        lines.getOrNull(line)?.visible = visible
        chart.invalidate()
    }

    fun setLegendVisible(name: String, visible: Boolean) {
        legendViews[name]?.visibility = if (visible) VISIBLE else GONE
    }

    private fun dp(v: Int) = (v * density + 0.5f).toInt()

    private inner class PlotView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            val span = (max - min).toFloat()
            if (w <= 0f || h <= 0f || span <= 0f) return
            // min maps to the bottom and max to the top. With min 0, max 100 and h 160, a value of
            // 25 lands at 160 - 0.25 * 160 = 120; values outside the range fall off the canvas.
            fun y(v: Float) = h - (v - min) / span * h
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = density
            paint.color = Color.LTGRAY
            paint.textSize = 10 * density
            for (g in grid) {
                canvas.drawLine(0f, y(g.toFloat()), w, y(g.toFloat()), paint)
                if (axes) {
                    paint.style = Paint.Style.FILL
                    paint.color = Color.GRAY
                    canvas.drawText(g.toString(), 2 * density, y(g.toFloat()) - 2 * density, paint)
                    paint.style = Paint.Style.STROKE
                    paint.color = Color.LTGRAY
                }
            }
            paint.strokeWidth = 2 * density
            // A full line of points spans the whole width; with w 300 and 101 points the step is
            // 3. The floor of 1 keeps a single point from dividing by zero.
            val step = w / (points - 1).coerceAtLeast(1)
            for (line in lines) {
                if (!line.visible || line.values.isEmpty()) continue
                path.reset()
                // Lines are right-aligned: the newest value sits at x = w, so three values with
                // step 3 start at w - 6.
                val start = w - (line.values.size - 1) * step
                line.values.forEachIndexed { i, v ->
                    val x = start + i * step
                    if (i == 0) path.moveTo(x, y(v)) else path.lineTo(x, y(v))
                }
                paint.color = line.color
                canvas.drawPath(path, paint)
            }
        }
    }

    private companion object {
        val COLORS = intArrayOf(0xFF1E88E5.toInt(), 0xFFE53935.toInt(), 0xFF43A047.toInt(), 0xFFFB8C00.toInt())
    }
}
