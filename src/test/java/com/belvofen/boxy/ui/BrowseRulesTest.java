package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.leanback.widget.ListRow;

import com.belvofen.boxy.fragments.SeriesFragment;
import com.belvofen.ottplayer.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.epg.ApiUrls;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;
import standin.StandInServer;
import support.StandInSession;

/** Rules the browsing jobs rest on: loaded flags, the view-mode choice, a portal without series. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class BrowseRulesTest {

    @Test
    public void aLoadedCatalogueIsKeptWhenTheScreensOpenAgain() {
        // First visits load the movie and then the series catalogue, so both are in memory before
        // home is built again.
        Screens.browser(ActivityVodPreview.class);
        Screens.open(Robolectric.buildActivity(MainActivity.class).setup().get(), ActivitySeriesPreview.class);
        // Both loads done: each screen now shows at once, without loading or starting anew.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.header_movie).performClick();
        ActivityVodPreview movies = Screens.follow(home, ActivityVodPreview.class);
        Screens.idleFor(100);
        // After 100 ms of idling, the static instance is still the activity just followed, so it
        // was not replaced.
        assertSame(movies, ActivityVodPreview.instance);
        // The category picker sits inside layout_category_content and holds 4 movie entries here;
        // the series picker below holds 3.
        assertEquals(4, ((ListView) movies.findViewById(R.id.layout_category_content).findViewById(R.id.category_picker)).getAdapter().getCount());
        home.findViewById(R.id.header_series).performClick();
        ActivitySeriesPreview series = Screens.follow(home, ActivitySeriesPreview.class);
        Screens.idleFor(100);
        assertSame(series, ActivitySeriesPreview.instance);
        assertEquals(3, ((ListView) series.findViewById(R.id.layout_category_content).findViewById(R.id.category_picker)).getAdapter().getCount());
    }

    @Test
    public void thePreferencesPopupTurnsTheFirstCategoryLayoutIntoTheList() {
        ActivityVodPreview movies = Screens.browser(ActivityVodPreview.class);
        // The category layout is the one shown before any view mode is chosen.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.layout_category).getVisibility());
        Screens.viewMode(movies, R.id.header_list_mode);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.layout_list).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.layout_category).getVisibility());
    }

    @Test
    public void hiddenAndLockedSeriesCategoriesHoldInEveryView() {
        MainActivity home = Screens.home();
        int portal = SessionState.currentPortal.id;
        // Keys are the list prefix, "_SERIES_CATEGORIES_" and the portal id, the same prefix
        // scheme LockCategoryItem uses. Each value is a list built by SettingsUtils.addCategory,
        // starting from an empty one.
        Prefs.putString(home, "HIDE_SERIES_CATEGORIES_" + portal, SettingsUtils.addCategory("", "Comedy Series"));
        Prefs.putString(home, "LOCK_SERIES_CATEGORIES_" + portal, SettingsUtils.addCategory("", "Crime"));
        // A stored resume position gives the grid its Resume watching row.
        new ResumeDatabase(home, null).saveResume(ApiUrls.seriesEpisodeUrl("10008", "mp4"), "302", 900_000, portal, false);
        ActivitySeriesPreview series = Screens.open(home, ActivitySeriesPreview.class);
        ListView categories = series.findViewById(R.id.layout_category_content).findViewById(R.id.category_picker);
        // With one category hidden, 3 remain. The locked one is still listed and only asks for the
        // PIN when opened.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Crime", ((ChannelPreference) categories.getAdapter().getItem(2)).getName());

        // Night Ledger (Crime) from the resume row asks for the PIN like from its own row.
        Screens.viewMode(series, R.id.header_grid_mode);
        SeriesFragment grid = (SeriesFragment) series.getFragmentManager().findFragmentById(R.id.series_browse_fragment);
        // Row 1 is the resume row; the header assertion below confirms it.
        ListRow resume = (ListRow) grid.getAdapter().get(1);
        assertEquals("Resume watching", resume.getHeaderItem().getName());
        // The click goes straight to the fragment's listener, with null views and the card as the
        // item.
        grid.getOnItemViewClickedListener().onItemClicked(null, resume.getAdapter().get(0), null, resume);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Screens.idleFor(100);
        // After 100 ms nothing has been started, so the PIN dialog holds back the series.
        assertNull(Screens.shadowStarted(series));
    }

    @Test
    public void aPortalWithoutSeriesShowsNoSeriesRows() throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs", "standin", "catalogue.json")), StandardCharsets.UTF_8));
        catalogue.put("series", new JSONArray());
        StandInServer noSeries = StandInServer.start(0, catalogue.toString());
        // finally stops the second server even when an assertion fails.
        try {
            Screens.freshCatalogue();
            StandInSession.server();
            Intent main = StandInSession.awaitStarted(StandInSession.typeLogin("No series", noSeries.baseUrl(),
                    StandInSession.USER, StandInSession.PASSWORD));
            MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            ActivitySeriesPreview series = Screens.open(home, ActivitySeriesPreview.class);
            assertTrue(SessionState.seriesCategories.isEmpty());
            Screens.viewMode(series, R.id.header_grid_mode);
            SeriesFragment grid = (SeriesFragment) series.getFragmentManager().findFragmentById(R.id.series_browse_fragment);
            assertEquals(View.VISIBLE, series.findViewById(R.id.layout_grid).getVisibility());
            // The grid layout is shown but holds zero rows.
            assertEquals(0, grid.getAdapter().size());
        } finally {
            noSeries.stop();
        }
    }
}
