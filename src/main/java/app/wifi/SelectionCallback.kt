package app.wifi

import android.app.Dialog
import constants.ByteQueue
import ui.ConfigGroup
import ui.Icon

class SelectionCallback(
    private val icon: Icon,
    private val fragment: QuickSetupFragment
) : ConfigGroup.SelectionListener {

    override fun onSelected(selectedIndex: Int, selectedItem: String, popup: Dialog) {
        icon.value.text = selectedItem
        icon.selected = selectedIndex
        icon.subtitle.text = ""
        // The index is stored, not the label text, so the order of the options fixes the meaning.
        QuickSetupFragment.settings.setField(ByteQueue.SELECTION, selectedIndex)
        // Any pick from this list switches the fragment into advanced mode.
        QuickSetupFragment.setAdvancedMode(fragment, true)
        popup.dismiss()
    }
}
