package connection;

import app.constants.ValueKey;

/**
 * Fields of the router's reply to a successful login: the facts of the session that the service
 * manager (util.ActivityUtils) answers from.
 */
public final class SessionKeys {
    private SessionKeys() {
    }

    /** router uptime at login, seconds */
    public static final ValueKey UPTIME = new ValueKey.KeyId(0xFE0100);
    public static final ValueKey BOARD_NAME = new ValueKey.KeyLowerS(0xFE0101);
    public static final ValueKey IDENTITY = new ValueKey.KeyLowerS(0xFE0102);
    public static final ValueKey MODEL = new ValueKey.KeyLowerS(0xFE0103);
    public static final ValueKey SOFTWARE_ID = new ValueKey.KeyLowerS(0xFE0104);
    public static final ValueKey ARCH = new ValueKey.KeyLowerS(0xFE0105);
    /** installed packages */
    public static final ValueKey PACKAGES = new ValueKey.KeyUpperS(0xFE0106);
    /** capability numbers of the system */
    public static final ValueKey CAPABILITIES = new ValueKey.KeyUpperU(0xFE0107);
    /** debug flag bits */
    public static final ValueKey DEBUG_FLAGS = new ValueKey.KeyId(0xFE0108);
    /** the user's rights, POLICY_* bits */
    public static final ValueKey POLICY = new ValueKey.KeyId(0xFE0109);
    /** quick-set modes the router offers */
    public static final ValueKey QUICKSET_MODES = new ValueKey.KeyUpperU(0xFE010A);
    /** the router has wireless */
    public static final ValueKey WIRELESS = new ValueKey.KeyB(0xFE010B);
    /** its wireless is enabled */
    public static final ValueKey WIRELESS_ENABLED = new ValueKey.KeyB(0xFE010C);

    public static final int POLICY_WRITE = 1;
    /** the user may read secret values in clear */
    public static final int POLICY_VIEW_SECRETS = 2;
}
