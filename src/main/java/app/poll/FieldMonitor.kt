package app.poll

import app.form.CodeMap
import app.form.FormField
import app.packet.Message
import app.packet.MessageKey
import connection.Connection

/**
 * Watches one field of a router object: reads the object again every second (ItemPoller with the
 * group's get command) and keeps the field's value as display text.
 */
class FieldMonitor(connection: Connection?, val map: CodeMap, val field: FormField, val stdId: MessageKey) {
    private val poller = ItemPoller(connection)

    @Volatile
    var value: String = ""
        private set

    fun start() {
        poller.setMessageType(map.getCmd)
        poller.setFieldIds(map.path)
        poller.setQueryId(stdId)
        poller.setListener(object : ItemPoller.ItemListener {
            override fun onUpdate(message: Message) {
                if (!message.isValid()) value = field.formatValue(message)
            }
            override fun onData(messageIncremental: Message) {}
            override fun onClose() {}
        })
        poller.buildQuery()
        poller.start()
    }

    fun stop() = poller.stop()
}
