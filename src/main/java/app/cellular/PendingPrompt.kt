package app.cellular

import app.constants.ApiParams
import app.constants.Nova
import app.packet.Message

/**
 * A yes/no question the router's job asks (the Nova.STD_PROMPT of a status reply), with the
 * answer chosen for it, which goes back with the next status poll.
 */
class PendingPrompt(status: Message) {
    private val prompt: Message = status.getMessageOr(Nova.STD_PROMPT, Message())
    @Volatile
    private var selected: String? = null

    fun title(): String = prompt.getStringValueOr(ApiParams.Cellular.PROMPT_TITLE, "")

    fun name(): String = prompt.getStringValueOr(ApiParams.Cellular.PROMPT_NAME, "")

    fun uid(): String = prompt.getStringValueOr(ApiParams.Cellular.PROMPT_UID, "")

    fun spn(): String = prompt.getStringValueOr(ApiParams.Cellular.PROMPT_SPN, "")

    fun about(): String = prompt.getStringValueOr(ApiParams.Cellular.PROMPT_ABOUT, "")

    /** The chosen answer ("y" or "n"), null until one is chosen. */
    fun selectedRecord(): String? = selected

    fun reply(answer: String) {
        selected = answer
    }
}
