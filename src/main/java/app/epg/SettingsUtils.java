package app.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvofen.boxy.ui.BaseActivity;
import com.belvofen.boxy.ui.Splash;
import com.belvofen.ottplayer.R;

import app.model.SettingsMenuItem;
import app.ui.binding.EnterPasswordDialogCheckBinding;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings helpers: the settings menu, the UI language, the parental lists (hidden and locked
 * categories, locked channels) with the PIN dialog, the EPG offset text, and restarting the app.
 * <p>
 * Category types are 0 = movies, 1 = series, 2 = live. The lists are stored per portal under
 * HIDE_{MOVIE,SERIES,LIVE}_CATEGORIES_, LOCK_{MOVIE,SERIES,LIVE}_CATEGORIES_ and
 * LOCK_LIVE_CHANNELS_ plus the current portal id, each as a JSON array of names (categories) or
 * stream ids (channels); "" is an empty list.
 */
public class SettingsUtils {

    /** The settings list, in display order; filled by populateMenu. */
    public static ArrayList<SettingsMenuItem> menuItems = new ArrayList<>();

    /**
     * Set by the live player when it pauses, so the live preview does not ask for the PIN again
     * for the channel the user just unlocked there; the preview clears it.
     */
    public static boolean sessionReady = false;

    public interface UnlockCallback {
        void onSuccess();
    }

    /**
     * Fills menuItems with the 19 settings panels. The titles are resolved here, in the language
     * in force when this runs.
     */
    public static void populateMenu(Context ctx) {
        menuItems.clear();
        addMenuItem(ctx, "my_account", R.id.my_account, R.drawable.icon_my_account, R.string.my_account);
        addMenuItem(ctx, "update", R.id.update, R.drawable.icon_update, R.string.update);
        addMenuItem(ctx, "speed_test", R.id.speed_test, R.drawable.icon_speed_test, R.string.speed_test);
        addMenuItem(ctx, "player_option", R.id.player_option, R.drawable.icon_player_option, R.string.player_option);
        addMenuItem(ctx, "device_info", R.id.device_info, R.drawable.icon_device_info, R.string.device_info);
        addMenuItem(ctx, "stream_format", R.id.stream_format, R.drawable.icon_stream_format, R.string.stream_format);
        addMenuItem(ctx, "catchup_format", R.id.catchup_format, R.drawable.icon_catchup_format, R.string.catchup_format);
        addMenuItem(ctx, "epg_offset", R.id.epg_offset, R.drawable.icon_epg_offset, R.string.epg_offset);
        addMenuItem(ctx, "restart_app", R.id.restart_app, R.drawable.icon_restart_app, R.string.restart_app);
        addMenuItem(ctx, "terms_condition", R.id.terms_condition, R.drawable.icon_terms_condition, R.string.terms_condition);
        addMenuItem(ctx, "help_online", R.id.help_online, R.drawable.icon_help_online, R.string.help_online);
        addMenuItem(ctx, "clear_history", R.id.clear_history, R.drawable.icon_clear_history, R.string.clear_history);
        addMenuItem(ctx, "language", R.id.language, R.drawable.icon_language, R.string.language);
        addMenuItem(ctx, "movie_layout", R.id.movie_layout, R.drawable.icon_movie_layout, R.string.movie_layout);
        addMenuItem(ctx, "auto_play_next", R.id.auto_play_next, R.drawable.icon_auto_play_next, R.string.auto_play_next);
        addMenuItem(ctx, "hide_categories", R.id.hide_categories, R.drawable.icon_hide_categories, R.string.hide_categories);
        addMenuItem(ctx, "activation", R.id.activation, R.drawable.icon_activation, R.string.activation);
        addMenuItem(ctx, "parental_control", R.id.parental_control, R.drawable.icon_parental_control, R.string.parental_control);
        addMenuItem(ctx, "lock_categories", R.id.lock_categories, R.drawable.icon_lock_categories, R.string.lock_categories);
    }

    private static void addMenuItem(Context ctx, String key, int viewId, int icon, int title) {
        menuItems.add(new SettingsMenuItem(key, viewId, icon, ctx.getString(title)));
    }

    /**
     * Applies the stored "language" (default "en") to this activity and to the application, so
     * strings loaded afterwards come in that language. Runs before setContentView.
     */
    public static void applyLocale(Activity activity) {
        Locale locale = new Locale(Prefs.getString(activity, "language", "en"));
        Locale.setDefault(locale);
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // ── Hidden and locked lists ──────────────────────────────────────────────

    public static boolean isCategoryHidden(Context ctx, int type, String name) {
        String key = categoryKey("HIDE_", type);
        return key != null && contains(Prefs.getString(ctx, key, ""), name);
    }

    public static boolean isCategoryLocked(Context ctx, int type, String name) {
        String key = categoryKey("LOCK_", type);
        return key != null && contains(Prefs.getString(ctx, key, ""), name);
    }

    public static boolean isLiveChannelLocked(Context ctx, String streamId) {
        return contains(Prefs.getString(ctx, "LOCK_LIVE_CHANNELS_" + SessionState.currentPortal.id, ""), streamId);
    }

    /**
     * The preference key of one category list for the current portal, or null for a type other
     * than 0, 1 and 2.
     */
    private static String categoryKey(String prefix, int type) {
        String group;
        if (type == 0) {
            group = "MOVIE";
        } else if (type == 1) {
            group = "SERIES";
        } else if (type == 2) {
            group = "LIVE";
        } else {
            return null;
        }
        return prefix + group + "_CATEGORIES_" + SessionState.currentPortal.id;
    }

    /**
     * Returns the stored list with entry added at the end; an entry already there is not added
     * twice.
     */
    public static String addCategory(String list, String entry) {
        ArrayList<String> entries = parseList(list);
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
        return new JSONArray(entries).toString();
    }

    /**
     * Returns the stored list without entry.
     */
    public static String removeCategory(String list, String entry) {
        ArrayList<String> entries = parseList(list);
        entries.remove(entry);
        return new JSONArray(entries).toString();
    }

    private static boolean contains(String list, String entry) {
        return parseList(list).contains(entry);
    }

    /**
     * "" (never stored) and text that is not a JSON array both read as an empty list.
     */
    private static ArrayList<String> parseList(String list) {
        ArrayList<String> entries = new ArrayList<>();
        if (TextUtils.isEmpty(list)) return entries;
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    // ── PIN dialog ───────────────────────────────────────────────────────────

    /**
     * Asks for the parental PIN (KEY_PARENT_PASSWORD). Empty input and a wrong PIN keep the dialog
     * open with an error; the right one closes it and then runs callback. Cancelling runs nothing.
     */
    public static void showPasswordDialog(final Context ctx, final UnlockCallback callback) {
        final EnterPasswordDialogCheckBinding binding =
                EnterPasswordDialogCheckBinding.inflate(LayoutInflater.from(ctx));
        final AlertDialog dialog = new AlertDialog.Builder(ctx).setView(binding.getRootView()).create();
        binding.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = binding.passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    binding.passwordInput.setError(ctx.getString(R.string.password_not_empty));
                    binding.passwordInput.requestFocus();
                } else if (!password.equals(Prefs.getString(ctx, "KEY_PARENT_PASSWORD", ""))) {
                    binding.passwordInput.setError(ctx.getString(R.string.password_incorrect));
                    binding.passwordInput.requestFocus();
                } else {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    // ── EPG offset text ──────────────────────────────────────────────────────

    /**
     * "HH:MM", optionally signed ("-01:30"), to minutes (-90). Text that is not in this form reads
     * as 0, no offset.
     */
    public static long parseDuration(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        String value = text.trim();
        int sign = 1;
        if (value.startsWith("-")) {
            sign = -1;
            value = value.substring(1);
        } else if (value.startsWith("+")) {
            value = value.substring(1);
        }
        String[] parts = value.split(":");
        if (parts.length != 2) return 0;
        try {
            return sign * (Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Minutes to "HH:MM", with a leading "-" when negative: -90 gives "-01:30", 1440 "24:00".
     */
    public static String formatDuration(long minutes) {
        long abs = Math.abs(minutes);
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "", abs / 60, abs % 60);
    }

    // ── App ──────────────────────────────────────────────────────────────────

    /**
     * Starts the app again from Splash in a new task and ends this process, so everything is
     * loaded afresh.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Closes every screen and the EPG database, then ends the process.
     */
    public static void releaseResources(Context ctx) {
        BaseActivity.finishAll();
        if (SessionState.playerState != null) {
            SessionState.playerState.close();
        }
        Process.killProcess(Process.myPid());
    }
}
