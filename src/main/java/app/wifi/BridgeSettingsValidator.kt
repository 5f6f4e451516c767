/*
 * Copies the bridge page's SSID, password and switch state into QuickSetupFragment.settings
 * without checking them; validate always returns true, so this page never reports a failure.
 */
package app.wifi

import constants.QuickSetKeys
import app.ui.SwitchRow
import app.ui.InputRow

class BridgeSettingsValidator(
    private val ssidField: InputRow,
    private val passwordField: InputRow,
    private val enabledSwitch: SwitchRow
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        QuickSetupFragment.settings.setField(QuickSetKeys.AP_SSID, ssidField.value.text.toString())
        QuickSetupFragment.settings.setField(QuickSetKeys.AP_PASSWORD, passwordField.value.text.toString())
        QuickSetupFragment.settings.setBoolean(QuickSetKeys.OPTION_ENABLED, enabledSwitch.sw.isChecked)
        return true
    }
}
