package app.session

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlevan.android.tikapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J7: the session fetches the menu config and shows the sections whose predicates hold. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val harness = SessionHarness().start()

    @After fun stop() = harness.stop()

    @Test fun menuShowsSectionsWhosePredicatesHold() {
        val winbox = harness.session()
        val menu = winbox.findViewById<View>(R.id.fragmentContainer)
        // LTE's predicate names another board: left out; headings in section order
        assertEquals(
            listOf("Network", "Interfaces", "Addresses", "Wireless", "Wireless Scan", "System", "Identity", "Settings"),
            texts(menu))
    }

    @Test fun entriesAndHeadingsShowTheIconsTheirConfigGivesTinted() {
        val winbox = harness.session()
        val icons = views(winbox.findViewById(R.id.fragmentContainer)).mapNotNull { row ->
            row.compoundDrawablesRelative[0]?.let {
                Triple(row.text.toString(), shadowOf(it).createdFromResId, row.compoundDrawableTintList?.defaultColor)
            }
        }
        // the Network heading's icon comes from Interfaces' sectionicon; the other rows have none
        assertEquals(listOf(
            Triple("Network", R.drawable.icon_71, ContextCompat.getColor(winbox, R.color.tint_icon_71)),
            Triple("Interfaces", R.drawable.icon_64, ContextCompat.getColor(winbox, R.color.tint_icon_64)),
            Triple("Wireless Scan", R.drawable.icon_65, ContextCompat.getColor(winbox, R.color.tint_icon_65))), icons)
    }

    companion object {
        fun texts(view: View): List<String> = views(view).map { it.text.toString() }

        fun texts(view: View, text: String): List<TextView> = views(view).filter { it.text.toString() == text }

        fun views(view: View): List<TextView> = when (view) {
            is TextView -> listOf(view)
            // the home's dashboard cards are no menu rows
            is androidx.recyclerview.widget.RecyclerView -> emptyList()
            is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
