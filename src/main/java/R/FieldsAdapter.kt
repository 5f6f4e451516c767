/*
 * Feeds a RecyclerView with one row per flattened form field of an item, followed by rows for live
 * tables. Construction walks the field definitions recursively. Table fields become TableBinding
 * objects subscribed to a change tracker on the host's connection, grid-cell and object fields are
 * expanded into their children, and every other field becomes a FieldEntry. Positions below
 * fieldEntries.size map to field rows, and later positions are split across the bindings in order,
 * with each binding taking at least one slot. Tracker refreshes rebuild a binding's rows on the
 * main dispatcher, and clicking a field opens a dialog whose Ok button copies an edited clone back
 * into the node.
 */
package R

import util.ActivityUtils
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.android.tikapp.R
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.services.ConnectionService
import com.garlevan.android.tikapp.views.fields.FieldView
import app.form.CodeMap
import app.form.ColorRule
import app.form.FormField
import hosting.ListHost
import java.util.LinkedList
import java.util.TreeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.format.FileNode
import app.format.ListItem
import models.ListMessages
import app.format.ValueNode
import app.packet.Message
import app.packet.MessageKey
import app.poll.ChangeTracker
import requests.WinboxRequest
import config.ConfigBuilder.FieldType

/**
 * item supplies the value node looked up for every field row, and fieldDefs is only read during
 * construction. When host is null, no table bindings are created, so only field rows appear.
 */
public class FieldsAdapter(
    private val item: ListItem,
    fieldDefs: ArrayList<FormField>,
    private val host: ListHost?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Pairs a field with the grid-cell or object field it was flattened out of, or with null for a
     * top-level field. The parent decides whether bindHolder looks the value up through
     * item.find(parent).findChild(field) or through item.find(field).
     */
    private class FieldEntry(field: FormField, val parentField: FormField?) {
        var field: FormField = FormField()
            private set
        /**
         * Records, in order, each node.int value applied to the inline editor for this field. It
         * lives on the entry rather than on the holder, so a freshly built editor can be replayed
         * to the same state.
         */
        val ids: ArrayList<Int?> = ArrayList<Int?>()

        init {
            this.field = field
        }
    }

    /**
     * Bindings are appended in field-definition order, and getItemCount and bindHolder both walk
     * this list in that order to map positions to table rows.
     */
    private val bindings = ArrayList<TableBinding>()

    /**
     * Mirrors one table from a change tracker: rowList holds the current rows, and rowIndex maps
     * each row key to the color value chosen for it on refresh.
     */
    private inner class TableBinding(val model: CodeMap) {
        var subscription: ChangeTracker? = null
        var rowList: ListMessages = ListMessages()

        // Uses MessageKey.comparator for ordering and lookup. Entries are only added or
        // overwritten on refresh, so keys of rows that have left the table stay in the map.
        val rowIndex: TreeMap<MessageKey?, Int?> = TreeMap<MessageKey?, Int?>(
            MessageKey.comparator
        )

        init {
            // Subscribing here means building a binding starts a tracker at once.
            subscribe()
        }

        // Cancels any existing tracker before building a new one, so calling this again replaces
        // the subscription instead of adding a second one. If the host, its provider or its
        // connection is null, subscription stays null and rowList keeps whatever rows it already
        // had.
        fun subscribe() {
            if (subscription != null) {
                subscription!!.cancel()
                subscription = null
            }
            val provider = host?.provider
            if (provider != null) {
                val connection = provider.connection
                if (connection != null) {
                    subscription = ChangeTracker(connection, model, model.watchMode())
                    subscription!!.subscribe(
                        object : ChangeTracker.SubscriptionListener {
                            override fun onRefresh(stdObjs: LinkedList<Message>) {
                                // The callback's work is moved onto the main-dispatcher scope, so
                                // rowList replacement and notifyDataSetChanged happen on the UI
                                // thread. The old list is cloned first so row indexes can be
                                // carried over by key.
                                scope.launch {
                                    val previousRows = rowList.clone() as ListMessages
                                    val newList = ListMessages()
                                    var priority: Int
                                    for (stdObj in stdObjs) {
                                        // Each message starts at 0, which bindHolder treats as the
                                        // default table color.
                                        priority = 0
                                        // With a nonempty keyName, the key field is evaluated
                                        // against a ListItem built from a copy of the message.
                                        // Messages for which it does not evaluate to true,
                                        // including when the field cannot be found, are dropped
                                        // from the table.
                                        if (model.keyName.length > 0) {
                                            val testWrapper = Message()
                                            testWrapper.copyFrom(stdObj)
                                            val testField = model.findField(model.keyName)
                                            val testObj =
                                                ListItem.fromMessage(testWrapper, model, false)
                                            val check = testField?.evaluate(
                                                connection.serviceManager, testObj
                                            )
                                            if (check != true) continue
                                            // The first sort key whose field evaluates to true
                                            // supplies the value through its index(), and later
                                            // rules are not checked. If no rule matches, the value
                                            // stays 0. bindHolder ORs an opaque alpha byte into
                                            // this value, so it acts as the row's RGB text color.
                                            if (model.hasSortOrder) {
                                                var colored: ColorRule? = null
                                                for (rule in model.sortKeys) {
                                                    val checkField = model.findField(rule.fieldName())
                                                    val fits = checkField?.evaluate(
                                                        connection.serviceManager, testObj
                                                    )
                                                    if (fits == true) {
                                                        colored = rule
                                                        break
                                                    }
                                                }
                                                if (colored != null) priority = colored.index()
                                            }
                                        }
                                        val node =
                                            FileNode(stdObj, model)
                                        val entry: FileNode? =
                                            previousRows.find(node.key)
                                        // When the model keeps indexes, a row reuses the index it
                                        // had under the same key in the previous list. A new row,
                                        // or one whose old index was -1, gets its position in the
                                        // new list. For example, a newly seen third kept message
                                        // gets index 2, because two rows were added before it.
                                        if (model.keepsIndex)
                                            node.setIndex(
                                                if (entry == null
                                                    || entry.index == -1
                                                )
                                                    newList.count() else entry.index
                                            )
                                        newList.add(node)
                                        // Written even when keyName is empty, in which case the
                                        // stored value is 0.
                                        rowIndex[node.key] = priority
                                    }
                                    // The list is swapped wholesale and the adapter is fully
                                    // refreshed, because a change in this table's row count shifts
                                    // the positions of every later binding.
                                    rowList = newList
                                    notifyDataSetChanged()
                                }
                            }

                            // Only onRefresh changes rows. The per-item callbacks below just log
                            // or do nothing, so the table changes only when a full list is
                            // delivered.
                            override fun onItemMoved(stdObjs: LinkedList<Message>, from: Int, to: Int) {}
                            override fun onItemsAdded(stdObjs: LinkedList<Message>, addedObjs: LinkedList<Message>) {
                                Log.w("GIF-Table", "Notify " + addedObjs.size + " added " + model.displayName)
                            }

                            override fun onItemRemoved(stdObjs: LinkedList<Message>, obj: Message) {
                                Log.w("GIF-Table", "Notify removed " + model.displayName)
                            }

                            override fun onItemChanged(stdObjs: LinkedList<Message>, obj: Message) {
                                Log.w("GIF-Table", "Notify changed " + model.displayName)
                            }

                            override fun onBufferFlushed(
                                bufferObjs: LinkedList<Message>,
                                newObjs: Array<Message>
                            ) {
                            }
                        })
                }
            }
        }

        // Deactivating pauses the tracker but keeps it; `activate` resumes it and `cancel` ends it.
        fun deactivate() {
            // Leaves the tracker object in place, so activate can resume it. Nothing happens when
            // no subscription exists.
            if (subscription != null) subscription!!.setActive(false)
        }

        fun activate() {
            if (subscription != null) subscription!!.setActive(true)
        }

        fun cancel() {
            if (subscription != null) subscription!!.cancel()
        }
    }

    /**
     * Assigned from the item's schema in init. It gates editing both in bindHolder and in the
     * click dialog, and it is passed to every FieldView created here.
     */
    private val settings: ActivityUtils
    /**
     * Ids are just positions. This satisfies setHasStableIds, but an id follows the slot rather
     * than the field or table row shown in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope for later ones. cancelAll
     * stops the trackers but does not cancel this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val fieldEntries: ArrayList<FieldEntry?> = ArrayList()

    init {
        // Collecting entries also creates table bindings, and each binding subscribes in its init,
        // so trackers start before settings is assigned. The subscription path does not read
        // settings. The next line requires the item's schema to be non-null.
        fieldEntries.addAll(collectFieldEntries(fieldDefs, null))
        val schema = item.codeMap.schema!!
        settings = schema.settings
        setHasStableIds(true)
    }

    /**
     * A grid cell or object contributes its children, each tagged with that container as parent.
     * Nested containers pass their own field down, so a child records only its nearest container.
     * A table field adds no entry and produces a binding only when it has a codeMap and a host
     * exists. For example, [text, object{a, b}, table] yields entries text, a and b plus one
     * binding.
     */
    private fun collectFieldEntries(
        fieldDefs: ArrayList<FormField>, parent: FormField?
    ): MutableList<FieldEntry?> {
        val entries = ArrayList<FieldEntry?>()
        for (field in fieldDefs) {
            if (field.type === FieldType.TABLE) {
                val codeMap = field.codeMap
                if (codeMap != null && host != null) {
                    val binding = TableBinding(codeMap)
                    bindings.add(binding)
                }
            } else if (field.type === FieldType.GRIDCELL ||
                field.type === FieldType.OBJECT
            ) {
                entries.addAll(collectFieldEntries(field.children, field))
            } else {
                entries.add(FieldEntry(field, parent))
            }
        }
        return entries
    }

    /**
     * Counts the field entries plus each table's rows, where an empty table still takes one slot
     * for its placeholder row. For example, 5 entries with tables of 0 and 3 rows give 5 + 1 + 3 =
     * 9.
     */
    override fun getItemCount(): Int {
        var count = fieldEntries.size
        for (binding in bindings) {
            var rows = binding.rowList.count()
            if (rows <= 0) rows = 1
            count += rows
        }
        return count
    }

    /**
     * Every position uses the same field_row layout. Rows differ only in what bindHolder shows,
     * hides and fills in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.field_row, parent, false)
        return FieldViewHolder(view)
    }

    /**
     * Ends every tracker, but the bindings stay in the list, so rows already loaded are still
     * counted and shown.
     */
    fun cancelAll() {
        for (binding in bindings) binding.cancel()
    }

    fun deactivateAll() {
        for (binding in bindings) binding.deactivate()
    }

    fun activateAll() {
        for (binding in bindings) binding.activate()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates FieldViewHolder instances.
        val fieldHolder = holder as FieldViewHolder
        bindHolder(fieldHolder, position)
    }

    private fun bindHolder(holder: FieldViewHolder, position: Int) {
        if (position >= fieldEntries.size) {
            // Positions after the field entries show table rows.
            var remaining = position - fieldEntries.size
            var node: FileNode? = null
            var color: Int? = null
            // Subtracts each binding's slot count until the position falls inside one. For
            // example, with 5 entries and tables of 0 and 3 rows, position 7 gives remaining 2.
            // The first table's single slot is skipped, leaving 1, and row 1 of the second table
            // is shown.
            for (binding in bindings) {
                var count = binding.rowList.count()
                if (count < 1) count = 1
                if (remaining >= count) {
                    remaining -= count
                    continue
                }
                node = binding.rowList.at(remaining)
                // A null node leads to the placeholder text below, with the default color.
                if (node != null) color = binding.rowIndex[node.key]
                break
            }
            // Every visibility and listener is set because holders are recycled between field
            // rows and table rows.
            holder.container.setVisibility(View.VISIBLE)
            holder.paddingLayout.setVisibility(View.GONE)
            holder.borderLayout.setVisibility(View.VISIBLE)
            holder.titleView.setVisibility(View.VISIBLE)
            holder.valueView.setVisibility(View.VISIBLE)
            holder.errorView.setVisibility(View.GONE)
            holder.editButton.setVisibility(View.GONE)
            holder.svContainer.setVisibility(View.GONE)
            holder.container.setOnClickListener(null)
            holder.container.setOnLongClickListener(null)
            // Resolves the theme's default color for table values on each bind.
            val typed = TypedValue()
            holder.titleView.context.theme.resolveAttribute(R.attr.tableValueColor, typed, true)
            val defaultTableColor = typed.data
            // A value of 0 means no sort rule matched, so the row falls back to the theme color.
            // Any other value gets a full alpha byte ORed in, so 0x00ff00 becomes 0xff00ff00.
            if (color == 0) color = null
            val selectedColor = if (color != null) (0xff shl 24) or color else defaultTableColor
            holder.valueView.setTextColor(selectedColor)
            if (node != null) {
                val codeMap = node.codeMap
                val builder = StringBuilder()
                if (codeMap != null) {
                    var first = true
                    val subFields = codeMap.fieldList
                    for (subField in subFields) {
                        // Builds one "name: value" line for each unconditional sub-field that has
                        // a nonempty value and a nonempty name, joined with newlines. Sub-fields
                        // with an empty name are skipped entirely, even when they have a value.
                        if (subField.isNotConditional) {
                            val value = subField.formatValue(node.context)
                            if (value!!.length == 0) continue
                            if (subField.name!!.length > 0) {
                                if (!first) builder.append("\n")
                                builder.append(subField.name).append(": ")
                                    .append(value)
                                first = false
                            }
                        }
                    }
                }
                // The title is hidden, so the row shows only the joined sub-field text.
                holder.titleView.setVisibility(View.GONE)
                holder.valueView.setText(builder.toString())
            } else {
                holder.titleView.setVisibility(View.VISIBLE)
                holder.titleView.setText("No entries to show")
                holder.valueView.setText("Table has no data")
            }
        } else {
            val entry = fieldEntries.get(position)
            val field = entry!!.field
            val parent = entry.parentField
            // Fields flattened from a container are found through that container's node, and
            // top-level fields are found directly on the item.
            val node =
                if (parent != null) item.find(parent).findChild(field)
                else item.find(field)
            val name = node.toString()
            // A node counts as empty when its string is empty, or when it has no raw value, no
            // value-map entries, no children and an empty definition path. Only read-only
            // definitions are hidden for emptiness, and editable fields are shown anyway.
            val nodeEmpty = name.length == 0 || (node.rawValue == null && node.valueMap.isEmpty() && node.children.isEmpty() && node.definition.path.size == 0)

            val hiddenWhenEmpty = (node.definition.isReadOnly && nodeEmpty)

            // Long-pressing a field row registers a monitor for that field on this item through
            // ConnectionService. The listener is set before the visibility checks, so rows hidden
            // below keep it too.
            holder.container.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val schema = item.codeMap
                    Log.d("ItemMonitor", "Add monitor")
                    ConnectionService.addMonitor(schema, field, item.getStdId())
                    return true
                }
            })
            // Conditional fields, do-it fields, and empty read-only fields that are not editable
            // go to the final else branch, which hides the row.
            if (field.isNotConditional && !field.isDoIt && (!hiddenWhenEmpty || field.isEditable)) {
                // Clean nodes that are hidden or read-only are collapsed entirely. Dirty nodes
                // skip this check and stay visible.
                if (!node.isDirty) {
                    if (node.isHidden || node.isReadOnly) {
                        holder.container.setVisibility(View.GONE)
                        holder.paddingLayout.setVisibility(View.GONE)
                        holder.borderLayout.setVisibility(View.GONE)
                        return
                    }
                }
                holder.container.setVisibility(View.VISIBLE)
                holder.borderLayout.setVisibility(View.VISIBLE)

                // The title is the field's string with leading and trailing spaces and control
                // characters trimmed. An AUTOSET field instead takes the name of its first
                // sub-field, which needs fields to be nonempty.
                var title = field.toString().trim { it <= ' ' }
                val typeSwitch = field.type
                if (typeSwitch === FieldType.AUTOSET) {
                    title = field.fields[0].name
                }

                holder.titleView.setText(title)
                holder.paddingLayout.setVisibility(View.GONE)
                // An empty title or a graph box hides both texts here. Later branches may show
                // them again.
                if (title.length == 0 || field
                        .type === FieldType.GRAPH_BOX) {
                    holder.titleView.setVisibility(View.GONE)
                    holder.valueView.setVisibility(View.GONE)
                } else {
                    holder.titleView.setVisibility(View.VISIBLE)
                    holder.valueView.setVisibility(View.VISIBLE)
                }
                // Dirty all-empty fields get an inline editor instead of a text value. The editor
                // is built once per holder and field, and all earlier values are replayed into it. The
                // current value is then applied and appended to `ids`, so `ids` grows by one on
                // every bind.
                if (field.isAllEmpty && node.isDirty) {
                    // The current value is captured before the replay loop, because replaying
                    // calls setValue on this same node and overwrites it. The captured value is
                    // applied again after the loop.
                    val id = node.int
                    // The editor is rebuilt when the holder has none or was last bound to a
                    // different field. The identity check avoids rebuilding when the same field is
                    // rebound.
                    if (holder.editor == null || holder.editor!!.field !== field) {
                        holder.editor = FieldView.create(holder.context, field, settings)
                        holder.svContainer.removeAllViews()
                        holder.svContainer.addView(holder.editor)
                        for (eid in entry.ids) {
                            node.setValue(eid)
                            holder.editor!!.setValue(node)
                        }
                    }
                    node.setValue(id)
                    holder.editor!!.setValue(node)
                    // Value-bar definitions show only the editor, with no vertical padding, half
                    // the minimum height and no border. Other definitions keep the text value and
                    // hide the editor's own label.
                    if (node.definition.isValueBarType) {
                        holder.valueView.setVisibility(View.GONE)
                        holder.titleView.setVisibility(View.GONE)
                        holder.setCollapsed(true)
                    } else {
                        holder.valueView.setText(node.displayText)
                        holder.editor!!.hideLabelPermanently()
                        holder.setCollapsed(false)
                    }
                    entry.ids.add(node.int)
                    holder.errorView.setVisibility(View.GONE)
                    holder.editButton.setVisibility(View.GONE)
                    holder.svContainer.setVisibility(View.VISIBLE)
                    holder.container.setOnClickListener(null)
                    return
                }
                // Leaving the inline-editor path resets the collapsed state, hides the editor
                // container and drops the editor. A recycled holder therefore rebuilds and replays
                // an editor if it later shows an inline field again.
                holder.setCollapsed(false)
                holder.svContainer.setVisibility(View.GONE)
                holder.editor = null
                // Separators show only the padding strip and hide the rest of the row.
                if (field.isSeparator) {
                    holder.paddingLayout.setVisibility(View.VISIBLE)
                    holder.titleView.setVisibility(View.GONE)
                    holder.valueView.setVisibility(View.GONE)
                    holder.editButton.setVisibility(View.GONE)
                    holder.container.setVisibility(View.GONE)
                    return
                }
                holder.paddingLayout.setVisibility(View.GONE)
                holder.titleView.setVisibility(View.VISIBLE)
                holder.valueView.setVisibility(View.VISIBLE)
                holder.container.setVisibility(View.VISIBLE)

                val listString = node.displayText

                // Splits on LF or CRLF and drops trailing empty lines, so the text is empty when
                // no line has content. STATUS fields show every line, and other fields show at
                // most four. A leading empty line disappears, because a newline is only added once
                // preview is nonempty.
                val rawLines = listString.split(Regex("\\r?\\n"))
                val lastNonBlankIndex = rawLines.indexOfLast { it.isNotEmpty() }
                val allLines = if (lastNonBlankIndex >= 0) rawLines.take(lastNonBlankIndex + 1) else emptyList()
                val maxLines = 4
                val isMultiLine = field.type == FieldType.STATUS
                val linesToShow = if (isMultiLine) allLines else allLines.take(maxLines)
                val hasMore = !isMultiLine && allLines.size > maxLines

                var preview = ""
                for (line in linesToShow) {
                    if (preview.length != 0) preview += "\n"
                    preview += line
                }
                // For example, six content lines become the first four, with "..." appended
                // directly to the end of the fourth.
                if (hasMore) {
                    preview += "..."
                }
                val text = preview

                // A row with neither a title nor any non-blank text is hidden entirely.
                if (title.length == 0 && text.trim { it <= ' ' }.length == 0) {
                    holder.container.setVisibility(View.GONE)
                    holder.paddingLayout.setVisibility(View.GONE)
                    holder.borderLayout.setVisibility(View.GONE)
                    return
                }
                holder.valueView.setText(text)
                // Optional fields decide whether to show the value from the node's string rather
                // than from the display text built above.
                if (field.isOpt || field.type == FieldType.OPT) {
                    val fieldText = node.toString()
                    if (fieldText.length == 0) {
                        holder.valueView.setVisibility(View.GONE)
                    } else holder.valueView.setVisibility(View.VISIBLE)
                } else {
                    holder.valueView.setVisibility(View.VISIBLE)
                }
                // Editing needs settings that allow it, a field not marked ro, a nonempty item
                // message and a dirty node. For a choice field, at least one sub-field must also
                // be non-ro, otherwise the row is treated as read-only.
                var editable =
                    settings.canEdit() && !field.isRo && !item.isMessageEmpty() && node.isDirty
                if (editable && field.constraints.isChoice) {
                    var nonEmpty = false
                    for (ch in field.fields) {
                        if (!ch.isRo) {
                            nonEmpty = true
                            break
                        }
                    }
                    editable = nonEmpty
                }
                if (!node.isDirty && node.definition.selOn
                        .length != 0
                ) {
                    if (node.isHidden || node.isReadOnly) {
                        holder.container.setVisibility(View.GONE)
                        holder.paddingLayout.setVisibility(View.GONE)
                        holder.borderLayout.setVisibility(View.GONE)
                    }
                }
                // STATUS rows never show the edit button, even when they are editable.
                if (editable && !isMultiLine) {
                    holder.editButton.setVisibility(View.VISIBLE)
                } else {
                    holder.editButton.setVisibility(View.GONE)
                }
                // inputValue tells whether the value is within min and max, where 0 means no bound
                // on that side. Text types measure the display text length, and range types use
                // the node's long value. For example, min 3, max 0 and a 2-character text give
                // false. validInput is false only for an ENUM with no raw value.
                var validInput = false
                var inputValue = false
                if (field.constraints.isTextType) {
                    val valueLen = listString.length
                    inputValue =
                        (field.min == 0 || valueLen >= field.min) &&
                                (field.max == 0 || valueLen <= field.max)
                    validInput = true
                } else if (field.constraints.isRangeType) {
                    if (node.rawValue == null && typeSwitch === FieldType.ENUM) validInput =
                        false else {
                        val value = node.long
                        inputValue =
                            (field.min == 0 || value >= field.min) &&
                                    (field.max == 0 || value <= field.max)
                        validInput = true
                    }
                } else {
                    inputValue = true
                    validInput = true
                }
                val theme = holder.titleView.context.theme
                val output = TypedValue()
                theme.resolveAttribute(R.attr.fieldTitleColor, output, true)
                val context = holder.context
                if (context != null) {
                    // Read-only rows still open the dialog, but with editable false, so the field
                    // view in it is disabled.
                    if (!editable) {
                        holder.titleView.setTextColor(output.data)
                        holder.container.setOnClickListener(
                            createClickListener(context, node, false)
                        )
                    } else {
                        holder.container.setOnClickListener(
                            createClickListener(context, node, true)
                        )
                        // Precedence: an existing node error paints the title red and shows the
                        // error view. Otherwise, an out-of-bounds value on a required single-value
                        // field paints it red. Otherwise, the title uses the theme color, or the
                        // changed color once the node has been selected by Ok in the dialog.
                        if (node.error.length != 0) {
                            holder.titleView.setTextColor(
                                ContextCompat.getColor(context, R.color.fieldError)
                            )
                            holder.errorView.setVisibility(View.VISIBLE)
                        } else if (!inputValue
                            && !field.isOpt && !field.isRo && !typeSwitch.isMulti && typeSwitch !== FieldType.OPT
                        ) {
                            holder.titleView.setTextColor(
                                ContextCompat.getColor(context, R.color.fieldError)
                            )
                            if (!validInput) {
                                holder.titleView.setTextColor(
                                    ContextCompat.getColor(context, R.color.fieldError)
                                )
                                holder.errorView.setVisibility(View.VISIBLE)
                                // Stored on the node, so the message appears in the error view at
                                // the end of this bind and remains on later binds.
                                node.setError(field.errorContext + " non empty value expected")
                            }
                        } else {
                            holder.errorView.setVisibility(View.GONE)
                            if (!node.isSelected) holder.titleView.setTextColor(output.data) else holder.titleView.setTextColor(
                                ContextCompat.getColor(context, R.color.fieldChanged)
                            )
                        }
                    }
                }
            } else {
                holder.container.setVisibility(View.GONE)
                holder.paddingLayout.setVisibility(View.GONE)
                holder.borderLayout.setVisibility(View.GONE)
                return
            }
            // Set after all branches, so the text reflects any error recorded on the node during
            // this bind.
            holder.errorView.setText(node.error)
        }
    }

    /**
     * A new listener is built on each bind and captures that bind's node and edit flag.
     */
    private fun createClickListener(context: Context, node: ValueNode, editable: Boolean): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Network-map fields skip the dialog. They open a request carrying the item's name
                // and std id through the activity supplied by the host's provider.
                if (node.definition.type == FieldType.NETWORK_MAP) {
                    val request = WinboxRequest()
                    request.name = item.getName()
                    request.stdId = item.getStdId()
                    val activity = host!!.provider.getWinboxActivity()
                    activity!!.openRequest(request, true)
                    return
                }
                val tempNode: ValueNode
                var cancel = false
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val scroller = ScrollView(context)
                val layout = LinearLayout(context)
                layout.setOrientation(LinearLayout.VERTICAL)
                val scale = MainActivity.density * 15
                layout.setPadding(scale.toInt(), scale.toInt(), scale.toInt(), scale.toInt())
                val fieldView = FieldView.create(context, node.definition, settings)
                // The field view is disabled unless settings allow editing, the caller passed
                // editable, and the item's message is nonempty.
                if (!(settings.canEdit() && editable) || item.isMessageEmpty()) {
                    fieldView.setEnabled(false)
                }
                // Read-only path: shows the live node with only a Close button and clears its
                // selected flag, which removes the changed color on the next bind.
                if (!settings.canEdit() || node.definition.isRo ||
                    item.isMessageEmpty() || !node.isDirty
                ) {
                    node.setSelected(false)
                    fieldView.setValue(node)
                    fieldView.setListValue(node)
                    builder.setNegativeButton("Close", null)
                } else {
                    // Editing path: every node in the node's context is deep-copied into a
                    // temporary item, so the dialog edits a clone and the real node changes only
                    // on Ok. AUTOSET fields instead edit the real node directly, get no Ok button,
                    // and have a negative button labelled OK.
                    val tempItem = ListItem(node.schema)
                    for (subNode in node.context.getNodes()) {
                        val cloned = ValueNode.copyTree(subNode, tempItem)
                        tempItem.addNode(cloned)
                    }
                    if (node.definition.type == FieldType.AUTOSET) {
                        tempNode = node
                        cancel = true
                    } else {
                        tempNode = ValueNode.copyTree(node, tempItem)
                    }
                    val editText = EditText(context)
                    layout.addView(editText)
                    editText.setVisibility(View.GONE)
                    fieldView.setListValue(tempNode)
                    fieldView.setValue(tempNode)
                    // Not cancelable, so the dialog closes only through its buttons.
                    builder.setCancelable(false)
                    if (!cancel) {
                        builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Copies the field view's error and the edited clone into the real
                                // node and marks it selected. It then resets the item and
                                // refreshes both this adapter and the host.
                                node.setError(fieldView.error)
                                node.assignFrom(tempNode)
                                node.setSelected(true)
                                item.resetAll()
                                notifyDataSetChanged()
                                host?.refresh()
                            }
                        })
                    }
                    val str: String?
                    if (cancel) str = "OK" else str = "Cancel"
                    // Only closes the dialog. On the clone path, this discards the edits.
                    builder.setNegativeButton(str, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                        }
                    })
                }
                layout.addView(fieldView)
                fieldView.setVisibility(View.VISIBLE)
                scroller.addView(layout)
                builder.setView(scroller)
                val dialog = builder.create()
                // After each change is applied to the field view, Ok is enabled only while the
                // field view reports no error.
                fieldView.setValueChangeListener(object : FieldView.ValueChangeListener {
                    override fun onValueChanged(value: FieldView.FieldValue?) {
                        fieldView.applyChange(value)
                        val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        okButton.setEnabled(fieldView.error.length == 0)
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * Caches the views of one field_row and the inline editor currently placed in svContainer, if
     * any.
     */
    class FieldViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
        val valueView: TextView = itemView.findViewById<TextView>(R.id.value)
        val errorView: TextView = itemView.findViewById<TextView>(R.id.error)
        val editButton: ImageView = itemView.findViewById<ImageView>(R.id.edit)
        val container: LinearLayout = itemView.findViewById<LinearLayout>(R.id.container)
        val paddingLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.padding)
        val borderLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.border)
        val svContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.sviewcontainer)
        val valueContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.valueContainer)
        var editor: FieldView? = null

        /**
         * Captured lazily on the first setCollapsed call and kept while positive. Collapsing sets
         * the padding to zero and halves the height, and this keeps those values from overwriting
         * the stored originals. The minimum height is read from container but applied to
         * valueContainer.
         */
        private var basePaddingTop = 0
        private var basePaddingBottom = 0
        private var minHeight = 0

        val context: Context?
            get() = itemView.context

        /**
         * Collapsed means zero vertical padding, half the base minimum height and no border, so a
         * base minimum height of 96 becomes 48. Expanding restores the stored values and shows the
         * border.
         */
        fun setCollapsed(collapsed: Boolean) {
            val l = valueContainer.paddingLeft
            val r = valueContainer.paddingRight
            val t = valueContainer.paddingTop
            if (basePaddingTop <= 0) basePaddingTop = t
            val b = valueContainer.paddingBottom
            if (basePaddingBottom <= 0) basePaddingBottom = b
            if (minHeight <= 0) minHeight = container.minimumHeight
            if (collapsed) {
                valueContainer.setPadding(l, 0, r, 0)
                valueContainer.setMinimumHeight(minHeight / 2)
                borderLayout.setVisibility(View.GONE)
            } else {
                valueContainer.setPadding(l, basePaddingTop, r, basePaddingBottom)
                valueContainer.setMinimumHeight(minHeight)
                borderLayout.setVisibility(View.VISIBLE)
            }
        }
    }
}
