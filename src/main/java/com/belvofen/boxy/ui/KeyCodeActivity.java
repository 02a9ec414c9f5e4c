/*
 * Shows the screen the app opens when a trial or key has expired, where the user enters a key code
 * to reactivate the device. Creating the screen draws a QR code and the device id, and a click on
 * the activate button posts the key with the session's device fields to the activation endpoint.
 * On success it clears the stored TRIAL_KEY and calls checkCredentialsAndLogin, which either logs
 * in again with the session's stored credentials or moves straight to the next screen. A good
 * login updates SessionState and the IptvPortalUtils time offsets, then restarts through the
 * portal picker. Every login failure shows the expiry dialog, and its OK button always leads to
 * openNextScreen.
 */
package com.belvofen.boxy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.ui.LoadingDialog;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;

import okhttp3.ResponseBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeyCodeActivity extends Activity implements View.OnClickListener {

    EditText keyCodeField;
    Button activateButton;
    /**
     * Shown only while the activation request runs and dismissed in both of its callbacks; the
     * login request shows no progress.
     */
    LoadingDialog progressDialog;
    TextView trialMessage, activateMessage;
    TextView macAddress;
    ImageView qrImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsUtils.applyLocale(this);


        // requestFeature has to run before setContentView; calling it after the content is set
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.keycode);
        progressDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        keyCodeField = findViewById(R.id.keycode);
        activateButton = findViewById(R.id.activate);
        qrImage = findViewById(R.id.qr_image);
        trialMessage = findViewById(R.id.trial_message);
        activateMessage = findViewById(R.id.activate_message);
        activateMessage.setVisibility(View.GONE);

        macAddress = findViewById(R.id.mac_address);
        activateButton.setOnClickListener(this);

        keyCodeField.requestFocus();

        // The extra defaults to false, so a launch without it shows the key-expired text rather
        // than the trial-expired one.
        boolean isTrialExpired = getIntent().getBooleanExtra("isTrialExpired", false);
        if (isTrialExpired) {
            trialMessage.setText(getString(R.string.your_trial_expired));
        } else {
            trialMessage.setText(getString(R.string.your_key_expired));
        }

        // Besides drawing the QR image, this also fills the device id label, so it needs
        // macAddress found first.
        showQrCode();
    }

    @Override
    public void onClick(View v) {
        String keyCode = keyCodeField.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a key made only of spaces is
        // still sent.
        if (TextUtils.isEmpty(keyCode)) {
            keyCodeField.setError(getString(R.string.keycode_empty));
        } else {
            activate(keyCode);
        }
    }

    private void activate(String keyCode) {

        progressDialog.show();

        // Every value comes from SessionState unchecked; a field that was never set goes into the
        // form as it stands.
        Map<String, String> params = new HashMap<>();
        params.put("sec_key", SessionState.apiKey);
        params.put("pub_key", SessionState.apiSecret);
        params.put("key", keyCode);
        params.put("ip_address", SessionState.publicIp);
        params.put("serial_number", SessionState.deviceId);
        params.put("user_type", SessionState.deviceType);

        // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
        // thread, which is why they can touch views and show dialogs directly.
        AppController.apiService.postForm(ApiUrls.activationUrl, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject success_obj = new JSONObject(responseData);
                        // A missing or non-boolean success field throws JSONException into the
                        // catch below, which shows the exception text.
                        boolean success = success_obj.getBoolean("success");
                        if (success) {
                            // The trial counter is reset before the login attempt, so a later
                            // login failure doesn't undo the activation.
                            Prefs.putInt(KeyCodeActivity.this, "TRIAL_KEY", 0);
                            checkCredentialsAndLogin();
                        } else {
                            // The failure text must be in data.message; if either key is missing,
                            // the lookup throws and the catch shows the exception instead.
                            showErrorDialog("Failed", success_obj.getJSONObject("data").getString("message"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    keyCodeField.requestFocus();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Catches a null body, a failed body read and malformed JSON alike; each
                        // ends in the same dialog that puts focus back on the key field.
                        showErrorDialog("Failed", e.toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                keyCodeField.requestFocus();
                            }
                        });
                    }
                } else {
                    // A non-2xx status gets the generic activation_failed text, and the error body
                    // is not read.
                    showErrorDialog("Failed", getString(R.string.activation_failed), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            keyCodeField.requestFocus();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                progressDialog.dismiss();
                showErrorDialog("Failed", getString(R.string.activation_failed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        keyCodeField.requestFocus();
                    }
                });
            }
        });
    }

    /**
     * Fetches account info for the selected portal and acts on user_info.auth, the optional server
     * clock fields and the expiry date, in that order; any step that throws ends in the
     * login_failed dialog.
     */
    private void login(String username, String password) {
        String url = ApiUrls.accountUrl(SessionState.selectedPortalUrl, username, password);

        AppController.apiService.fetch(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject rootJson = new JSONObject(responseData);
                        JSONObject userInfo = rootJson.getJSONObject("user_info");
                        int auth = userInfo.getInt("auth");
                        // The value is discarded, but a missing status field still throws and
                        // sends the flow to the catch.
                        userInfo.getString("status");

                        // Any auth value other than 1 counts as a failed login.
                        if (auth != 1) {
                            showExpiredDialog(getString(R.string.login_failed), getString(R.string.no_active), "");
                            return;
                        }
                        // Both time offsets are only updated when server_info and timestamp_now
                        // are present, so older values stay in IptvPortalUtils otherwise.
                        if (rootJson.has("server_info") && rootJson.getJSONObject("server_info").has("timestamp_now")) {
                            // The long division truncates toward zero before Math.floor, so the
                            // skew is cut to whole minutes: a device 125000 ms ahead gives 2 ×
                            // 60000 = 120000, and one 125000 ms behind gives -120000.
                            IptvPortalUtils.timeOffset = (long) (Math.floor((System.currentTimeMillis() - rootJson.getJSONObject("server_info").getLong("timestamp_now") * 1000) / (1000 * 60)) * (1000 * 60));
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // time_now is read as UTC, so serverZoneOffset is the gap between the
                            // server's wall-clock string and its own epoch value. A time_now that
                            // doesn't match the pattern throws into the catch.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = sdf.parse(rootJson.getJSONObject("server_info").getString("time_now"));
                            // Example: if time_now reads three hours later than the instant in
                            // timestamp_now, the offset is 3 × 3600000 = 10800000 ms.
                            IptvPortalUtils.serverZoneOffset = date.getTime() - rootJson.getJSONObject("server_info").getLong("timestamp_now") * 1000;
                        }

                        String username = userInfo.getString("username");
                        String password = userInfo.getString("password");
                        // The server's username and password replace those passed in, so the
                        // session keeps what the account endpoint returned.
                        SessionState.username = username;
                        SessionState.password = password;
                        SessionState.maxConnections = userInfo.getString("max_connections");
                        SessionState.expDate = userInfo.getString("exp_date");
                        SessionState.createdAt = userInfo.getString("created_at");

                        // The username and date are wrapped in bold, colored HTML that
                        // showExpiredDialog renders; a non-numeric exp_date makes Integer.parseInt
                        // throw into the catch.
                        if (IptvPortalUtils.checkExpiry(KeyCodeActivity.this, SessionState.expDate)) {
                            String title = getString(R.string.expire_title);
                            String message = getString(R.string.expire_message,
                                    "<b><font color=\"#04a1dc\">" + username + "</font></b>",
                                    "<b><font color=\"#04a1dc\">" + IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate)) + "</font></b>");
                            showExpiredDialog(title, message, "");
                            return;
                        }
                        // Writing "false" here is what later lets openNextScreen choose the portal
                        // picker instead of LoginActivity.
                        Prefs.putString(KeyCodeActivity.this, Prefs.KEY_LOGIN_REQUIRED, "false");
                        IptvPortalUtils.restartWithPortalPicker(KeyCodeActivity.this);
                    } catch (Exception e) {
                        showExpiredDialog(getString(R.string.login_failed), e.toString(), "");
                    }

                } else {
                    try {
                        // Shows the raw error body as the message; a null errorBody or a failed
                        // read falls into the catch and shows the exception text.
                        showExpiredDialog(getString(R.string.login_failed), response.errorBody().string(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showExpiredDialog(getString(R.string.login_failed), e.toString(), "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showExpiredDialog(getString(R.string.login_failed), t.toString(), "");
            }

        });
    }

    /**
     * Encodes the url_link string as a 512×512 QR matrix and copies it pixel by pixel into a
     * bitmap, black for set modules and white otherwise.
     */
    private void showQrCode() {
        QRCodeWriter encoder = new QRCodeWriter();
        try {
            BitMatrix matrix = encoder.encode(getString(R.string.url_link),
                    BarcodeFormat.QR_CODE, 512, 512);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // RGB_565 has no alpha channel, which is enough because only black and white are
            // written.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int imgX = 0; imgX < width; imgX++) {
                for (int imgY = 0; imgY < height; imgY++) {
                    bitmap.setPixel(imgX, imgY, matrix.get(imgX, imgY) ? Color.BLACK
                            : Color.WHITE);
                }
            }
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        macAddress.setText(getString(R.string.mac_address, SessionState.deviceId));
    }

    /**
     * Plain system alert; each caller's OK listener dismisses it and returns focus to the key
     * field so the user can retry.
     */
    private void showErrorDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .show();
    }

    /**
     * Inflates the custom expire layout; every call in this class passes an empty reseller, so the
     * reseller note is hidden each time.
     */
    private void showExpiredDialog(String title, String message, String reseller) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.expire_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        FontButton buttonOk = view.findViewById(R.id.ok);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView messageTextView = view.findViewById(R.id.message);
        TextView resellerTextView = view.findViewById(R.id.reseller_note);

        // Touches outside the dialog don't dismiss it, so the usual way out is the OK button and
        // the navigation it triggers.
        dialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(reseller)) {
            resellerTextView.setVisibility(View.GONE);
        } else {
            resellerTextView.setText(reseller);
        }
        titleTextView.setText(title);
        // Html.fromHtml is what turns the bold and font tags built in login into styled text.
        messageTextView.setText(Html.fromHtml(message));

        buttonOk.requestFocus();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK always moves on, for expiry and for every login failure alike, and
                // openNextScreen finishes this activity.
                openNextScreen();
            }
        });

        Window window = dialog.getWindow();
        // The window exists only after create(), and its size, background and gravity are set
        // before show() so the dialog opens already styled.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * KEY_LOGIN_REQUIRED defaults to "true" when never written. Portal selection opens only when
     * the value isn't "true" (case-insensitive) and more than one portal exists; otherwise
     * LoginActivity opens.
     */
    private void openNextScreen() {
        Intent intent;
        String isFirst = Prefs.getString(this, Prefs.KEY_LOGIN_REQUIRED, "true");

        if (!isFirst.equalsIgnoreCase("true") && IptvPortalUtils.portals.size() > 1) {
            intent = new Intent(this, PortalSelectActivity.class);
            intent.putExtra("is_from_main", false);
        } else {
            intent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set only on this branch; the portal picker opens without
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Finishing keeps the key screen off the back stack after navigation.
        finish();
    }

    /**
     * Runs initPortal first, then needs all four of portal name, portal URL, username and password
     * to be non-empty before it attempts a login.
     */
    public void checkCredentialsAndLogin() {
        IptvPortalUtils.initPortal(this);

        boolean isNotValid = TextUtils.isEmpty(SessionState.selectedPortalName)
                || TextUtils.isEmpty(SessionState.selectedPortalUrl)
                || TextUtils.isEmpty(SessionState.username)
                || TextUtils.isEmpty(SessionState.password);

        if (isNotValid) {
            // With any of the four fields empty there is nothing to log in with, so the choice
            // falls to openNextScreen.
            openNextScreen();
        } else {
            login(SessionState.username, SessionState.password);
        }
    }
}
