/*
 * Walks the movie browser (ActivityVodPreview) through one long scenario: category mode with its
 * detail panel, grid mode where the resume row is removed, list mode, a category's own grid in
 * ActivityVodAll, and a refresh that replaces the activity. Each step works on the state the step
 * before it left, so the order cannot be changed. For example, the resume entry removed in grid
 * mode is no longer in the category lists that list mode reads afterwards. The details and the
 * category grid fill in asynchronously, so those checks wait with StandInSession.idleUntil instead
 * of reading the views at once.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.leanback.widget.ListRow;

import com.belvofen.ottplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.ApiUrls;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import support.StandInSession;

/** The movie browser in its three modes, the detail panel, a category's grid, refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class MovieScreensTest {

    @Test
    public void moviesInCategoryListAndGridModesWithDetailsCategoryGridAndRefresh() {
        MainActivity home = Screens.home();
        // A movie the player left at ten minutes.
        new ResumeDatabase(home, null).saveResume(ApiUrls.vodUrl("212", "mp4"), "212", 600_000,
                SessionState.currentPortal.id, true);
        // The resume point is written before the screen opens, and the "Resume watching" counts
        // below depend on it.
        ActivityVodPreview vod = Screens.open(home, ActivityVodPreview.class);

        // Category mode: "last added", resume and one entry a category; the newest movie's details.
        ListView categories = vod.findViewById(R.id.layout_category_content).findViewById(R.id.category_picker);
        // The two fixed entries come before the catalogue's three categories.
        assertEquals(Arrays.asList("Last added", "Resume watching", "Drama", "Action", "Comedy"), Screens.names(categories));
        View panel = vod.findViewById(R.id.layout_category_content);
        // The panel's details arrive asynchronously, so the test waits until vod_info mentions
        // "Gus Hale" before reading the other fields.
        StandInSession.idleUntil("the details", () -> Screens.text(panel, R.id.vod_info).contains("Gus Hale"));
        assertEquals("Office Plants", Screens.text(panel, R.id.movie_title));
        // "8 items" is the count for "Last added", the same number the grid row shows later.
        assertEquals("8 items", Screens.text(panel, R.id.header_summary));
        assertEquals("An office goes to war over who waters the plants.", Screens.text(panel, R.id.movie_desc));
        // Position 1 is "Resume watching", which lists one movie in this mode.
        shadowOf(categories).performItemClick(1);
        assertEquals("1 items", Screens.text(panel, R.id.header_summary));
        shadowOf(categories).performItemClick(2);
        assertEquals("Drama", Screens.text(panel, R.id.header_label));
        assertEquals("3 items", Screens.text(panel, R.id.header_summary));

        // Grid mode from the header's preferences: one row a list, the resume row can be cleared.
        Screens.viewMode(vod, R.id.header_grid_mode);
        // Screens.viewMode picks the grid option from the header's preferences, and layout_grid
        // becomes the visible layout.
        assertEquals(View.VISIBLE, vod.findViewById(R.id.layout_grid).getVisibility());
        com.belvofen.boxy.fragments.MoviesFragment grid = (com.belvofen.boxy.fragments.MoviesFragment)
                vod.getFragmentManager().findFragmentById(R.id.movies_browse_fragment);
        // Screens.rows turns each row into "label: count". The resume row counts 2 here, while
        // category mode showed 1 item.
        assertEquals(Arrays.asList("Last added: 8", "Resume watching: 2", "Drama: 3", "Action: 3", "Comedy: 2"),
                Screens.rows(grid.getAdapter()));
        ListRow resume = (ListRow) grid.getAdapter().get(1);
        // The click goes through the fragment's own listener on the card at position 1 of the
        // resume row, and the next assertion shows the whole row gone.
        grid.getOnItemViewClickedListener().onItemClicked(null, resume.getAdapter().get(1), null, resume);
        assertEquals(Arrays.asList("Last added: 8", "Drama: 3", "Action: 3", "Comedy: 2"), Screens.rows(grid.getAdapter()));

        // List mode: the same entries, the movies of one, and the details of the selected movie.
        vod.findViewById(R.id.list_status).performClick();
        // The click on list_status switches to list mode, and layout_list_content holds a second
        // category_picker of its own.
        View list = vod.findViewById(R.id.layout_list_content);
        assertEquals(View.VISIBLE, vod.findViewById(R.id.layout_list).getVisibility());
        ListView listCategories = list.findViewById(R.id.category_picker);
        assertEquals(Screens.names(categories), Screens.names(listCategories));
        // The resume entry is gone, so position 2 is now "Action" where it was "Drama" before.
        shadowOf(listCategories).performItemClick(2);
        assertEquals("Action", Screens.text(list, R.id.category_name));
        assertEquals(Arrays.asList("Cold Front", "Skyline Run", "Iron Harbour"), Screens.names(list.findViewById(R.id.list_movies)));
        // The movie details load asynchronously, so the test waits for the description to begin
        // with "A storm".
        StandInSession.idleUntil("the list details", () -> Screens.text(list, R.id.movie_desc).startsWith("A storm"));

        // A category's grid, opened with the intent the "view all" card builds.
        vod.openCategoryMovies("12");
        // Screens.follow builds ActivityVodAll from the intent that openCategoryMovies("12")
        // started, and the header shows that category as "Action".
        ActivityVodAll all = Screens.follow(vod, ActivityVodAll.class);
        Screens.idleFor(100);
        // The grid loads its category asynchronously, so the test polls until the summary reads "3
        // items".
        StandInSession.idleUntil("the category", () -> Screens.text(all, R.id.header_summary).equals("3 items"));
        assertEquals("Action", Screens.text(all, R.id.header_label));
        Screens.clickCard(all, 2);
        // The click on card 2 starts a preview whose intent carries the movie id in "id" and its
        // JSON in "data".
        Intent preview = StandInSession.awaitStarted(all);
        assertEquals("211", preview.getStringExtra("id"));
        assertTrue(preview.getStringExtra("data").contains("\"director\":\"Sam Cole\""));

        // Refresh loads the catalogue again and starts the screen anew.
        vod.findViewById(R.id.refresh_movies).performClick();
        // Refresh reloads the catalogue and recreates the screen, so the static instance stops
        // pointing at the old activity.
        StandInSession.idleUntil("the reload", () -> ActivityVodPreview.instance != vod);
        assertNotSame(vod, ActivityVodPreview.instance);
        // The reload sets isLiveLoaded again.
        assertTrue(SessionState.isLiveLoaded);
    }
}
