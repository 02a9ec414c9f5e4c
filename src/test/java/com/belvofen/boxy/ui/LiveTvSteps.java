package com.belvofen.boxy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.ottplayer.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.ChannelRecyclerAdapter;
import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import support.StandInSession;

/**
 * Steps of the live TV tests: a fresh start at a fixed hour, the login, the live screens opened as
 * the user opens them, their channel rows, and what the stand-in answers.
 */
final class LiveTvSteps {

    static final long MINUTE = 60_000L;
    static final long DAY = 1440 * MINUTE;

    private LiveTvSteps() {}

    /**
     * As a new process, with the stand-in's clock near 10:20 UTC the day before (hours and whole
     * minutes behind this machine's clock, as a portal's clock may be): the live lists are not
     * loaded yet, and the login measures the clock offset that the EPG then corrects by.
     */
    private static void freshStart() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long real = System.currentTimeMillis();
        long shift = (real - (real / DAY * DAY - DAY + 620 * MINUTE)) / MINUTE * MINUTE;
        StandInSession.server().setClock(() -> System.currentTimeMillis() - shift);
        SessionState.isVodLoaded = false;
    }

    private static TimeZone zone;

    /** Back to the stand-in's own clock and to this machine's zone. */
    private static void end() {
        StandInSession.server().setClock(null);
        IptvPortalUtils.timeOffset = 0;
        TimeZone.setDefault(zone);
    }

    /** A rule for the live test classes: freshStart before each test, end after it. */
    static TestRule eachFresh() {
        return new ExternalResource() {
            @Override
            protected void before() {
                freshStart();
            }

            @Override
            protected void after() {
                end();
            }
        };
    }

    /** Now as the app counts it: this machine's clock corrected by the offset measured at login. */
    static long appNow() {
        return System.currentTimeMillis() - IptvPortalUtils.timeOffset;
    }

    static String date(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(millis));
    }

    /** Logs in, then opens the live preview as the header's Live entry does, and waits for its EPG. */
    static ActivityController<ActivityLiveTvPreview> openPreview() {
        StandInSession.loggedIn();
        ActivityController<ActivityLiveTvPreview> preview = startPreview();
        StandInSession.idleUntil("the live preview's EPG", () -> preview.get().epgTitles.size() == 3);
        return preview;
    }

    /** Opens the live preview as the header's Live entry does, without waiting for anything. */
    static ActivityController<ActivityLiveTvPreview> startPreview() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IptvPortalUtils.openLiveTvPreview(from);
        Intent live = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityLiveTvPreview.class, live).setup();
    }

    /** Clicks the playing row of the preview, which opens the full-screen player. */
    static ActivityController<LiveChannelPlayer> openPlayer(ActivityController<ActivityLiveTvPreview> preview) {
        row(preview.get(), playing(preview.get())).itemView.performClick();
        Intent intent = shadowOf(preview.get()).getNextStartedActivity();
        org.junit.Assert.assertEquals(LiveChannelPlayer.class.getName(), intent.getComponent().getClassName());
        preview.pause().stop();
        ActivityController<LiveChannelPlayer> player = Robolectric.buildActivity(LiveChannelPlayer.class, intent).setup();
        StandInSession.idleUntil("the player's EPG", () -> player.get().findViewById(R.id.catchup_date_list) != null
                && ((android.widget.ListView) player.get().findViewById(R.id.catchup_date_list)).getCount() > 0);
        return player;
    }

    static int playing(ActivityLiveTvPreview preview) {
        RecyclerView list = preview.findViewById(R.id.list_channels);
        return ((ChannelRecyclerAdapter) list.getAdapter()).getPlayingIndex();
    }

    static RecyclerView.ViewHolder row(ActivityLiveTvPreview preview, int position) {
        RecyclerView list = preview.findViewById(R.id.list_channels);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The URI the screen's ExoPlayer view was given. */
    static String exoUri(Activity activity, int playerViewId) {
        Player player = ((StyledPlayerView) activity.findViewById(playerViewId)).getPlayer();
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v.isShown();
    }

    /** The stand-in's answer to a GET: "CODE content-type". */
    static String serve(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code() + " " + r.header("Content-Type");
        }
    }

    /** The stand-in's whole listing of a channel (get_simple_data_table), titles decoded. */
    static JSONArray listing(String streamId) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.simpleDataTableUrl(streamId)).build()).execute()) {
            JSONArray list = new JSONObject(r.body().string()).getJSONArray("epg_listings");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                p.put("title", new String(Base64.decode(p.getString("title"), 0), StandardCharsets.UTF_8));
                p.put("description", new String(Base64.decode(p.getString("description"), 0), StandardCharsets.UTF_8));
            }
            return list;
        }
    }

    /** Index in listing of the programme airing at the given time (epoch ms). */
    static int airing(JSONArray listing, long atMillis) throws Exception {
        for (int i = 0; i < listing.length(); i++) {
            JSONObject p = listing.getJSONObject(i);
            if (p.getLong("start_timestamp") * 1000 <= atMillis && atMillis < p.getLong("stop_timestamp") * 1000) {
                return i;
            }
        }
        throw new AssertionError("nothing airs at " + atMillis);
    }
}
