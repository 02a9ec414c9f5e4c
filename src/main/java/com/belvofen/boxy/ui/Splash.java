/*
 * Startup screen that gates entry to the app. onCreate records the device id, builds the API
 * client and calls startCheck, which either shows a license page that needs a ticked box before
 * continuing or goes straight to checkLicense. From there the chain is: fetch the public IP, run
 * the activation check when IptvPortalUtils.skipUpdateCheck is set (retrying failed requests),
 * then proceed, which logs in with saved portal credentials or hands off to the login or portal
 * screens. A successful login fills SessionState and the server clock offsets; failures and
 * expired accounts end in an expire dialog whose OK button also routes to login or portal
 * selection.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularButton;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;

import okhttp3.ResponseBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends BaseActivity {

    /**
     * Whether the license checkbox is ticked; showLicensePage resets it to false each time the
     * page is shown.
     */
    boolean checked = false;
    FontTextView licenseTitle;
    FontRegularButton nextButton;
    FontRegularTextView licenseString;
    ImageView checkClaimer;
    LinearLayout licensePart;
    ScrollView licenseScroll;
    /**
     * Counts activation attempts across activate's recursive retries; only the give-up path resets
     * it.
     */
    int retryCount = 0;
    /**
     * Built once in onCreate before startCheck, and shared by every request on this screen.
     */
    ApiService api;

    /**
     * Both outcomes continue to activate; on failure the IP is stored as an empty string so later
     * code sees a value rather than a stale one.
     */
    private void checkLicense() {
        IptvPortalUtils.fetchPublicIp(api, Splash.this, new IptvPortalUtils.PortalCallback() {
            @Override
            public void onSuccess(String msg) {
                SessionState.publicIp = msg;
                activate();
            }

            @Override
            public void onFailure() {
                SessionState.publicIp = "";
                activate();
            }
        });
    }

    private void finishAllActivities() {
        finishAll();
    }

    /**
     * Fetches account info for the selected portal and, depending on the answer, finishes setup,
     * shows the expiry dialog, or shows the error text in that same dialog.
     */
    private void login(String username, String password) {
        String portalUrl = SessionState.selectedPortalUrl;
        String url = ApiUrls.accountUrl(portalUrl, username, password);

        api.fetch(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseText = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseText);
                                JSONObject userInfo = jsonObject.getJSONObject("user_info");
                                int authStatus = userInfo.getInt("auth");
                                String status = userInfo.getString("status");

                                // Any auth value other than 1 is treated as a rejected login.
                                if (authStatus != 1) {
                                    showExpireDialog(getString(R.string.login_failed),
                                            getString(R.string.no_active), "");
                                } else {
                                    // Account is active and valid

                                    //////Time Difference
                                    if (jsonObject.has("server_info")){
                                        if (jsonObject.getJSONObject("server_info").has("timestamp_now")){
                                            // Local clock minus server clock in ms, cut to whole
                                            // minutes by long division: local 1,000,000,130,000 ms
                                            // against a server timestamp_now of 1,000,000,000 s
                                            // gives 130,000 / 60,000 = 2, so 120,000 ms; a
                                            // negative gap truncates toward zero, giving -120,000.
                                            IptvPortalUtils.timeOffset = (long) (Math.floor(((System.currentTimeMillis() - jsonObject.getJSONObject("server_info").getLong("timestamp_now") * 1000)) / (1000 * 60)) * (1000 * 60));
                                            DateFormat format = new SimpleDateFormat(
                                                    "yyyy-MM-dd HH:mm:ss");
                                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            // time_now is parsed as if it were UTC, so it keeps
                                            // the server's wall-clock reading as an instant.
                                            long timeNow = format.parse(jsonObject.getJSONObject("server_info").getString("time_now"))
                                                    .getTime();
                                            // The gap between the server's wall-clock text and its
                                            // epoch timestamp, i.e. the server's zone offset: if
                                            // time_now reads two hours ahead of timestamp_now, the
                                            // result is 7,200,000 ms.
                                            IptvPortalUtils.serverZoneOffset = (timeNow - (jsonObject.getJSONObject("server_info").
                                                    getLong("timestamp_now") * 1000));
                                        }
                                    }

                                    // Credentials are taken from the server reply and replace the
                                    // ones this method was called with.
                                    String user = userInfo.getString("username");
                                    String pass = userInfo.getString("password");
                                    SessionState.username = user;
                                    SessionState.password = pass;
                                    SessionState.maxConnections = userInfo.getString("max_connections");
                                    SessionState.expDate = userInfo.getString("exp_date");
                                    SessionState.createdAt = userInfo.getString("created_at");

                                    // The message is HTML, rendered through Html.fromHtml in
                                    // showExpireDialog; a non-numeric exp_date makes parseInt
                                    // throw, and the catch below shows that error instead.
                                    if (IptvPortalUtils.checkExpiry(Splash.this, SessionState.expDate)) {
                                        String title = getString(R.string.expire_title);
                                        String message = getString(R.string.expire_message,
                                                "<b><font color=\"#04a1dc\">" + user + "</font></b>",
                                                "<b><font color=\"#04a1dc\">" + IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate)) + "</font></b>");
                                        showExpireDialog(title, message, "");
                                    } else {
                                        // Recording that login is no longer required lets
                                        // openLoginOrPortal offer the portal picker on later
                                        // starts.
                                        Prefs.putString(Splash.this, Prefs.KEY_LOGIN_REQUIRED, "false");
                                        IptvPortalUtils.restartWithPortalPicker(Splash.this);
                                    }
                                }
                            } catch (Exception e) {
                                // Missing JSON keys, a bad date or an unreadable body all end here
                                // and are shown as the dialog text.
                                showExpireDialog(getString(R.string.login_failed), e.toString(), "");
                            }
                        } else {
                            // Login failed
                            try {
                                // For a non-2xx reply the server's error body becomes the message;
                                // if reading it fails, the exception text is shown instead.
                                showExpireDialog(getString(R.string.login_failed), response.errorBody().string(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showExpireDialog(getString(R.string.login_failed), e.toString(), "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showExpireDialog(getString(R.string.login_failed), t.toString(), "");
                    }
                });
    }

    /**
     * Plain system alert with a single OK button; the caller's listener decides what OK does next.
     */
    private void showDialog(String title1, String title2, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title1)
                .setMessage(title2)
                .setPositiveButton("OK", okListener)
                .show();
    }

    /**
     * Sets up the license page: the next button continues only once the checkbox is ticked, and
     * the checkbox redraws itself for every mix of focus and ticked state.
     */
    private void showLicensePage() {
        checked = false;
        Prefs.init(Splash.this);
        licenseTitle = findViewById(R.id.license_title);
        nextButton = findViewById(R.id.next_button);
        licenseString = findViewById(R.id.license_string);
        checkClaimer = findViewById(R.id.check_claimer);
        licenseScroll = findViewById(R.id.license_scroll);

        IptvPortalUtils.applyBlueGradient(licenseTitle);
        // licensePart is looked up in onCreate, so this relies on onCreate having run first.
        licensePart.setVisibility(View.VISIBLE);
        licenseScroll.requestFocus();

        nextButton.setOnClickListener(view -> {
            // Pressing next without ticking moves focus to the checkbox instead of continuing.
            if (!checked) {
                checkClaimer.requestFocus();
            } else {
                IptvPortalUtils.enableTvMode(Splash.this);
                licensePart.setVisibility(View.GONE);
                checkLicense();
            }
        });

        // Four images cover the focused/unfocused and ticked/unticked combinations.
        checkClaimer.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && checked) {
                checkClaimer.setImageResource(R.drawable.check_box_focus_checked);
            } else if (hasFocus) {
                checkClaimer.setImageResource(R.drawable.check_box_focus_unchecked);
            } else if (!checked) {
                checkClaimer.setImageResource(R.drawable.check_box_unfocus_unchecked);
            } else {
                checkClaimer.setImageResource(R.drawable.check_box_unfocus_checked);
            }
        });

        // A click only happens while the box has focus, so the toggled image is always one of the
        // focused variants.
        checkClaimer.setOnClickListener(view -> {
            checked = !checked;
            checkClaimer.setImageResource(
                    checked ? R.drawable.check_box_focus_checked : R.drawable.check_box_focus_unchecked
            );
        });
    }

    /**
     * The flag is passed to KeyCodeActivity as the isTrialExpired extra, and this screen finishes
     * so Back does not return to it.
     */
    private void openKeyCodeActivity(boolean z) {
        IptvPortalUtils.liveReady = true;
        Intent intent = new Intent(Splash.this, KeyCodeActivity.class);
        intent.putExtra("isTrialExpired", z);
        startActivity(intent);
        finish();
    }

    private void openLoginOrPortal() {
        IptvPortalUtils.liveReady = false;
        // The preference defaults to "true" when unset, so a first run, or a list of one or no
        // portals, always goes to the login screen.
        if (Prefs.getString(this, Prefs.KEY_LOGIN_REQUIRED, "true").equalsIgnoreCase("true") || IptvPortalUtils.portals.size() <= 1) {
            startActivity(new Intent(Splash.this, LoginActivity.class));
        } else {
            Intent intent = new Intent(Splash.this, PortalSelectActivity.class);
            intent.putExtra("is_from_main", false);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Sends the device's keys, serial and type to the activation endpoint; success leads to
     * proceed, an explicit refusal leads to KeyCodeActivity, and network or parse failures retry.
     */
    public void activate() {
        // With the flag false the activation request is skipped entirely and startup goes straight
        // on.
        if (!IptvPortalUtils.skipUpdateCheck) {
            proceed();
            return;
        }

        // Incremented before each request, and failures retry while the count is at most 3:
        // attempts 1, 2 and 3 each retry, and the fourth failure resets the count and shows the
        // no-network dialog, so there are four requests in all.
        retryCount++;
        Map<String, String> params = new HashMap<>();
        params.put("sec_key", SessionState.apiKey);
        params.put("pub_key", SessionState.apiSecret);
        params.put("serial_number", SessionState.deviceId);
        params.put("user_type", SessionState.deviceType);

        api.postForm(ApiUrls.activationCheckUrl, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    boolean isTrial = false;
                                    if (jsonObject.getJSONObject("data").has("trial")) {
                                        isTrial = jsonObject.getJSONObject("data").getBoolean("trial");
                                    }
                                    // The trial date is only saved when present; an older saved
                                    // value is otherwise left in place.
                                    if (jsonObject.getJSONObject("data").has("trial_date")){
                                        String trialDate = jsonObject.getJSONObject("data").getString("trial_date");
                                        Prefs.putString(Splash.this,"TRIAL_DATE",trialDate);
                                    }
                                    if (isTrial) {
                                        // TRIAL_KEY makes the trial message appear only on the
                                        // first start in trial mode, and a non-trial answer resets
                                        // it to 0 so the message shows again if a later start is
                                        // back in trial mode.
                                        int counter = Prefs.getInt(Splash.this, "TRIAL_KEY", 0);
                                        if (counter == 0) {
                                            Prefs.putInt(Splash.this, "TRIAL_KEY", 1);
                                            showDialog(getString(R.string.activate),
                                                    jsonObject.getJSONObject("data").getString("message"),
                                                    (dialogInterface, i) -> proceed());
                                        } else {
                                            proceed();
                                        }
                                    } else {
                                        Prefs.putInt(Splash.this, "TRIAL_KEY", 0);
                                        proceed();
                                    }
                                } else {
                                    // A refused activation opens KeyCodeActivity once OK is
                                    // pressed; a message containing "trial" in any letter case is
                                    // passed on as an expired trial.
                                    String message = jsonObject.getJSONObject("data").getString("message");
                                    showDialog(getString(R.string.activation_failed), message,
                                            (dialogInterface, i) -> {
                                                openKeyCodeActivity(message.toLowerCase().contains("trial"));
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Retry
                                if (retryCount <= 3) {
                                    activate();
                                } else {
                                    // Out of retries: the count is reset and OK closes every
                                    // registered activity.
                                    retryCount = 0;
                                    showDialog(getString(R.string.activation_failed),
                                            getString(R.string.no_network),
                                            (dialogInterface, i) -> finishAllActivities());
                                }
                            }
                        } else {
                            // A non-2xx reply uses the same retry budget as a parse error.
                            if (retryCount <= 3) {
                                activate();
                            } else {
                                retryCount = 0;
                                showDialog(getString(R.string.activation_failed),
                                        getString(R.string.no_network),
                                        (dialogInterface, i) -> finishAllActivities());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures (no reply at all) also share that retry budget.
                        if (retryCount <= 3) {
                            // Retry
                            activate();
                        } else {
                            retryCount = 0;
                            showDialog(getString(R.string.activation_failed), getString(R.string.no_network),
                                    (dialogInterface, i) -> finishAllActivities());
                        }
                    }
                });
    }

    /**
     * Logs in directly only when a portal name, portal URL, username and password are all
     * non-empty after initPortal; otherwise the user picks or signs in.
     */
    public void proceed() {
        IptvPortalUtils.initPortal(this);
        if (!TextUtils.isEmpty(SessionState.selectedPortalName) && !TextUtils.isEmpty(SessionState.selectedPortalUrl) &&
                !TextUtils.isEmpty(SessionState.username) && !TextUtils.isEmpty(SessionState.password)) {
            login(SessionState.username, SessionState.password);
        } else {
            openLoginOrPortal();
        }
    }

    /**
     * The message is HTML and the reseller note is hidden when empty; pressing OK leaves through
     * openLoginOrPortal, which also finishes this screen.
     */
    public void showExpireDialog(String title, String message, String reseller) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.expire_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        FontButton ok = view.findViewById(R.id.ok);
        TextView titleView = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.message);
        TextView resellerNote = view.findViewById(R.id.reseller_note);

        // Outside touches are ignored, though Back can still dismiss it because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(reseller)) {
            resellerNote.setVisibility(View.GONE);
        } else {
            resellerNote.setText(reseller);
        }

        titleView.setText(title);
        description.setText(Html.fromHtml(message));
        ok.requestFocus();

        ok.setOnClickListener(view1 -> {
            openLoginOrPortal();
            dialog.dismiss();
        });

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The Handler is bound to the calling thread's looper, so the check runs on a later pass of
     * the main loop after onCreate returns.
     */
    public void startCheck() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The license page is shown only while TV mode is off; otherwise startup skips
                // straight to the IP and activation chain.
                if (!IptvPortalUtils.isTvModeEnabled(Splash.this)) {
                    showLicensePage();
                } else {
                    checkLicense();
                }
                super.handleMessage(msg);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        licensePart = findViewById(R.id.license_part);

        IptvPortalUtils.computeScreenScale(this);
        // Stored before startCheck because the activation request sends it as serial_number.
        SessionState.deviceId = IptvPortalUtils.getDeviceId(this);

        Log.e("almond", "Mac Address: " + SessionState.deviceId);

        licensePart.setVisibility(View.GONE);
        // Must be created before startCheck, since every later request uses it.
        api = ApiClient.getClient(20L).create(ApiService.class);
        startCheck();

        // Promos are shown only on devices that report no touchscreen.
        IptvPortalUtils.showPromos = !getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
