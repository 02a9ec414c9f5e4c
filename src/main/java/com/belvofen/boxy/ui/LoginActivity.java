/*
 * Runs a login screen with five sections that are switched on and off together: a home menu, a
 * manual portal form, a language picker, an info panel and a code-based playlist login.
 * setSectionVisibility switches them and onBackPressed steps back through them. Manual login and
 * code login both end in loginPortal. It fetches the account JSON, copies the user and server data
 * into the static SessionState and IptvPortalUtils fields, saves the portal and restarts the main
 * screen. Code login first asks the server for a one-time code in requestOtp and shows it as text
 * and as a QR image; loginWithOtp then trades that code for a portal URL whose query carries the
 * credentials. Every network call is queued on AppController.apiService, and all of them share one
 * LoadingDialog.
 */
package com.belvofen.boxy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.ui.LoadingDialog;

import app.epg.Prefs;
import app.epg.SettingsUtils;
import app.epg.ApiUrls;
import app.epg.SessionState;
import app.epg.IptvPortalUtils;

import okhttp3.ResponseBody;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the click listener, but only for loginButton; every other view gets an
 * anonymous listener in setupListeners or setLanguageListeners.
 */
public class LoginActivity extends Activity
implements View.OnClickListener {

    // ─── Login Views ─────────────────────────────────────────────────────────
    EditText         usernameInput;
    EditText         passwordInput;
    EditText         portalNameInput;
    EditText         portalUrlInput;

    Button           loginButton;
    Button          loginUploadButton;
    /**
     * loginPart is the manual form. Together with selectLoginPart, languagePart, infoPart and
     * uploadPlaylistLogin, it makes up the five sections that setSectionVisibility shows or hides
     * as a set.
     */
    LinearLayout     loginPart;
    LinearLayout   uploadPlaylistLogin;

    TextView         playlistString;
    TextView         trialMessage;
    TextView         appNameText;
    LinearLayout     updateButton;

    // home part
    LinearLayout languageOption;
    LinearLayout manualLoginOption;
    LinearLayout infoOption;
    LinearLayout uploadLoginOption;
    LinearLayout explainTrial;
    LinearLayout   selectLoginPart;

    // language part
    RelativeLayout languagePart;
    RelativeLayout englishCheck;
    RelativeLayout frenchCheck;
    RelativeLayout spanishCheck;
    RelativeLayout germanCheck;
    RelativeLayout italianCheckLayout;
    RelativeLayout arabicCheckLayout;

    ImageView englishCheckBox;
    ImageView  frenchCheckBox;
    ImageView spanishCheckBox;
    ImageView  germanCheckBox;
    ImageView  italianCheckBox;
    ImageView arabicCheckBox;

    TextView englishCheckText;
    TextView frenchCheckText;
    TextView spanishCheckText;
    TextView  germanCheckText;
    TextView  italianCheckText;
    TextView arabicCheckText;
    TextView selectedLanguage;

    // info part
    RelativeLayout infoPart;
    /**
     * Eye icon that toggles password masking; its drawable shows which state the field is in.
     */
    ImageView status_password;



    // upload playlist
    ImageView uploadQrImage;
    /**
     * Holds the current one-time code. Its text is what loginUploadButton sends, and setOtpText
     * keeps it empty and invisible until requestOtp receives a code.
     */
    TextView uploadKeycode;
    ImageView selectQrImage;


    /**
     * One instance is shared by loginPortal, requestOtp and loginWithOtp; each shows it around its
     * request and dismisses it in its callbacks.
     */
    LoadingDialog loadingDialog;
    /**
     * Preference key that onCreate reads with a default of 0.
     */
    static final String TRIAL_KEY = "TRIAL_KEY";

    // ─────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before setContentView so the layout and its strings inflate under the saved
        // language; changeLanguage relies on this when it recreates the activity.
        SettingsUtils.applyLocale(this);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);

        // A single fullscreen loading dialog, reused for every request this screen makes.
        loadingDialog = new LoadingDialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        portalNameInput = findViewById(R.id.portal_name);
        portalUrlInput = findViewById(R.id.portal_url);
        loginButton = findViewById(R.id.login_button);
        loginPart = findViewById(R.id.login_part);
        playlistString = findViewById(R.id.playlist_string);
        infoOption = findViewById(R.id.info_option);
        selectLoginPart = findViewById(R.id.select_login_part);
        uploadLoginOption = findViewById(R.id.upload_login);
        manualLoginOption = findViewById(R.id.manual_login);
        trialMessage  = findViewById(R.id.trial_message);
        explainTrial  = findViewById(R.id.explain_trial);
        appNameText   = findViewById(R.id.app_name);
        updateButton   = findViewById(R.id.update_button);
        selectQrImage = findViewById(R.id.select_qr_image);
        languageOption = findViewById(R.id.language_option);
        languagePart = findViewById(R.id.language_part);

        englishCheck = findViewById(R.id.english_check);
        frenchCheck = findViewById(R.id.french_check);
        spanishCheck = findViewById(R.id.spanish_check);
        arabicCheckLayout = findViewById(R.id.arabic_check);
        germanCheck = findViewById(R.id.german_check);
        italianCheckLayout = findViewById(R.id.italian_check);

        englishCheckBox = findViewById(R.id.english_check_box);
        frenchCheckBox = findViewById(R.id.french_check_box);
        spanishCheckBox = findViewById(R.id.spanish_check_box);
        arabicCheckBox = findViewById(R.id.arabic_check_box);
        germanCheckBox = findViewById(R.id.german_check_box);
        italianCheckBox = findViewById(R.id.italian_check_box);

        englishCheckText = findViewById(R.id.english_check_text);
        frenchCheckText = findViewById(R.id.french_check_text);
        spanishCheckText = findViewById(R.id.spanish_check_text);
        arabicCheckText = findViewById(R.id.arabic_check_text);
        germanCheckText = findViewById(R.id.german_check_text);
        italianCheckText = findViewById(R.id.italian_check_text);
        selectedLanguage = findViewById(R.id.selected_language);
        infoPart = findViewById(R.id.info_part);
        uploadPlaylistLogin = findViewById(R.id.upload_playlist_login);
        uploadQrImage = findViewById(R.id.upload_qr_image);
        uploadKeycode = findViewById(R.id.upload_keycode);
        status_password = findViewById(R.id.status_password);
        loginUploadButton = findViewById(R.id.login_upload_button);


        Prefs.getInt(this, TRIAL_KEY, 0);

        // The trial explanation is hidden outside trial mode; in trial mode it keeps the
        // visibility set in the layout.
        if (!IptvPortalUtils.trialMode) {
            explainTrial.setVisibility(View.GONE);
        }

        // Argument order is select, login, language, info, upload, so the screen opens on the home
        // menu alone.
        setSectionVisibility(true,false,false,false,false);

        // The upload option takes first focus, and onBackPressed returns focus to the same view.
        uploadLoginOption.requestFocus();
        applyTypeface();

        // Fields are restored before the listeners are attached; setOtpText("") then hides the
        // still-empty keycode view.
        restoreSavedFields();
        setupListeners();
        setOtpText("");

    }

    // ─────────────────────────────────────────────────────────

    void applyTypeface() {
        // Applies the shared bold font to the four inputs and the login button, and a blue
        // gradient to the two headings.
        passwordInput.setTypeface(IptvPortalUtils.fontBold);
        usernameInput.setTypeface(IptvPortalUtils.fontBold);
        portalNameInput.setTypeface(IptvPortalUtils.fontBold);
        portalUrlInput .setTypeface(IptvPortalUtils.fontBold);

        loginButton.setTypeface(IptvPortalUtils.fontBold);
        IptvPortalUtils.applyBlueGradient(playlistString);
        IptvPortalUtils.applyBlueGradient(appNameText);
    }

    // ─────────────────────────────────────────────────────────

    private void restoreSavedFields() {
        // Each SessionState value is copied only when it is non-empty, so an empty session leaves
        // the layout's own text or hint in place.
        if (!TextUtils.isEmpty(SessionState.selectedPortalName))
            portalNameInput.setText(SessionState.selectedPortalName);
        if (!TextUtils.isEmpty(SessionState.selectedPortalUrl))
            portalUrlInput .setText(SessionState.selectedPortalUrl);
        if (!TextUtils.isEmpty(SessionState.username))
            usernameInput  .setText(SessionState.username);
        if (!TextUtils.isEmpty(SessionState.password))
            passwordInput  .setText(SessionState.password);
        // The same masked state the eye toggle restores.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The closed-eye icon matches the masked state just set.
        status_password.setImageResource(R.drawable.icon_eye);
        // setInputType can replace the typeface of a password field, so the bold font is set again
        // after it.
        passwordInput.setTypeface(IptvPortalUtils.fontBold);
        // Syncs the language label with the stored preference each time the fields are restored.
        updateLanguageLabel();
    }

    // ─────────────────────────────────────────────────────────
    private void setupListeners() {
        loginButton.setOnClickListener(this);

        status_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The masked type is CLASS_TEXT|VARIATION_PASSWORD, which never equals the bare
                // VISIBLE_PASSWORD value. The first tap therefore reveals the text, and the next
                // tap sees exactly the visible value and masks it again.
                if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    status_password.setImageResource(R.drawable.icon_eye_hover);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    status_password.setImageResource(R.drawable.icon_eye);
                }
                // Set again after either switch, for the same reason as in restoreSavedFields.
                passwordInput.setTypeface(IptvPortalUtils.fontBold);
            }
        });
        uploadLoginOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The old code is cleared before the upload section shows, so loginUploadButton
                // has nothing to send while the new request is still pending.
                setOtpText("");
                // Shows only the upload section; setSectionVisibility also moves focus to
                // loginUploadButton and hides the update button.
                setSectionVisibility(false,false,false,false,true);
                requestOtp();
            }
        });
        manualLoginOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the manual form and puts focus on its first field, the portal name.
                setSectionVisibility(false,true,false,false,false);
                portalNameInput.requestFocus();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hands off to IptvPortalUtils.checkForUpdate with this activity as its context.
                IptvPortalUtils.checkForUpdate(LoginActivity.this);
            }
        });

        infoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The info panel opens on top of the manual form, since both loginPart and
                // infoPart become visible. The first back press therefore hides only the info
                // panel, and a second one returns home.
                setSectionVisibility(false,true,false,true,false);
            }
        });

        languageOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The language panel shows next to the home menu, which stays visible underneath
                // it.
                setSectionVisibility(true,false,true,false,false);
                String mCurrentLanguage = Prefs.getString(LoginActivity.this, "language", "en");
                // All six check marks are hidden, and then only the one for the stored code is
                // shown and focused. A stored code outside the six leaves every mark hidden and
                // focus where it was.
                englishCheckBox.setVisibility(View.GONE);
                arabicCheckBox.setVisibility(View.GONE);
                spanishCheckBox.setVisibility(View.GONE);
                frenchCheckBox.setVisibility(View.GONE);
                germanCheckBox.setVisibility(View.GONE);
                italianCheckBox.setVisibility(View.GONE);
                if (mCurrentLanguage.equals("en")) {
                    englishCheckBox.setVisibility(View.VISIBLE);
                    englishCheck.requestFocus();
                    return;
                }
                if (mCurrentLanguage.equals("fr")) {
                    frenchCheckBox.setVisibility(View.VISIBLE);
                    frenchCheck.requestFocus();
                    return;
                }
                if (mCurrentLanguage.equals("es")) {
                    spanishCheckBox.setVisibility(View.VISIBLE);
                    spanishCheck.requestFocus();
                    return;
                }
                if (mCurrentLanguage.equals("ar")) {
                    arabicCheckBox.setVisibility(View.VISIBLE);
                    arabicCheckLayout.requestFocus();
                    return;
                }
                if (mCurrentLanguage.equals("de")) {
                    germanCheckBox.setVisibility(View.VISIBLE);
                    germanCheck.requestFocus();
                    return;
                }
                if (mCurrentLanguage.equals("it")) {
                    italianCheckBox.setVisibility(View.VISIBLE);
                    italianCheckLayout.requestFocus();
                    return;
                }
            }
        });

        loginUploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    // Needs both the upload section visible and non-empty keycode text.
                    // setOtpText("") also clears the text, so an old code cannot pass this check.
                    if ((uploadPlaylistLogin.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(uploadKeycode.getText().toString())) {
                        loginWithOtp(uploadKeycode.getText().toString());
                    } else {
                        // If the section is not visible or no code has arrived, an alert is shown,
                        // and its OK button returns to the home menu.
                        showAlert(getString(R.string.code_error), getString(R.string.get_code_failed), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setSectionVisibility(true,false,false,false,false);
                            }
                        });

                    }

            }
        });
        // Language rows are wired here, so they are attached once per onCreate.
        setLanguageListeners();
        // The info QR image is built once here, at creation, not each time the info panel opens.
        showInfoQrCode();

    }

    private void showInfoQrCode() {
        QRCodeWriter qrgEncoder = new QRCodeWriter();
        try {
            // Encodes the url_link string resource at a requested 512x512. QRCodeWriter scales the
            // code to fill at least the requested size, so the bitmap built below takes the
            // matrix's own dimensions.
            BitMatrix bitMatrix = qrgEncoder.encode(getString(R.string.url_link), BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for pure
            // black and white modules.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // Copies each matrix cell to one pixel, black where the cell is set and white
            // elsewhere. A 512x512 matrix means 262,144 setPixel calls during onCreate.
            for (int i = 0; i < width; i++)
                for (int j = 0; j < height; j++)
                    bmp.setPixel(i, j,bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);

            selectQrImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            // On WriterException the stack trace is printed and the ImageView keeps its previous
            // image.
            e.printStackTrace();
        }
    }

    private void showUploadQrCode(String otp) {
        QRCodeWriter qrgEncoder = new QRCodeWriter();
        try {
            // The payload is ApiUrls.addPlaylistUrl followed by the code. With an empty code it is
            // addPlaylistUrl alone.
            BitMatrix bitMatrix = qrgEncoder.encode(ApiUrls.addPlaylistUrl+otp,
                    BarcodeFormat.QR_CODE, 512, 512);
            // Converts the matrix to a bitmap the same way as showInfoQrCode, but fills
            // uploadQrImage.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int i = 0; i < width; i++)
                for (int j = 0; j < height; j++)
                    bmp.setPixel(i, j,bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);

            // Replaces the transparent drawable that requestOtp puts in place while it waits.
            uploadQrImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from loginPortal, after a successful login that has not expired, just before the
     * main screen restarts.
     */
    private void registerDevice() {
        // The device id is appended to the query string as it stands, without encoding.
        String registerApi = ApiUrls.registerDeviceUrl+"?device_id="+ SessionState.deviceId;
        Call<ResponseBody> call = AppController.apiService.fetch(registerApi);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response content is never read; the body is closed so the connection is
                // released, and a failed request does nothing.
                ResponseBody body = response.body();
                if (body != null) body.close();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void onOtpReady() {

    }

    // ─────────────────────────────────────────────────────────

    interface LoginCallback { void onDone(); }

    // ─────────────────────────────────────────────────────────

    private void loginPortal(String baseUrl, String portalName,
                             String username, String password,
                             LoginCallback cb) {
        // The loading dialog comes up first. Every exit from both callbacks dismisses it before
        // showing a dialog or restarting the main screen.
        loadingDialog.show();
        // ApiUrls.accountUrl encodes the credentials, so a password "a&b" does not start a new
        // parameter.
        String api = ApiUrls.accountUrl(baseUrl, username, password);

        // fetch takes the complete request URL built above.
        Call<ResponseBody> call = AppController.apiService.fetch(api);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-2xx response skips the try block and falls through to the wrong-login
                // dialog below.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();

                        JSONObject rootJson = new JSONObject(body);
                        // user_info is required. If it or any key read from it is missing, a
                        // JSONException is thrown and caught below, which also ends in the
                        // wrong-login dialog.
                        JSONObject userInfo = rootJson.getJSONObject("user_info");
                        int auth = userInfo.getInt("auth");
                        // The status value is read only so that a response without it throws and
                        // is treated as a failed login.
                        userInfo.getString("status");

                        // Any auth value other than 1 shows the disable_message dialog, and cb
                        // runs when the user taps OK.
                        if(auth != 1){
                            loadingDialog.dismiss();
                            String errorTitle = getString(R.string.login_failed);
                            String errorMessage = getString(R.string.disable_message);
                            String resellerNote = "";
                            showExpireDialog(errorTitle, errorMessage, resellerNote, cb);
                            return;
                        }

                        // The clock data is optional. Without server_info or timestamp_now,
                        // timeOffset and serverZoneOffset keep whatever values they already held.
                        if (rootJson.has("server_info")) {
                            JSONObject serverInfo = rootJson.getJSONObject("server_info");
                            if (serverInfo.has("timestamp_now")) {
                                // Get current device time in milliseconds
                                long deviceTimestampMs = System.currentTimeMillis();

                                // Calculate the difference between device time and server time (timestamp_now in ms)
                                long diffMs = deviceTimestampMs - ((long) serverInfo.getLong("timestamp_now") * 1000);

                                // Truncate the difference to whole minutes
                                long timeDifference = (long) (Math.floor(diffMs / (1000 * 60)) * 1000 * 60);

                                // timestamp_now is in seconds. With a server time of 1,000 s and a
                                // device time of 1,150,500 ms, diffMs is 150,500; dividing as
                                // longs by 60,000 gives 2, so timeOffset is 120,000. A diff of
                                // -150,500 gives -2, because long division truncates toward zero
                                // before Math.floor sees the value.
                                IptvPortalUtils.timeOffset = timeDifference;

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Force UTC interpretation

                                // Parse the time_now string into a Date object (in ms)
                                long timeNowMs = sdf.parse(serverInfo.getString("time_now")).getTime();

                                // Convert timestamp in seconds to milliseconds
                                long timestampMs = serverInfo.getLong("timestamp_now") * 1000;

                                // Shows how far the server's formatted time_now, read as UTC, lies
                                // from its epoch timestamp. If time_now reads two hours past the
                                // instant in timestamp_now, the result is 7,200,000. A time_now
                                // that cannot be parsed throws ParseException, which is caught
                                // below as a failed login.
                                long timeDifferenceMs = timeNowMs - timestampMs;
                                IptvPortalUtils.serverZoneOffset = timeDifferenceMs;
                            }
                        }


                        // The session credentials come from the response's user_info, not from the
                        // username and password passed in.
                        String username = userInfo.getString("username");
                        String password = userInfo.getString("password");
                        SessionState.username = username;
                        SessionState.password = password;
                        SessionState.maxConnections = userInfo.getString("max_connections");
                        SessionState.expDate = userInfo.getString("exp_date");
                        SessionState.createdAt = userInfo.getString("created_at");
                        SessionState.selectedPortalName = portalName;
                        // The portal URL is stored with a trailing slash added by
                        // withTrailingSlash, both in the session and in currentPortal.
                        SessionState.selectedPortalUrl = IptvPortalUtils.withTrailingSlash(baseUrl);
                        SessionState.currentPortal.name = SessionState.selectedPortalName;
                        SessionState.currentPortal.url = SessionState.selectedPortalUrl;
                        SessionState.currentPortal.username = SessionState.username;
                        SessionState.currentPortal.password = SessionState.password;
                        // The portal is saved before the expiry check, so an expired account is
                        // stored as well.
                        IptvPortalUtils.savePortal(LoginActivity.this, SessionState.currentPortal);
                        loadingDialog.dismiss();
                        // An expired account shows the expiry dialog and stops; the portal index
                        // is not saved and the main screen does not restart. parseInt on a
                        // non-numeric exp_date throws inside the try and ends in the wrong-login
                        // dialog instead.
                        if(IptvPortalUtils.checkExpiry(LoginActivity.this, SessionState.expDate)){
                            String errorTitle = getString(R.string.expire_title);
                            // The username and formatted date are wrapped in bold, colored HTML,
                            // which showExpireDialog renders through Html.fromHtml.
                            String errorMessage = getString(R.string.expire_message,"<b><font color=\"#04a1dc\">"+username+"</font></b>","<b><font color=\"#04a1dc\">"+IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate))+"</font></b>");
                            String resellerNote = "";
                            showExpireDialog(errorTitle, errorMessage, resellerNote, cb);
                            return;
                        }else{
                            IptvPortalUtils.savePortal(LoginActivity.this, SessionState.currentPortal);
                            IptvPortalUtils.savePortalIndex(LoginActivity.this);
                            // Clears the login-required flag; registerDevice and the main-screen
                            // restart follow.
                            Prefs.putString(LoginActivity.this, Prefs.KEY_LOGIN_REQUIRED,"false");
                            registerDevice();
                            IptvPortalUtils.restartMain(LoginActivity.this);
                        }
                        // Returning here keeps the success path from reaching the failure dialog
                        // below.
                        return;
                    } catch (Exception e) {
                        // falls through to the login failed dialog
                    }

                }
                // Reached on a non-2xx response or on any exception thrown while parsing or
                // storing the response.
                loadingDialog.dismiss();
                String errorTitle = getString(R.string.login_failed);
                String errorMessage = getString(R.string.wrong_login_info);
                String resellerNote = "";
                showExpireDialog(errorTitle, errorMessage, resellerNote, cb);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure: the dialog shows the throwable's own text as its message.
                loadingDialog.dismiss();
                String errorTitle = getString(R.string.login_failed);
                String errorMessage = t.toString();
                String resellerNote = "";
                showExpireDialog(errorTitle, errorMessage, resellerNote, cb);
            }
        });
    }

    private void setLanguageListeners() {
        // Each row passes its code to changeLanguage. The six codes are the same ones that
        // updateLanguageLabel and the language panel's listener check.
        englishCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("en");
            }
        });
        frenchCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("fr");
            }
        });
        spanishCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("es");
            }
        });
        germanCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("de");
            }
        });
        italianCheckLayout.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("it");
            }
        });
        arabicCheckLayout.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {changeLanguage("ar");}
        });
    }

    private void updateLanguageLabel() {
        // A code outside the six leaves the label with whatever text it already had.
        final String mCurrentLanguage = Prefs.getString(this, "language", "en");
        if (mCurrentLanguage.equals("en")){
            selectedLanguage.setText(R.string.english);
        } else if (mCurrentLanguage.equals("fr")){
            selectedLanguage.setText(R.string.french);
        } else if (mCurrentLanguage.equals("es")){
            selectedLanguage.setText(R.string.spanish);
        } else if (mCurrentLanguage.equals("ar")){
            selectedLanguage.setText(R.string.arabic);
        } else if (mCurrentLanguage.equals("de")){
            selectedLanguage.setText(R.string.german);
        } else if (mCurrentLanguage.equals("it")){
            selectedLanguage.setText(R.string.italian);
        }
    }

    private void changeLanguage(final String newLanguage) {
        // The preference is written first so that the recreated activity's applyLocale call reads
        // the new value.
        Prefs.putString(this, "language", newLanguage);
        updateLanguageLabel();
        // recreate() rebuilds the activity, and the new instance opens on the home menu through
        // its own onCreate. The setSectionVisibility call after it affects only this instance's
        // views.
        recreate();
        setSectionVisibility(true,false,false,false,false);
    }

    private void setOtpText(String otp){
        // An empty code hides the view and clears its text. INVISIBLE keeps the
        // view's space in the layout, unlike GONE.
        if(TextUtils.isEmpty(otp)){
            uploadKeycode.setText("");
            uploadKeycode.setVisibility(View.INVISIBLE);
            return;
        }
        uploadKeycode.setVisibility(View.VISIBLE);
        uploadKeycode.setText(otp);
        // The reverse gradient is applied after the text is set, each time a code is shown.
        IptvPortalUtils.applyReverseGradient(uploadKeycode);
    }

    private void showAlert(final String title, final String message, DialogInterface.OnClickListener listener) {
        // The OK button's listener is supplied by the caller, and it decides whether OK only
        // dismisses the alert or also returns home.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", listener).show();
    }

    private void showExpireDialog(String errorTitle, String errorMessage, String resellerNote, LoginCallback cb) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the dialog's window hosts it.
        View alertView = inflater.inflate(R.layout.expire_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertView);
        final AlertDialog alertDialog = builder.create();
        FontButton okBtn = (FontButton)alertView.findViewById(R.id.ok);
        TextView title_text =
                (TextView)alertView.findViewById(R.id.title);
        TextView message_text =
                (TextView)alertView.findViewById(R.id.message);
        TextView reseller_note =
                (TextView)alertView.findViewById(R.id.reseller_note);

        // Touching outside does not close the dialog. It can still be cancelled with the back key,
        // which closes it without running cb.
        alertDialog.setCanceledOnTouchOutside(false);
        // Every call in this class passes an empty note, so the note view is hidden each time.
        if(TextUtils.isEmpty(resellerNote)){
            reseller_note.setVisibility(View.GONE);
        }else{
            reseller_note.setText(resellerNote);
        }
        title_text.setText(errorTitle);
        // Html.fromHtml renders the tags built for expire_message. Plain messages such as
        // t.toString() also go through it, so any angle brackets in them are parsed as markup.
        message_text.setText(Html.fromHtml(errorMessage));

        okBtn.requestFocus();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (cb != null) cb.onDone();
            }
        });
        // The window is sized, given the rounded background and centered after create() and before
        // show().
        Window window = alertDialog.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    private void requestOtp() {
        // Any old code is cleared before the request is sent.
        setOtpText("");
        // A QR image for the bare addPlaylistUrl is built and then immediately replaced by the
        // transparent drawable, so the image area stays blank until a code arrives.
        showUploadQrCode("");
        uploadQrImage.setImageResource(R.drawable.transparent);
        // The device id is sent as a query parameter, unencoded.
        String registerAPi = ApiUrls.requestCodeUrl+"?device_id="+ SessionState.deviceId;
        Call<ResponseBody> call = AppController.apiService.fetch(registerAPi);
        loadingDialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so each result alert appears without the loading overlay behind
                // it.
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    try {

                        String body = response.body().string();

                        JSONObject rootJson = new JSONObject(body);
                        // data is read before success, so a response without data throws and shows
                        // the exception text even when it also carries success false.
                        JSONObject getListJsonData = rootJson.getJSONObject("data");
                        boolean isSuccess = rootJson.getBoolean("success");

                        // A code is shown only when success is true and data holds otp; otherwise
                        // the alert uses data's message, or get_code_failed when there is none.
                        if (isSuccess && getListJsonData.has("otp")) {
                            // Show the code and its QR image
                            String otp = getListJsonData.getString("otp");
                            setOtpText(otp);
                            // Builds the upload QR image from the same otp value that was just
                            // shown as text.
                            showUploadQrCode(getListJsonData.getString("otp"));
                            onOtpReady();
                        } else {
                            showAlert(getString(R.string.code_error),
                                    getListJsonData.has("message") ? getListJsonData.getString("message") : getString(R.string.get_code_failed),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        // The OK button on every error alert here returns to the
                                        // home menu and leaves the upload section.
                                        setSectionVisibility(true,false,false,false,false);
                                    }
                            );
                        }
                    } catch (Exception e) {
                        showAlert(getString(R.string.code_error),e.toString(), (dialog, which) -> {
                            dialog.dismiss();
                            setSectionVisibility(true,false,false,false,false);
                        }
                        );
                    }
                } else {
                    showAlert(getString(R.string.code_error),
                            getString(R.string.get_code_failed),
                            (dialog, which) -> {
                                    dialog.dismiss();
                            setSectionVisibility(true,false,false,false,false);
                                }
                            );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                showAlert(getString(R.string.code_error),t.toString(), (dialog, which) -> {
                    dialog.dismiss();
                    setSectionVisibility(true,false,false,false,false);
                }
                );
            }
        });
    }

    private void loginFromUrl(String name, String url) {

        // Credentials are taken from the username and password query parameters of the portal URL
        // that loginWithOtp received.
        Uri uri = Uri.parse(url);

        String username = uri.getQueryParameter("username");
        String password = uri.getQueryParameter("password");

        // If either value is missing, the method returns without a message. loginWithOtp has
        // already dismissed its loading dialog, so the screen does not change.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
            return;

        String baseUrl =
                uri.getScheme() + "://" +
                        uri.getHost() +
                        (uri.getPort() > 0 ? ":" + uri.getPort() : "");

        // If this login fails, the OK button on loginPortal's dialog returns to the home menu.
        loginPortal(
                baseUrl,
                name,
                username,
                password,
                () -> setSectionVisibility(true,false,false,false,false)
        );
    }

    @Override
    public void onClick(View view) {
        // login_button is the only view registered with this listener.
        if (view.getId() == R.id.login_button) {
            // Fields are checked in screen order. The first empty one gets an error and focus, and
            // the fields after it are not checked on that press.
            if (TextUtils.isEmpty(portalNameInput.getText())) {

                portalNameInput.setError("Enter Portal Name");
                portalNameInput.requestFocus();

            } else if (TextUtils.isEmpty(portalUrlInput.getText())) {

                portalUrlInput.setError("Enter Portal URL");
                portalUrlInput.requestFocus();

            } else if (TextUtils.isEmpty(usernameInput.getText())) {

                usernameInput.setError("Enter Username");
                usernameInput.requestFocus();

            } else if (TextUtils.isEmpty(passwordInput.getText())) {

                passwordInput.setError("Enter Password");
                passwordInput.requestFocus();

            } else {

                // The URL is passed as typed. After a failure dialog, the callback puts focus back
                // on the portal name field.
                loginPortal(
                        portalUrlInput.getText().toString(),
                        portalNameInput.getText().toString(),
                        usernameInput.getText().toString(),
                        passwordInput.getText().toString(),
                        () -> portalNameInput.requestFocus()
                );
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While the info panel is showing, every key except BACK is consumed, both on key down and
        // key up, so focus cannot move to the views behind it.
        if (infoPart.getVisibility() == View.VISIBLE && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }

        if(languagePart.getVisibility() == View.VISIBLE){
            // While the language panel is showing, only up, down, center and back reach the views.
            // Left, right and every other key are consumed, so focus stays in the list.
            if(event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
            && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
            && event.getKeyCode() != KeyEvent.KEYCODE_BACK
            && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the overlays (info, then language), then leaves the form or upload
        // section for home. Only from the home menu does it fall through to the default back
        // behavior.
        if (infoPart.getVisibility() == View.VISIBLE) {
            infoPart.setVisibility(View.GONE);
            return;
        }

        if (languagePart.getVisibility() == View.VISIBLE) {
            // Only the language panel is hidden; the home menu was already showing under it and
            // stays.
            languagePart.setVisibility(View.GONE);
            uploadLoginOption.requestFocus();
            return;
        }

        if (loginPart.getVisibility() == View.VISIBLE ||
                uploadPlaylistLogin.getVisibility() == View.VISIBLE) {

            // Returns to the home menu and gives focus back to the upload option.
            setSectionVisibility(true,false,false,false,false);
            uploadLoginOption.requestFocus();
            return;
        }

        super.onBackPressed();
    }
    private void loginWithOtp(String otp) {

        // The code is appended to the query string as it stands, without encoding.
        String api = ApiUrls.codeLoginUrl + "?otp=" + otp;

        Call<ResponseBody> call = AppController.apiService.fetch(api);

        loadingDialog.show();

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed before any branch, so each alert and the hand-off to loginPortal start
                // with no overlay.
                loadingDialog.dismiss();

                if (response.isSuccessful()) {

                    try {

                        String body = response.body().string();

                        JSONObject root = new JSONObject(body);
                        // Both success and data must be present. If either is missing, a
                        // JSONException is thrown and the catch below shows its text.
                        boolean success = root.getBoolean("success");
                        JSONObject data = root.getJSONObject("data");

                        if(success) {

                            if (data.has("name") && data.has("url")) {

                                String name = data.getString("name");
                                String url = data.getString("url");

                                // Lowercasing before startsWith("http") accepts http and https in
                                // any letter case. An empty name falls back to "Portal".
                                if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                                    // Hands off to loginPortal, which shows its own loading dialog
                                    // and its own result dialogs.
                                    loginFromUrl(TextUtils.isEmpty(name) ? "Portal" : name, url);
                                    return;
                                }
                            }

                            // A successful response without a usable name and url shows
                            // empty_playlist, and the user stays in the upload section.
                            showAlert(getString(R.string.login),
                                    getString(R.string.empty_playlist),
                                    (d, w) -> {
                                        d.dismiss();
                                    });

                        }else{
                            // On a failed response, data's message is used when present; otherwise
                            // get_playlist_failed is shown.
                            showAlert(getString(R.string.login),
                                    data.has("message") ? data.getString("message") : getString(R.string.get_playlist_failed),
                                    (d, w) -> {
                                        d.dismiss();
                                    });
                        }

                    } catch (Exception e) {
                        showAlert(getString(R.string.login),
                                e.toString(),
                                (d, w) -> {
                                    d.dismiss();
                                });
                    }

                } else {
                    showAlert(getString(R.string.login),
                            getString(R.string.get_playlist_failed),
                            (d, w) -> {
                                d.dismiss();
                            });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                loadingDialog.dismiss();

                showAlert(getString(R.string.login),
                        t.toString(),
                        (d, w) -> {
                            d.dismiss();
                        });
            }
        });
    }

    /**
     * Each flag sets its section to VISIBLE when true and GONE when false, so more than one
     * section can show at once, as the language and info buttons do.
     */
    private void setSectionVisibility(boolean selectPart,boolean loginPartVisibility,boolean languagePartVisibility,boolean infoPartVisibility,boolean uploadPlaylistLoginVisibility){
        selectLoginPart.setVisibility(selectPart ? View.VISIBLE : View.GONE);
        loginPart.setVisibility(loginPartVisibility ? View.VISIBLE : View.GONE);
        languagePart.setVisibility(languagePartVisibility ? View.VISIBLE : View.GONE);
        infoPart.setVisibility(infoPartVisibility ? View.VISIBLE : View.GONE);
        uploadPlaylistLogin.setVisibility(uploadPlaylistLoginVisibility ? View.VISIBLE : View.GONE);
        // The upload section takes focus on its login button and hides the update button.
        if(uploadPlaylistLoginVisibility) {
            loginUploadButton.requestFocus();
            updateButton.setVisibility(View.GONE);
        }else {
            // In trial mode the update button is left as it is, so once the upload section has
            // hidden it, it stays hidden.
            if(!IptvPortalUtils.trialMode) {
                updateButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
