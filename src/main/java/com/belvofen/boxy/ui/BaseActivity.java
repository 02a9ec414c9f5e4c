/*
 * Base screen for the app. Each screen that calls super.onCreate adds itself to the shared static
 * list IptvPortalUtils.activities and leaves it in onDestroy, which lets finishAll and
 * finishOthers close screens from anywhere. Each created screen also gets the saved locale
 * applied, and every resume except on Splash re-verifies the account. showCustomDialog builds a
 * modal two-button dialog whose buttons and Back key report through DialogCallback before it
 * closes.
 */
package com.belvofen.boxy.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SettingsUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * finish() only schedules destruction, so each entry is removed later in onDestroy and the
     * index loop sees a stable list size while it runs.
     */
    public static void finishAll() {
        for (int i = 0; i < IptvPortalUtils.activities.size(); i++) {
            IptvPortalUtils.activities.get(i).finish();
        }
    }

    /**
     * Activities do not override equals, so this is an identity check and only the given instance
     * stays open; as in finishAll, removal from the list waits for each onDestroy.
     */
    public static void finishOthers(BaseActivity baseActivity) {
        for (int i = 0; i < IptvPortalUtils.activities.size(); i++) {
            if (!IptvPortalUtils.activities.get(i).equals(baseActivity)) {
                IptvPortalUtils.activities.get(i).finish();
            }
        }
    }

    /**
     * An empty or null title hides the title view, and an empty or null cancelText hides the
     * cancel button, which leaves a single-button dialog.
     */
    public void showCustomDialog(String title, String message, String confirmText, String cancelText, final DialogCallback dialogCallback) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so touching outside or the default Back handling cannot close it; Back
        // is caught by the key listener below so it still reports onCancel.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        TextView titleView = dialog.findViewById(R.id.title);
        TextView messageView = dialog.findViewById(R.id.message);
        Button confirmButton = dialog.findViewById(R.id.ok);
        Button cancelButton = dialog.findViewById(R.id.cancel);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        messageView.setText(message);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        // The callback runs before dismissal; with a null callback the button just closes the
        // dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Back is treated like the cancel button, and returning true consumes the key so
                // default handling never runs; other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialogCallback != null) {
                        dialogCallback.onCancel();
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        // Focus goes to confirm after show() so remote or D-pad navigation starts on that button.
        confirmButton.requestFocus();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IptvPortalUtils.activities.add(this);
        SettingsUtils.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IptvPortalUtils.activities.remove(this);
        // Clears Glide's in-memory image cache each time a screen is destroyed.
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Splash is excluded because it sets up the session itself on startup.
        if (!(this instanceof Splash)) {
            IptvPortalUtils.reverifyAccount(this);
        }
    }

    /**
     * Receives the outcome of showCustomDialog: onConfirm from the confirm button, onCancel from
     * the cancel button or the Back key.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
