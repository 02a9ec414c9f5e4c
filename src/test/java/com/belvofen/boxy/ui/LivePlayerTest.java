/*
 * Robolectric tests of the full-screen live player, opened from the live preview through
 * LiveTvSteps. They cover playback, zapping, the channel, EPG and aspect panels, favourites, the
 * ijk engine, catch-up, and the return to live after an archived programme ends. Expected values
 * are built here: live gives a channel's stream URL, timeshift gives a programme's archive URL,
 * and listing and airing give the EPG entries. Zapping is a key press followed by a one-second
 * looper idle before the new URL is checked. Panels are reached with BACK, then CENTER, then a tap
 * on their hint, and the last test runs playUntilLive twice.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.LiveTvSteps.*;
import static com.belvofen.boxy.ui.Screens.press;
import static com.belvofen.boxy.ui.Screens.tap;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belvofen.ottplayer.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.epg.Prefs;
import support.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    @Rule
    public final TestRule clock = eachFresh();

    static String live(String id) {
        return StandInSession.server().baseUrl() + "live/demo/demo1234/" + id + ".ts";
    }

    /** With ExoPlayer: the channel plays with its EPG; zapping, the channel, EPG and aspect panels. */
    @Test
    public void playerPlaysZapsAndOpensItsPanelsWithExoPlayer() throws Exception {
        LiveChannelPlayer player = openPlayer(openPreview()).get();
        JSONArray listing = listing("101");
        int now = airing(listing, appNow());
        assertEquals("Harbour News", text(player, R.id.channel_title));
        assertEquals(listing.getJSONObject(now).getString("title"), text(player, R.id.current_channel_title));
        assertEquals(listing.getJSONObject(now + 1).getString("title"), text(player, R.id.next_channel_title));
        assertEquals(live("101"), exoUri(player, R.id.exoplayer));
        com.google.android.exoplayer2.Player exo = ((com.google.android.exoplayer2.ui.StyledPlayerView) player.findViewById(R.id.exoplayer)).getPlayer();
        // Waits until ExoPlayer is READY with playWhenReady set, so the channel is actually
        // playing and not only given its URI.
        StandInSession.idleUntil("the channel to play", java.time.Duration.ofMillis(10),
                () -> exo.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY && exo.getPlayWhenReady());

        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        // The banner must name the target channel as soon as UP is pressed; the URI is checked
        // only after the one-second idle that follows.
        assertTrue(shown(player, R.id.channel_title_part));
        assertEquals("Capital 24", text(player, R.id.channel_change_name));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(live("102"), exoUri(player, R.id.exoplayer));
        assertEquals("Capital 24", text(player, R.id.channel_title));
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(live("101"), exoUri(player, R.id.exoplayer));

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        tap(player, R.id.channelhint);
        assertTrue(shown(player, R.id.channel_list));
        // Three channels and three categories at this point; adding two favourites later must
        // raise the categories to four.
        assertEquals(3, ((ListView) player.findViewById(R.id.channel_list)).getCount());
        assertEquals(3, ((ListView) player.findViewById(R.id.category_list)).getCount());

        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        StandInSession.idleUntil("the EPG", () -> ((ListView) player.findViewById(R.id.catchup_date_list)).getCount() > 0);
        tap(player, R.id.catchuphint);
        assertTrue(shown(player, R.id.list_catchup));
        // The wait above makes sure the date list has been filled before it is counted; six dates
        // are expected.
        assertEquals(6, ((ListView) player.findViewById(R.id.catchup_date_list)).getCount());

        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        tap(player, R.id.aspect_ratio);
        ListView aspects = player.findViewById(R.id.aspect_list);
        assertTrue(aspects.isShown());
        assertEquals(6, aspects.getCount());
        // Position 4 of the six aspect options must give 4:3: width times 3 must equal height
        // times 4 within 4, e.g. 960 by 720 gives 2880 both ways.
        aspects.performItemClick(null, 4, 4);
        View video = player.findViewById(R.id.exoplayer);
        assertEquals(video.getLayoutParams().width * 3, video.getLayoutParams().height * 4, 4);

        // Two favourites added from the news category make one Favorites category.
        tap(player, R.id.add_favorite);
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(player, R.id.add_favorite);
        assertEquals(4, ((ListView) player.findViewById(R.id.category_list)).getCount());
    }

    /** With the ijk engine, as the player setting chooses it: preview and player play, zapping too. */
    @Test
    public void ijkEngineChosenInTheSettingPlaysInThePreviewAndThePlayer() throws Exception {
        Prefs.putString(RuntimeEnvironment.getApplication(), "SELECTED_LIVE_PLAYER", "ijk_player");
        ActivityController<ActivityLiveTvPreview> preview = openPreview();
        // With ijk selected, the preview shows the ijk video view and hides both the ExoPlayer
        // view and the loading layout.
        assertTrue(shown(preview.get(), R.id.livetv_video_view));
        assertTrue(!shown(preview.get(), R.id.exoplayer));
        assertTrue(!shown(preview.get(), R.id.loadingLayout));

        LiveChannelPlayer player = openPlayer(preview).get();
        assertTrue(shown(player, R.id.player_view));
        assertTrue(!shown(player, R.id.loading_bar));
        assertEquals("0x0", text(player, R.id.video_resolution));
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Capital 24", text(player, R.id.channel_title));
        app.movie.Movie last = new app.epg.LastWatchedDatabase(player, null, null, 1)
                .getHistory(app.epg.SessionState.currentPortal.id).get(0);
        assertEquals("Capital 24", last.getTitle());
        assertEquals(live("102"), last.getVideoUrl());
        assertEquals("200 video/mp2t", serve(last.getVideoUrl()));
    }

    /** In the player: yesterday's last programme (before midnight) plays from the EPG panel, then the next one. */
    @Test
    public void catchupInThePlayerPlaysAProgrammeOfAnotherDateAndThenTheOneAfterIt() throws Exception {
        LiveChannelPlayer player = openPlayer(openPreview()).get();
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        tap(player, R.id.catchuphint);
        String yesterday = date(appNow() - DAY);
        ListView dates = player.findViewById(R.id.catchup_date_list);
        int date = 0;
        while (!yesterday.equals(dates.getItemAtPosition(date))) date++;
        dates.performItemClick(null, date, date);
        ListView programmes = player.findViewById(R.id.list_catchup);
        JSONArray listing = listing("101");
        int last = 0;
        // Keeps overwriting last, so it ends at the final listing entry whose start begins with
        // yesterday's date.
        for (int i = 0; i < listing.length(); i++) {
            if (listing.getJSONObject(i).getString("start").startsWith(yesterday)) last = i;
        }
        // Clicks the last programme in yesterday's list, which must be that same entry: its start
        // hour, characters 11 and 12 of the start string, must be 23.
        programmes.performItemClick(null, programmes.getCount() - 1, 0);
        ShadowLooper.idleMainLooper();
        JSONObject before = listing.getJSONObject(last);
        assertEquals("23", before.getString("start").substring(11, 13));
        assertEquals(timeshift(before, 0), exoUri(player, R.id.exoplayer));
        assertEquals("200 video/mp2t", serve(exoUri(player, R.id.exoplayer)));
        assertTrue(shown(player, R.id.catchup_play_part));
        // The title text carries a 15-character prefix before the programme title, which
        // substring(15) drops.
        assertEquals(before.getString("title"), text(player, R.id.current_channel_title).substring(15));

        // next_epg must move on to the programme after it, past midnight, playing it from its
        // start.
        tap(player, R.id.next_epg);
        assertEquals(timeshift(listing.getJSONObject(last + 1), 0), exoUri(player, R.id.exoplayer));

        // Three fast-forwards and PLAY must restart the same programme one minute in, matching
        // timeshift with skipMinutes 1.
        for (int i = 0; i < 3; i++) press(player, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(timeshift(listing.getJSONObject(last + 1), 1), exoUri(player, R.id.exoplayer));
    }

    /**
     * When a catch-up programme ends and the next one is live, the playing channel returns to
     * live: zapping then goes on from it, and a channel opened from Favorites does the same.
     */
    @Test
    public void afterTheLastArchivedProgrammeThePlayingChannelReturnsToLiveAlsoFromFavorites() throws Exception {
        Prefs.putString(RuntimeEnvironment.getApplication(), "SELECTED_LIVE_PLAYER", "ijk_player");
        ActivityController<ActivityLiveTvPreview> preview = openPreview();
        row(preview.get(), 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        LiveChannelPlayer player = openPlayer(preview).get();
        // Once the programme before the live one ends and the channel is live, UP must zap on from
        // 102 to Weather Now.
        playUntilLive(player);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Weather Now", text(player, R.id.channel_change_name));
        player.finish();

        preview.resume();
        // A long click opens row 1's menu, whose favourite button adds 102. The player is then
        // opened again and must return to live the same way.
        row(preview.get(), 1).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        row(preview.get(), 1).itemView.findViewById(R.id.favorite_button).performClick();
        press(preview.get(), KeyEvent.KEYCODE_BACK);
        LiveChannelPlayer favorite = openPlayer(preview).get();
        playUntilLive(favorite);
    }

    /**
     * In the EPG panel, plays the programme before the live one (ijk engine), lets it end, and
     * checks that the channel plays live with the live programme shown.
     */
    static void playUntilLive(LiveChannelPlayer player) throws Exception {
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        tap(player, R.id.catchuphint);
        JSONArray listing = listing("102");
        int now = airing(listing, appNow());
        ListView programmes = player.findViewById(R.id.list_catchup);
        int before = 0;
        while (!((app.movie.ProgramInfo) programmes.getItemAtPosition(before)).year.equals(listing.getJSONObject(now - 1).getString("start"))) before++;
        programmes.performItemClick(null, before, before);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(player, R.id.catchup_play_part));
        // Idles the looper for the programme's full length in seconds so its playback ends, then
        // waits until the title shows the live programme.
        long length = listing.getJSONObject(now - 1).getLong("stop_timestamp") - listing.getJSONObject(now - 1).getLong("start_timestamp");
        ShadowLooper.idleMainLooper(length, TimeUnit.SECONDS);
        StandInSession.idleUntil("the live programme", () -> {
            try {
                return text(player, R.id.current_channel_title).equals(listing.getJSONObject(now).getString("title"));
            } catch (Exception e) {
                // JSON errors inside the wait are rethrown as AssertionError, so the test fails
                // with the cause attached.
                throw new AssertionError(e);
            }
        });
        assertEquals("Capital 24", text(player, R.id.channel_title));
        // The first history entry must hold the live URL of 102, not the archive URL that was
        // playing before.
        app.movie.Movie last = new app.epg.LastWatchedDatabase(player, null, null, 1)
                .getHistory(app.epg.SessionState.currentPortal.id).get(0);
        assertEquals(live("102"), last.getVideoUrl());
    }

    /** The timeshift URL of a programme of 101, started skipMinutes into it. */
    static String timeshift(JSONObject programme, int skipMinutes) throws Exception {
        // Worked case: a 3600-second programme with skipMinutes 1 leaves 3540 seconds, and (3540 +
        // 59) / 60 = 59 minutes; with 0 it is 3659 / 60 = 60.
        long seconds = programme.getLong("stop_timestamp") - programme.getLong("start_timestamp") - skipMinutes * 60;
        long start = programme.getLong("start_timestamp") * 1000 + skipMinutes * MINUTE;
        // Adding 59 before dividing rounds up to whole minutes; the start, in milliseconds, is
        // formatted in the default time zone as yyyy-MM-dd:HH-mm.
        return StandInSession.server().baseUrl() + "timeshift/demo/demo1234/" + (seconds + 59) / 60 + "/"
                + new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm").format(new java.util.Date(start)) + "/101.ts";
    }
}
