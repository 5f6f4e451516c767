package hosting

import app.base.ActivityProvider

/**
 * A screen that shows an item's fields through FieldsAdapter: the adapter reaches the connection
 * and the activity through the provider, and calls refresh after a field was changed.
 */
interface ListHost {
    val provider: ActivityProvider

    fun refresh()
}
