/*
 * Shows five fixed cards for the connected router in ItemType order and keeps three of them
 * current from router replies. start() opens two ItemPoller queries, one for resources and one for
 * traffic, and sends one request for the addresses. Each reply is stored in a field, and its card
 * is marked changed on the UI thread, which makes onBindViewHolder fill that card again from the
 * field. Traffic replies also turn byte counters into rates for the traffic holder's graphs, using
 * the previous counters kept per interface id. start() adds to the poller list without clearing
 * it, and stop() ends and clears every poller in that list.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.constants.ValueKey
import app.packet.Message
import app.poll.ItemPoller
import com.garlevan.android.tikapp.R
import connection.Connection
import net.AddressParser
import viewholder.AddressHolder
import viewholder.BaseHolder
import viewholder.DeviceHolder
import viewholder.ImageLineHolder
import viewholder.SystemInfoHolder
import viewholder.TrafficHolder

/**
 * The dashboard of the session's home: a card per ItemType for the connected router (the device
 * with the exit button, its wireless, resources, per-interface traffic graphs with the byte
 * totals, its addresses), fed by polls of the router while started.
 */
class DashboardAdapter(
    private val activity: Activity,
    private val connection: Connection,
    private val onExit: () -> Unit,
) : RecyclerView.Adapter<BaseHolder>() {

    /**
     * The declaration order is the card order, and getItemViewType returns the ordinal, which
     * onCreateViewHolder turns back into the type.
     */
    enum class ItemType(val layout: Int) {
        DEVICE(R.layout.card_device),
        IMAGE_LINE(R.layout.card_image_line),
        SYSTEM_INFO(R.layout.card_system_info),
        TRAFFIC(R.layout.card_traffic),
        ADDRESS(R.layout.card_address),
    }

    /**
     * Every enum value is an item, so each card is always present and a card's position equals its
     * ordinal.
     */
    private val items = ItemType.values()
    /**
     * Stays null until the first resources reply, so the resources card keeps its layout's text
     * until then.
     */
    private var system: Message? = null
    private var addresses: Array<String> = emptyArray()
    private var traffic: Array<Message> = emptyArray()
    /**
     * Kept from creation so that onTraffic can add graph points without a rebind; while it is
     * null, graph points are dropped.
     */
    private var trafficHolder: TrafficHolder? = null
    /** an interface's last counters and when they came, for its rates */
    private val lastCounters = HashMap<Int, LongArray>()
    private val pollers = ArrayList<ItemPoller>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // viewType is an ordinal from getItemViewType, so it always indexes inside values().
        val type = ItemType.values()[viewType]
        val view = LayoutInflater.from(parent.context).inflate(type.layout, parent, false)
        return when (type) {
            ItemType.DEVICE -> DeviceHolder(view, type)
            ItemType.IMAGE_LINE -> ImageLineHolder(view, type)
            ItemType.SYSTEM_INFO -> SystemInfoHolder(view, type)
            ItemType.TRAFFIC -> TrafficHolder(view, type).also { trafficHolder = it }
            ItemType.ADDRESS -> AddressHolder(view, type)
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val session = connection.serviceManager
        val res = activity.resources
        when (holder) {
            is DeviceHolder -> {
                holder.name.text = session.displayName
                holder.info.text = session.shortName
                holder.info2.text = session.name
                holder.info3.text = session.type
                holder.btnExit.setOnClickListener { onExit() }
                holder.btnAdvanced.visibility = View.GONE
            }
            is ImageLineHolder -> {
                holder.line1.setText(R.string.dashboard_wireless)
                holder.line2.setText(
                    when {
                        // "No feature" is checked first, so the enabled flag only matters when the
                        // feature exists.
                        !session.hasFeature() -> R.string.dashboard_wireless_none
                        session.isFeatureEnabled -> R.string.dashboard_wireless_enabled
                        else -> R.string.dashboard_wireless_disabled
                    }
                )
                holder.leftImage.setImageResource(
                    if (session.hasFeature() && session.isFeatureEnabled) R.drawable.dashboard_on else R.drawable.dashboard_off)
                holder.rightImage.visibility = View.GONE
            }
            is SystemInfoHolder -> {
                // Without a reply yet, the card is left as it is.
                val s = system ?: return
                holder.cpu.text = res.getString(R.string.dashboard_cpu, s.getIntOr(DashboardKeys.CPU_LOAD, 0))
                holder.memory.text = res.getString(
                    R.string.dashboard_memory,
                    AddressParser.formatBytes(s.getLongValueOr(DashboardKeys.FREE_MEMORY, 0), false),
                    AddressParser.formatBytes(s.getLongValueOr(DashboardKeys.TOTAL_MEMORY, 0), false),
                )
                holder.uptime.text = res.getString(
                    R.string.dashboard_uptime, AddressParser.timeToString(s.getIntOr(DashboardKeys.UPTIME, 0)))
                holder.version.text = res.getString(R.string.dashboard_version, s.getStringValueOr(DashboardKeys.VERSION, ""))
            }
            is TrafficHolder -> {
                // The table is rebuilt on each bind, and the header is added back first, so rows
                // never pile up across polls.
                holder.table.removeAllViews()
                holder.table.addView(holder.headerRow)
                for (t in traffic) {
                    holder.table.addView(holder.createRow(t.getStringValueOr(ValueKey.STD_NAME, ""),
                        t.getLongValueOr(DashboardKeys.RX_BYTES, 0), t.getLongValueOr(DashboardKeys.TX_BYTES, 0)))
                }
            }
            is AddressHolder -> {
                // With no addresses, the text is empty and the plural is picked for a count of 0.
                holder.address.text = addresses.joinToString("\n")
                holder.status.text = res.getQuantityString(R.plurals.dashboard_addresses, addresses.size, addresses.size)
            }
        }
    }

    /** Starts polling the router's resources and traffic every second, and asks for its addresses. */
    fun start() {
        pollers += poll(DashboardKeys.CMD_SYSTEM) { system = it; changed(ItemType.SYSTEM_INFO) }
        pollers += poll(DashboardKeys.CMD_TRAFFIC) { onTraffic(it) }
        // Addresses are asked for once per start, not polled.
        connection.sendMessage(Message(true, DashboardKeys.CMD_ADDRESSES, DashboardKeys.PATH)) { reply ->
            addresses = reply.getStringArrayOr(DashboardKeys.ADDRESSES, emptyArray())
            changed(ItemType.ADDRESS)
        }
    }

    fun stop() {
        for (p in pollers) p.stop()
        pollers.clear()
    }

    /**
     * Each poller asks for one command under DashboardKeys.PATH, and error replies are dropped, so
     * the card keeps its last values.
     */
    private fun poll(command: Int, onReply: (Message) -> Unit): ItemPoller {
        val poller = ItemPoller(connection)
        poller.setMessageType(command)
        poller.setFieldIds(DashboardKeys.PATH)
        poller.setListener(object : ItemPoller.ItemListener {
            override fun onUpdate(message: Message) {
                if (!message.isError()) onReply(message)
            }

            override fun onData(messageIncremental: Message) {}

            override fun onClose() {}
        })
        // The query is built from the type and the field ids set above, so it comes after them and
        // before start.
        poller.buildQuery()
        poller.start()
        return poller
    }

    /** Each interface's rates since its last counters go to its graph (in bits per second), the totals to the table. */
    private fun onTraffic(reply: Message) {
        // The time is taken when the reply arrives, before the switch to the UI thread, so the
        // queue delay does not stretch the interval.
        val now = System.currentTimeMillis()
        val interfaces = reply.getMessagesOr(ValueKey.CHILDREN, emptyArray())
        // All changes to traffic and lastCounters happen on the UI thread, which is also where
        // binding reads them.
        activity.runOnUiThread {
            traffic = interfaces
            for (t in interfaces) {
                val id = t.getIntOr(DashboardKeys.INTERFACE_ID, 0)
                val rx = t.getLongValueOr(DashboardKeys.RX_BYTES, 0)
                val tx = t.getLongValueOr(DashboardKeys.TX_BYTES, 0)
                // put returns the previous entry, so the first reply for an interface only stores
                // its counters and draws no graph point.
                val last = lastCounters.put(id, longArrayOf(now, rx, tx)) ?: continue
                // The interval is at least 1 ms, so it is never a division by zero; 1000 ms gives
                // 1.0 s.
                val seconds = (now - last[0]).coerceAtLeast(1) / 1000.0
                // For example, rx going from 1,000,000 to 1,125,000 bytes in 1.0 s gives 125,000 ×
                // 8 / 1.0 = 1,000,000 bits per second.
                trafficHolder?.updateGraph(id, t.getStringValueOr(ValueKey.STD_NAME, ""), now,
                    ((rx - last[1]) * 8 / seconds).toLong(), ((tx - last[2]) * 8 / seconds).toLong())
            }
            // The table card is rebound with the payload, so its rows show the new totals.
            notifyItemChanged(items.indexOf(ItemType.TRAFFIC), UPDATE)
        }
    }

    /**
     * Poll and send callbacks may come on another thread, so the notification is posted to the UI
     * thread.
     */
    private fun changed(type: ItemType) {
        activity.runOnUiThread { notifyItemChanged(items.indexOf(type), UPDATE) }
    }

    private companion object {
        /** a payload, so that a card is bound again in place rather than swapped for a new one */
        const val UPDATE = "update"
    }
}
