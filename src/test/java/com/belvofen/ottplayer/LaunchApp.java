/*
 * Finds the one leanback launcher activity, starts it, and ticks the terms and presses Next if
 * they show. It then follows up to three activities that each screen starts, with the test server
 * up. While waiting, it presses OK on any showing alert dialog and prints its title and message.
 * For each screen, show() prints the visible view tree and writes a PNG screenshot.
 */
package com.belvofen.ottplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import support.StandInSession;

/**
 * Starts the program the way a TV launcher does: the one LEANBACK_LAUNCHER activity of the
 * manifest, under Robolectric as the host, with the stand-in server (portal and backend) up on
 * this machine. Accepts the first-run terms, then follows each screen that the program opens:
 * prints its views and texts (and those of each dialog, whose button is pressed) and saves a
 * screenshot to target/screens/. Run with build-tools/start.sh (its name keeps it out of the
 * regular test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void startFromTheLauncher() throws Exception {
        // Calling server() first points the backend base URL at the local server before anything
        // launches.
        System.out.println("stand-in server " + StandInSession.server().baseUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        // the device's own id, as a TV has one
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a1e7c0ffee01234");
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                        .setPackage(ctx.getPackageName()), 0);
        // Exactly one activity may carry the leanback launcher category.
        assertEquals(1, found.size());
        Intent launch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("application " + activity.getApplication().getClass().getName());
        show(activity, "launch");
        View accept = activity.findViewById(R.id.check_claimer);
        // The terms show only until they are accepted, so the clicks happen only when the checkbox
        // is visible.
        if (accept != null && accept.isShown()) {
            accept.performClick();
            activity.findViewById(R.id.next_button).performClick();
            System.out.println("terms accepted, Next pressed");
        }
        // Each round waits for the next start from the current activity, and stops the walk when
        // none comes.
        for (int screen = 1; screen <= 3; screen++) {
            Intent next = null;
            // Up to 300 rounds, each an idle plus a 20 ms sleep, give background loads at least
            // six seconds.
            for (int i = 0; i < 300 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog \"" + org.robolectric.Shadows.shadowOf(dialog).getTitle() + "\": "
                            + org.robolectric.Shadows.shadowOf(dialog).getMessage());
                    // Pressing OK may be what starts the next activity, so the looper is idled
                    // again before checking.
                    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                    ShadowLooper.idleMainLooper();
                }
                // getNextStartedActivity removes the intent it returns, so each start is followed
                // only once.
                next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(20);
            }
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity becomes the one watched in the next round.
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper();
            show(activity, "screen" + screen);
        }
    }

    static void show(Activity activity, String name) throws Exception {
        System.out.println("screen " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        // Bitmap.createBitmap rejects a width or height of zero, so a view that has not been laid
        // out still gets a 1x1 image.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory; mkdirs does nothing if the directory
        // already exists.
        new java.io.File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot target/screens/" + name + ".png");
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry makes getResourceEntryName throw, and the number is
            // printed instead.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " #" + v.getId(); }
        }
        // Only non-empty text is printed, in quotes.
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
