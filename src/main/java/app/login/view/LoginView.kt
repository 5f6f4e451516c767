/*
 * Builds the device list screen in one of two modes: discovered devices, with swipe-to-refresh and
 * a text filter, or managed devices, with a database unlock step, sorting, drag and swipe, and a
 * selection mode for grouping or deleting. The constructor inflates the layout, looks up every
 * widget and wires the listeners for the chosen mode, so the layout must be attached before any
 * lookup. Sort choice and direction are shared state, persisted in the "devices" preferences and
 * read back on construction. A stored encrypted password gates biometric unlock, which decrypts it
 * and hands it to the activity just as a typed password would be. Refresh and delete run on worker
 * threads and return to the UI thread through runOnUiThread.
 */
package app.login.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SearchView
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.devices.DeviceAdapter
import app.devices.DiscoveredDevicesAdapter
import app.model.ManagedDevice
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import app.resources.StyleIdTable
import app.touch.ManagedDeviceTouchCallback
import app.ui.groups.GroupPickerDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.activities.SettingsActivity
import com.garlevan.android.tikapp.views.LinearLayoutManagerWrapper
import java.util.concurrent.Executor
import javax.crypto.Cipher
import net.PasswordCipher

/**
 * The init block tests only for DISCOVERED_MODE, so any other mode value builds the managed
 * screen.
 */
class LoginView(inflater: LayoutInflater, name: String, val activity: MainActivity, private val mode: Int) : NodeContext(inflater, name) {

    /**
     * Created in init; initCipher(DECRYPT_MODE) must succeed before getCipher is wrapped for the
     * biometric prompt and used again to decrypt.
     */
    private var cipherHelper: PasswordCipher?
    var biometricFallback: Boolean = false
        private set
    /**
     * -1 means unsorted; any other value is an index into SORT_OPTIONS and is saved under
     * "managedSortBy".
     */
    var sortBy = -1
    var sortAscending = false
        private set
    /**
     * Also drives the adapter's selection mode, so showing the buttons and selecting rows go
     * together.
     */
    private var fabsVisible = false
    /**
     * Delivers BiometricPrompt callbacks on the main thread.
     */
    private val mainExecutor: MainThreadExecutor

    private val swipeRefresh: SwipeRefreshLayout
    private val recyclerView: RecyclerView
    private val statusText: TextView
    private val passwordText: EditText
    private val dbPasswordContainer: LinearLayout
    private val passwordStatus: TextView
    private val searchView: SearchView
    private val searchContainer: LinearLayout
    private val sortButton: ImageButton
    private val menuButton: ImageButton
    private val fab: FloatingActionButton
    private val fabMini: FloatingActionButton
    private val unlockButton: Button
    private val biometricsUnlockButton: Button
    private val unlockButtonContainer: LinearLayout
    private val biometricsUnlockButtonContainer: LinearLayout
    private val fingerprintContainer: LinearLayout

    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Read once in init from the "db" preferences; a missing key gives "", which counts as blank
     * and turns biometric unlock off.
     */
    private val encryptedPassword: String?
    val adapter: RecyclerView.Adapter<*>

    /**
     * The safe cast gives null in discovered mode, so callers fall back to an empty selection.
     */
    val managedAdapter get() = adapter as? DeviceAdapter
    val passwordEditable: Editable get() = passwordText.text
    /**
     * True only on the managed screen with no sort chosen.
     */
    val isManagedUnsorted get() = mode == MANAGED_MODE && sortBy == -1

    init {
        cipherHelper = PasswordCipher()

        // The field initial values (-1, false) serve as defaults when nothing was saved yet.
        val prefs: SharedPreferences = activity.getSharedPreferences("devices", Context.MODE_PRIVATE)
        sortBy = prefs.getInt("managedSortBy", sortBy)
        sortAscending = prefs.getBoolean("managedSortAsc", sortAscending)

        mainExecutor = MainThreadExecutor()

        // Inflated without a parent; setView makes the result what getView returns for the lookups
        // below.
        val view: View = inflater.inflate(LayoutResources.loginView, null)
        this.setView(view)

        // Views can only be looked up once the layout has been attached above
        swipeRefresh = getView()!!.findViewById(IdResources.swiperefresh)
        recyclerView = getView()!!.findViewById(IdResources.recyclerView)
        statusText = getView()!!.findViewById(IdResources.statusText)
        passwordText = getView()!!.findViewById(IdResources.passwordText)
        dbPasswordContainer = getView()!!.findViewById(IdResources.dbPasswordContainer)
        passwordStatus = getView()!!.findViewById(IdResources.passwordStatus)
        searchView = getView()!!.findViewById(IdResources.search)
        searchContainer = getView()!!.findViewById(IdResources.searchContainer)
        sortButton = getView()!!.findViewById(IdResources.sortButton)
        menuButton = getView()!!.findViewById(IdResources.menuButton)
        fab = getView()!!.findViewById(IdResources.fab)
        fabMini = getView()!!.findViewById(IdResources.fabMini)
        unlockButton = getView()!!.findViewById(IdResources.unlockButton)
        biometricsUnlockButton = getView()!!.findViewById(IdResources.biometricsUnlockButton)
        unlockButtonContainer = getView()!!.findViewById(IdResources.unlockButtonContainer)
        biometricsUnlockButtonContainer = getView()!!.findViewById(IdResources.biometricsUnlockButtonContainer)
        fingerprintContainer = getView()!!.findViewById(IdResources.fingerprintContainer)

        unlockButton.setOnClickListener { view: View -> this.onUnlockClicked(view) }

        encryptedPassword = activity.getSharedPreferences("db", Context.MODE_PRIVATE).getString("mtmp", "");

        // The button is shown only when biometrics are enabled in settings and a non-blank
        // encrypted password is stored; startBiometricUnlock repeats this check on each tap.
        if (!SettingsActivity.isBiometricsEnabled(activity) || encryptedPassword == null || encryptedPassword.isBlank())
            biometricsUnlockButton.setVisibility(View.GONE);
        else
            biometricsUnlockButton.setVisibility(View.VISIBLE);

        biometricsUnlockButton.setOnClickListener { view: View -> this.onBiometricClicked(view) }

        recyclerView.setHasFixedSize(true)

        recyclerView.setLayoutManager(LinearLayoutManagerWrapper(activity, RecyclerView.VERTICAL, false))
        // Discovered mode: swipe-to-refresh on, database password area hidden, search always
        // visible.
        if (mode == DISCOVERED_MODE) {
            adapter = DiscoveredDevicesAdapter(this)
            recyclerView.setAdapter(adapter)

            statusText.setText(ResourceIdTable.noDiscoveredDevices)
            dbPasswordContainer.setVisibility(View.GONE)
            swipeRefresh.setEnabled(true)
            swipeRefresh.setOnRefreshListener { onRefresh() }

            searchContainer.setVisibility(View.VISIBLE)
            // Returning false leaves SearchView free to run its default handling after the filter
            // is applied.
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextChange(newText: String): Boolean {
                    (adapter as DiscoveredDevicesAdapter).setFilter(newText)

                    adapter.notifyDataSetChanged()

                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    (adapter as DiscoveredDevicesAdapter).setFilter(query)

                    adapter.notifyDataSetChanged()
                    return false
                }
            })
        } else {
            // Managed mode: no swipe-to-refresh; the list stays behind the password area until the
            // database is open.
            adapter = DeviceAdapter(this)
            recyclerView.setAdapter(adapter)

            statusText.setText(ResourceIdTable.noManagedDevices)
            swipeRefresh.setEnabled(false)

            // The password area shows only when there is no database object and the database is
            // not reported unlocked.
            if(activity.database == null && !MainActivity.isDatabaseUnlocked()){
                dbPasswordContainer.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE)
                searchContainer.setVisibility(View.GONE)
            } else {
                dbPasswordContainer.setVisibility(View.GONE)
                searchContainer.setVisibility(View.VISIBLE)
            }

            // Tints the sort button so a sort restored from preferences is visible before the
            // dialog is opened.
            if (sortBy != -1)
                sortButton.setColorFilter(ContextCompat.getColor(this.activity, ColorIds.activeColor), PorterDuff.Mode.SRC_IN)


            // The touch helper enables both dragging to reorder and swiping on managed rows.
            val callback: ManagedDeviceTouchCallback = ManagedDeviceTouchCallback((adapter as DeviceAdapter))
            callback.setDragEnabled(true)
            this.itemTouchHelper = ItemTouchHelper(callback)
            this.itemTouchHelper!!.attachToRecyclerView(recyclerView)
            callback.setSwipeEnabled(true)

            // Unlike the discovered adapter, the managed adapter must rebuild its item list after
            // a filter change before the change is announced.
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextChange(newText: String): Boolean {
                    (adapter as DeviceAdapter).setFilter(newText)

                    (adapter as DeviceAdapter).rebuildItems()
                    adapter.notifyDataSetChanged()
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    (adapter as DeviceAdapter).setFilter(query)

                    (adapter as DeviceAdapter).rebuildItems()
                    adapter.notifyDataSetChanged()
                    return false
                }
            })

            // Only the managed screen wires the menu and the two action buttons.
            menuButton.setOnClickListener { view: View -> this.onMenuClicked(view) }
            fab.setOnClickListener { view: View -> this.onFabClicked(view) }
            fabMini.setOnClickListener { view: View -> this.onFabMiniClicked(view) }

        }
        // Wired in both modes, but the dialog adds sort rows only in managed mode.
        sortButton.setOnClickListener { view: View -> showSortDialog(this.mode, inflater, view) }
    }

    /**
     * Groups the selected devices, or an empty list when there is no managed adapter; the callback
     * given to the dialog leaves selection mode.
     */
    private fun onFabClicked(view: View){
        val devices: MutableList<ManagedDevice> =
            this.managedAdapter?.getSelectedItems() ?: ArrayList<ManagedDevice>()
        GroupPickerDialog(this.activity, StyleIdTable.dialogTheme, devices) { this.setFabsVisible(false) }.show()
    }

    /**
     * The selection is captured now, so the title count and the list handed to onDeleteConfirmed
     * match what the user saw.
     */
    private fun onFabMiniClicked(view: View){
        val devices: MutableList<ManagedDevice> =
            this.managedAdapter?.getSelectedItems() ?: ArrayList<ManagedDevice>()

        AlertDialog.Builder(this.activity)
            .setTitle(this.activity.getString(ResourceIdTable.deleteDevicesTitle, devices.size))
            .setNegativeButton(ResourceIdTable.no, null)
            .setPositiveButton(ResourceIdTable.yes) { dialog: DialogInterface?, which: Int ->
                this.onDeleteConfirmed(
                    devices
                )
            }.show()
    }

    /**
     * On error, only a press of the negative button is recorded. On success, the "mtmp" value is
     * read again and decrypted with the cipher set up in startBiometricUnlock; a null result does
     * nothing. Otherwise the plain password goes to unlockWithPassword for a remote database, or
     * as bytes to openDatabase, the same two paths as onUnlockClicked.
     */
    private fun createAuthCallback(): BiometricPrompt.AuthenticationCallback {
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON)
                    biometricFallback = true
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                val prefs = activity.getSharedPreferences("db", Context.MODE_PRIVATE)
                val decrypted = cipherHelper!!.decrypt(prefs.getString("mtmp", ""), cipherHelper!!.getCipher())

                if(decrypted != null)
                {
                    if(MainActivity.usesRemoteDatabase())
                        activity.unlockWithPassword(decrypted)
                    else
                    {
                        activity.openDatabase(decrypted.toByteArray(), true, true, true)
                    }
                }
            }
        }
    }

    /**
     * Returns quietly when biometrics are off or no password is stored. If the cipher cannot be
     * set up for decryption, the button is hidden and no prompt appears. Otherwise the prompt is
     * tied to the cipher, so a successful scan unlocks it for the decrypt in the callback.
     */
    private fun startBiometricUnlock() {
        if (!SettingsActivity.isBiometricsEnabled(activity) || encryptedPassword == null || encryptedPassword.isBlank()) {
            return
        }

        if (cipherHelper?.initCipher(Cipher.DECRYPT_MODE) != true) {
            biometricsUnlockButton.setVisibility(View.GONE)
            return
        }

        val title = activity.getString(ResourceIdTable.fingerprintUnlockDb)
        val strCancel = activity.getString(ResourceIdTable.cancel)

        val authenticationCallback = createAuthCallback()

        val biometricPrompt = BiometricPrompt(activity, mainExecutor, authenticationCallback)

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(strCancel)
            .build()

        val cryptoObject = BiometricPrompt.CryptoObject(cipherHelper!!.getCipher())

        if (cryptoObject.cipher != null)
            biometricPrompt.authenticate(
                promptInfo,
                cryptoObject
            )
    }

    /**
     * Inverts its flag: disabled=true turns swipe-to-refresh off.
     */
    private fun setSwipeDisabled(disabled: Boolean) {
        swipeRefresh.setEnabled(!disabled)
    }

    /**
     * Builds one row per SORT_OPTIONS entry; selectedIcon follows the active row. Tapping the
     * active row flips the direction; tapping another row selects it as descending. Example:
     * sortBy=1 descending, tap row 1 gives ascending, then tap row 2 gives sortBy=2 descending.
     * Each tap updates the fields and preferences at once, so closing without OK keeps the choice
     * but skips the list refresh.
     */
    private fun showSortDialog(mode: Int, inflater: LayoutInflater, view: View) {
        val scrollView = ScrollView(this.activity)
        val layout = LinearLayout(this.activity)
        layout.orientation = LinearLayout.VERTICAL
        scrollView.addView(layout)

        var selectedIcon: ImageView? = null

        val inactiveColor: Int = ContextCompat.getColor(this.activity, ColorIds.inactiveColor)
        if (mode == LoginView.MANAGED_MODE) {
            for (i in SORT_OPTIONS.indices) {
                val option = SORT_OPTIONS[i]
                val rowView = inflater.inflate(LayoutResources.sortOptionRow, null)
                val text = rowView.findViewById<TextView>(IdResources.sortOptionText)
                val icon = rowView.findViewById<ImageView>(IdResources.sortOptionIcon)

                text.setTextColor(inactiveColor)
                text.setText(option)
                icon.setImageResource(DrawableIds.sortNoneIcon)
                icon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN)

                // Marks the row that matches the stored sort, with an arrow for its direction.
                if (sortBy == i) {
                    if (sortAscending) {
                        icon.setImageResource(DrawableIds.sortAscendingIcon)
                        icon.setColorFilter(
                            ContextCompat.getColor(this.activity, ColorIds.activeColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    } else {
                        icon.setImageResource(DrawableIds.sortDescendingIcon)
                        icon.setColorFilter(
                            ContextCompat.getColor(this.activity, ColorIds.activeColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    selectedIcon = icon
                }

                rowView.setOnClickListener {
                    // Clears the previously active row before the tapped one is marked.
                    selectedIcon?.setImageResource(DrawableIds.sortNoneIcon)
                    selectedIcon?.setColorFilter(
                        inactiveColor,
                        PorterDuff.Mode.SRC_IN
                    )

                    icon.setColorFilter(
                        inactiveColor,
                        PorterDuff.Mode.SRC_IN
                    )

                    // Comparing icons works because each row has its own ImageView instance.
                    if (selectedIcon == icon)
                        sortAscending = !sortAscending
                    else {
                        selectedIcon = icon
                        sortAscending = false
                    }

                    sortBy = i

                    // Saved on every tap, using the same keys that init reads.
                    val p: SharedPreferences.Editor = activity.getSharedPreferences("devices", Context.MODE_PRIVATE).edit()
                    p.putInt("managedSortBy", sortBy)
                    p.putBoolean("managedSortAsc", sortAscending)
                    p.apply()

                    if (sortAscending) {
                        icon.setImageResource(DrawableIds.sortAscendingIcon)
                        icon.setColorFilter(
                            ContextCompat.getColor(this.activity, ColorIds.activeColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    } else {
                        icon.setImageResource(DrawableIds.sortDescendingIcon)
                        icon.setColorFilter(
                            ContextCompat.getColor(this.activity, ColorIds.activeColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }

                layout.addView(rowView)
            }
        }

        // OK applies the stored sort to the list and tints the sort button to match; Reset returns
        // to unsorted (-1, descending), saves that and refreshes.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this.activity, StyleIdTable.dialogTheme)
            .setTitle("Sort By")
            .setView(scrollView)
            .setPositiveButton(ResourceIdTable.ok) { dialog: DialogInterface?, which: Int ->
                this.updateListState()
                this.sortButton.setColorFilter(
                    ContextCompat.getColor(this.activity, if (sortBy != -1) ColorIds.activeColor else ColorIds.inactiveColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
            .setNeutralButton(ResourceIdTable.reset) { dialog: DialogInterface?, which: Int ->
                selectedIcon?.setImageResource(DrawableIds.sortNoneIcon)
                selectedIcon?.setColorFilter(
                    inactiveColor,
                    PorterDuff.Mode.SRC_IN
                )

                selectedIcon = null
                sortBy = -1
                sortAscending = false

                val p: SharedPreferences.Editor = activity.getSharedPreferences("devices", Context.MODE_PRIVATE).edit()
                p.putInt("managedSortBy", sortBy)
                p.putBoolean("managedSortAsc", sortAscending)
                p.apply()

                this.updateListState()
                this.sortButton.setColorFilter(
                    ContextCompat.getColor(this.activity, ColorIds.inactiveColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        dialogBuilder.show()
    }

    /**
     * Runs on a worker thread because the refresh sleeps.
     */
    private fun onRefresh() {
        Thread { this.refreshDiscoveredDevices() }.start()
    }

    /**
     * Waits 500 ms after starting discovery, then stops the spinner on the UI thread, since
     * swipeRefresh is a view.
     */
    private fun refreshDiscoveredDevices() {
        activity.refreshDiscovery()

        Thread.sleep(500)

        activity.runOnUiThread { stopRefreshing() }
    }

    private fun stopRefreshing() {
        swipeRefresh.setRefreshing(false)
    }

    /**
     * Selection mode ends before the worker thread starts removing devices.
     */
    private fun onDeleteConfirmed(devices: MutableList<ManagedDevice>) {
        this.setFabsVisible(false)
        Thread { this.deleteDevices(devices) }.start()
    }

    /**
     * For each device, the one before it in activity.devices takes over its order and is saved.
     * Example: A(0), B(1), C(2); deleting B sets A.order to 1. A device at index 0, or one not
     * found (index -1), has no predecessor, because getOrNull returns null for -1 and -2. The
     * views refresh after each removal; a remote database is synced once at the end.
     */
    private fun deleteDevices(rboards: MutableList<ManagedDevice>) {
        for (rboard in rboards) {
            activity.database?.boardDao()?.delete(rboard)

            val idx: Int = activity.devices.indexOf(rboard)
            val before: ManagedDevice? = activity.devices.getOrNull(idx - 1)
            if (before != null) {
                before.order = rboard.order
                activity.database?.boardDao()?.update(before)
            }

            activity.devices.remove(rboard)
            activity.refreshViews()
        }
        if (MainActivity.usesRemoteDatabase())
            activity.syncBoards()
    }

    /**
     * The typed text goes to the remote unlock as a string, or to the local openDatabase as bytes.
     */
    private fun onUnlockClicked(view: View) {
        if (MainActivity.usesRemoteDatabase())
            activity.unlockWithPassword(this.passwordEditable.toString())
        else {
            val pass = this.passwordEditable.toString()
            activity.openDatabase(pass.toByteArray(), true, true, true)
        }
    }

    private fun onBiometricClicked(view: View) {
        startBiometricUnlock()
    }

    private fun onMenuClicked(view: View) {
        this.setFabsVisible()
    }

    /**
     * Only on the managed screen with a stored password; the prompt is started on the UI thread,
     * whichever thread calls this.
     */
    fun promptBiometricUnlock() {
        if (mode == LoginView.MANAGED_MODE) {
            if (encryptedPassword == null || encryptedPassword.isBlank())
                return

            activity.runOnUiThread { this.startBiometricUnlock() }
        }
    }

    /**
     * Shows the password area with a message; an empty message hides the label.
     */
    fun showDbStatus(dbStatus: String) {
        dbPasswordContainer.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.GONE)
        this.passwordStatus.setText(dbStatus)
        this.passwordStatus.setVisibility(
            if (dbStatus.length == 0) View.GONE else View.VISIBLE
        )
    }

    private fun updateFabVisibility(){
        if (this.fabsVisible){
            this.fab.setVisibility(View.VISIBLE)
            this.fabMini.setVisibility(View.VISIBLE)
        } else {
            this.fab.setVisibility(View.GONE)
            this.fabMini.setVisibility(View.GONE)
        }
    }

    /**
     * While discovery runs, swipe is disabled so a new refresh cannot start; the managed screen
     * ignores this.
     */
    fun setDiscoveryRefreshing(refreshing: Boolean) {
        if (mode == LoginView.DISCOVERED_MODE) {
            activity.runOnUiThread { setSwipeDisabled(refreshing) }
            (adapter as DiscoveredDevicesAdapter).setRefreshing(refreshing)
        }
    }

    /**
     * A null argument toggles; a value sets the flag. The menu button takes the accent tint only
     * when setSelectionMode reports true.
     */
    fun setFabsVisible(visible: Boolean? = null) {
        if(visible != null)
            this.fabsVisible = visible
        else
            this.fabsVisible = !this.fabsVisible

        this.activity.runOnUiThread { updateFabVisibility() }

        if ((adapter as DeviceAdapter).setSelectionMode(this.fabsVisible))
            menuButton.setColorFilter(ContextCompat.getColor(this.activity, ColorIds.accentColor))
        else
            menuButton.setColorFilter(ContextCompat.getColor(this.activity, ColorIds.inactiveColor))
    }

    /**
     * A locked managed database shows the password area and returns early. Otherwise the list is
     * rebuilt, and the search or the empty-list text is shown based on the item count. The
     * discovered screen skips the lock check.
     */
    fun updateListState() {
        if (mode == LoginView.MANAGED_MODE) {
            if (activity.database == null && !MainActivity.isDatabaseUnlocked()) {
                statusText.setVisibility(View.GONE)
                dbPasswordContainer.setVisibility(View.VISIBLE)
                searchContainer.setVisibility(View.GONE)
                return
            }

            dbPasswordContainer.setVisibility(View.GONE)

            (adapter as DeviceAdapter).rebuildItems()
        }

        val hasItems: Boolean = adapter.itemCount != 0
        searchContainer.setVisibility(if (hasItems) View.VISIBLE else View.GONE)
        statusText.setVisibility(if (hasItems) View.GONE else View.VISIBLE)
        adapter.notifyDataSetChanged()
    }

    /**
     * Posts each task to the main looper, so callbacks run on the UI thread.
     */
    inner class MainThreadExecutor : Executor {
        private val handler: Handler = Handler(Looper.getMainLooper())

        override fun execute(runnable: Runnable) {
            handler.post(runnable)
        }
    }

    /**
     * The option index is what is stored as sortBy, so changing this order changes what saved
     * preferences mean.
     */
    companion object {
        @JvmField
        var MANAGED_MODE: Int = 0
        @JvmField
        var DISCOVERED_MODE: Int = 1

        private val SORT_OPTIONS: Array<String> = arrayOf("Address", "User", "Note", "Group")
    }
}
