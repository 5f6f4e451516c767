package ui.signal

import app.constants.ValueKey

/**
 * The signal readings request and its fields (block 0xFE0920); a reading the modem has not
 * given is left out. The router stand-in answers with the same constants.
 */
object SignalKeys {
    @JvmField val PATH = intArrayOf(0xFE0920)
    const val CMD_SIGNAL = 0xFE0920

    /** dBm */
    @JvmField val RSRP: ValueKey = ValueKey.KeyId(0xFE0921)
    /** in units of 1/RSRQ_SCALE dB */
    @JvmField val RSRQ: ValueKey = ValueKey.KeyId(0xFE0922)
    @JvmField val RSRQ_SCALE: ValueKey = ValueKey.KeyId(0xFE0923)
    /** dB */
    @JvmField val SINR: ValueKey = ValueKey.KeyId(0xFE0924)
    /** dBm */
    @JvmField val RSSI: ValueKey = ValueKey.KeyId(0xFE0925)
    /** 3G, tenths of a dB */
    @JvmField val ECNO: ValueKey = ValueKey.KeyId(0xFE0926)
    /** 3G, dBm */
    @JvmField val RSCP: ValueKey = ValueKey.KeyId(0xFE0927)
    /** 5G, as the LTE ones */
    @JvmField val NR_RSRP: ValueKey = ValueKey.KeyId(0xFE0928)
    @JvmField val NR_RSRQ: ValueKey = ValueKey.KeyId(0xFE0929)
    @JvmField val NR_SINR: ValueKey = ValueKey.KeyId(0xFE092A)
}
