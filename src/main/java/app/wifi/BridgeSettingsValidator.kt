package app.wifi

import constants.ByteQueue
import app.ui.NodeContext
import app.ui.OptionMap

class BridgeSettingsValidator(
    private val ssidField: OptionMap,
    private val passwordField: OptionMap,
    private val enabledSwitch: NodeContext
) : QuickSetupFragment.PageValidator {

    /**
     * No checks are made. The raw text, empty included, is stored, and the page always passes.
     */
    override fun validate(): Boolean {
        QuickSetupFragment.settings.setField(ByteQueue.AP_SSID, ssidField.value.text.toString())
        QuickSetupFragment.settings.setField(ByteQueue.AP_PASSWORD, passwordField.value.text.toString())
        QuickSetupFragment.settings.setBoolean(ByteQueue.OPTION_ENABLED, enabledSwitch.sw.isChecked)
        return true
    }
}
