package ui.signal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.ActivityProvider
import app.form.CodeMap
import app.packet.Message
import app.poll.ItemPoller

/**
 * The session's signal screen: SignalChartFragment fed with the modem's readings, polled from the
 * router every second. The graphs shown follow the readings given: LTE (with 5G when there is a
 * 5G reading), else 3G, else RSSI alone.
 */
class SignalScreen : ActivityProvider() {
    private var map: CodeMap? = null
    private var poller: ItemPoller? = null
    private val frameId = View.generateViewId()
    val chart = SignalChartFragment()

    fun setMap(map: CodeMap) {
        this.map = map
    }

    override fun getName(): String = map?.displayName ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = frameId
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!chart.isAdded) childFragmentManager.beginTransaction().replace(frameId, chart).commit()
    }

    /** Polls while shown; the chart's views are there from now on. */
    override fun onStart() {
        super.onStart()
        chart.descParent.visibility = View.VISIBLE
        val p = ItemPoller(connection)
        p.setMessageType(SignalKeys.CMD_SIGNAL)
        p.setFieldIds(SignalKeys.PATH)
        p.setListener(object : ItemPoller.ItemListener {
            override fun onUpdate(message: Message) {
                if (!message.isError()) show(message)
            }

            override fun onData(messageIncremental: Message) {}

            override fun onClose() {}
        })
        p.buildQuery()
        p.start()
        poller = p
    }

    override fun onStop() {
        poller?.stop()
        poller = null
        super.onStop()
    }

    private fun show(m: Message) {
        fun reading(key: app.constants.ValueKey) = m.getIntOr(key, Int.MIN_VALUE)
        val rsrp = reading(SignalKeys.RSRP)
        val ecno = reading(SignalKeys.ECNO)
        val rscp = reading(SignalKeys.RSCP)
        chart.updateSignal(rsrp, reading(SignalKeys.RSRQ), reading(SignalKeys.SINR), reading(SignalKeys.RSSI), ecno, rscp,
            m.getIntOr(SignalKeys.RSRQ_SCALE, 1).toFloat(), reading(SignalKeys.NR_RSRP), reading(SignalKeys.NR_RSRQ),
            reading(SignalKeys.NR_SINR))
        when {
            rsrp != Int.MIN_VALUE -> chart.showLteAndNr()
            ecno != Int.MIN_VALUE || rscp != Int.MIN_VALUE -> chart.showOnly3g()
            else -> chart.showRssiOnly()
        }
    }
}
