package app.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.view.LoginView
import com.garlevan.android.tikapp.R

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

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val identity: TextView = view.findViewById(R.id.discovered_identity)
        val address: TextView = view.findViewById(R.id.discovered_address)
    }
}
