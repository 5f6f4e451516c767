package app.model

/**
 * A saved router of the device database: the address as typed (host, or host:port), the user,
 * password and note as bytes, its group (0 = none) and `order`, the id of the device that follows
 * it in its group (0 = last).
 */
class ManagedDevice(
    var id: Long = 0,
    var address: String = "",
    var userBytes: ByteArray = ByteArray(0),
    var passwordBytes: ByteArray = ByteArray(0),
    var noteBytes: ByteArray = ByteArray(0),
    var groupId: Long = 0,
    var order: Long = 0,
    var agent: String? = null
) {
    /** Filled from the device's group when the list is built. */
    var groupName: String = ""

    /** The list shows a device by its address. */
    val name: String? get() = address
    val identityKey: String get() = String(userBytes, Charsets.UTF_8)
    val noteKey: String get() = String(noteBytes, Charsets.UTF_8)
    /** Sort option "Group". */
    val groupKey: String get() = groupName
    val hasAgent: Boolean get() = !agent.isNullOrEmpty()

    /** The host part of the address, without brackets or port. */
    val host: String get() = splitAddress(address).first
    val port: Int get() = splitAddress(address).second

    /** The text the search filter matches against. */
    override fun toString(): String = "$address $identityKey $noteKey $groupName"

    companion object {
        const val DEFAULT_PORT = 8291

        /** "host", "host:port", "[v6]:port" or a bare IPv6 address into host and port. */
        fun splitAddress(text: String): Pair<String, Int> {
            val t = text.trim()
            if (t.startsWith("[")) {
                val end = t.indexOf(']')
                if (end > 0) return Pair(t.substring(1, end), t.substring(end + 1).removePrefix(":").toIntOrNull() ?: DEFAULT_PORT)
            }
            val colon = t.lastIndexOf(':')
            if (colon > 0 && t.indexOf(':') == colon) {
                val port = t.substring(colon + 1).toIntOrNull()
                if (port != null) return Pair(t.substring(0, colon), port)
            }
            return Pair(t, DEFAULT_PORT)
        }

        /**
         * Orders devices along their `order` links: each chain starts at a device no other device
         * of the list points to; links to ids outside the list end a chain, and devices the chains
         * miss follow in list order.
         */
        fun sortForDisplay(devices: MutableList<ManagedDevice>): Iterable<ManagedDevice> {
            val byId = devices.associateBy { it.id }
            val pointedTo = devices.filter { it.order != it.id }.map { it.order }.toSet()
            val result = LinkedHashSet<ManagedDevice>()
            for (head in devices.filter { it.id !in pointedTo } + devices) {
                var d: ManagedDevice? = head
                while (d != null && result.add(d)) d = byId[d.order]
            }
            return result
        }
    }
}
