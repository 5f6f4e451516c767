/*
 * Builds and drives a screen of four live signal charts (LTE quality, NR quality, RSSI, and 3G
 * EC/NO with RSCP) plus a description panel that slides open and shut. onCreateView creates and
 * configures the four SignalGraphView instances in code and stacks them in chartContainer. The
 * show methods then choose which charts are visible. A caller feeds readings through updateSignal,
 * which stores raw values in the fields for the legends and posts scaled points to the graphs on
 * the UI thread. Those fields are shared state: hasNrSignal reads the last stored NR RSRP to
 * decide whether the NR chart is shown or fed. All view properties are lateinit, so the show and
 * update methods must not run before onCreateView.
 */
package ui.signal

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import graph.SignalGraphView
import kotlin.math.min
import model.LegendEntry
import net.AddressParser
import app.resources.AttrIds
import app.resources.DrawableIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable

/**
 * Live-signal charts screen: LTE, NR, RSSI and 3G graphs with a collapsible description.
 */
class SignalChartFragment : Fragment() {

    /**
     * Views found in the inflated layout. descLayout is the panel that expand and collapse
     * animate, descShow is its click target, and descArrow is the icon swapped to match its state.
     */
    lateinit var chartContainer: LinearLayout
    lateinit var descLayout: LinearLayout
    lateinit var descShow: LinearLayout
    lateinit var descArrow: ImageView
    lateinit var descParent: LinearLayout

    /**
     * Charts built in code rather than inflated. The series indices passed to addPoint and
     * setLineVisible are written to match the order of the addLine calls in onCreateView, for
     * example 0 RSRP, 1 RSRQ and 2 SINR.
     */
    lateinit var comboGraph: SignalGraphView
    lateinit var comboNrGraph: SignalGraphView
    lateinit var rssiGraph: SignalGraphView
    lateinit var comboGraph3g: SignalGraphView

    /**
     * Last raw readings in display units, or NaN when a reading was missing. They start at 0f, so
     * hasNrSignal reports an NR signal until the first updateSignal call.
     */
    private var rsrqValue: Float = 0f
    private var rsrpValue: Float = 0f
    private var sinrValue: Float = 0f
    private var nrRsrqValue: Float = 0f
    private var nrRsrpValue: Float = 0f
    private var nrSinrValue: Float = 0f
    private var rssiValue: Float = 0f
    private var ecnoValue: Float = 0f
    private var rscpValue: Float = 0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(LayoutResources.fragmentSignalChart, container, false)
        // The non-null assertion throws if the fragment is not attached to an activity; the
        // activity's theme supplies the chart background attribute.
        val themedContext = activity!!
        val theme = themedContext.theme
        val typedValue = TypedValue()
        // With resolveRefs true, a reference is followed to its final value, and data is then used
        // as the packed colour int.
        theme.resolveAttribute(AttrIds.chartBackground, typedValue, true)
        val backgroundColor = typedValue.data

        chartContainer = root.findViewById(IdResources.chartContainer)
        descLayout = root.findViewById(IdResources.descLayout)
        descShow = root.findViewById(IdResources.descShow)
        descArrow = root.findViewById(IdResources.descArrow)
        descParent = root.findViewById(IdResources.descParent)

        comboGraph = SignalGraphView(root.context)
        comboNrGraph = SignalGraphView(root.context)
        rssiGraph = SignalGraphView(root.context)
        comboGraph3g = SignalGraphView(root.context)

        // Every chart gets the same range, max, grid and background; only the lines, legend
        // entries and title differ, so a change to the shared look has to be made in all four
        // blocks.
        comboGraph.setRange(200, -10)
        comboGraph.max = 120
        comboGraph.addLine("RSRP", "dBm")
        comboGraph.addLine("RSRQ", "dB")
        comboGraph.addLine("SINR", "dB")
        comboGraph.noRate = true
        comboGraph.title.setText(ResourceIdTable.signalQualityTitle)
        comboGraph.setupAxes()
        comboGraph.setupLegend()
        comboGraph.chart.setBackgroundColor(backgroundColor)
        comboGraph.setGrid(100, 50, 10)
        comboGraph.setLegendEntries(
            LegendEntry("RSRP", "dBm"),
            LegendEntry("RSRQ", "dB"),
            LegendEntry("SINR", "dB"),
        )

        comboNrGraph.setRange(200, -10)
        comboNrGraph.max = 120
        comboNrGraph.addLine("RSRP", "dBm")
        comboNrGraph.addLine("RSRQ", "dB")
        comboNrGraph.addLine("SINR", "dB")
        comboNrGraph.noRate = true
        comboNrGraph.title.setText(ResourceIdTable.nrSignalQualityTitle)
        comboNrGraph.setupAxes()
        comboNrGraph.setupLegend()
        comboNrGraph.chart.setBackgroundColor(backgroundColor)
        comboNrGraph.setGrid(100, 50, 10)
        comboNrGraph.setLegendEntries(
            LegendEntry("RSRP", "dBm"),
            LegendEntry("RSRQ", "dB"),
            LegendEntry("SINR", "dB"),
        )

        rssiGraph.setRange(200, -10)
        rssiGraph.max = 120
        rssiGraph.addLine("RSSI", "dBm")
        rssiGraph.noRate = true
        rssiGraph.title.setText(ResourceIdTable.rssiTitle)
        rssiGraph.setupAxes()
        rssiGraph.setupLegend()
        rssiGraph.chart.setBackgroundColor(backgroundColor)
        rssiGraph.setGrid(100, 50, 10)
        rssiGraph.setLegendEntries(LegendEntry("RSSI", "dBm"))

        comboGraph3g.setRange(200, -10)
        comboGraph3g.max = 120
        comboGraph3g.addLine("EC/NO", "dBm")
        comboGraph3g.addLine("RSCP", "dBm")
        comboGraph3g.noRate = true
        comboGraph3g.title.setText(ResourceIdTable.signalQualityTitle)
        comboGraph3g.setupAxes()
        comboGraph3g.setupLegend()
        comboGraph3g.chart.setBackgroundColor(backgroundColor)
        comboGraph3g.setGrid(100, 50, 10)
        comboGraph3g.setLegendEntries(LegendEntry("EC/NO", "dB"), LegendEntry("RSCP", "dBm"))

        chartContainer.addView(comboGraph)
        chartContainer.addView(comboNrGraph)
        chartContainer.addView(rssiGraph)
        chartContainer.addView(comboGraph3g)

        // Must follow chart construction, since updateOrientation writes to the lateinit chart
        // properties and would throw before they are assigned.
        updateOrientation(resources.configuration)
        // The description parent starts hidden; the click handler toggles only descLayout.
        descParent.visibility = View.GONE
        descShow.setOnClickListener { onDescToggle() }
        return root
    }

    /**
     * The three show methods are alternative display modes. Each sets all four chart visibilities,
     * so nothing from the previous mode is left showing, and each does nothing if the fragment has
     * no activity.
     */
    fun showOnly3g() {
        activity?.runOnUiThread {
            comboGraph.visibility = View.GONE
            comboNrGraph.visibility = View.GONE
            rssiGraph.visibility = View.GONE
            comboGraph3g.visibility = View.VISIBLE
        }
    }

    fun showRssiOnly() {
        activity?.runOnUiThread {
            comboGraph.visibility = View.GONE
            comboNrGraph.visibility = View.GONE
            rssiGraph.visibility = View.VISIBLE
            comboGraph3g.visibility = View.GONE
        }
    }

    /**
     * The NR chart follows hasNrSignal at the moment the block runs, so it reflects the NR RSRP
     * stored by the most recent updateSignal; it is not re-evaluated when NR presence later
     * changes.
     */
    fun showLteAndNr() {
        activity?.runOnUiThread {
            comboGraph.visibility = View.VISIBLE
            if (hasNrSignal()) {
                comboNrGraph.visibility = View.VISIBLE
            } else {
                comboNrGraph.visibility = View.GONE
            }
            rssiGraph.visibility = View.GONE
            comboGraph3g.visibility = View.GONE
        }
    }

    /**
     * Scales the raw readings to the 0..100 graph range, keeps the raw values for the
     * legends (NaN when a reading is missing) and pushes both to the graphs on the UI thread.
     * Int.MIN_VALUE marks a missing reading.
     */
    fun updateSignal(
        rsrp: Int,
        rsrq: Int,
        sinr: Int,
        rssi: Int,
        ecno: Int,
        rscp: Int,
        rsrqScale: Float,
        nrRsrp: Int,
        nrRsrq: Int,
        nrSinr: Int,
    ) {
        // These locals shadow the fields of the same names, which is why the stores below use
        // this. RSRQ is divided by the caller's rsrqScale, so -105 with scale 10 becomes -10.5 dB,
        // and EC/NO arrives in tenths, so -85 becomes -8.5 dB.
        val rsrpValue = rsrp.toFloat()
        val rsrqValue = rsrq.toFloat() / rsrqScale
        val sinrValue = sinr.toFloat()
        val nrRsrpValue = nrRsrp.toFloat()
        val nrRsrqValue = nrRsrq.toFloat() / rsrqScale
        val nrSinrValue = nrSinr.toFloat()
        val rssiValue = rssi.toFloat()
        val ecnoValue = ecno.toFloat() / 10.0f

        // Each reading is passed to mapRange with its own metric's source window and the 0..100
        // graph band; the clamps below bound whatever comes back.
        var rsrpGraphValue = AddressParser.mapRange(rsrpValue, -100.0f, -70.0f, 0.0f, 100.0f)
        var rsrqGraphValue = AddressParser.mapRange(rsrqValue, -20.0f, -1.0f, 0.0f, 100.0f)
        var sinrGraphValue = AddressParser.mapRange(sinrValue, 3.0f, 20.0f, 0.0f, 100.0f)
        var nrRsrpGraphValue = AddressParser.mapRange(nrRsrpValue, -100.0f, -70.0f, 0.0f, 100.0f)
        var nrRsrqGraphValue = AddressParser.mapRange(nrRsrqValue, -20.0f, -1.0f, 0.0f, 100.0f)
        var nrSinrGraphValue = AddressParser.mapRange(nrSinrValue, 3.0f, 20.0f, 0.0f, 100.0f)
        var rssiGraphValue = AddressParser.mapRange(rssiValue, -100.0f, -70.0f, 0.0f, 100.0f)
        var ecnoGraphValue = AddressParser.mapRange(ecnoValue, -20.0f, -6.0f, 0.0f, 100.0f)
        var rscpGraphValue = AddressParser.mapRange(rscp.toFloat(), -124.0f, -60.0f, 0.0f, 100.0f)

        // Missing readings and negative results plot as 0, and results above 100 are capped, so a
        // mapped 130 becomes 100 and -12 becomes 0. The graphs therefore only receive values in
        // 0..100.
        rsrpGraphValue = if (rsrp == Int.MIN_VALUE || rsrpGraphValue < 0.0f) {
            0.0f
        } else {
            min(rsrpGraphValue, 100.0f)
        }
        rsrqGraphValue = if (rsrq == Int.MIN_VALUE || rsrqGraphValue < 0.0f) {
            0.0f
        } else {
            min(rsrqGraphValue, 100.0f)
        }
        sinrGraphValue = if (sinr == Int.MIN_VALUE || sinrGraphValue < 0.0f) {
            0.0f
        } else {
            min(sinrGraphValue, 100.0f)
        }
        rssiGraphValue = if (rssi == Int.MIN_VALUE || rssiGraphValue < 0.0f) {
            0.0f
        } else {
            min(rssiGraphValue, 100.0f)
        }
        ecnoGraphValue = if (ecno == Int.MIN_VALUE || ecnoGraphValue < 0.0f) {
            0.0f
        } else {
            min(ecnoGraphValue, 100.0f)
        }
        rscpGraphValue = if (rscp == Int.MIN_VALUE || rscpGraphValue < 0.0f) {
            0.0f
        } else {
            min(rscpGraphValue, 100.0f)
        }

        nrRsrpGraphValue = if (nrRsrp == Int.MIN_VALUE || nrRsrpGraphValue < 0.0f) {
            0.0f
        } else {
            min(nrRsrpGraphValue, 100.0f)
        }
        nrRsrqGraphValue = if (nrRsrp == Int.MIN_VALUE || nrRsrqGraphValue < 0.0f) {
            0.0f
        } else {
            min(nrRsrqGraphValue, 100.0f)
        }
        nrSinrGraphValue = if (nrRsrp == Int.MIN_VALUE || nrSinrGraphValue < 0.0f) {
            0.0f
        } else {
            min(nrSinrGraphValue, 100.0f)
        }

        // One timestamp is shared by every point of this update, so all series line up on the time
        // axis.
        val now = System.currentTimeMillis()
        // Stored legend values keep the original units and become NaN instead of 0 when missing,
        // so a missing reading is not stored as a real zero.
        this.rsrqValue = if (rsrq == Int.MIN_VALUE) Float.NaN else rsrqValue
        this.rsrpValue = if (rsrp == Int.MIN_VALUE) Float.NaN else rsrpValue
        this.sinrValue = if (sinr == Int.MIN_VALUE) Float.NaN else sinrValue
        this.nrRsrqValue = if (nrRsrq == Int.MIN_VALUE) Float.NaN else nrRsrqValue
        this.nrRsrpValue = if (nrRsrp == Int.MIN_VALUE) Float.NaN else nrRsrpValue
        this.nrSinrValue = if (nrSinr == Int.MIN_VALUE) Float.NaN else nrSinrValue
        this.rssiValue = if (rssi == Int.MIN_VALUE) Float.NaN else rssiValue
        this.ecnoValue = if (ecno == Int.MIN_VALUE) Float.NaN else ecnoValue
        this.rscpValue = if (rscp == Int.MIN_VALUE) Float.NaN else rscp.toFloat()

        // Chart calls run on the UI thread. If the fragment has no activity, the whole chart
        // update is dropped, even though the fields above have already been written.
        activity?.runOnUiThread {
            comboGraph.addPoint(now, 0, rsrpGraphValue)
            comboGraph.addPoint(now, 1, rsrqGraphValue)
            comboGraph.addPoint(now, 2, sinrGraphValue)
            // NR points are added only while an NR RSRP reading exists, but NR legend values are
            // set on every update, as NaN when absent.
            if (hasNrSignal()) {
                comboNrGraph.addPoint(now, 0, nrRsrpGraphValue)
                comboNrGraph.addPoint(now, 1, nrRsrqGraphValue)
                comboNrGraph.addPoint(now, 2, nrSinrGraphValue)
            }
            rssiGraph.addPoint(now, 0, rssiGraphValue)
            comboGraph3g.addPoint(now, 0, ecnoGraphValue)
            comboGraph3g.addPoint(now, 1, rscpGraphValue)

            comboGraph.setLegendValue(LegendEntry("RSRP", this.rsrpValue))
            comboGraph.setLegendValue(LegendEntry("RSRQ", this.rsrqValue))
            comboGraph.setLegendValue(LegendEntry("SINR", this.sinrValue))
            comboNrGraph.setLegendValue(LegendEntry("RSRP", this.nrRsrpValue))
            comboNrGraph.setLegendValue(LegendEntry("RSRQ", this.nrRsrqValue))
            comboNrGraph.setLegendValue(LegendEntry("SINR", this.nrSinrValue))
            rssiGraph.setLegendValue(LegendEntry("RSSI", this.rssiValue))
            comboGraph3g.setLegendValue(LegendEntry("EC/NO", this.ecnoValue))
            comboGraph3g.setLegendValue(LegendEntry("RSCP", this.rscpValue))

            // A missing RSCP hides the second 3G line and its legend entry and retitles the chart
            // for EC/NO alone. The next update that includes RSCP restores them.
            if (rscp == Int.MIN_VALUE) {
                comboGraph3g.setLineVisible(1, false)
                comboGraph3g.setLegendVisible("RSCP", false)
                comboGraph3g.title.setText(ResourceIdTable.ecnoTitle)
            } else {
                comboGraph3g.setLineVisible(1, true)
                comboGraph3g.setLegendVisible("RSCP", true)
                comboGraph3g.title.setText(ResourceIdTable.signalQualityTitle)
            }
        }
    }

    // NR is shown only when an NR RSRP reading exists (not NaN and not Int.MIN_VALUE).
    private fun hasNrSignal(): Boolean {
        return !nrRsrpValue.isNaN() && nrRsrpValue != Int.MIN_VALUE.toFloat()
    }

    /**
     * Uses the panel's current visibility as its state. Collapse ends by setting GONE, so the next
     * click sees it as not VISIBLE and expands it. The arrow icon is swapped before the animation
     * starts.
     */
    private fun onDescToggle() {
        if (descLayout.visibility == View.VISIBLE) {
            descArrow.setImageResource(DrawableIds.descCollapsed)
            descLayout.collapse()
        } else {
            descArrow.setImageResource(DrawableIds.descExpanded)
            descLayout.expand()
        }
    }

    /**
     * Updates the legend layout before passing the change on to the base class.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        updateOrientation(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Landscape lays legend entries side by side; every other orientation value, including
     * undefined, stacks them.
     */
    private fun updateOrientation(configuration: Configuration) {
        val legendOrientation = if (configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        ) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        comboGraph.legendOrientation = legendOrientation
        comboNrGraph.legendOrientation = legendOrientation
        comboGraph3g.legendOrientation = legendOrientation
        rssiGraph.legendOrientation = legendOrientation
    }

    /**
     * Shrinks from the current measured height to nothing. The duration is the height in dp used
     * as milliseconds, so 300 px at density 2.0 gives 150 ms.
     */
    fun View.collapse() {
        val initialHeight = measuredHeight
        CollapseAnimation(this, initialHeight).apply {
            duration = (initialHeight / context.resources.displayMetrics.density).toInt().toLong()
            startAnimation(this)
        }
    }

    fun View.expand() {
        // The cast throws if the view's parent is not a View.
        val parent = parent as View
        // Measuring at the parent's exact width with unbounded height gives the full content
        // height that the animation grows to.
        measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val initialHeight = measuredHeight
        // The height is set to 1 before the view becomes visible, so the first frame starts from 1
        // px rather than from its previous height. The duration follows the same
        // dp-as-milliseconds rule as collapse.
        layoutParams.height = 1
        visibility = View.VISIBLE
        ExpandAnimation(this, initialHeight).apply {
            duration = (initialHeight / context.resources.displayMetrics.density).toInt().toLong()
            startAnimation(this)
        }
    }

    /**
     * Shrinks the height in step with interpolatedTime. On the final frame the view is set GONE
     * instead of given height 0, which leaves layoutParams.height at the last intermediate value
     * until expand resets it.
     */
    private class CollapseAnimation(
        private val view: View,
        private val initialHeight: Int,
    ) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            if (interpolatedTime == 1f) {
                view.visibility = View.GONE
            } else {
                view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                view.requestLayout()
            }
        }

        /**
         * Returning true tells the animation framework that the view's bounds change while it
         * runs.
         */
        override fun willChangeBounds(): Boolean = true
    }

    /**
     * Grows the height from 0 towards the measured height. On the final frame the height becomes
     * WRAP_CONTENT, so the panel can still resize with its content afterwards.
     */
    private class ExpandAnimation(
        private val view: View,
        private val initialHeight: Int,
    ) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            view.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }
}
