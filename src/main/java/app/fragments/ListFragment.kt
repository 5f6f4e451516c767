/*
 * Builds one code map's list screen. onCreateView loads the saved column config for the map's path
 * and creates the ScanListAdapter; onResume starts a run when the map asks for one, and onPause
 * cancels a run still going. The adapter reports back through onQueryStarted and onQueryFinished,
 * which hide or show the row count and rebuild the options menu so its run item reads run or stop.
 * The table switch and the column dialog both end in showHeader, so the header row keeps matching
 * the rows below it.
 */
package app.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActivityProvider
import app.config.SummaryDetails
import app.filebrowser.ScanListAdapter
import app.form.CodeMap
import app.format.ListRow
import app.nat.NatRuleEntry
import app.packet.Message
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import java.io.File

/**
 * A list screen: runs and stops the paged query of a code map's path (ScanListAdapter with its
 * StdObjectPoller) and shows the objects as table rows, wireless scan cards or text rows. The
 * options menu runs/stops, switches the table view, picks the columns (kept in the list config
 * database) and exports the rows as a text table.
 */
class ListFragment : ActivityProvider() {
    /**
     * Must be set through setMap before the view is created or any label getter runs; reading a
     * lateinit property earlier throws.
     */
    lateinit var cmap: CodeMap
    /**
     * Null when the database holds nothing for this path or is not open; currentDetails then uses
     * a fresh config without storing it.
     */
    var listConfig: SummaryDetails? = null
    val hostActivity: Activity? get() = activity
    private var adapter: ScanListAdapter? = null
    private var recycler: RecyclerView? = null
    private var header: HorizontalScrollView? = null
    private var status: TextView? = null
    private var lastObject: Message? = null

    fun setMap(map: CodeMap) {
        cmap = map
    }

    /**
     * Falls back to the map's name when its title is empty.
     */
    override fun getLabel(): String = cmap.title.ifEmpty { cmap.name }

    override fun getName(): String = cmap.name

    override fun getIds(): IntArray? = cmap.path

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.session_list, container, false)
        status = view.findViewById(R.id.listStatus)
        header = view.findViewById(R.id.listHeader)
        // Loaded before showHeader runs below, so the first header already uses the saved columns.
        listConfig = MainActivity.listConfigDatabase?.findByPath(cmap)
        val list = ScanListAdapter(this)
        // Scan results show as cards, every other list as a table.
        list.isCompact = cmap.name != "Scanner"
        adapter = list
        recycler = view.findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = list
        }
        // Runs only after the adapter field is set, because showHeader returns early while it is
        // null.
        showHeader()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume for auto-start maps, since onPause cancels a running query.
        if (cmap.isAutoStart) run()
    }

    override fun onPause() {
        super.onPause()
        if (adapter?.getIsScanRunning() == true) adapter?.cancelScan()
    }

    fun run() {
        adapter?.startScan(ArrayList<Any?>())
    }

    fun stop() {
        adapter?.cancelScan()
    }

    fun getAdapter(): ScanListAdapter? = adapter

    override fun onNamesLoaded() {
        adapter?.notifyDataSetChanged()
    }

    fun setLastObject(message: Message) {
        lastObject = message
    }

    fun onQueryStarted() {
        status?.visibility = View.GONE
        // Rebuilds the menu so MENU_RUN shows the stop label while the query runs.
        activity?.invalidateOptionsMenu()
    }

    fun onQueryFinished() {
        // The row count both picks the plural form and is formatted into it; with no adapter it
        // reads as 0 rows.
        status?.text = resources.getQuantityString(R.plurals.session_rows, adapter?.itemCount ?: 0, adapter?.itemCount ?: 0)
        status?.visibility = View.VISIBLE
        activity?.invalidateOptionsMenu()
    }

    fun scrollToBottom() {
        val count = adapter?.itemCount ?: 0
        // An empty list has no last position, so it is left unscrolled.
        if (count > 0) recycler?.scrollToPosition(count - 1)
    }

    /** The table's column names over the rows, in table view. */
    private fun showHeader() {
        val list = adapter ?: return
        val box = header ?: return
        box.removeAllViews()
        // isCompact is true in table view; the other views get no header.
        if (!list.isCompact) {
            box.visibility = View.GONE
            return
        }
        val row = layoutInflater.inflate(R.layout.list_table_row, box, false)
        // Uses the adapter's column widths, so the header cells line up with the row cells.
        ScanListAdapter.TableRowHolder(row).populateCells(ListRow.header(cmap), cmap, 0, list.columnWidths, false, currentDetails())
        box.addView(row)
        box.visibility = View.VISIBLE
    }

    /**
     * Unsaved default; pickColumns stores it once the user confirms.
     */
    private fun currentDetails(): SummaryDetails =
        listConfig ?: SummaryDetails().also { it.setCodeMap(cmap) }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val running = adapter?.getIsScanRunning() == true
        menu.add(0, MENU_RUN, 0, if (running) R.string.session_stop else R.string.session_run)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, MENU_TABLE, 1, R.string.session_table_view).setCheckable(true).isChecked = adapter?.isCompact == true
        menu.add(0, MENU_COLUMNS, 2, R.string.session_columns)
        menu.add(0, MENU_EXPORT, 3, R.string.session_export)
        if (cmap.open == "natrule") menu.add(0, MENU_NEW_NAT_RULE, 4, R.string.new_nat_rule)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val list = adapter ?: return false
        when (item.itemId) {
            MENU_RUN -> if (list.getIsScanRunning()) stop() else run()
            MENU_TABLE -> {
                list.isCompact = !list.isCompact
                // Setting the same adapter again makes the RecyclerView rebind every row in the
                // new layout.
                recycler?.adapter = list
                showHeader()
                // Rebuilds the menu so the table item's check mark follows isCompact.
                activity?.invalidateOptionsMenu()
            }
            MENU_COLUMNS -> pickColumns()
            MENU_EXPORT -> export()
            MENU_NEW_NAT_RULE -> getWinboxActivity()?.let { NatRuleEntry.open(it, null) }
            else -> return false
        }
        return true
    }

    /** Lets the user pick the shown columns; the choice is kept in the list config database. */
    private fun pickColumns() {
        val details = currentDetails()
        // Hidden and unnamed fields are not offered, and the dialog's indexes match this filtered
        // list.
        val names = cmap.fields.filter { !it.isNonPublic && it.name.isNotEmpty() }.map { it.name }
        val checked = BooleanArray(names.size) { details.isColumnVisible(names[it]) }
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.session_columns)
            .setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                details.setVisibleColumns(names.filterIndexed { i, _ -> checked[i] })
                // Keeping the stored config as listConfig makes later currentDetails calls reuse
                // it.
                MainActivity.listConfigDatabase?.insert(details)
                listConfig = details
                adapter?.notifyDataSetChanged()
                showHeader()
            }
            .show()
    }

    /** Writes the rows as a text table to a file in the app's documents folder. */
    fun export(): File {
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // Slashes become underscores, so a name a/b gives a_b.txt rather than a subfolder; an
        // empty name gives list.txt.
        val file = File(dir, "${cmap.name.ifEmpty { "list" }.replace('/', '_')}.txt")
        // Overwrites any earlier export of the same list; adapter!! throws if the view was never
        // created.
        file.writeText(adapter!!.buildTable())
        Toast.makeText(requireContext(), getString(R.string.session_exported, file.path), Toast.LENGTH_LONG).show()
        return file
    }

    companion object {
        private const val MENU_RUN = 1
        private const val MENU_TABLE = 2
        private const val MENU_COLUMNS = 3
        private const val MENU_EXPORT = 4
        private const val MENU_NEW_NAT_RULE = 5
    }
}
