/*
 * Renders a traffic card made of a table of per-interface byte totals and a swipeable pager of
 * live line charts, with one page per stdid. The constructor wires a TabLayout to a ViewPager
 * backed by GraphPagerAdapter. Each updateGraph call goes to that adapter, which finds or creates
 * the GraphItemView for the stdid and appends one sample to it. A GraphItemView owns a LineChart
 * whose Tx and Rx data sets are created in bind, and each sample adds a point to both sets and
 * refreshes the text above the chart. createRow builds table rows but leaves inserting them into
 * table to the caller.
 */
package viewholder

import adapter.DashboardAdapter
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.resources.AttrIds
import app.resources.IdResources
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout
import java.text.DecimalFormat
import net.AddressParser

class TrafficHolder(view: View, type: DashboardAdapter.ItemType) : BaseHolder(view, type) {
    private val adapter: GraphPagerAdapter
    private val context: Context
    private var graphArea: LinearLayout
    val headerRow: TableRow
    private val maxSamples = 150
    val table: TableLayout

    /**
     * One chart page: a horizontal header with a bold title and a highlight line for the latest
     * values, above a LineChart. stdid stays -1 and timeOrigin stays 0 until bind and the first
     * sample set them.
     */
    class GraphItemView(context: Context?) : LinearLayout(context) {
        private val colors: IntArray
        var name = "unknown"
        var rxDs: LineDataSet? = null
        var stdid: Int
        var txDs: LineDataSet? = null
        var chart: LineChart
        val title: TextView
        /**
         * Time of the first sample; every x value is an offset from it, so the first point plots
         * at x = 0.
         */
        var timeOrigin: Long
        val highlight: TextView
        var header: LinearLayout
        /**
         * Used by setupChart as the chart's minimum height in dp; at density 2.0 this gives 240 ×
         * 2.0 + 0.5 rounded down = 480 px.
         */
        private val visiblePoints: Int
        /**
         * Width of the x window shown at once. Setting both the maximum and minimum visible range
         * to it fixes the window at 120000 units of the same scale as the time offsets.
         */
        private val visibleRange: Float

        init {
            this.timeOrigin = 0L
            this.stdid = -1
            this.setOrientation(LinearLayout.VERTICAL)
            this.title = TextView(context)
            this.title.setTypeface(Typeface.DEFAULT_BOLD)
            this.highlight = TextView(context)
            // Leaves 8 dp between the title and the highlight, converted to pixels through the
            // screen density; a null context throws here.
            this.title.setPadding(0, 0, (context!!.getResources().getDisplayMetrics().density * 8.0f).toInt(), 0)
            this.header = LinearLayout(context)
            this.header.setOrientation(LinearLayout.HORIZONTAL)
            this.header.setGravity(Gravity.CENTER_HORIZONTAL)
            this.header.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            this.header.addView(this.title)
            this.header.addView(this.highlight)
            // setupChart reads the sizes, so they are set before it runs.
            this.visiblePoints = 240
            this.visibleRange = 120000.0f
            this.chart = LineChart(context)
            setupChart()
            this.chart.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            this.addView(this.header)
            this.addView(this.chart)
            // Palette for the data sets, indexed by createDataSet in order of creation; it is
            // filled after setupChart, which does not read it.
            this.colors = intArrayOf(-14575885, -769226, -6543440, -11751600, -16728876, -16121)
        }

        /**
         * Appends a new empty line set, without circles or value labels, to the chart's data and
         * returns it, or returns null when the chart has no data; setupChart installs an empty
         * LineData, so a constructed view has data.
         */
        private fun createDataSet(label: String): LineDataSet? {
            val data = chart.getData() as LineData?

            if (data != null) {
                val dataSetCount = data.getDataSetCount()

                val dataSet = LineDataSet(ArrayList(), label)
                dataSet.setLineWidth(1.5f)
                dataSet.setDrawCircles(false)
                dataSet.setCircleRadius(1.2f)
                dataSet.setCircleColor(-11184811)
                // The color follows the number of sets already present: bind creates Tx at count 0
                // and Rx at count 1, so they get colors[0] and colors[1]; a seventh set would wrap
                // back to colors[0].
                val color = colors[dataSetCount % colors.size]
                dataSet.setDrawCircleHole(false)
                dataSet.setDrawValues(false)
                dataSet.setColor(color)
                data.addDataSet(dataSet)
                chart.notifyDataSetChanged()
                chart.invalidate()
                return dataSet
            }
            return null
        }

        // Formats a bits-per-second value with a binary unit prefix
        private fun formatBandwidth(value: Float): String {
            // Thresholds are strict, so 1048576 itself falls to the kbps branch and shows "1024
            // kbps". 2500000 gives 2500000 / 1048576 ≈ 2.38, printed as "2 Mbps" because the
            // pattern has no fraction digits.
            if (value > 1048576.0f) {
                return DecimalFormat("# Mbps").format((value / 1048576).toDouble())
            }
            if (value > 1024.0f) {
                return DecimalFormat("# kbps").format((value / 1024).toDouble())
            }
            return DecimalFormat("# bps").format(value.toDouble())
        }

        /**
         * Adds one point at x = time − timeOrigin to both the Rx and Tx sets and moves the view to
         * it. bind must run first so that rxDs and txDs belong to the chart data, which addItem
         * ensures. For example, samples at times 5000 and 6000 plot at x 0 and 1000.
         */
        fun updateSample(time: Long, rxBytes: Long, txBytes: Long) {
            if (this.timeOrigin == 0L) {
                this.timeOrigin = time
            }
            val time = time - this.timeOrigin
            val data = chart.getData() as LineData?
            if (data != null) {
                if (data.getDataSetCount() > 0) {
                    data.getEntryCount()
                    data.getDataSetCount()
                }


                val x = time.toFloat()
                val rx = rxBytes.toFloat()
                data.addEntry(Entry(x, rx), data.getIndexOfDataSet(rxDs))
                val tx = txBytes.toFloat()
                data.addEntry(Entry(x, tx), data.getIndexOfDataSet(txDs))


                chart.notifyDataSetChanged()
                // The visible range is applied again after each data change so the window stays at
                // visibleRange while the x extent grows.
                chart.setVisibleXRangeMaximum(visibleRange)
                chart.setVisibleXRangeMinimum(visibleRange)
                // Moves the viewport to the newest x so the chart follows the live end of the
                // data.
                chart.moveViewTo(x, rx, YAxis.AxisDependency.LEFT)

                val valueRx = formatBandwidth(rx)
                val valueTx = formatBandwidth(tx)


                val value = TypedValue()
                // The theme's text color is resolved again on each sample and applied to the
                // highlight text.
                this.getContext().getTheme().resolveAttribute(AttrIds.textColor, value, true)


                // For example, rx 2048 and tx 500 show "Download: 2 kbps Upload: 500 bps".
                val text = "Download: ${valueRx} Upload: ${valueTx}"
                this.highlight.setText(text)
                this.highlight.setTextColor(value.data)
            }
        }

        /**
         * Creates Tx before Rx, which fixes their palette colors; a second call on the same view
         * adds two more sets instead of replacing the first pair.
         */
        fun bind(stdid: Int, name: String) {
            this.name = name
            this.stdid = stdid
            this.title.setText(name)
            this.txDs = createDataSet("Tx")
            this.rxDs = createDataSet("Rx")
        }

        /**
         * Clears the highlight and sets up the chart with an empty LineData, a left axis that
         * starts at 0 and has up to 5 labels formatted by formatBandwidth, no x labels and no
         * right axis. Touch, scaling and zoom are all off, so the view moves only through
         * updateSample. It runs from init, where visiblePoints and visibleRange must already be
         * set.
         */
        fun setupChart() {
            this.highlight.setTextSize(12.0f)
            this.highlight.setText("")
            val density = this.getContext().getResources().getDisplayMetrics().density
            val visiblePoints = this.visiblePoints

            val value = TypedValue()
            this.getContext().getTheme().resolveAttribute(AttrIds.textColor, value, true)


            this.chart.setDrawGridBackground(false)
            val description = Description()
            description.setText("")
            description.setTextColor(value.data)
            this.chart.setDescription(description)
            this.chart.setData(LineData())
            this.chart.invalidate()
            this.chart.getXAxis().setDrawLabels(false)
            this.chart.getAxisRight().setEnabled(false)
            this.chart.getAxisLeft().setLabelCount(5, false)
            this.chart.getAxisLeft().setAxisMinimum(0.0f)
            // Granularity 1 keeps the left axis ticks at least one unit apart, since
            // formatBandwidth's whole-number labels could not tell closer ticks apart.
            this.chart.getAxisLeft().setGranularity(1.0f)
            this.chart.getAxisLeft().setTextColor(value.data)
            this.chart.getAxisRight().setTextColor(value.data)
            this.chart.getXAxis().setTextColor(value.data)
            this.chart.getLegend().setTextColor(value.data)
            this.chart.getAxisLeft().setValueFormatter { axisValue, _ -> formatBandwidth(axisValue) }
            this.chart.setMinimumHeight((visiblePoints * density + 0.5f).toInt())
            this.chart.setPinchZoom(false)
            this.chart.setScaleEnabled(false)
            this.chart.setTouchEnabled(false)
            this.chart.setDoubleTapToZoomEnabled(false)
            val f = this.visibleRange
            this.chart.setVisibleXRangeMaximum(f)
            this.chart.setVisibleXRangeMinimum(f)
        }
    }

    /**
     * Pager adapter whose pages are the GraphItemViews in items. Pages are created on the first
     * sample for a stdid and are never removed from items, so the page order is the order in which
     * stdids first arrived.
     */
    class GraphPagerAdapter(private var context: Context) : PagerAdapter() {
        private val items: MutableList<GraphItemView> = ArrayList()

        fun addItem(context: Context, stdid: Int, name: String): GraphItemView {
            val graphItemView = GraphItemView(context)
            graphItemView.bind(stdid, name)
            items.add(graphItemView)
            return graphItemView
        }

        fun update(stdid: Int, name: String, time: Long, rxBytes: Long, txBytes: Long) {
            val value = TypedValue()
            this.context.theme.resolveAttribute(AttrIds.textColor, value, true)

            // Pages are matched by stdid, and the name is set on the title with every sample, so a
            // new name replaces the old one on the same page.
            val itemView = items.firstOrNull { it.stdid == stdid }
            itemView?.let {
                it.updateSample(time, rxBytes, txBytes)
                it.title.setText(name)
                it.title.setTextColor(value.data)
            } ?: run {
                val addedItem = addItem(this.context, stdid, name)
                // notifyDataSetChanged follows the add so the ViewPager, and through
                // setupWithViewPager(..., true) the TabLayout, see the new page count.
                notifyDataSetChanged()
                addedItem.updateSample(time, rxBytes, txBytes)
                addedItem.title.setText(name)
                addedItem.title.setTextColor(value.data)
            }
        }

        /**
         * Only detaches the view; the GraphItemView stays in items with its chart data, so
         * instantiateItem can attach it again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(this.items[position])
        }

        override fun getCount(): Int {
            return this.items.size
        }

        /**
         * Returns a page's stored index, or POSITION_NONE for an object that is not in items, so
         * the ViewPager drops that page on notifyDataSetChanged.
         */
        override fun getItemPosition(obj: Any): Int {
            val indexOf = this.items.indexOf(obj)
            return if (indexOf == -1) PagerAdapter.POSITION_NONE else indexOf
        }

        /**
         * Empty titles leave the tabs without text.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val graphItemView = this.items[position]
            // A page may still be attached from an earlier instantiateItem; adding it again would
            // throw, because a View can have only one parent.
            if (graphItemView.parent == null) {
                container.addView(graphItemView)
            }
            return graphItemView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page object that instantiateItem returns is the view itself, so the check
            // compares references.
            return view === obj
        }
    }

    init {
        this.header2 = view.findViewById(IdResources.header)
        this.table = view.findViewById(IdResources.table)
        this.graphArea = view.findViewById(IdResources.graphArea)
        // The table's first child is kept as headerRow before every row is cleared; the cast
        // throws if that child is missing or is not a TableRow.
        val childAt = this.table.getChildAt(0)
        this.headerRow = childAt as TableRow
        this.table.removeAllViews()
        this.context = view.context

        val viewPager = view.findViewById<ViewPager>(IdResources.pager)

        val tabLayout = view.findViewById<TabLayout>(IdResources.tabs)
        // With autoRefresh set to true, the tabs rebuild whenever the adapter reports a data
        // change.
        tabLayout.setupWithViewPager(viewPager, true)

        val adapter = GraphPagerAdapter(context)
        this.adapter = adapter
        viewPager.adapter = adapter
    }

    /**
     * Sends a sample to the page for stdid, creating that page the first time the stdid appears.
     */
    fun updateGraph(stdid: Int, name: String, time: Long, rxBytes: Long, txBytes: Long) {
        this.adapter.update(stdid, name, time, rxBytes, txBytes)
    }

    /**
     * Builds a row of interface name, received total and sent total, each centered and colored
     * from the theme, with width weights 1:2:2. The row is returned without being attached to
     * table.
     */
    fun createRow(iface: String, rxBytes: Long, txBytes: Long): TableRow {
        val tableRow = TableRow(this.table.getContext())
        val textView = TextView(this.table.getContext())
        val textView2 = TextView(this.table.getContext())
        val textView3 = TextView(this.table.getContext())


        val value = TypedValue()
        this.table.getContext().theme.resolveAttribute(AttrIds.textColor, value, true)


        textView.setTextColor(value.data)
        textView2.setTextColor(value.data)
        textView3.setTextColor(value.data)
        val layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
        val layoutParams2 = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 2.0f)
        textView.setLayoutParams(layoutParams)
        textView2.setLayoutParams(layoutParams2)
        textView3.setLayoutParams(layoutParams2)
        textView.setGravity(Gravity.CENTER_HORIZONTAL)
        textView2.setGravity(Gravity.CENTER_HORIZONTAL)
        textView3.setGravity(Gravity.CENTER_HORIZONTAL)
        val rxText = AddressParser.formatBytes(rxBytes, false)
        val txText = AddressParser.formatBytes(txBytes, false)
        textView.setText(iface)
        textView2.setText(rxText)
        textView3.setText(txText)
        tableRow.addView(textView)
        tableRow.addView(textView2)
        tableRow.addView(textView3)
        return tableRow
    }
}
