/*
 * Opens the search screen from home's search header, waits for its category list, then types
 * queries and picks categories while reading the results from SearchFragment's adapter. A result's
 * card starts MoviePreviewActivity, and the side menu starts the settings.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.leanback.widget.ObjectAdapter;

import com.belvofen.boxy.fragments.SearchFragment;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.IptvPortalUtils;
import support.StandInSession;

/** Search over movies and series, in all categories or in one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SearchScreenTest {

    /**
     * Reads each result through Screens.title. That gives a ChannelPreference's name or a Movie's
     * title, and casts anything else to SeriesItem, so an item of another type fails with
     * ClassCastException.
     */
    static List<String> titles(ObjectAdapter results) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) out.add(Screens.title(results.get(i)));
        return out;
    }

    @Test
    public void findsMoviesAndSeriesByPartOfTheTitleInAllOrOneCategory() {
        MainActivity home = Screens.home();
        home.findViewById(R.id.header_search).performClick();
        Search search = Screens.follow(home, Search.class);
        ListView categories = search.findViewById(R.id.category_picker);
        // The category adapter is set only once the catalogue has loaded, so the looper is idled
        // until it exists; Screens.names would fail on a null adapter.
        StandInSession.idleUntil("the catalogue", () -> categories.getAdapter() != null);
        // "All" comes first, followed by the movie categories and the series category.
        assertEquals(Arrays.asList("All", "Drama", "Action", "Comedy", "Crime", "Comedy Series"), Screens.names(categories));

        EditText input = search.findViewById(R.id.search_string);
        SearchFragment results = (SearchFragment) search.getFragmentManager().findFragmentById(R.id.search_browse_fragment);
        // Upper-case "LEDG" finds "Night Ledger", so matching ignores case and looks inside the
        // title.
        input.setText("LEDG");
        assertEquals(Arrays.asList("Night Ledger"), titles(results.getAdapter()));
        input.setText("ed");
        assertEquals(Arrays.asList("The Wrong Wedding", "Night Ledger"), titles(results.getAdapter()));
        // Position 3 counts from "All" at 0, so it is "Comedy". Of the two "ed" results, only "The
        // Wrong Wedding" stays.
        shadowOf(categories).performItemClick(3);
        assertEquals(Arrays.asList("The Wrong Wedding"), titles(results.getAdapter()));
        // Position 5 is "Comedy Series". An empty query then lists the whole category.
        shadowOf(categories).performItemClick(5);
        input.setText("");
        assertEquals(Arrays.asList("Corner Shop", "Flat 4B"), titles(results.getAdapter()));
        input.setText("zzz");
        assertEquals(0, results.getAdapter().size());

        // A result opens its preview: a series with its seasons loaded.
        input.setText("flat");
        // In "Comedy Series", "flat" leaves a single card, "Flat 4B", at index 0.
        Screens.clickCard(search, 0);
        Intent preview = StandInSession.awaitStarted(search);
        assertEquals(MoviePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("311", preview.getStringExtra("id"));
        // The click stores the chosen series and its two seasons in IptvPortalUtils' static fields
        // before the preview starts.
        assertEquals("Flat 4B", IptvPortalUtils.selectedSeries.title);
        assertEquals(2, IptvPortalUtils.seasonList.size());
        assertTrue(preview.getBooleanExtra("is_series", false));

        // Its side menu opens the settings like every other screen's.
        search.findViewById(R.id.header_settings).performClick();
        // Screens.started gives only the simple class name.
        assertEquals("PreferenceSettings", Screens.started(search));
    }
}
