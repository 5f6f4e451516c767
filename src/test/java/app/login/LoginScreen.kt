package app.login

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceAdapter
import app.model.BoardGroup
import app.resources.IdResources
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** Drives the login screen as a user does, for the login, group, discovery and connect tests. */
abstract class LoginScreen {
    private var controller: ActivityController<MainActivity>? = null
    val a: MainActivity get() = controller!!.get()
    val adapter: DeviceAdapter get() = a.managedView.managedAdapter!!
    val recycler: RecyclerView get() = managed(IdResources.recyclerView)

    fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return a
    }

    /** Leaves the app (which locks the database) and starts it again. */
    fun restart() {
        close()
        start()
    }

    @After
    fun close() {
        controller?.let { a.finish(); it.pause().stop().destroy() }
        controller = null
        BoardGroup.expandedGroups.clear()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, 4000)
    }

    /** Lets background work and what it posts run until [done]; a read racing that work is tried again. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!(try { done() } catch (e: ConcurrentModificationException) { false })) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
        idle()
    }

    fun <T : View> managed(id: Int): T = a.managedView.getView()!!.findViewById(id)

    fun unlock(password: String) {
        managed<EditText>(IdResources.passwordText).setText(password)
        managed<Button>(IdResources.unlockButton).performClick()
        idle()
    }

    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        dialog().getButton(which).performClick()
        idle()
    }

    /** Fills the login form and saves it as a new device with [note] and [agent]. */
    fun add(address: String, user: String, password: String, note: String, agent: String = "") {
        a.findViewById<EditText>(R.id.address_view).setText(address)
        a.findViewById<EditText>(R.id.identity_view).setText(user)
        a.findViewById<EditText>(R.id.password_view).setText(password)
        a.findViewById<Button>(R.id.add_button).performClick()
        dialog().findViewById<EditText>(R.id.edit_note).setText(note)
        dialog().findViewById<EditText>(R.id.edit_agent).setText(agent)
        press()
    }

    /** Selects the rows at [positions] and puts them into group [name] with the group picker. */
    fun group(name: String, vararg positions: Int) {
        val addresses = positions.map { adapter.items[it].routerboard!!.address }
        managed<View>(IdResources.menuButton).performClick()
        idle()
        for (p in positions) row(p).primaryAction.performClick()
        managed<View>(IdResources.fab).performClick()
        idle()
        dialog().findViewById<EditText>(IdResources.group).setText(name)
        press()
        waitFor { a.devices.filter { it.address in addresses }.all { d -> a.groups.any { it.id == d.groupId && it.name == name } } }
    }

    /** The rows of the saved list: device addresses, and group names in brackets. */
    fun rows(): List<String> = adapter.items.map { it.routerboard?.address ?: "[${it.group!!.name}]" }

    fun row(position: Int): DeviceAdapter.BaseHolder =
        recycler.findViewHolderForAdapterPosition(position) as DeviceAdapter.BaseHolder
}
