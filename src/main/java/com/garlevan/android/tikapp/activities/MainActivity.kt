package com.garlevan.android.tikapp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.devices.DiscoveredDevicesAdapter
import app.login.view.LoginView
import app.model.BoardGroup
import app.model.DeviceDatabase
import app.model.ManagedDevice
import app.resources.StyleIdTable
import app.ui.groups.RouterboardEditDialog
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.database.ListConfigDatabase
import com.google.android.material.tabs.TabLayout
import connection.Connection
import dao.ConfigStore
import java.io.File
import java.nio.charset.Charset
import javax.crypto.Cipher
import net.PasswordCipher
import util.ActivityUtils

/**
 * The start and login screen: a login form (the details of the chosen device) above two pages,
 * the saved devices of the password-locked device database and the devices discovered on the
 * local network.
 */
class MainActivity : AppCompatActivity() {

    /** The saved devices, each group's in its display order. */
    val devices: MutableList<ManagedDevice> = ArrayList()
    /** The device groups in their display order. */
    val groups: MutableList<BoardGroup> = ArrayList()
    /** Devices that announced themselves, newest announcement kept per address and port. */
    val discovered: MutableList<DiscoveredDevicesAdapter.Device> = ArrayList()

    val database: DeviceDatabase? get() = openDb

    lateinit var detailsBinding: DetailsBinding
        private set
    lateinit var managedView: LoginView
        private set
    lateinit var discoveredView: LoginView
        private set

    /** The saved device list's adapter, which shows the groups. */
    val groupAdapter get() = managedView.managedAdapter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        density = resources.displayMetrics.density
        settings = SettingsActivity.load(this)
        offlineMode = settings.offline
        PasswordCipher.keyDir = filesDir
        listConfigDatabase = Room.databaseBuilder(applicationContext, ListConfigDatabase::class.java, "listconfig.db")
            .allowMainThreadQueries().build().configStore

        setContentView(R.layout.activity_main)
        detailsBinding = DetailsBinding(findViewById(android.R.id.content))
        managedView = LoginView(layoutInflater, getString(R.string.page_managed), this, LoginView.MANAGED_MODE)
        discoveredView = LoginView(layoutInflater, getString(R.string.page_discovered), this, LoginView.DISCOVERED_MODE)
        detailsBinding.pager.adapter = PagesAdapter(listOf(managedView, discoveredView))
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(detailsBinding.pager)
        findViewById<Button>(R.id.add_button).setOnClickListener { onAddClicked() }
        findViewById<Button>(R.id.connect_button).setOnClickListener { onConnectClicked() }

        if (isDatabaseUnlocked()) {
            refreshGroupList()
            managedView.updateListState()
        } else if (!storeFile().exists()) {
            managedView.showDbStatus(getString(R.string.db_choose_password))
        } else {
            managedView.promptBiometricUnlock()
        }
    }

    override fun onStop() {
        super.onStop()
        commitChanges()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            openDb?.close()
            openDb = null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_SETTINGS, 0, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != MENU_SETTINGS) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, SettingsActivity::class.java))
        return true
    }

    /**
     * Opens the device database with [password]; a missing one is made when [create] is set. A
     * wrong password leaves it locked and says so on the password form. [remember] keeps the
     * password, encrypted, for the biometric unlock when that is enabled; [refresh] shows the list.
     */
    fun openDatabase(password: ByteArray, create: Boolean, remember: Boolean, refresh: Boolean): Boolean {
        val db = DeviceDatabase.open(storeFile(), File(noBackupFilesDir, "devices.work"), password, create)
        if (db == null) {
            managedView.showDbStatus(getString(R.string.db_wrong_password))
            return false
        }
        openDb = db
        if (remember && SettingsActivity.isBiometricsEnabled(this)) {
            val cipher = PasswordCipher()
            if (cipher.initCipher(Cipher.ENCRYPT_MODE))
                getSharedPreferences("db", Context.MODE_PRIVATE).edit()
                    .putString("mtmp", cipher.encrypt(String(password, Charsets.UTF_8), cipher.getCipher())).apply()
        }
        if (refresh) {
            refreshGroupList()
            managedView.updateListState()
        }
        return true
    }

    /** The remote database's unlock; the device list is kept in the local database here. */
    fun unlockWithPassword(password: String) {
        openDatabase(password.toByteArray(), true, true, true)
    }

    /** Writes the open device database to its encrypted store. */
    fun commitChanges() {
        openDb?.commit()
    }

    /** Sends the device list to the remote database; here that is the local store. */
    fun syncBoards() = commitChanges()

    /** Reloads groups and devices from the database, in display order, devices with their group names. */
    fun refreshDevices() {
        val db = openDb ?: return
        val loaded = BoardGroup.sortByParent(db.groupDao().getAll())
        groups.clear()
        groups.addAll(loaded)
        val all = db.boardDao().getAll()
        for (d in all) d.groupName = groups.firstOrNull { it.id == d.groupId }?.name ?: ""
        val sorted = ManagedDevice.sortForDisplay(all).toList()
        synchronized(devices) {
            devices.clear()
            devices.addAll(sorted)
        }
    }

    /**
     * Reloads groups and devices from the database and rebuilds the saved device list on the UI
     * thread, where its callers then tell the list.
     */
    fun refreshGroupList() {
        refreshDevices()
        runOnUiThread { groupAdapter.rebuildItems() }
    }

    /** After the device list changed: stores it and shows it again. May be called from any thread. */
    fun refreshViews() {
        commitChanges()
        runOnUiThread { managedView.updateListState() }
    }

    fun openManagedView() {
        runOnUiThread {
            detailsBinding.pager.currentItem = 0
            managedView.updateListState()
        }
    }

    /**
     * Listens a while for routers announcing themselves and shows them on the discovered page.
     * Blocks: call it off the UI thread.
     */
    fun refreshDiscovery() {
        discoveredView.setDiscoveryRefreshing(true)
        val found = DiscoveredDevicesAdapter.listen(discoveryPort, DISCOVERY_MILLIS)
        synchronized(discovered) {
            discovered.clear()
            discovered.addAll(found)
        }
        discoveredView.setDiscoveryRefreshing(false)
        runOnUiThread { discoveredView.updateListState() }
    }

    /**
     * Connects to the device in the login form and logs in; then opens the session screen. A
     * refused login or an unreachable address is shown on this screen.
     */
    private fun onConnectClicked() {
        val status = detailsBinding.statusView
        val (host, port) = ManagedDevice.splitAddress(detailsBinding.addressView.text.toString())
        status.text = getString(R.string.connecting)
        status.visibility = View.VISIBLE
        Connection().connect(this, host, port, detailsBinding.identityView.text.toString(),
            detailsBinding.passwordView.text.toString(), {
                status.visibility = View.GONE
                startActivity(Intent(this, WinboxActivity::class.java))
            }, { error ->
                status.text = error
                status.visibility = View.VISIBLE
            })
    }

    private fun onAddClicked() {
        val charset = Charset.forName(ActivityUtils.CHARSET)
        val device = ManagedDevice(address = detailsBinding.addressView.text.toString().trim(),
            userBytes = detailsBinding.identityView.text.toString().toByteArray(charset),
            passwordBytes = detailsBinding.passwordView.text.toString().toByteArray(charset))
        RouterboardEditDialog(this, StyleIdTable.dialogTheme, device).show()
    }

    private fun storeFile() = File(filesDir, "devices.db")

    /** The details panel: the chosen device's address, user, password, note and agent. */
    class DetailsBinding(root: View) {
        val addressView: TextView = root.findViewById(R.id.address_view)
        val identityView: TextView = root.findViewById(R.id.identity_view)
        val passwordView: TextView = root.findViewById(R.id.password_view)
        val noteView: TextView = root.findViewById(R.id.note_view)
        val agentView: TextView = root.findViewById(R.id.agent_view)
        val statusView: TextView = root.findViewById(R.id.connect_status)
        /** The pages of saved (0) and discovered (1) devices. */
        val pager: ViewPager = root.findViewById(R.id.pager)
    }

    private class PagesAdapter(val pages: List<LoginView>) : PagerAdapter() {
        override fun getCount() = pages.size

        override fun getPageTitle(position: Int): CharSequence = pages[position].name

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position].getView()!!
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    companion object {
        private const val MENU_SETTINGS = 1
        private const val DISCOVERY_MILLIS = 2000L
        private var openDb: DeviceDatabase? = null

        /** Display density of the screen, for sizes given in dp. */
        @JvmStatic
        var density = 1f
        @JvmStatic
        var settings = SettingsActivity.Settings()
        /** Set when the devices are kept in memory only, without the device database. */
        @JvmStatic
        var offlineMode = false
        /** The UDP port routers announce themselves to. */
        @JvmStatic
        var discoveryPort = 5678
        /** The columns each list shows. */
        @JvmStatic
        var listConfigDatabase: ConfigStore? = null

        @JvmStatic
        fun isLoggingEnabled() = settings.logging

        @JvmStatic
        fun isDatabaseUnlocked() = offlineMode || openDb != null

        /** Whether the device list is kept by a remote database: not here. */
        @JvmStatic
        fun usesRemoteDatabase() = false
    }
}
