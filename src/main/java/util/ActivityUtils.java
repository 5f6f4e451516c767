package util;

import android.app.Activity;
import android.content.res.Configuration;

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
}
