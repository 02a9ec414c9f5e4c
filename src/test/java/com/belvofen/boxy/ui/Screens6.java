package com.belvofen.boxy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.epg.SessionState;
import support.StandInSession;

/** Test helpers for the browsing screens (issue 6): starting screens, finding and clicking views. */
final class Screens6 {

    private Screens6() {}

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
    static <T extends BaseActivity> T browser(Class<T> cls, int headerItem) {
        MainActivity home = Screens6.home();
        home.findViewById(headerItem).performClick();
        T loading = Screens6.follow(home, cls);
        StandInSession.idleUntil("the catalogue", () -> (cls == ActivityVodPreview.class
                ? ActivityVodPreview.instance : ActivitySeriesPreview.instance) != loading);
        return cls.cast(cls == ActivityVodPreview.class ? ActivityVodPreview.instance : ActivitySeriesPreview.instance);
    }

    /** Starts the activity that from started last, with the intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = StandInSession.awaitStarted(from);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs what the main thread has posted for the next ms milliseconds. */
    static void idleFor(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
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
}
