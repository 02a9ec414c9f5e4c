/*
 * Robolectric tests of the parental PIN. Before each test the stored parent password is set to
 * 2468, and 1357 serves as the wrong PIN. toggleLock opens a row's menu and presses its lock
 * button, enter fills and submits the latest PIN dialog, and assertRefused handles a wrong PIN.
 * assertRefused expects the dialog to stay up with the incorrect-password error, then dismisses
 * it. The tests read the lock state through SettingsUtils and what plays through the player's URI,
 * in the live preview and in the full-screen player.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.LiveTvSteps.*;
import static com.belvofen.boxy.ui.Screens.press;
import static com.belvofen.boxy.ui.Screens.tap;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvofen.ottplayer.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.epg.Prefs;
import app.epg.SettingsUtils;
import player.ui.LockCategoryItem;
import support.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class LiveLockTest {

    private static final String PIN = "2468";

    @Rule
    public final TestRule clock = eachFresh();

    @Before
    public void pin() {
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_PARENT_PASSWORD", PIN);
    }

    /** Types pin into the latest PIN dialog and presses its button; returns the dialog. */
    private static AlertDialog enter(String pin) {
        // Takes the dialog that StandInSession waits for, so the PIN goes into the newest prompt.
        // The looper is idled after the click so the dialog's reaction has run before the caller
        // checks it.
        AlertDialog dialog = StandInSession.awaitDialog();
        ((EditText) dialog.findViewById(R.id.enter_password)).setText(pin);
        dialog.findViewById(R.id.lock).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void assertRefused(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_incorrect),
                ((EditText) dialog.findViewById(R.id.enter_password)).getError().toString());
        // Dismissing and idling leaves the screen ready for the next key or click after a refusal.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the row's menu with the MENU key and presses its lock button, then the PIN. */
    private static void toggleLock(ActivityLiveTvPreview preview, int row, String pin) {
        row(preview, row).itemView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        row(preview, row).itemView.findViewById(R.id.lock_button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = enter(pin);
        // A wrong PIN must be refused; BACK is pressed on the preview in either case, after the
        // dialog.
        if (!pin.equals(PIN)) assertRefused(dialog);
        press(preview, KeyEvent.KEYCODE_BACK);
    }

    /**
     * In the preview: the PIN locks a channel, which then opens only with the right PIN, and
     * unlocks it; a locked category opens only with the right PIN too.
     */
    @Test
    public void pinLocksAChannelAndACategoryWhichThenOpenOnlyWithIt() {
        ActivityLiveTvPreview preview = openPreview().get();
        // A wrong PIN leaves channel 102, the channel of row 1, unlocked; only the stored PIN
        // locks it.
        toggleLock(preview, 1, "1357");
        assertFalse(SettingsUtils.isLiveChannelLocked(preview, "102"));
        toggleLock(preview, 1, PIN);
        assertTrue(SettingsUtils.isLiveChannelLocked(preview, "102"));
        assertEquals(View.VISIBLE, row(preview, 1).itemView.findViewById(R.id.lock).getVisibility());

        row(preview, 1).itemView.performClick();
        // Opening the locked row with a wrong PIN is refused and 101 keeps playing; the right PIN
        // then switches the player to 102.
        assertRefused(enter("1357"));
        assertTrue(exoUri(preview, R.id.exoplayer).endsWith("/101.ts"));
        row(preview, 1).itemView.performClick();
        enter(PIN);
        assertTrue(exoUri(preview, R.id.exoplayer).endsWith("/102.ts"));

        toggleLock(preview, 1, PIN);
        assertFalse(SettingsUtils.isLiveChannelLocked(preview, "102"));
        assertEquals(View.GONE, row(preview, 1).itemView.findViewById(R.id.lock).getVisibility());

        // Clicking an item bound to Sports at position 2 is the step after which choosing Sports
        // in the picker must ask for the PIN.
        LockCategoryItem lock = new LockCategoryItem(preview);
        lock.bind(2, "Sports");
        lock.performClick();
        ListView categories = preview.findViewById(R.id.category_picker);
        // The scan starts at position 1 and stops at the first entry whose first name is Sports,
        // so Sports must be in the picker.
        int sports = 1;
        while (!"Sports".equals(((app.movie.NamePair) categories.getItemAtPosition(sports)).getFirst())) sports++;
        categories.performItemClick(null, sports, sports);
        // With the wrong PIN the category name stays News; the right PIN then switches it to
        // Sports.
        assertRefused(enter("1357"));
        assertEquals("News", text(preview, R.id.category_name));
        categories.performItemClick(null, sports, sports);
        enter(PIN);
        assertEquals("Sports", text(preview, R.id.category_name));
    }

    /** In the player: its lock button locks the playing channel, and zapping onto it asks for the PIN. */
    @Test
    public void playerLocksTheChannelAndZappingOntoItAsksForThePin() {
        LiveChannelPlayer player = openPlayer(openPreview()).get();
        tap(player, R.id.lock_channel);
        enter(PIN);
        assertTrue(SettingsUtils.isLiveChannelLocked(player, "101"));
        // The button shows the state it has just set, as the controls show it.
        assertEquals(R.drawable.lock_full_icon_selected, shadowOf(
                ((android.widget.ImageView) player.findViewById(R.id.lock_channel)).getDrawable()).getCreatedFromResId());

        // UP zaps to 102 after a one-second idle; BACK then DOWN heads back to the locked 101,
        // which must prompt.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(exoUri(player, R.id.exoplayer).endsWith("/102.ts"));
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With the wrong PIN the prompt stays up and 102 keeps playing; the right PIN typed into
        // the same prompt closes it and plays 101.
        AlertDialog prompt = enter("1357");
        assertTrue(prompt.isShowing());
        assertTrue(exoUri(player, R.id.exoplayer).endsWith("/102.ts"));
        ((EditText) prompt.findViewById(R.id.enter_password)).setText(PIN);
        prompt.findViewById(R.id.lock).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        assertTrue(exoUri(player, R.id.exoplayer).endsWith("/101.ts"));
    }
}
