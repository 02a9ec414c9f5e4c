/*
 * Drives PortalSelectActivity and ManageProfileActivity against StandInSession's server. The
 * scenarios cover adding portals, checking their status on focus, selecting one (refused or
 * accepted), editing one, and deleting one, and they check what each step leaves in Prefs,
 * SessionState, resume rows and guide caches. picker() builds the picker the way a later app start
 * does, and tile() lays out the RecyclerView so view holders exist. status() focuses a tile and
 * waits for its check. saveProfile() completes the add/edit round trip by hand and hands the
 * result back to the picker. Tile positions shift as portals are added or deleted, so each test's
 * steps depend on their order.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.ottplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.guide.ChannelEntry;
import support.StandInSession;

/** The portal picker lists, checks, switches and deletes; ManageProfileActivity adds and edits. */
@RunWith(RobolectricTestRunner.class)
public class PortalsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The picker as Splash opens it at a later start (portals loaded, one selected). */
    private PortalSelectActivity picker() {
        // initPortal loads the stored portals before the picker reads them.
        IptvPortalUtils.initPortal(ctx);
        // With "is_from_main" false, the picker opens as it does from Splash.
        Intent intent = new Intent(ctx, PortalSelectActivity.class).putExtra("is_from_main", false);
        PortalSelectActivity picker = Robolectric.buildActivity(PortalSelectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private static View tile(Activity picker, int position, int id) {
        RecyclerView list = picker.findViewById(R.id.portal_list);
        // The RecyclerView must be measured and laid out, here at 1920×400, before it binds view
        // holders; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1920, 400);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Focuses a tile and waits for its status check. */
    private String status(PortalSelectActivity picker, int position) {
        tile(picker, position, R.id.portal_select).requestFocus();
        // Focusing a tile starts its check, and the status shows the "checking" text until an
        // answer arrives.
        StandInSession.idleUntil("the portal status", () -> !text(picker, R.id.status).equals(ctx.getString(R.string.checking)));
        return text(picker, R.id.status);
    }

    /** Fills and saves ManageProfileActivity as the picker started it; returns its result. */
    private static int saveProfile(Activity picker, String name, String url, String user, String password) {
        // The picker opened the profile screen with startActivityForResult, so the intent is taken
        // from that queue.
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ManageProfileActivity.class.getName(), started.getComponent().getClassName());
        ManageProfileActivity manage = Robolectric.buildActivity(ManageProfileActivity.class, started).setup().get();
        ((EditText) manage.findViewById(R.id.portal_name)).setText(name);
        ((EditText) manage.findViewById(R.id.portal_url)).setText(url);
        ((EditText) manage.findViewById(R.id.username)).setText(user);
        ((EditText) manage.findViewById(R.id.password)).setText(password);
        manage.findViewById(R.id.save_change).performClick();
        assertTrue(manage.isFinishing());
        // The result is handed back by hand with receiveResult, so the picker's onActivityResult
        // runs and refreshes its list.
        shadowOf(picker).receiveResult(started, shadowOf(manage).getResultCode(), null);
        return shadowOf(manage).getResultCode();
    }

    @Test
    public void pickerListsChecksAndSwitchesPortalsAddedOnTheProfileScreen() {
        StandInSession.loggedIn();
        String url = StandInSession.server().baseUrl();
        PortalSelectActivity picker = picker();
        RecyclerView list = picker.findViewById(R.id.portal_list);
        // The list starts with one portal and the Add portal tile, 2 items in all.
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the Add portal tile, and clicking it starts the profile screen.
        tile(picker, 1, R.id.portal_select).performClick();
        assertEquals(Activity.RESULT_OK, saveProfile(picker, "Lapsed", url, "lapsed", "lapsed1234"));
        // After the save there are two portals and the Add tile, with the new portal at position
        // 1.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lapsed", ((TextView) tile(picker, 1, R.id.title)).getText().toString());
        // The Add tile has moved to position 2.
        tile(picker, 2, R.id.portal_select).performClick();
        saveProfile(picker, "Blocked", url, "blocked", "blocked1234");
        assertEquals("the tile that held Add portal has a portal's buttons", View.VISIBLE, tile(picker, 2, R.id.portal_delete).getVisibility());
        // The new portal's name is stored under the name key with suffix "_1".
        assertEquals("Lapsed", Prefs.getString(ctx, Prefs.nameKey + "_1", ""));

        // The "lapsed" account reports expired, while portal 0 is active and shows the session's
        // expiry date.
        assertEquals(ctx.getString(R.string.label_expired), status(picker, 1));
        assertEquals(ctx.getString(R.string.active), status(picker, 0));
        assertEquals(IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate)), text(picker, R.id.expire_date));

        // Portal 1 is refocused so its status is current before it is selected.
        status(picker, 1);
        tile(picker, 1, R.id.portal_select).performClick();
        // Selecting a portal whose login fails shows a dialog and leaves the picker open.
        AlertDialog refused = StandInSession.awaitDialog();
        assertEquals(ctx.getString(R.string.login_failed), text(refused, R.id.title));
        refused.findViewById(R.id.ok).performClick();
        assertFalse(picker.isFinishing());

        // Switching the credentials to demo makes portal 1 active.
        tile(picker, 1, R.id.portal_edit).performClick();
        saveProfile(picker, "Second", url, "demo", "demo1234");
        assertEquals(ctx.getString(R.string.active), status(picker, 1));
        while (shadowOf(picker).getNextStartedActivity() != null) { } // the profile screens opened above
        // Selecting portal 1 now starts MainActivity and switches the session to it.
        tile(picker, 1, R.id.portal_select).performClick();
        Intent main = StandInSession.awaitStarted(picker);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The selected index is stored, and currentPortal, the name and the URL follow it.
        assertEquals(1, Prefs.getInt(ctx, "PORTAL_INDEX", -1));
        assertEquals(1, SessionState.currentPortal.id);
        assertEquals("Second", SessionState.selectedPortalName);
        assertEquals(url, SessionState.selectedPortalUrl);
    }

    /** A resume row and an EPG cache for one portal id. */
    private void seed(int portalId) {
        // Each portal gets its own resume row, keyed by a URL built from its id.
        new ResumeDatabase(ctx, null).saveResume("http://x/movie/" + portalId + ".mp4", "7", 5000L, portalId, true);
        ChannelEntry channel = new ChannelEntry();
        channel.id = "ch" + portalId;
        channel.name = "Channel " + portalId;
        // vodInfoById is cleared first, so the guide cache saved for this portal holds only its
        // own channel.
        SessionState.vodInfoById.clear();
        SessionState.vodInfoById.put(channel.name, channel);
        SessionState.playerState.saveChannels(portalId);
    }

    private boolean hasResume(int portalId) {
        // A stored position above zero counts as a resume row.
        return new ResumeDatabase(ctx, null).getResumePosition("http://x/movie/" + portalId + ".mp4", portalId, true) > 0;
    }

    @Test
    public void editsKeepOrDropThatPortalsRowsAndDeleteClearsOnlyTheDeletedPortal() {
        StandInSession.loggedIn();
        String url = StandInSession.server().baseUrl();
        PortalSelectActivity picker = picker();
        tile(picker, 1, R.id.portal_select).performClick();
        // Portal 1 must exist before rows are seeded for it.
        saveProfile(picker, "Second", url, "demo", "demo1234");
        seed(0);
        seed(1);

        status(picker, 1);
        tile(picker, 1, R.id.portal_edit).performClick();
        // Changing only the name keeps the portal's stored rows.
        saveProfile(picker, "Renamed", url, "demo", "demo1234");
        assertTrue("a new name keeps the portal's rows", hasResume(1));
        tile(picker, 1, R.id.portal_edit).performClick();
        // Changing the user drops portal 1's rows and leaves portal 0's alone.
        saveProfile(picker, "Renamed", url, "lapsed", "lapsed1234");
        assertFalse("other credentials drop the portal's rows", hasResume(1));
        assertTrue(hasResume(0));

        status(picker, 1);
        tile(picker, 1, R.id.portal_delete).performClick();
        AlertDialog confirm = StandInSession.awaitDialog();
        // The delete only happens once the dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The list is back to one portal and the Add tile.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.portal_list)).getAdapter().getItemCount());
        assertEquals("", Prefs.getString(ctx, Prefs.nameKey + "_1", ""));
        assertFalse("the deleted portal's guide cache is cleared", SessionState.playerState.hasChannels(1));
        assertTrue("the active portal's guide cache stays", SessionState.playerState.hasChannels(0));
        assertTrue(hasResume(0));
        // With portal 1 gone, the stored index is 0.
        assertEquals(0, Prefs.getInt(ctx, "PORTAL_INDEX", -1));
    }
}
