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
    public static void finishAll() {
        for (int i = 0; i < IptvPortalUtils.activities.size(); i++) {
            IptvPortalUtils.activities.get(i).finish();
        }
    }

    public static void finishOthers(BaseActivity baseActivity) {
        for (int i = 0; i < IptvPortalUtils.activities.size(); i++) {
            if (!IptvPortalUtils.activities.get(i).equals(baseActivity)) {
                IptvPortalUtils.activities.get(i).finish();
            }
        }
    }

    public void showCustomDialog(String str, String str2, String str3, String str4, final DialogCallback dialogCallback) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        TextView textView = (TextView) dialog.findViewById(R.id.title);
        TextView textView2 = (TextView) dialog.findViewById(R.id.message);
        Button button = (Button) dialog.findViewById(R.id.ok);
        Button button2 = (Button) dialog.findViewById(R.id.cancel);

        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
        }

        textView2.setText(str2);
        if (TextUtils.isEmpty(str4)) {
            button2.setVisibility(View.GONE);
        }
        button2.setText(str4);
        button.setText(str3);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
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
        button.requestFocus();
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
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof Splash)) {
            IptvPortalUtils.reverifyAccount(this);
        }
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
