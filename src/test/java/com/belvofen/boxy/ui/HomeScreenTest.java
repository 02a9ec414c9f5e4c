/*
 * Robolectric tests of the home activity on a 1280x720 dp screen. The first test builds the
 * activity logged in through StandInSession and waits for three banners. It then checks the banner
 * URLs, their five-second rotation across stop and restart, the row cards, and the screen each
 * side-menu entry starts. The second test drives the menu with remote keys only. The private
 * remote helper keeps Robolectric's reported focus in step with the window before and after each
 * key, and the focus assertions depend on that.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import support.StandInSession;

/** The home screen, its rows, banners, side menu and exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class HomeScreenTest {

    @Test
    public void homeShowsBannersRowsAndOpensEverySectionFromTheMenu() {
        Screens.freshCatalogue();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, StandInSession.loggedIn()).setup();
        MainActivity home = controller.get();
        String base = StandInSession.server().baseUrl();
        // Blocks until the banner pager has an adapter holding three pages, so the URL check below
        // runs only after the banners have loaded.
        StandInSession.idleUntil("banners", () -> home.bannerPager.getAdapter() != null
                && home.bannerPager.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList(base + "banners/1.png", base + "banners/2.png", base + "banners/3.png"),
                home.bannerUrls);

        // They rotate every five seconds, stop while the screen is hidden and go on when it is back.
        int shown = home.bannerPager.getCurrentItem();
        Screens.idleFor(5000);
        // Worked case: if page 2 of 3 was showing, 5 seconds later page (2 + 1) % 3 = 0 must show,
        // and the modulo covers the wrap back to the first page.
        assertEquals((shown + 1) % 3, home.bannerPager.getCurrentItem());
        controller.pause().stop();
        Screens.idleFor(10_000);
        // Ten seconds pass while the activity is paused and stopped, twice the rotation period,
        // yet the page must not change, so rotation has to stop with the screen.
        assertEquals((shown + 1) % 3, home.bannerPager.getCurrentItem());
        controller.restart().resume();
        Screens.idleFor(5000);
        // After restart and resume, one more period must advance exactly one page, e.g. from 0 to
        // 1 when the start was 2.
        assertEquals((shown + 2) % 3, home.bannerPager.getCurrentItem());

        // With no favourites, each row holds the card that opens its section.
        assertEquals(Arrays.asList("Favorite channels: 1", "Favorite movies: 1", "Favorite series: 1"),
                Screens.rows(home.homeFragment.getAdapter()));
        Screens.clickText(home.findViewById(R.id.main_browse_fragment), home.getString(R.string.go_to_movie));
        assertEquals("ActivityVodPreview", Screens.started(home));
        Screens.clickText(home.findViewById(R.id.main_browse_fragment), home.getString(R.string.go_to_livetv));
        assertEquals("ActivityLiveTvPreview", Screens.started(home));

        // The side menu: back focuses the header, which opens wide; each entry opens its screen.
        MainActivity menu = Screens.home();
        menu.onBackPressed();
        assertTrue(menu.headerLayout.expanded);
        int[] items = {R.id.header_search, R.id.header_live, R.id.header_movie, R.id.header_series,
                R.id.header_favorite, R.id.header_settings, R.id.header_portal, R.id.logout};
        List<String> opened = new ArrayList<>();
        // Screens.started is read after each click, so opened lists the started screens in the
        // order of items; the portal and logout entries both expect the portal picker.
        for (int id : items) {
            menu.findViewById(id).performClick();
            opened.add(Screens.started(menu));
        }
        assertEquals(Arrays.asList("Search", "ActivityLiveTvPreview", "ActivityVodPreview",
                "ActivitySeriesPreview", "FavoriteActivity", "PreferenceSettings",
                "PortalSelectActivity", "PortalSelectActivity"), opened);

        // The exit entry asks before leaving.
        menu.findViewById(R.id.header_exit).performClick();
        // The latest alert dialog is the confirmation the exit entry raises, identified by its
        // message matching R.string.finish.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.finish), Screens.text(dialog, android.R.id.message));
    }

    @Test
    public void menuRingReachesAccountAndPreferencesWithTheRemote() {
        // Leaving touch mode lets D-pad keys move focus between views as a remote does; every
        // focus assertion below depends on it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity home = Screens.home();
        HeaderLayout header = home.headerLayout;
        // Waits until the loading bar is no longer visible before the menu is driven.
        StandInSession.idleUntil("the catalogue", () -> home.loadingBar.getVisibility() != View.VISIBLE);
        home.onBackPressed();
        // Four DOWN presses from the entry that BACK focuses must end on Favorite, the entry just
        // before Account.
        for (int i = 0; i < 4; i++) remote(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.header_favorite, home.getCurrentFocus().getId());

        // Down from Favorite: Account, whose panel shows; then Preferences, whose OK opens the view modes.
        remote(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.header_account, home.getCurrentFocus().getId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.account_part).getVisibility());
        remote(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.header_preference, home.getCurrentFocus().getId());
        assertEquals(View.GONE, home.findViewById(R.id.account_part).getVisibility());
        // CENTER on Preferences must open the header's popup, which is dismissed so that the
        // following keys reach the menu again.
        remote(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(header.popupWindow.isShowing());
        header.popupWindow.dismiss();

        // Up walks back the same way.
        remote(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.header_account, home.getCurrentFocus().getId());
        remote(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.header_favorite, home.getCurrentFocus().getId());

        // Back with the menu open asks whether to leave.
        remote(home, KeyEvent.KEYCODE_BACK);
        // BACK while the menu is already open must raise the same exit question that the exit
        // entry raises in the first test.
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.finish), Screens.text(exit, android.R.id.message));
    }

    /** A remote key as the device sends it: Robolectric's activity reports the window's focus only when told. */
    private static void remote(MainActivity home, int keyCode) {
        // Copies the window's focus into the shadow before the key, so the press starts from the
        // view that really holds focus. It copies it again afterwards, so getCurrentFocus in the
        // assertions sees where the key moved it.
        shadowOf(home).setCurrentFocus(home.getWindow().getCurrentFocus());
        Screens.press(home, keyCode);
        shadowOf(home).setCurrentFocus(home.getWindow().getCurrentFocus());
    }
}
