/*
 * When the switch is on, validate fills the fragment's default settings; it accepts the page
 * either way.
 */
package app.wifi

import app.ui.SwitchRow

class ToggleHandler(
    private val switchRow: SwitchRow,
    private val fragment: QuickSetupFragment
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        if (switchRow.sw.isChecked) {
            QuickSetupFragment.fillDefaultSettings(this.fragment)
        }
        return true
    }
}
