package adapter

import app.constants.ValueKey

/**
 * Requests and fields of the dashboard's polls (block 0xFE0900): the router's resources, its
 * interfaces' traffic counters and its addresses. The router stand-in answers them with the same
 * constants.
 */
object DashboardKeys {
    @JvmField val PATH = intArrayOf(0xFE0900)
    const val CMD_SYSTEM = 0xFE0910
    const val CMD_TRAFFIC = 0xFE0911
    const val CMD_ADDRESSES = 0xFE0912

    /** CPU load, percent */
    @JvmField val CPU_LOAD: ValueKey = ValueKey.KeyId(0xFE0901)
    @JvmField val FREE_MEMORY: ValueKey = ValueKey.KeyLowerQ(0xFE0902)
    @JvmField val TOTAL_MEMORY: ValueKey = ValueKey.KeyLowerQ(0xFE0903)
    /** seconds since the router started */
    @JvmField val UPTIME: ValueKey = ValueKey.KeyId(0xFE0904)
    @JvmField val VERSION: ValueKey = ValueKey.KeyLowerS(0xFE0905)
    /** one interface's traffic (children of the traffic reply): its id, name and byte counters */
    @JvmField val INTERFACE_ID: ValueKey = ValueKey.KeyId(0xFE0906)
    @JvmField val RX_BYTES: ValueKey = ValueKey.KeyLowerQ(0xFE0907)
    @JvmField val TX_BYTES: ValueKey = ValueKey.KeyLowerQ(0xFE0908)
    /** the router's addresses as text, each with its interface */
    @JvmField val ADDRESSES: ValueKey = ValueKey.KeyUpperS(0xFE0909)
}
