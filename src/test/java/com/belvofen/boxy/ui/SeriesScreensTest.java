/*
 * Checks the series browser in category, grid and list mode, a category's own grid, and the path
 * from a series card to its seasons, its episodes and the player's intent. A resume entry is saved
 * first, so the browser's "Resume watching" category has Night Ledger in it. MoviePreviewActivity
 * is built by hand from the intent the grid card sent.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.leanback.widget.ListRow;

import com.belvofen.boxy.fragments.SeasonFragment;
import com.belvofen.boxy.fragments.SeriesFragment;
import com.belvofen.ottplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.ApiUrls;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import support.StandInSession;

/** The series browser, a category's grid, and the seasons and episodes of a series. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SeriesScreensTest {

    @Test
    public void seriesInEveryModeAndTheSeasonsAndEpisodesOfOne() {
        MainActivity home = Screens.home();
        // An episode of Night Ledger the player left half-way.
        new ResumeDatabase(home, null).saveResume(ApiUrls.seriesEpisodeUrl("10008", "mp4"), "302", 900_000,
                SessionState.currentPortal.id, false);
        // Screens.open clicks header_series. If a loading dialog shows, it waits until
        // ActivitySeriesPreview.instance is a new instance, because the screen restarts once the
        // catalogue has loaded.
        ActivitySeriesPreview series = Screens.open(home, ActivitySeriesPreview.class);

        // Category mode: the newest series first, as SeriesLoadTask sorts them, with details.
        View panel = series.findViewById(R.id.layout_category_content);
        ListView categories = panel.findViewById(R.id.category_picker);
        // Two fixed entries come first, then the catalogue's categories.
        assertEquals(Arrays.asList("Last added", "Resume watching", "Crime", "Comedy Series"), Screens.names(categories));
        // "Last added" is selected at first, and its four series match the "Last added: 4" grid
        // row below.
        assertEquals("4 items", Screens.text(panel, R.id.header_summary));
        assertEquals("Corner Shop", Screens.text(panel, R.id.movie_title));
        assertEquals("Director: Dev Rao | Release: 2021-10-01 | Genre: Comedy, Family | Cast: Sunil Das, Meg Tully",
                Screens.text(panel, R.id.vod_info));
        // Item 1 is "Resume watching", where the saved Night Ledger episode puts that series
        // first.
        shadowOf(categories).performItemClick(1);
        assertEquals("Night Ledger", Screens.text(panel, R.id.movie_title));

        // Grid mode from the header's preferences: SeriesFragment's rows.
        Screens.viewMode(series, R.id.header_grid_mode);
        // The fragment is looked up after the mode switch, in the slot that grid mode fills.
        SeriesFragment grid = (SeriesFragment) series.getFragmentManager().findFragmentById(R.id.series_browse_fragment);
        // Screens.rows formats each ListRow as its header name, a colon and its card count.
        assertEquals(Arrays.asList("Last added: 4", "Resume watching: 2", "Crime: 2", "Comedy Series: 2"),
                Screens.rows(grid.getAdapter()));

        // List mode: the series of the first entry, newest first, each with its month.
        series.findViewById(R.id.list_status).performClick();
        View list = series.findViewById(R.id.layout_list_content);
        // These are the four series of "Last added", the list's first entry.
        assertEquals(Arrays.asList("Corner Shop", "Flat 4B", "Night Ledger", "Tidewater"), Screens.names(list.findViewById(R.id.list_movies)));
        assertEquals("A family shop that never closes and its regulars.", Screens.text(list, R.id.movie_desc));

        // A category's grid, opened with the intent the "view all" card builds, and a series in it.
        series.openCategory("21");
        // openCategory("21") starts ActivitySeriesAll. Screens.follow fails if any other class was
        // started, and its header below shows that "21" is Crime.
        ActivitySeriesAll all = Screens.follow(series, ActivitySeriesAll.class);
        // Lets posted work run on the looper's clock so the header and grid are filled before they
        // are read.
        Screens.idleFor(100);
        assertEquals("Crime", Screens.text(all, R.id.header_label));
        assertEquals("2 items", Screens.text(all, R.id.header_summary));
        // Card 1 of the Crime grid is Tidewater; its intent carries the title and the series flag.
        Screens.clickCard(all, 1);
        Intent preview = StandInSession.awaitStarted(all);
        assertEquals("Tidewater", preview.getStringExtra("title"));
        assertTrue(preview.getBooleanExtra("is_series", false));

        // Its seasons and episodes, from get_series_info, and an episode to play.
        MoviePreviewActivity popup = Robolectric.buildActivity(MoviePreviewActivity.class, preview).setup().get();
        // Play on a series preview starts SeriesActivity rather than the player.
        popup.findViewById(R.id.play_btn).performClick();
        SeriesActivity seasons = Screens.follow(popup, SeriesActivity.class);
        // SeasonFragment.rowsAdapter is static, and its first row holds the two seasons from
        // get_series_info.
        assertEquals(2, ((ListRow) SeasonFragment.rowsAdapter.get(0)).getAdapter().size());
        // The season cards show inside the fragment's slot.
        Screens.idleFor(100);
        View slot = seasons.findViewById(R.id.season_browse_fragment);
        View card = slot.findViewById(R.id.extra_text);
        int[] slotAt = new int[2], cardAt = new int[2];
        slot.getLocationOnScreen(slotAt);
        card.getLocationOnScreen(cardAt);
        // getLocationOnScreen fills [x, y], so index 1 is the top edge. For a slot at y 100 with
        // height 300, the card must lie between 100 and 400.
        assertTrue(cardAt[1] >= slotAt[1] && cardAt[1] + card.getHeight() <= slotAt[1] + slot.getHeight());
        // Before any pick, the description shows episode 1 of season 1.
        assertEquals("Pilot: episode 1 of season 1 of Tidewater.", Screens.text(seasons, R.id.preview_desc));
        GridView episodes = seasons.findViewById(R.id.preview_episodes);
        assertEquals(3, episodes.getAdapter().getCount());
        // Child 1 is the second of the three episode cells.
        assertEquals("EP 02", Screens.text(episodes.getChildAt(1), R.id.episode_title));
        shadowOf(episodes).performItemClick(1);
        Intent play = StandInSession.awaitStarted(seasons);
        assertEquals(MovieMediaPlayer.class.getName(), play.getComponent().getClassName());
        // The "msg" extra is the stream URL, built from the episode id "10002" and its container
        // "mkv".
        assertEquals(ApiUrls.seriesEpisodeUrl("10002", "mkv"), play.getStringExtra("msg"));
        // The player's name is the series title, an SxxEyy code and the episode title, joined by "
        // - ".
        assertEquals("Tidewater - S01E02 - The Crossing", play.getStringExtra("tmdb_name"));
    }
}
