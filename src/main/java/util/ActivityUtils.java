package util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.SparseArray;

import app.form.CodeMap;
import app.form.Session;
import app.packet.Message;
import connection.SessionKeys;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide settings and helpers shared by the screens, and the service manager of a connection:
 * the facts of its session, as the router gave them in its reply to the login.
 */
public class ActivityUtils extends com.garlevan.android.tikapp.views.fields.FieldManager {
    /** Charset name of the text fields of messages. */
    public static String CHARSET = "UTF-8";
    /** The same charset, as the device list reads it. */
    public static final String ENCODING = CHARSET;
    /** When set, secret values are masked even for users allowed to see them. */
    public static boolean hideSecrets = false;

    public static final ActivityUtils instance = new ActivityUtils();

    private Message session;
    /** The logged-in user's session, handed to each group for who may read secrets. */
    private Session userSession;
    private final HashMap<String, CodeMap> codeMaps = new HashMap<>();

    public ActivityUtils() {
    }

    public ActivityUtils(Message session, String user) {
        this.session = session;
        userSession = new Session(new Session.User(user,
                (session.getIntOr(SessionKeys.POLICY, 0) & SessionKeys.POLICY_VIEW_SECRETS) != 0));
    }

    public Session getUserSession() {
        return userSession;
    }

    /** No session before a login: made when first read, so that the static helpers need no Message. */
    private Message session() {
        if (session == null) {
            session = new Message();
        }
        return session;
    }

    public Locale currentLocale() {
        return Locale.getDefault();
    }

    /** The app's language, as picked in quick setup; the system's until one is picked. */
    public static final class LocaleHelper {
        /** the languages the app has its texts in */
        public static final String[] supportedLocales = { "en" };
        /** the language in use, a language code */
        public static String defaultLocale = Locale.getDefault().getLanguage();

        public static Locale currentLocale() {
            return new Locale(defaultLocale);
        }

        public static void setLocale(Activity activity, String code) {
            defaultLocale = code;
        }
    }

    /** Puts the activity's texts into the language in use. */
    public static void refreshLocale(Activity activity) {
        Locale locale = LocaleHelper.currentLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /** True while the activity is there to show something. */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public String getName() {
        return session().getStringValueOr(SessionKeys.BOARD_NAME, "");
    }

    public String getDisplayName() {
        return session().getStringValueOr(SessionKeys.IDENTITY, "");
    }

    public String getShortName() {
        return session().getStringValueOr(SessionKeys.MODEL, "");
    }

    public String getIdentifier() {
        return session().getStringValueOr(SessionKeys.SOFTWARE_ID, null);
    }

    public String getType() {
        return session().getStringValueOr(SessionKeys.ARCH, "");
    }

    public int getFlags() {
        return session().getIntOr(SessionKeys.DEBUG_FLAGS, 0);
    }

    /** Whether the router has the named package. */
    public boolean matchesString(String name) {
        return Arrays.asList(session().getStringArrayOr(SessionKeys.PACKAGES, new String[0])).contains(name);
    }

    /** Whether the router has the numbered capability. */
    public boolean matchesInt(int capability) {
        return contains(session().getIntArrayOr(SessionKeys.CAPABILITIES, new int[0]), capability);
    }

    /** Whether the user may change the router's settings. */
    public boolean canEdit() {
        return (session().getIntOr(SessionKeys.POLICY, 0) & SessionKeys.POLICY_WRITE) != 0;
    }

    public boolean supportsMode(int mode) {
        return contains(session().getIntArrayOr(SessionKeys.QUICKSET_MODES, new int[0]), mode);
    }

    /** Whether the router has wireless. */
    public boolean hasFeature() {
        return session().getBooleanValueOr(SessionKeys.WIRELESS, false);
    }

    /** Whether its wireless is enabled. */
    public boolean isFeatureEnabled() {
        return session().getBooleanValueOr(SessionKeys.WIRELESS_ENABLED, false);
    }

    /** Registers a group of the router's menu config under its path. */
    public void addCodeMap(CodeMap map) {
        codeMaps.put(Arrays.toString(map.getPath()), map);
    }

    /** The menu config's group for path; with create, a new one for the path when it has none. */
    public CodeMap getCodeMap(boolean create, int[] path) {
        CodeMap map = codeMaps.get(Arrays.toString(path));
        if (map == null && create) {
            map = new CodeMap();
            map.setPath(path);
            map.setSession(userSession);
        }
        return map;
    }

    /** Interfaces this session has already read, by id; null while it keeps none. */
    public SparseArray<Message> cachedMessages;

    /** Whether screens offer the generic item editor as a tool: it needs the menu config's groups. */
    public boolean getShowTools() {
        return !codeMaps.isEmpty();
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
