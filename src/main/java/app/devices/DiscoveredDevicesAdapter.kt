package app.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.ValueKey
import app.login.view.LoginView
import app.packet.Message
import com.garlevan.android.tikapp.R
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

/**
 * Rows of the discovered page: the routers that announced themselves on the local network
 * (MainActivity.discovered), narrowed by the search text. Tapping one puts its address into the
 * login form.
 */
class DiscoveredDevicesAdapter(val loginView: LoginView) : RecyclerView.Adapter<DiscoveredDevicesAdapter.Holder>() {
    private var filter = ""
    private var rows: List<Device> = emptyList()
    var isRefreshing = false
        private set

    /** A router's announcement: where it answers and what it calls itself. */
    data class Device(val address: String, val port: Int, val identity: String, val board: String) {
        /** The address as the login form takes it. */
        val loginAddress: String get() = if (address.contains(':')) "[$address]:$port" else "$address:$port"

        override fun toString() = "$identity $board $loginAddress"
    }

    fun setFilter(query: String) {
        filter = query.trim()
        rows = filtered()
    }

    /** While a refresh runs the rows stay as they are; when it ends they show what was found. */
    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
        if (!refreshing) loginView.activity.runOnUiThread {
            rows = filtered()
            notifyDataSetChanged()
        }
    }

    private fun filtered(): List<Device> = synchronized(loginView.activity.discovered) {
        loginView.activity.discovered.filter { it.toString().contains(filter, true) }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.discovered_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = rows[position]
        holder.identity.text = device.identity
        holder.address.text = "${device.loginAddress} ${device.board}".trim()
        holder.itemView.setOnClickListener {
            val details = loginView.activity.detailsBinding
            details.addressView.text = device.loginAddress
            details.noteView.text = device.identity
        }
    }

    companion object {
        /** Fields of an announcement: a message body (Message.serializeBody) sent by UDP. */
        @JvmField val IDENTITY: ValueKey = ValueKey.KeyLowerS(0xFE0400)
        @JvmField val PORT: ValueKey = ValueKey.KeyId(0xFE0401)
        @JvmField val BOARD: ValueKey = ValueKey.KeyLowerS(0xFE0402)

        /**
         * Collects the announcements that reach UDP [port] within [millis]; the address is the
         * sender's. Announcements that are not messages with a port are passed over.
         */
        fun listen(port: Int, millis: Long): List<Device> {
            val found = LinkedHashMap<String, Device>()
            DatagramSocket(null).use { socket ->
                socket.reuseAddress = true
                socket.bind(InetSocketAddress(port))
                val end = System.currentTimeMillis() + millis
                val buffer = ByteArray(2048)
                while (end > System.currentTimeMillis()) {
                    socket.soTimeout = (end - System.currentTimeMillis()).toInt().coerceAtLeast(1)
                    val packet = DatagramPacket(buffer, buffer.size)
                    try {
                        socket.receive(packet)
                    } catch (e: SocketTimeoutException) {
                        break
                    }
                    val message = try {
                        Message(packet.data.copyOf(packet.length), false)
                    } catch (e: RuntimeException) {
                        continue
                    }
                    val device = Device(packet.address.hostAddress ?: continue, message.getIntOr(PORT, 0),
                        message.getStringOr(IDENTITY, ""), message.getStringOr(BOARD, ""))
                    if (device.port != 0) found[device.loginAddress] = device
                }
            }
            return found.values.toList()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val identity: TextView = view.findViewById(R.id.discovered_identity)
        val address: TextView = view.findViewById(R.id.discovered_address)
    }
}
