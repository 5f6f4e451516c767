/*
 * Finds a device row's header, name, three info lines and its advanced and exit buttons once at
 * construction, and keeps them in fields for the binding code.
 */
package viewholder

import adapter.DashboardAdapter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import app.resources.DrawableIds
import app.resources.IdResources

class DeviceHolder(view: View, type: DashboardAdapter.ItemType) : BaseHolder(view, type) {
    val btnAdvanced: ImageButton
    var btnExit: Button
        private set
    val info: TextView
    val info2: TextView
    val info3: TextView
    val name: TextView

    init {
        this.header2 = view.findViewById(IdResources.header)
        this.name = view.findViewById(IdResources.name)
        this.info = view.findViewById(IdResources.info)
        this.info2 = view.findViewById(IdResources.info2)
        this.info3 = view.findViewById(IdResources.info3)
        view.findViewById<Button>(IdResources.btnExit).also { btnExit = it }
        this.btnAdvanced = view.findViewById(IdResources.btnAdvanced)
        // The exit icon goes in the right slot; each 0 leaves that side of the button without a
        // compound drawable.
        this.btnExit.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.exitIcon, 0)
    }
}
