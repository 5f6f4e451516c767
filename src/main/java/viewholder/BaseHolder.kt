/*
 * Common base for dashboard view holders: it keeps the item type and a nullable header layout,
 * which subclasses fill from IdResources.header.
 */
package viewholder

import adapter.DashboardAdapter
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder(view: View, var type: DashboardAdapter.ItemType) : RecyclerView.ViewHolder(view) {
    var header2: LinearLayout? = null
}
