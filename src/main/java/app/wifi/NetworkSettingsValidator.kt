/*
 * Reads the WAN page and writes the chosen connection type into QuickSetupFragment.settings by
 * matching modeRow's displayed text against the static, DHCP and PPPoE labels. Each branch stores
 * its WAN_MODE value (0, 1 or 2) and removes the keys of the other modes, so settings hold one
 * mode's fields at a time. Only the static branch checks input; its errors are collected, joined
 * one per line into fragment.text2, and make validate return false. Text that matches none of the
 * labels leaves every mode key as it was.
 */
package app.wifi

import constants.QuickSetKeys
import app.constants.FieldKeys
import app.packet.Message
import app.resources.ResourceIdTable
import app.ui.ChoiceRow
import app.ui.SwitchRow
import app.ui.InputRow
import net.AddressParser

class NetworkSettingsValidator(
    private val modeRow: ChoiceRow,
    private val staticLabel: String,
    private val ipField: InputRow,
    private val gatewayField: InputRow,
    private val dns1Field: InputRow,
    private val dns2Field: InputRow,
    private val maskRow: ChoiceRow,
    private val fragment: QuickSetupFragment,
    private val dhcpLabel: String,
    private val pppoeLabel: String,
    private val pppoeUserField: InputRow,
    private val pppoePasswordField: InputRow,
    private val pppoeServiceField: InputRow,
    private val internetSwitch: SwitchRow
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        val errors = mutableListOf<String>()
        // The mode is chosen by comparing the shown label text, not the index, so the labels
        // passed in must match the row's items exactly.
        val selectedMode = modeRow.value.text.toString()

        if (selectedMode == staticLabel) {
            val ipAddr = ipField.value.text.toString()
            val gateway = gatewayField.value.text.toString()
            val dns1 = dns1Field.value.text.toString()
            val dns2 = dns2Field.value.text.toString()
            val mask = maskRow.selected.toString()

            QuickSetupFragment.settings.setField(QuickSetKeys.WAN_MODE, 0)
            // The mask comes from the selected prefix, read back through its string form. It
            // is stored before the address checks, so it stays even if they fail.
            QuickSetupFragment.settings.setField(QuickSetKeys.WAN_NETMASK, AddressParser.parseMask(mask))

            // An invalid address leaves any earlier WAN_ADDRESS in place, since nothing removes it
            // in this branch.
            if (AddressParser.isValidIp(ipAddr)) {
                QuickSetupFragment.settings.setField(QuickSetKeys.WAN_ADDRESS, AddressParser.parseIp(ipAddr))
            } else {
                errors.add(fragment.getString(ResourceIdTable.invalid_ip))
            }

            // A gateway that parses to 0 is rejected, as is unreadable text.
            if (AddressParser.isValidIp(gateway)) {
                val gatewayInt = AddressParser.parseIp(gateway)
                if (gatewayInt == 0) {
                    errors.add(fragment.getString(ResourceIdTable.invalid_gateway))
                } else {
                    QuickSetupFragment.settings.setField(QuickSetKeys.WAN_GATEWAY, gatewayInt)
                }
            } else {
                errors.add(fragment.getString(ResourceIdTable.invalid_gateway))
            }

            // Each DNS entry is wrapped in its own Message under FieldKeys.ADDRESS. Empty fields
            // are skipped silently, and only non-empty text that fails to parse is an error.
            val dnsList = mutableListOf<Message>()
            if (AddressParser.isValidIp(dns1)) {
                val d = Message()
                d.setField(FieldKeys.ADDRESS, AddressParser.parseIp(dns1))
                dnsList.add(d)
            } else if (dns1.isNotEmpty()) {
                errors.add(fragment.getString(ResourceIdTable.invalid_dns))
            }

            if (AddressParser.isValidIp(dns2)) {
                val d = Message()
                d.setField(FieldKeys.ADDRESS, AddressParser.parseIp(dns2))
                dnsList.add(d)
            } else if (dns2.isNotEmpty()) {
                errors.add(fragment.getString(ResourceIdTable.invalid_dns))
            }

            // The list is stored even when it is empty or other checks failed; for example, a
            // valid dns1 and a blank dns2 give a one-entry array.
            QuickSetupFragment.settings.setField(QuickSetKeys.WAN_DNS, dnsList.toTypedArray())
            
            // The PPPoE keys are removed so that settings carry no PPPoE fields in static mode.
            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_USER)
            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_PASSWORD)
            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_SERVICE)
            
        } else if (selectedMode == dhcpLabel) {
            // DHCP needs no input, so every static and PPPoE key is dropped.
            QuickSetupFragment.settings.setField(QuickSetKeys.WAN_MODE, 1)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_ADDRESS)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_NETMASK)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_GATEWAY)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_DNS)

            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_USER)
            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_PASSWORD)
            QuickSetupFragment.settings.removeField(QuickSetKeys.PPPOE_SERVICE)
        } else if (selectedMode == pppoeLabel) {
            // PPPoE drops the static keys and saves its own three fields.
            QuickSetupFragment.settings.setField(QuickSetKeys.WAN_MODE, 2)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_ADDRESS)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_NETMASK)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_GATEWAY)
            QuickSetupFragment.settings.removeField(QuickSetKeys.WAN_DNS)

            // PPPoE values are stored as typed, with no checks, and empty strings are kept.
            QuickSetupFragment.settings.setField(QuickSetKeys.PPPOE_USER, pppoeUserField.value.text.toString())
            QuickSetupFragment.settings.setField(QuickSetKeys.PPPOE_PASSWORD, pppoePasswordField.value.text.toString())
            QuickSetupFragment.settings.setField(QuickSetKeys.PPPOE_SERVICE, pppoeServiceField.value.text.toString())
        }

        // The internet switch is saved in every mode, before the error check.
        QuickSetupFragment.settings.setBoolean(QuickSetKeys.OPTION_ENABLED, internetSwitch.sw.isChecked)
        if (errors.isNotEmpty()) {
            fragment.text2.text = AddressParser.join(errors, "\n")
            return false
        }
        return true
    }
}
