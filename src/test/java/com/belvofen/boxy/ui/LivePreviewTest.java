package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.LiveTvSteps.*;
import static com.belvofen.boxy.ui.Screens.press;
import static com.belvofen.boxy.ui.Screens.tap;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.ottplayer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.movie.NamePair;
import player.ui.HideCategoryView;
import player.ui.LockCategoryItem;
import support.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {

    @Rule
    public final TestRule clock = eachFresh();

    /**
     * Joins the first element of each NamePair item with ", ", giving an empty string for an empty
     * list; an item that is not a NamePair throws ClassCastException.
     */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(((NamePair) list.getItemAtPosition(i)).getFirst());
        }
        return sb.toString();
    }

    /** The categories, the first one's channels, a search, the first channel playing with now and next. */
    @Test
    public void previewShowsTheCategoriesAndChannelsAndPlaysTheFirstWithNowAndNext() throws Exception {
        ActivityLiveTvPreview preview = openPreview().get();

        assertEquals("News, Sports, Kids", names(preview.findViewById(R.id.category_picker)));
        assertEquals("News", text(preview, R.id.category_name));
        RecyclerView channels = preview.findViewById(R.id.list_channels);
        assertEquals(3, channels.getAdapter().getItemCount());
        assertEquals("Harbour News", ((TextView) row(preview, 0).itemView.findViewById(R.id.item_name)).getText());

        String stream = exoUri(preview, R.id.exoplayer);
        assertEquals(StandInSession.server().baseUrl() + "live/demo/demo1234/101.ts", stream);
        assertEquals("200 video/mp2t", serve(stream));

        JSONArray listing = listing("101");
        int now = airing(listing, appNow());
        JSONObject current = listing.getJSONObject(now);
        // Only the title up to its " | " separator is compared; the text after it is not checked.
        assertTrue(text(preview, R.id.current_program_title).startsWith(current.getString("title") + " | "));
        assertEquals(current.getString("description"), text(preview, R.id.current_program_desc));
        ListView next = preview.findViewById(R.id.livetv_epg_list);
        // The list must hold exactly the three programmes at now+1 to now+3; a listing with fewer
        // than three after now would throw JSONException in the loop.
        assertEquals(3, next.getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(next.getItemAtPosition(i).toString().startsWith(listing.getJSONObject(now + 1 + i).getString("title") + " - "));
        }

        tap(preview, R.id.search_select);
        ((EditText) preview.findViewById(R.id.search_string)).setText("CAP");
        // Idling runs what the text change posted to the main looper before the count is read;
        // "CAP" still finding "Capital 24" shows the match ignores case.
        ShadowLooper.idleMainLooper();
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals("Capital 24", ((TextView) row(preview, 0).itemView.findViewById(R.id.item_name)).getText());
    }

    /** Last watched and Favorites come first, hidden categories stay out, locked ones are marked. */
    @Test
    public void lastWatchedAndFavoritesLeadAndHiddenCategoriesStayOutAndLockedOnesAreMarked() {
        ActivityController<ActivityLiveTvPreview> controller = openPreview();
        ActivityLiveTvPreview preview = controller.get();
        // Playing another row and marking a third as favourite are what bring the Last watched and
        // Favorites categories in ahead of the portal's own.
        row(preview, 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        row(preview, 2).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        row(preview, 2).itemView.findViewById(R.id.favorite_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Last watched, Favorites, News, Sports, Kids", names(preview.findViewById(R.id.category_picker)));

        // Sports is hidden and Kids locked through these views directly; the result is checked on
        // a new preview built from the intent that openLiveTvPreview sends.
        HideCategoryView hide = new HideCategoryView(RuntimeEnvironment.getApplication());
        hide.bind(2, "Sports");
        hide.performClick();
        LockCategoryItem lock = new LockCategoryItem(RuntimeEnvironment.getApplication());
        lock.bind(2, "Kids");
        lock.performClick();
        app.epg.IptvPortalUtils.openLiveTvPreview(preview);
        ActivityLiveTvPreview again = org.robolectric.Robolectric.buildActivity(ActivityLiveTvPreview.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        ListView categories = again.findViewById(R.id.category_picker);
        assertEquals("Last watched, Favorites, News, Kids", names(categories));
        // Measuring and laying out the list makes it create its row views so that getChildAt can
        // reach them; 1000 px leaves room for all four rows.
        categories.measure(0, 0);
        categories.layout(0, 0, 400, 1000);
        // After Last watched and Favorites, child 2 is News, which stays unlocked, and child 3 is
        // Kids, whose lock mark shows.
        assertEquals(android.view.View.GONE, categories.getChildAt(2).findViewById(R.id.lock).getVisibility());
        assertEquals(android.view.View.VISIBLE, categories.getChildAt(3).findViewById(R.id.lock).getVisibility());
    }

    /**
     * A last-watched channel that the portal has since dropped fails to play: opening the player
     * drops the queued retry, and no tick outlives the closed preview.
     */
    @Test
    public void aDroppedChannelsRetryEndsWhenThePlayerOpensAndNoTickOutlivesThePreview() {
        // Logging in comes first because the watched entry is stored under currentPortal.id, which
        // the login sets.
        StandInSession.loggedIn();
        new app.epg.LastWatchedDatabase(RuntimeEnvironment.getApplication(), null, null, 1).addWatched("Gone TV", "", "999", "",
                "9", "1", "", System.currentTimeMillis(), app.epg.SessionState.currentPortal.id);
        ActivityController<ActivityLiveTvPreview> controller = startPreview();
        // The looper is stepped 10 ms at a time until retryHandler holds a message with what 0,
        // which is the retry queued after the stream failed.
        StandInSession.idleUntil("the failed stream's retry", java.time.Duration.ofMillis(10),
                () -> controller.get().retryHandler.hasMessages(0));
        ActivityLiveTvPreview preview = controller.get();
        assertEquals("Gone TV", text(preview, R.id.label_live_channel));

        row(preview, playing(preview)).itemView.performClick();
        assertEquals(LiveChannelPlayer.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Pausing alone must clear the queued retry, whereas the progress ticks are checked only
        // after destroy.
        controller.pause();
        assertFalse(preview.retryHandler.hasMessages(0));
        controller.stop().destroy();
        assertFalse(preview.progressHandler.hasMessages(0));
    }

    /** From the preview: the row's catch-up list, the day before, its last programme (before midnight) plays. */
    @Test
    public void catchupInThePreviewPlaysYesterdaysLastProgrammeThroughItsTimeshiftUrl() throws Exception {
        ActivityLiveTvPreview preview = openPreview().get();
        row(preview, 0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        row(preview, 0).itemView.findViewById(R.id.catchup_button).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View playing = row(preview, 0).itemView;
        ListView programmes = playing.findViewById(R.id.all_catchup_list);
        assertTrue(programmes.isShown());
        // date formats in the default zone, which is UTC under the rule, so today matches the
        // first date the catch-up list shows.
        String today = date(appNow());
        assertEquals(today, ((TextView) playing.findViewById(R.id.catchup_date)).getText());

        press(preview, android.view.KeyEvent.KEYCODE_DPAD_LEFT);
        String yesterday = date(appNow() - DAY);
        assertEquals(yesterday, ((TextView) playing.findViewById(R.id.catchup_date)).getText());
        JSONArray listing = listing("101");
        // last ends up as the final programme whose start begins with yesterday's date, which
        // assumes the listing is in start order; if nothing matches, last stays null and the check
        // below throws.
        JSONObject last = null;
        for (int i = 0; i < listing.length(); i++) {
            if (listing.getJSONObject(i).getString("start").startsWith(yesterday)) last = listing.getJSONObject(i);
        }
        assertTrue(((app.movie.ProgramInfo) programmes.getItemAtPosition(programmes.getCount() - 1)).getProgramId()
                .startsWith(last.getString("title") + " | "));
        programmes.setSelection(programmes.getCount() - 1);
        press(preview, android.view.KeyEvent.KEYCODE_DPAD_CENTER);

        // Timestamps are in seconds, so a programme running from 1800 to 3600 gives (3600 - 1800)
        // / 60 = 30 minutes.
        long minutes = (last.getLong("stop_timestamp") - last.getLong("start_timestamp")) / 60;
        String start = last.getString("start");
        String stream = exoUri(preview, R.id.exoplayer);
        // For a start such as "yyyy-MM-dd 23:30:00", substrings 11-13 and 14-16 give "23" and
        // "30", so the path ends "/30/<date>:23-30/101.ts" for a 30-minute programme.
        assertEquals(StandInSession.server().baseUrl() + "timeshift/demo/demo1234/" + minutes + "/" + yesterday + ":"
                + start.substring(11, 13) + "-" + start.substring(14, 16) + "/101.ts", stream);
        // Hour 23 confirms that yesterday's last programme starts before midnight, so the path
        // carries yesterday's date.
        assertEquals("23", start.substring(11, 13));
        assertEquals("200 video/mp2t", serve(stream));
        assertTrue(text(preview, R.id.current_program_title).startsWith(last.getString("title") + " | "));
    }
}
