/*
 * Robolectric tests of favourites. A movie and a series are added from their previews' wish
 * buttons, and a channel from the live TV row menu. Home then shows them in rows ordered channels,
 * movies, series. The favourites screen lists the movie and series rows and shows details for the
 * selected card, and a watched channel heads the history. Pressing the same preview buttons again
 * removes the favourites and leaves the favourites screen empty.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.boxy.fragments.FavoriteFragment;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.SessionState;
import support.StandInSession;

/** Favourite movies, series and channels from their screens, the favourites screen, recents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class FavouriteScreensTest {

    /** Each row as "header: title of its first card". */
    static List<String> rows(ObjectAdapter rows) {
        // Every row must be a ListRow with at least one card; otherwise the cast or get(0) throws.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            out.add(row.getHeaderItem().getName() + ": " + Screens.title(row.getAdapter().get(0)));
        }
        return out;
    }

    /** The preview of the first card of the movie or series browser, its wish button pressed. */
    static MoviePreviewActivity wish(Class<? extends BaseActivity> cls) {
        // The preview is returned so the test can press its wish button again later to remove the
        // favourite.
        BaseActivity browser = Screens.browser(cls);
        Screens.clickCard(browser, 0);
        MoviePreviewActivity preview = Screens.follow(browser, MoviePreviewActivity.class);
        preview.findViewById(R.id.wish_button).performClick();
        return preview;
    }

    /** The live TV screen on the first category, as a caller opens it with its extras. */
    static ActivityLiveTvPreview live(MainActivity from) {
        Intent intent = new Intent(from, ActivityLiveTvPreview.class);
        // The extras select category "1" and stream "101", the stream the home favourite later
        // hands to the player.
        intent.putExtra("category_id", "1");
        intent.putExtra("stream_id", "101");
        ActivityLiveTvPreview loading = Robolectric.buildActivity(ActivityLiveTvPreview.class, intent).setup().get();
        // Waits for the catalogue and for a newer activity to top IptvPortalUtils.activities. The
        // built screen hands over to that one, and the newest entry is returned.
        StandInSession.idleUntil("the live catalogue", () -> SessionState.isVodLoaded
                && IptvPortalUtils.activities.get(IptvPortalUtils.activities.size() - 1) != loading);
        Screens.idleFor(50);
        return (ActivityLiveTvPreview) IptvPortalUtils.activities.get(IptvPortalUtils.activities.size() - 1);
    }

    @Test
    public void favouritesAddedFromTheirScreensShowOnHomeAndTheFavouritesScreen() {
        MoviePreviewActivity movie = wish(ActivityVodPreview.class);
        // The wish button toggles: after adding, its title reads the remove text.
        assertEquals(movie.getString(R.string.remove_from_wish), Screens.text(movie, R.id.wish_title));
        MoviePreviewActivity series = wish(ActivitySeriesPreview.class);

        // A channel: its row's menu (long press), the favourite button; a channel watched.
        ActivityLiveTvPreview live = live(Screens.home());
        RecyclerView channels = live.findViewById(R.id.list_channels);
        // The long press opens the first row's menu, which holds its favourite button.
        channels.getChildAt(0).performLongClick();
        channels.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        Screens.idleFor(50);
        channels.getChildAt(1).performClick();
        // The channel just clicked heads the history for this portal.
        assertEquals("Capital 24", new LastWatchedDatabase(live, null, null, 1)
                .getHistory(SessionState.currentPortal.id).get(0).getTitle());

        // Home shows them in its rows; the channel opens the player.
        MainActivity home = Screens.home();
        // Each entry is the row header and the title of its first card.
        assertEquals(Arrays.asList("Favorite channels: Harbour News", "Favorite movies: Office Plants",
                "Favorite series: Corner Shop"), rows(home.homeFragment.getAdapter()));
        Screens.clickText(home.findViewById(R.id.main_browse_fragment), "Harbour News");
        Intent player = Screens.shadowStarted(home);
        assertEquals(LiveChannelPlayer.class.getName(), player.getComponent().getClassName());
        // The player gets the favourite channel's stream id under the "iplayer" extra.
        assertEquals("101", player.getStringExtra("iplayer"));

        // The favourites screen lists them with the details of the selected one.
        home.findViewById(R.id.header_favorite).performClick();
        FavoriteActivity favourites = Screens.follow(home, FavoriteActivity.class);
        FavoriteFragment list = (FavoriteFragment) favourites.getFragmentManager().findFragmentById(R.id.movies_browse_fragment);
        // The favourites screen lists movies and series only; the favourite channel has no row
        // here.
        assertEquals(Arrays.asList("Favorite movies: Office Plants", "Favorite series: Corner Shop"), rows(list.getAdapter()));
        // Details fill in later, so the test waits for the first card's director before reading
        // the title.
        StandInSession.idleUntil("the details", () -> Screens.text(favourites, R.id.director).equals("Gus Hale"));
        assertEquals("Office Plants", Screens.text(favourites, R.id.movie_title));
        ListRow seriesRow = (ListRow) list.getAdapter().get(1);
        // Selecting the series card through the listener switches the details to that series.
        list.getOnItemViewSelectedListener().onItemSelected(null, seriesRow.getAdapter().get(0), null, seriesRow);
        assertEquals("Corner Shop", Screens.text(favourites, R.id.movie_title));
        assertEquals("Dev Rao", Screens.text(favourites, R.id.director));
        assertEquals("A family shop that never closes and its regulars.", Screens.text(favourites, R.id.movie_desc));

        // Removing both from their previews leaves the favourites screen empty.
        movie.findViewById(R.id.wish_button).performClick();
        series.findViewById(R.id.wish_button).performClick();
        assertEquals(movie.getString(R.string.add_to_wish), Screens.text(movie, R.id.wish_title));
        // A freshly built favourites screen shows the no_favorite view once both are removed.
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_favorite).getVisibility());
    }
}
