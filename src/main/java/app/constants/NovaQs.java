package app.constants;

/**
 * The quick-set request: the modes a router may offer (the second element of the request's path,
 * [120, mode]) and the fields of its settings.
 */
public final class NovaQs {
    public static final int MODE_BASIC = 1;
    public static final int MODE_DUAL = 2;
    public static final int MODE_DUAL_FEATURE = 3;
    public static final int MODE_BRIDGE = 4;
    public static final int MODE_BRIDGE_OLD = 5;
    public static final int MODE_BRIDGE_OTHER = 6;
    public static final int MODE_BRIDGE_DUAL = 7;
    public static final int MODE_BASIC_NEW = 8;
    public static final int MODE_DUAL_NEW = 9;
    public static final int MODE_BRIDGE_DUAL_NEW = 10;

    public static final ValueKey AP_COUNTRY = new ValueKey.KeyId(0xFE0600);
    public static final ValueKey AP_SSID = new ValueKey.KeyLowerS(0xFE0601);
    public static final ValueKey AP_SSID5 = new ValueKey.KeyLowerS(0xFE0602);
    /** the wireless key */
    public static final ValueKey AP_KEY = new ValueKey.KeyLowerS(0xFE0603);
    public static final ValueKey AP_ENABLED = new ValueKey.KeyB(0xFE0604);
    /** the upstream network a bridge joins */
    public static final ValueKey BRIDGE_NAME = new ValueKey.KeyLowerS(0xFE0605);
    public static final ValueKey BRIDGE_PASSWORD = new ValueKey.KeyLowerS(0xFE0606);
    public static final ValueKey DHCP_SERVER = new ValueKey.KeyB(0xFE0607);
    public static final ValueKey DHCP_POOL_START = new ValueKey.KeyId(0xFE0608);
    public static final ValueKey DHCP_POOL_END = new ValueKey.KeyId(0xFE0609);
    public static final ValueKey DNS_ENABLED = new ValueKey.KeyB(0xFE060A);
    /** WAN DNS servers, each a message with FieldKeys.ADDRESS */
    public static final ValueKey DNS_SERVERS = new ValueKey.KeyUpperM(0xFE060B);
    public static final ValueKey INTERNET_OPTION = new ValueKey.KeyB(0xFE060C);
    public static final ValueKey LAN_ADDRESS = new ValueKey.KeyId(0xFE060D);
    public static final ValueKey LAN_NETMASK = new ValueKey.KeyId(0xFE060E);
    /** the new admin password */
    public static final ValueKey PASSWORD = new ValueKey.KeyLowerS(0xFE060F);
    public static final ValueKey PASSWORD_CONFIRM = new ValueKey.KeyLowerS(0xFE0610);
    /** the user whose password the password change sets */
    public static final ValueKey PASSWORD_TARGET = new ValueKey.KeyId(0xFE0611);
    public static final ValueKey PPPOE_USER = new ValueKey.KeyLowerS(0xFE0612);
    public static final ValueKey PPPOE_PASSWORD = new ValueKey.KeyLowerS(0xFE0613);
    public static final ValueKey PPPOE_SERVICE = new ValueKey.KeyLowerS(0xFE0614);
    /** the router lets the wizard change the admin password */
    public static final ValueKey SET_PASSWORD = new ValueKey.KeyB(0xFE0615);
    public static final ValueKey WAN_ADDRESS = new ValueKey.KeyId(0xFE0616);
    public static final ValueKey WAN_GATEWAY = new ValueKey.KeyId(0xFE0617);
    /** 0 static, 1 automatic, 2 PPPoE */
    public static final ValueKey WAN_MODE = new ValueKey.KeyId(0xFE0618);
    public static final ValueKey WAN_NETMASK = new ValueKey.KeyId(0xFE0619);
    /** the wireless network has a key */
    public static final ValueKey AP_KEY_ENABLED = new ValueKey.KeyB(0xFE061A);

    private NovaQs() {}
}
