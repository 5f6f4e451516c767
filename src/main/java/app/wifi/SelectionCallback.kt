package app.wifi

import android.app.Dialog
import constants.QuickSetKeys
import app.ui.ChoiceDialog
import app.ui.ChoiceRow

class SelectionCallback(
    private val row: ChoiceRow,
    private val fragment: QuickSetupFragment
) : ChoiceDialog.SelectionListener {

    override fun onSelected(selectedIndex: Int, selectedItem: String, popup: Dialog) {
        row.value.text = selectedItem
        row.selected = selectedIndex
        row.subtitle.text = ""
        // The item's key (the country's number) is stored, not the label text.
        QuickSetupFragment.settings.setField(QuickSetKeys.SELECTION, selectedIndex)
        // A pick marks the country as chosen, so the SIM's country no longer replaces it.
        QuickSetupFragment.setCountryChosen(fragment, true)
        popup.dismiss()
    }
}
