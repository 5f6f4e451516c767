package app.login.view

import android.view.LayoutInflater
import android.view.View

/**
 * A page of the login screen: its title and the view it shows.
 */
open class NodeContext(val inflater: LayoutInflater, val name: String) {
    private var contentView: View? = null

    fun setView(view: View) {
        contentView = view
    }

    fun getView(): View? = contentView
}
