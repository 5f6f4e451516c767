/*
 * Builds the session menu as one vertical LinearLayout inside a NestedScrollView, made again each
 * time the view is created. With a section set, it lists that section's visible maps. Otherwise,
 * given a config, it adds the dashboard cards when connected and a quick-setup row when the router
 * supports wifi, then the visible sections under their headings. The dashboard adapter is started
 * here and stopped in onDestroyView, so its updates run only while the view exists.
 */
package app.menu

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import adapter.DashboardAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActivityProvider
import app.config.MenuConfig
import app.form.Icon
import app.wifi.QuickSetupFragment
import com.garlevan.android.tikapp.R

/**
 * The session menu: the config's sections whose predicates hold, under their headings; tapping one
 * opens its screen; above them, the connected router's dashboard cards. With a section set, lists
 * that section's screens instead.
 */
class MenuFragment : ActivityProvider() {
    /**
     * Null for the home menu; set through setSection before the view is built.
     */
    private var section: MenuConfig.Section? = null
    /** the cards of the connected router, shown above the home menu */
    private var dashboard: DashboardAdapter? = null

    fun setSection(section: MenuConfig.Section) {
        this.section = section
    }

    /**
     * Empty for the home menu, where no section is set.
     */
    override fun getName(): String = section?.title ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val list = LinearLayout(ctx)
        list.orientation = LinearLayout.VERTICAL
        val winbox = getWinboxActivity()
        val config = winbox?.config
        val shown = section
        if (shown != null) {
            // Without a connection, visibleMaps receives a null service manager.
            for (map in shown.visibleMaps(getConnection()?.serviceManager)) {
                list.addView(row(ctx, map.displayName, false) { winbox?.openMap(map) })
            }
        } else if (config != null) {
            val connection = getConnection()
            if (connection != null) {
                val cards = RecyclerView(ctx)
                cards.layoutManager = LinearLayoutManager(ctx)
                // Turned off so the outer NestedScrollView scrolls the cards along with the rest
                // of the menu.
                cards.isNestedScrollingEnabled = false
                // The callback closes the connection and finishes the activity.
                val d = DashboardAdapter(requireActivity(), connection) {
                    connection.close()
                    requireActivity().finish()
                }
                cards.adapter = d
                list.addView(cards)
                // A rebuilt view starts a new adapter; the old one was stopped in onDestroyView.
                d.start()
                dashboard = d
            }
            val manager = getConnection()?.serviceManager
            if (manager != null && QuickSetupFragment.supportsWifi(manager)) {
                list.addView(row(ctx, getString(R.string.qs_page_start_title), false) { winbox?.openQuickSetup() })
            }
            var heading: String? = null
            val sections = config.visibleSections(getConnection()?.serviceManager)
            for (s in sections) {
                // A heading row is added only when the heading differs from the previous
                // section's, so headings A, A, B give rows A, s1, s2, B, s3; empty headings add
                // none.
                if (s.heading.isNotEmpty() && s.heading != heading) {
                    // a heading shows the first section icon its sections give
                    val icon = sections.filter { it.heading == s.heading }.firstNotNullOfOrNull { it.schema.sectionIcon }
                    list.addView(row(ctx, s.heading, true, icon, null))
                }
                // Also updated for empty headings, so a heading repeated after an empty one is
                // shown again.
                heading = s.heading
                list.addView(row(ctx, s.title, false, s.schema.icon) { winbox?.openSection(s) })
            }
        }
        val scroll = NestedScrollView(ctx)
        scroll.addView(list)
        return scroll
    }

    override fun onDestroyView() {
        dashboard?.stop()
        dashboard = null
        super.onDestroyView()
    }

    /** A menu row: [text], with [icon] (if any) tinted at its start. */
    private fun row(ctx: android.content.Context, text: String, heading: Boolean, icon: Icon? = null,
                    onClick: (() -> Unit)?): TextView {
        val view = TextView(ctx)
        // 14dp in pixels, used for the padding on every side and for the icon gap.
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, ctx.resources.displayMetrics).toInt()
        view.setPadding(pad, pad, pad, pad)
        view.text = text
        view.textSize = if (heading) 13f else 17f
        if (heading) view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.sessionSection))
        // An icon without a resource id adds no drawable.
        icon?.resId?.let {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            view.compoundDrawablePadding = pad
            view.compoundDrawableTintList = ContextCompat.getColorStateList(ctx, icon.tint)
        }
        // Heading rows pass no handler, so tapping them does nothing.
        if (onClick != null) view.setOnClickListener { onClick() }
        return view
    }
}
