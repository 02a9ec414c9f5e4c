/*
 * Turns two broadcast actions into an on-screen alert by starting MessageAlertActivity with the
 * original action kept. A news broadcast forwards its title and message, and an app-update
 * broadcast also forwards its link; any other action returns without starting anything.
 */
package com.belvofen.boxy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.epg.IptvPortalUtils;

import com.belvofen.boxy.ui.MessageAlertActivity;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcastIntent = null;
        if (intent.getAction().equals(IptvPortalUtils.newsPostedAction)) {
            broadcastIntent = new Intent(context, MessageAlertActivity.class);
            broadcastIntent.setAction(intent.getAction());
            broadcastIntent.putExtra("title", intent.getStringExtra("title"));
            broadcastIntent.putExtra("message", intent.getStringExtra("message"));
        } else if (intent.getAction().equals(IptvPortalUtils.appUpdatedAction)) {
            broadcastIntent = new Intent(context, MessageAlertActivity.class);
            broadcastIntent.setAction(intent.getAction());
            broadcastIntent.putExtra("title", intent.getStringExtra("title"));
            broadcastIntent.putExtra("message", intent.getStringExtra("message"));
            broadcastIntent.putExtra("link", intent.getStringExtra("link"));
        } else {
            return;
        }
        // A receiver's context is not an activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(broadcastIntent);

    }
}
