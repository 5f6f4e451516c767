/*
 * Draws a bar chart of values per frequency inside the inflated container. init builds the chart
 * and applies theme colors. Each setValue replaces the whole data set and resizes the container to
 * the number of frequencies. It sorts the pairs by frequency, highest first, places the bars at x
 * = 0, 1, 2, … and labels each x with its frequency. Both y axes share a range from 0 to the
 * rounded maximum, but only the right one is drawn.
 */
package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.AttrIds
import app.resources.IdResources
import app.resources.LayoutResources
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.FormField as Field
import app.format.ValueNode as FieldSample

class SpectrogramFieldView(context: Context?, field: Field, mgr: FieldManager?) : FieldView(context, mgr) {
    private val spectrogramContainer: LinearLayout
    private val chart: BarChart

    init {
        this.setSecondaryId(field)
        inflate(context, LayoutResources.spectrogramField, this)

        spectrogramContainer = this.findViewById(IdResources.spectogramContainer)

        chart = BarChart(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            setDrawBarShadow(false)
            description.setEnabled(false)
            setPinchZoom(false)
            setFitBars(true)

            setFitBars(true)
            legend.setEnabled(false)
        }

        // No data exists yet here, so these calls only set the legend and description colors and
        // redraw. Bar colors take effect only after setValue.
        updateLegendColors()
        updateDataColors()

        spectrogramContainer.addView(chart)

        this.bindViews(field, findViewById<TextView>(IdResources.titleText),
                findViewById<LinearLayout>(IdResources.fieldLayout));
    }

    private fun updateDataColors() {
        val barColor = this.resolveThemeColor(AttrIds.chartBarColor)
        (chart.data?.getDataSetByIndex(0) as? BarDataSet)?.apply {
            setColor(barColor)
            setHighLightColor(barColor)
        }
        chart.invalidate()
    }

    private fun updateLegendColors() {
        val textColor = this.resolveThemeColor(AttrIds.chartTextColor)
        val legend = chart.legend
        legend.setTextColor(textColor)
        chart.description.setTextColor(textColor)
        chart.data?.getDataSets()?.forEach {
            it.setValueTextColor(textColor)
        }
        chart.invalidate()
    }

    private fun resolveThemeColor(attr: Int): Int {
        val typedValue = TypedValue()
        // If the context is null or the attribute is not found, data stays at TypedValue's default
        // of 0, a fully transparent color.
        context?.theme?.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    override fun getValue(): FieldValue {
        return FieldValue(field.id)
    }

    override fun setEnabled(b: Boolean) {
    }

    override fun setValue(sample: FieldSample) {
        val frequencies = sample.getIntArrayValue(sample.definition.freqId)
        val values = sample.getIntArrayValue(sample.definition.valueId)

        // Rounds the maximum up to a multiple of 5, e.g. 42 gives (42+4)/5*5 = 45, and 45 stays
        // 45. No values give 0.
        val maxRounded: Int = ((values.maxOrNull() ?: 0) + 4) / 5 * 5

        // Height is 20 per frequency, scaled by density; for example, 8 frequencies at density 2.0
        // give 320 pixels. It follows frequencies.size even when values is shorter.
        spectrogramContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (20 * frequencies.size * MainActivity.density).toInt(),
        );

        // zip stops at the shorter array, so extra frequencies or values get no bar. The stable
        // sort keeps pairs with equal frequencies in their zip order.
        val sortedValues: List<Pair<Int, Int>> = (frequencies zip values)
                .sortedWith(DescendingFrequencyComparator());

        // A bar's x is its index after sorting, so the highest frequency sits at x = 0.
        val dataEntries: List<BarEntry> = sortedValues
                .mapIndexed { index: Int, pair: Pair<Int, Int> -> BarEntry(index.toFloat(), pair.second.toFloat()) }

        val dataSet = BarDataSet(dataEntries, "Spectrogram").apply {
            setValueTextSize(10f)
            setDrawValues(false)
        }

        val data = BarData(dataSet).apply {
            setBarWidth(0.95f)
        }

        chart.data = data

        chart.xAxis.apply {
            setEnabled(true)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setGranularity(1f)
            setTextColor(this@SpectrogramFieldView.resolveThemeColor(AttrIds.chartTextColor))
            // Asks for one label per frequency; with granularity 1, labels fall on whole x
            // positions, where the bars are.
            setLabelCount(frequencies.size)
            setDrawGridLines(false)

            // Maps an x position to the frequency of the bar there, in the sorted order the bars
            // are placed in. Positions outside the array get an empty label.
            setValueFormatter { value, _ ->
                sortedValues.getOrNull(value.toInt())?.first?.toString() ?: ""
            }
        }

        chart.axisRight.apply {
            setEnabled(true)
            setGranularity(1f)
            setAxisMinimum(0f)
            setAxisMaximum(maxRounded.toFloat())
            setTextColor(this@SpectrogramFieldView.resolveThemeColor(AttrIds.chartTextColor))
            setDrawGridLines(true)

            setValueFormatter { value, _ ->
                value.toInt().toString()
            }
        }

        // Bars plot against the left axis by default in this library, so it is hidden but given
        // the same range, keeping bar heights in line with the right axis labels.
        chart.axisLeft.apply {
            setEnabled(false)
            setAxisMinimum(0f)
            setAxisMaximum(maxRounded.toFloat())
        }

        chart.notifyDataSetChanged()
        chart.invalidate()

        // The data set is new on every call, so its colors must be applied again after chart.data
        // is set.
        this.updateDataColors();
        this.updateLegendColors();
    }

    // Sorts frequency/value pairs by frequency, highest first
    class DescendingFrequencyComparator : Comparator<Pair<Int, Int>> {
        override fun compare(o1: Pair<Int, Int>, o2: Pair<Int, Int>): Int {
            return compareValues(o2.first, o1.first) // Swap o1 & o2 for descending order
        }
    }
}
