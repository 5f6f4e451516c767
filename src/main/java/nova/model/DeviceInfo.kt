/*
 * Holds one device's id, name, description, enabled flag, user id and six-byte MAC. These are set
 * one at a time through the setters, or all at once by load, which the Message constructor calls.
 * macString formats the current MAC bytes as hex through AddressParser each time it is read.
 */
package nova.model

import app.constants.Nova
import app.constants.NovaKc
import app.packet.Message
import net.AddressParser

class DeviceInfo {
    private var enabled = false
    private var id = -1
    private var name = ""
    private var description = ""
    private var mac = byteArrayOf(0, 0, 0, 0, 0, 0)
    private var entries = ArrayList<Any>()
    private var extras = ArrayList<Any>()
    private var userId = -1

    constructor() {}

    constructor(m: Message) {
        load(m)
    }

    val macString: String
        get() = AddressParser.macBytesToHex(mac)

    fun setMac(mac: ByteArray) {
        this.mac = mac
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    fun getMac(): ByteArray = mac

    fun getName(): String = name

    /**
     * Overwrites every loaded field from the message, and the id comes from the message's result
     * code rather than from a named field.
     */
    fun load(m: Message) {
        id = m.resultCode
        name = m.findField(Nova.STD_NAME).toString()
        enabled = m.findField(Nova.STD_ENABLED).bool
        description = m.findField(Nova.STD_DESCR).toString()
        userId = m.findField(NovaKc.USER_ID).int
        mac = m.findField(NovaKc.MAC).raw
    }

    fun getId(): Int = id

    fun getUserId(): Int = userId
}
