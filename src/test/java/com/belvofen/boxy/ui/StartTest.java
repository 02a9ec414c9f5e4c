/*
 * Launches Splash from the leanback launch intent, with the test server up and a fixed ANDROID_ID.
 * The refusal dialog's OK leads to KeyCodeActivity, and key entry keeps the user there on refusal.
 * The last test skips the refusal by calling Splash.proceed, after a login has saved a portal.
 * refusal() waits for the activation-failed dialog, presses OK and idles the looper so the start
 * it posts is recorded.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import support.StandInSession;

/** App start and licence key entry: the licence check refuses, and nothing passes it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is written to Settings.Secure before each test, and the refusal and key screens are
     * expected to echo it.
     */
    static final String ANDROID_ID = "5a1e7c0ffee01234";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // server() starts the server once per JVM but points the backend base URL at it on every
        // call, so each test reaches it.
        StandInSession.server();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Starts the launcher activity as a TV launcher does. */
    private Splash launch() {
        // Robolectric resolves this from the manifest's LEANBACK_LAUNCHER entry, the same way a TV
        // launcher does.
        Intent launch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup().get();
    }

    /** Waits for the licence refusal and presses its OK; returns the refusal's text. */
    private static String refusal(Splash splash) {
        AlertDialog refused = StandInSession.awaitDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activation_failed),
                shadowOf(refused).getTitle().toString());
        // The message is read before OK is pressed, because the dialog is then dismissed.
        String message = shadowOf(refused).getMessage().toString();
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that OK posted, such as starting the next activity, so
        // getNextStartedActivity can see it.
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void launcherShowsTheTermsOnceThenTheRefusedLicenceLeadsToKeyEntry() {
        // These are set when the application starts, before any activity runs.
        assertNotNull(AppController.apiService);
        assertNotNull(IptvPortalUtils.fontBold);
        assertNotNull(SessionState.playerState);
        Splash splash = launch();
        assertTrue(splash.findViewById(R.id.license_part).isShown());
        // Next without the box ticked keeps the terms shown and starts no licence check, so no
        // dialog appears.
        splash.findViewById(R.id.next_button).performClick();
        assertTrue("Next needs the box ticked", splash.findViewById(R.id.license_part).isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        splash.findViewById(R.id.check_claimer).performClick();
        splash.findViewById(R.id.next_button).performClick();
        assertFalse(splash.findViewById(R.id.license_part).isShown());

        assertTrue(refusal(splash).contains(ANDROID_ID));
        // The licence check stores the public address into SessionState; with the local server
        // this is 127.0.0.1.
        assertEquals("127.0.0.1", SessionState.publicIp);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KeyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clears the first dialog so that awaitDialog on the second launch waits for a new one.
        ShadowAlertDialog.reset();
        Splash again = launch();
        // Accepting the terms is kept across launches, so the second start goes straight to the
        // licence check.
        assertEquals("accepted terms are not shown again", View.GONE, again.findViewById(R.id.license_part).getVisibility());
        refusal(again);
        assertEquals(KeyCodeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyEntryShowsTheDeviceAndQrCodeAndTheRefusalKeepsTheUserThere() throws Exception {
        IptvPortalUtils.enableTvMode(ctx);
        Splash splash = launch();
        refusal(splash);
        ShadowAlertDialog.reset();
        // KeyCodeActivity is built from the intent Splash recorded.
        KeyCodeActivity keys = Robolectric.buildActivity(KeyCodeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(ctx.getString(R.string.mac_address, ANDROID_ID), Screens.text(keys, R.id.mac_address));
        assertEquals(ctx.getString(R.string.your_key_expired), Screens.text(keys, R.id.trial_message));
        // LoginTest.qrText reads the QR image back to text, which must equal the url_link string.
        assertEquals(ctx.getString(R.string.url_link), LoginTest.qrText(keys.findViewById(R.id.qr_image)));

        EditText key = keys.findViewById(R.id.keycode);
        // An empty key sets an error on the field and shows no dialog.
        keys.findViewById(R.id.activate).performClick();
        assertEquals(ctx.getString(R.string.keycode_empty), key.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        key.setText("ABCD-1234");
        keys.findViewById(R.id.activate).performClick();
        AlertDialog refused = StandInSession.awaitDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains("ABCD-1234 is not valid for device " + ANDROID_ID));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the refusal the activity neither finishes nor starts another one.
        assertFalse(keys.isFinishing());
        assertNull(shadowOf(keys).getNextStartedActivity());
        // The default -1 comes back, so the refused key left nothing under TRIAL_KEY.
        assertEquals("no key activation is stored", -1, Prefs.getInt(ctx, "TRIAL_KEY", -1));
    }

    /**
     * Past the licence check (Splash.proceed, where an accepted licence leads), the saved portal logs
     * in by itself, with a password whose "&" must not start a new query parameter.
     */
    @Test
    public void behindTheLicenceCheckSavedCredentialsLogInWithoutTheLoginScreen() {
        // Saves a portal first through LoginActivity's manual form. Waiting for its next start
        // shows that the login finished with a password containing "&".
        StandInSession.awaitStarted(StandInSession.typeLogin("Bark", StandInSession.server().baseUrl(), "bark", "Bark&42"));
        // The username is cleared, so the check at the end shows that Splash's own login set it
        // again.
        SessionState.username = null;
        IptvPortalUtils.enableTvMode(ctx);
        Splash splash = launch();
        // Called directly, past the licence check, which the server refuses.
        splash.proceed();
        Intent main = StandInSession.awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("bark", SessionState.username);
    }
}
