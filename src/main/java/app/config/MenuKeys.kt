package app.config

import app.constants.ValueKey

/**
 * Keys and commands of the session's own requests (block 0xFE0A00): the menu config and file
 * reads. The router stand-in answers them with the same constants.
 */
object MenuKeys {
    /** Path the session's requests are addressed to. */
    @JvmField val SESSION_PATH = intArrayOf(0xFE0A00)
    @JvmField val FILE_PATH = intArrayOf(0xFE0A01)

    const val CMD_MENU_CONFIG = 0xFE0A10
    const val CMD_FILE_READ = 0xFE0A11

    /** The menu config's JSON text. */
    @JvmField val MENU_JSON: ValueKey = ValueKey.KeyLowerS(0xFE0A00)
    @JvmField val FILE_NAME: ValueKey = ValueKey.KeyLowerS(0xFE0A01)
    @JvmField val FILE_DATA: ValueKey = ValueKey.ByteKey(0xFE0A02)
}
