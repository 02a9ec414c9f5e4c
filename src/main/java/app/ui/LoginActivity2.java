/*
 * Provides a fullscreen login screen with four fields: portal name, portal URL, username and
 * password. Typing goes through an on-screen KeyboardLogin instead of the system keyboard. Each
 * field's InputConnection is built once in onCreate and handed to the keyboard when focusField
 * selects that field. A runnable repeating every 500 ms re-applies the focused field's text and
 * puts the caret back at cursorPosition, which textWatcher, setFocusedField and moveCursor keep
 * current. The login button checks the fields in order and then requests the account endpoint.
 * Success fills SessionState, saves the portal and restarts the main screen; every other outcome
 * shows an OK dialog that puts focus back on the username field.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvofen.boxy.ui.KeyboardLogin;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;

import okhttp3.ResponseBody;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity2 extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate, so getInstance returns the most recently created login activity, or null
     * before the first one is created.
     */
    private static LoginActivity2 instance = null;
    Button loginButton;

    LoadingDialog progressDialog;

    EditText portalNameField;
    EditText portalUrlField;
    EditText usernameField;
    EditText passwordField;

    /**
     * The keyboard writes through whichever of these focusField hands it. Their order matches the
     * four fields.
     */
    InputConnection nameInput;
    InputConnection urlInput;
    InputConnection userInput;
    InputConnection passInput;

    /**
     * Only this field has textWatcher attached and is redrawn by blinkCursor. moveCursor and
     * moveFocus assume it is not null.
     */
    EditText focusedField;
    /**
     * The caret index in focusedField. setFocusedField resets it to the end of the text, and
     * moveCursor keeps it between 0 and the text length.
     */
    int cursorPosition;
    /**
     * Keeps cursorPosition after a key's insert or delete. blinkCursor's redraw sets the same text
     * again (from 0, as many characters replaced as inserted) and leaves it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Worked cases: inserting one character at index 3 gives start 3, before 0, count 1,
            // so the caret moves to 4. Deleting the character at index 4 gives start 4, before 1,
            // count 0, so the caret stays at 4.
            if (start != 0 || before != count) {
                cursorPosition = start + count;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private KeyboardLogin keyboard;

    private View.OnKeyListener keyListener;

    private final Handler blinkHandler = new Handler();

    /**
     * Re-applies the text to force a redraw, then restores the cursor because setText moves it. It
     * re-posts itself every 500 ms until the activity is destroyed.
     */
    private void blinkCursor() {
        if (focusedField != null) {
            focusedField.setText(focusedField.getText());
            // The field is kept in the pressed state so its cursor stays drawn while focus is held
            // by the on-screen keyboard.
            focusedField.setPressed(true);
            focusedField.setSelection(cursorPosition);
        }

        // Each tick schedules the next one. onDestroy clears the handler, which is the only thing
        // that stops the loop.
        blinkHandler.postDelayed(new Runnable() {
            public void run() {
                blinkCursor();
            }
        }, 500);
    }

    public static LoginActivity2 getInstance() {
        return instance;
    }

    private void fillSavedFields() {
        if (!TextUtils.isEmpty(SessionState.selectedPortalName)) {
            portalNameField.setText(SessionState.selectedPortalName);
        }
        if (!TextUtils.isEmpty(SessionState.selectedPortalUrl)) {
            portalUrlField.setText(SessionState.selectedPortalUrl);
        }
        if (!TextUtils.isEmpty(SessionState.username)) {
            usernameField.setText(SessionState.username);
        }
        if (!TextUtils.isEmpty(SessionState.password)) {
            passwordField.setText(SessionState.password);
        }

        // Moves focus to the login button when name, URL and username were restored. The password
        // is not required for this.
        if (!TextUtils.isEmpty(SessionState.selectedPortalName) && !TextUtils.isEmpty(SessionState.selectedPortalUrl) && !TextUtils.isEmpty(SessionState.username)) {
            loginButton.requestFocus();
        }
    }

    private void login(String username, String password) {
        // Every callback path below dismisses this dialog before showing any message.
        progressDialog.show();
        // ApiUrls.accountUrl encodes the credentials and adds the trailing slash.
        AppController.apiService.fetch(ApiUrls.accountUrl(portalUrlField.getText().toString(), username, password)).enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                progressDialog.dismiss();
                showDialog("Login Failed", throwable.toString(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        focusField(usernameField);
                    }
                });
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A missing body, non-JSON text, a missing key or a non-numeric date in
                        // the success path all throw. The catch below then reports "Wrong Login
                        // Info."
                        JSONObject root = new JSONObject(response.body().string());
                        JSONObject userInfo = root.getJSONObject("user_info");
                        // The login is accepted only when auth is 1 and status is exactly
                        // "Active"; anything else goes to the account-disabled message.
                        if (userInfo.getInt("auth") == 1 && userInfo.getString("status").equals("Active")) {
                            if (root.has("server_info") && root.getJSONObject("server_info").has("timestamp_now")) {
                                // Clock offset to the server, rounded down to whole minutes
                                IptvPortalUtils.timeOffset = (long) (Math.floor((System.currentTimeMillis() - root.getJSONObject("server_info").getLong("timestamp_now") * 1000L) / 60000L) * 60000.0);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // time_now is the server's wall-clock time read as if it were UTC.
                                // Subtracting the true epoch time gives the server's zone offset.
                                // If time_now reads two hours ahead of UTC, the result is
                                // 7,200,000.
                                IptvPortalUtils.serverZoneOffset = simpleDateFormat.parse(root.getJSONObject("server_info").getString("time_now")).getTime() - (root.getJSONObject("server_info").getLong("timestamp_now") * 1000);
                            }
                            // The credentials stored in the session are the ones the server
                            // returns, not the text typed into the fields.
                            String accountUsername = userInfo.getString("username");

                            String accountPassword = userInfo.getString("password");
                            SessionState.username = accountUsername;
                            SessionState.password = accountPassword;
                            SessionState.maxConnections = userInfo.getString("max_connections");
                            SessionState.expDate = userInfo.getString("exp_date");
                            SessionState.createdAt = userInfo.getString("created_at");
                            SessionState.selectedPortalName = portalNameField.getText().toString();
                            // Both the session and the saved portal get the URL with a trailing
                            // slash. The field itself keeps what was typed.
                            SessionState.selectedPortalUrl = IptvPortalUtils.withTrailingSlash(portalUrlField.getText().toString());
                            SessionState.currentPortal.name = SessionState.selectedPortalName;
                            SessionState.currentPortal.url = SessionState.selectedPortalUrl;
                            SessionState.currentPortal.username = SessionState.username;
                            SessionState.currentPortal.password = SessionState.password;
                            // Saved before the expiry check, so an expired account is still stored
                            // as the current portal.
                            IptvPortalUtils.savePortal(LoginActivity2.this, SessionState.currentPortal);
                            progressDialog.dismiss();
                            // exp_date is held in expDate and created_at in
                            // createdAt; both must parse as int for this dialog,
                            // otherwise the catch below answers instead.
                            if (IptvPortalUtils.checkExpiry(LoginActivity2.this, SessionState.expDate)) {
                                showDialog("Expired", accountUsername + " is expired. Please contact the provider.\nCreation Date: " + IptvPortalUtils.formatDate(Integer.parseInt(SessionState.createdAt)) + "\nExpiration Date: " + IptvPortalUtils.formatDate(Integer.parseInt(SessionState.expDate)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        focusField(usernameField);
                                    }
                                });
                                // Returning here keeps the activity open and leaves the
                                // login-required flag unchanged.
                                return;
                            }
                            // Saves the portal again, then stores its index and clears the
                            // login-required preference. These happen before restartMain, so the
                            // restarted screen reads the new state.
                            IptvPortalUtils.savePortal(LoginActivity2.this, SessionState.currentPortal);
                            IptvPortalUtils.savePortalIndex(LoginActivity2.this);
                            Prefs.putString(LoginActivity2.this, Prefs.KEY_LOGIN_REQUIRED, "false");
                            IptvPortalUtils.restartMain(LoginActivity2.this);
                            return;
                        }
                        // Reached when auth or status fails. Both dates must parse as int, or the
                        // catch replaces this message.
                        progressDialog.dismiss();
                        StringBuilder message = new StringBuilder();
                        message.append("Your account maybe disable or not activated. Please contact the provider.\nCreation Date: ");
                        message.append(IptvPortalUtils.formatDate(Integer.parseInt(userInfo.getString("created_at"))));
                        message.append("\nExpiration Date:");
                        message.append(IptvPortalUtils.formatDate(Integer.parseInt(userInfo.getString("exp_date"))));
                        showDialog("Login Failed", message.toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                focusField(usernameField);
                            }
                        });
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        showDialog("Login Failed", "Wrong Login Info.", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                focusField(usernameField);
                            }
                        });
                    }
                } else {
                    progressDialog.dismiss();
                    showDialog("Login Failed", "Wrong Login Info.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            focusField(usernameField);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears every underline, then highlights the chosen field and points the keyboard at its
     * connection. An EditText whose id matches none of the four fields only gets the underlines
     * cleared.
     */
    private void focusField(EditText editText) {

        portalNameField.setBackgroundResource(R.drawable.underline_background);
        portalUrlField.setBackgroundResource(R.drawable.underline_background);
        usernameField.setBackgroundResource(R.drawable.underline_background);
        passwordField.setBackgroundResource(R.drawable.underline_background);
        int id = editText.getId();
        if (id == R.id.password) {
            keyboard.setInputConnection(passInput);
            passwordField.setBackgroundResource(R.drawable.underline_background_select);
            setFocusedField(passwordField);
        } else if (id == R.id.portal_name) {
            keyboard.setInputConnection(nameInput);
            portalNameField.setBackgroundResource(R.drawable.underline_background_select);
            setFocusedField(portalNameField);
        } else if (id == R.id.portal_url) {
            keyboard.setInputConnection(urlInput);
            portalUrlField.setBackgroundResource(R.drawable.underline_background_select);
            setFocusedField(portalUrlField);
        } else if (id == R.id.username) {
            keyboard.setInputConnection(userInput);
            usernameField.setBackgroundResource(R.drawable.underline_background_select);
            setFocusedField(usernameField);
        }
    }

    /**
     * Moves the single textWatcher from the old field to the new one, so only the focused field
     * updates cursorPosition. The caret starts at the end of the existing text.
     */
    private void setFocusedField(EditText editText) {
        if (focusedField != null) {
            focusedField.removeTextChangedListener(textWatcher);
            focusedField.setPressed(false);
        }
        focusedField = editText;
        cursorPosition = focusedField.getText().length();
        focusedField.addTextChangedListener(textWatcher);
    }

    private void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", onClickListener).show();
    }

    /**
     * Only updates cursorPosition, and the next blink tick applies it. With the text "abc", moving
     * right from 3 stays at 3, and moving left from 0 stays at 0.
     */
    public void moveCursor(boolean left) {
        if (cursorPosition != 0 || !left) {
            if (cursorPosition != focusedField.getText().length() || left) {
                cursorPosition = left ? cursorPosition - 1 : cursorPosition + 1;
            }
        }
    }

    /**
     * Focus cycles forward name → URL → username → password → name, and backwards in reverse. Any
     * field other than the first three is handled as the password field.
     */
    public void moveFocus(boolean backwards) {
        portalNameField.setBackgroundResource(R.drawable.underline_background);
        portalUrlField.setBackgroundResource(R.drawable.underline_background);
        usernameField.setBackgroundResource(R.drawable.underline_background);
        passwordField.setBackgroundResource(R.drawable.underline_background);
        EditText editText;
        if (focusedField.equals(portalNameField)) {
            editText = backwards ? passwordField : portalUrlField;
        } else if (focusedField.equals(portalUrlField)) {
            editText = backwards ? portalNameField : usernameField;
        } else if (focusedField.equals(usernameField)) {
            editText = backwards ? portalUrlField : passwordField;
        } else {
            editText = backwards ? usernameField : portalNameField;
        }
        focusField(editText);
    }

    void applyTypeface() {
        ((TextView) findViewById(R.id.username_title)).setTypeface(IptvPortalUtils.fontBold);
        ((TextView) findViewById(R.id.password_title)).setTypeface(IptvPortalUtils.fontBold);
        ((TextView) findViewById(R.id.portal_name_title)).setTypeface(IptvPortalUtils.fontBold);
        ((TextView) findViewById(R.id.portal_url_title)).setTypeface(IptvPortalUtils.fontBold);

        passwordField.setTypeface(IptvPortalUtils.fontBold);
        usernameField.setTypeface(IptvPortalUtils.fontBold);
        portalNameField.setTypeface(IptvPortalUtils.fontBold);
        portalUrlField.setTypeface(IptvPortalUtils.fontBold);
        loginButton.setTypeface(IptvPortalUtils.fontBold);
    }

    /**
     * Checks the fields in display order. The first empty one gets an error and focus, and the
     * request is sent only when all four have text.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.login_button) {
            if (TextUtils.isEmpty(portalNameField.getText())) {
                portalNameField.setError("Enter Portal Name");
                focusField(portalNameField);
            } else if (TextUtils.isEmpty(portalUrlField.getText())) {
                portalUrlField.setError("Enter Portal URL");
                focusField(portalUrlField);
            } else if (TextUtils.isEmpty(usernameField.getText())) {
                usernameField.setError("Enter Username");
                focusField(usernameField);
            } else if (TextUtils.isEmpty(passwordField.getText())) {
                passwordField.setError("Enter Password");
                focusField(passwordField);
            } else {
                login(usernameField.getText().toString(), passwordField.getText().toString());
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The locale is applied before setContentView, so inflated strings use the chosen
        // language.
        SettingsUtils.applyLocale(this);
        // FEATURE_NO_TITLE must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_with_keyboard);
        instance = this;
        progressDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        portalNameField = findViewById(R.id.portal_name);
        portalUrlField = findViewById(R.id.portal_url);
        usernameField =  findViewById(R.id.username);
        passwordField =  findViewById(R.id.password);
        // A field must be focused before the first blink tick, because blinkCursor redraws
        // focusedField right away.
        setFocusedField(portalNameField);
        blinkCursor();
        portalUrlField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        usernameField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        portalNameField.setOnKeyListener(keyListener);
        portalUrlField.setOnKeyListener(keyListener);
        usernameField.setOnKeyListener(keyListener);
        passwordField.setOnKeyListener(keyListener);
        // Each connection is made once from a fresh EditorInfo. The keyboard later edits the
        // fields through these rather than through an input method.
        nameInput = portalNameField.onCreateInputConnection(new EditorInfo());
        urlInput = portalUrlField.onCreateInputConnection(new EditorInfo());
        userInput = usernameField.onCreateInputConnection(new EditorInfo());
        passInput = passwordField.onCreateInputConnection(new EditorInfo());
        // Keeps the system keyboard hidden, because KeyboardLogin handles all input on this
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        keyboard = (KeyboardLogin) findViewById(R.id.keyboard);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        // This must come after the keyboard is looked up, because focusField passes it an
        // InputConnection.
        focusField(portalNameField);
        // This runs after loginButton is found, because it may move focus to that button.
        fillSavedFields();
        applyTypeface();
    }

    protected void onDestroy() {
        // Removes the pending blink runnable so the loop stops re-posting itself after the
        // activity is gone.
        blinkHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
