package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.util.TypedValue
import app.resources.AttrIds
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.ColorRule
import app.form.FormField as Field
import app.format.ValueNode as FieldSample

class GraphFieldView(context: Context, field: Field, mgr: FieldManager) : FieldView(context, field, mgr) {
    private val chart: LineChart = LineChart(context)
    private val entries = ArrayList<Entry>()
    private val dataSet = LineDataSet(entries, field.name)

    init {
        setupChart()

        addView(chart)
    }

    private fun setupChart() {
        // Converts 120 dp to pixels, rounded to the nearest pixel, e.g. density 1.5 gives 180.
        val chartHeight = (120 * context.resources.displayMetrics.density + 0.5f).toInt()

        val typedValue = TypedValue()
        context.theme.resolveAttribute(AttrIds.chartTextColor, typedValue, true)
        val textColor = typedValue.data

        chart.setDrawGridBackground(false)

        val descLabel = Description().apply {
            setText("")
            setTextColor(textColor)
        }
        chart.setDescription(descLabel)
        chart.data = LineData()
        chart.invalidate()

        val leftAxis = chart.axisLeft
        chart.xAxis.setDrawLabels(false)
        chart.axisRight.setEnabled(false)

        // Configure left axis
        leftAxis.apply {
            setLabelCount(5, false)
            // The axis top is the field max converted like (max - offset) / scale, e.g. max 1000,
            // offset 0 and scale 10 give 100.
            setAxisMaximum((field.max.toFloat() - field.offset) / field.scale)
            setGranularity(1f)
            setSpaceTop(10f)
        }

        // Add a limit line for each color rule, sorted by level
        val sortedRules = field.colors.sortedWith(LevelComparator())
        // The loop is empty for fewer than two rules, so a single rule draws nothing. Each line
        // uses the previous rule's level for its height and the current rule's label and
        // color.
        for (i: Int in (1..sortedRules.size - 1)) {
            val prev = sortedRules[i - 1]
            val curr = sortedRules[i]

            // A previous level at or above 0xffffffff is replaced by offset, which puts the
            // line at 0.
            val level = if (prev.level < 0xffffffffL) prev.level else field.offset

            val yValue = (level - field.offset) / field.scale
            val limitLine = LimitLine(yValue.toFloat(), curr.label)
            limitLine.setLineWidth(1f)
            // The color string is parsed as hex with '#' removed and alpha forced opaque, e.g.
            // "#00FF00" becomes 0xFF00FF00; eight digits are read as a Long, as they overflow Int.
            limitLine.setLineColor(curr.colorHex.replace("#", "").toLong(16).toInt() or 0xFF000000.toInt())
            limitLine.setTextColor(textColor)
            limitLine.enableDashedLine(10f, 10f, 0f)
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
            limitLine.setTextSize(10f)

            leftAxis.addLimitLine(limitLine)
        }

        // Apply the theme text color
        chart.axisLeft.setTextColor(textColor)
        chart.axisRight.setTextColor(textColor)
        chart.xAxis.setTextColor(textColor)
        chart.legend.setTextColor(textColor)

        // Configure chart
        chart.apply {
            minimumHeight = chartHeight
            setPinchZoom(false)
            setScaleEnabled(false)
            setTouchEnabled(false)
            setDoubleTapToZoomEnabled(false)
            // The minimum and maximum are both 120, which fixes the visible window at 120 x units.
            setVisibleXRangeMaximum(VISIBLE_RANGE)
            setVisibleXRangeMinimum(VISIBLE_RANGE)
        }

        // Add data to chart
        chart.data?.apply {
            dataSet.apply {
                setLineWidth(1.5f)
                setDrawCircles(false)
                setCircleRadius(1.2f)
                setCircleColor(0xFF555555.toInt())
                setDrawCircleHole(false)
                setDrawValues(false)
                setColor(0xFF2196F3.toInt())
            }

            addDataSet(dataSet)
            chart.notifyDataSetChanged()
            chart.invalidate()
        }
    }

    override fun getValue(): FieldValue =
            FieldValue(field.id)

    override fun setEnabled(enabled: Boolean) {
    }

    override fun setValue(sample: FieldSample) {
        // x is the point count before adding, so points are numbered 0, 1, 2 and so on without
        // gaps.
        val dataCount = dataSet.getValues().size

        val data = chart.data ?: return
        val newValue = sample.getInt()

        val xValue = (dataCount).toFloat()
        // The value is converted like the axis and the limit lines, (value - offset) / scale, e.g.
        // 250 with offset 0 and scale 10 plots at 25.
        val yValue = (newValue - field.offset).toFloat() / field.scale

        data.addEntry(
                Entry(xValue, yValue),
                data.getIndexOfDataSet(dataSet)
        )

        chart.apply {
            notifyDataSetChanged()
            setVisibleXRangeMaximum(VISIBLE_RANGE)
            setVisibleXRangeMinimum(VISIBLE_RANGE)
            moveViewTo(xValue, yValue, YAxis.AxisDependency.LEFT)
        }
    }

    /**
     * Sorts ascending by level. Because the sort is stable, equal levels keep their list order.
     */
    class LevelComparator : Comparator<ColorRule> {
        override fun compare(a: ColorRule, b: ColorRule): Int {
            return compareValues(a.level, b.level)
        }
    }

    companion object {
        private val VISIBLE_RANGE = 120f
    }
}
