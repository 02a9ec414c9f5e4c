package com.belvofen.boxy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.epg.SessionState;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.SeriesItem;
import support.StandInSession;

/**
 * Test helpers for the screens: starting them, finding, reading and clicking views, keys as a TV
 * remote sends them, and the lists and rows that the browsing screens show.
 */
final class Screens {

    private Screens() {}

    /** A fresh process: nothing of the catalogue loaded yet. */
    static void freshCatalogue() {
        SessionState.isEpgLoaded = false;
        SessionState.isLiveLoaded = false;
        SessionState.isVodLoaded = false;
        SessionState.isSeriesLoaded = false;
    }

    /** Logs in and starts MainActivity as LoginActivity asks for it. */
    static MainActivity home() {
        freshCatalogue();
        Intent main = StandInSession.loggedIn();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Logs in and opens the movie or series browser from the home menu, its catalogue loaded. */
    static <T extends BaseActivity> T browser(Class<T> cls) {
        return open(home(), cls);
    }

    /**
     * Opens the movie or series browser from home's menu and waits for its catalogue: once loaded,
     * the screen starts anew. A catalogue that an earlier load already brought shows at once.
     */
    static <T extends BaseActivity> T open(MainActivity home, Class<T> cls) {
        boolean movies = cls == ActivityVodPreview.class;
        home.findViewById(movies ? R.id.header_movie : R.id.header_series).performClick();
        T loading = follow(home, cls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return loading;
        Supplier<BaseActivity> shown = () -> movies ? ActivityVodPreview.instance : ActivitySeriesPreview.instance;
        StandInSession.idleUntil("the catalogue", () -> shown.get() != loading);
        return cls.cast(shown.get());
    }

    /** Chooses a view mode (R.id.header_grid_mode, header_list_mode) in the header's preferences. */
    static void viewMode(Activity browser, int modeItem) {
        browser.findViewById(R.id.header_preference).performClick();
        ((HeaderLayout) browser.findViewById(R.id.header_layout)).popupView.findViewById(modeItem).performClick();
    }

    /** Starts the activity that from started last, with the intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = StandInSession.awaitStarted(from);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs what the main thread has posted for the next ms milliseconds of its clock. */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A key pressed and released, as a TV remote sends it. */
    static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view under root whose TextView (at any depth) reads text, clicked. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the card at index in the grid (R.id.browse_grid) of a VerticalGridFragment. */
    static void clickCard(Activity a, int index) {
        idleFor(20);
        ((ViewGroup) a.findViewById(androidx.leanback.R.id.browse_grid)).getChildAt(index).performClick();
    }

    static Intent shadowStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    /** What a list or a row shows for an item: a category's name, a movie's or a series' title. */
    static String title(Object item) {
        if (item instanceof ChannelPreference) return ((ChannelPreference) item).getName();
        return item instanceof Movie ? ((Movie) item).getTitle() : ((SeriesItem) item).title;
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(title(list.getAdapter().getItem(i)));
        return out;
    }

    /** Each row of a browse fragment's adapter as "header: number of cards". */
    static List<String> rows(ObjectAdapter rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            out.add(row.getHeaderItem().getName() + ": " + row.getAdapter().size());
        }
        return out;
    }
}
