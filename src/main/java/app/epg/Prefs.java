package app.epg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. Every method takes a Context first and reads
 * or writes at once; the per-portal keys are a key below plus "_" and the portal id.
 */
public class Prefs {

    private static final String FILE_NAME = "app_settings";

    // Portal list, stored per portal as <key>_<id>.
    public static final String nameKey = "PORTAL_NAME";
    public static final String typeKey = "PORTAL_TYPE";
    public static final String urlKey = "PORTAL_URL";
    public static final String iconKey = "PORTAL_ICON";
    public static final String usernameKey = "PORTAL_USERNAME";
    public static final String passwordKey = "PORTAL_PASSWORD";
    public static final String portalCountKey = "PORTAL_COUNT";

    /** Time of the last XMLTV download, per portal. */
    public static final String lastUpdateKey = "EPG_LAST_UPDATE";
    /** 1 once the first-run disclaimer was accepted. */
    public static final String tvModeKey = "TV_MODE";
    /** Days before expiry at which the next warning shows (7, 3, 0). */
    public static final String warningDaysKey = "EXPIRY_WARNING_DAYS";
    /** "true" until a login succeeds; while "true" the login screen opens instead of the picker. */
    public static final String KEY_LOGIN_REQUIRED = "KEY_LOGIN_REQUIRED";
    public static final String KEY_LAST_OPEN_DAY = "KEY_LAST_OPEN_DAY";
    /** Index into the subtitle colour and size choices of the movie player. */
    public static final String subtitleColorKey = "SUBTITLE_COLOR";
    public static final String subtitleSizeKey = "SUBTITLE_SIZE";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens the file ahead of the first read, so that read does not wait for the disk.
     */
    public static void init(Context ctx) {
        prefs(ctx);
    }

    public static String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long def) {
        return prefs(ctx).getLong(key, def);
    }

    public static void putLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).commit();
    }

    public static void remove(Context ctx, String key) {
        prefs(ctx).edit().remove(key).commit();
    }
}
