package requests

import app.packet.MessageKey

/** A request to open the screen named name for the object with std id stdId. */
class WinboxRequest {
    var name: String = ""
    var stdId: MessageKey = MessageKey.empty()
}
