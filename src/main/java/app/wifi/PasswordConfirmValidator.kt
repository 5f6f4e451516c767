/*
 * Accepts the page only when both password fields match exactly, case included. A mismatch shows
 * an error in fragment.text2 and stores nothing, while a match clears the message and saves both
 * values.
 */
package app.wifi

import constants.QuickSetKeys
import app.ui.InputRow
import app.resources.ResourceIdTable

class PasswordConfirmValidator(
    private val passwordField: InputRow,
    private val confirmField: InputRow,
    private val fragment: QuickSetupFragment
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        val pass1 = passwordField.value.text.toString()
        val pass2 = confirmField.value.text.toString()

        // Empty equals empty, so two blank fields pass.
        if (pass1 != pass2) {
            fragment.text2.text = fragment.getString(ResourceIdTable.passwords_mismatch)
            return false
        }

        // Clear error message
        fragment.text2.text = ""

        QuickSetupFragment.settings.setField(QuickSetKeys.NEW_PASSWORD, pass1)
        QuickSetupFragment.settings.setField(QuickSetKeys.CONFIRM_PASSWORD, pass2)
        return true
    }
}
