/*
 * Finds a dashboard row's header, two text lines and its left and right images once at
 * construction, so binding code can fill them through these fields without looking them up again.
 */
package viewholder

import adapter.DashboardAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.IdResources

class ImageLineHolder(view: View, type: DashboardAdapter.ItemType) : BaseHolder(view, type) {
    val leftImage: ImageView
    val line1: TextView
    val line2: TextView
    val rightImage: ImageView

    init {
        this.header2 = view.findViewById(IdResources.header)
        this.line1 = view.findViewById(IdResources.line1)
        this.line2 = view.findViewById(IdResources.line2)
        this.leftImage = view.findViewById(IdResources.leftImage)
        this.rightImage = view.findViewById(IdResources.rightImage)
    }
}
