package com.belvofen.boxy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belvofen.ottplayer.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.movie.Movie;
import app.movie.SeriesItem;
import support.StandInSession;

/**
 * The steps a user takes to reach MovieMediaPlayer behind the licence check, through the screens
 * that open it, and the keys and clicks on it. Keys arrive as on a TV (not in touch mode).
 */
final class PlayerSteps {

    private static ActivityController<MovieMediaPlayer> started;

    private PlayerSteps() {}

    /** Logs in, loads the movies (as the movie screen's refresh does) and presses Play on one. */
    static Intent moviePlayIntent(String movieId) {
        StandInSession.loggedIn();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        boolean[] loaded = new boolean[1];
        IptvPortalUtils.loadCategories(new IptvPortalUtils.LoadCallback() {
            public void onError(String msg) {}
            public void onLoaded() { loaded[0] = true; }
        });
        StandInSession.idleUntil("the movie catalogue", () -> loaded[0]);
        ActivityVodPreview movies = Robolectric.buildActivity(ActivityVodPreview.class).setup().get();
        ActivityVodPreview.selectedMovie = SessionState.findLiveStreamById(movieId);
        movies.playSelectedMovie();
        MoviePreviewActivity preview = Robolectric.buildActivity(MoviePreviewActivity.class,
                StandInSession.awaitStarted(movies)).setup().get();
        preview.findViewById(R.id.play_btn).performClick();
        return shadowOf(preview).getNextStartedActivity();
    }

    /** Logs in, loads the series, opens one, its episodes, and clicks episode (index) of season 1. */
    static Intent episodePlayIntent(String seriesId, int index) {
        StandInSession.loggedIn();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        boolean[] loaded = new boolean[1];
        IptvPortalUtils.loadVodCategories(false, new IptvPortalUtils.LoadCallback() {
            public void onError(String msg) {}
            public void onLoaded() { loaded[0] = true; }
        });
        StandInSession.idleUntil("the series catalogue", () -> loaded[0]);
        ActivitySeriesPreview series = Robolectric.buildActivity(ActivitySeriesPreview.class).setup().get();
        for (SeriesItem s : SessionState.seriesList) {
            if (s.seriesId.equals(seriesId)) ActivitySeriesPreview.currentSeries = s;
        }
        series.playSeries();
        MoviePreviewActivity preview = Robolectric.buildActivity(MoviePreviewActivity.class,
                StandInSession.awaitStarted(series)).setup().get();
        preview.findViewById(R.id.play_btn).performClick();
        SeriesActivity episodes = Robolectric.buildActivity(SeriesActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        GridView grid = episodes.findViewById(R.id.preview_episodes);
        grid.performItemClick(null, index, index);
        return shadowOf(episodes).getNextStartedActivity();
    }

    /** Starts the player and waits until the stand-in's stream plays. */
    static MovieMediaPlayer play(Intent intent) {
        started = Robolectric.buildActivity(MovieMediaPlayer.class, intent).setup();
        MovieMediaPlayer player = started.get();
        // ExoPlayer's own thread runs on the looper clock, so the wait lets the clock run too.
        for (int i = 0; i < 1000 && !isPlaying(player); i++) {
            watch(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!isPlaying(player)) throw new AssertionError("the stream did not play");
        return player;
    }

    /** Back until the player finishes, then the system ends it. */
    static void close(MovieMediaPlayer player) {
        for (int i = 0; i < 3 && !player.isFinishing(); i++) press(player, KeyEvent.KEYCODE_BACK);
        started.pause().stop().destroy();
    }

    static boolean isPlaying(MovieMediaPlayer player) {
        return player.findViewById(R.id.VideoView).getVisibility() == android.view.View.VISIBLE
                ? ((com.classic.ijkplayer.widget.IjkVideoView) player.findViewById(R.id.VideoView)).isPlaying()
                : ((com.google.android.exoplayer2.ui.StyledPlayerView) player.findViewById(R.id.exoplayer)).getPlayer().isPlaying();
    }

    static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets playback time pass on the main looper's clock. */
    static void watch(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
