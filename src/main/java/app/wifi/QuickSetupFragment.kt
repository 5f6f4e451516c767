/*
 * A multi-page router quick-setup wizard in which every page is a fresh fragment instance, pushed
 * onto the back stack by the Next handler with the page index, mode and activity reference copied
 * over. All collected values live in the companion's shared msg. submitSettings picks the first
 * mode the router supports, replaces msg, and sends a request whose reply saveSettings merges with
 * fallback defaults. On every onResume, renderPage rebuilds the page's rows from msg and installs
 * a PageValidator, and Next runs that validator before advancing. The summary validator optionally
 * sends a separate password request, then sends msg and adds matching Wi-Fi networks on the phone.
 */
package app.wifi

import app.constants.AuthKeys
import app.constants.FieldKeys
import app.constants.NovaQs
import app.constants.ValueKey
import app.country.CountryCodes
import app.logging.AppLog
import app.packet.Message
import app.resources.R
import app.ui.ChoiceDialog
import app.ui.InfoRow
import app.ui.ChoiceRow
import app.ui.SwitchRow
import app.ui.InputRow
import app.ui.SectionHeading
import adapters.OptionAdapter
import util.ActivityUtils
import com.garlevan.android.tikapp.activities.MainActivity
import com.garlevan.android.tikapp.activities.WinboxActivity
import net.AddressParser
import java.util.ArrayList
import java.util.Locale
import java.util.Scanner
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Quick setup wizard. Every page (0..7) is shown by its own fragment instance;
 * the settings collected on the way are kept in the shared [msg] and sent on the summary page.
 *
 * Flow: Start -> Country -> Internet -> LAN -> Wireless -> Password -> Summary -> Done
 */
class QuickSetupFragment : Fragment() {

    // UI elements
    lateinit var titleText: TextView
    /**
     * text1 holds the page's explanatory text, and text2 is the red error line that validators and
     * mode dialogs write to or clear.
     */
    lateinit var text1: TextView
    lateinit var text2: TextView
    /**
     * Shows the page index followed by a fixed total, and is hidden on the start and done pages.
     */
    lateinit var pageText: TextView
    lateinit var leftButton: Button
    lateinit var rightButton: Button
    lateinit var exitButton: ImageButton
    lateinit var icon: ImageView
    /**
     * The container that renderPage empties and refills with one page's rows each time it runs.
     */
    private lateinit var inputFields: LinearLayout
    /**
     * Hidden on the done page, so Finish is the only navigation button left there.
     */
    lateinit var leftButtonContainer: LinearLayout
    lateinit var rightButtonContainer: LinearLayout

    /**
     * Selects the renderPage branch, from 0 to 7. onNextClicked sets it on the new instance before
     * that instance is committed, and onResetClicked counts it down past zero.
     */
    private var pageIndex = 0
    /**
     * Once true, the SIM-detected country no longer overwrites AP_COUNTRY when page 1 is rendered
     * again. Only setCountryChosen sets it.
     */
    private var countryChosen = false
    /**
     * Holds the initial validator until the first renderPage call, and is replaced by every branch
     * of renderPage. onNextClicked always calls the current one.
     */
    private var validator: PageValidator = NoOpValidator()
    /**
     * The hosting activity, assigned from outside or copied by onNextClicked. It supplies the
     * connection, the fragment manager, the inflater and the context for every row.
     */
    lateinit var wbVc: WinboxActivity
    /**
     * Set only by markInternetSkipped. Page 0 then hides the internet switch and writes the
     * defaults into msg instead.
     */
    private var internetSkipped = false
    /**
     * Chosen by submitSettings and copied to each next page. isDualBandPage and isBridgeMode read
     * it to choose which page variants are drawn.
     */
    private var currentMode = NovaQs.MODE_DUAL

    /**
     * validate returns true to let Next advance and false to keep the current page. The validators
     * defined in this file write their error text to text2 before they return false.
     */
    interface PageValidator {
        fun validate(): Boolean
    }

    // --- Wizard flow ---

    private fun renderPage() {
        // Re-rendering happens on every onResume and after a language change, so the old rows must
        // go before new ones are added.
        inputFields.removeAllViews()
        pageText.text = "$pageIndex ${getString(R.string.qs_page_of)} 6"
        when (pageIndex) {
            0 -> { // Start
                titleText.text = getString(R.string.qs_page_start_title)
                text1.text = getString(R.string.qs_page_start_text)
                leftButton.text = getString(R.string.qs_button_cancel)
                rightButton.text = getString(R.string.qs_button_start)
                exitButton.visibility = View.GONE
                icon.visibility = View.VISIBLE
                pageText.visibility = View.INVISIBLE
                // This switch is created even when it is not shown, because ToggleHandler is
                // always built around it.
                val internetWidget = SwitchRow(wbVc)
                internetWidget.title.visibility = View.GONE
                internetWidget.sw.setText(R.string.qs_page_start_switch)
                val language = ChoiceRow(wbVc)
                language.title.text = getString(R.string.qs_page_start_language)
                // The language name is shown in its own language, because getDisplayLanguage is
                // given the same locale it is called on.
                val current = ActivityUtils.LocaleHelper.currentLocale()
                language.value.text = AddressParser.formatName(current.getDisplayLanguage(current))
                language.subtitle.text = ""
                language.rowBackground.isClickable = true
                language.rowBackground.setOnClickListener { showLocaleDialog(this, it) }
                inputFields.addView(language)
                // If the internet option was skipped, the switch stays off the page and msg gets
                // the fixed defaults here, so the later pages have values to read.
                if (!internetSkipped) {
                    inputFields.addView(internetWidget)
                } else {
                    fillDefaults()
                }
                validator = ToggleHandler(internetWidget, this)
            }
            1 -> { // Country
                titleText.text = getString(R.string.qs_page_country_title)
                text1.text = getString(R.string.qs_page_country_text)
                text2.text = ""
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE

                // Detect SIM country
                var detectedCode = -1
                val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simCode = telephonyManager.simCountryIso
                // Only a two-letter ISO code is looked up. An empty or longer value leaves
                // detectedCode at -1 and skips detection.
                if (simCode != null && simCode.length == 2) {
                    val simCodeInt = CountryCodes.fromIso(simCode)
                    // A linear scan over the country table's keys. detectedCode becomes the
                    // converted SIM code only if that code is a key, and otherwise stays -1.
                    val size = countryNames.size()
                    var i = 0
                    while (i < size) {
                        val key = countryNames.keyAt(i)
                        if (key == simCodeInt) {
                            detectedCode = key
                            break
                        }
                        i++
                    }
                }

                val countrySelector = ChoiceRow(wbVc)
                countrySelector.title.text = getString(R.string.qs_page_country_label)
                // The detected country is written into msg only until the user has picked one, and
                // the subtitle then marks the value as detected. After a manual pick the subtitle
                // is blank.
                if (!countryChosen && detectedCode != -1) {
                    msg.setField(NovaQs.AP_COUNTRY, detectedCode)
                    countrySelector.subtitle.setText(R.string.qs_page_country_detected)
                } else {
                    countrySelector.subtitle.text = ""
                }

                // A code that is missing from the table, such as the -1 default, falls back to the
                // "<unknown>" label.
                val selCountry = countryNames.get(msg.findField(NovaQs.AP_COUNTRY).int, "<unknown>")
                // Capitalises only the first character, so an entry "france" is shown as "France".
                val formatted = selCountry.substring(0, 1).uppercase(Locale.getDefault()) + selCountry.substring(1)
                countrySelector.value.text = formatted

                countrySelector.rowBackground.isClickable = true
                countrySelector.rowBackground.setOnClickListener { showCountryDialog(this, countrySelector, it) }
                // The error line is red so the validator's message stands out.
                text2.setTextColor(Color.RED)
                inputFields.addView(countrySelector)

                // The only rejected value is -1, the sentinel that saveSettings stores as
                // defaultCountry when the reply has none.
                validator = object : PageValidator {
                    override fun validate(): Boolean {
                        val errors = ArrayList<String>()
                        val country = msg.findField(NovaQs.AP_COUNTRY).int
                        if (country != null && country == -1) {
                            errors.add(getString(R.string.qs_page_country_error))
                        }
                        if (errors.isNotEmpty()) {
                            // At most one error can be collected here, so the joined text is that
                            // single line.
                            val errorText = AddressParser.join(errors, "\n")
                            text2.text = errorText
                            return false
                        }
                        return true
                    }
                }
            }
            2 -> { // Internet
                titleText.text = getString(R.string.qs_page_internet_title)
                text1.text = getString(R.string.qs_page_internet_text)
                text2.text = ""
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE
                val internetWidget = SwitchRow(wbVc)
                internetWidget.title.visibility = View.GONE
                internetWidget.sw.text = getString(R.string.qs_page_internet_switch)
                internetWidget.desc.visibility = View.VISIBLE
                internetWidget.desc.text = getString(R.string.qs_page_internet_switch_desc)
                // The switch starts from the INTERNET_OPTION value that is stored in msg.
                internetWidget.sw.isChecked = msg.findField(NovaQs.INTERNET_OPTION).boolean
                // In bridge modes this page asks only for the bridge name and password. All other
                // modes get the WAN mode selector with its static and PPPoE rows.
                if (isBridgeMode()) {
                    titleText.text = getString(R.string.qs_page_internet_bridge_title)
                    text1.text = getString(R.string.qs_page_internet_bridge_text)
                    val bridgePassword = InputRow(wbVc)
                    val bridgeName = InputRow(wbVc)
                    // Evaluates to false when there is no connection or service manager.
                    val wifiEnabled = wbVc.connection?.serviceManager?.hasFeature() ?: false
                    bridgePassword.setInputFlags(true, wifiEnabled)
                    // Bottom padding of 16 scaled by MainActivity.density.
                    bridgeName.setPadding(0, 0, 0, (MainActivity.density * 16).toInt())
                    bridgePassword.title.text = getString(R.string.qs_page_internet_bridge_password)
                    bridgeName.title.text = getString(R.string.qs_page_internet_bridge_name)
                    // Both bridge fields are shown as the string form of whatever msg holds for
                    // them.
                    bridgePassword.value.text = msg.findField(NovaQs.BRIDGE_PASSWORD).toString()
                    bridgeName.value.text = msg.findField(NovaQs.BRIDGE_NAME).toString()
                    inputFields.addView(bridgePassword)
                    inputFields.addView(bridgeName)
                    validator = BridgeSettingsValidator(bridgeName, bridgePassword, internetWidget)
                } else {
                    val vIp = InputRow(wbVc)
                    val vMask = ChoiceRow(wbVc)
                    val vGw = InputRow(wbVc)
                    val vDns1 = InputRow(wbVc)
                    val vDns2 = InputRow(wbVc)
                    val vPppoeUser = InputRow(wbVc)
                    val vPppoePwd = InputRow(wbVc)
                    val vPppoeService = InputRow(wbVc)
                    vIp.reset()
                    vGw.reset()
                    vDns1.reset()
                    vDns2.reset()
                    val wifiEnabled = wbVc.connection?.serviceManager?.hasFeature() ?: false
                    vPppoePwd.setEnabledFlag(wifiEnabled)
                    val dnsTitle = getString(R.string.qs_page_internet_dns)
                    vIp.title.text = getString(R.string.qs_page_internet_address)
                    vMask.title.text = getString(R.string.qs_page_internet_netmask)
                    vGw.title.text = getString(R.string.qs_page_internet_gateway)
                    // Both DNS rows share one localized title and differ only by the suffix 1 or
                    // 2.
                    vDns1.title.text = "$dnsTitle 1"
                    vDns2.title.text = "$dnsTitle 2"
                    vPppoeUser.title.text = getString(R.string.qs_page_internet_pppoe_user)
                    vPppoePwd.title.text = getString(R.string.qs_page_internet_pppoe_password)
                    vPppoeService.title.text = getString(R.string.qs_page_internet_pppoe_service)
                    vPppoeUser.value.text = msg.findField(NovaQs.PPPOE_USER).toString()
                    vPppoePwd.value.text = msg.findField(NovaQs.PPPOE_PASSWORD).toString()
                    vPppoeService.value.text = msg.findField(NovaQs.PPPOE_SERVICE).toString()
                    vMask.subtitle.text = ""
                    // This stored mask is compared with each generated mask in the loop below to
                    // find the preselected prefix.
                    val maskInt = msg.findField(NovaQs.WAN_NETMASK).int!!
                    // This /24 label stays when WAN_NETMASK equals none of the masks from /8 to
                    // /30. In that case the loop below never assigns vMask.selected.
                    vMask.value.text = "255.255.255.0 (/24)"
                    // DNS_SERVERS is an array of sub-messages, each carrying its address under
                    // FieldKeys.ADDRESS.
                    val dnsArray = msg.findField(NovaQs.DNS_SERVERS).msgA
                    vIp.value.text = AddressParser.ipToString(msg.findField(NovaQs.WAN_ADDRESS).int!!)
                    vGw.value.text = AddressParser.ipToString(msg.findField(NovaQs.WAN_GATEWAY).int!!)
                    // Only the first two entries fill the two rows. A missing entry leaves its row
                    // empty, and entries beyond the second are not shown.
                    if (dnsArray.isNotEmpty()) {
                        val dns1Int = dnsArray[0].findField(FieldKeys.ADDRESS).int!!
                        vDns1.value.text = AddressParser.ipToString(dns1Int)
                    } else {
                        vDns1.value.text = ""
                    }
                    if (dnsArray.size > 1) {
                        val dns2Int = dnsArray[1].findField(FieldKeys.ADDRESS).int!!
                        vDns2.value.text = AddressParser.ipToString(dns2Int)
                    } else {
                        vDns2.value.text = ""
                    }
                    val maskAdapter = OptionAdapter(getContext(), R.layout.spinner_dropdown_item)
                    // Offers prefixes /8 to /30, 23 entries, so adapter position equals prefix
                    // minus 8. vMask.selected holds the prefix (as after a pick in the dialog);
                    // the dialogs check position selected - 8, /24 (16) when nothing is selected.
                    var i = 8
                    while (i <= 30) {
                        // The prefix is passed as text, so for i = 24 this parses "24" into the
                        // /24 mask, which is the same form as the value stored in msg.
                        val maskValue = AddressParser.parseMask(i.toString())
                        if (maskValue == maskInt) {
                            vMask.selected = i
                            vMask.value.text = AddressParser.ipToString(maskValue) + " (/" + i + ")"
                        }
                        maskAdapter.addOption(maskValue, AddressParser.ipToString(maskValue) + " (/" + i + ")")
                        i++
                    }
                    vMask.rowBackground.isClickable = true
                    vMask.rowBackground.setOnClickListener { showWanNetmaskDialog(this, maskAdapter, vMask, it) }
                    val modeAuto = getString(R.string.qs_page_internet_automatic)
                    val modeStatic = getString(R.string.qs_page_internet_static)
                    val modePppoe = getString(R.string.qs_page_internet_pppoe)
                    val wanMode = ChoiceRow(wbVc)
                    wanMode.title.visibility = View.GONE
                    wanMode.subtitle.text = getString(R.string.qs_page_internet_automatic_desc)
                    // In msg, WAN_MODE 0 means static, 1 automatic and 2 PPPoE, but
                    // wanMode.selected uses the dialog order of automatic 0, static 1, PPPoE 2.
                    // For example, WAN_MODE 0 gives selected 1.
                    val internetMode = msg.findField(NovaQs.WAN_MODE).int!!
                    // Any stored value other than 0 or 2 is shown as automatic, with every address
                    // and PPPoE row hidden.
                    if (internetMode != 0) {
                        if (internetMode != 2) {
                            wanMode.selected = 0
                            vPppoeUser.visibility = View.GONE
                            vPppoePwd.visibility = View.GONE
                            vPppoeService.visibility = View.GONE
                            vIp.visibility = View.GONE
                            vMask.visibility = View.GONE
                            vGw.visibility = View.GONE
                            vDns1.visibility = View.GONE
                            vDns2.visibility = View.GONE
                            wanMode.value.text = modeAuto
                        } else {
                            wanMode.selected = 2
                            vPppoeUser.visibility = View.VISIBLE
                            vPppoePwd.visibility = View.VISIBLE
                            vPppoeService.visibility = View.VISIBLE
                            vIp.visibility = View.GONE
                            vMask.visibility = View.GONE
                            vGw.visibility = View.GONE
                            vDns1.visibility = View.GONE
                            vDns2.visibility = View.GONE
                            wanMode.value.text = modePppoe
                        }
                    } else {
                        wanMode.selected = 1
                        vPppoeUser.visibility = View.GONE
                        vPppoePwd.visibility = View.GONE
                        vPppoeService.visibility = View.GONE
                        vIp.visibility = View.VISIBLE
                        vMask.visibility = View.VISIBLE
                        vGw.visibility = View.VISIBLE
                        vDns1.visibility = View.VISIBLE
                        vDns2.visibility = View.VISIBLE
                        wanMode.value.text = modeStatic
                    }
                    wanMode.rowBackground.isClickable = true
                    // The dialog receives every row so it can switch their visibility directly
                    // without rebuilding the page.
                    wanMode.rowBackground.setOnClickListener {
                        showInternetModeDialog(this, modeAuto, modeStatic, modePppoe, wanMode, vIp, vMask, vGw, vDns1, vDns2, vPppoeUser, vPppoePwd, vPppoeService, it)
                    }
                    validator = NetworkSettingsValidator(wanMode, modeStatic, vIp, vGw, vDns1, vDns2, vMask, this, modeAuto, modePppoe, vPppoeUser, vPppoePwd, vPppoeService, internetWidget)
                    // All rows are always added, and the hidden ones are only GONE, so changing
                    // the mode in the dialog needs no new views.
                    inputFields.addView(wanMode)
                    inputFields.addView(vIp)
                    inputFields.addView(vMask)
                    inputFields.addView(vGw)
                    inputFields.addView(vDns1)
                    inputFields.addView(vDns2)
                    inputFields.addView(vPppoeUser)
                    inputFields.addView(vPppoePwd)
                    inputFields.addView(vPppoeService)
                }
                // The internet switch is appended last in both the bridge and non-bridge branches.
                inputFields.addView(internetWidget)
                text2.setTextColor(Color.RED)
            }
            3 -> { // LAN
                titleText.text = getString(R.string.qs_page_lan_title)
                text1.text = getString(R.string.qs_page_lan_text)
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                text2.text = ""
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE
                val vIp = InputRow(wbVc)
                val vMask = ChoiceRow(wbVc)
                val startInput = InputRow(wbVc)
                val endInput = InputRow(wbVc)
                val dhcpEnableIn = SwitchRow(wbVc)
                val dnsEnableIn = SwitchRow(wbVc)
                val apEnableIn = SwitchRow(wbVc)
                vIp.reset()
                startInput.reset()
                endInput.reset()
                startInput.title.visibility = View.GONE
                endInput.title.visibility = View.GONE
                vIp.title.text = getString(R.string.qs_page_lan_address)
                vMask.title.text = getString(R.string.qs_page_lan_netmask)
                vMask.subtitle.text = ""
                dhcpEnableIn.title.visibility = View.GONE
                dnsEnableIn.title.visibility = View.GONE
                apEnableIn.title.visibility = View.GONE
                dhcpEnableIn.sw.text = getString(R.string.qs_page_lan_dhcp)
                dnsEnableIn.sw.text = getString(R.string.qs_page_lan_dns)
                apEnableIn.sw.text = getString(R.string.qs_page_lan_ap)
                // A plain " - " label placed between the pool start and end inputs on one
                // horizontal row.
                val separator = TextView(activity)
                separator.text = " - "
                separator.setTextColor(ContextCompat.getColor(wbVc, R.color.qs_separator_text))
                // Weight 1 makes the views in each
                // horizontal row share its width equally. One params object is shared by all four
                // views.
                val weightParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                startInput.layoutParams = weightParams
                endInput.layoutParams = weightParams
                dnsEnableIn.layoutParams = weightParams
                apEnableIn.layoutParams = weightParams
                // Holds every manual LAN setting, so automatic mode can hide the whole block with
                // one visibility change.
                val llManual = LinearLayout(activity)
                llManual.orientation = LinearLayout.VERTICAL
                // The DHCP pool range row, visible only while the DHCP switch is on.
                val llDhcp = LinearLayout(activity)
                llDhcp.orientation = LinearLayout.HORIZONTAL
                llDhcp.gravity = Gravity.CENTER_VERTICAL
                llDhcp.addView(startInput)
                llDhcp.addView(separator)
                llDhcp.addView(endInput)
                startInput.value.text = AddressParser.ipToString(msg.findField(NovaQs.DHCP_POOL_START).int!!)
                endInput.value.text = AddressParser.ipToString(msg.findField(NovaQs.DHCP_POOL_END).int!!)
                val llSwitches = LinearLayout(activity)
                llSwitches.orientation = LinearLayout.HORIZONTAL
                llSwitches.addView(dnsEnableIn)
                llSwitches.addView(apEnableIn)
                // Shows or hides the pool range immediately as the DHCP switch flips, without a
                // re-render.
                dhcpEnableIn.sw.setOnCheckedChangeListener { button, isChecked ->
                    applyDhcpVisibility(llDhcp, button, isChecked)
                }
                vMask.subtitle.text = ""
                vMask.value.text = "255.255.255.0 (/24)"
                // Compared below with the mask for each prefix from /8 to /30 to choose the
                // preselected entry.
                val lanNetmask = msg.findField(NovaQs.LAN_NETMASK).int!!
                val maskAdapter = OptionAdapter(getContext(), R.layout.spinner_dropdown_item)
                var i = 8
                while (i <= 30) {
                    // Here each mask is built with maskFromPrefix(i), while the WAN page parses
                    // the prefix from a string.
                    val maskValue = AddressParser.maskFromPrefix(i)
                    val maskDescription = AddressParser.ipToString(maskValue) + " (/" + i + ")"
                    if (maskValue == lanNetmask) {
                        vMask.selected = i
                        vMask.value.text = maskDescription
                    }
                    maskAdapter.addOption(maskValue, maskDescription)
                    i++
                }
                vMask.rowBackground.isClickable = true
                // Opens the same prefix list, with the position mapping described for the WAN mask
                // above.
                vMask.rowBackground.setOnClickListener { view -> showNetmaskDialog(this, maskAdapter, vMask, view) }
                val modeAuto = getString(R.string.qs_page_lan_automatic)
                val modeStatic = getString(R.string.qs_page_lan_manual)
                val lanMode = ChoiceRow(wbVc)
                lanMode.title.visibility = View.GONE
                lanMode.subtitle.text = getString(R.string.qs_page_lan_automatic_desc)
                val currentIpString = AddressParser.ipToString(msg.findField(NovaQs.LAN_ADDRESS).int!!)
                val dhcpEnabled = msg.findField(NovaQs.DHCP_SERVER).boolean
                val dnsEnabled = msg.findField(NovaQs.DNS_ENABLED).boolean
                val apEnabled = msg.findField(NovaQs.AP_ENABLED).boolean
                val isDefaultRouterConfig = (currentIpString == "192.168.88.1") and dhcpEnabled and dnsEnabled and apEnabled
                vIp.value.text = currentIpString
                if (!isDefaultRouterConfig) {
                    lanMode.selected = 1
                    llManual.visibility = View.VISIBLE
                    lanMode.value.text = modeStatic
                    // Manual mode clears the automatic description from the subtitle.
                    lanMode.subtitle.text = ""
                } else {
                    lanMode.selected = 0
                    llManual.visibility = View.GONE
                    lanMode.value.text = modeAuto
                }
                lanMode.rowBackground.isClickable = true
                lanMode.rowBackground.setOnClickListener { view -> showModeDialog(this, modeAuto, modeStatic, lanMode, llManual, view) }
                // Setting isChecked can fire the DHCP listener attached above, and the explicit
                // visibility below sets the pool row in either case.
                dhcpEnableIn.sw.isChecked = dhcpEnabled
                dnsEnableIn.sw.isChecked = dnsEnabled
                apEnableIn.sw.isChecked = apEnabled
                if (dhcpEnabled) {
                    llDhcp.visibility = View.VISIBLE
                } else {
                    llDhcp.visibility = View.GONE
                }
                // The validator receives every LAN row and switch so it can read them when Next is
                // pressed.
                validator = LanSettingsValidator(lanMode, this, vIp, startInput, endInput, dhcpEnableIn, vMask, dnsEnableIn, apEnableIn)
                inputFields.addView(lanMode)
                // Layout order inside the manual block: address, mask, DHCP switch, pool range,
                // then the DNS and AP switches side by side.
                llManual.addView(vIp)
                llManual.addView(vMask)
                llManual.addView(dhcpEnableIn)
                llManual.addView(llDhcp)
                llManual.addView(llSwitches)
                inputFields.addView(llManual)
                text2.setTextColor(Color.RED)
            }
            4 -> { // Wireless
                titleText.text = getString(R.string.qs_page_wireless_title)
                text1.text = getString(R.string.qs_page_wireless_text)
                text2.text = ""
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE
                val vAdvanced = SwitchRow(wbVc)
                vAdvanced.sw.text = getString(R.string.qs_page_wireless_advanced)
                // When advanced is off, a single SSID is shown; the 5 GHz SSID is compared below
                // to decide the toggle's starting state.
                val ssid = msg.findField(NovaQs.AP_SSID).toString()
                val ssid5 = msg.findField(NovaQs.AP_SSID5).toString()
                // A one-element array, so the toggle listener and PasswordValidator share a single
                // mutable flag. It starts on only when the two SSIDs differ, so the matching
                // defaults from fillDefaults start it off.
                val isAdvanced = booleanArrayOf(ssid != ssid5)
                vAdvanced.sw.isChecked = isAdvanced[0]
                vAdvanced.title.visibility = View.GONE
                val vTitle2 = SectionHeading(wbVc)
                vTitle2.title.text = getString(R.string.qs_page_wireless_title_2ghz)
                val vSsid = InputRow(wbVc)
                vSsid.title.text = getString(R.string.qs_page_wireless_ssid)
                vSsid.value.text = ssid
                val vTitle5 = SectionHeading(wbVc)
                vTitle5.title.text = getString(R.string.qs_page_wireless_title_5ghz)
                val vSsid5 = InputRow(wbVc)
                vSsid5.title.text = getString(R.string.qs_page_wireless_ssid)
                vSsid5.value.text = ssid5
                val vTitlec = SectionHeading(wbVc)
                vTitlec.title.text = getString(R.string.qs_page_wireless_title_common)
                val vKey = InputRow(wbVc)
                vKey.title.text = getString(R.string.qs_page_wireless_key)
                vKey.value.text = msg.findField(NovaQs.AP_KEY).toString()
                val wifiEnabled = wbVc.connection?.serviceManager?.hasFeature() ?: false
                vKey.setEnabledFlag(wifiEnabled)
                inputFields.addView(vAdvanced)
                inputFields.addView(vTitle2)
                inputFields.addView(vSsid)
                inputFields.addView(vTitle5)
                inputFields.addView(vSsid5)
                inputFields.addView(vTitlec)
                inputFields.addView(vKey)
                // The 2.4 GHz and 5 GHz headings, the 5 GHz SSID and the common heading appear
                // only when advanced is on and the mode is dual-band.
                vTitle2.visibility = if (isAdvanced[0] && isDualBandPage()) View.VISIBLE else View.GONE
                vTitle5.visibility = if (isAdvanced[0] && isDualBandPage()) View.VISIBLE else View.GONE
                vSsid5.visibility = if (isAdvanced[0] && isDualBandPage()) View.VISIBLE else View.GONE
                vTitlec.visibility = if (!isAdvanced[0] || !isDualBandPage()) View.GONE else View.VISIBLE
                // Single-band modes hide the advanced switch and never attach its listener, so the
                // 5 GHz rows stay hidden.
                if (isDualBandPage()) {
                    vAdvanced.sw.setOnCheckedChangeListener { buttonView, isChecked ->
                        applyAdvancedToggle(isAdvanced, vAdvanced, vTitle2, vTitle5, vSsid5, vTitlec, buttonView, isChecked)
                    }
                } else {
                    vAdvanced.visibility = View.GONE
                }
                // Gets the same isAdvanced array, so it sees later flips of the toggle.
                validator = PasswordValidator(vSsid, vSsid5, vKey, this, isAdvanced)
                text2.setTextColor(Color.RED)
            }
            5 -> { // Password
                titleText.text = getString(R.string.qs_page_password_title)
                // The app's name is passed in as the format argument of the page text.
                text1.text = getString(R.string.qs_page_password_text, wbVc.appName)
                text2.text = ""
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE
                val passInput = InputRow(wbVc)
                passInput.title.text = getString(R.string.qs_page_password_new)
                // Both password fields start empty on every render and are not prefilled from msg.
                passInput.value.text = ""
                val wifiEnabled = wbVc.connection?.serviceManager?.hasFeature() ?: false
                passInput.setEnabledFlag(wifiEnabled)
                val confirmPass = InputRow(wbVc)
                confirmPass.title.text = getString(R.string.qs_page_password_confirm)
                confirmPass.value.text = ""
                // Both inputs get the same enabled flag from hasFeature.
                confirmPass.setEnabledFlag(wbVc.connection?.serviceManager?.hasFeature() ?: false)
                inputFields.addView(passInput)
                inputFields.addView(confirmPass)
                // Receives both inputs to compare them when Next is pressed.
                validator = PasswordConfirmValidator(passInput, confirmPass, this)
                text2.setTextColor(Color.RED)
            }
            6 -> { // Summary
                titleText.text = getString(R.string.qs_page_summary_title)
                text1.text = getString(R.string.qs_page_summary_text)
                text2.text = ""
                leftButton.text = getString(R.string.qs_button_back)
                rightButton.text = getString(R.string.qs_button_next)
                exitButton.visibility = View.VISIBLE
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.VISIBLE

                val reviewLocation = InfoRow(wbVc)
                val reviewInternet = InfoRow(wbVc)
                val reviewSsidAdv = InfoRow(wbVc)
                val reviewPassword = InfoRow(wbVc)

                reviewLocation.title.text = getString(R.string.qs_page_summary_country)
                reviewInternet.title.text = getString(R.string.qs_page_summary_internet)
                reviewSsidAdv.title.text = getString(R.string.qs_page_summary_wireless)
                reviewPassword.title.text = getString(R.string.qs_page_summary_password)

                // The SSIDs read here are used only for the wireless summary line below.
                val wifiSsid = msg.findField(NovaQs.AP_SSID).toString()
                val ssid5 = msg.findField(NovaQs.AP_SSID5).toString()
                val password = msg.findField(NovaQs.PASSWORD).toString()

                // Dual-band modes list both networks and other modes list one. "(Visible)" is
                // fixed text.
                val ssidAdvanced = if (isDualBandPage()) {
                    "2.4GHz: $wifiSsid (Visible)\n5GHz: $ssid5 (Visible)"
                } else {
                    "$wifiSsid (Visible)"
                }

                // Uses the msg numbering, 0 static, 1 automatic and 2 PPPoE, and any other value
                // shows "unknown".
                val internetMode = msg.findField(NovaQs.WAN_MODE).int!!
                val countryId = msg.findField(NovaQs.AP_COUNTRY).int!!
                val internetModeName = when (internetMode) {
                    0 -> getString(R.string.qs_page_internet_static)
                    1 -> getString(R.string.qs_page_internet_automatic)
                    2 -> getString(R.string.qs_page_internet_pppoe)
                    else -> "unknown"
                }

                reviewLocation.value.text = countryNames.get(countryId)
                reviewInternet.value.text = internetModeName
                reviewSsidAdv.value.text = ssidAdvanced

                val currentPassword = msg.findField(NovaQs.PASSWORD).toString()
                // The summary shows only whether a password is set, never the password itself.
                if (currentPassword.isEmpty()) {
                    reviewPassword.value.text = getString(R.string.qs_page_summary_password_empty)
                } else {
                    reviewPassword.value.text = getString(R.string.qs_page_summary_password_set)
                }

                inputFields.addView(reviewLocation)
                inputFields.addView(reviewInternet)
                inputFields.addView(reviewSsidAdv)
                inputFields.addView(reviewPassword)
                validator = object : PageValidator {
                    override fun validate(): Boolean {
                        // SET_PASSWORD was copied in from the router's reply by saveSettings.
                        if (msg.findField(NovaQs.SET_PASSWORD).boolean) {
                            // The password change is sent as a separate request
                            val passwordMsg = Message(true, 3, intArrayOf(13, 1))
                            passwordMsg.setField(AuthKeys.PASSWORD_PRIMARY, msg.findField(NovaQs.PASSWORD).toString())
                            passwordMsg.setField(AuthKeys.PASSWORD_SECONDARY, msg.findField(NovaQs.PASSWORD).toString())
                            // Both password fields are removed before msg is sent, so the password
                            // travels only in passwordMsg.
                            msg.removeField(NovaQs.PASSWORD)
                            msg.removeField(NovaQs.PASSWORD_CONFIRM)
                            // PASSWORD_TARGET, also copied from the reply, becomes the status code
                            // of the password request.
                            val target = msg.findField(NovaQs.PASSWORD_TARGET).int!!
                            passwordMsg.setStatusCode(target)
                            wbVc.connection?.sendMessage(passwordMsg, null)
                        }

                        // Both fields are dropped whether or not a password was sent, so msg
                        // carries only the settings.
                        msg.removeField(NovaQs.SET_PASSWORD)
                        msg.removeField(NovaQs.PASSWORD_TARGET)

                        // msg is sent whether or not a password was sent, and this requires a
                        // non-null connection.
                        wbVc.connection!!.sendMessage(msg, null)
                        // The phone's own Wi-Fi entries are updated after the settings are sent.
                        applyWifiConfig()
                        // Returning true lets Next advance to the done page.
                        return true
                    }
                }
            }
            7 -> { // Done
                icon.visibility = View.INVISIBLE
                pageText.visibility = View.INVISIBLE
                titleText.text = getString(R.string.qs_page_finish_title)
                text1.text = getString(R.string.qs_page_finish_text)
                text2.text = ""
                val text = TextView(activity)
                text.gravity = Gravity.CENTER_HORIZONTAL
                text.text = getString(R.string.qs_page_finish_info)
                inputFields.addView(text)
                // The done page hides Back, leaving Finish as the only navigation.
                leftButtonContainer.visibility = View.GONE
                rightButton.text = getString(R.string.qs_button_finish)
                // onNextClicked opens no further page after index 7, so this validator's restart
                // call is the only action Finish takes.
                validator = object : PageValidator {
                    override fun validate(): Boolean {
                        wbVc.restartWith("")
                        return true
                    }
                }
            }
        }
    }

    // Modes with separate 2.4 GHz and 5 GHz networks
    private fun isDualBandPage(): Boolean {
        // Five modes count as dual-band, which enables the 5 GHz SSID row and the second phone
        // network.
        return currentMode == NovaQs.MODE_DUAL || currentMode == NovaQs.MODE_DUAL_FEATURE ||
               currentMode == NovaQs.MODE_BRIDGE_DUAL || currentMode == NovaQs.MODE_DUAL_NEW ||
               currentMode == NovaQs.MODE_BRIDGE_DUAL_NEW
    }

    // Modes whose internet page asks only for the bridge fields
    private fun isBridgeMode(): Boolean {
        // MODE_BRIDGE_DUAL and MODE_BRIDGE_DUAL_NEW are in both lists, so they get the bridge
        // internet page and the dual-band wireless page.
        return currentMode == NovaQs.MODE_BRIDGE_OLD || currentMode == NovaQs.MODE_BRIDGE ||
               currentMode == NovaQs.MODE_BRIDGE_DUAL || currentMode == NovaQs.MODE_BRIDGE_DUAL_NEW ||
               currentMode == NovaQs.MODE_BRIDGE_OTHER
    }

    // Fill default settings
    private fun fillDefaults() {
        // Writes unconditionally, unlike saveSettings. AP_COUNTRY and the PPPoE fields are left as
        // they were, and both SSIDs get the same default, so the advanced toggle starts off.
        msg.setField(NovaQs.LAN_ADDRESS, defaultGateway)
        msg.setField(NovaQs.LAN_NETMASK, defaultNetmask)
        msg.setBoolean(NovaQs.DHCP_SERVER, defaultDhcpEnabled)
        msg.setField(NovaQs.DHCP_POOL_START, defaultPoolStart)
        msg.setField(NovaQs.DHCP_POOL_END, defaultPoolEnd)
        msg.setBoolean(NovaQs.DNS_ENABLED, defaultDnsEnabled)
        msg.setBoolean(NovaQs.AP_ENABLED, defaultApEnabled)
        msg.setBoolean(NovaQs.INTERNET_OPTION, defaultInternetOption)
        msg.setField(NovaQs.WAN_MODE, defaultInternetMode)
        msg.setField(NovaQs.WAN_ADDRESS, defaultWanAddress)
        msg.setField(NovaQs.WAN_NETMASK, defaultWanNetmask)
        msg.setField(NovaQs.WAN_GATEWAY, defaultWanGateway)
        msg.setField(NovaQs.DNS_SERVERS, defaultDnsServers)
        msg.setField(NovaQs.AP_SSID, defaultSsid)
        msg.setField(NovaQs.AP_SSID5, defaultSsid)
        msg.setField(NovaQs.AP_KEY, defaultPassword)
        msg.setField(NovaQs.BRIDGE_PASSWORD, defaultBridgePassword)
        msg.setField(NovaQs.BRIDGE_NAME, defaultBridgeName)
    }

    fun isSupported(): Boolean {
        // Returns true when the activity's service manager supports any of the eight quick-setup
        // modes.
        return supportsWifi(wbVc.serviceManager)
    }

    fun markInternetSkipped() {
        // Takes effect the next time page 0 is rendered.
        internetSkipped = true
    }

    fun submitSettings(): Boolean {
        // Returns false when no mode is supported or there is no connection, and in that case msg
        // is left untouched.
        if (isSupported() && wbVc.connection != null) {
            // Wireless being enabled gates only the MODE_DUAL_FEATURE branch below.
            val enableWireless = wbVc.connection?.serviceManager?.isFeatureEnabled ?: false

            val request = Message()
            request.setBoolean(ValueKey.Toggle, true)
            request.setId(16646157)

            // Replaces the shared msg, dropping everything collected before. The reply handler
            // fills the new message.
            msg = Message()
            msg.setId(16646158)
            // Modes are tried in a fixed priority: BRIDGE_DUAL_NEW, DUAL_NEW, BASIC_NEW,
            // BRIDGE_DUAL, BRIDGE, DUAL_FEATURE when wireless is enabled, DUAL, then BASIC. The
            // same pair goes into both the request and msg.
            if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_BRIDGE_DUAL_NEW)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE_DUAL_NEW))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE_DUAL_NEW))
                currentMode = NovaQs.MODE_BRIDGE_DUAL_NEW
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_DUAL_NEW)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL_NEW))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL_NEW))
                currentMode = NovaQs.MODE_DUAL_NEW
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_BASIC_NEW)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_BASIC_NEW))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_BASIC_NEW))
                currentMode = NovaQs.MODE_BASIC_NEW
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_BRIDGE_DUAL)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE_DUAL))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE_DUAL))
                currentMode = NovaQs.MODE_BRIDGE_DUAL
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_BRIDGE)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_BRIDGE))
                currentMode = NovaQs.MODE_BRIDGE
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_DUAL_FEATURE) && enableWireless) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL_FEATURE))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL_FEATURE))
                currentMode = NovaQs.MODE_DUAL_FEATURE
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_DUAL)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_DUAL))
                currentMode = NovaQs.MODE_DUAL
            } else if (wbVc.connection!!.serviceManager.supportsMode(NovaQs.MODE_BASIC)) {
                request.setIntArray(intArrayOf(120, NovaQs.MODE_BASIC))
                msg.setIntArray(intArrayOf(120, NovaQs.MODE_BASIC))
                currentMode = NovaQs.MODE_BASIC
            }

            // The reply is handled later by saveSettings, so a true result means the request was
            // sent, not that the settings have arrived.
            wbVc.connection!!.sendMessage(request) { reply -> saveSettings(reply) }
            return true
        } else {
            return false
        }
    }

    private fun applyWifiConfig() {
        // Apply WiFi configuration
        val ssid = msg.findField(NovaQs.AP_SSID).toString()
        val ssid5 = msg.findField(NovaQs.AP_SSID5).toString()
        val password = msg.findField(NovaQs.AP_KEY).toString()

        val wifiConfig = WifiConfiguration()
        // WifiConfiguration expects quoted strings for plain-text values, so RouterNet is stored
        // as "RouterNet" in quotes. The key is quoted the same way.
        wifiConfig.SSID = String.format("\"%s\"", ssid)
        wifiConfig.preSharedKey = String.format("\"%s\"", password)

        var config5: WifiConfiguration? = null
        // A second network is registered only on dual-band routers when a 5 GHz SSID is present
        // (single-band ones keep a stale one). Both networks use the AP key.
        if (ssid5.isNotBlank() && isDualBandPage()) {
            config5 = WifiConfiguration()
            config5.SSID = String.format("\"%s\"", ssid5)
            config5.preSharedKey = String.format("\"%s\"", password)
        }

        // Uses the application context. With no activity or no Wi-Fi service, nothing is
        // configured.
        val wifiManager = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?

        if (wifiManager != null) {
            // addNetwork returns -1 on failure. If a 5 GHz network is also added, netId is
            // overwritten with its id, so that network is the one enabled.
            var netId = wifiManager.addNetwork(wifiConfig)
            if (config5 != null) {
                netId = wifiManager.addNetwork(config5)
            }
            // The phone disconnects and reconnects only when the last addNetwork call succeeded.
            if (netId != -1) {
                wifiManager.disconnect()
                // Passing true enables this network and disables the others, so the reconnect
                // targets it.
                wifiManager.enableNetwork(netId, true)
                wifiManager.reconnect()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the shared wizard layout, and the page-specific content is filled in later by
        // renderPage.
        val view = inflater.inflate(R.layout.fragment_quick_setup, container, false)

        // Remember which UI fragment was shown last
        if (MainActivity.isLoggingEnabled()) {
            AppLog.record("last_UI_fragment", "QSF")
        }

        titleText = view.findViewById<TextView>(R.id.titleText)
        text1 = view.findViewById<TextView>(R.id.text1)
        text2 = view.findViewById<TextView>(R.id.text2)
        pageText = view.findViewById<TextView>(R.id.pageText)
        leftButton = view.findViewById<Button>(R.id.leftButton)
        rightButton = view.findViewById<Button>(R.id.rightButton)
        exitButton = view.findViewById<ImageButton>(R.id.exitButton)
        icon = view.findViewById<ImageView>(R.id.icon)
        inputFields = view.findViewById<LinearLayout>(R.id.inputViews)
        leftButtonContainer = view.findViewById<LinearLayout>(R.id.leftButtonContainer)
        rightButtonContainer = view.findViewById<LinearLayout>(R.id.rightButtonContainer)

        // The handlers are companion functions that receive this fragment, because they need its
        // private state.
        rightButton.setOnClickListener { v -> onNextClicked(this, v) }
        leftButton.setOnClickListener { v -> onBackClicked(this, v) }
        exitButton.setOnClickListener { v -> onResetClicked(this, v) }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Rendering happens in onResume, so a page popped back into view is rebuilt from the
        // current msg.
        renderPage()
    }

    companion object {

        /**
         * Defaults used by fillDefaults and as fallbacks in saveSettings. Addresses and masks are
         * stored in the parsed integer form.
         */
        private val defaultGateway = AddressParser.parseIp("192.168.88.1")
        private val defaultNetmask = AddressParser.parseMask("24")
        private const val defaultDhcpEnabled = true
        private val defaultPoolStart = AddressParser.parseIp("192.168.88.10")
        private val defaultPoolEnd = AddressParser.parseIp("192.168.88.254")
        private const val defaultDnsEnabled = true
        private const val defaultApEnabled = true
        private const val defaultInternetOption = true
        /**
         * Mode 1 is automatic, in the numbering used by the summary page.
         */
        private const val defaultInternetMode = 1
        private const val defaultWanAddress = 0
        private val defaultWanNetmask = AddressParser.parseMask("24")
        private const val defaultWanGateway = 0
        /**
         * An empty array leaves both DNS rows blank.
         */
        private val defaultDnsServers: Array<Message> = emptyArray()
        /**
         * This -1 sentinel is what the country page's validator rejects.
         */
        private const val defaultCountry = -1
        /**
         * Used for both bands, so the two SSIDs match and the advanced toggle starts off.
         */
        private const val defaultSsid = "RouterNet"
        private const val defaultPassword = ""
        private const val defaultBridgePassword = ""
        private const val defaultBridgeName = ""
        private const val defaultPppoeUser = ""
        private const val defaultPppoePassword = ""
        private const val defaultPppoeService = ""

        /**
         * Country names keyed by numeric code, loaded once and shared by the country page, its
         * dialog and the summary.
         */
        val countryNames: SparseArray<String> = CountryCodes.names()
        /**
         * Lives in the companion, so every wizard page instance reads and writes the same
         * settings. Only this class can replace it.
         */
        var msg = Message()
            private set
        /** What the page validators write to: msg under their name for it. */
        val settings: Message
            get() = msg

        /**
         * These three give other classes access to the private mode checks and defaults of a given
         * page instance.
         */
        fun isBridgeModePage(fragment: QuickSetupFragment): Boolean = fragment.isBridgeMode()

        fun isDualBandPage(fragment: QuickSetupFragment): Boolean = fragment.isDualBandPage()

        fun fillDefaultSettings(fragment: QuickSetupFragment) = fragment.fillDefaults()

        /** A country was picked on this page: the SIM's country no longer replaces it on re-render. */
        fun setCountryChosen(fragment: QuickSetupFragment, chosen: Boolean) {
            fragment.countryChosen = chosen
        }

        fun supportsWifi(mgr: ActivityUtils): Boolean {
            // True as soon as any one of the eight modes is supported, and false only when none
            // is.
            return when {
                mgr.supportsMode(NovaQs.MODE_BRIDGE_DUAL) -> true
                mgr.supportsMode(NovaQs.MODE_BRIDGE) -> true
                mgr.supportsMode(NovaQs.MODE_DUAL) -> true
                mgr.supportsMode(NovaQs.MODE_BASIC) -> true
                mgr.supportsMode(NovaQs.MODE_DUAL_FEATURE) -> true
                mgr.supportsMode(NovaQs.MODE_BASIC_NEW) -> true
                mgr.supportsMode(NovaQs.MODE_DUAL_NEW) -> true
                mgr.supportsMode(NovaQs.MODE_BRIDGE_DUAL_NEW) -> true
                else -> false
            }
        }

        // --- Dialog helpers ---

        private fun showCountryDialog(fragment: QuickSetupFragment, row: ChoiceRow, view: View) {
            // Returns without a dialog when the fragment is no longer attached.
            val context = fragment.getContext() ?: return
            val group = ChoiceDialog(context)
            val size = countryNames.size()

            var j = 0
            while (j < size) {
                val key = countryNames.keyAt(j)
                val value = countryNames.get(key)
                // Splits on whitespace and capitalises each word, joining them with a trailing
                // space, so "united kingdom" becomes "United Kingdom " in quotes with the space.
                val scanner = Scanner(value)
                var name = ""
                while (scanner.hasNext()) {
                    val word = scanner.next()
                    val cap = "${Character.toUpperCase(word[0])}${word.substring(1)}"
                    name += "$cap "
                }
                // The item carries the country key, so the callback can store the numeric code.
                group.addItem(name, key)
                j++
            }

            group.setCallback(SelectionCallback(row, fragment))
            group.show()
        }

        private fun showLocaleDialog(fragment: QuickSetupFragment, view: View) {
            val displayNames = ArrayList<String>()
            val codes = ArrayList<String>()
            // Stays 0 when no supported locale equals the default locale.
            var currentIndex = 0
            var i = 0
            val supportedLocales = ActivityUtils.LocaleHelper.supportedLocales
            while (i < supportedLocales.size) {
                val code = supportedLocales[i]
                if (code == ActivityUtils.LocaleHelper.defaultLocale) {
                    currentIndex = i
                }
                val loc = Locale(code)
                // codes and displayNames are filled in the same order, so a spinner position
                // indexes codes directly.
                codes.add(code)
                displayNames.add(AddressParser.formatName(loc.getDisplayLanguage(loc)))
                i++
            }

            val builder = AlertDialog.Builder(fragment.wbVc, R.style.QuickSetupDialog)
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(R.string.qs_page_start_language)
            val dialogView = fragment.wbVc.layoutInflater.inflate(R.layout.dialog_language, null)
            builder.setView(dialogView)
            val spinner = dialogView.findViewById<Spinner>(R.id.languageSpinner)
            val adapter = ArrayAdapter(fragment.wbVc, R.layout.spinner_item, displayNames)
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinner.setAdapter(adapter)
            spinner.setSelection(currentIndex)
            // The OK handler reads the spinner position rather than which.
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                onLocaleChosen(fragment, codes, spinner, dialog, which)
            }
            builder.show()
        }

        private fun refreshPage(fragment: QuickSetupFragment) {
            // Re-renders the page after a language change.
            fragment.renderPage()
        }

        private fun showNetmaskDialog(fragment: QuickSetupFragment, adapter: OptionAdapter, vMask: ChoiceRow, view: View) {
            val builder = AlertDialog.Builder(fragment.wbVc, R.style.QuickSetupDialog)
            // selected is the prefix; the adapter position is prefix - 8, and 16 is /24.
            builder.setSingleChoiceItems(adapter, if (vMask.selected == -1) 16 else vMask.selected - 8) { dialog, which ->
                onNetmaskChosen(vMask, adapter, dialog, which)
            }
            builder.show()
        }

        private fun showWanNetmaskDialog(fragment: QuickSetupFragment, adapter: OptionAdapter, vMask: ChoiceRow, view: View) {
            val builder = AlertDialog.Builder(fragment.wbVc, R.style.QuickSetupDialog)
            // Uses the same mapping as the LAN dialog, so selected 28 checks position 20.
            builder.setSingleChoiceItems(adapter, if (vMask.selected == -1) 16 else vMask.selected - 8) { dialog, which ->
                onWanNetmaskChosen(vMask, adapter, dialog, which)
            }
            builder.show()
        }

        private fun showModeDialog(fragment: QuickSetupFragment, modeAuto: String, modeStatic: String, row: ChoiceRow, llManual: LinearLayout, view: View) {
            // The item order, automatic 0 and static 1, matches the selected values that
            // renderPage assigns for the LAN mode.
            val items = arrayOf<CharSequence>(modeAuto, modeStatic)
            val builder = AlertDialog.Builder(fragment.wbVc, R.style.QuickSetupDialog)
            // The row's selected value becomes the checked item, so reopening the dialog shows the
            // current mode.
            builder.setSingleChoiceItems(items, row.selected) { dialog, which ->
                onModeChosen(fragment, row, modeAuto, llManual, modeStatic, dialog, which)
            }
            builder.show()
        }

        private fun showInternetModeDialog(fragment: QuickSetupFragment, modeAuto: String, modeStatic: String, modePppoe: String, row: ChoiceRow, rowIp: InputRow, rowMask: ChoiceRow, rowGw: InputRow, rowDns1: InputRow, rowDns2: InputRow, rowPppoeUser: InputRow, rowPppoePwd: InputRow, rowPppoeService: InputRow, view: View) {
            // The dialog order is automatic 0, static 1, PPPoE 2, which differs from the WAN_MODE
            // numbering in msg.
            val items = arrayOf<CharSequence>(modeAuto, modeStatic, modePppoe)
            val builder = AlertDialog.Builder(fragment.wbVc, R.style.QuickSetupDialog)
            builder.setSingleChoiceItems(items, row.selected) { dialog, which ->
                onInternetModeChosen(fragment, row, modeAuto, rowIp, rowMask, rowGw, rowDns1, rowDns2, rowPppoeUser, rowPppoePwd, rowPppoeService, modeStatic, modePppoe, dialog, which)
            }
            builder.show()
        }

        // --- Static helper methods ---

        private fun applyDhcpVisibility(llDhcp: LinearLayout, button: CompoundButton, checked: Boolean) {
            if (checked) {
                llDhcp.visibility = View.VISIBLE
            } else {
                llDhcp.visibility = View.GONE
            }
        }

        private fun applyAdvancedToggle(isAdvanced: BooleanArray, vAdvanced: SwitchRow, vTitle2: SectionHeading, vTitle5: SectionHeading, vSsid5: InputRow, vTitlec: SectionHeading, buttonView: CompoundButton, isChecked: Boolean) {
            // Writes into the shared array, so PasswordValidator reads the toggled state.
            isAdvanced[0] = isChecked
            vAdvanced.refresh()
            // No dual-band check is needed, because this
            // listener is attached only in dual-band modes.
            vTitle2.setVisibility(if (isAdvanced[0]) View.VISIBLE else View.GONE)
            vTitle5.setVisibility(if (isAdvanced[0]) View.VISIBLE else View.GONE)
            vSsid5.setVisibility(if (isAdvanced[0]) View.VISIBLE else View.GONE)
            vTitlec.setVisibility(if (!isAdvanced[0]) View.GONE else View.VISIBLE)
        }

        // --- Navigation button handlers ---

        private fun onNextClicked(fragment: QuickSetupFragment, view: View) {
            // The current validator always runs first. A new page is pushed only if it passes and
            // the index is below 7, so on page 7 only the validator acts.
            if (fragment.validator.validate() && fragment.pageIndex < 7) {
                // The new instance receives the index, mode and activity before it is committed,
                // because renderPage needs all three.
                val qsf = QuickSetupFragment()
                qsf.pageIndex = fragment.pageIndex + 1
                qsf.currentMode = fragment.currentMode
                qsf.wbVc = fragment.wbVc
                val fragMgr = fragment.wbVc.supportFragmentManager
                val trans = fragMgr.beginTransaction()
                trans.setCustomAnimations(R.anim.qs_enter, R.anim.qs_exit, R.anim.qs_pop_enter, R.anim.qs_pop_exit)
                trans.replace(R.id.fragmentContainer, qsf)
                // Each page is a back stack entry, so Back pops to the previous instance, which
                // re-renders in onResume.
                trans.addToBackStack("qs")
                trans.commit()
            }
        }

        private fun onBackClicked(fragment: QuickSetupFragment, view: View) {
            val fragMgr = fragment.wbVc.supportFragmentManager
            // With an empty back stack, Back does nothing.
            if (fragMgr.getBackStackEntryCount() > 0) {
                fragMgr.popBackStack()
            }
        }

        private fun onResetClicked(fragment: QuickSetupFragment, view: View) {
            // One pass runs for each index down to 0, so from page 3 it makes four passes with up
            // to four pops. The fragment's pageIndex ends at -1.
            while (fragment.pageIndex >= 0) {
                val fragMgr = fragment.wbVc.supportFragmentManager
                if (fragMgr.getBackStackEntryCount() > 0) {
                    fragMgr.popBackStack()
                }
                fragment.pageIndex--
            }
        }

        private fun onInternetModeChosen(fragment: QuickSetupFragment, row: ChoiceRow, modeAuto: String, rowIp: InputRow, rowMask: ChoiceRow, rowGw: InputRow, rowDns1: InputRow, rowDns2: InputRow, rowPppoeUser: InputRow, rowPppoePwd: InputRow, rowPppoeService: InputRow, modeStatic: String, modePppoe: String, di: DialogInterface, i1: Int) {
            // All view changes for the chosen mode run on the UI thread.
            fragment.wbVc.runOnUiThread {
                // i1 is the dialog position: automatic 0, static 1, PPPoE 2. Each choice clears
                // the error line and shows only the rows that mode uses.
                when (i1) {
                    0 -> {
                        fragment.text2.text = ""
                        row.value.text = modeAuto
                        row.subtitle.text = fragment.getString(R.string.qs_page_internet_automatic_desc)
                        rowIp.visibility = View.GONE
                        rowMask.visibility = View.GONE
                        rowGw.visibility = View.GONE
                        rowDns1.visibility = View.GONE
                        rowDns2.visibility = View.GONE
                        rowPppoeUser.visibility = View.GONE
                        rowPppoePwd.visibility = View.GONE
                        rowPppoeService.visibility = View.GONE
                    }
                    1 -> {
                        fragment.text2.text = ""
                        row.value.text = modeStatic
                        row.subtitle.text = ""
                        rowIp.visibility = View.VISIBLE
                        rowMask.visibility = View.VISIBLE
                        rowGw.visibility = View.VISIBLE
                        rowDns1.visibility = View.VISIBLE
                        rowDns2.visibility = View.VISIBLE
                        rowPppoeUser.visibility = View.GONE
                        rowPppoePwd.visibility = View.GONE
                        rowPppoeService.visibility = View.GONE
                    }
                    2 -> {
                        fragment.text2.text = ""
                        row.value.text = modePppoe
                        row.subtitle.text = ""
                        rowIp.visibility = View.GONE
                        rowMask.visibility = View.GONE
                        rowGw.visibility = View.GONE
                        rowDns1.visibility = View.GONE
                        rowDns2.visibility = View.GONE
                        rowPppoeUser.visibility = View.VISIBLE
                        rowPppoePwd.visibility = View.VISIBLE
                        rowPppoeService.visibility = View.VISIBLE
                    }
                }
                // The row stores the dialog position, so later checks use the dialog order, not
                // the WAN_MODE numbering.
                row.selected = i1
                di.dismiss()
            }
        }

        private fun onNetmaskChosen(vMask: ChoiceRow, adapter: OptionAdapter, di: DialogInterface, i1: Int) {
            // Converts the list position back into a prefix, so position 16 is stored as 24.
            vMask.selected = i1 + 8
            vMask.value.text = adapter.getItem(i1)!!.label
            di.dismiss()
        }

        private fun onWanNetmaskChosen(vMask: ChoiceRow, adapter: OptionAdapter, di: DialogInterface, i1: Int) {
            // Same mapping as the LAN mask: selected holds position + 8, the prefix.
            vMask.selected = i1 + 8
            vMask.value.text = adapter.getItem(i1)!!.label
            di.dismiss()
        }

        private fun onModeChosen(fragment: QuickSetupFragment, row: ChoiceRow, modeAuto: String, llManual: LinearLayout, modeStatic: String, di: DialogInterface, i1: Int) {
            fragment.wbVc.runOnUiThread {
                when (i1) {
                    // Automatic restores the description and hides the whole manual block.
                    0 -> {
                        fragment.text2.text = ""
                        row.value.text = modeAuto
                        row.subtitle.text = fragment.getString(R.string.qs_page_lan_automatic_desc)
                        llManual.visibility = View.GONE
                    }
                    1 -> {
                        fragment.text2.text = ""
                        row.value.text = modeStatic
                        row.subtitle.text = ""
                        llManual.visibility = View.VISIBLE
                    }
                }
                // Stored so the next dialog opens with this mode checked.
                row.selected = i1
                di.dismiss()
            }
        }

        private fun onLocaleChosen(fragment: QuickSetupFragment, locales: ArrayList<String>, spinner: Spinner, di: DialogInterface, i1: Int) {
            // The chosen code is taken from the spinner's position, which lines up with the codes
            // list.
            val selected = locales[spinner.selectedItemPosition]
            ActivityUtils.LocaleHelper.setLocale(fragment.wbVc, selected)
            ActivityUtils.refreshLocale(fragment.wbVc)
            // The page is redrawn so its texts appear in the newly set language.
            fragment.wbVc.runOnUiThread { refreshPage(fragment) }
        }

        // Fills the shared settings from the router's reply, falling back to the defaults
        private fun saveSettings(reply: Message) {
            // Unlike fillDefaults, this also covers AP_COUNTRY and the three PPPoE fields, so
            // every field the pages read has an entry.
            msg.setIfAbsent(NovaQs.LAN_ADDRESS, reply, defaultGateway)
            msg.setIfAbsent(NovaQs.LAN_NETMASK, reply, defaultNetmask)
            msg.setIfAbsent(NovaQs.DHCP_SERVER, reply, defaultDhcpEnabled)
            msg.setIfAbsent(NovaQs.DHCP_POOL_START, reply, defaultPoolStart)
            msg.setIfAbsent(NovaQs.DHCP_POOL_END, reply, defaultPoolEnd)
            msg.setIfAbsent(NovaQs.DNS_ENABLED, reply, defaultDnsEnabled)
            msg.setIfAbsent(NovaQs.AP_ENABLED, reply, defaultApEnabled)
            msg.setIfAbsent(NovaQs.INTERNET_OPTION, reply, defaultInternetOption)
            msg.setIfAbsent(NovaQs.WAN_MODE, reply, defaultInternetMode)
            msg.setIfAbsent(NovaQs.WAN_ADDRESS, reply, defaultWanAddress)
            msg.setIfAbsent(NovaQs.WAN_NETMASK, reply, defaultWanNetmask)
            msg.setIfAbsent(NovaQs.WAN_GATEWAY, reply, defaultWanGateway)
            msg.setIfAbsent(NovaQs.DNS_SERVERS, reply, defaultDnsServers)
            msg.setIfAbsent(NovaQs.AP_COUNTRY, reply, defaultCountry)
            msg.setIfAbsent(NovaQs.AP_SSID, reply, defaultSsid)
            msg.setIfAbsent(NovaQs.AP_SSID5, reply, defaultSsid)
            msg.setIfAbsent(NovaQs.AP_KEY, reply, defaultPassword)
            msg.setIfAbsent(NovaQs.BRIDGE_PASSWORD, reply, defaultBridgePassword)
            msg.setIfAbsent(NovaQs.BRIDGE_NAME, reply, defaultBridgeName)
            msg.setIfAbsent(NovaQs.PPPOE_USER, reply, defaultPppoeUser)
            msg.setIfAbsent(NovaQs.PPPOE_PASSWORD, reply, defaultPppoePassword)
            msg.setIfAbsent(NovaQs.PPPOE_SERVICE, reply, defaultPppoeService)

            // The password flag and target are copied over as found in the reply. The summary
            // validator later reads both and removes them before msg is sent.
            msg.addField(reply.findField(NovaQs.SET_PASSWORD))
            msg.addField(reply.findField(NovaQs.PASSWORD_TARGET))
        }
    }
}
