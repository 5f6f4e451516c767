package app.gaf

import R.FieldsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActivityProvider
import app.form.CodeMap
import app.format.ListItem
import app.format.ValueNode
import app.packet.Message
import app.packet.MessageKey
import connection.Connection
import hosting.ListHost

/**
 * The item editor: one router object's fields as rows (FieldsAdapter). The object is fetched with
 * its code map's get command; a field changed through its dialog is written back with the set
 * command, and the object fetched again to show what the router holds.
 */
class ItemEditorFragment : ActivityProvider(), ListHost {
    private var map: CodeMap? = null
    private var stdId: MessageKey? = null
    private var item: ListItem? = null
    private var router: Connection? = null
    private var adapter: FieldsAdapter? = null
    private var recycler: RecyclerView? = null

    override val provider: ActivityProvider get() = this

    fun setItemArgs(args: Bundle?) {
        arguments = args
    }

    fun setItem(item: ListItem) {
        this.item = item
        map = item.codeMap
        stdId = item.getStdId()
    }

    fun setMap(map: CodeMap, stdId: MessageKey?) {
        this.map = map
        this.stdId = stdId
    }

    fun setConnection(connection: Connection?) {
        router = connection
    }

    fun getAdapter(): FieldsAdapter? = adapter

    override fun getConnection(): Connection? = router ?: super.getConnection()

    override fun getLabel(): String = map?.displayName ?: ""

    override fun getName(): String = map?.name ?: ""

    override fun getIds(): IntArray? = map?.path

    override fun getMessageId(): MessageKey = stdId ?: MessageKey.empty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        recycler = list
        if (item?.isMessageEmpty() == false) show() else fetch()
        return list
    }

    /** Reads the object from the router and shows its fields. */
    fun fetch() {
        val cmap = map ?: return
        val connection = getConnection() ?: return
        val request = Message(true, cmap.getCmd, cmap.path)
        stdId?.let { if (!it.isInvalid()) request.applySession(it) }
        connection.sendMessage(request) { reply ->
            if (reply.isError()) {
                getWinboxActivity()?.showError(reply.getMessageText())
            } else {
                activity?.runOnUiThread {
                    item = ListItem.fromMessage(reply, cmap, true)
                    show()
                }
            }
        }
    }

    private fun show() {
        val shown = item ?: return
        adapter?.cancelAll()
        adapter = FieldsAdapter(shown, ArrayList(shown.codeMap.fields), this)
        recycler?.adapter = adapter
    }

    /**
     * Writes the fields changed in their dialogs to the router, with the fields within them, then
     * reads the object again. While a changed field holds a wrong text, nothing is written
     * and its row shows the error.
     */
    override fun refresh() {
        val shown = item ?: return
        val connection = getConnection() ?: return
        val changed = shown.getNodes().filter { it.isSelected }
        if (changed.isEmpty() || changed.any { it.error.isNotEmpty() }) return
        val request = Message(true, shown.codeMap.setCmd, shown.codeMap.path)
        val key = shown.getStdId()
        if (!key.isInvalid()) request.applySession(key)
        request.addAll(ListItem.encodeValues(changed.flatMap(::tree), false))
        connection.sendMessage(request) { reply ->
            if (reply.isError()) getWinboxActivity()?.showError(reply.getMessageText())
            activity?.runOnUiThread { fetch() }
        }
    }

    /** A node and the nodes within it; a list's children only describe its rows, and stay out. */
    private fun tree(node: ValueNode): List<ValueNode> = if (node.definition.id.isMulti) listOf(node)
        else listOf(node) + node.children.filterIsInstance<ValueNode>().flatMap(::tree)

    override fun onNamesLoaded() {
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        adapter?.deactivateAll()
    }

    override fun onResume() {
        super.onResume()
        adapter?.activateAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.cancelAll()
    }
}
