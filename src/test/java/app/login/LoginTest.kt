/*
 * Tests the saved page of the login screen with the LoginScreen helpers: the pager pages,
 * unlocking with the database password or with biometrics, managing saved devices, showing agents
 * and selecting rows. Every change that must be saved is checked again after restart and unlock,
 * because restart locks the database. edit and sortBy drive the row popup menu and the sort
 * dialog, and both use find, a depth-first search of the view tree.
 */
package app.login

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.ColorIds
import app.resources.IdResources
import app.touch.ManagedDeviceTouchCallback
import com.garlevan.android.tikapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class LoginTest : LoginScreen() {

    @Test
    fun startShowsTheSavedAndDiscoveredPages() {
        start()
        val pages = a.detailsBinding.pager.adapter!!
        assertEquals(listOf("Saved", "Discovered"), (0 until pages.count).map { pages.getPageTitle(it).toString() })
        // On start the database is locked, so the password box is shown.
        assertEquals(View.VISIBLE, managed<View>(IdResources.dbPasswordContainer).visibility)
    }

    @Test
    fun thePasswordOpensTheDatabaseAndAWrongOneIsRefused() {
        start()
        // A device is saved under the password "right"; after a restart, "wrong" must leave the
        // database locked and show the message, and "right" must open it and hide the box.
        unlock("right")
        add("10.0.0.1", "admin", "pw", "")
        restart()
        unlock("wrong")
        assertFalse(MainActivity.isDatabaseUnlocked())
        assertEquals("Wrong password.", managed<TextView>(IdResources.passwordStatus).text.toString())
        unlock("right")
        assertEquals(listOf("10.0.0.1"), rows())
        assertEquals(View.GONE, managed<View>(IdResources.dbPasswordContainer).visibility)
    }

    @Test
    fun biometricUnlockIsOfferedOnlyWithItsSettingAndOpensWithTheStoredPassword() {
        start()
        unlock("pw")
        restart()
        // Without the biometrics setting the biometric button stays hidden. The setting is then
        // turned on and the database is unlocked once with the password before the restart.
        assertEquals(View.GONE, managed<Button>(IdResources.biometricsUnlockButton).visibility)
        a.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("biometrics", true).commit()
        unlock("pw")
        restart()
        // The device is made to report that it can authenticate, and a successful prompt must
        // unlock the database.
        Shadow.extract<ShadowBiometricManager>(a.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        managed<Button>(IdResources.biometricsUnlockButton).performClick()
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor { MainActivity.isDatabaseUnlocked() }
    }

    @Test
    fun savedDevicesAreAddedEditedSearchedSortedMovedAndDeleted() {
        start()
        unlock("pw")
        add("10.0.0.2", "bob", "b", "lab")
        add("10.0.0.3", "carol", "c", "office")
        add("10.0.0.1:8729", "alice", "a", "store")
        // Rows keep the order in which devices were added.
        assertEquals(listOf("10.0.0.2", "10.0.0.3", "10.0.0.1:8729"), rows())

        row(0).primaryAction.performClick()
        idle()
        // Tapping a row fills the details with that device's password.
        assertEquals("b", a.detailsBinding.passwordView.text.toString())

        edit(1, com.garlevan.android.tikapp.R.id.edit_note, "main office")
        press()
        assertEquals("main office", String(a.devices[1].noteBytes))

        val search = managed<SearchView>(IdResources.search)
        search.setQuery("office", false)
        idle()
        assertEquals(listOf(0, -2, 0), (0..2).map { row(it).container.layoutParams.height })
        search.setQuery("", false)

        // Confirming without tapping the option leaves the sort button tinted with the inactive
        // color.
        sortBy("Address", 0)
        val inactive = ContextCompat.getColor(a, ColorIds.inactiveColor)
        assertEquals(PorterDuffColorFilter(inactive, PorterDuff.Mode.SRC_IN), managed<ImageButton>(IdResources.sortButton).colorFilter)
        // Each sort dialog opened with one tap flips the direction: the first gives descending
        // addresses, the second ascending.
        sortBy("Address", 1)
        assertEquals(listOf("10.0.0.3", "10.0.0.2", "10.0.0.1:8729"), rows())
        sortBy("Address", 1)
        assertEquals(listOf("10.0.0.1:8729", "10.0.0.2", "10.0.0.3"), rows())
        // The neutral button with no taps goes back to the order the devices were added in.
        sortBy("Address", 0, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("10.0.0.2", "10.0.0.3", "10.0.0.1:8729"), rows())

        ManagedDeviceTouchCallback(adapter).run {
            // Row 2 is dragged onto row 1, and clearView ends the drag; the new order must be
            // saved and must still be there after a restart.
            onMove(recycler, row(2), row(1))
            clearView(recycler, row(1))
        }
        waitFor { a.devices.map { it.address } == listOf("10.0.0.2", "10.0.0.1:8729", "10.0.0.3") }
        restart()
        unlock("pw")
        assertEquals(listOf("10.0.0.2", "10.0.0.1:8729", "10.0.0.3"), rows())

        // Select mode is turned on, row 1 is selected and deleted with the small fab, and the
        // deletion is confirmed.
        managed<ImageButton>(IdResources.menuButton).performClick()
        idle()
        row(1).primaryAction.performClick()
        managed<View>(IdResources.fabMini).performClick()
        press()
        waitFor { rows().size == 2 }
        restart()
        unlock("pw")
        assertEquals(listOf("10.0.0.2", "10.0.0.3"), rows())
    }

    @Test
    fun aRoutersAgentIsGivenInTheDialogAndShownWithTheShowAgentsSetting() {
        start()
        // The agent setting takes effect after a restart.
        a.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("agent", true).commit()
        restart()
        unlock("pw")
        add("10.0.0.1", "", "", "", agent = "lab")
        add("10.0.0.2", "", "", "")
        fun agentLine(p: Int) = row(p).itemView.findViewById<TextView>(IdResources.agent)
        // The agent line of a row with an agent is visible; for the row without one, its parent is
        // hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { (agentLine(it).parent as View).visibility })
        row(0).primaryAction.performClick()
        idle()
        assertEquals("lab", a.detailsBinding.agentView.text.toString())

        edit(0, com.garlevan.android.tikapp.R.id.edit_agent, "office")
        press()
        restart()
        unlock("pw")
        // After editing, the row shows the new agent with the "Agent: " prefix, also after a
        // restart.
        assertEquals("Agent: office", agentLine(0).text.toString())
    }

    @Test
    fun aSelectedDeviceIsDeselectedByATapAndARecycledRowSelectsNothing() {
        start()
        unlock("pw")
        add("10.0.0.1", "", "", "")
        add("10.0.0.2", "", "", "")
        // Shows the fabs so that taps select rows; a second tap on a selected row deselects it.
        a.managedView.setFabsVisible(true)
        idle()
        row(0).primaryAction.performClick()
        idle()
        assertEquals(listOf("10.0.0.1"), adapter.getSelectedItems().map { it.address })
        row(0).primaryAction.performClick()
        idle()
        assertEquals(emptyList<String>(), adapter.getSelectedItems().map { it.address })
        row(1).primaryAction.performClick()
        adapter.bindRouterboard(row(1), 0)
        idle()
        assertEquals(listOf("10.0.0.2"), adapter.getSelectedItems().map { it.address })
    }

    /** Opens the edit dialog of the row at [position] from its menu and types [text] into the field [id]. */
    private fun edit(position: Int, id: Int, text: String) {
        row(position).secondaryAction.performClick()
        idle()
        // The row's secondary action opens a popup, and its list item at position 0 is clicked to
        // open the edit dialog.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        (find(menu) { it is ListView } as ListView).performItemClick(null, 0, 0)
        idle()
        dialog().findViewById<TextView>(id).text = text
    }

    /** Opens the sort dialog, taps the option [taps] times and closes it with [button]. */
    private fun sortBy(option: String, taps: Int, button: Int = DialogInterface.BUTTON_POSITIVE) {
        managed<ImageButton>(IdResources.sortButton).performClick()
        idle()
        // Each tap clicks the parent of the option's text, the row that holds it.
        val text = find(dialog().window!!.decorView) { it is TextView && it.text.toString() == option }!!
        repeat(taps) { (text.parent as View).performClick() }
        press(button)
    }

    /**
     * Searches the view and then its children depth-first, returning the first match or null when
     * nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
