/*
 * Checks the LAN page and writes its values into the shared QuickSetupFragment.settings. Choice 0
 * on modeRow stores a fixed address, netmask, DHCP pool and DNS flag without reading any field,
 * and enables the router unless isBridgeModePage reports true for the fragment. Any other choice
 * checks each field and collects the errors. If any error is found, the messages go to
 * fragment.text2 and validate returns false, but valid values are still written even when other
 * fields fail.
 */
package app.wifi

import constants.QuickSetKeys
import app.ui.ChoiceRow
import app.ui.SwitchRow
import app.ui.InputRow
import net.AddressParser
import app.resources.ResourceIdTable

class LanSettingsValidator(
    private val modeRow: ChoiceRow,
    private val fragment: QuickSetupFragment,
    private val ipField: InputRow,
    private val poolStartField: InputRow,
    private val poolEndField: InputRow,
    private val dhcpSwitch: SwitchRow,
    private val netmaskRow: ChoiceRow,
    private val dnsSwitch: SwitchRow,
    private val routerSwitch: SwitchRow
) : QuickSetupFragment.PageValidator {

    override fun validate(): Boolean {
        if (modeRow.selected == 0) {
            // First mode: fixed default address and netmask
            QuickSetupFragment.settings.setField(QuickSetKeys.ROUTER_ADDRESS, AddressParser.parseIp("192.168.88.1"))
            QuickSetupFragment.settings.setField(QuickSetKeys.NETMASK, AddressParser.prefixToNetmask(24))
            QuickSetupFragment.settings.setBoolean(QuickSetKeys.DHCP_ENABLED, true)
            
            // Default DHCP range
            QuickSetupFragment.settings.setField(QuickSetKeys.POOL_START, AddressParser.parseIp("192.168.88.10"))
            QuickSetupFragment.settings.setField(QuickSetKeys.POOL_END, AddressParser.parseIp("192.168.88.254"))

            QuickSetupFragment.settings.setBoolean(QuickSetKeys.DNS_ENABLED, true)
            // The router flag here depends on which page the fragment shows, not on routerSwitch.
            QuickSetupFragment.settings.setBoolean(QuickSetKeys.ROUTER_ENABLED, !QuickSetupFragment.isBridgeModePage(this.fragment))
            return true
        }

        // Errors are gathered rather than returned early, so one pass reports every bad field.
        val errorList = mutableListOf<String>()
        val ipAddr = ipField.value.text.toString()
        val stAddr = poolStartField.value.text.toString()
        val endAddr = poolEndField.value.text.toString()

        // Validate IP address
        if (AddressParser.isValidIp(ipAddr)) {
            QuickSetupFragment.settings.setField(QuickSetKeys.ROUTER_ADDRESS, AddressParser.parseIp(ipAddr))
        } else {
            errorList.add(fragment.getString(ResourceIdTable.invalid_ip))
        }

        // IP Pool
        if (dhcpSwitch.sw.isChecked) {
            QuickSetupFragment.settings.setBoolean(QuickSetKeys.DHCP_ENABLED, true)
            // Both pool ends must be valid before either is stored; otherwise any pool values
            // already in settings are left untouched.
            if (AddressParser.isValidIp(stAddr) && AddressParser.isValidIp(endAddr)) {
                val sIp = AddressParser.parseIp(stAddr)
                val eIp = AddressParser.parseIp(endAddr)
                QuickSetupFragment.settings.setField(QuickSetKeys.POOL_START, sIp)
                QuickSetupFragment.settings.setField(QuickSetKeys.POOL_END, eIp)
            } else {
                errorList.add(fragment.getString(ResourceIdTable.invalid_pool))
            }
        } else {
            // Turning DHCP off removes the pool, so no range from an earlier pass stays in
            // settings.
            QuickSetupFragment.settings.setBoolean(QuickSetKeys.DHCP_ENABLED, false)
            QuickSetupFragment.settings.removeField(QuickSetKeys.POOL_START)
            QuickSetupFragment.settings.removeField(QuickSetKeys.POOL_END)
        }

        // The netmask row's selected value is the prefix length. This is written even when other
        // fields fail.
        QuickSetupFragment.settings.setField(QuickSetKeys.NETMASK, AddressParser.prefixToNetmask(netmaskRow.selected))
        QuickSetupFragment.settings.setBoolean(QuickSetKeys.DNS_ENABLED, dnsSwitch.sw.isChecked)
        QuickSetupFragment.settings.setBoolean(QuickSetKeys.ROUTER_ENABLED, routerSwitch.sw.isChecked)
        // Messages are joined one per line; for example, a bad address and a bad pool give two
        // lines.
        if (errorList.isNotEmpty()) {
            fragment.text2.text = AddressParser.join(errorList, "\n")
            return false
        }
        return true
    }
}
