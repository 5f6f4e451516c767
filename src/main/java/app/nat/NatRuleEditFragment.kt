/*
 * Provides a screen for creating or editing one dstnat rule held as a NatRule.Rule. Callers hand
 * in the rule, the connection and two interface stores through the setters before the view is
 * created, and onCreateView builds a default rule when none was given. onCreateView binds the
 * widgets, fills them from the rule and shows the save and tools buttons according to the
 * connection's service manager. saveRule parses the address, port and destination-port boxes into
 * the rule and sends it only when every box is valid; error replies come back as toasts. Back
 * either leaves at once or asks whether to save or discard, and the tools button opens a generic
 * item editor on the rule's message.
 */
package app.nat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.keyIterator
import androidx.core.util.putAll
import androidx.core.util.valueIterator
import app.constants.FirewallRuleKeys
import app.constants.InterfaceFields
import app.constants.InterfaceFlags
import app.constants.InterfaceKeys
import app.constants.ValueKey
import app.form.PathStore
import app.format.ListItem
import app.gaf.ItemEditorFragment
import app.logging.AppLog
import app.model.NatRule
import app.packet.Message
import app.resources.AnimIds
import app.resources.IdResources
import app.resources.LayoutResources
import app.resources.ResourceIdTable
import app.base.ActivityProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.garlevan.android.tikapp.activities.MainActivity
import connection.Connection
import net.AddressParser

class NatRuleEditFragment : ActivityProvider() {
    /**
     * Stays null until setNatRule is called, and onCreateView fills it from buildNatRule when it
     * is still null, so saveRule and onToolsClick see a rule once the view exists.
     */
    private var natRule: NatRule.Rule? = null
    /**
     * Supplies interface messages when the service manager has no cached messages, and supplies
     * the names for both name lists.
     */
    private var knownInterfaces: PathStore? = null
    /**
     * Searched for the entry whose LIST value is "WAN"; when null, the second name list gets only
     * its placeholder.
     */
    private var wanInterfaces: PathStore? = null
    private var router: Connection? = null
    /**
     * Holds "(none)" at position 0, with the names from collectNames after it in key order.
     */
    private val interfaceNames = ArrayList<String>()
    private val wanInterfaceNames = ArrayList<String>()
    /**
     * Maps each interface name to its key in the SparseArray from collectNames, not to its
     * position in interfaceNames.
     */
    private val knownIndexByName = HashMap<String, Int>()
    private val wanIndexByName = HashMap<String, Int>()
    /**
     * All views below are bound in onCreateView, so saveRule and the click handlers must not run
     * before the view exists.
     */
    lateinit var dstPortTextinputLayout: TextInputLayout
    lateinit var toAddressTextinputLayout: TextInputLayout
    lateinit var descrTextinputLayout: TextInputLayout
    lateinit var toPortTextinputLayout: TextInputLayout
    lateinit var radioUdp: RadioButton
    lateinit var radioTcp: RadioButton
    lateinit var toAddressText: EditText
    lateinit var toPortText: EditText
    lateinit var descrText: EditText
    lateinit var dstPortText: EditText
    lateinit var toolsButton: ImageButton
    lateinit var leftButton: Button
    lateinit var toolbarTitle: TextView
    lateinit var fab: FloatingActionButton
    lateinit var fabMini: FloatingActionButton

    /**
     * These setters must run before onCreateView, because that is when a missing rule gets its
     * default and the buttons are set up from the connection.
     */
    fun setRouter(router: Connection?) {
        this.router = router
    }

    fun setNatRule(natRule: NatRule.Rule) {
        this.natRule = natRule
    }

    fun setWanInterfaces(wanInterfaces: PathStore?) {
        this.wanInterfaces = wanInterfaces
    }

    fun setKnownInterfaces(knownInterfaces: PathStore?) {
        this.knownInterfaces = knownInterfaces
    }

    /**
     * Leaves only when saveRule succeeds; on bad input the screen stays and shows the field
     * errors.
     */
    private fun onSaveClick(view: View) {
        if (saveRule()) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun onToolsClick(view: View) {
        val conn = router
        val serviceManager = conn?.serviceManager
        // The code map is requested only when the connection has a service manager; otherwise null
        // goes to ListItem.fromMessage.
        val codeMap = if (serviceManager != null && conn != null) {
            serviceManager.getCodeMap(true, Editor.ruleFields.ids())
        } else null

        val item = ListItem.fromMessage(natRule?.getMessage(), codeMap, true)
        val editorFragment = ItemEditorFragment().apply {
            setItemArgs(item.toBundle(null))
            setItem(item)
            setConnection(router)
        }

        // The item editor replaces this screen in the shared container and is added to the back
        // stack under "item", so back returns here.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit)
            replace(IdResources.fragmentContainer, editorFragment)
            addToBackStack("item")
            commit()
        }
    }

    private fun onRuleResult(result: Message, host: Activity?) {
        if (result.isError()) {
            // The reply callback may run off the main thread, so the toast is posted to the UI
            // thread of the activity the rule was sent from: the screen has left by then.
            // Replies without an error show nothing.
            host?.runOnUiThread { showResultToast(result, host) }
        }
    }

    /**
     * Shown on the captured activity rather than this fragment, since the fragment may be gone
     * when the reply arrives.
     */
    private fun showResultToast(result: Message, host: Activity) {
        Toast.makeText(host, result.getMessageText(), Toast.LENGTH_SHORT).show()
    }

    /**
     * The save button of the back dialog behaves like onSaveClick: the dialog closes either way,
     * but the screen is popped only when saveRule returns true.
     */
    private fun onSaveAndLeave(dialog: DialogInterface, which: Int) {
        if (saveRule()) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Leaves without calling saveRule, so the text typed into the boxes is not written to the
     * rule.
     */
    private fun onCancelDiscard(dialog: DialogInterface, which: Int) {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Returns true when every box passed its check and the rule was handed to the connection; the
     * reply comes later, so true does not mean the router accepted it.
     */
    fun saveRule(): Boolean {
        // split always yields at least one element, so an empty box gives a single empty string,
        // which is why the port checks also test for blank text.
        val toAddressList = toAddressText.text.toString().split("-")
        val toPortList = toPortText.text.toString().split("-")
        val dstPortList = dstPortText.text.toString().split(",")
        // Errors are cleared first so that only problems found in this pass are shown.
        descrTextinputLayout.error = ""
        toAddressTextinputLayout.error = ""
        dstPortTextinputLayout.error = ""
        toPortTextinputLayout.error = ""

        var hasError: Boolean
        // Accepts one value or two values joined by "-": "10-20" sets start 10 and end 20, while
        // "7" sets both to 7.
        if (toAddressList.isNotEmpty() && toAddressList.size <= 2) {
            val publicRange = ArrayList<Int>()
            hasError = false
            for (address in toAddressList) {
                if (!AddressParser.isValidOctet(address)) {
                    toAddressTextinputLayout.error = getString(ResourceIdTable.invalidToAddress)
                    hasError = true
                }
                publicRange.add(AddressParser.parseOctet(address))
            }

            if (publicRange.isNotEmpty()) {
                natRule?.setWanRangeEnabled(true)
                natRule?.setWanRangeStart(publicRange.first())
                natRule?.setWanRangeEnd(publicRange.last())
            }
        } else {
            toAddressTextinputLayout.error = getString(ResourceIdTable.invalidToAddress)
            hasError = true
        }

        // Accepts one port or "from-to"; each part must be numeric and within 0..65535, and the
        // first bad part sets the error and stops the loop.
        if (!toPortText.text.isBlank() && toPortList.isNotEmpty() && toPortList.size <= 2) {
            val portRange = ArrayList<Int>()
            for (text in toPortList) {
                if (AddressParser.isNumeric(text)) {
                    val port = text.toLong()
                    if (0L <= port && port < 65536L) {
                        portRange.add(port.toInt())
                        continue
                    }
                }
                toPortTextinputLayout.error = getString(ResourceIdTable.invalidToPort)
                hasError = true
                break
            }
            // For "8080-8090" the start is 8080 and the end is 8090; for "8080" both are 8080.
            if (portRange.isNotEmpty()) {
                natRule?.setDstRangeStart(portRange.first())
                natRule?.setDstRangeEnd(portRange.last())
                natRule?.setDstRangeEnabled(true)
            }
        } else {
            toPortTextinputLayout.error = getString(ResourceIdTable.invalidToPort)
            hasError = true
        }

        // Example: "80,8000-8080" gives the pairs [80, 80, 8000, 8080], so a single port is stored
        // as a pair with equal ends.
        if (!dstPortText.text.isBlank() && dstPortList.isNotEmpty()) {
            // Each comma-separated entry is a port or a "from-to" range, stored as a start/end pair
            val portPairs = ArrayList<Int>()
            for (entry in dstPortList) {
                val range = entry.split("-")
                val dstPortRange = ArrayList<Int>()
                // An entry with more than one "-" has three or more parts and fails the whole box.
                if (range.isEmpty() || range.size > 2) {
                    dstPortTextinputLayout.error = getString(ResourceIdTable.invalidDstPort)
                    hasError = true
                    break
                }
                for (dstString in range) {
                    // A non-numeric part is flagged like an out-of-range number.
                    val dstPort = if (AddressParser.isNumeric(dstString)) dstString.toLong() else -1L
                    if (0L > dstPort || dstPort >= 65536L) {
                        dstPortTextinputLayout.error = getString(ResourceIdTable.invalidDstPort)
                        hasError = true
                        break
                    }
                    dstPortRange.add(dstPort.toInt())
                }
                if (dstPortRange.isNotEmpty()) {
                    portPairs.add(dstPortRange.first())
                    portPairs.add(dstPortRange.last())
                }
            }
            natRule?.setDstPorts(portPairs.toIntArray())

            // The ports flag is set only when at least one pair was stored.
            val dstPorts = natRule?.getDstPorts()
            if (dstPorts != null && dstPorts.isNotEmpty()) {
                natRule?.setDstPortsFlag(true)
            }

            // The count flag follows whatever getDstCount returns for the rule; it is set only
            // when that value is non-zero.
            if (natRule?.getDstCount() != 0) {
                natRule?.setDstCountSet(true)
            }
        } else {
            dstPortTextinputLayout.error = getString(ResourceIdTable.invalidDstPort)
            hasError = true
        }

        // UDP is stored whenever the TCP button is not checked.
        if (radioTcp.isChecked) {
            natRule?.setProtocol(NatRule.Rule.Protocol.tcp())
        } else {
            natRule?.setProtocol(NatRule.Rule.Protocol.udp())
        }

        // The description is stored as typed, with no check.
        natRule?.setDescr(descrText.text.toString())

        if (hasError) {
            return false
        } else {
            natRule?.let { rule ->
                // A rule without an id (-1) is new and is sent with a different command code
                val isNew = (rule.getId() == -1)
                val command = if (isNew) 16646149 else 16646147
                // The message carries every field from the rule; a new rule is also sent with
                // DISABLED set to false.
                val sendMessage = Message(true, command, Editor.ruleFields.ids())
                sendMessage.addAll(natRule?.getFieldList())
                if (isNew) {
                    sendMessage.setBoolean(ValueKey.DISABLED, false)
                }
                // The activity is captured now because the reply may arrive after this fragment
                // has left, when activity would be null.
                val host = activity
                router?.sendMessage(sendMessage) { onRuleResult(it, host) }
            }
        }
        return true
    }

    /**
     * When the connection can edit, the user picks save or discard; with no connection or no edit
     * right the screen is popped at once.
     */
    override fun onBackPressed() {
        val conn = router
        val canEdit = conn?.serviceManager?.canEdit() ?: false
        if (conn != null && canEdit) {
            AlertDialog.Builder(requireContext())
                .setTitle(ResourceIdTable.saveChangesTitle)
                .setPositiveButton(ResourceIdTable.save) { dialog, which -> onSaveAndLeave(dialog, which) }
                .setNegativeButton(ResourceIdTable.discard) { dialog, which -> onCancelDiscard(dialog, which) }
                .show()
        } else {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutResources.natRuleEdit, container, false)
        // The screen tag is recorded only when logging is on.
        if (MainActivity.isLoggingEnabled()) {
            AppLog.record("last_UI_fragment", "PFWDI")
        }

        toolbarTitle = view.findViewById(IdResources.toolbarTitle)
        descrText = view.findViewById(IdResources.descrText)

        dstPortText = view.findViewById(IdResources.dstPortText)
        toAddressText = view.findViewById(IdResources.toAddressText)

        toPortText = view.findViewById(IdResources.toPortText)
        radioTcp = view.findViewById(IdResources.radioTcp)
        radioUdp = view.findViewById(IdResources.radioUdp)

        descrTextinputLayout = view.findViewById(IdResources.descrTextinputLayout)
        toAddressTextinputLayout = view.findViewById(IdResources.toAddressTextinputLayout)

        dstPortTextinputLayout = view.findViewById(IdResources.dstPortTextinputLayout)
        toPortTextinputLayout = view.findViewById(IdResources.toPortTextinputLayout)
        toolsButton = view.findViewById(IdResources.toolsButton)

        leftButton = view.findViewById(IdResources.leftButton)
        fab = view.findViewById(IdResources.fab)
        fabMini = view.findViewById(IdResources.fabMini)
        // The mini button is always hidden on this screen.
        fabMini.hide()
        leftButton.setOnClickListener { onBackClick(it) }

        // A default rule is built only when no rule was passed in, which also makes the title read
        // as a new rule when the built rule's id is -1.
        if (this.natRule == null) {
            val messageMap = SparseArray<Message>()
            // Cached messages from the service manager are copied so the scan below can fall back
            // to knownInterfaces when the cache is empty.
            router?.serviceManager?.cachedMessages?.let { messageMap.putAll(it) }

            // Prefer the interface that is a member of the "WAN" list
            var outInterfaceId = -1
            // The out-interface is the result code of the first "WAN" entry, or -1 when there is
            // none or wanInterfaces is null.
            if (wanInterfaces != null) {
                outInterfaceId = wanInterfaces?.messageList()?.firstOrNull { m ->
                    m.getStringValueOr(ValueKey.LIST, "") == "WAN"
                }?.getResultCode() ?: -1
            }

            var inInterfaceId = -1
            var wlanInterfaceId = -1
            // The in-interface is searched for only when no WAN entry was found, so a found WAN
            // entry leaves the rule without an in-interface.
            if (outInterfaceId == -1) {
                if (messageMap.size() == 0) {
                    knownInterfaces?.messageList()?.forEach { m ->
                        messageMap.put(m.getResultCode(), m)
                    }
                }
                // The first type 1 entry without the IS_PORT flag becomes the fallback, and
                // the first type 58 entry becomes the preferred in-interface.
                for (m in messageMap.valueIterator()) {
                    val type = m.getIntOr(InterfaceFields.TYPE, -1)
                    if (type == 1
                        && !m.getBooleanValueOr(InterfaceFlags.IS_PORT, false)
                        && wlanInterfaceId == -1) {
                        wlanInterfaceId = m.getResultCode()
                        continue
                    }
                    if (type == 58 && inInterfaceId == -1) {
                        inInterfaceId = m.getResultCode()
                    }
                }
            }
            // A type 58 match wins over the type 1 fallback; when neither is found, -1 is passed
            // and buildNatRule leaves the in-interface unset.
            this.natRule = buildNatRule(outInterfaceId, if (inInterfaceId != -1) inInterfaceId else wlanInterfaceId)
        }

        toolbarTitle.setText(
            if (this.natRule?.getId() == -1)
                ResourceIdTable.newNatRule
            else
                ResourceIdTable.editNatRule
        )

        // Without edit rights the save button is hidden and gets no listener, so saving is only
        // reachable through the back dialog, which needs the same rights.
        val canEdit = router?.serviceManager?.canEdit() ?: false
        if (canEdit) {
            fab.setOnClickListener { onSaveClick(it) }
            fab.show()
        } else {
            fab.hide()
        }

        // The tools button is shown and wired only when the service manager asks for tools.
        val showTools = router?.serviceManager?.showTools ?: false
        if (showTools) {
            toolsButton.visibility = View.VISIBLE
            toolsButton.setOnClickListener { onToolsClick(it) }
        } else {
            toolsButton.visibility = View.GONE
        }

        // Null values from the rule show as empty boxes, which saveRule then rejects for the two
        // port boxes.
        descrText.setText(this.natRule?.getDescr() ?: "")
        dstPortText.setText(this.natRule?.getDstPort() ?: "")
        toAddressText.setText(this.natRule?.getToAddress() ?: "")
        toPortText.setText(this.natRule?.getToPort() ?: "")

        // Any protocol other than TCP selects the UDP button.
        if (this.natRule?.getProtocol() == NatRule.Rule.Protocol.tcp())
            radioTcp.isChecked = true
        else
            radioUdp.isChecked = true

        // The name lists are appended to on each call, with the placeholder first.
        interfaceNames.add("(none)")
        knownInterfaces?.collectNames(null, null, null)?.let { sa ->
            for (i in sa.keyIterator()) {
                val name = sa[i]
                interfaceNames.add(name)
                knownIndexByName[name] = i
            }
        }

        wanInterfaceNames.add("(none)")
        // The WAN name list is filled only when wanInterfaces is set, using the names from
        // collectNames on knownInterfaces.
        if (wanInterfaces != null) {
            knownInterfaces?.collectNames(null, null, null)?.let { sa ->
                for (i in sa.keyIterator()) {
                    val name = sa[i]
                    wanInterfaceNames.add(name)
                    wanIndexByName[name] = i
                }
            }
        }
        return view
    }

    companion object {
        /**
         * Builds an enabled dstnat rule with TCP protocol; each interface is written only when its
         * id is not -1, and its HAS flag records that. Example: buildNatRule(5, -1) sets
         * HAS_INTERFACE true with INTERFACE_ID 5, and HAS_IN_INTERFACE false with no in-interface
         * field.
         */
        fun buildNatRule(outInterfaceId: Int, inInterfaceId: Int): NatRule.Rule {
            val ruleMessage = Message()
            ruleMessage.setStatusCode(-1)
            ruleMessage.setBoolean(ValueKey.DISABLED, false)
            ruleMessage.setField(FirewallRuleKeys.CHAIN, "dstnat")
            ruleMessage.setBoolean(FirewallRuleKeys.HAS_CHAIN, true)
            ruleMessage.setBoolean(FirewallRuleKeys.CHAIN_LOCK, false)
            ruleMessage.setField(FirewallRuleKeys.PROTOCOL, NatRule.Rule.Protocol.tcp())
            ruleMessage.setBoolean(FirewallRuleKeys.HAS_PROTOCOL, true)
            ruleMessage.setBoolean(FirewallRuleKeys.PROTOCOL_LOCK, false)
            ruleMessage.setBoolean(FirewallRuleKeys.HAS_IN_INTERFACE, inInterfaceId != -1)

            if (inInterfaceId != -1) {
                ruleMessage.setBoolean(FirewallRuleKeys.IN_INTERFACE_LOCK, false)
                ruleMessage.setField(FirewallRuleKeys.IN_INTERFACE, inInterfaceId)
            }

            ruleMessage.setBoolean(InterfaceKeys.HAS_INTERFACE, outInterfaceId != -1)
            if (outInterfaceId != -1) {
                ruleMessage.setBoolean(InterfaceKeys.LOCK, false)
                ruleMessage.setField(InterfaceKeys.INTERFACE_ID, outInterfaceId)
            }
            return NatRule.Rule(ruleMessage)
        }
    }
}
