/*
 * Tests resume points. Playing a movie or an episode through PlayerSteps, letting time pass with
 * idleFor and closing the player saves a position into ResumeDatabase. The next play offers that
 * position in a dialog, and the movie browser lists it in a resume row, which resumeRow finds by
 * header name. The episode test checks how long an episode must play before it is saved, and that
 * finishing it removes the entry and puts a check mark in SeriesActivity.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.Screens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.belvofen.ottplayer.R;
import com.classic.ijkplayer.widget.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.movie.Movie;
import support.StandInSession;

/** The position saved on close, offered on the next start, listed in the resume row, cleared. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    /** The movie screen's grid rows: the titles in the "resume watching" row, or null without it. */
    static ListRow resumeRow(ActivityVodPreview movies) {
        // Scans every row of the browse fragment's adapter and matches each header against the
        // resume_watching string; a row that is not a ListRow would fail the cast.
        ObjectAdapter rows = ((BrowseFragment) movies.getFragmentManager()
                .findFragmentById(R.id.movies_browse_fragment)).getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            if (row.getHeaderItem().getName().equals(movies.getString(R.string.resume_watching))) return row;
        }
        return null;
    }

    @Test
    public void aMoviePositionIsSavedOfferedListedAndCleared() {
        Intent intent = PlayerSteps.moviePlayIntent("222");
        MovieMediaPlayer player = PlayerSteps.play(intent);
        IjkVideoView video = player.findViewById(R.id.VideoView);
        // Idles only the time still missing to reach five minutes, so the saved position is
        // exactly 05:00; for example, with 1,200 ms already played it idles 298,800 ms.
        idleFor(5 * 60_000 - video.getCurrentPosition());
        PlayerSteps.close(player);

        player = PlayerSteps.play(intent);
        AlertDialog offer = StandInSession.awaitDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(offer).getMessage().toString().contains("05:00"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        video = player.findViewById(R.id.VideoView);
        // Accepting the offer seeks to the saved point; the 1,000 ms tolerance covers playback
        // between the seek and this read.
        assertEquals(5 * 60_000, video.getCurrentPosition(), 1_000);
        PlayerSteps.close(player);

        // View mode 1 is stored before the movie screen is built, the mode in which this check
        // reads the browse fragment's rows.
        Prefs.putInt(RuntimeEnvironment.getApplication(), "KEY_VOD_VIEW_MODE", 1);
        ActivityVodPreview movies = Robolectric.buildActivity(ActivityVodPreview.class).setup().get();
        ListRow row = resumeRow(movies);
        assertEquals("222", ((Movie) row.getAdapter().get(0)).getMovieId());
        Movie clear = (Movie) row.getAdapter().get(row.getAdapter().size() - 1);
        // The last entry of the row is the clear item with id -2; clicking it through the
        // fragment's listener removes the row and empties the stored ids.
        assertEquals("-2", clear.getMovieId());
        ((BrowseFragment) movies.getFragmentManager().findFragmentById(R.id.movies_browse_fragment))
                .getOnItemViewClickedListener().onItemClicked(null, clear, null, row);
        assertEquals(null, resumeRow(movies));
        // true selects the movie ids; the episode test passes false for the series ids.
        assertTrue(new ResumeDatabase(movies, null).getResumeStreamIds(SessionState.currentPortal.id, true).isEmpty());
    }

    @Test
    public void anEpisodeIsSavedOnlyFromThreeMinutesInAndMarkedWatchedNearItsEnd() {
        Intent intent = PlayerSteps.episodePlayIntent("312", 0);
        MovieMediaPlayer player = PlayerSteps.play(intent);
        // Two minutes is under the three-minute threshold, so closing stores nothing.
        idleFor(2 * 60_000);
        PlayerSteps.close(player);
        ResumeDatabase resume = new ResumeDatabase(RuntimeEnvironment.getApplication(), null);
        assertTrue(resume.getResumeStreamIds(SessionState.currentPortal.id, false).isEmpty());

        player = PlayerSteps.play(intent);
        // Ten minutes is past the threshold, so episode 312 is stored.
        idleFor(10 * 60_000);
        PlayerSteps.close(player);
        assertEquals("312", resume.getResumeStreamIds(SessionState.currentPortal.id, false).get(0));

        player = PlayerSteps.play(intent);
        // The third play accepts the offer and then plays ten more minutes past the saved point,
        // which reaches the end zone of this episode, so its entry is removed rather than updated.
        StandInSession.awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10 * 60_000);
        PlayerSteps.close(player);
        assertTrue(resume.getResumeStreamIds(SessionState.currentPortal.id, false).isEmpty());
        // The episode list marks it watched.
        SeriesActivity episodes = Robolectric.buildActivity(SeriesActivity.class,
                new Intent().putExtra("title", "Corner Shop").putExtra("id", "312")).setup().get();
        GridView grid = episodes.findViewById(R.id.preview_episodes);
        // Only the episode that was played, index 0, shows the check sign; the next one stays
        // unmarked.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.check_sign).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.check_sign).getVisibility());
    }
}
