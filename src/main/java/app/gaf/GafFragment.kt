/*
 * Builds a form screen from a CodeMap, with input views for editable fields and, for action maps,
 * read-only output views plus a status line. Pressing the action button sends a request whose
 * reply sets returnMessageKey. A non-action map then pops the screen. An action map instead starts
 * a background thread that keeps polling with that session and copies reply values into the
 * outputs until FINISHED is flagged, an error arrives or loopFlag is cleared. loopFlag is cleared
 * only in sendResetRequest, which also sends the reset request and re-enables the editors. setMap
 * must be called before onCreate, because without a map no view is built.
 */
package app.gaf

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.logging.AppLog
import app.base.ActivityProvider
import app.constants.KeyIds
import app.constants.ValueKey
import app.form.CodeMap
import app.form.FormField
import app.format.GroupItem
import app.format.ListItem
import app.format.ValueNode
import app.packet.Message
import app.packet.MessageHandler
import app.packet.MessageKey
import app.resources.AttrIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import app.resources.StyleIdTable
import config.ConfigBuilder.FieldType
import util.ActivityUtils

import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.activities.WinboxActivity
import com.garlevan.android.tikapp.views.fields.FieldView
import com.garlevan.android.tikapp.views.fields.LinkedFieldView

class GafFragment : ActivityProvider() {
    /**
     * Set by setFieldAndItem; in onCreateView each listener of field is applied with gitem to
     * itemHeader before any input view reads its value.
     */
    private var gitem: GroupItem? = null
    private var field: FormField? = null
    private var map: CodeMap? = null
    private var containerInputs: LinearLayout? = null
    private var containerOutputs: LinearLayout? = null
    private var tvHeader: TextView? = null
    private var tvStatus: TextView? = null
    private var tvDescription: TextView? = null
    private var bAction: Button? = null
    private var bBack: Button? = null
    private var itemHeader: ListItem? = null
    private var respItemHeader: ListItem? = null
    /**
     * True when the map's action type is ACTION. It decides which fields become inputs, whether
     * output views are built, and whether a successful submit starts polling or pops the screen.
     */
    private var isActionMap = false
    /**
     * Tracks which label the action button shows, so its click handler chooses between reset and
     * submit.
     */
    private var runningRequest = false
    /**
     * Volatile because it is written from UI and reply callbacks but read by the polling thread.
     * While it is true, back asks for confirmation, and both the poll loop and its inner wait exit
     * once it turns false.
     */
    @Volatile private var loopFlag = false

    /**
     * Output views keyed by field id, filled only for action maps and only for fields whose id is
     * not the null key.
     */
    private val views: HashMap<ValueKey, FieldView> = HashMap<ValueKey, FieldView>()
    /**
     * Session used by every poll; it starts empty and is replaced by the submit reply, and
     * getMessageId exposes it.
     */
    private var returnMessageKey: MessageKey = MessageKey(null, null)

    /**
     * Input views in creation order; they are enabled and disabled together, and submitRequest
     * checks them for a blocking error.
     */
    private val viewsModifable: ArrayList<FieldView> = ArrayList<FieldView>()
    /**
     * Output views refreshed from every successful poll reply.
     */
    private val viewsReadOnly: ArrayList<FieldView> = ArrayList<FieldView>()
    /**
     * Subfields of STATUS_BAR form fields, whose reply values make up the status line.
     */
    private val statusFields: ArrayList<FormField> =
        ArrayList<FormField>()

    private fun isMakeItMode(): Boolean {
        // Exact title match; it changes getName and makes a finished poll offer a file download.
        return map!!.title == "Make it!"
    }

    private fun scheduleDisableEditors() {
        val activity: Activity? = getActivity()
        // Nothing is posted when the fragment is detached from its activity.
        if (activity != null) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    for (fieldView in viewsModifable) {
                        fieldView.setEnabled(false)
                    }
                }
            })
        }
    }

    fun setMap(map: CodeMap) {
        this.map = map
    }

    fun setFieldAndItem(f: FormField, item: GroupItem) {
        gitem = item
        field = f
    }

    override fun getTabId(): Int {
        return 4
    }

    /**
     * Appends each non-empty status value with a trailing space: values "50%", "" and "ok" give
     * "50% ok " and show the line, while all-empty values hide it with empty text.
     */
    fun collectStatusText(reply: Message?) {
        var used = false
        var text = ""

        for (fb in statusFields) {
            val `val` = reply!!.findField(fb.id).toString()
            if (`val`.length == 0) {
                continue
            }
            used = true
            text += `val` + " "
        }
        getWinboxActivity()?.runOnUiThread(object : Runnable {
            override fun run() {
                tvStatus!!.setVisibility(if (used) View.VISIBLE else View.GONE)
                tvStatus!!.setText(text)
            }
        })
    }

    /**
     * The first editor whose isEditable is false supplies the error message that blocks sending;
     * if that text is empty, the request is still sent.
     */
    private fun submitRequest() {
        var errorMsg = ""
        for (fv in viewsModifable) {
            if (!fv.isEditable()) {
                errorMsg = fv.getError()
                break
            }
        }

        if (errorMsg.length == 0) {
            var messageType = map!!.getRequestId()
            // DO_IT maps submit under their own request id instead of getRequestId.
            if (map!!.getActionType() == FieldType.DO_IT) {
                messageType = map!!.getDoItRequestId()
            }

            val replyReq = Message(true, messageType, map!!.getIdList())
            replyReq.addAll(ListItem.encodeValues(itemHeader!!.getAllItems(), true))
            val handler = MessageHandler(replyReq)
            handler.setOnReplyListener { reply ->
                if (reply.getResultCode() != -1) {
                    returnMessageKey = reply.toSession()
                } else {
                    if (itemHeader!!.getStdId().isValid()) {
                        returnMessageKey = itemHeader!!.getStdId()
                    } else {
                        returnMessageKey = MessageKey.create()
                    }
                }

                getWinboxActivity()?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // An error reply's text is shown and the button goes back to start. Any
                        // other reply locks the editors and shows the running state.
                        if (reply.isError()) {
                            Toast.makeText(getWinboxActivity(), reply.getMessageText(), Toast.LENGTH_LONG)
                                .show()
                            getWinboxActivity()!!.getToolbar().setSubtitle("")
                            setRunning(false)
                            return
                        }
                        scheduleDisableEditors()
                        getWinboxActivity()!!.getToolbar().setSubtitle(ResourceIdTable.subtitle_running)
                        setRunning(true)
                    }
                })
                // This runs right after the UI runnable is posted, not after it has run. A
                // non-action map pops the screen on any reply, errors included, while an action
                // map polls only after a non-error reply.
                if (!isActionMap) {
                    getWinboxActivity()?.getSupportFragmentManager()?.popBackStack()
                } else if (!reply.isError()) {
                    createRequestThread().start()
                }
            }
            // The reply arrives later through the listener above, so this method returns before
            // returnMessageKey is set.
            getConnection()!!.sendHandler(handler)
            return
        }

        // Reached only when an editor blocked the submit; the request is not sent.
        getWinboxActivity()!!.runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(getWinboxActivity(), errorMsg, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun getLabel(): String {
        // An empty label stands in when no map has been set.
        val title = map?.title
        if (title != null) {
            return title
        }
        return ""
    }

    override fun getIds(): IntArray? {
        val map = this.map
        if (map != null) {
            return map.getIdList()
        }
        return null
    }

    override fun getMessageId(): MessageKey {
        return returnMessageKey
    }

    override fun getName(): String {
        // Requires a map; getLabel and getIds tolerate its absence but this does not.
        if (isMakeItMode()) {
            return "Support output generator"
        }
        return map!!.title
    }

    override fun getDisplayName(): String {
        return getName()
    }

    override fun getDescription(): String {
        return ""
    }

    override fun onReset() {
        // Reset from the host goes through the same stop path as the button and back.
        sendResetRequest()
    }

    override fun onBackPressed() {
        // While polling, OK stops the action and then leaves, Cancel leaves it running; when idle,
        // back leaves at once.
        if (loopFlag) {
            val activity = getActivity()
            if (activity != null) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(activity, StyleIdTable.dialog_theme)
                builder.setTitle(ResourceIdTable.confirm_stop_title)
                    .setPositiveButton(ResourceIdTable.button_ok, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            sendResetRequest()
                            goBack()
                        }
                    })
                    .setNegativeButton(ResourceIdTable.button_cancel, null)
                    .show()
            }
            return
        }
        goBack()
    }

    /**
     * Changes button text, so callers invoke it from the UI thread.
     */
    private fun setRunning(running: Boolean) {
        this.runningRequest = running
        if (running) {
            bAction!!.setText(ResourceIdTable.button_stop)
        } else {
            bAction!!.setText(ResourceIdTable.button_start)
        }
    }

    /**
     * Creates the thread that polls the running action for its status.
     */
    private fun createRequestThread(): Thread {
        return object : Thread() {
            public override fun run() {
                // A timeout below 1 ms becomes 0, so requests follow each other with no pause; for
                // example, 1000 gives about one second between polls, checked in 5 ms steps.
                var waitTime = map!!.getTimeoutMs().toLong()
                if (waitTime < 1) {
                    waitTime = 0L
                }
                // Set before anything is sent so that back asks for confirmation as soon as
                // polling starts.
                loopFlag = true
                // Refreshes value holders of top-level and grouped fields once before the first
                // poll.
                for (formField in map!!.fields) {
                    if (formField.valueHolder != null) {
                        formField.updateValues(getConnection()!!)
                    }
                }

                for (group in map!!.getGroups()) {
                    for (formField in group.fields) {
                        if (formField.valueHolder != null) {
                            formField.updateValues(getConnection()!!)
                        }
                    }
                }

                do {
                    var responseDone = false
                    try {
                        val request = Message(
                            true,
                            map!!.getMessageType(),
                            map!!.getIdList()
                        )
                        // Each poll carries the submit session, and the header values are sent
                        // only when that session is valid.
                        request.applySession(returnMessageKey)
                        if (returnMessageKey.isValid()) {
                            request.addAll(ListItem.encodeValues(itemHeader!!.getItems(), true))
                        }
                        val handler = MessageHandler(request)
                        handler.setOnReplyListener { reply ->
                            collectStatusText(reply)
                            responseDone = false
                            // Parsed against the map; output views are updated on the UI thread
                            // only for non-error replies.
                            val item = ListItem.fromMessage(reply, map, false)
                            if (reply != null && !reply.isError()) {
                                getWinboxActivity()?.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        for (fv in viewsReadOnly) {
                                            fv.setValue(item.getValue(fv.getField()))
                                        }
                                    }
                                })
                            }
                            // Done only when FINISHED is present and its flag is set; the action
                            // then ends through sendResetRequest.
                            if (!reply!!.findField(ValueKey.FINISHED).isMissing() && reply.findField(ValueKey.FINISHED)
                                    .isFlagSet()
                            ) {
                                if (isMakeItMode()) {
                                    // For example, "report" becomes "report.rif", "a.txt" stays as
                                    // it is, and a missing name becomes ".rif".
                                    var supname: String? = itemHeader?.findByKey(KeyIds.FILE_NAME)?.getString()
                                    // append the default extension when the name has none
                                    if (!(supname ?: "").contains('.')) {
                                        supname = supname.orEmpty() + ".rif"
                                    }

                                    val alertM: AlertDialog.Builder = AlertDialog.Builder(
                                        getActivity(), StyleIdTable.dialog_theme)
                                        .setTitle(ResourceIdTable.make_it_done_title)
                                        .setMessage(ResourceIdTable.make_it_done_message)
                                        .setNegativeButton(ResourceIdTable.button_cancel, null)
                                        .setPositiveButton(ResourceIdTable.button_ok,
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(
                                                    dialog: DialogInterface?,
                                                    which: Int,
                                                ) {
                                                    // The download starts only if the activity is still
                                                    // active when OK is pressed, which may be long after
                                                    // the dialog was built.
                                                    if (ActivityUtils.isActive(getActivity())) {
                                                        val winbox: WinboxActivity? =
                                                            getWinboxActivity()
                                                        if (winbox != null) {
                                                            winbox.downloadFile(supname ?: "")
                                                        }
                                                    }
                                                }
                                            })

                                    getActivity()?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            alertM.show()
                                        }
                                    })
                                }
                                sendResetRequest()
                            }
                            // An error reply is shown and ends polling through the same reset
                            // path.
                            if (reply.isError()) {
                                getWinboxActivity()?.showError(reply.getMessageText())
                                sendResetRequest()
                            }
                        }

                        responseDone = true
                        // Sending is asynchronous; the wait below does not depend on the reply
                        // having arrived.
                        getConnection()!!.sendHandler(handler)

                        val waitLimit = System.currentTimeMillis() + waitTime
                        // The wait ends early when loopFlag is cleared or the activity is gone; an
                        // interrupt just moves on to the loop condition.
                        while (loopFlag && waitLimit >= System.currentTimeMillis() && getWinboxActivity() != null) {
                            sleep(5)
                        }
                    } catch (_: InterruptedException) {
                    }
                } while (loopFlag && WinboxActivity.isConnected())
            }
        }
    }

    /**
     * Will send request which either finish or cancel current action
     */
    private fun sendResetRequest() {
        // Cleared before the map check, so a running poll stops even when no request can be built.
        loopFlag = false
        // A screen recreated without its map has started nothing.
        if (map == null) return
        val request = Message(
            true,
            map!!.getResetRequestId(),
            map!!.getIdList()
        )
        // The full header is encoded so the server can identify which action to finish or cancel.
        request.addAll(itemHeader!!.encodeAll(true))
        val handler = MessageHandler(request)
        // The reply's content is ignored; any reply clears the status line and restores the start
        // label.
        handler.setOnReplyListener { _ ->
            getWinboxActivity()?.runOnUiThread(object : Runnable {
                override fun run() {
                    tvStatus!!.setText("")
                    tvStatus!!.setVisibility(View.GONE)
                    setRunning(false)
                }
            })
        }
        getConnection()?.sendHandler(handler)
        // Editors are re-enabled right away, without waiting for the reset reply.
        scheduleEnableEditors()
    }

    private fun scheduleEnableEditors() {
        val activity: Activity? = getActivity()
        if (activity != null) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    for (fieldView in viewsModifable) {
                        fieldView.setEnabled(true)
                    }
                }
            })
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the fragment contribute to the options menu.
        setHasOptionsMenu(true)

        // Without a map (the screen recreated by the system), onCreateView builds no view.
        if (map == null) {
            Log.e("GAF", "map not available")
            return
        }

        if (MainActivity.isLoggingEnabled()) {
            // The title is recorded only when logging is enabled.
            AppLog.record("last_UI_gaf", map!!.title)
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Matches onCreate: a recreated screen without a map shows no view.
        if (map == null) return null
        val rootView = inflater.inflate(
            LayoutResources.fragment_gaf, container,
            false
        )

        if (MainActivity.isLoggingEnabled()) {
            AppLog.record("last_UI_fragment", "GAF")
        }

        containerInputs = rootView.findViewById<LinearLayout>(IdResources.inputs_layout)
        containerOutputs = rootView.findViewById<LinearLayout>(IdResources.outputs_layout)
        tvHeader = rootView.findViewById<TextView>(IdResources.header_text)
        tvStatus = rootView.findViewById<TextView>(IdResources.status_text)
        tvDescription = rootView.findViewById<TextView>(IdResources.description_text)
        bAction = rootView.findViewById<Button>(IdResources.action_button)
        bBack = rootView.findViewById<Button>(IdResources.back_button)
        tvHeader!!.setText(getName())
        tvStatus!!.setText("")
        tvStatus!!.setVisibility(View.GONE)
        isActionMap = map!!.getActionType() == FieldType.ACTION
        // Action maps edit their action fields and show form fields as outputs; other maps edit
        // their form fields.
        itemHeader = ListItem.create(
            map!!,
            (if (isActionMap)
                map!!.getActionFields()
            else
                map!!.getFormFields()))
        // Always built from form fields; it supplies the initial values of the output views.
        respItemHeader = ListItem.create(map!!, map!!.getFormFields())
        // Refreshed before listeners are applied and before views read values.
        itemHeader!!.refresh()

        if (!isActionMap) {
            // Action maps keep the start or stop label from setRunning instead.
            bAction!!.setText(map!!.getActionText())
        }
        tvDescription!!.setText(map!!.getHelpText())

        val formField = field
        if (formField != null && gitem != null && itemHeader != null) {
            for (l in formField.listeners) {
                l.applyTo(gitem!!, itemHeader!!)
            }
        }

        val viewFields: ArrayList<FormField> =
            if (isActionMap) map!!.getActionFields() else map!!.getFormFields()
        // Value holders of each field and its subfields are loaded when needed and then updated
        // from the connection before its view is built.
        for (field in viewFields) {
            if (field.valueHolder != null) {
                if (!field.valueHolder!!.isLoaded) {
                    field.valueHolder!!.load()
                }
                field.updateValues(getConnection()!!)
            }

            for (subField in field.getAllFields()) {
                if (subField.valueHolder != null) {
                    if (!subField.valueHolder!!.isLoaded) {
                        subField.valueHolder!!.load()
                    }
                    subField.updateValues(getConnection()!!)
                }
            }

            val curValue: ValueNode? = itemHeader!!.findValue(field)
            // Fields with no value in the header, or marked non-public, get no input view.
            if (curValue == null || field.isNonPublic) {
                continue
            }

            val inputView: FieldView = FieldView.create(
                getContext(),
                field,
                getWinboxActivity()!!.getServiceManager()
            )

            // Locked before its value is set, then registered so it is enabled, disabled and
            // validated with the others.
            inputView.lock()
            containerInputs!!.addView(inputView)
            inputView.setValue(curValue)
            inputView.setListValue(curValue)
            viewsModifable.add(inputView)

            // An input is shown only while its list value is dirty.
            inputView.setVisibility((if (inputView.getListValue().isDirty()) View.VISIBLE else View.GONE))

            // After each change, the header is refreshed and the visibility of every input is
            // recomputed. Linked views are rebound to the header and always shown.
            inputView.setValueChangeListener { change ->
                inputView.applyChange(change)
                itemHeader!!.refresh()
                for (fv in viewsModifable) {
                    fv.setVisibility((if (fv.getListValue().isDirty()) View.VISIBLE else View.GONE))

                    if (fv is LinkedFieldView) {
                        fv.bindItem(itemHeader)
                        fv.setVisibility(View.VISIBLE)
                    }
                }
            }
        }

        if (isActionMap) {
            // Form fields of an action map become outputs: STATUS_BAR fields only feed
            // statusFields, and the others become read-only views.
            for (field in map!!.getFormFields()) {
                if (field.valueHolder != null) {
                    field.updateValues(getConnection()!!)
                }

                if (field.type == FieldType.STATUS_BAR) {
                    statusFields.addAll(field.fields)
                } else {
                    // Marked read-only, disabled and locked so poll replies are the only source of
                    // their values.
                    field.setRo()
                    val fvView: FieldView = FieldView.create(
                        getContext(),
                        field,
                        getConnection()!!.getServiceManager()
                    )

                    fvView.setEnabled(false)
                    fvView.setListValue(respItemHeader!!.getValue(field))
                    fvView.lock()
                    containerOutputs!!.addView(fvView)
                    viewsReadOnly.add(fvView)

                    // Fields with the null key get a view but no entry in views.
                    if (!field.id.isNullKey()) {
                        views.put(field.id, fvView)
                    }
                }
            }
        }

        bAction!!.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // One button both starts and stops, depending on runningRequest.
                if (runningRequest) {
                    sendResetRequest()
                } else {
                    submitRequest()
                }
            }
        })

        bBack!!.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onBackPressed()
            }
        })

        // Calls onReady on every input on the UI thread after a 500 ms delay, once the layout has
        // been added.
        Thread(object : Runnable {
            public override fun run() {
                try {
                    Thread.sleep(500)
                    getWinboxActivity()?.runOnUiThread(Runnable {
                        for (fv in viewsModifable) {
                            fv.onReady()
                        }
                    })
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()
        return rootView
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Leaving the screen ends any running action and stops polling.
        sendResetRequest()
    }

    override fun onResume() {
        // The toolbar colour is read from the theme attribute on every resume, before super runs.
        if (getWinboxActivity() != null) {
            val theme = getWinboxActivity()!!.getTheme()
            val typedValueRes: TypedValue = TypedValue()
            theme.resolveAttribute(AttrIds.toolbar_color, typedValueRes, true)
            getWinboxActivity()!!.setToolbarColor(typedValueRes.data)
        }
        super.onResume()
    }
}
