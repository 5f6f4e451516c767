package router;

import android.util.SparseArray;

import app.constants.AuthKeys;
import app.constants.NovaQs;
import app.constants.ValueKey;
import app.packet.FieldValue;
import app.packet.Message;
import connection.SessionKeys;
import net.AddressParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the router stand-in (see RouterStandIn): the quick-set requests of the setup wizard. It
 * keeps the quick-set settings of each mode it offers, answers the read request with them (and lets
 * the wizard change the admin password), stores what the apply request sends, and sets the login
 * password from the password change.
 */
public final class QuickSetRequests {

    /** read the settings of mode IDS[1]; the ids are the wizard's own */
    public static final int CMD_READ = 16646157;
    /** apply the settings sent for mode IDS[1] */
    public static final int CMD_APPLY = 16646158;
    /** set the password of user RESULT_CODE, at PASSWORD_PATH */
    public static final int CMD_PASSWORD = 3;
    public static final int[] PASSWORD_PATH = { 13, 1 };
    /** the id of the stand-in's one user */
    public static final int USER_ID = 1;
    public static final int ERROR_PASSWORD = 7;

    private static final int FIRST_KEY = NovaQs.AP_COUNTRY.getId();
    private static final int LAST_KEY = FIRST_KEY + 0xFF;

    private final RouterStandIn router;
    private final Map<Integer, Message> settings = new HashMap<>();

    private QuickSetRequests(RouterStandIn router) {
        this.router = router;
    }

    /** Offers the quick-set modes given, each starting with a router's first settings. */
    public static QuickSetRequests register(RouterStandIn router, int... modes) {
        QuickSetRequests quickSet = new QuickSetRequests(router);
        for (int mode : modes) {
            quickSet.settings.put(mode, new Message()
                    .setField(NovaQs.LAN_ADDRESS, AddressParser.parseIp("192.168.88.1"))
                    .setField(NovaQs.LAN_NETMASK, AddressParser.maskFromPrefix(24))
                    .setBoolean(NovaQs.DHCP_SERVER, true)
                    .setField(NovaQs.WAN_MODE, 1)
                    .setField(NovaQs.AP_SSID, "stand-in")
                    .setField(NovaQs.AP_SSID5, "stand-in"));
        }
        router.system.setField(SessionKeys.QUICKSET_MODES, modes);
        router.system.setBoolean(SessionKeys.WIRELESS, true);
        router.handle(CMD_READ, (s, r) -> quickSet.read(r));
        router.handle(CMD_APPLY, (s, r) -> quickSet.apply(r));
        router.handle(CMD_PASSWORD, (s, r) -> quickSet.changePassword(r));
        return quickSet;
    }

    /** The settings kept for mode. */
    public synchronized Message settings(int mode) {
        return settings.get(mode);
    }

    private synchronized Message read(Message request) {
        Message stored = settings.get(modeOf(request));
        if (stored == null) {
            return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no such mode");
        }
        Message reply = new Message();
        copySettings(stored, reply);
        return reply.setBoolean(NovaQs.SET_PASSWORD, true).setField(NovaQs.PASSWORD_TARGET, USER_ID);
    }

    private synchronized Message apply(Message request) {
        Message stored = settings.get(modeOf(request));
        if (stored == null) {
            return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no such mode");
        }
        copySettings(request, stored);
        return new Message();
    }

    private Message changePassword(Message request) {
        int[] path = request.getIntArrayValueOr(ValueKey.IDS, new int[0]);
        String password = request.getStringValueOr(AuthKeys.PASSWORD_PRIMARY, null);
        if (!Arrays.equals(path, PASSWORD_PATH) || request.getResultCode() != USER_ID) {
            return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no such user");
        }
        if (password == null || !password.equals(request.getStringValueOr(AuthKeys.PASSWORD_SECONDARY, null))) {
            return RouterStandIn.error(ERROR_PASSWORD, "passwords do not match");
        }
        router.setPassword(password);
        return new Message();
    }

    private static int modeOf(Message request) {
        int[] path = request.getIntArrayValueOr(ValueKey.IDS, new int[0]);
        return path.length > 1 ? path[1] : -1;
    }

    /** Copies the quick-set fields but the admin password ones, which the router keeps apart. */
    private static void copySettings(Message from, Message to) {
        SparseArray<FieldValue> fields = from.getFields();
        for (int i = 0; i < fields.size(); i++) {
            int id = fields.keyAt(i);
            if (id >= FIRST_KEY && id <= LAST_KEY && id != NovaQs.PASSWORD.getId()
                    && id != NovaQs.PASSWORD_CONFIRM.getId() && id != NovaQs.SET_PASSWORD.getId()
                    && id != NovaQs.PASSWORD_TARGET.getId()) {
                to.addField(fields.valueAt(i));
            }
        }
    }
}
