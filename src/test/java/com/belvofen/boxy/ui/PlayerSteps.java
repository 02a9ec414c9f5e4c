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
import app.movie.SeriesItem;
import support.StandInSession;

/**
 * The steps a user takes to reach MovieMediaPlayer behind the licence check, through the screens
 * that open it, and the clicks on its lists. Keys arrive as on a TV (not in touch mode).
 */
final class PlayerSteps {

    private static ActivityController<MovieMediaPlayer> started;

    private PlayerSteps() {}

    /** Logs in, loads the movies (as the movie screen's refresh does) and presses Play on one. */
    static Intent moviePlayIntent(String movieId) {
        loggedInOnTv();
        StandInSession.load("the movie catalogue", IptvPortalUtils::loadCategories);
        ActivityVodPreview movies = Robolectric.buildActivity(ActivityVodPreview.class).setup().get();
        ActivityVodPreview.selectedMovie = SessionState.findLiveStreamById(movieId);
        movies.playSelectedMovie();
        return shadowOf(pressPlay(movies)).getNextStartedActivity();
    }

    /** Logs in, loads the series, opens one, its episodes, and clicks episode (index) of season 1. */
    static Intent episodePlayIntent(String seriesId, int index) {
        loggedInOnTv();
        StandInSession.load("the series catalogue", loaded -> IptvPortalUtils.loadVodCategories(false, loaded));
        ActivitySeriesPreview series = Robolectric.buildActivity(ActivitySeriesPreview.class).setup().get();
        for (SeriesItem s : SessionState.seriesList) {
            if (s.seriesId.equals(seriesId)) ActivitySeriesPreview.currentSeries = s;
        }
        series.playSeries();
        SeriesActivity episodes = Robolectric.buildActivity(SeriesActivity.class,
                shadowOf(pressPlay(series)).getNextStartedActivity()).setup().get();
        GridView grid = episodes.findViewById(R.id.preview_episodes);
        grid.performItemClick(null, index, index);
        return shadowOf(episodes).getNextStartedActivity();
    }

    private static void loggedInOnTv() {
        StandInSession.loggedIn();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** The preview popup that from started, its Play button pressed. */
    private static MoviePreviewActivity pressPlay(Activity from) {
        MoviePreviewActivity preview = Robolectric.buildActivity(MoviePreviewActivity.class,
                StandInSession.awaitStarted(from)).setup().get();
        preview.findViewById(R.id.play_btn).performClick();
        return preview;
    }

    /** Starts the player and waits until the stand-in's stream plays. */
    static MovieMediaPlayer play(Intent intent) {
        started = Robolectric.buildActivity(MovieMediaPlayer.class, intent).setup();
        MovieMediaPlayer player = started.get();
        awaitPlaying(player);
        return player;
    }

    /** Waits until the player plays; ExoPlayer's own thread runs on the looper clock, so that runs too. */
    static void awaitPlaying(MovieMediaPlayer player) {
        StandInSession.idleUntil("the stream to play", Duration.ofMillis(10), () -> isPlaying(player));
    }

    /** Back until the player finishes, then the system ends it. */
    static void close(MovieMediaPlayer player) {
        for (int i = 0; i < 3 && !player.isFinishing(); i++) Screens.press(player, KeyEvent.KEYCODE_BACK);
        started.pause().stop().destroy();
    }

    private static boolean isPlaying(MovieMediaPlayer player) {
        return player.findViewById(R.id.VideoView).getVisibility() == android.view.View.VISIBLE
                ? ((com.classic.ijkplayer.widget.IjkVideoView) player.findViewById(R.id.VideoView)).isPlaying()
                : ((com.google.android.exoplayer2.ui.StyledPlayerView) player.findViewById(R.id.exoplayer)).getPlayer().isPlaying();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
