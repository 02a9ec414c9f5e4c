package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belvofen.ottplayer.R;

import java.time.Instant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import support.StandInSession;

/** The account is checked again on every resume; expiry dialogs and the expiry warning. */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {

    /**
     * One day in milliseconds. The L keeps the product long, so days * DAY cannot overflow: 366 *
     * 86,400,000 = 31,622,400,000, which is above the int limit.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Moves the portal's clock by days (its accounts expire relative to it). */
    private static void portalClock(long days) {
        // The server's time then runs that many days off the real clock; a negative value moves it
        // into the past.
        StandInSession.server().setClock(() -> Instant.now().toEpochMilli() + days * DAY);
    }

    @After
    public void realClock() {
        // A null clock restores real time, so the shift does not carry into later tests.
        StandInSession.server().setClock(null);
    }

    private ActivityController<PortalSelectActivity> picker() {
        Intent intent = new Intent(ctx, PortalSelectActivity.class).putExtra("is_from_main", true);
        return Robolectric.buildActivity(PortalSelectActivity.class, intent).setup();
    }

    @Test
    public void anAccountThatExpiredMeanwhileLeadsToItsDialogAndThePortalScreenOnResume() {
        StandInSession.loggedIn();
        // createdAt is cleared so the test can tell when the check on resume has stored the
        // account again.
        SessionState.createdAt = null;
        ActivityController<PortalSelectActivity> controller = picker();
        StandInSession.idleUntil("the check on resume to store the account", () -> SessionState.createdAt != null);
        ShadowLooper.idleMainLooper();
        // A valid account raises no dialog, or at least none that is showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        portalClock(-366);
        ShadowAlertDialog.reset();
        // Pausing and resuming runs the account check again against the shifted clock.
        controller.pause().resume();
        AlertDialog expired = StandInSession.awaitDialog();
        assertEquals(ctx.getString(R.string.expire_title), Screens.text(expired, R.id.title));
        // The newly stored expiry date is in the past for the local check as well.
        assertTrue(IptvPortalUtils.checkExpiry(ctx, SessionState.expDate));
        expired.findViewById(R.id.ok).performClick();
        assertTrue(controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PortalSelectActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so this only passes if the new screen was started with
        // is_from_main set to false.
        assertFalse(next.getBooleanExtra("is_from_main", true));
    }

    @Test
    public void credentialsThePortalRefusesLeadToTheLoginFailedDialogOnResume() {
        StandInSession.loggedIn();
        ManageProfileActivity edit = Robolectric.buildActivity(ManageProfileActivity.class,
                new Intent(ctx, ManageProfileActivity.class).putExtra("index", 0)).setup().get();
        ((EditText) edit.findViewById(R.id.password)).setText("changed");
        edit.findViewById(R.id.save_change).performClick();
        // The profile now holds a password the server refuses. Re-initialising the portal makes
        // the next check use it.
        IptvPortalUtils.initPortal(ctx);

        ShadowAlertDialog.reset();
        ActivityController<PortalSelectActivity> controller = picker();
        AlertDialog refused = StandInSession.awaitDialog();
        assertEquals(ctx.getString(R.string.login_failed), Screens.text(refused, R.id.title));
        assertEquals(ctx.getString(R.string.no_active), Screens.text(refused, R.id.message));
        refused.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PortalSelectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theWarningShowsWhenFewDaysAreLeftAndOnceDismissedStaysAway() {
        portalClock(-363);
        Intent mainIntent = StandInSession.loggedIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        ShadowAlertDialog.reset();
        // The warning waits for window focus; building and setting up MainActivity alone does not
        // show it.
        main.windowFocusChanged(true);
        AlertDialog warning = StandInSession.awaitDialog();
        assertTrue(Screens.text(warning, R.id.title).endsWith(ctx.getString(R.string.app_name)));
        // expDate holds an integer as text, so it is parsed before formatting.
        assertTrue(Screens.text(warning, R.id.message).contains(IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate))));
        warning.findViewById(R.id.ok).performClick();
        assertEquals("0", Prefs.getString(ctx, Prefs.warningDaysKey, "7"));

        ShadowAlertDialog.reset();
        // Losing and regaining focus is the trigger that showed the warning. After dismissal no
        // dialog appears, not even one that is hidden.
        main.windowFocusChanged(false).windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
