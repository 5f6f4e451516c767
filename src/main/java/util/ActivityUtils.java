package util;

import java.util.Locale;

/** App-wide settings and helpers shared by the screens. */
public class ActivityUtils {
    /** Charset name of the text fields of messages. */
    public static String CHARSET = "UTF-8";
    /** When set, secret values are masked even for users allowed to see them. */
    public static boolean hideSecrets = false;

    public static final ActivityUtils instance = new ActivityUtils();

    public Locale currentLocale() {
        return Locale.getDefault();
    }
}
