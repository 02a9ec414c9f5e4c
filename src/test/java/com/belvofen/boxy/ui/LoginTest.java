package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvofen.ottplayer.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import app.ui.LoginActivity2;
import support.StandInSession;

/** Manual login, code login, on-screen keyboard login, UI language. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Prefs read through the application context see what the screens stored.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void englishAgain() {
        // Locale.setDefault is global to the JVM, so without this reset a language chosen in one
        // test would carry into the next.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void manualLoginSavesThePortalAndOpensMain() {
        Intent main = StandInSession.loggedIn();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(StandInSession.USER, SessionState.username);
        int id = SessionState.currentPortal.id;
        // Each portal setting is stored under its key plus "_" and the portal id, so each portal
        // keeps its own values.
        assertEquals("Stand-in", Prefs.getString(ctx, Prefs.nameKey + "_" + id, ""));
        assertEquals(StandInSession.server().baseUrl(), Prefs.getString(ctx, Prefs.urlKey + "_" + id, ""));
        assertEquals(StandInSession.PASSWORD, Prefs.getString(ctx, Prefs.passwordKey + "_" + id, ""));
        // The flag is stored as the string "false"; the default "true" makes a missing entry fail
        // the check.
        assertEquals("false", Prefs.getString(ctx, Prefs.KEY_LOGIN_REQUIRED, "true"));
        assertFalse(IptvPortalUtils.checkExpiry(ctx, SessionState.expDate));
    }

    @Test
    public void emptyFieldWrongPasswordAndExpiredAccountAreRefusedOnTheScreen() {
        String url = StandInSession.server().baseUrl();
        LoginActivity login = StandInSession.typeLogin("Stand-in", "", "demo", "demo1234");
        // With the URL left empty, the field shows an error and no activity starts.
        assertEquals("Enter Portal URL", ((EditText) login.findViewById(R.id.portal_url)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = StandInSession.typeLogin("Stand-in", url, "demo", "wrong");
        AlertDialog refused = StandInSession.awaitDialog();
        assertEquals(ctx.getString(R.string.login_failed), Screens.text(refused, R.id.title));
        refused.findViewById(R.id.ok).performClick();
        assertFalse(refused.isShowing());

        // The lapsed account's password is right but the account has expired: the dialog names the
        // user and KEY_LOGIN_REQUIRED stays "true".
        login = StandInSession.typeLogin("Lapsed", url, "lapsed", "lapsed1234");
        AlertDialog expired = StandInSession.awaitDialog();
        assertEquals(ctx.getString(R.string.expire_title), Screens.text(expired, R.id.title));
        assertTrue(Screens.text(expired, R.id.message).contains("lapsed"));
        assertNull("an expired account never reaches the main screen", shadowOf(login).getNextStartedActivity());
        assertEquals("true", Prefs.getString(ctx, Prefs.KEY_LOGIN_REQUIRED, "true"));
    }

    /** The text of the QR code that an ImageView shows. */
    static String qrText(ImageView image) throws Exception {
        // The ImageView must hold a BitmapDrawable. Its pixels are copied with the bitmap width as
        // stride, turned into luminance and thresholded by HybridBinarizer; an unreadable code
        // makes decode throw.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Adds a playlist for a code at the backend, as the user does from a phone's browser form. */
    static int addPlaylist(String code, String name, String url, String user, String password) throws Exception {
        // Only name and url are URL-encoded; code, user and password go in as given, which the
        // digits and plain letters used here allow.
        String form = "code=" + code + "&name=" + URLEncoder.encode(name, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8")
                + "&username=" + user + "&password=" + password;
        HttpURLConnection post = (HttpURLConnection) new URL(ApiUrls.backendBaseUrl + "add-playlist").openConnection();
        // setDoOutput makes this a POST with the form as its body.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status; the response body is never read.
        int status = post.getResponseCode();
        post.disconnect();
        return status;
    }

    @Test
    public void codeLoginLogsIntoThePlaylistAddedForTheCode() throws Exception {
        SessionState.deviceId = "5a1e7c0ffee01234";
        StandInSession.server();
        IptvPortalUtils.initPortal(ctx);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.upload_login).performClick();
        TextView code = login.findViewById(R.id.upload_keycode);
        // The test idles until the code view turns visible, and only then reads the code.
        StandInSession.idleUntil("a code", () -> code.getVisibility() == View.VISIBLE);
        String otp = code.getText().toString();
        assertTrue(otp.matches("\\d{6}"));
        // The QR code must hold addPlaylistUrl followed by the same six digits shown as text.
        assertEquals(ApiUrls.addPlaylistUrl + otp, qrText(login.findViewById(R.id.upload_qr_image)));

        login.findViewById(R.id.login_upload_button).performClick();
        // Before any playlist exists for the code, logging in with it shows a "No playlist"
        // dialog.
        AlertDialog notYet = StandInSession.awaitDialog();
        assertTrue(shadowOf(notYet).getMessage().toString().contains("No playlist"));
        notYet.dismiss();

        // Once the backend accepts the playlist with 200, the same button logs into it, and the
        // portal takes the name given in the form.
        assertEquals(200, addPlaylist(otp, "From phone", StandInSession.server().baseUrl(), "demo", "demo1234"));
        login.findViewById(R.id.login_upload_button).performClick();
        Intent main = StandInSession.awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("From phone", SessionState.selectedPortalName);
        assertEquals(StandInSession.server().baseUrl(), SessionState.selectedPortalUrl);
        assertEquals("demo", Prefs.getString(ctx, Prefs.usernameKey + "_" + SessionState.currentPortal.id, ""));
    }

    /** Presses the keyboard's key labelled c, switching between its letter and symbol pages. */
    static void press(View keyboard, char c) {
        // Letters are searched before symbols, so a label on both pages is pressed on the letters
        // page. If the key's page is hidden, that page's switch key is clicked first. A character
        // found on neither page leaves key null, and the visibility check then throws.
        View letters = keyboard.findViewById(R.id.characters);
        View symbols = keyboard.findViewById(R.id.nums_syms);
        Button key = find((ViewGroup) letters, c);
        View page = letters;
        if (key == null) {
            key = find((ViewGroup) symbols, c);
            page = symbols;
        }
        if (page.getVisibility() != View.VISIBLE) {
            keyboard.findViewById(page == letters ? R.id.butt_chars : R.id.butt_numsym).performClick();
        }
        assertTrue(key.isShown());
        key.performClick();
    }

    /**
     * Searches depth first for the first Button whose text equals c, and returns null when nothing
     * in the group matches. The two next-field keys are skipped so that they are never pressed as
     * a character.
     */
    private static Button find(ViewGroup group, char c) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                Button b = find((ViewGroup) v, c);
                if (b != null) return b;
            } else if (v instanceof Button && v.getId() != R.id.buttondown && v.getId() != R.id.buttondown1
                    && ((Button) v).getText().toString().equals(String.valueOf(c))) {
                return (Button) v;
            }
        }
        return null;
    }

    static void type(View keyboard, String text) {
        // Each character is one press, so the page switches whenever consecutive characters lie on
        // different pages.
        for (char c : text.toCharArray()) press(keyboard, c);
    }

    /** The key to the next field, on whichever page of the keyboard shows. */
    static void down(View keyboard) {
        // buttondown and buttondown1 are the next-field keys of the two pages, and whichever is
        // shown gets the click.
        View key = keyboard.findViewById(R.id.buttondown);
        (key.isShown() ? key : keyboard.findViewById(R.id.buttondown1)).performClick();
    }

    @Test
    public void onScreenKeyboardTypesTheFieldsAndLogsIn() {
        String url = StandInSession.server().baseUrl();
        IptvPortalUtils.initPortal(ctx);
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        View keyboard = screen.findViewById(R.id.keyboard);
        EditText name = screen.findViewById(R.id.portal_name);
        EditText user = screen.findViewById(R.id.username);
        EditText password = screen.findViewById(R.id.password);
        // The name field starts filled, so the first down moves straight to the URL field.
        assertEquals("FirstIPTV", name.getText().toString());

        down(keyboard);
        type(keyboard, url);
        down(keyboard);
        type(keyboard, "demo");
        down(keyboard);
        type(keyboard, "demo1245");
        // demo1245 is corrected on the keyboard. Delete removes the final 5 to leave demo124, left
        // moves the cursor between 2 and 4, and typing 3 then gives demo1234. The half-second idle
        // runs what the keys posted before typing.
        keyboard.findViewById(R.id.butt_delete1).performClick();
        keyboard.findViewById(R.id.buttonleft1).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        type(keyboard, "3");
        assertEquals(url, ((EditText) screen.findViewById(R.id.portal_url)).getText().toString());
        assertEquals("demo", user.getText().toString());
        assertEquals("demo1234", password.getText().toString());

        screen.findViewById(R.id.login_button).performClick();
        Intent main = StandInSession.awaitStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(url, Prefs.getString(ctx, Prefs.urlKey + "_" + SessionState.currentPortal.id, ""));
        assertEquals("false", Prefs.getString(ctx, Prefs.KEY_LOGIN_REQUIRED, "true"));
    }

    @Test
    public void keyboardScreenRefusesAnAccountThatIsNotActiveWithItsOwnDates() throws Exception {
        String url = StandInSession.server().baseUrl();
        IptvPortalUtils.initPortal(ctx);
        // createdAt is cleared so that the creation date in the refusal can only come from this
        // login's answer.
        SessionState.createdAt = null;
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) screen.findViewById(R.id.portal_url)).setText(url);
        ((EditText) screen.findViewById(R.id.username)).setText("lapsed");
        ((EditText) screen.findViewById(R.id.password)).setText("lapsed1234");
        screen.findViewById(R.id.login_button).performClick();
        AlertDialog refused = StandInSession.awaitDialog();
        String message = shadowOf(refused).getMessage().toString();
        assertTrue(message, message.startsWith("Your account maybe disable"));
        JSONObject account;
        try (InputStream in = new URL(url + "player_api.php?username=lapsed&password=lapsed1234").openStream()) {
            account = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user_info");
        }
        assertTrue(message, message.contains("Creation Date: " + IptvPortalUtils.formatDate(account.getInt("created_at"))));
        assertTrue(message, message.endsWith(IptvPortalUtils.formatDate(account.getInt("exp_date"))));
        // A refused login leaves the user on the keyboard screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void languageChosenOnTheLoginScreenIsStoredAndApplied() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // The language option reveals the check boxes, and choosing French stores "fr" under
        // "language".
        login.findViewById(R.id.language_option).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.english_check_box).getVisibility());
        login.findViewById(R.id.french_check).performClick();
        assertEquals("fr", Prefs.getString(ctx, "language", "en"));

        // recreate rebuilds the activity, which must then load French resources from the stored
        // choice.
        Activity recreated = controller.recreate().get();
        assertEquals("fr", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(ctx.getString(R.string.french), Screens.text(recreated, R.id.selected_language));
        assertEquals("Français", Screens.text(recreated, R.id.selected_language));
        assertEquals("Connexion", Screens.text(recreated, R.id.login_button));
        // A screen opened afterwards also starts in French, so the choice applies beyond the login
        // screen.
        KeyCodeActivity next = Robolectric.buildActivity(KeyCodeActivity.class).setup().get();
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNotNull(next);
    }
}
