package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belvofen.boxy.ui.LoginActivity;
import com.belvofen.ottplayer.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import standin.StandInServer;

/**
 * The stand-in server for tests (one per test JVM, on a free loopback port, the app's backend
 * address pointed at it), waiting for answers that arrive on other threads (the app's loads among
 * them), and a login through LoginActivity, as the user makes it behind the licence check.
 */
public final class StandInSession {

    public static final String USER = "demo";
    public static final String PASSWORD = "demo1234";

    private static StandInServer server;

    private StandInSession() {}

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        ApiUrls.setBackendBaseUrl(server.baseUrl());
        return server;
    }

    /** Idles the main looper until done holds, giving the server's answers up to ten seconds. */
    public static void idleUntil(String what, BooleanSupplier done) {
        idleUntil(what, Duration.ZERO, done);
    }

    /**
     * As idleUntil, with the main looper's clock moving on by clockStep each round, for work timed
     * by that clock (ExoPlayer's playback thread, the speed test's measurements).
     */
    public static void idleUntil(String what, Duration clockStep, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(clockStep.toMillis(), TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts a load of IptvPortalUtils with a callback and waits for its onLoaded; onError fails. */
    public static void load(String what, Consumer<IptvPortalUtils.LoadCallback> start) {
        boolean[] loaded = new boolean[1];
        start.accept(new IptvPortalUtils.LoadCallback() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(what + ": " + error);
            }
        });
        idleUntil(what, () -> loaded[0]);
    }

    public static AlertDialog awaitDialog() {
        idleUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next activity that the given one started, waiting for it. */
    public static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Behind the licence check, as Splash.proceed leaves it (portals loaded, one selected), fills
     * LoginActivity's manual form and presses login; returns the activity.
     */
    public static LoginActivity typeLogin(String name, String url, String user, String password) {
        IptvPortalUtils.initPortal(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.portal_name)).setText(name);
        ((EditText) login.findViewById(R.id.portal_url)).setText(url);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in to the stand-in's active account through LoginActivity; returns MainActivity's intent. */
    public static Intent loggedIn() {
        LoginActivity login = typeLogin("Stand-in", server().baseUrl(), USER, PASSWORD);
        return awaitStarted(login);
    }
}
