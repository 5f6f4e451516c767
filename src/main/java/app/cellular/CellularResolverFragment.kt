package app.cellular

import app.logging.AppLog
import app.base.ActivityProvider
import dialog.HostNameDialog
import dns.DnsAnswer
import dns.DnsMessage
import app.constants.ApiParams
import app.constants.Nova
import app.packet.Message
import app.resources.ResourceIdTable
import config.ConfigBuilder
import databinding.CellularResolverBinding
import databinding.ConfirmDialogBinding
import databinding.PromptDialogBinding
import com.garlevan.android.tikapp.activities.MainActivity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.LinkedHashSet

class CellularResolverFragment: ActivityProvider() {
    private var connectivityManager: ConnectivityManager? = null
    private lateinit var binding: CellularResolverBinding
    private var cellNetwork: Network? = null
    private var statusPollTask: TimerTask? = null
    private var dnsLookupTask: TimerTask? = null
    private var prompt: PendingPrompt? = null
    private var promptDialog: AlertDialog? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var autoConnect = false
    private val statusTimer = Timer()
    private val dnsTimer = Timer()

    private val jobPath = intArrayOf(20, 61)
    private val connections = HashMap<Int, CellularSocketReader>()

    private val errors = LinkedHashSet<String>()

    private fun resetState() {
        errors.clear()
        promptDialog?.dismiss()
        prompt = null
        promptDialog = null
        activity?.runOnUiThread { setStatusText("", true) }
    }

    /**
     *  Confirm close if there are active connections
     *  If no args, check for active connections
     *  @param force force close if true
     */
    private fun confirmClose(force: Boolean = false) {
        // Counts as active only if some reader has not finished; an empty map or all-finished
        // readers close without asking.
        val active = !connections.isEmpty() && connections.entries.count { e -> !e.value.isFinished() } > 0
        if (active && !force) {
            AlertDialog.Builder(context)
                .setTitle(ResourceIdTable.activeConnectionsTitle)
                .setMessage(ResourceIdTable.activeConnectionsMessage)
                .setNegativeButton(ResourceIdTable.cancel, null)
                .setPositiveButton(ResourceIdTable.closeAnyway)
                { _, _ -> confirmClose(true) }
                .show()
        } else {
            // Readers and polls are cancelled before the back stack is popped, so none keeps
            // running after this screen closes.
            statusPollTask?.cancel()
            dnsLookupTask?.cancel()
            cancelAllConnections()
            parentFragmentManager.popBackStack()
        }
    }

    private fun cancelAllConnections() {
        connections.entries.forEach { entry -> entry.value.cancel() }
    }

    fun startDnsQuery(retry: Boolean = true) {
        val host = binding.hostInput.editText?.text.toString()
        // The command differs between the first attempt and the fallback; the fallback passes
        // retry=false, so at most one retry is made.
        val command = if (retry) 1026 else 1018
        val startResolverMsg = Message(true, command, jobPath)
        startResolverMsg.setIfNotNull(ApiParams.Cellular.HOST, host)
        startResolverMsg.setIfNotNull(ApiParams.Cellular.AUTO_CONNECT, binding.autoConnectSwitch.isChecked)
        startResolverMsg.setIfNotNull(ApiParams.Cellular.LEGACY, binding.legacySwitch.isChecked)
        // Controls are disabled at once, before the reply; reportError or a finished status
        // enables them again.
        setControlsEnabled(false)
        ConfigBuilder.connection.execute(startResolverMsg) { result: Message ->
            if (result.isError()) {
                // Only this error code on the first attempt triggers the retry; any other error,
                // or the same one on the retry, is reported.
                if (result.errorCode == 16646153 && retry) {
                    startDnsQuery(false)
                } else {
                    reportError(result.error)
                }
            } else {
                // Polling and lookup start only after the resolver accepted the request; each
                // restart cancels its earlier task first.
                restartStatusPolling()
                restartDnsLookup()
            }
        }
    }

    private fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) {
            val myActivity = activity
            val myContext = myActivity?.applicationContext
            val manager = myContext?.getSystemService(Context.CONNECTIVITY_SERVICE)
            // Cached after the first lookup so later calls reuse the same manager.
            connectivityManager = manager as ConnectivityManager
        }
        return connectivityManager
    }

    private fun findCellularNetwork(manager: ConnectivityManager): Network? {
        // Returns the first network with cellular transport in the order given, or null if none
        // has it or its capabilities are null.
        val list = manager.allNetworks
        for (network in list) {
            val caps = manager.getNetworkCapabilities(network)
            if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true)
                return network
        }
        return null
    }

    private fun scheduleDnsLookup() {
        val dnsLookup = object : TimerTask() {
            override fun run() {
                val msg = Message(true, 1023, jobPath)
                ConfigBuilder.connection.execute(msg) { result: Message ->
                    if (result.isError()) {
                        reportError(result.error)
                        return@execute
                    }
                    // result would be a list of INDEX and Hosts
                    val indices = result.getIntArrayOr(ApiParams.Cellular.INDICES, IntArray(0))
                    // Indices and hosts are paired by position; each index becomes the key of its
                    // reader in connections.
                    val hosts = result.getStringArray(ApiParams.Cellular.DNS_NAMES, emptyArray())
                    for (i in indices.indices) {
                        val host = hosts[i]
                        val index = indices[i]
                        resolveHost(host, index)
                    }
                }
            }
        }
        dnsLookupTask = dnsLookup
        // Runs at once, then every 250 ms after each run ends, until cancelled.
        dnsTimer.schedule(dnsLookup, 0L, 250L)
    }

    /**
     *  Polls status from resolver
     */
    private fun scheduleStatusPolling() {
        val statusPoll = object : TimerTask() {
            override fun run() {
                val statusMsg = Message(true, 1019, jobPath)
                // A chosen answer rides along on the next status poll as a prompt reply, once; with
                // nothing chosen no reply is attached.
                val selectedText = prompt?.selectedRecord()
                if (!selectedText.isNullOrBlank()) {
                    val msg = Message()
                    msg.setField(Nova.PROMPT_REPLY, prompt?.selectedRecord() ?: "")
                    statusMsg.setField(Nova.STD_PROMPT, msg)
                    prompt = null
                }
                ConfigBuilder.connection.execute(statusMsg) statusReceiver@{ result: Message ->
                    var text = result.getStringValueOr(Nova.STATUS, "Unknown status")
                    var stop = false
                    when {
                        result.isError() -> {
                            reportError(result.error)
                            return@statusReceiver
                        }
                        // A finished status ends polling. It counts as failure if FAILED is set or
                        // the text, in any case, holds one of these words, e.g. "Download Failed".
                        result.getBooleanValueOr(Nova.FINISHED, false) -> {
                            stop = true
                            if (result.getBooleanValueOr(ApiParams.Cellular.FAILED, false)
                                || text.lowercase().let {
                                    it.contains("failed") || it.contains("error") || it.contains("didn't") || it.contains("cancelled") || it.contains("couldn't")
                                }
                            ) {
                                // reportError already cancels the tasks and connections and
                                // enables the controls, so the stop block below is skipped.
                                reportError(text)
                                return@statusReceiver
                            } else {
                                showConfirmDialog()
                            }
                        }
                        // Only a new prompt opens a dialog; while one is pending, later polls just
                        // reuse its title. It is cleared when its answer is sent, or by resetState.
                        result.has(Nova.STD_PROMPT) -> {
                            val curPrompt = prompt
                            if (null == curPrompt) {
                                prompt = PendingPrompt(result)
                                text = prompt!!.title()
                                showPrompt(prompt!!)
                            } else {
                                text = curPrompt.title()
                            }
                            // Show prompt
                        }
                    }
                    // Runs on the UI thread; stop hides the progress bar.
                    activity?.runOnUiThread { setStatusText(text, stop) }
                    if (stop) {
                        cancelAllConnections()
                        statusPollTask?.cancel()
                        dnsLookupTask?.cancel()
                        setControlsEnabled(true)
                    }
                }
            }
        }
        statusPollTask = statusPoll
        // Status is polled every 200 ms, starting at once.
        statusTimer.schedule(statusPoll, 0L, 200L)
    }

    private fun resolveHost(host: String, index: Int) {
        cellNetwork?.let { network ->
            val records = queryDnsServers(host, network)
            var address: String? = null
            // prefer an IPv4 address, fall back to the last IPv6 one
            records.firstOrNull() { record ->
                val result = record.second ?: return@firstOrNull false
                when (result.type()) {
                    DnsAnswer.A -> {
                        address = result.value()
                        true
                    }
                    DnsAnswer.AAAA -> {
                        address = result.value()
                        false
                    }
                    else -> false
                }
            }
            // No address from any server ends this host with an error; the return leaves
            // resolveHost.
            val ipAddress = address ?: run {
                reportError("Failed to resolve host $host")
                return
            }
            val socket = try {
                // The socket comes from the network's own factory, so traffic goes over the
                // cellular network, not the default one.
                network.socketFactory.createSocket()
            } catch (e: SocketException) {
                reportError(e.localizedMessage ?: "Failed to create socket")
                return
            }
            // Connects to port 443. A refused or unreachable host ends the job with its error.
            try {
                socket.connect(InetSocketAddress(ipAddress, 443))
            } catch (e: IOException) {
                socket.close()
                reportError(e.localizedMessage ?: "Failed to connect to $host")
                return
            }
            if (socket.isConnected) {
                // Only error messages are forwarded; other reader messages are dropped.
                val callback = { errorText: String, isError: Boolean -> if (isError) reportError(errorText) }
                val reader = CellularSocketReader(index, socket, false, callback)
                // Readers are reached only through this map when closing or cancelling, so each
                // one must be stored here.
                connections[index] = reader
                reader.setTimeout(10L)
                val thread = Thread(reader)
                thread.start()
            }
        } ?: reportError("No valid cell network found")
    }

    /**
     *  Present the prompt dialog and send result
     */
    private fun showPrompt(prompt: PendingPrompt) {
        val promptBinding = PromptDialogBinding.inflate(layoutInflater)
        val title: String = prompt.title()
        val name: String = prompt.name()
        val uid: String = prompt.uid()
        val spn: String = prompt.spn()
        val about: String = prompt.about()
        activity?.runOnUiThread {
            promptDialog?.dismiss()
            // Any earlier prompt dialog is dismissed so only one shows. It cannot be cancelled, so
            // the user must answer yes or no.
            promptDialog = AlertDialog.Builder(context)
                .setView(promptBinding.root)
                .setCancelable(false)
                .create()
            promptBinding.titleText.text = title
            promptBinding.nameText.text = name
            promptBinding.uidText.text = getString(ResourceIdTable.uidFormat,uid)
            promptBinding.spnText.text = getString(ResourceIdTable.spnFormat, spn)
            promptBinding.uidText.visibility = if (uid.isBlank()) View.GONE else View.VISIBLE
            promptBinding.spnText.visibility = if (spn.isBlank()) View.GONE else View.VISIBLE
            promptBinding.aboutText.text = about
            promptBinding.aboutText.visibility = if (about.isBlank()) View.GONE else View.VISIBLE
            promptBinding.yesButton.setOnClickListener {
                prompt.reply("y")
                promptDialog?.dismiss()
            }
            promptBinding.noButton.setOnClickListener {
                prompt.reply("n")
                promptDialog?.dismiss()
            }
            promptDialog?.show()
        }
    }

    /**
     *  Present a confirmation dialog
     */
    private fun showConfirmDialog() {
        val dialogBinding = ConfirmDialogBinding.inflate(layoutInflater)
        activity?.runOnUiThread {
            val dialog = AlertDialog.Builder(context)
                .setView(dialogBinding.root)
                .setCancelable(false)
                .create()
            dialogBinding.okButton.setOnClickListener {
                // Forced close: connections are cancelled and the screen left without asking
                // again.
                confirmClose(true)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     *  Ask each DNS server of the network for the address of a domain, following CNAME answers.
     */
    @Throws(IOException::class)
    fun queryDnsServers(domain: String, network: Network, level: Int = 0): List<Pair<String, DnsAnswer?>> {
        val connectivityManager = getConnectivityManager()
        if (null == connectivityManager) {
            reportError("Failed to get Connectivity Manager")
            return emptyList()
        }
        val linkProperties = connectivityManager.getLinkProperties(network)
        val records = mutableListOf<Pair<String, DnsAnswer?>>()
        linkProperties?.dnsServers?.forEach { server ->
            server.hostAddress?.let { hostAddress ->
                val dnsIpAddress = InetAddress.getByName(hostAddress)
                val socket = DatagramSocket()
                network.bindSocket(socket)

                // The 12-byte header comes first. Flags 0x0100 set recursion desired; one question
                // and no other records follow.
                val queryPacket = ByteBuffer.allocate(512) //  DNS query packet with a fixed ID
                queryPacket.putShort(4660.toShort())
                queryPacket.putShort(0x0100.toShort()) // Flags
                queryPacket.putShort(1.toShort()) // QDCOUNT
                queryPacket.putShort(0.toShort()) // ANCOUNT
                queryPacket.putShort(0.toShort()) // NSCOUNT
                queryPacket.putShort(0.toShort()) // ARCOUNT

                // Add the domain name to the packet
                for (label in domain.split(".")) {
                    queryPacket.put(label.length.toByte())
                    queryPacket.put(label.toByteArray())
                }
                queryPacket.put(0.toByte()) // End of domain name
                queryPacket.putShort(1.toShort()) // QTYPE (A)
                queryPacket.putShort(1.toShort()) // QCLASS (IN)

                // Send the request packet
                val requestDatagramPacket = DatagramPacket(queryPacket.array(), queryPacket.position(), dnsIpAddress, 53)

                try {
                    socket.send(requestDatagramPacket)
                    // Receive the response packet
                    val buffer = ByteArray(512)
                    val responsePacket = DatagramPacket(buffer, 512)
                    // Each server gets up to 2 s. A timeout throws into the catch below, so that
                    // server adds no record.
                    socket.soTimeout = 2000
                    socket.receive(responsePacket)
                    // Parse the response packet
                    val dnsResponse = DnsMessage.PARSER.parse(buffer)
                    // Only the first answer of the response is kept.
                    val result = dnsResponse.firstAnswer()
                    records.add(Pair(server.toString(), result))
                    if (result != null) {
                        // follow a CNAME answer, at most 3 levels deep
                        if (result.type() == DnsAnswer.CNAME && level < 3) {
                            val recList = queryDnsServers(result.value(), network, level + 1)
                            records.addAll(recList)
                        }
                    }
                } catch (e: Exception) {
                    // Sending failed, the socket timed out, or the response could not be received or parsed
                } finally {
                    socket.close()
                }
            } ?: records.add(Pair(server.toString(), null))
        }
        return records
    }

    fun setAutoConnect(value: Boolean) {
        autoConnect = value
    }
    /**
     *  @param text the text to put into the status field, blank hides the status field
     *  @param alreadyFinished is it already finished, so hide the progress bar
     *  @param isError is it an error? If so, then show the text in the error text view
     *
     */
    fun setStatusText(text: String, alreadyFinished: Boolean, isError: Boolean = false) {
        // Updates are dropped unless they are final or a lookup task exists. Once reportError
        // clears the task, only final texts show.
        if (!(alreadyFinished || dnsLookupTask != null)) return
        if (text.isBlank()) {
            binding.statusContainer.visibility = View.GONE
        } else {
            binding.statusContainer.visibility = View.VISIBLE
            binding.progressBar.visibility = if (alreadyFinished) View.GONE else View.VISIBLE
            binding.statusText.visibility = if (isError) View.GONE else View.VISIBLE
            binding.errorText.visibility = if (isError) View.VISIBLE else View.GONE
            if (isError) binding.errorText.text = text
            else binding.statusText.text = text
        }
    }

    /**
     *  Start status polling again
     */
    private fun restartStatusPolling() {
        // Cancelling before rescheduling keeps a single status poller on the timer.
        statusPollTask?.cancel()
        scheduleStatusPolling()
    }
    /**
     *  Start polling for hosts to resolve again
     */
    private fun restartDnsLookup() {
        // Cancelling before rescheduling keeps a single lookup task on the timer.
        dnsLookupTask?.cancel()
        scheduleDnsLookup()
    }

    fun setControlsEnabled(enabled: Boolean) {
        activity?.runOnUiThread {
            binding.hostInput.isEnabled = enabled
            binding.editButton.isEnabled = enabled
            binding.legacySwitch.isEnabled = enabled
            binding.connectButton.visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    // Function to handle errors
    private fun reportError(text: String) {
        // Both tasks are nulled as well as cancelled, so setStatusText ignores later non-final
        // updates.
        statusPollTask?.cancel()
        dnsLookupTask?.cancel()
        statusPollTask = null
        dnsLookupTask = null
        promptDialog?.dismiss()
        promptDialog = null
        cancelAllConnections()
        setControlsEnabled(true)
        // Errors pile up in order with duplicates dropped; blank text adds nothing but shows the
        // current list again. Only resetState clears them.
        if (text.isNotBlank()) errors.add(text)
        if (errors.isNotEmpty()) {
            val errorText = errors.joinToString("\n")
            activity?.runOnUiThread {
                setStatusText(errorText, true, true)
            }
        }
    }

    override fun onBackPressed() {
        confirmClose()
    }

    override fun onDestroy() {
        networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = CellularResolverBinding.inflate(layoutInflater)
        if (MainActivity.isLoggingEnabled()) {
            AppLog.record(
                "last_UI_fragment",
                "ESIMp"
            )
        }
        setStatusText("", alreadyFinished = true)
        binding.autoConnectSwitch.isChecked = autoConnect
        binding.toggleButton.setOnClickListener { binding.autoConnectSwitch.performClick() }
        binding.retryButton.setOnClickListener {
            confirmClose()
        }
        binding.editButton.setOnClickListener { view ->
            val hostNameDialog = HostNameDialog(view.context) { text: String ->
                activity?.runOnUiThread { binding.hostInput.editText?.setText(text)}
                true
            }
            hostNameDialog.show()
        }
        binding.connectButton.setOnClickListener {
            // Clears old errors and any pending prompt before the new attempt.
            resetState()
            val connectivityManager = getConnectivityManager()
            connectivityManager?.let { connectivity ->
                val builder = NetworkRequest.Builder()
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                val request = builder.build()
                // Set when the timer fires; from then on onAvailable is ignored, so the query is
                // started by one path only.
                var stop = false
                val stopRequest = Timer()
                val fallbackTask = object : TimerTask() {
                    override fun run() {
                        stop = true
                        stopRequest.cancel()
                        cellNetwork = findCellularNetwork(connectivity)
                        cellNetwork?.let {
                            startDnsQuery()
                        } ?: run {
                            reportError("Failed to get TRANSPORT_CELLULAR network")
                        }
                    }
                }
                // If no network arrives within 500 ms, any cellular network already present is
                // used instead.
                stopRequest.schedule(fallbackTask, 500)// wait for up to a half second
                // The request of an earlier tap is withdrawn; the last one is kept until the screen goes.
                networkCallback?.let { connectivity.unregisterNetworkCallback(it) }
                connectivity.requestNetwork(
                    request,
                    object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            super.onAvailable(network)
                            if (stop) return
                            // Cancels the timer fallback so it does not start a second query.
                            stopRequest.cancel()
                            cellNetwork = network
                            startDnsQuery()
                        }

                        override fun onUnavailable() {
                            // With no network, a later lookup reports that no cell network was
                            // found.
                            cellNetwork = null
                            reportError("Network TRANSPORT_CELLULAR unavailable")
                        }
                    }.also { networkCallback = it })
            } ?: run {
                reportError("Failed to get Connectivity Manager")
            }
        }
        return binding.root
    }
}
