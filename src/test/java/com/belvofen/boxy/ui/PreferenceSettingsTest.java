/*
 * Opens PreferenceSettings after a login to StandInSession and goes through its menu panels. For
 * each one the tests check what the panel shows and where its choices are stored: Prefs keys
 * (several suffixed with the current portal id), the lock and hide lists of SettingsUtils, and the
 * four databases that clearing history empties. show() picks a panel by clicking its row at the
 * key's index in SettingsUtils.menuItems, then idles the main looper, so each change has settled
 * before the assertions run. open() must run first in each test because it sets ps.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.Screens.press;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.epg.ApiUrls;
import app.epg.FavoriteDatabase;
import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;
import app.model.SettingsMenuItem;
import support.StandInSession;

/**
 * The settings screen, opened behind the licence check after a login to the stand-in, as
 * IptvPortalUtils.openSettings opens it; each panel chosen from the menu as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceSettingsTest {

    /**
     * The settings screen built by open() for the running test.
     */
    private PreferenceSettings ps;

    @Test
    public void everyPanelOpensFromTheMenuWithItsContent() {
        open(false);
        ListView list = ps.findViewById(R.id.settings_list);
        // The menu shows 19 rows.
        assertEquals(19, list.getCount());
        TextView title = ps.findViewById(R.id.settings_title);
        View previous = null;
        for (SettingsMenuItem item : SettingsUtils.menuItems) {
            View panel = show(item.key);
            // Each panel becomes visible, and the one shown before it is hidden.
            assertEquals(item.key, View.VISIBLE, panel.getVisibility());
            if (previous != null) assertEquals(View.GONE, previous.getVisibility());
            previous = panel;
            // The title is the item's own title, except for player_option, whose title is the
            // player_for_live string.
            String expected = item.key.equals("player_option") ? ps.getString(R.string.player_for_live) : item.title;
            assertEquals(expected, title.getText().toString());
        }

        // The account panel shows StandInSession's user and server, and the session's creation and
        // expiry dates formatted by formatEpochDate.
        View account = show("my_account");
        assertEquals(StandInSession.USER, text(account, R.id.my_account_username));
        assertEquals(StandInSession.server().baseUrl(), text(account, R.id.my_account_portal_url));
        assertEquals(IptvPortalUtils.formatEpochDate(Integer.parseInt(SessionState.createdAt)),
                text(account, R.id.my_account_create_date));
        assertEquals(IptvPortalUtils.formatEpochDate(Integer.parseInt(SessionState.expDate)),
                text(account, R.id.my_account_expiration_date));
        assertEquals("2", text(account, R.id.my_account_max_connection));

        assertEquals("35", text(show("device_info"), R.id.device_info_sdk));
        assertEquals("Android", text(show("device_info"), R.id.device_info_info));

        // Update: the button goes to checkForUpdate, which its skipUpdateCheck flag stops.
        show("update").findViewById(R.id.update_button).performClick();
        idle();
        // With the update check skipped, nothing is started.
        assertNull(shadowOf(ps).getNextStartedActivity());

        View terms = show("terms_condition");
        assertEquals("https://media-portal.example/terms-conditions", text(terms, R.id.terms_link));
        // The terms and help panels share the terms_link and qr_image ids, and each renders a
        // 512-pixel-wide QR bitmap for its link.
        assertEquals(512, qrBitmapWidth(terms));
        View help = show("help_online");
        assertEquals("https://media-portal.example/support", text(help, R.id.terms_link));
        assertEquals(512, qrBitmapWidth(help));

        View licence = show("activation");
        assertEquals(ps.getString(R.string.activated), text(licence, R.id.license_status));
        // When activated, the activate button is hidden.
        assertEquals(View.GONE, licence.findViewById(R.id.activate_license).getVisibility());

        // Restart starts Splash in a new task and ends the process.
        show("restart_app").findViewById(R.id.restart_button).performClick();
        Intent restart = shadowOf(ps).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, tested by masking that bit.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void choicesAreStoredWhereTheirReadersLook() {
        open(false);
        // The portal id is the suffix of the per-portal keys checked below.
        int portal = SessionState.currentPortal.id;

        View stream = show("stream_format");
        assertChecked(stream, R.id.mpeg_ts_check, true);
        // MPEG-TS is the default, and liveStreamUrl reflects it in the extension.
        assertTrue(ApiUrls.liveStreamUrl("101").endsWith("/101.ts"));
        stream.findViewById(R.id.hls_m3u8).performClick();
        // The choice is stored as "m3u8" under STREAM_FORMAT_ plus the portal id, and
        // liveStreamUrl changes with it.
        assertEquals("m3u8", Prefs.getString(ps, "STREAM_FORMAT_" + portal, ""));
        assertChecked(stream, R.id.hls_m3u8_check, true);
        assertChecked(stream, R.id.mpeg_ts_check, false);
        assertTrue(ApiUrls.liveStreamUrl("101").endsWith("/101.m3u8"));
        // The catch-up format is its own setting.
        assertTrue(ApiUrls.timeshiftUrl(3600, "2026-01-02", "20:00", "101").endsWith("/101.ts"));
        // Switching the catch-up format to HLS and back changes only timeshiftUrl.
        show("catchup_format").findViewById(R.id.hls_m3u8).performClick();
        assertTrue(ApiUrls.timeshiftUrl(3600, "2026-01-02", "20:00", "101").endsWith("/101.m3u8"));
        show("catchup_format").findViewById(R.id.mpeg_ts).performClick();
        assertTrue(ApiUrls.timeshiftUrl(3600, "2026-01-02", "20:00", "101").endsWith("/101.ts"));

        // EPG offset: 30-minute steps from the shown value, kept within a day either way.
        View epg = show("epg_offset");
        assertEquals("00:00", text(epg, R.id.epg_time_offset));
        // One step down from "00:00" stores "-00:30".
        epg.findViewById(R.id.decrease_time).performClick();
        assertEquals("-00:30", Prefs.getString(ps, "EPG_OFFSET_" + portal, ""));
        Prefs.putString(ps, "EPG_OFFSET_" + portal, "23:45");
        // The panel is shown again so it reads the value stored directly.
        epg = show("epg_offset");
        // 23:45 plus 30 minutes would be 24:15, so the value is clamped to 24:00.
        epg.findViewById(R.id.increase_time).performClick();
        assertEquals("24:00", text(epg, R.id.epg_time_offset));
        // A further increase stays at 24:00.
        epg.findViewById(R.id.increase_time).performClick();
        assertEquals("24:00", Prefs.getString(ps, "EPG_OFFSET_" + portal, ""));
        // LEFT steps from + to - and then out to the menu.
        epg.findViewById(R.id.increase_time).requestFocus();
        // LEFT moves focus from the increase button to the decrease button.
        press(ps, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(epg.findViewById(R.id.decrease_time).hasFocus());
        // A second LEFT leaves the panel for the menu list.
        press(ps, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(ps.findViewById(R.id.settings_list).hasFocus());

        View player = show("player_option");
        // The defaults are ExoPlayer for live and the IJK view for VOD.
        assertChecked(player, R.id.live_exo_player_check, true);
        assertChecked(player, R.id.vod_ijk_view_check, true);
        player.findViewById(R.id.live_ijk_view).performClick();
        player.findViewById(R.id.vod_exo_player).performClick();
        assertEquals("ijk_player", Prefs.getString(ps, "SELECTED_LIVE_PLAYER", ""));
        assertEquals("exo_player", Prefs.getString(ps, "SELECTED_VOD_PLAYER", ""));
        // Showing the panel again reads the stored choices back into the checks.
        player = show("player_option");
        assertChecked(player, R.id.live_ijk_view_check, true);
        assertChecked(player, R.id.vod_exo_player_check, true);

        View layout = show("movie_layout");
        assertChecked(layout, R.id.category_mode_check, true);
        layout.findViewById(R.id.list_mode).performClick();
        // List mode stores 0 and grid mode stores 1 under KEY_VOD_VIEW_MODE.
        assertEquals(0, Prefs.getInt(ps, "KEY_VOD_VIEW_MODE", -1));
        layout.findViewById(R.id.grid_mode).performClick();
        assertEquals(1, Prefs.getInt(ps, "KEY_VOD_VIEW_MODE", -1));
        assertChecked(show("movie_layout"), R.id.grid_mode_check, true);

        View next = show("auto_play_next");
        // The default is ten seconds, and the thirty-second option stores 30.
        assertChecked(next, R.id.seconds_ten_check, true);
        next.findViewById(R.id.seconds_thirty).performClick();
        assertEquals(30, Prefs.getInt(ps, "AUTO_PLAY_NEXT", -1));
        assertChecked(show("auto_play_next"), R.id.seconds_thirty_check, true);

        View language = show("language");
        // Clicking language_part expands the language choices.
        language.findViewById(R.id.language_part).performClick();
        assertEquals(View.VISIBLE, language.findViewById(R.id.spanish).getVisibility());
        language.findViewById(R.id.spanish).performClick();
        // Choosing Spanish stores "es", updates the label and collapses the choices.
        assertEquals("es", Prefs.getString(ps, "language", ""));
        assertEquals(ps.getString(R.string.spanish), text(language, R.id.language_label));
        assertEquals(View.GONE, language.findViewById(R.id.spanish).getVisibility());
    }

    @Test
    public void pinIsSetChangedAndRemovedAndRemovalClearsItsLocks() {
        // The catalogue is loaded because the lock list shows its categories.
        open(true);
        View pc = show("parental_control");
        pc.findViewById(R.id.setup_password).performClick();
        assertEquals(View.VISIBLE, pc.findViewById(R.id.new_password_part).getVisibility());
        // A four-digit PIN is refused, and the five-digit PINs below are accepted.
        assertPinRefused(pc, null, "1234", "1234", R.string.pin_should_fill);
        assertPinRefused(pc, null, "12345", "54321", R.string.password_not_match);
        save(pc, null, "12345", "12345");
        assertEquals("12345", Prefs.getString(ps, "KEY_PARENT_PASSWORD", ""));
        assertEquals(View.VISIBLE, pc.findViewById(R.id.change_password).getVisibility());

        // Change: the old PIN first, then the new one twice.
        pc.findViewById(R.id.change_password).performClick();
        assertPinRefused(pc, "11111", null, null, R.string.password_incorrect);
        // The correct old PIN unlocks the new-PIN fields.
        save(pc, "12345", null, null);
        assertEquals(View.VISIBLE, pc.findViewById(R.id.new_password_part).getVisibility());
        save(pc, null, "24680", "24680");
        assertEquals("24680", Prefs.getString(ps, "KEY_PARENT_PASSWORD", ""));

        // With a PIN the lock list shows every category, each toggling its own lock list.
        View lock = show("lock_categories");
        lock.findViewById(R.id.select_lock_categories).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.select_lock_categories_list).getVisibility());
        ViewGroup rows = lock.findViewById(R.id.lock_categories_list);
        // There are 8 rows: three movie, two series and three live categories.
        assertEquals(8, rows.getChildCount());
        row(rows, "Drama").performClick();
        row(rows, "Crime").performClick();
        row(rows, "News").performClick();
        // The second argument is the category type: 0 for movies, 1 for series, 2 for live.
        assertTrue(SettingsUtils.isCategoryLocked(ps, 0, "Drama"));
        assertTrue(SettingsUtils.isCategoryLocked(ps, 1, "Crime"));
        assertTrue(SettingsUtils.isCategoryLocked(ps, 2, "News"));
        // A live channel lock is stored directly, so the check below shows that removing the PIN
        // clears channel locks too.
        Prefs.putString(ps, "LOCK_LIVE_CHANNELS_" + SessionState.currentPortal.id,
                SettingsUtils.addCategory("", "101"));

        // Remove: a wrong PIN keeps it; the right one clears it and every lock it guarded.
        pc = show("parental_control");
        pc.findViewById(R.id.remove_password).performClick();
        assertPinRefused(pc, "13579", null, null, R.string.password_incorrect);
        // The correct PIN removes it, and every category and channel lock goes with it.
        save(pc, "24680", null, null);
        assertEquals("", Prefs.getString(ps, "KEY_PARENT_PASSWORD", "x"));
        assertEquals(View.VISIBLE, pc.findViewById(R.id.setup_password).getVisibility());
        assertFalse(SettingsUtils.isCategoryLocked(ps, 0, "Drama"));
        assertFalse(SettingsUtils.isCategoryLocked(ps, 1, "Crime"));
        assertFalse(SettingsUtils.isCategoryLocked(ps, 2, "News"));
        assertFalse(SettingsUtils.isLiveChannelLocked(ps, "101"));

        // Without a PIN the lock panel only warns.
        lock = show("lock_categories");
        // With no PIN, the panel shows an alert and builds no rows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ((ViewGroup) lock.findViewById(R.id.lock_categories_list)).getChildCount());
    }

    @Test
    public void hideListLabelsEachCategoryByItsTypeAndHidesItThere() {
        // The catalogue is needed for the category rows.
        open(true);
        View hide = show("hide_categories");
        hide.findViewById(R.id.select_hide_categories).performClick();
        ViewGroup rows = hide.findViewById(R.id.category_list);
        // 3 movie categories (SessionState.liveCategories), 2 series, 3 live (cachedJsonObjects).
        assertEquals(8, rows.getChildCount());
        // Each row's group label names its category type.
        assertEquals(ps.getString(R.string.movie), text(row(rows, "Drama"), R.id.hide_category_group));
        assertEquals(ps.getString(R.string.series), text(row(rows, "Crime"), R.id.hide_category_group));
        assertEquals(ps.getString(R.string.live), text(row(rows, "News"), R.id.hide_category_group));

        row(rows, "Drama").performClick();
        row(rows, "News").performClick();
        // Hiding is recorded per type index, and other categories stay visible.
        assertTrue(SettingsUtils.isCategoryHidden(ps, 0, "Drama"));
        assertTrue(SettingsUtils.isCategoryHidden(ps, 2, "News"));
        assertFalse(SettingsUtils.isCategoryHidden(ps, 0, "Action"));
        assertChecked(row(rows, "Drama"), R.id.hide_category_check, true);
        // A second click on a row clears its hidden state.
        row(rows, "Drama").performClick();
        assertFalse(SettingsUtils.isCategoryHidden(ps, 0, "Drama"));

        // Shown again, the list is rebuilt once, with the stored state.
        rows = show("hide_categories").findViewById(R.id.category_list);
        // Still 8 rows, not 16, so showing the panel again does not append to the old list.
        assertEquals(8, rows.getChildCount());
        assertChecked(row(rows, "News"), R.id.hide_category_check, true);
        assertChecked(row(rows, "Drama"), R.id.hide_category_check, false);
    }

    @Test
    public void clearHistoryEmptiesOnlyThisPortalAfterConfirming() {
        open(false);
        int here = SessionState.currentPortal.id;
        // A second portal id whose rows must survive.
        int other = here + 1;
        FavoriteDatabase favourites = new FavoriteDatabase(ps, null, null, 1);
        LastWatchedDatabase lastWatched = new LastWatchedDatabase(ps, null, null, 1);
        ResumeDatabase resume = new ResumeDatabase(ps, null);
        WishDbHelper wishes = new WishDbHelper(ps, null, null, 1);
        // Each table gets one row for this portal and one for the other.
        for (int portal : new int[] {here, other}) {
            favourites.addChannel("Harbour News", "", "101", "u", "1", "1", "1", portal);
            lastWatched.addWatched("Harbour News", "", "101", "u", "1", "1", "", 1000L, portal);
            resume.saveResume("m201", "201", 5000L, portal, true);
            wishes.insertMovie("The Quiet Valley", "", "201", "m201", "11", portal);
        }

        View panel = show("clear_history");
        panel.findViewById(R.id.clear_history_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(ps.getString(R.string.clear_history_confirm), text(confirm, R.id.message));
        // Cancel leaves the rows in place.
        confirm.findViewById(R.id.cancel).performClick();
        assertEquals(1, favourites.getChannels(here).size());

        panel.findViewById(R.id.clear_history_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // After OK, this portal's rows are gone from all four tables.
        assertEquals(0, favourites.getChannels(here).size());
        assertEquals(0, lastWatched.getHistory(here).size());
        assertEquals(0, resume.getResumeStreamIds(here, true).size());
        assertEquals(0, wishes.getWishMovies(here).size());
        // The other portal keeps one row in each table.
        assertEquals(1, favourites.getChannels(other).size());
        assertEquals(1, lastWatched.getHistory(other).size());
        assertEquals(1, resume.getResumeStreamIds(other, true).size());
        assertEquals(1, wishes.getWishMovies(other).size());
    }

    /** The speed test times its steps by the main looper's clock, so its waits let that clock run. */
    private static final Duration CLOCK_STEP = Duration.ofMillis(10);

    @Test
    public void speedTestMeasuresADownloadAndAnUploadAgainstTheServer() {
        open(false);
        View panel = show("speed_test");
        ProgressBar progress = panel.findViewById(R.id.speed_test_progressbar);
        panel.findViewById(R.id.speed_test_start).performClick();
        // Polls in CLOCK_STEP slices until the bar reaches 100.
        StandInSession.idleUntil("the speed test", CLOCK_STEP, () -> progress.getProgress() == 100);
        // The server label names the host and the server's port.
        assertEquals("Server: stand-in 127.0.0.1:" + StandInSession.server().port(), text(panel, R.id.server_name));
        // Each speed is printed with one decimal place.
        assertTrue(text(panel, R.id.download_speed), text(panel, R.id.download_speed).matches("Download: \\d+\\.\\d Mbps"));
        assertTrue(text(panel, R.id.upload_speed), text(panel, R.id.upload_speed).matches("Upload: \\d+\\.\\d Mbps"));
        assertEquals(View.GONE, ps.findViewById(R.id.settings_icon).getVisibility());
    }

    @Test
    public void speedTestStopsWhenThePanelIsLeftAndReportsAFailure() throws Exception {
        open(false);
        View panel = show("speed_test");
        ProgressBar progress = panel.findViewById(R.id.speed_test_progressbar);
        // Left before the first answer: the run ends there, and its answer changes nothing.
        panel.findViewById(R.id.speed_test_start).performClick();
        // Switching panels before an answer arrives ends the run.
        show("device_info");
        // A real-time sleep lets a network answer arrive, and idling 500 ms of looper time then
        // delivers anything pending.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Progress and the server label keep their starting values.
        assertEquals(0, progress.getProgress());
        assertEquals(ps.getString(R.string.lbl_speed_server), text(panel, R.id.server_name));

        // An unreachable server: the failure is reported and Start works again.
        String base = ApiUrls.backendBaseUrl;
        // Nothing listens on port 1, so the request fails.
        ApiUrls.setBackendBaseUrl("http://127.0.0.1:1/");
        try {
            panel = show("speed_test");
            panel.findViewById(R.id.speed_test_start).performClick();
            StandInSession.idleUntil("the failure", CLOCK_STEP, () -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Speed test failed: "));
        } finally {
            // The base URL is restored in finally, so the runs after this one use the real server.
            ApiUrls.setBackendBaseUrl(base);
        }
        // Start works again after the failure, and the run completes against the restored server.
        panel.findViewById(R.id.speed_test_start).performClick();
        StandInSession.idleUntil("the second run", CLOCK_STEP, () -> progress.getProgress() == 100);
    }

    @Test
    public void licencePageDuringTheTrialLeadsToKeyEntry() {
        open(false);
        // TRIAL_KEY 1 together with a trial end date puts the licence page into its trial state.
        Prefs.putInt(ps, "TRIAL_KEY", 1);
        Prefs.putString(ps, "TRIAL_DATE", "2027-01-31");
        View licence = show("activation");
        assertEquals(ps.getString(R.string.free_trial_day), text(licence, R.id.license_status));
        assertEquals("2027-01-31", text(licence, R.id.free_trials_ends));
        assertEquals(ps.getString(R.string.activate_license), text(licence, R.id.activate_license));
        licence.findViewById(R.id.activate_license).performClick();
        Intent key = shadowOf(ps).getNextStartedActivity();
        assertEquals(KeyCodeActivity.class.getName(), key.getComponent().getClassName());
        // The extra defaults to true here, so the check passes only if false was put explicitly.
        assertFalse(key.getBooleanExtra("isTrialExpired", true));
        // Opening key entry also finishes the settings screen.
        assertTrue(ps.isFinishing());
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    /** Logs in, loads the catalogue if asked, and opens the settings screen. */
    private void open(boolean catalogue) {
        StandInSession.loggedIn();
        // The catalogue is loaded only for the tests whose panels list categories.
        if (catalogue) StandInSession.load("the catalogue", IptvPortalUtils::resetAndLoad);
        ps = Robolectric.buildActivity(PreferenceSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), PreferenceSettings.class)).setup().get();
        idle();
    }

    /** Chooses the panel in the menu, as a click on its row; returns the panel. */
    private View show(String key) {
        ListView list = ps.findViewById(R.id.settings_list);
        for (int i = 0; i < SettingsUtils.menuItems.size(); i++) {
            SettingsMenuItem item = SettingsUtils.menuItems.get(i);
            if (item.key.equals(key)) {
                // The click is made with a null view; position and id are both the index.
                list.performItemClick(null, i, i);
                idle();
                // The panel is found by the item's viewId.
                return ps.findViewById(item.viewId);
            }
        }
        // An unknown key fails the test.
        throw new AssertionError("no menu item " + key);
    }

    private void save(View pc, String oldPin, String newPin, String confirm) {
        // A null argument leaves that field as it was, so the old PIN and the new PINs can be
        // entered in separate calls.
        if (oldPin != null) ((EditText) pc.findViewById(R.id.old_password)).setText(oldPin);
        if (newPin != null) ((EditText) pc.findViewById(R.id.new_password)).setText(newPin);
        if (confirm != null) ((EditText) pc.findViewById(R.id.confirm_new_password)).setText(confirm);
        pc.findViewById(R.id.save).performClick();
        idle();
    }

    private void assertPinRefused(View pc, String oldPin, String newPin, String confirm, int message) {
        // Records the stored PIN, and after the refusal checks that it is unchanged.
        String before = Prefs.getString(ps, "KEY_PARENT_PASSWORD", "");
        save(pc, oldPin, newPin, confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ps.getString(message), text(dialog, R.id.message));
        // The dialog is dismissed so the next save starts without it.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(before, Prefs.getString(ps, "KEY_PARENT_PASSWORD", ""));
    }

    private static View row(ViewGroup rows, String name) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Names are collected as the rows are scanned, so a miss can list them in the error
            // message.
            names.add(text(row, R.id.hide_category_title));
            if (names.get(i).equals(name)) return row;
        }
        throw new AssertionError(name + " not in " + names);
    }

    private static void assertChecked(View parent, int id, boolean checked) {
        ImageView check = parent.findViewById(id);
        // Compares the resource the check's drawable was created from, which is either the checked
        // or the unchecked radio.
        assertEquals(checked ? R.drawable.radio_checked : R.drawable.radio_unchecked,
                shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    private static int qrBitmapWidth(View panel) {
        ImageView qr = panel.findViewById(R.id.qr_image);
        // Assumes the QR image holds a BitmapDrawable.
        return ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth();
    }

    private static void idle() {
        // Runs every pending main-looper task, so clicks and panel changes finish before the next
        // step.
        ShadowLooper.idleMainLooper();
    }
}
