/*
 * Finds a dashboard row's header, title, status and address views once at construction, and
 * exposes status and address so binding code can fill them directly.
 */
package viewholder

import adapter.DashboardAdapter
import android.view.View
import android.widget.TextView
import app.resources.IdResources

class AddressHolder(view: View, type: DashboardAdapter.ItemType) : BaseHolder(view, type) {
    val address: TextView
    val status: TextView
    private val title: TextView

    init {
        this.header2 = view.findViewById(IdResources.header)
        this.title = view.findViewById(IdResources.titleText)
        this.status = view.findViewById(IdResources.statusText)
        this.address = view.findViewById(IdResources.addressText)
    }
}
