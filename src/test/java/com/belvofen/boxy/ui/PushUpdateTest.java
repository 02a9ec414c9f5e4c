/*
 * Exercises push broadcasts and the app-update download. A broadcast with title and message extras
 * makes a receiver start MessageAlertActivity, whose OK button either closes it or, for an update
 * action carrying a link, downloads the package. Downloads run against the update URL that
 * StandInSession serves and against a local HttpServer that sends no Content-Length, to check that
 * the progress text never shows a minus sign. UpdateDialogFragment is also shown directly, and the
 * tests wait on its log lines or on the started install intent to know when its background
 * download has ended.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvofen.ottplayer.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.update.UpdateDialogFragment;
import support.StandInSession;

/** Push messages and update download. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {

    /**
     * The Robolectric application both sends the broadcasts and records the activities that the
     * receiver starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in's update information, as checkForUpdate reads it. */
    private static JSONObject updateInfo() throws Exception {
        // The server is started first so that the update URL answers when it is opened.
        StandInSession.server();
        try (InputStream in = new URL(ApiUrls.updateUrl).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Broadcasts a push message and opens the screen the receiver starts. */
    private MessageAlertActivity push(Intent broadcast) {
        app.sendBroadcast(broadcast.putExtra("title", "Notice").putExtra("message", "Hello from the provider"));
        // Broadcast delivery runs on the main looper, so the looper must be idled before the
        // started activity is read, or nothing would be recorded yet.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageAlertActivity.class.getName(), started.getComponent().getClassName());
        // The started intent keeps the broadcast's action, which is how the alert screen can tell
        // a news push from an update push.
        assertEquals(broadcast.getAction(), started.getAction());
        MessageAlertActivity alert = Robolectric.buildActivity(MessageAlertActivity.class, started).setup().get();
        assertEquals("Notice", text(alert, R.id.title));
        assertEquals("Hello from the provider", text(alert, R.id.content));
        return alert;
    }

    /** Shows the update dialog as checkForUpdate does; returns its view. */
    private static View showUpdate(Activity host, String url) {
        // The one-element array lets the anonymous callback hand the dialog's view back out; it
        // stays null if no view is created before the looper is idled.
        View[] shown = new View[1];
        // The callback is registered before show() so that it sees the view being created; false
        // limits it to this manager's own fragments, not nested ones.
        host.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                shown[0] = v;
            }
        }, false);
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance("Update at Startup", "2.0.0", R.string.update_available);
        dialog.setDownloadUrl(url);
        dialog.show(host.getFragmentManager(), "fragment_version_update");
        // show() commits the fragment asynchronously, so idling the main looper is what creates
        // the dialog's view.
        ShadowLooper.idleMainLooper();
        return shown[0];
    }

    /** Waits for the update dialog's download task to end: it logs "Download Done" or the failure. */
    private static void awaitDownloadTask() {
        // The download runs off the main thread, so this polls the log tag until it holds either
        // the success line or any message containing Exception. Both outcomes end the wait, and
        // the assertions that follow decide whether the test passes.
        StandInSession.idleUntil("the download task to end", () -> ShadowLog.getLogsForTag("almond").stream()
                .anyMatch(log -> log.msg.equals("Download Done") || log.msg.contains("Exception")));
    }

    @Test
    public void newsAndUpdateBroadcastsOpenTheMessageAndTheLinkIsDownloaded() throws Exception {
        MessageAlertActivity news = push(new Intent(IptvPortalUtils.newsPostedAction));
        news.findViewById(R.id.ok_button).performClick();
        assertTrue(news.isFinishing());

        String link = updateInfo().getString("package_url");
        MessageAlertActivity update = push(new Intent(IptvPortalUtils.appUpdatedAction).putExtra("link", link));
        update.findViewById(R.id.ok_button).performClick();
        // The OK button is visible again once the download has ended, which is the signal polled
        // for here.
        StandInSession.idleUntil("the download", () -> update.findViewById(R.id.ok_button).getVisibility() == View.VISIBLE);
        assertEquals("downloaded to the end", "Installing... ", text(update, R.id.update_message));
        // The downloaded bytes are refused at install, so the title reports failure, update.apk is
        // not kept, and no installer activity is started.
        assertEquals("a package not signed like the app is refused", "Update Failed.", text(update, R.id.title));
        assertFalse(new File(update.getExternalFilesDir("update"), "update.apk").exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void aDownloadWithoutContentLengthShowsNoBrokenProgress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the link.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/update.apk", ex -> {
            // A response length of 0 makes the server use chunked encoding, so the client gets no
            // Content-Length and does not know the total size of the 5000-byte body.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[5000]);
            }
        });
        chunked.start();
        try {
            String link = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/update.apk";
            MessageAlertActivity update = push(new Intent(IptvPortalUtils.appUpdatedAction).putExtra("link", link));
            update.findViewById(R.id.ok_button).performClick();
            StandInSession.idleUntil("the download", () -> update.findViewById(R.id.ok_button).getVisibility() == View.VISIBLE);
            // Without a known total, a progress figure worked out from the length could turn
            // negative, so the message must not contain a minus sign; the message is also used as
            // the failure text.
            assertFalse(text(update, R.id.update_message), text(update, R.id.update_message).contains("-"));

            // The same headerless download is repeated through UpdateDialogFragment, hosted on a
            // LoginActivity built after the portal is initialised.
            IptvPortalUtils.initPortal(app);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View shown = showUpdate(login, link);
            awaitDownloadTask();
            assertFalse(text(shown, R.id.tip_available), text(shown, R.id.tip_available).contains("-"));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void updateCheckKeepsItsGateAndTheUpdateDialogHandsTheDownloadToTheInstaller() throws Exception {
        IptvPortalUtils.initPortal(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.update_button).performClick();
        ShadowLooper.idleMainLooper();
        // After the click and an idle, the fragment manager still holds no update dialog under its
        // tag, so the button did not open one.
        assertNull("skipUpdateCheck keeps the check off", login.getFragmentManager().findFragmentByTag("fragment_version_update"));

        JSONObject info = updateInfo();
        // Confirms that the served update describes this app's own package before its URL is
        // downloaded.
        assertEquals(app.getPackageName(), info.getString("package_name"));
        View shown = showUpdate(login, info.getString("package_url"));
        // The install intent is awaited first; the file in update/update.apk is then compared,
        // byte count against byte count, with a fresh read of the same URL.
        Intent install = StandInSession.awaitStarted(login);
        assertEquals("2.0.0", text(shown, R.id.new_version));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(login.getExternalFilesDir("update"), "update.apk");
        try (InputStream in = new URL(info.getString("package_url")).openStream()) {
            assertEquals(in.readAllBytes().length, apk.length());
        }
        // The task logs its end after handing off the install intent, so waiting for that log lets
        // the dialog dismiss itself before its absence is asserted.
        awaitDownloadTask();
        assertNull(login.getFragmentManager().findFragmentByTag("fragment_version_update"));
        assertEquals("Installing... ", text(shown, R.id.tip_available));
    }
}
