/*
 * Robolectric tests of MovieMediaPlayer playing series 312 from its first episode. Next and
 * previous step through the season, and each button hides at its end. The next-episode offer
 * appears within the seconds set under AUTO_PLAY_NEXT. Once the player is closed, no progress
 * message or scheduled main-looper task remains.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.Screens.idleFor;
import static com.belvofen.boxy.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.belvofen.ottplayer.R;
import com.classic.ijkplayer.widget.IjkVideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.epg.Prefs;
import support.StandInSession;

/** Next and previous episode, the offer of the next one, and nothing left running on close. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

    /**
     * movie_desc holds season, episode number, series name and SxxEyy title in one line.
     */
    static String episodeLine(MovieMediaPlayer player) {
        return Screens.text(player, R.id.movie_desc);
    }

    @Test
    public void nextAndPreviousWalkTheSeasonAndHideAtItsEnds() {
        MovieMediaPlayer player = PlayerSteps.play(PlayerSteps.episodePlayIntent("312", 0));
        IjkVideoView video = player.findViewById(R.id.VideoView);
        assertEquals("Season 1. 1 Episode. Corner Shop - S01E01 - Open All Hours", episodeLine(player));
        // Previous is gone on the first episode.
        assertEquals(View.GONE, player.findViewById(R.id.prev).getVisibility());
        tap(player, R.id.next);
        PlayerSteps.awaitPlaying(player);
        assertTrue(episodeLine(player), episodeLine(player).endsWith("S01E02 - Stocktake"));
        assertEquals(22 * 60_000, video.getDuration());
        tap(player, R.id.next);
        PlayerSteps.awaitPlaying(player);
        assertTrue(episodeLine(player).endsWith("S01E03 - Bank Holiday"));
        // Next is gone on the third episode, the last one reached.
        assertEquals(View.GONE, player.findViewById(R.id.next).getVisibility());
        tap(player, R.id.prev);
        PlayerSteps.awaitPlaying(player);
        assertTrue(episodeLine(player).endsWith("S01E02 - Stocktake"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void theNextEpisodeIsOfferedInTheSetSecondsAndNothingRunsAfterClose() {
        // 20 seconds before the end, the offer is due.
        Prefs.putInt(RuntimeEnvironment.getApplication(), "AUTO_PLAY_NEXT", 20);
        MovieMediaPlayer player = PlayerSteps.play(PlayerSteps.episodePlayIntent("312", 0));
        IjkVideoView video = player.findViewById(R.id.VideoView);
        // Idles to 22 s before the end, which is still outside the 20 s window. Three more seconds
        // later it is 19 s before the end, so the offer shows.
        idleFor(22 * 60_000 - 22_000 - video.getCurrentPosition());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        idleFor(3000);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(player.getString(R.string.next_episode_play), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayerSteps.awaitPlaying(player);
        assertTrue(episodeLine(player).endsWith("S01E02 - Stocktake"));
        // The next episode starts near its beginning, under 5 s in.
        assertTrue(video.getCurrentPosition() < 5_000);

        // Closed, the player leaves nothing on the main looper: no progress poll, no overlay sync.
        OnlineSubtitlesTest.pick(player, "en", 7);
        StandInSession.idleUntil("the subtitle overlay", () -> video.getChildAt(0).isShown());
        PlayerSteps.close(player);
        // progressHandler has no pending messages with what 0.
        assertFalse(player.progressHandler.hasMessages(0));
        idleFor(10_000);
        // After 10 s of idling, a next scheduled time of zero means the main looper has no task
        // queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
