/*
 * Checks the Wi-Fi password page and saves the SSID, the optional secondary SSID and the password
 * into QuickSetupFragment.settings. An empty password is allowed and turns PASSWORD_ENABLED off. A
 * non-empty password shorter than 8 characters fails with a message in fragment.text2 before
 * anything is stored.
 */
package app.wifi

import constants.QuickSetKeys
import app.ui.InputRow
import app.resources.ResourceIdTable

class PasswordValidator(
    private val ssidField: InputRow,
    private val secondaryField: InputRow,
    private val passwordField: InputRow,
    private val fragment: QuickSetupFragment,
    private val dualBandEnabled: BooleanArray
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        val ssid = ssidField.value.text.toString()
        val secondary = secondaryField.value.text.toString()
        val password = passwordField.value.text.toString()

        val isEmpty = password.isEmpty()
        
        // Check password length (minimum 8 characters)
        if (!isEmpty && password.length < 8) {
            fragment.text2.text = fragment.getString(ResourceIdTable.password_too_short)
            return false
        }

        // Clear error message
        fragment.text2.text = ""

        QuickSetupFragment.settings.setField(QuickSetKeys.SSID, ssid)
        
        // On the dual band page, SECONDARY_SSID takes the second field only when
        // dualBandEnabled[0] is set; otherwise it repeats the main SSID.
        if (QuickSetupFragment.isDualBandPage(fragment)) {
            if (dualBandEnabled[0]) {
                QuickSetupFragment.settings.setField(QuickSetKeys.SECONDARY_SSID, secondary)
            } else {
                QuickSetupFragment.settings.setField(QuickSetKeys.SECONDARY_SSID, ssid)
            }
        }
        
        QuickSetupFragment.settings.setBoolean(QuickSetKeys.PASSWORD_ENABLED, !isEmpty)
        if (!isEmpty) {
            QuickSetupFragment.settings.setField(QuickSetKeys.PASSWORD, password)
        } else {
            QuickSetupFragment.settings.removeField(QuickSetKeys.PASSWORD)
        }

        return true
    }
}
