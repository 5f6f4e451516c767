/*
 * Collects objects streamed in by a StdObjectPoller, keeps them keyed by result code, and shows
 * them in a RecyclerView as compact table rows, wireless scan cards or plain text rows. startScan
 * clears the keyed store and starts a poller whose listener stores each new object as a FileNode
 * and calls refreshList. refreshList filters and sorts on the caller's thread, then swaps the
 * display list and notifies on the UI thread. Binding builds a ListRow per position and resolves
 * SummaryDetails to decide which columns show. Rows whose code map has buttons open a popup that
 * either sends a Message at once or first collects values in a dialog, and buildTable renders the
 * display list as a padded text table.
 */
package app.filebrowser

import util.ActivityUtils
import connection.Connection
import app.config.SummaryDetails
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.form.CodeMap
import app.form.FormField
import app.format.FileNode
import app.format.ListItem
import app.format.ListRow
import app.fragments.ListFragment
import app.nat.NatRuleEntry
import app.packet.FieldValue
import app.packet.Message
import app.packet.MessageHandler
import app.packet.MessageKey
import app.poll.StdObjectPoller
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import app.constants.ValueKey as Nova
import com.garlevan.android.tikapp.api.nova.NovaWireless
import com.garlevan.android.tikapp.views.fields.FieldView
import net.AddressParser
import app.sort.RowComparator
import java.util.LinkedList
import java.util.Vector
import kotlin.math.max

class ScanListAdapter(val fragment: ListFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by each message's result code, so a later object with the same code replaces the
     * earlier one. SparseArray walks its keys in ascending order, which is the order refreshList
     * sees before sorting.
     */
    private val itemsById= SparseArray<FileNode>()
    /**
     * The list actually shown. It is only replaced inside refreshList's UI-thread block and is
     * read by getItemCount, getItemId, binding and buildTable.
     */
    private val ordered_messages= LinkedList<FileNode>()
    /**
     * Set once in init and returned for every position by getItemViewType.
     */
    private var viewType= MODE_LIST
    /**
     * Passed to RowComparator, so a change shows only after the next refreshList.
     */
    var isSortEnabled= RowComparator.defaultSortEnabled()
    var isDarkMode= false
    var isCompact= false
    var showFlags= false
    /**
     * Pixel widths keyed as "name::tab". init fills them, and populateCells adds an entry whenever
     * a cell key is missing, so this map grows as rows bind.
     */
    var columnWidths= HashMap<String, Int>()
        private set
    /**
     * Handed to RowComparator on each refresh.
     */
    var selectedItem: FormField? = null
    /**
     * The poller from the latest startScan. cancelScan stops it but keeps the reference.
     */
    var scanTask: StdObjectPoller?=null
        private set

    /**
     * False when no poller exists yet.
     */
    fun getIsScanRunning()= scanTask?.isRunning() == true
    /**
     * Adds one popup item for each button of the row's code map whose group, value and tab resolve
     * to a map in the registry. Buttons that resolve to nothing are skipped, and mapRegistry!!
     * throws if the registry is null.
     */
    fun showConnectionMenu(
        anchor: View,
        connection: Connection,
        listItem: ListRow
    ) {
        val popup= PopupMenu(fragment.activity, anchor)
        val menu= popup.menu
        val allFormButtons= listItem.codeMap.buttons
        for (formButton in allFormButtons) {
            val group= formButton.group
            val value= formButton.`val`
            val tab= formButton.tab
            val targetMap= listItem.codeMap.mapRegistry!!.find(group, value, tab)
            if (targetMap!= null) {
                // Both branches below return false from the click listener. The auto-start branch
                // returns before any dialog is built.
                menu.add(formButton.name).setOnMenuItemClickListener { item ->
                    val sviews= ArrayList<FieldView>()

                    val activity= fragment.activity
                    val layout= LinearLayout(activity)
                    layout.orientation= LinearLayout.VERTICAL
                    // 16 dp converted to pixels, e.g. 40 at density 2.5.
                    val padding= (16* MainActivity.density).toInt()
                    layout.setPadding(padding, padding, padding, padding)


                    if (formButton.isAutoStart) {
                        // send the row's values straight away, without asking
                        val packetOut= Message(true, targetMap.cmd, targetMap.path)
                        // For each listener, the row's value for sourceName goes under the target
                        // field's id, followed by one field for each key in that field's idList.
                        // field!! throws if paramName is not in the target map.
                        for (item in formButton.listeners) {
                            val field= targetMap.fieldByName(item.paramName)
                            val valuesNode= listItem.valueFor(item.sourceName)
                            packetOut.setField(field!!.id, valuesNode.rawValue)
                            for (idKey in field.idList) {
                                packetOut.setField(idKey, valuesNode.getValue(idKey))
                            }
                        }
                        val msgHandler= MessageHandler(packetOut)
                        msgHandler.setCallback(object : MessageHandler.Callback {
                            override fun onMessage(reply: Message) {
                                // The callback may run off the UI thread, so the toast is posted
                                // to it. Replies without an error are dropped without notice.
                                if (reply.isError) {
                                    val ctx= fragment.activity
                                    ctx?.runOnUiThread {
                                        Toast.makeText(fragment.activity, reply.messageText, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        })
                        connection.sendHandler(msgHandler)
                        return@setOnMenuItemClickListener false
                    }

                    // Dialog branch: one FieldView per listener, prefilled from the row's value
                    // for sourceName. A linked target field first copies values from the row's own
                    // field of that name.
                    for (item in formButton.listeners) {
                        val field= targetMap.fieldByName(item.paramName)!!
                        if (field.isLinked) {
                            val sourceField= listItem.codeMap.fieldByName(item.sourceName)!!
                            field.copyValuesFrom(sourceField)
                        }
                        val sv= FieldView.create(fragment.activity, field, connection.serviceManager)
                        layout.addView(sv)
                        sviews.add(sv)
                        val fieldId= item.sourceName
                        val node= listItem.valueFor(fieldId)
                        sv.setValue(node)
                    }
                    val builder= AlertDialog.Builder(fragment.activity!!)
                    builder.setView(layout)
                    builder.setNegativeButton(android.R.string.cancel, null)
                    // On OK the message is built from the FieldViews' current values, not the
                    // row's. Each view adds its main value under its field id plus one FieldValue
                    // for every keyed entry.
                    builder.setPositiveButton(android.R.string.ok) { _, _ ->
                        val pktOut= Message(true, targetMap.cmd, targetMap.path)
                        for (v in sviews) {
                            pktOut.setField(v.field.id, v.value.value)
                            // The keys are cast to ValueKey (imported as Nova). A key of any other
                            // type throws a ClassCastException here.
                            for (fv in (v.value.valuesByKey as Map<*, *>).entries) {
                                pktOut.addField(FieldValue(fv.key as Nova, fv.value))
                            }
                        }
                        val msgHandler= MessageHandler(pktOut)
                        msgHandler.setCallback(object : MessageHandler.Callback {
                            override fun onMessage(reply: Message) {
                                // As in the auto-start branch, only error replies reach the user,
                                // via a toast on the UI thread.
                                if (reply.isError) {
                                    val ctx= fragment.activity
                                    ctx?.runOnUiThread {
                                        Toast.makeText(fragment.activity, reply.messageText, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        })
                        connection.sendHandler(msgHandler)

                    }

                    // Cancel has no listener, so it just closes the dialog and nothing is sent.
                    builder.show()
                    false
                }
            }
        }
        popup.show()
    }


    init {
        // Stable ids rely on getItemId returning each row's result code.
        setHasStableIds(true)
        // Only a code map named exactly "Scanner" gets scan cards. Every other map uses list mode.
        if (fragment.cmap.name == "Scanner") {
            viewType= VIEW_TYPE_SCAN
        }
        for (field in fragment.cmap.fields) {
            // Widths are precomputed only for fields with width of at least 10. Other columns get
            // a width later in populateCells.
            if (field.width >= 10) {
                val w1= field.measure(ListSizes.widthFactor)
                val w2= field.name.length* ListSizes.defaultTextSize
                // The larger of the measured width and name length times text size is scaled by
                // density. For example, a name of 7 characters at text size 14 gives 98. If
                // measure returns 80, the width is 98 × density, which is 196 at density 2.
                val w= (max(w1, w2)* MainActivity.density).toInt()
                columnWidths["${field.name}::${field.mapTab}"]= w
            }
        }
    }

    /**
     * Clears stored objects, but the displayed list keeps its old rows until the first batch
     * triggers refreshList. A running poller is stopped before it is replaced, and
     * fragment.connection!! throws when there is no connection.
     */
    fun startScan(params: List<*>) {
        itemsById.clear()
        if (getIsScanRunning()) {
            scanTask?.stop()
        }
        val connection= fragment.connection!!
        val codeMap= fragment.cmap
        scanTask= StdObjectPoller(connection, codeMap)
        scanTask!!.setListener(object :
            StdObjectPoller.StdObjectListener {
            override fun onObjectsAdded(stdObjs: LinkedList<Message>, newStdObjs: Array<Message>) {
                for (newObj in newStdObjs) {
                    // Objects without a result code (-1) are numbered by the current store size.
                    // With 3 entries stored, the next one becomes 3.
                    if (newObj.resultCode== -1) {
                        newObj.setStatusCode(itemsById.size())
                    }
                    itemsById.put(newObj.resultCode, FileNode(newObj, fragment.cmap))
                }
                if (newStdObjs.isNotEmpty()) {
                    // Only the last object of a non-empty batch is passed to the fragment.
                    fragment.setLastObject(newStdObjs.last())
                }
                // Called for every batch, including an empty one, which still re-sorts and
                // renotifies.
                refreshList()
            }
            // The error toast and the finished state both run on the UI thread. Nothing happens if
            // there is no host activity.
            override fun onError(reason: String) {
                fragment.hostActivity?.runOnUiThread {
                    Toast.makeText(fragment.hostActivity, reason, Toast.LENGTH_SHORT).show()
                    fragment.onQueryFinished()
                }
            }
            override fun onComplete(stdObjs: LinkedList<Message>) {
                fragment.hostActivity?.runOnUiThread {
                    fragment.onQueryFinished()
                }
            }
            // Receiving a query id is what marks the query as started in the fragment.
            override fun onQueryId(queryId: MessageKey) {
                fragment.hostActivity?.runOnUiThread {
                    fragment.onQueryStarted()
                }

            }
        })
        scanTask?.start(params)
    }
    fun cancelScan() {
        scanTask?.stop()
    }
    override fun getItemCount()= ordered_messages.size

    /**
     * Both branches read the same node. An out-of-range position yields -1 instead of throwing.
     */
    override fun getItemId(position: Int): Long {
        val item= if (isCompact) {
            val node= ordered_messages.getOrNull(position) ?: return -1
            node.message
        } else {
            val node= ordered_messages.getOrNull(position) ?: return -1
            node.message
        }
        return item.resultCode.toLong()
    }

    override fun getItemViewType(position: Int)= viewType

    /**
     * Compact mode overrides the view type, so scan lists also render as table rows then. Dark
     * mode only swaps layouts for the other two kinds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return if (isCompact) {
            val v= LayoutInflater.from(parent.context).inflate(R.layout.list_table_row, parent, false)
            TableRowHolder(v)
        } else if (viewType== VIEW_TYPE_SCAN) {
            val id= if (isDarkMode) R.layout.list_scan_item_dark else R.layout.list_scan_item
            val v= LayoutInflater.from(parent.context).inflate(id, parent, false)
            ScanResultHolder(v)
        } else {
            val id= if (isDarkMode) R.layout.list_text_item_dark else R.layout.list_text_item
            val v= LayoutInflater.from(parent.context).inflate(id, parent, false)
            TextRowHolder(v)
        }
    }

    /**
     * Each of the three layouts must contain R.id.background, because the base constructor looks
     * it up.
     */
    abstract class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: LinearLayout= itemView.findViewById(R.id.background)
    }

    class TextRowHolder(itemView: View) : BaseHolder(itemView) {
        val itemText: TextView
        private val rightButton: ImageButton

        init {
            itemText= itemView.findViewById(R.id.itemText)
            rightButton= itemView.findViewById(R.id.rightButton)
        }
    }

    class TableRowHolder(itemView: View) : BaseHolder(itemView) {
        val customCells: LinearLayout= itemView.findViewById(R.id.customCells)

        /**
         * Reuses existing child views in pairs (text, divider) and creates pairs only when needed.
         * A null row renders a header in which each column name is both key and text.
         */
        fun populateCells(row: ListRow?,
                          cmap: CodeMap,
                          backgroundColor: Int,
                          tableRowSizes: HashMap<String, Int>,
                          isFormMode: Boolean,
                          tableDetails: SummaryDetails) {
            val list: Map<String, String>
            if (row==null) {
                val tmpCellData= LinkedHashMap<String, String>()
                for (c in cmap.columnNames(true, true)) {
                    tmpCellData[c]= c
                }
                list= tmpCellData
            }
            else {
                list= row.cellValues(cmap.fields, true, tableDetails)
            }

            // Counts children before any are added, so only pairs that already existed are reused.
            var childCount= customCells.childCount
            // each cell is a text view followed by a one pixel divider
            var pos= 0
            for (entry in list) {
                val view: TextView
                val breaker: View
                if (pos<childCount) {
                    view= customCells.getChildAt(pos) as TextView
                    breaker= customCells.getChildAt(pos+1)
                }
                else {
                    // New cells start 120 dp wide with 4 dp side padding. The divider is density
                    // truncated to an int in pixels wide, e.g. 2 at density 2.75.
                    view= TextView(customCells.context)
                    view.layoutParams= LinearLayout.LayoutParams(
                        (120* MainActivity.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    val padding= (4* MainActivity.density).toInt()
                    view.setPadding(padding, 0, padding, 0)
                    breaker= View(customCells.context)
                    breaker.layoutParams= LinearLayout.LayoutParams(
                        MainActivity.density.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    breaker.setBackgroundColor(backgroundColor)
                    customCells.addView(view)
                    customCells.addView(breaker)
                }

                val width: Int
                // On a miss, the part of the key before "::" is looked up as a field. An unknown
                // field falls back to 120 before density scaling, and the result is cached in the
                // shared map.
                if (tableRowSizes.containsKey(entry.key)) {
                    width= tableRowSizes[entry.key]!!
                } else {
                    val keyParts= entry.key.split("::")
                    val field= cmap.fieldByName(keyParts[0])
                    val fieldWidthFactor= field?.measure(ListSizes.widthFactor)?: 120f
                    width= (fieldWidthFactor* MainActivity.density).toInt()
                    tableRowSizes[entry.key]= width
                }

                // Form mode scales the width and uses the smaller comment text size.
                // bindViewHolder always passes false.
                val scaleFactor= if (isFormMode) ListSizes.scaleFactor else 1f
                breaker.layoutParams?.height= LinearLayout.LayoutParams.MATCH_PARENT
                view.layoutParams?.width= (width * scaleFactor).toInt()
                view.text= entry.value
                view.textSize= if(isFormMode) ListSizes.commentTextSize else ListSizes.titleTextSize
                pos+=2
            }
            // Removes leftover children from the end. With 10 children and 3 entries, pos is 6, so
            // indices 9 down to 6 are removed.
            while (childCount>pos) {
                customCells.removeViewAt(--childCount)
            }

        }
    }

    class ScanResultHolder(itemView: View) : BaseHolder(itemView) {
        val ssidText: TextView= itemView.findViewById(R.id.ssidText)
        val macText: TextView= itemView.findViewById(R.id.macText)
        val secondaryText: TextView= itemView.findViewById(R.id.secondaryText)
        val signalBar: ProgressBar= itemView.findViewById(R.id.signalBar)
        val signalText: TextView= itemView.findViewById(R.id.signalText)
        val flagsText: TextView= itemView.findViewById(R.id.flagsText)
        val flagsView: LinearLayout= itemView.findViewById(R.id.flagsView)
        val gearIcon: ImageView= itemView.findViewById(R.id.gearicon)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder made by onCreateViewHolder derives from BaseHolder, so the cast holds.
        bindViewHolder(holder as BaseHolder, position)
    }

    fun bindViewHolder(vholder: BaseHolder, i: Int) {
        // A new ListItem and ListRow are built on every bind and are not cached.
        val msg= ordered_messages[i]
        val b= ListItem.fromMessage(msg.message, fragment.cmap, true)
        val li= ListRow(b, b.codeMap, fragment.listConfig)

        val currentTableDetails: SummaryDetails
        // Column visibility comes from the fragment's list config if it has one. Otherwise it
        // comes from the config database lookup, and failing that from a fresh SummaryDetails for
        // this code map. buildTable uses the same order.
        if (fragment.listConfig== null) {
            currentTableDetails= if (MainActivity.listConfigDatabase!=null) {
                MainActivity.listConfigDatabase!!.findByPath(fragment.cmap)
            } else {
                SummaryDetails().also {
                    it.setCodeMap(fragment.cmap)
                }
            }
        } else {
            currentTableDetails= fragment.listConfig!!
        }

        if (isCompact) {
            val vtholder= vholder as TableRowHolder
            // Divider colour comes from the current theme's tableDividerColor attribute.
            val backgroundColor= vtholder.background.context.theme.run {
                val value= TypedValue()
                resolveAttribute(R.attr.tableDividerColor, value, true)
                return@run value.data
            }

            vtholder.populateCells(li,
                fragment.cmap, backgroundColor, columnWidths, false, currentTableDetails)

            // A tap opens the button menu when the map has buttons and a connection exists.
            // Failing that, it opens a NAT rule editor for "natrule" maps; any other tap does
            // nothing.
            vtholder.background.setOnClickListener {
                if (fragment.cmap.buttons.isNotEmpty()
                    && fragment.connection != null) {
                    showConnectionMenu(
                        vtholder.customCells, fragment.connection!!, li)
                } else if (fragment.cmap.open == "natrule") {
                    // The NAT rule list opens a rule in the NAT rule editor.
                    fragment.getWinboxActivity()?.let { NatRuleEntry.open(it, msg.message) }
                }

            }
        } else {
            if (vholder.itemViewType==VIEW_TYPE_SCAN) {
                val vhold= vholder as ScanResultHolder
                val m= msg.message
                // intValue!! throws if the scanned object lacks the integer field.
                val signal= m.findField(Nova.KeyId(6)).intValue!!
                val channel= m.findField(Nova.KeyId(8)).intValue!!
                val rawMac= m.findField(Nova.ByteKey(1)).bytesValue
                val ssid= m.findField(NovaWireless.SCAN_SSID).toString()
                val active= m.findField(Nova.FlagKey(15)).boolValue
                val protected= m.findField(Nova.FlagKey(7)).boolValue
                val ros= m.findField(Nova.FlagKey(10)).boolValue
                val nstreme= m.findField(Nova.FlagKey(11)).boolValue
                val tdma= m.findField(Nova.FlagKey(16)).boolValue
                val wds= m.findField(Nova.FlagKey(20)).boolValue
                val bridge= m.findField(Nova.FlagKey(21)).boolValue

                // Each set flag appends its label plus ", ", and the final two characters are then
                // dropped. For example, "Active, Protected, " becomes "Active, Protected". With no
                // flags the string stays empty.
                var flags= ""
                if (active) {
                    flags+= "Active, "
                }
                if (protected) {
                    flags+= "Protected, "
                }
                if (ros) {
                    flags+= "RouterOS network, "
                }
                if (nstreme) {
                    flags+= "Nstreme, "
                }
                if (tdma) {
                    flags+= "TDMA, "
                }
                if (wds) {
                    flags+= "WDS, "
                }
                if (bridge) {
                    flags+= "Bridge, "
                }
                if (flags.length>2) {
                    flags= flags.substring(0, flags.length- 2)
                }

                val mac= AddressParser.formatMac(rawMac)
                // -100..-50 maps to 0..50, shown doubled as 0..100 on the bar
                val signalStrength= signal.coerceIn(-100, -50)+100
                if (showFlags) {
                    vhold.flagsText.text= flags
                    vhold.flagsView.visibility= View.VISIBLE
                } else {
                    vhold.flagsView.visibility= View.GONE
                }

                // The SSID and MAC field names decide whether their dedicated text views show, and
                // they are skipped when building the secondary text.
                val ignoredFields= arrayOf(b.getNode(NovaWireless.SCAN_SSID).definition.name,
                    b.getNode(Nova.ByteKey(1)).definition.name)
                val signalFieldName= b.getNode(Nova.KeyId(6)).definition.name
                if (currentTableDetails.isColumnVisible(ignoredFields[0])) {
                    vhold.ssidText.text= ssid
                    vhold.ssidText.visibility= View.VISIBLE
                } else {
                    vhold.ssidText.visibility= View.GONE
                }

                if (currentTableDetails.isColumnVisible(ignoredFields[1])) {
                    vhold.macText.text= mac
                    vhold.macText.visibility= View.VISIBLE
                } else {
                    vhold.macText.visibility= View.GONE
                }

                // The numeric label shows the raw signal, not the clamped value.
                if (currentTableDetails.isColumnVisible(signalFieldName)) {
                    vhold.signalText.text= signal.toString()
                    vhold.signalText.visibility= View.VISIBLE
                    vhold.signalBar.visibility= View.VISIBLE
                    vhold.signalBar.progress= (signalStrength* 2)
                } else {
                    vhold.signalText.visibility= View.GONE
                    vhold.signalBar.visibility= View.GONE
                }


                val allText= StringBuilder()
                // Collects one "name: value" line for every other node that is public, named and
                // not editable. Each line must also have non-empty text and a visible column.
                // Secret fields show asterisks while hideSecrets is on.
                for (node in b.getNodes()) {
                    val field= node.definition
                    if (ignoredFields.contains(field.name)) {
                        continue
                    }

                    val s= node.displayText

                    if (!field.isNonPublic && field.name.isNotEmpty()
                        && !field.isEditable) {
                        if (s.isEmpty()
                            || !currentTableDetails.isColumnVisible(field.name)) {
                            continue
                        }
                        var fieldText= node.displayText
                        if (ActivityUtils.hideSecrets && field.isSecret) {
                            fieldText= "*****"
                        }
                        allText.append("${field.name}: $fieldText\n")
                    }
                }

                // Drops the final newline so the text view has no blank last line.
                if (allText.endsWith("\n")) {
                    allText.setLength(allText.length- 1)
                }

                vhold.secondaryText.text= allText.toString()

                if (fragment.cmap.buttons.isNotEmpty()
                    && fragment.connection != null) {
                    vhold.gearIcon.visibility= View.VISIBLE
                }
                else {
                    vhold.gearIcon.visibility= View.GONE
                }

                // The listener is set even when the icon is hidden. It relies on a connection
                // existing when tapped, since connection!! throws otherwise.
                vhold.gearIcon.setOnClickListener {
                    showConnectionMenu(vhold.gearIcon, fragment.connection!!, li)
                }
            }
            else {
                val vhold= vholder as TextRowHolder
                // A second ListRow is built from the same item just for its text.
                vhold.itemText.text= ListRow(b, b.codeMap, fragment.listConfig).text
            }
        }
    }



    /**
     * Rebuilds the displayed list from itemsById. It skips nodes with no content, sorts with
     * RowComparator, then swaps the rows in, notifies and auto-scrolls on the UI thread.
     */
    fun refreshList() {
        val messages= LinkedList<FileNode>()
        // Items whose content is null are left out of the display list but stay in itemsById.
        for (i in 0 until itemsById.size()) {
            val item= itemsById[itemsById.keyAt(i)]
            if (item.content!=null) {
                messages.add(item)
            }
        }
        // Sorting happens on the caller's thread. A copy is then handed to the UI thread so
        // ordered_messages is only touched there.
        val ordered= messages.sortedWith(
            RowComparator(fragment.cmap, selectedItem, isSortEnabled))
        val tmp= LinkedList<FileNode>()
        tmp.addAll(ordered)

        // Without a host activity nothing is swapped or notified, and the old rows stay on screen.
        fragment.hostActivity?.runOnUiThread {
            ordered_messages.clear()
            ordered_messages.addAll(tmp)
            notifyDataSetChanged()
            if (fragment.cmap.isAutoScroll) {
                fragment.scrollToBottom()
            }
        }
    }

    /**
     * Columns are the visible fields in code-map order. Each column is as wide as the longest of
     * its header and every cell's display text.
     */
    fun buildTable(): String {
        val allRows= Vector<Vector<String>>()
        val sizes= Vector<Int>()
        val currentTableDetails: SummaryDetails
        if (fragment.listConfig == null) {
            currentTableDetails = if (MainActivity.listConfigDatabase != null) {
                MainActivity.listConfigDatabase!!.findByPath(fragment.cmap)
            } else {
                SummaryDetails().also {
                    it.setCodeMap(fragment.cmap)
                }
            }
        }
        else {
            currentTableDetails= fragment.listConfig!!
        }

        val headers= Vector<FormField>()
        for (field in fragment.cmap.fields) {
            if (currentTableDetails.isColumnVisible(field.name)) {
                headers.add(field)
                sizes.add(field.name.length)
            }
        }

        for (msg in ordered_messages) {
            val row= Vector<String>()
            val item= ListItem.fromMessage(msg.message, fragment.cmap, true)

            var idx= 0
            for (header in headers) {
                // Rows are taken from ordered_messages, so the table matches what is currently
                // displayed, in the same order.
                val field= item.find(header)
                val s= field.displayText
                if (s.length>sizes[idx]) {
                    sizes[idx]= s.length
                }
                row.addElement(s)
                idx++
            }
            allRows.addElement(row)
        }

        val sb= StringBuilder()
        sb.append("|")
        for ((idx, header) in headers.withIndex()) {
            // Each cell is padded to its column width with one space on each side. A width of 4
            // gives "| name |".
            sb.append(" ${header.name.padEnd(sizes[idx])} |")
        }
        sb.append("\n")

        sb.append("+")
        for ((idx, header) in headers.withIndex()) {
            // The dash run equals the column width plus 2, matching the two spaces around each
            // cell. For width 4 that is six dashes and "+".
            sb.append("${"-".padEnd(sizes[idx], '-')}--+")
        }
        sb.append("\n")

        for (row in allRows) {
            sb.append("|")
            for ((idx, str) in row.withIndex()) {
                sb.append(" ${str.padEnd(sizes[idx])} |")
            }
            sb.append("\n")
        }

        return sb.toString()
    }

    companion object {
        /**
         * The scan card type. Compact table rows are chosen by isCompact, not by this value.
         */
        private const val VIEW_TYPE_SCAN= 1
        private const val MODE_LIST= 0
    }

}
