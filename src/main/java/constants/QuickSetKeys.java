package constants;

import app.constants.NovaQs;
import app.constants.ValueKey;

/**
 * The quick-set settings under the names the wizard's page validators use: each is the NovaQs
 * key the wizard reads back and sends (one store, one set of keys).
 */
public final class QuickSetKeys {
    // internet page, bridge modes
    public static final ValueKey AP_SSID = NovaQs.BRIDGE_NAME;
    public static final ValueKey AP_PASSWORD = NovaQs.BRIDGE_PASSWORD;
    public static final ValueKey OPTION_ENABLED = NovaQs.INTERNET_OPTION;
    // internet page
    public static final ValueKey WAN_MODE = NovaQs.WAN_MODE;
    public static final ValueKey WAN_NETMASK = NovaQs.WAN_NETMASK;
    public static final ValueKey WAN_ADDRESS = NovaQs.WAN_ADDRESS;
    public static final ValueKey WAN_GATEWAY = NovaQs.WAN_GATEWAY;
    public static final ValueKey WAN_DNS = NovaQs.DNS_SERVERS;
    public static final ValueKey PPPOE_USER = NovaQs.PPPOE_USER;
    public static final ValueKey PPPOE_PASSWORD = NovaQs.PPPOE_PASSWORD;
    public static final ValueKey PPPOE_SERVICE = NovaQs.PPPOE_SERVICE;
    // LAN page
    public static final ValueKey ROUTER_ADDRESS = NovaQs.LAN_ADDRESS;
    public static final ValueKey NETMASK = NovaQs.LAN_NETMASK;
    public static final ValueKey DHCP_ENABLED = NovaQs.DHCP_SERVER;
    public static final ValueKey POOL_START = NovaQs.DHCP_POOL_START;
    public static final ValueKey POOL_END = NovaQs.DHCP_POOL_END;
    public static final ValueKey DNS_ENABLED = NovaQs.DNS_ENABLED;
    public static final ValueKey ROUTER_ENABLED = NovaQs.AP_ENABLED;
    // wireless page: PASSWORD is the wireless key, not the admin password
    public static final ValueKey SSID = NovaQs.AP_SSID;
    public static final ValueKey SECONDARY_SSID = NovaQs.AP_SSID5;
    public static final ValueKey PASSWORD_ENABLED = NovaQs.AP_KEY_ENABLED;
    public static final ValueKey PASSWORD = NovaQs.AP_KEY;
    // admin password page
    public static final ValueKey NEW_PASSWORD = NovaQs.PASSWORD;
    public static final ValueKey CONFIRM_PASSWORD = NovaQs.PASSWORD_CONFIRM;
    // country dialog
    public static final ValueKey SELECTION = NovaQs.AP_COUNTRY;

    private QuickSetKeys() {}
}
