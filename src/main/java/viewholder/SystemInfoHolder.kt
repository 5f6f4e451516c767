/*
 * Finds a dashboard row's header, its cpu, memory, uptime and version text views and a left image
 * once at construction, so binding code can set those text views directly through the fields.
 */
package viewholder

import adapter.DashboardAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.IdResources

class SystemInfoHolder(view: View, type: DashboardAdapter.ItemType) : BaseHolder(view, type) {
    val cpu: TextView
    private val leftImage: ImageView
    val memory: TextView
    val uptime: TextView
    val version: TextView

    init {
        this.header2 = view.findViewById(IdResources.header)
        this.cpu = view.findViewById(IdResources.cpu)
        this.memory = view.findViewById(IdResources.memory)
        this.uptime = view.findViewById(IdResources.uptime)
        this.version = view.findViewById(IdResources.version)
        this.leftImage = view.findViewById(IdResources.leftImage)
    }
}
