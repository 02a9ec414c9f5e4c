/*
 * Runs a full-screen, D-pad driven settings screen with a shared header bar, a list of entries
 * taken from SettingsUtils.menuItems, and a pane that shows one section view at a time. Picking an
 * entry goes through showSetting, which hides the previous section, shows the view the entry names
 * and calls a show* method. Each show* method binds that view, reads current values from Prefs and
 * wires click handlers that write back to Prefs and redraw radio icons. dispatchKeyEvent and
 * onBackPressed move focus between the header, the list and the section by hand. Per-portal
 * settings key their Prefs entries with SessionState.currentPortal.id, and the speed test runs
 * through chained Retrofit callbacks guarded by speedTestRunning and a round counter.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.adapter.SettingsCategoryAdapter;
import app.ui.binding.CategoryModeBinding;
import app.ui.binding.ClearHistoryBinding;
import app.ui.binding.DeviceInfoBinding;
import app.ui.binding.EpgTimeOffsetBinding;
import app.ui.binding.LanguageSelectionBinding;
import app.ui.binding.LicenseBinding;
import app.ui.binding.MyAccountBinding;
import app.ui.binding.ParentalControlBinding;
import app.ui.binding.PlayerOptionBinding;
import app.ui.binding.PreferenceSettingsBinding;
import app.ui.binding.QrTermsBinding;
import app.ui.binding.QrTermsBinding2;
import app.ui.binding.RestartAppBinding;
import app.ui.binding.SelectHideCategoriesBinding;
import app.ui.binding.SelectLockCategoriesBinding;
import app.ui.binding.SkipSecondsBinding;
import app.ui.binding.SpeedTestBinding;
import app.ui.binding.StreamTypeBinding;
import app.ui.binding.StreamTypeBinding2;
import app.ui.binding.UpdateAppBinding;
import app.epg.ApiUrls;
import app.epg.FavoriteDatabase;
import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;
import app.model.SettingsMenuItem;
import player.ui.HideCategoryView;
import player.ui.LockCategoryItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Section views are looked up by id through findViewById, so each entry's viewId must name a view
 * inside this activity's content layout; key handling, list selection and every section's state
 * all live in this one activity.
 */
public class PreferenceSettings extends BaseActivity {

    /**
     * Binding of the whole screen, created in onCreate; every other method reads through it.
     */
    private PreferenceSettingsBinding binding;

    private SettingsCategoryAdapter menuAdapter;
    /**
     * Entry last shown by showSetting; dispatchKeyEvent reads its key, and it stays null until the
     * posted restoreSelectedSetting has run once.
     */
    private SettingsMenuItem currentSetting;
    /**
     * Section view currently visible, hidden again by the next showSetting; null when the entry's
     * view id is not found in the layout.
     */
    private View currentView;
    /**
     * True while a speed-test run is in progress; cleared on completion, on failure, in onPause or
     * when another section is shown, and checked by every speed-test callback before it touches
     * the views.
     */
    private boolean speedTestRunning = false;
    private float expandedWidth = 134.f;
    private float collapsedWidth = 100.f;
    private SessionState sessionTracker = null;

    /**
     * GONE rather than INVISIBLE, so the hidden loading bar takes no layout space.
     */
    public void setProgressVisible(boolean visible) {
        binding.loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ─── Key events ───────────────────────────────────────────────────────────

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Captured before any handling, because the header calls and the focus moves below all
        // decide from the view that holds focus right now.
        View focused = getCurrentFocus();

        // handleDpadKey is consulted for every event; a result of 2 on key-up hands focus to the
        // settings list and consumes the event, while any other result lets handling go on.
        int result = binding.headerLayout.handleDpadKey(focused, event.getKeyCode());
        if (result == 2 && event.getAction() == KeyEvent.ACTION_UP) {
            binding.settingsList.requestFocus();
            return true;
        }
        // While the header is expanded it owns D-pad navigation. Every key except DPAD_CENTER and
        // BACK is consumed, and focus moves only on key-down, so one press moves one step.
        // DPAD_CENTER goes on so the focused header item can still be clicked, and BACK so
        // onBackPressed can run.
        if (binding.headerLayout.expanded && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.headerLayout.moveFocus(focused, event.getKeyCode());
            }
            return true;
        }

        // Only key-down events are remapped below; every key-up that reaches this point goes to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View target;

            int keyCode = event.getKeyCode();
            // LEFT walks backwards through the current section: in the EPG offset panel from
            // increase to decrease and from decrease to the list, and from other sections straight
            // back to the list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (currentSetting.key.equalsIgnoreCase("epg_offset")
                        && binding.epgOffset.decreaseTime.hasFocus()) {
                    target = binding.settingsList;
                } else if (currentSetting.key.equalsIgnoreCase("epg_offset")
                        && binding.epgOffset.increaseTime.hasFocus()) {
                    target = binding.epgOffset.decreaseTime;
                } else if (currentSetting.key.equalsIgnoreCase("player_option")
                        && (binding.playerOption.liveIjkView.hasFocus() || binding.playerOption.vodIjkView.hasFocus())) {
                    // Returning false without calling super means the event is not dispatched at
                    // all, so LEFT does nothing while an IJK option in the player panel has focus.
                    return false;
                } else if (binding.headerLayout.expanded || binding.settingsList.hasFocus()) {
                    // When the list already has focus the default dispatch handles LEFT, which can
                    // move focus out of the list.
                    return super.dispatchKeyEvent(event);
                } else {
                    target = binding.settingsList;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentSetting.key.equalsIgnoreCase("player_option")) {
                if (binding.playerOption.liveExoPlayer.hasFocus()) {
                    target = binding.playerOption.vodExoPlayer;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return super.dispatchKeyEvent(event);
            }

            // Focus is moved by hand and the event consumed, so the framework's own focus search
            // does not act on the same key.
            target.requestFocus();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, as when a dialog closes, the header is asked to
        // leave its expanded state.
        if (hasFocus) {
            binding.headerLayout.onExitRequested();
        }
    }


    @Override
    public void onBackPressed() {
        // Back has three outcomes: from the list with the header collapsed it moves focus to the
        // header's home item, with the header expanded it opens the exit dialog, and from inside a
        // section it returns focus to the list. super is never called, so Back does not finish the
        // activity here.
        if (binding.settingsList.hasFocus() || binding.headerLayout.expanded) {
            if (!binding.headerLayout.expanded) {
                binding.headerLayout.requestFocusById(R.id.header_home);
            } else {
                showExitDialog();
            }
        } else {
            binding.settingsList.requestFocus();
        }
    }

    // ─── onCreate ─────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyLocale runs before inflation, so the strings in the inflated layout also come out
        // in the chosen language.
        SettingsUtils.applyLocale(this);
        // The menu titles were resolved at the app's start, before the language was applied.
        SettingsUtils.populateMenu(this);
        // Window features must be requested before setContentView, which is why both window calls
        // come before the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        binding = PreferenceSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.headerLayout.setActivity(this);
        Log.e("TAG", "" + new SimpleDateFormat("HH:mm a", Locale.getDefault()).format(new Date()));

        // Header listener and list are set up only after setContentView, because both reach into
        // the inflated binding.
        setupHeaderListener();
        setupSettingsList();

        sessionTracker = new SessionState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests already sent still complete, but their callbacks return at the flag check
        // without touching the views or starting the next step.
        if (speedTestRunning) {
            speedTestRunning = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // ── Header ───────────────────────────────────────────────────────────────

    private void setupHeaderListener() {
        // One listener dispatches on the clicked header item's view id; ids not listed here are
        // ignored.
        binding.headerLayout.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.header_home:
                        // Each navigation item hands off to IptvPortalUtils with this activity as
                        // context; nothing here finishes this screen.
                        IptvPortalUtils.openMainScreen(PreferenceSettings.this);
                        break;
                    case R.id.header_settings:
                        // The settings item returns to this same screen: collapse the header, hide
                        // its account panel and put focus back on the list.
                        binding.headerLayout.collapse();
                        binding.headerLayout.hideAccountPanel();
                        binding.settingsList.requestFocus();
                        break;
                    case R.id.header_live:
                        IptvPortalUtils.openLiveTvPreview(PreferenceSettings.this);
                        break;
                    case R.id.header_series:
                        IptvPortalUtils.openSeriesPreview(PreferenceSettings.this);
                        break;
                    case R.id.header_movie:
                        IptvPortalUtils.openVodPreview(PreferenceSettings.this);
                        break;
                    case R.id.header_search:
                        IptvPortalUtils.openSearch(PreferenceSettings.this);
                        break;
                    case R.id.header_favorite:
                        IptvPortalUtils.openFavorites(PreferenceSettings.this);
                        break;
                    case R.id.header_exit:
                        showExitDialog();
                        break;
                }
            }
        });
    }

    /**
     * Yes ends the whole app process with killProcess instead of finishing the activity, so no
     * later lifecycle callbacks of this screen run; No only closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.finish))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    // ── Settings list ─────────────────────────────────────────────────────────
    //
    // The initial selection is posted so it runs after the list has been laid out.

    private void setupSettingsList() {
        // The adapter keeps the highlighted position itself, so both selection paths call
        // setSelectedPosition before showSetting to keep the list highlight and the pane in step.
        menuAdapter = new SettingsCategoryAdapter(this);
        binding.settingsList.setAdapter(menuAdapter);
        binding.settingsList.setOnItemClickListener((parent, view, position, id) ->
                onSettingSelected(parent, view, position, id));
        binding.settingsList.post(() -> restoreSelectedSetting());
    }

    /**
     * The adapter position is used directly as the index into SettingsUtils.menuItems, so the list
     * is expected to present those items in the same order.
     */
    private void onSettingSelected(AdapterView<?> parent, View view, int position, long id) {
        menuAdapter.setSelectedPosition(position);
        showSetting(position);
    }

    private void restoreSelectedSetting() {
        binding.settingsList.requestFocus();
        // getSelectedItemPosition returns INVALID_POSITION (-1) when nothing is selected, as on
        // first entry, in which case the first entry is shown.
        int pos = binding.settingsList.getSelectedItemPosition();
        if (pos < 0) pos = 0;
        menuAdapter.setSelectedPosition(pos);
        showSetting(pos);
    }

    // ── showSetting ───────────────────────────────────────────────────────────
    //
    // Hides the previously visible section, shows the newly selected one, then
    // calls the matching show*() method.

    private void showSetting(int index) {
        // Only one section is visible at a time; hiding it with GONE also takes it out of focus
        // traversal.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
        }

        // index must be a valid position in menuItems, or get throws.
        currentSetting = SettingsUtils.menuItems.get(index);
        // viewId is resolved against the whole activity layout; a null result still updates the
        // title and icon but shows no section.
        currentView = findViewById(currentSetting.viewId);

        // Set icon and title.
        binding.settingsIcon.setImageResource(currentSetting.icon);
        binding.settingsTitle.setText(currentSetting.title);
        binding.settingsIcon.setVisibility(View.VISIBLE);

        // Moving to any other section stops a running speed test through the flag; reselecting the
        // speed test leaves a running test alone.
        if (speedTestRunning && !currentSetting.key.equalsIgnoreCase("speed_test")) {
            speedTestRunning = false;
        }

        // Each key runs its own show* method; a key with no branch here still becomes visible but
        // is not bound to data. Each show* call binds again and reassigns the listeners, so
        // reselecting a section reloads it from Prefs.
        if (currentView != null) {
            currentView.setVisibility(View.VISIBLE);

            if (currentSetting.key.equalsIgnoreCase("my_account")) {
                showAccountInfo(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("update")) {
                showUpdate(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("speed_test")) {
                // Only the speed-test pane hides the icon; for all other sections it stays
                // visible, since it was made visible above.
                binding.settingsIcon.setVisibility(View.GONE);
                showSpeedTest(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("player_option")) {
                showPlayerOption(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("device_info")) {
                showDeviceInfo(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("stream_format")) {
                showStreamFormat(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("catchup_format")) {
                showCatchupFormat(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("epg_offset")) {
                showEpgOffset(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("restart_app")) {
                showRestartApp(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("terms_condition")) {
                showTermsConditions(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("help_online")) {
                showHelpOnlineQr(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("clear_history")) {
                showClearHistory(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("language")) {
                showLanguageSettings(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("movie_layout")) {
                showMovieLayout(currentView);
                // Set after showMovieLayout so it replaces the entry's own title.
                binding.settingsTitle.setText(R.string.movie_layout);
            }
            if (currentSetting.key.equalsIgnoreCase("auto_play_next")) {
                showAutoPlayNext(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("hide_categories")) {
                showHideCategories(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("activation")) {
                showActivation(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("parental_control")) {
                showParentalControl(currentView);
            }
            if (currentSetting.key.equalsIgnoreCase("lock_categories")) {
                showLockCategories(currentView);
            }
        }
    }

    // ─── showXxx render methods ───────────────────────────────────────────────

    // ── Account / System ─────────────────────────────────────────────────────

    private void showAccountInfo(View view) {
        // Every account field is read from static SessionState values.
        MyAccountBinding b = MyAccountBinding.bind(view);
        b.myAccountUsername.setText(SessionState.username);
        b.myAccountPortalUrl.setText(SessionState.selectedPortalUrl);

        // Both dates may be empty or the literal string "null", and either case shows "--";
        // otherwise the string is parsed as an int and handed to formatEpochDate.
        if (!TextUtils.isEmpty(SessionState.createdAt)
                && !SessionState.createdAt.equals("null")) {
            b.myAccountCreateDate.setText(
                    IptvPortalUtils.formatEpochDate(Integer.parseInt(SessionState.createdAt)));
        } else {
            b.myAccountCreateDate.setText("--");
        }

        if (!TextUtils.isEmpty(SessionState.expDate)
                && !SessionState.expDate.equals("null")) {
            b.myAccountExpirationDate.setText(
                    IptvPortalUtils.formatEpochDate(Integer.parseInt(SessionState.expDate)));
        } else {
            b.myAccountExpirationDate.setText("--");
        }

        b.myAccountMaxConnection.setText(SessionState.maxConnections);
    }

    private void showUpdate(View view) {
        // Looks up this app's own package; on NameNotFoundException the stack trace is printed and
        // the version text keeps what the layout had.
        UpdateAppBinding b = UpdateAppBinding.bind(view);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            b.updateAppVersion.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        b.updateButton.setOnClickListener(v -> checkForUpdate(v));
    }

    private void showDeviceInfo(View view) {
        DeviceInfoBinding b = DeviceInfoBinding.bind(view);
        // Model line joins Build.DEVICE and Build.MODEL with a space; the SDK level is
        // concatenated with an empty string because setText with a bare int would treat it as a
        // resource id.
        b.infoText.setText(getString(R.string.android));
        b.modelText.setText(Build.DEVICE + " " + Build.MODEL);
        b.sdkText.setText("" + Build.VERSION.SDK_INT);
        // Shows SessionState.deviceId in the MAC address field.
        b.macAddressText.setText(SessionState.deviceId);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            b.appVersionText.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRestartApp(View view) {
        RestartAppBinding b = RestartAppBinding.bind(view);
        b.restartButton.setOnClickListener(v -> restartApp(v));
    }

    private void showTermsConditions(View view) {
        // The same fixed link is shown as text and encoded as a QR code.
        QrTermsBinding termsBinding = QrTermsBinding.bind(view);
        String termsLink = "https://media-portal.example/terms-conditions";
        termsBinding.termsLink.setText(termsLink);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Bitmap bitmap;
        try {
            // encode returns a 512 by 512 BitMatrix; each cell becomes one pixel, black when set
            // and white when clear, so the bitmap is exactly width by height pixels.
            BitMatrix bitMatrix = qrCodeWriter.encode(termsLink, BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 takes two bytes per pixel, 524,288 bytes for 512 by 512, and is enough for
            // pure black and white.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // One setPixel call per cell, 262,144 calls for 512 by 512, all run on the main thread
            // while the section is being shown.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            termsBinding.qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    // ── Clear history ─────────────────────────────────────────────────────────

    private void showClearHistory(View view) {
        ClearHistoryBinding b = ClearHistoryBinding.bind(view);
        b.clearHistoryButton.setOnClickListener(v -> confirmClearHistory(v));
    }

    /**
     * Nothing is deleted until onConfirm runs; cancelling does nothing.
     */
    private void confirmClearHistory(View v) {
        showCustomDialog("",
                getString(R.string.clear_history_confirm),
                getString(R.string.clear),
                getString(R.string.cancel),
                new BaseActivity.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // All four stores are cleared only for the current portal, keyed by
                        // SessionState.currentPortal.id, and each helper is created just for this
                        // call.
                        new FavoriteDatabase(PreferenceSettings.this, null, null, 1)
                                .deleteChannels(SessionState.currentPortal.id);
                        new WishDbHelper(PreferenceSettings.this, null, null, 1)
                                .deleteByPortal(SessionState.currentPortal.id);
                        new LastWatchedDatabase(PreferenceSettings.this, null, null, 1)
                                .clearPortal(SessionState.currentPortal.id);
                        ResumeDatabase resumeStore = new ResumeDatabase(PreferenceSettings.this, null);
                        resumeStore.deleteAllForPortal(SessionState.currentPortal.id);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    // ── Help / QR ─────────────────────────────────────────────────────────────

    private void showHelpOnlineQr(View view) {
        // Same QR rendering as the terms section, using the support link and the second QR layout.
        QrTermsBinding2 qrBinding = QrTermsBinding2.bind(view);
        String contactUrl = "https://media-portal.example/support";
        qrBinding.termsLink.setText(contactUrl);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Bitmap bitmap;
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(contactUrl, BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            qrBinding.qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    // ── Layout / Language ─────────────────────────────────────────────────────

    private void showMovieLayout(View view) {
        CategoryModeBinding b = CategoryModeBinding.bind(view);

        // Mode 0 is list, 1 grid and 2 category, with 2 as the default; each radio tests a
        // different value, so one is checked for 0 to 2 and a stored value outside that range
        // leaves all three unchecked.
        int viewMode = Prefs.getInt(this, "KEY_VOD_VIEW_MODE", 2);
        b.listModeCheck.setImageResource(viewMode == 0 ? R.drawable.radio_checked : R.drawable.radio_unchecked);
        b.gridModeCheck.setImageResource(viewMode == 1 ? R.drawable.radio_checked : R.drawable.radio_unchecked);
        b.categoryModeCheck.setImageResource(viewMode == 2 ? R.drawable.radio_checked : R.drawable.radio_unchecked);

        // Each click handler stores its mode and redraws all three radios itself.
        b.gridMode.setOnClickListener(v -> setVodViewModeOne(b, v));
        b.listMode.setOnClickListener(v -> setVodViewModeZero(b, v));
        b.categoryMode.setOnClickListener(v -> setVodViewModeTwo(b, v));
    }

    private void showLanguageSettings(View view) {
        LanguageSelectionBinding b = LanguageSelectionBinding.bind(view);

        // Stored language code, default "en"; updateLanguageRadios checks the matching option and
        // sets the label from it.
        String lang = Prefs.getString(this, "language", "en");

        // Collapse the list — tapping languagePart expands it.
        b.english.setVisibility(View.GONE);
        b.arabic.setVisibility(View.GONE);
        b.french.setVisibility(View.GONE);
        b.spanish.setVisibility(View.GONE);
        b.german.setVisibility(View.GONE);
        b.italian.setVisibility(View.GONE);
        b.extendIcon.setScaleY(1f);

        updateLanguageRadios(b, lang);

        // Tapping the header row toggles the option list; each option saves its code and then
        // collapses the list again through saveLanguage.
        b.languagePart.setOnClickListener(v -> toggleLanguageExpanded(b, v));
        b.english.setOnClickListener(v -> setLanguageEnglish(b, v));
        b.spanish.setOnClickListener(v -> setLanguageSpanish(b, v));
        b.german.setOnClickListener(v -> setLanguageGerman(b, v));
        b.italian.setOnClickListener(v -> setLanguageItalian(b, v));
        b.arabic.setOnClickListener(v -> setLanguageArabic(b, v));
        b.french.setOnClickListener(v -> setLanguageFrench(b, v));
    }

    // ── Toggles / option pickers ──────────────────────────────────────────────

    private void showAutoPlayNext(View view) {
        SkipSecondsBinding b = SkipSecondsBinding.bind(view);

        // Default 10 when unset; a stored value other than 10, 20 or 30 leaves the radios as the
        // layout drew them.
        int seconds = Prefs.getInt(this, "AUTO_PLAY_NEXT", 10);
        if (seconds == 10) {
            b.secondsTenCheck.setImageResource(R.drawable.radio_checked);
            b.secondsTwentyCheck.setImageResource(R.drawable.radio_unchecked);
            b.secondsThirtyCheck.setImageResource(R.drawable.radio_unchecked);
        } else if (seconds == 20) {
            b.secondsTenCheck.setImageResource(R.drawable.radio_unchecked);
            b.secondsTwentyCheck.setImageResource(R.drawable.radio_checked);
            b.secondsThirtyCheck.setImageResource(R.drawable.radio_unchecked);
        } else if (seconds == 30) {
            b.secondsTenCheck.setImageResource(R.drawable.radio_unchecked);
            b.secondsTwentyCheck.setImageResource(R.drawable.radio_unchecked);
            b.secondsThirtyCheck.setImageResource(R.drawable.radio_checked);
        }

        b.secondsTen.setOnClickListener(v -> setAutoPlayDelay10(b, v));
        b.secondsTwenty.setOnClickListener(v -> setAutoPlayDelay20(b, v));
        b.secondsThirty.setOnClickListener(v -> setAutoPlayDelay30(b, v));
    }

    private void showStreamFormat(View view) {
        StreamTypeBinding b = StreamTypeBinding.bind(view);

        // Both radios are cleared first so exactly one ends up checked; any stored value other
        // than "ts", compared ignoring case, counts as m3u8.
        b.hlsM3u8Check.setImageResource(R.drawable.radio_unchecked);
        b.mpegTsCheck.setImageResource(R.drawable.radio_unchecked);

        // Per-portal key: "STREAM_FORMAT_" plus the current portal id, defaulting to "ts".
        String format = Prefs.getString(this, "STREAM_FORMAT_" + SessionState.currentPortal.id, "ts");
        if (format.equalsIgnoreCase("ts")) {
            b.mpegTsCheck.setImageResource(R.drawable.radio_checked);
        } else {
            b.hlsM3u8Check.setImageResource(R.drawable.radio_checked);
        }

        b.mpegTs.setOnClickListener(v -> selectStreamFormatTs(b, v));
        b.hlsM3u8.setOnClickListener(v -> selectStreamFormatM3u8(b, v));
    }

    private void showCatchupFormat(View view) {
        StreamTypeBinding2 b = StreamTypeBinding2.bind(view);

        b.hlsM3u8Check.setImageResource(R.drawable.radio_unchecked);
        b.mpegTsCheck.setImageResource(R.drawable.radio_unchecked);

        // Same scheme under the "CATCHUP_FORMAT_" key, so live and catch-up formats are chosen
        // independently.
        String format = Prefs.getString(this, "CATCHUP_FORMAT_" + SessionState.currentPortal.id, "ts");
        if (format.equalsIgnoreCase("ts")) {
            b.mpegTsCheck.setImageResource(R.drawable.radio_checked);
        } else {
            b.hlsM3u8Check.setImageResource(R.drawable.radio_checked);
        }

        b.mpegTs.setOnClickListener(v -> setCatchupFormatTs(b, v));
        b.hlsM3u8.setOnClickListener(v -> setCatchupFormatM3u8(b, v));
    }

    // ── Expand / collapse list sections ──────────────────────────────────────
    //
    // Pattern: toggle a hidden container and flip a scaleY on the extend icon.
    // These are stateless — they rely on visibility as the source of truth.

    private static void toggleHideCategories(SelectHideCategoriesBinding b, View v) {
        // INVISIBLE, not GONE, marks the collapsed state, so the list keeps its layout space and
        // the check must compare with INVISIBLE.
        if (b.selectHideCategoriesList.getVisibility() == View.INVISIBLE) {
            b.selectHideCategoriesList.setVisibility(View.VISIBLE);
            b.selectHideExtendIcon.setScaleY(-1f);
        } else {
            b.selectHideCategoriesList.setVisibility(View.INVISIBLE);
            b.selectHideExtendIcon.setScaleY(1f);
        }
    }

    private void showHideCategories(View view) {
        SelectHideCategoriesBinding b = SelectHideCategoriesBinding.bind(view);

        // Reset to collapsed and empty each time the section is shown, so rows are rebuilt rather
        // than appended a second time.
        b.selectHideCategoriesList.setVisibility(View.INVISIBLE);
        b.categoryList.removeAllViews();
        b.selectHideExtendIcon.setScaleY(1f);

        b.selectHideCategories.setOnClickListener(v -> toggleHideCategories(b, v));

        // Rows are added in three groups: live categories bound with type 0, series categories
        // with 1, then the cached JSON objects with 2, using their "category_name" field.
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            HideCategoryView hcv = new HideCategoryView(this);
            hcv.bind(0, SessionState.liveCategories.get(i).getName());
            b.categoryList.addView(hcv);
        }

        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            HideCategoryView hcv = new HideCategoryView(this);
            hcv.bind(1, SessionState.seriesCategories.get(i).getName());
            b.categoryList.addView(hcv);
        }

        for (int i = 0; i < SessionState.cachedJsonObjects.size(); i++) {
            // An entry without a string "category_name" is logged and skipped; the remaining rows
            // are still added.
            try {
                String categoryName = SessionState.cachedJsonObjects.get(i).getString("category_name");
                HideCategoryView hcv = new HideCategoryView(this);
                hcv.bind(2, categoryName);
                b.categoryList.addView(hcv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void toggleLockCategoriesExpanded(SelectLockCategoriesBinding b, View v) {
        if (b.selectLockCategoriesList.getVisibility() == View.INVISIBLE) {
            b.selectLockCategoriesList.setVisibility(View.VISIBLE);
            b.selectLockExtendIcon.setScaleY(-1f);
        } else {
            b.selectLockCategoriesList.setVisibility(View.INVISIBLE);
            b.selectLockExtendIcon.setScaleY(1f);
        }
    }

    /**
     * The lock list requires a parental PIN: with none stored, a warning dialog is shown and the
     * method returns before the list is filled or its toggle wired, so the list stays empty and
     * collapsed.
     */
    private void showLockCategories(View view) {
        SelectLockCategoriesBinding b = SelectLockCategoriesBinding.bind(view);
        String currentPin = Prefs.getString(this, "KEY_PARENT_PASSWORD", "");

        b.selectLockCategoriesList.setVisibility(View.INVISIBLE);
        b.lockCategoriesList.removeAllViews();
        b.selectLockExtendIcon.setScaleY(1f);

        if (TextUtils.isEmpty(currentPin)) {
            // No PIN set yet — show a warning instead of the category list.
            View dialogView = getLayoutInflater().inflate(R.layout.warning_password_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            // DPAD_CENTER dismisses the warning through onPasswordDialogKey; other keys get the
            // dialog's normal handling.
            dialog.setOnKeyListener((d, keyCode, event) -> onPasswordDialogKey(d, keyCode, event));
            Window window = dialog.getWindow();
            // The window is sized to its content, given a rounded white background and centred
            // before show.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getDecorView().setBackgroundResource(R.drawable.round_white_background);
            window.setGravity(Gravity.CENTER);
            dialog.show();
            return;
        }

        b.selectLockCategories.setOnClickListener(v -> toggleLockCategoriesExpanded(b, v));

        // Same three groups and type codes as the hide list, using LockCategoryItem rows.
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            LockCategoryItem item = new LockCategoryItem(this);
            item.bind(0, SessionState.liveCategories.get(i).getName());
            b.lockCategoriesList.addView(item);
        }

        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            LockCategoryItem item = new LockCategoryItem(this);
            item.bind(1, SessionState.seriesCategories.get(i).getName());
            b.lockCategoriesList.addView(item);
        }

        for (int i = 0; i < SessionState.cachedJsonObjects.size(); i++) {
            try {
                String categoryName = SessionState.cachedJsonObjects.get(i).getString("category_name");
                LockCategoryItem item = new LockCategoryItem(this);
                item.bind(2, categoryName);
                b.lockCategoriesList.addView(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // ── Epg offset ────────────────────────────────────────────────────────────

    private void showEpgOffset(View view) {
        EpgTimeOffsetBinding b = EpgTimeOffsetBinding.bind(view);

        // Per-portal offset string, default "00:00"; afterwards the text view holds the current
        // value that the plus and minus handlers parse.
        String offset = Prefs.getString(this, "EPG_OFFSET_" + SessionState.currentPortal.id, "00:00");
        b.epgTimeOffset.setText(offset);

        b.increaseTime.setOnClickListener(v -> increaseEpgOffset(b, v));
        b.decreaseTime.setOnClickListener(v -> decreaseEpgOffset(b, v));
    }

    // ── Parental control ──────────────────────────────────────────────────────
    //
    // removingPin tells savePassword() whether the old-PIN step belongs to a
    // removal or to a change.

    private void showParentalControl(View view) {
        ParentalControlBinding b = ParentalControlBinding.bind(view);

        // Default layout state: setup-only visible, password fields hidden.
        b.setupPasswordPart.setVisibility(View.VISIBLE);
        b.passwordPart.setVisibility(View.GONE);
        b.changePassword.setVisibility(View.GONE);
        b.removePassword.setVisibility(View.GONE);
        b.setupPassword.setVisibility(View.VISIBLE);

        b.save.setText(R.string.save);

        // Old PIN starts masked; new and confirm PINs start visible.
        b.oldPassword.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        b.newPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        b.confirmNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

        b.oldPasswordShow.setImageResource(R.drawable.icon_eye);
        b.newPasswordShow.setImageResource(R.drawable.icon_eye_hover);
        b.confirmNewPasswordShow.setImageResource(R.drawable.icon_eye_hover);

        // Reset so that a removal begun earlier and left unfinished does not carry over into the
        // next Save.
        removingPin = false;

        // Decide layout based on whether a PIN already exists.
        String currentPin = Prefs.getString(this, "KEY_PARENT_PASSWORD", "");
        if (TextUtils.isEmpty(currentPin)) {
            // No PIN set — show only the setup option.
            b.setupPasswordPart.setVisibility(View.VISIBLE);
            b.passwordPart.setVisibility(View.GONE);
            b.changePassword.setVisibility(View.GONE);
            b.removePassword.setVisibility(View.GONE);
            b.setupPassword.setVisibility(View.VISIBLE);
        } else {
            // PIN exists — show change/remove options.
            b.setupPasswordPart.setVisibility(View.VISIBLE);
            b.passwordPart.setVisibility(View.GONE);
            b.changePassword.setVisibility(View.VISIBLE);
            b.removePassword.setVisibility(View.VISIBLE);
            b.setupPassword.setVisibility(View.GONE);
        }

        // Three entry points prepare the password part differently: setup goes straight to a new
        // PIN, change asks for the old PIN first, and remove asks for the old PIN and sets
        // removingPin.
        b.setupPassword.setOnClickListener(v -> resetPasswordEntry(b, v));
        b.changePassword.setOnClickListener(v -> beginPasswordChange(b, v));
        b.removePassword.setOnClickListener(v -> beginPasswordRemoval(b, v));

        b.oldPasswordShow.setOnClickListener(v -> toggleCurrentPinVisibility(b, v));
        b.newPasswordShow.setOnClickListener(v -> toggleNewPinVisibility(b, v));
        b.confirmNewPasswordShow.setOnClickListener(v -> toggleConfirmPinVisibility(b, v));

        b.save.setOnClickListener(v -> savePassword(b, v));
    }

    /**
     * Set only by beginPasswordRemoval, and cleared by showParentalControl, resetPasswordEntry and
     * beginPasswordChange.
     */
    boolean removingPin = false;

    /**
     * Save works from which parts are visible: a visible old-PIN part means the old-PIN step of a
     * change or removal, a visible new-PIN part means entering a new PIN. Each path either returns
     * after changing state or falls through to one error dialog at the end.
     */
    private void savePassword(ParentalControlBinding b, View v) {
        // An empty stored value means no PIN has been set yet.
        String storedPin = Prefs.getString(this, "KEY_PARENT_PASSWORD", "");
        String enteredOldPin = b.oldPassword.getText().toString();

        String dialogMessage, dialogButton;
        BaseActivity.DialogCallback callback;

        // With a PIN stored, every Save checks the old PIN field again. During a change that field
        // keeps its text after the old-PIN step, so the check passes again when the new PIN is
        // saved.
        if (!TextUtils.isEmpty(storedPin) && !enteredOldPin.equals(storedPin)) {
            // Old PIN mismatch — show error and let user retry.
            dialogMessage = getString(R.string.password_incorrect);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.oldPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.oldPassword.requestFocus();
                }
            };
            showCustomDialog("", dialogMessage, dialogButton, "", callback);
            return;
        }

        if (b.oldPasswordPart.getVisibility() == View.VISIBLE) {
            if (removingPin) {
                // Confirmed old PIN during removal — clear the stored PIN and the locks it guarded.
                Prefs.putString(this, "KEY_PARENT_PASSWORD", "");
                // Lock lists for movies, series, live categories and live channels are cleared
                // only for the current portal.
                Prefs.putString(this, "LOCK_MOVIE_CATEGORIES_" + SessionState.currentPortal.id, "");
                Prefs.putString(this, "LOCK_SERIES_CATEGORIES_" + SessionState.currentPortal.id, "");
                Prefs.putString(this, "LOCK_LIVE_CATEGORIES_" + SessionState.currentPortal.id, "");
                Prefs.putString(this, "LOCK_LIVE_CHANNELS_" + SessionState.currentPortal.id, "");

                b.setupPasswordPart.setVisibility(View.VISIBLE);
                b.passwordPart.setVisibility(View.GONE);
                b.newPassword.setText("");
                b.oldPassword.setText("");
                b.confirmNewPassword.setText("");
                b.save.setText(R.string.save);
                b.changePassword.setVisibility(View.GONE);
                b.removePassword.setVisibility(View.GONE);
                b.setupPassword.setVisibility(View.VISIBLE);
                b.setupPassword.requestFocus();
                return;
            }

            // Confirmed old PIN during change — advance to new-PIN entry step.
            b.oldPasswordPart.setVisibility(View.GONE);
            b.newPasswordPart.setVisibility(View.VISIBLE);
            b.confirmNewPasswordPart.setVisibility(View.VISIBLE);
            b.save.setText(R.string.save);
            b.newPassword.requestFocus();
            return;
        }

        // With neither step visible there is nothing to save.
        if (b.newPasswordPart.getVisibility() != View.VISIBLE) return;

        // Validate and save the new PIN.
        String newPin = b.newPassword.getText().toString();
        String confirmPin = b.confirmNewPassword.getText().toString();

        // Checks run in order and stop at the first failure: new PIN empty, new PIN not 5
        // characters, confirm empty, confirm not 5 characters, then equality; each error returns
        // focus to the field at fault. Example: new "1234" gives pin_should_fill on the new PIN;
        // new "12345" with confirm "12346" gives password_not_match on confirm.
        if (newPin.length() == 0) {
            dialogMessage = getString(R.string.pin_not_empty);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.newPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.newPassword.requestFocus();
                }
            };
        } else if (newPin.length() != 5) {
            dialogMessage = getString(R.string.pin_should_fill);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.newPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.newPassword.requestFocus();
                }
            };
        } else if (confirmPin.length() == 0) {
            dialogMessage = getString(R.string.pin_not_empty);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.confirmNewPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.confirmNewPassword.requestFocus();
                }
            };
        } else if (confirmPin.length() != 5) {
            dialogMessage = getString(R.string.pin_should_fill);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.confirmNewPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.confirmNewPassword.requestFocus();
                }
            };
        } else if (newPin.equals(confirmPin)) {
            // PINs match — save and return to main parental control view.
            Prefs.putString(this, "KEY_PARENT_PASSWORD", newPin);

            // After saving, the screen returns to change and remove mode, as showParentalControl
            // draws it when a PIN exists, and all three fields are cleared.
            b.setupPasswordPart.setVisibility(View.VISIBLE);
            b.passwordPart.setVisibility(View.GONE);
            b.changePassword.setVisibility(View.VISIBLE);
            b.removePassword.setVisibility(View.VISIBLE);
            b.setupPassword.setVisibility(View.GONE);
            b.changePassword.requestFocus();
            b.newPassword.setText("");
            b.oldPassword.setText("");
            b.confirmNewPassword.setText("");
            return;
        } else {
            // PINs do not match — show error.
            dialogMessage = getString(R.string.password_not_match);
            dialogButton = getString(R.string.ok);
            callback = new BaseActivity.DialogCallback() {
                @Override
                public void onConfirm() {
                    b.confirmNewPassword.requestFocus();
                }

                @Override
                public void onCancel() {
                    b.confirmNewPassword.requestFocus();
                }
            };
        }

        // Reached only from the four length checks and the mismatch branch, each of which set the
        // message, button and callback; the fourth argument is passed as an empty label.
        showCustomDialog("", dialogMessage, dialogButton, "", callback);
    }

    // ── License activation ────────────────────────────────────────────────────

    private void showActivation(View view) {
        // TRIAL_KEY 0, also the default, is treated as activated, which hides the trial info and
        // the button. Any other value shows the trial end date stored under TRIAL_DATE and the
        // activate button.
        LicenseBinding licenseBinding = LicenseBinding.bind(view);

        int activateVisibility = View.VISIBLE;
        if (Prefs.getInt(this, "TRIAL_KEY", 0) == 0) {
            licenseBinding.trialsOn.setVisibility(View.GONE);
            activateVisibility = View.GONE;
            licenseBinding.licenseStatus.setText(getString(R.string.activated));
            licenseBinding.activateLicense.setText(getString(R.string.unactivate_license));
        } else {
            licenseBinding.trialsOn.setVisibility(View.VISIBLE);
            String expiry = Prefs.getString(this, "TRIAL_DATE", "");
            licenseBinding.freeTrialsEnds.setText(expiry);
            licenseBinding.licenseStatus.setText(getString(R.string.free_trial_day));
            licenseBinding.activateLicense.setText(getString(R.string.activate_license));
        }
        licenseBinding.activateLicense.setVisibility(activateVisibility);

        licenseBinding.activateLicense.setOnClickListener(v -> startLicenseActivation(v));
    }

    /**
     * Uses the same check as showActivation: with TRIAL_KEY 0 it only calls
     * SettingsUtils.releaseResources; otherwise it opens KeyCodeActivity with isTrialExpired false
     * and finishes this screen so Back does not return here.
     */
    private void startLicenseActivation(View v) {
        if (Prefs.getInt(this, "TRIAL_KEY", 0) == 0) {
            SettingsUtils.releaseResources(this);
            return;
        }

        Intent keyCode = new Intent(PreferenceSettings.this, KeyCodeActivity.class);
        keyCode.putExtra("isTrialExpired", false);
        startActivity(keyCode);
        finish();
    }

    // ── Player option ─────────────────────────────────────────────────────────

    private void showPlayerOption(View view) {
        // The entry's title is replaced by the live-player caption for this section.
        binding.settingsTitle.setText(getString(R.string.player_for_live));
        PlayerOptionBinding b = PlayerOptionBinding.bind(view);

        // Live defaults to exo_player and VOD to ijk_player; only "ijk_player", ignoring case,
        // counts as IJK, and any other stored value shows the ExoPlayer radio checked.
        boolean isIjkLive = Prefs.getString(this, "SELECTED_LIVE_PLAYER", "exo_player")
                .equalsIgnoreCase("ijk_player");
        b.liveIjkViewCheck.setImageResource(
                isIjkLive ? R.drawable.radio_checked : R.drawable.radio_unchecked);
        b.liveExoPlayerCheck.setImageResource(
                isIjkLive ? R.drawable.radio_unchecked : R.drawable.radio_checked);

        b.liveIjkView.setOnClickListener(v -> selectLiveIjkPlayer(b, v));
        b.liveExoPlayer.setOnClickListener(v -> selectLiveExoPlayer(b, v));

        boolean isIjkVod = Prefs.getString(this, "SELECTED_VOD_PLAYER", "ijk_player")
                .equalsIgnoreCase("ijk_player");
        b.vodIjkViewCheck.setImageResource(
                isIjkVod ? R.drawable.radio_checked : R.drawable.radio_unchecked);
        b.vodExoPlayerCheck.setImageResource(
                isIjkVod ? R.drawable.radio_unchecked : R.drawable.radio_checked);

        b.vodIjkView.setOnClickListener(v -> selectVodIjkPlayer(b, v));
        b.vodExoPlayer.setOnClickListener(v -> selectVodExoPlayer(b, v));
    }

    /**
     * Each of the four selectors writes its own Prefs key and redraws only its own pair of radios,
     * so the live and VOD choices stay independent.
     */
    private void selectLiveIjkPlayer(PlayerOptionBinding b, View v) {
        Prefs.putString(this, "SELECTED_LIVE_PLAYER", "ijk_player");
        b.liveIjkViewCheck.setImageResource(R.drawable.radio_checked);
        b.liveExoPlayerCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void selectLiveExoPlayer(PlayerOptionBinding b, View v) {
        Prefs.putString(this, "SELECTED_LIVE_PLAYER", "exo_player");
        b.liveExoPlayerCheck.setImageResource(R.drawable.radio_checked);
        b.liveIjkViewCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void selectVodIjkPlayer(PlayerOptionBinding b, View v) {
        Prefs.putString(this, "SELECTED_VOD_PLAYER", "ijk_player");
        b.vodIjkViewCheck.setImageResource(R.drawable.radio_checked);
        b.vodExoPlayerCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void selectVodExoPlayer(PlayerOptionBinding b, View v) {
        Prefs.putString(this, "SELECTED_VOD_PLAYER", "exo_player");
        b.vodExoPlayerCheck.setImageResource(R.drawable.radio_checked);
        b.vodIjkViewCheck.setImageResource(R.drawable.radio_unchecked);
    }

    // ── Speed test ────────────────────────────────────────────────────────────

    private void showSpeedTest(View view) {
        // The listener is reassigned each time the section is shown; the flag check in
        // startSpeedTest keeps a second press from starting a parallel run.
        SpeedTestBinding b = SpeedTestBinding.bind(view);
        b.speedTestStart.setOnClickListener(v -> startSpeedTest(b));
    }

    /** Each direction is measured in SPEED_TEST_STEPS requests of SPEED_TEST_CHUNK bytes. */
    private static final int SPEED_TEST_STEPS = 5;
    /**
     * Two million bytes per request, so each direction moves 10,000,000 bytes in all across five
     * steps.
     */
    private static final int SPEED_TEST_CHUNK = 2_000_000;
    /** Counts the runs, so answers of a run that was stopped are dropped. */
    private int speedTestRound = 0;

    /**
     * Asks the backend for its speed-test server, then downloads and uploads SPEED_TEST_STEPS
     * chunks each way. After every chunk the progress bar moves on and the speed readout shows the
     * average so far. Leaving the panel or pausing the screen clears speedTestRunning, which stops
     * the run at its next answer.
     */
    private void startSpeedTest(SpeedTestBinding b) {
        // A second Start while a run is active is ignored.
        if (speedTestRunning) return;
        speedTestRunning = true;
        // Callbacks compare this copy with speedTestRound, so answers from an earlier run still in
        // flight are dropped even after a new run has set the flag again.
        final int round = ++speedTestRound;
        // Readouts and progress go back to their labels and zero before the first request.
        b.serverName.setText(R.string.lbl_speed_server);
        b.downloadSpeed.setText(R.string.lbl_download_speed);
        b.uploadSpeed.setText(R.string.lbl_upload_speed);
        b.speedTestProgressbar.setProgress(0);
        // The first request fetches the server description; its JSON body must hold a string
        // "server", which is shown before step 0 starts.
        AppController.apiService.fetch(ApiUrls.speedTestUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Each callback first checks that the run is still going and is the same round; a
                // stale answer does nothing, not even a toast.
                if (!speedTestRunning || round != speedTestRound) return;
                try {
                    // A non-2xx status becomes an IOException so it shares the catch that stops
                    // the run and shows the reason.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String server = new JSONObject(response.body().string()).getString("server");
                    b.serverName.setText(getString(R.string.speed_test_server, server));
                } catch (Exception e) {
                    stopSpeedTest(b, e.toString());
                    return;
                }
                // Step 0 starts with zero totals only after the server name has been shown.
                runSpeedTestStep(b, round, 0, 0, 0);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure during the current run stops it and shows the throwable's
                // text.
                if (speedTestRunning && round == speedTestRound) stopSpeedTest(b, t.toString());
            }
        });
    }

    /**
     * Steps 0 to SPEED_TEST_STEPS - 1 download, the rest upload; bytes and micros are the totals
     * of the earlier steps in the same direction.
     */
    private void runSpeedTestStep(SpeedTestBinding b, int round, int step, long bytes, long micros) {
        // With SPEED_TEST_STEPS of 5, steps 0 to 4 download and steps 5 to 9 upload.
        final boolean download = step < SPEED_TEST_STEPS;
        // Timed from just before enqueue, so each step's time covers queueing, connection and
        // transfer.
        final long start = System.nanoTime();
        // A download asks for SPEED_TEST_CHUNK bytes by appending the count to the download URL;
        // an upload posts a zero-filled array of that size as application/octet-stream.
        Call<ResponseBody> call = download
                ? AppController.apiService.fetch(ApiUrls.speedTestDownloadUrl + SPEED_TEST_CHUNK)
                : AppController.apiService.postBody(ApiUrls.speedTestUploadUrl, RequestBody.create(
                        new byte[SPEED_TEST_CHUNK], MediaType.get("application/octet-stream")));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!speedTestRunning || round != speedTestRound) return;
                long moved;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // A download counts the bytes received; an upload the bytes the server says
                    // it received.
                    moved = download ? response.body().bytes().length
                            : new JSONObject(response.body().string()).getLong("bytes");
                } catch (Exception e) {
                    stopSpeedTest(b, e.toString());
                    return;
                }
                // Running totals give a cumulative average rather than the speed of this step
                // alone, and Math.max keeps the divisor at least 1. Example: two downloads of
                // 2,000,000 bytes in 800,000 microseconds each give 32,000,000 bits over 1,600,000
                // microseconds, shown as 20.0.
                long totalBytes = bytes + moved;
                long totalMicros = micros + (System.nanoTime() - start) / 1000;
                // Bits per microsecond are megabits per second.
                String mbps = String.format(Locale.getDefault(), "%.1f",
                        totalBytes * 8.0 / Math.max(totalMicros, 1));
                if (download) {
                    b.downloadSpeed.setText(getString(R.string.speed_test_download, mbps));
                } else {
                    b.uploadSpeed.setText(getString(R.string.speed_test_upload, mbps));
                }
                int next = step + 1;
                // Progress counts finished steps out of ten, next * 100 / 10: the first download
                // shows 10, the last download 50 and the last upload 100.
                b.speedTestProgressbar.setProgress(next * 100 / (2 * SPEED_TEST_STEPS));
                // After the last upload the run ends by clearing the flag, with no toast. At the
                // switch to upload the totals restart from zero so upload speed is not mixed with
                // download; otherwise they carry over.
                if (next == 2 * SPEED_TEST_STEPS) {
                    speedTestRunning = false;
                } else if (next == SPEED_TEST_STEPS) {
                    runSpeedTestStep(b, round, next, 0, 0);
                } else {
                    runSpeedTestStep(b, round, next, totalBytes, totalMicros);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (speedTestRunning && round == speedTestRound) stopSpeedTest(b, t.toString());
            }
        });
    }

    /** Ends a failed run: the reason is shown and Start may be pressed again. */
    private void stopSpeedTest(SpeedTestBinding b, String reason) {
        // Clearing the flag and progress lets Start be pressed again; the speed readouts keep
        // their last values.
        speedTestRunning = false;
        b.speedTestProgressbar.setProgress(0);
        Toast.makeText(this, getString(R.string.speed_test_failed, reason), Toast.LENGTH_LONG).show();
    }

    // ── Misc actions ──────────────────────────────────────────────────────────

    private void checkForUpdate(View v) {
        IptvPortalUtils.checkForUpdate(this);
    }

    private void restartApp(View v) {
        SettingsUtils.restartApp(this);
    }

    // ── Language save ─────────────────────────────────────────────────────────

    private void saveLanguage(String lang) {
        // Only stores the code; this activity calls applyLocale only in onCreate.
        Prefs.putString(this, "language", lang);

        // performClick on the header row runs toggleLanguageExpanded, which collapses the list
        // because an option was just clicked while it was open; focus then goes back to the header
        // row.
        binding.language.languagePart.performClick();
        binding.language.languagePart.requestFocus();
    }

    /**
     * Stores 1, grid, and checks only the grid radio; the setters for 0 and 2 below do the same
     * for list and category.
     */
    private void setVodViewModeOne(CategoryModeBinding b, View v) {
        Prefs.putInt(this, "KEY_VOD_VIEW_MODE", 1);
        b.gridModeCheck.setImageResource(R.drawable.radio_checked);
        b.listModeCheck.setImageResource(R.drawable.radio_unchecked);
        b.categoryModeCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void setVodViewModeZero(CategoryModeBinding b, View v) {
        Prefs.putInt(this, "KEY_VOD_VIEW_MODE", 0);
        b.gridModeCheck.setImageResource(R.drawable.radio_unchecked);
        b.listModeCheck.setImageResource(R.drawable.radio_checked);
        b.categoryModeCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void setVodViewModeTwo(CategoryModeBinding b, View v) {
        Prefs.putInt(this, "KEY_VOD_VIEW_MODE", 2);
        b.gridModeCheck.setImageResource(R.drawable.radio_unchecked);
        b.listModeCheck.setImageResource(R.drawable.radio_unchecked);
        b.categoryModeCheck.setImageResource(R.drawable.radio_checked);
    }

    /**
     * Per-portal setters write "ts" or "m3u8", the values showStreamFormat reads back.
     */
    private void selectStreamFormatTs(StreamTypeBinding b, View v) {
        Prefs.putString(this, "STREAM_FORMAT_" + SessionState.currentPortal.id, "ts");
        b.mpegTsCheck.setImageResource(R.drawable.radio_checked);
        b.hlsM3u8Check.setImageResource(R.drawable.radio_unchecked);
    }

    private void selectStreamFormatM3u8(StreamTypeBinding b, View v) {
        Prefs.putString(this, "STREAM_FORMAT_" + SessionState.currentPortal.id, "m3u8");
        b.hlsM3u8Check.setImageResource(R.drawable.radio_checked);
        b.mpegTsCheck.setImageResource(R.drawable.radio_unchecked);
    }

    /**
     * Same pair for catch-up, under the "CATCHUP_FORMAT_" key of the current portal.
     */
    private void setCatchupFormatTs(StreamTypeBinding2 b, View v) {
        Prefs.putString(this, "CATCHUP_FORMAT_" + SessionState.currentPortal.id, "ts");
        b.mpegTsCheck.setImageResource(R.drawable.radio_checked);
        b.hlsM3u8Check.setImageResource(R.drawable.radio_unchecked);
    }

    private void setCatchupFormatM3u8(StreamTypeBinding2 b, View v) {
        Prefs.putString(this, "CATCHUP_FORMAT_" + SessionState.currentPortal.id, "m3u8");
        b.hlsM3u8Check.setImageResource(R.drawable.radio_checked);
        b.mpegTsCheck.setImageResource(R.drawable.radio_unchecked);
    }

    /**
     * Stores the delay in seconds; these three setters write only 10, 20 or 30, the values
     * showAutoPlayNext checks a radio for.
     */
    private void setAutoPlayDelay10(SkipSecondsBinding b, View v) {
        Prefs.putInt(this, "AUTO_PLAY_NEXT", 10);
        b.secondsTenCheck.setImageResource(R.drawable.radio_checked);
        b.secondsTwentyCheck.setImageResource(R.drawable.radio_unchecked);
        b.secondsThirtyCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void setAutoPlayDelay20(SkipSecondsBinding b, View v) {
        Prefs.putInt(this, "AUTO_PLAY_NEXT", 20);
        b.secondsTenCheck.setImageResource(R.drawable.radio_unchecked);
        b.secondsTwentyCheck.setImageResource(R.drawable.radio_checked);
        b.secondsThirtyCheck.setImageResource(R.drawable.radio_unchecked);
    }

    private void setAutoPlayDelay30(SkipSecondsBinding b, View v) {
        Prefs.putInt(this, "AUTO_PLAY_NEXT", 30);
        b.secondsTenCheck.setImageResource(R.drawable.radio_unchecked);
        b.secondsTwentyCheck.setImageResource(R.drawable.radio_unchecked);
        b.secondsThirtyCheck.setImageResource(R.drawable.radio_checked);
    }

    // ── Parental control password directives ──────────────────────────────────

    private void resetPasswordEntry(ParentalControlBinding b, View v) {
        removingPin = false;
        String currentPin = Prefs.getString(this, "KEY_PARENT_PASSWORD", "");

        b.newPassword.setText("");
        b.confirmNewPassword.setText("");
        b.oldPassword.setText("");

        // With no stored PIN the entry part opens straight at the new-PIN step with the old-PIN
        // part hidden, so savePassword skips its old-PIN check. With a PIN already stored it only
        // swaps the setup button for change and remove.
        if (TextUtils.isEmpty(currentPin)) {
            b.setupPasswordPart.setVisibility(View.GONE);
            b.passwordPart.setVisibility(View.VISIBLE);
            b.oldPasswordPart.setVisibility(View.GONE);
            b.newPasswordPart.setVisibility(View.VISIBLE);
            b.confirmNewPasswordPart.setVisibility(View.VISIBLE);
            b.save.setText(R.string.save);
            b.newPassword.setText("");
            b.confirmNewPassword.setText("");
            b.newPassword.requestFocus();
        } else {
            b.setupPassword.setVisibility(View.GONE);
            b.changePassword.setVisibility(View.VISIBLE);
            b.removePassword.setVisibility(View.VISIBLE);
            b.changePassword.requestFocus();
        }
    }

    /**
     * Change flow: old PIN first with Save labelled Next; after a match savePassword reveals the
     * new-PIN fields.
     */
    private void beginPasswordChange(ParentalControlBinding b, View v) {
        removingPin = false;
        b.setupPasswordPart.setVisibility(View.GONE);
        b.passwordPart.setVisibility(View.VISIBLE);
        b.oldPasswordPart.setVisibility(View.VISIBLE);
        b.newPasswordPart.setVisibility(View.GONE);
        b.confirmNewPasswordPart.setVisibility(View.GONE);
        b.oldPassword.setText("");
        b.newPassword.setText("");
        b.confirmNewPassword.setText("");
        b.save.setText(R.string.next);
        b.oldPassword.requestFocus();
    }

    /**
     * Removal flow: the same old-PIN step, but Save is labelled Remove and removingPin is set, so
     * a matching old PIN clears it instead of advancing.
     */
    private void beginPasswordRemoval(ParentalControlBinding b, View v) {
        removingPin = true;
        b.setupPasswordPart.setVisibility(View.GONE);
        b.passwordPart.setVisibility(View.VISIBLE);
        b.oldPasswordPart.setVisibility(View.VISIBLE);
        b.newPasswordPart.setVisibility(View.GONE);
        b.confirmNewPasswordPart.setVisibility(View.GONE);
        b.save.setText(R.string.remove);
        b.oldPassword.setText("");
        b.newPassword.setText("");
        b.confirmNewPassword.setText("");
        b.oldPassword.requestFocus();
    }

    private static void toggleLanguageExpanded(LanguageSelectionBinding b, View v) {
        // English's visibility stands for the whole group: all six options are shown or hidden
        // together and the arrow is flipped with scaleY.
        if (b.english.getVisibility() == View.GONE) {
            b.english.setVisibility(View.VISIBLE);
            b.arabic.setVisibility(View.VISIBLE);
            b.french.setVisibility(View.VISIBLE);
            b.spanish.setVisibility(View.VISIBLE);
            b.german.setVisibility(View.VISIBLE);
            b.italian.setVisibility(View.VISIBLE);
            b.extendIcon.setScaleY(-1f);
        } else {
            b.english.setVisibility(View.GONE);
            b.arabic.setVisibility(View.GONE);
            b.french.setVisibility(View.GONE);
            b.spanish.setVisibility(View.GONE);
            b.german.setVisibility(View.GONE);
            b.italian.setVisibility(View.GONE);
            b.extendIcon.setScaleY(1f);
        }
    }

    private void setLanguageEnglish(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "en");
        saveLanguage("en");
    }

    private void setLanguageSpanish(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "es");
        saveLanguage("es");
    }

    private void setLanguageGerman(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "de");
        saveLanguage("de");
    }

    private void setLanguageItalian(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "it");
        saveLanguage("it");
    }

    private void setLanguageArabic(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "ar");
        saveLanguage("ar");
    }

    private void setLanguageFrench(LanguageSelectionBinding b, View v) {
        updateLanguageRadios(b, "fr");
        saveLanguage("fr");
    }

    /**
     * Clears all six radios, then checks the one for lang and sets the label; an unknown code
     * leaves every radio clear and the label unchanged.
     */
    private void updateLanguageRadios(LanguageSelectionBinding b, String lang) {
        b.englishCheck.setImageResource(R.drawable.radio_unchecked);
        b.frenchCheck.setImageResource(R.drawable.radio_unchecked);
        b.spanishCheck.setImageResource(R.drawable.radio_unchecked);
        b.germanCheck.setImageResource(R.drawable.radio_unchecked);
        b.italianCheck.setImageResource(R.drawable.radio_unchecked);
        b.arabicCheck.setImageResource(R.drawable.radio_unchecked);

        if (lang.equals("en")) {
            b.englishCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.english);
        } else if (lang.equals("fr")) {
            b.frenchCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.french);
        } else if (lang.equals("es")) {
            b.spanishCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.spanish);
        } else if (lang.equals("ar")) {
            b.arabicCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.arabic);
        } else if (lang.equals("de")) {
            b.germanCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.german);
        } else if (lang.equals("it")) {
            b.italianCheck.setImageResource(R.drawable.radio_checked);
            b.languageLabel.setText(R.string.italian);
        }
    }

    /**
     * DPAD_CENTER dismisses the dialog and is consumed; other keys return false and keep the
     * dialog's normal handling, so Back still closes it.
     */
    private static boolean onPasswordDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    // ── Parental control password visibility directives ───────────────────────

    private static void toggleCurrentPinVisibility(ParentalControlBinding b, View v) {
        // A field counts as shown only when its input type is exactly TYPE_CLASS_NUMBER; any other
        // type, including the masked number password type, switches it to plain numbers. The eye
        // icon follows: hover icon when shown, plain icon when masked.
        if (b.oldPassword.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            b.oldPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            b.oldPasswordShow.setImageResource(R.drawable.icon_eye_hover);
        } else {
            b.oldPassword.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            b.oldPasswordShow.setImageResource(R.drawable.icon_eye);
        }
    }

    private static void toggleNewPinVisibility(ParentalControlBinding b, View v) {
        // Same toggle for the new PIN field, which starts shown with the hover icon.
        if (b.newPassword.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            b.newPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            b.newPasswordShow.setImageResource(R.drawable.icon_eye_hover);
        } else {
            b.newPassword.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            b.newPasswordShow.setImageResource(R.drawable.icon_eye);
        }
    }

    private static void toggleConfirmPinVisibility(ParentalControlBinding b, View v) {
        // Same toggle for the confirm field, which also starts shown.
        if (b.confirmNewPassword.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            b.confirmNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            b.confirmNewPasswordShow.setImageResource(R.drawable.icon_eye_hover);
        } else {
            b.confirmNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            b.confirmNewPasswordShow.setImageResource(R.drawable.icon_eye);
        }
    }

    // ── Epg offset actions ────────────────────────────────────────────────────

    private void increaseEpgOffset(EpgTimeOffsetBinding b, View v) {
        // Adds 30 to parseDuration's value of the shown text and caps it at 1440, then writes the
        // formatted value to the view and to the portal's Prefs key. Example: 1420 becomes 1450,
        // capped to 1440.
        long minutes = SettingsUtils.parseDuration(b.epgTimeOffset.getText().toString()) + 30;
        if (minutes > 1440) minutes = 1440;
        b.epgTimeOffset.setText(SettingsUtils.formatDuration(minutes));
        Prefs.putString(this, "EPG_OFFSET_" + SessionState.currentPortal.id,
                SettingsUtils.formatDuration(minutes));
    }

    private void decreaseEpgOffset(EpgTimeOffsetBinding b, View v) {
        // Subtracts 30 with a floor of -1440; further presses at the floor keep storing the same
        // value.
        long minutes = SettingsUtils.parseDuration(b.epgTimeOffset.getText().toString()) - 30;
        if (minutes < -1440) minutes = -1440;
        b.epgTimeOffset.setText(SettingsUtils.formatDuration(minutes));
        Prefs.putString(this, "EPG_OFFSET_" + SessionState.currentPortal.id,
                SettingsUtils.formatDuration(minutes));
    }
}
