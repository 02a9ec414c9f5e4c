/*
 * Static helpers and shared state for an IPTV client: text styling and sizing, portal slots kept
 * in Prefs, account expiry checks and dialogs, an XMLTV guide parser, and the chained network
 * loads that fill SessionState. resetAndLoad starts the chain loadEpgData, loadVodStreams,
 * loadStreamsByCategory and, with fetchLive, goes on through loadVodCategories, the series task,
 * loadCategories and loadLiveStreams, each step starting the next from its response. A network
 * failure at any step calls LoadCallback.onError and stops the chain, while an unsuccessful HTTP
 * response or bad JSON only leaves that step's data empty. Two Handlers rerun the guide load and
 * the full reset after 12 hours. Guide lookups subtract timeOffset, which verifyAccount derives
 * from the server clock.
 */
package app.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.ui.ActivityLiveTvPreview;
import com.belvofen.boxy.ui.ActivitySeriesPreview;
import com.belvofen.boxy.ui.ActivityVodPreview;
import com.belvofen.boxy.ui.BaseActivity;
import com.belvofen.boxy.ui.FavoriteActivity;
import com.belvofen.boxy.ui.LoginActivity;
import com.belvofen.boxy.ui.MainActivity;
import com.belvofen.boxy.ui.PortalSelectActivity;
import com.belvofen.boxy.ui.PreferenceSettings;
import com.belvofen.boxy.ui.Search;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import api.ApiService;
import app.guide.ChannelEntry;
import app.guide.EpgItem;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.Portal;
import app.movie.SeasonInfo;
import app.movie.SeriesItem;
import app.update.UpdateDialogFragment;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IptvPortalUtils {
    public static Typeface fontBold, fontSemiBold, fontRegular, fontLight, fontAwesome, fontAwesomeRegular;
    /**
     * timeOffset is the device clock minus the server clock in whole minutes, and guide lookups
     * subtract it from currentTimeMillis. serverZoneOffset is the gap between the server's
     * time_now text read as UTC and its timestamp_now. verifyAccount sets both, and both stay 0
     * until it succeeds.
     */
    public static long timeOffset = 0, serverZoneOffset = 0, lastTimestamp = -1;
    public static SeasonInfo selectedSeason;
    public static int selectedPosition;
    public static SeriesItem selectedSeries;
    public static int minBufferMs = 5000, maxBufferMs = 25000, bufferForPlaybackMs = 1000, bufferForPlaybackAfterRebufferMs = 3000;
    public static ArrayList<SeasonInfo> seasonList = new ArrayList<>();
    public static HashMap<String, JSONArray> jsonArrayCache = new HashMap<>();
    /**
     * While skipUpdateCheck is true, checkForUpdate returns at once without a request.
     */
    public static boolean optionEnabled = true, skipUpdateCheck = true;
    public static float screenScale = 1f;
    public static String newsPostedAction = "news_posted_action", appUpdatedAction = "app_updated_action";
    public static boolean settingEnabled = true, featureEnabled = true;
    /**
     * True on devices without a touchscreen (TV boxes), set by Splash at start: screens then hide
     * their on-screen back buttons and card rows set a window alignment offset.
     */
    public static boolean showPromos;
    /**
     * While false, LoginActivity hides its trial explanation and shows its update button. Nothing
     * sets it.
     */
    public static boolean trialMode;
    /**
     * Set by Splash: true when it opens KeyCodeActivity, false when it opens the login or the
     * portal picker. Nothing reads it.
     */
    public static boolean liveReady;
    public static Portal selectedPortal;
    /**
     * Filled by loadPortals with one entry per stored slot that has a name, followed by the add
     * entry with id -1, so positions in this list and slot ids can differ once slots are deleted.
     */
    public static ArrayList<Portal> portals = new ArrayList<>();
    public static ArrayList<BaseActivity> activities = new ArrayList<>();
    /**
     * 1000 × 60 × 60 × 12 = 43,200,000 ms, or 12 hours. scheduleReset uses it as its delay, and
     * the guide refresh writes the same figure inline.
     */
    public static long resetInterval = 1000 * 60 * 60 * 12;  // milliseconds

    /**
     * Null and empty input are returned unchanged. Otherwise a slash is added only when the last
     * character is not already one, so "abc" becomes "abc/" and "abc/" stays as it is.
     */
    public static String withTrailingSlash(String url) {
        if (!TextUtils.isEmpty(url) && url.charAt(url.length() - 1) != '/')
            return url + "/";
        return url;
    }

    /**
     * Takes epoch seconds and formats in the device's default time zone. The 1000L makes the
     * multiplication long, so large second counts do not overflow int.
     */
    public static String formatDate(int timestamp) {
        java.text.DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp * 1000L));
    }

    /**
     * The typeface fields stay null until this runs, so it must be called before any view reads
     * them.
     */
    public static void loadFonts(Context ctx) {
        fontBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Akrobat-Bold.otf");
        fontSemiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Akrobat-SemiBold.otf");
        fontRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Akrobat-Regular.otf");
        fontLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Akrobat-Light.otf");
        fontAwesome = Typeface.createFromAsset(ctx.getAssets(), "fonts/font_awesome.otf");
        fontAwesomeRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/font_awesome_regular.otf");
    }

    /**
     * The gradient runs horizontally from x = 0 to the pixel width the paint measures for the
     * current text, and CLAMP repeats the end colours past that width. The shader is fixed to that
     * width, so text set later keeps the old span until a gradient method is called again. The
     * other apply methods follow the same pattern with different colour stops.
     */
    public static void applyPurpleGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#EB5AFF"), Color.parseColor("#4d04dc"), Color.parseColor("#57C4F6")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    /**
     * Three equal stops make the shader draw one solid colour. color must be a string
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public static void applySolidGradient(TextView textView, String color) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor(color), Color.parseColor(color), Color.parseColor(color)}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    public static void applyBlueGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#3A75DC"), Color.parseColor("#EA1089")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    public static void applyPurpleCyanGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#EB5AFF"), Color.parseColor("#57C4F6")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    public static void applyPinkPurpleGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#cd1e88"), Color.parseColor("#cd5cd3"), Color.parseColor("#0d8cd3"), Color.parseColor("#04a1dc")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    public static void applyPinkBlueGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#cd1e88"), Color.parseColor("#cd5cd3"), Color.parseColor("#0d8cd3"), Color.parseColor("#1c67c8"), Color.parseColor("#04a1dc")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    public static void applyReverseGradient(TextView textView) {
        textView.setText(textView.getText());
        float screenW = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient lg = new LinearGradient(0.0f, 0.0f, screenW, 0.0f,
                new int[]{Color.parseColor("#EA1089"), Color.parseColor("#3A75DC")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(lg);
    }

    /**
     * With the shader set to null, the paint draws text in its plain colour again.
     */
    public static void removeGradient(TextView textView) {
        textView.setText(textView.getText());
        textView.getPaint().setShader(null);
    }

    /**
     * scaleDp divides by density and this multiplies by it again, so density cancels: the result
     * is round(dp × 1.5 × header_width / 120), with header_width in pixels. For example, dp 10
     * with a header_width of 160 px gives 10 × 1.5 × 160 / 120 = 20 px.
     */
    public static int dpToPx(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(scaleDp(ctx, (float) dp) * density);
    }

    /**
     * getDimension returns pixels, so the header width is a pixel size. The value is scaled
     * against a 120 px header and a 1.5 factor, then divided by density so callers get back a dp
     * figure.
     */
    public static float scaleDp(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        float headerWidth = ctx.getResources().getDimension(R.dimen.header_width);
        float scaledValue = dp * 1.5f * (headerWidth / 120f);
        return scaledValue / density;
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Clears everything kept for one portal slot: the per-slot Prefs keys, the saved guide
     * channels and programmes, the last-update stamp, and that portal's rows in the favourite,
     * wish, last-watched and resume databases. The portal count is not changed, so the slot is
     * left empty and loadPortals skips it because its name is gone. A negative index, as on the
     * add entry, does nothing.
     */
    public static void deletePortalData(Context ctx, int index) {
        if (index < 0) return;
        Prefs.remove(ctx, Prefs.nameKey + "_" + index);
        Prefs.remove(ctx, Prefs.typeKey + "_" + index);
        Prefs.remove(ctx, Prefs.urlKey + "_" + index);
        Prefs.remove(ctx, Prefs.iconKey + "_" + index);
        Prefs.remove(ctx, Prefs.usernameKey + "_" + index);
        Prefs.remove(ctx, Prefs.passwordKey + "_" + index);
        Prefs.remove(ctx, "EPG_OFFSET_" + index);
        Prefs.remove(ctx, "CATCHUP_FORMAT_" + index);
        Prefs.remove(ctx, "STREAM_FORMAT_" + index);
        Prefs.remove(ctx, "HIDE_MOVIE_CATEGORIES_" + index);
        Prefs.remove(ctx, "HIDE_SERIES_CATEGORIES_" + index);
        Prefs.remove(ctx, "HIDE_LIVE_CATEGORIES_" + index);
        Prefs.remove(ctx, "LOCK_LIVE_CATEGORIES_" + index);
        Prefs.remove(ctx, "LOCK_SERIES_CATEGORIES_" + index);
        Prefs.remove(ctx, "LOCK_MOVIE_CATEGORIES_" + index);
        Prefs.remove(ctx, "LOCK_LIVE_CHANNELS_" + index);
        SessionState.playerState.deletePrograms(index);
        SessionState.playerState.deleteChannels(index);
        // Removing the stamp makes the next loadEpgData for this slot fetch the guide again
        // instead of reading saved data.
        Prefs.remove(AppController.getInstance(), Prefs.lastUpdateKey + "_" + index);
        FavoriteDatabase mDatabase = new FavoriteDatabase(ctx, null, null, 1);
        mDatabase.deleteChannels(index);
        WishDbHelper mWishDbHelper = new WishDbHelper(ctx, null, null, 1);
        mWishDbHelper.deleteByPortal(index);
        LastWatchedDatabase lastWatchedDatabase = new LastWatchedDatabase(ctx, null, null, 1);
        lastWatchedDatabase.clearPortal(index);
        ResumeDatabase resumeDatabase = new ResumeDatabase(ctx, null);
        resumeDatabase.deleteAllForPortal(index);
    }

    /**
     * Each tag is matched case-insensitively, either as a suffix or as a word with a space on each
     * side. The order 4K, UHD, HD, SD matters because "uhd" also ends with "hd", so "Film UHD"
     * gives "UHD" and not "HD". Null, empty and unmatched titles all give "HD".
     */
    public static String getQualityLabel(String title) {
        if (!TextUtils.isEmpty(title) && (title.toLowerCase().endsWith("4k") || title.toLowerCase().contains(" 4k "))) {
            return "4K";
        }
        if (!TextUtils.isEmpty(title) && (title.toLowerCase().endsWith("uhd") || title.toLowerCase().contains(" uhd "))) {
            return "UHD";
        }
        if (!TextUtils.isEmpty(title) && (title.toLowerCase().endsWith("hd") || title.toLowerCase().contains(" hd "))) {
            return "HD";
        }
        if (!TextUtils.isEmpty(title) && (title.toLowerCase().endsWith("sd") || title.toLowerCase().contains(" sd "))) {
            return "SD";
        }
        return "HD";
    }

    /**
     * Uses the same matching and order as getQualityLabel, but returns a drawable id, or -1 when
     * no tag matches.
     */
    public static int getQualityTagIcon(String title) {
        if ((title != null && title.toLowerCase().endsWith("4k") || title.toLowerCase().contains(" 4k ")))
            return R.drawable.overlay_4k_tag;
        else if ((title.toLowerCase().endsWith("uhd") || title.toLowerCase().contains(" uhd ")))
            return R.drawable.uhd_tag;
        else if ((title.toLowerCase().endsWith("hd") || title.toLowerCase().contains(" hd ")))
            return R.drawable.hd_tag;
        else if ((title.toLowerCase().endsWith("sd") || title.toLowerCase().contains(" sd ")))
            return R.drawable.sd_tag;
        else
            return -1;
    }

    /**
     * Only a stored 1 counts as TV mode, so a missing key reads as off. enableTvMode stores the 1.
     */
    public static boolean isTvModeEnabled(Context ctx) {
        return Prefs.getInt(ctx, Prefs.tvModeKey, 0) == 1;
    }

    public static void enableTvMode(Context ctx) {
        Prefs.putInt(ctx, Prefs.tvModeKey, 1);
    }

    /**
     * KEY_VOD_VIEW_MODE holds 1 for grid, 0 for list and reads as 2 when unset. The method returns
     * early when the requested mode is already stored, so the screen is not rebuilt. Asking for
     * list mode while nothing is stored writes 0 and still notifies the screen. Only the VOD and
     * series preview activities are told to switch; any other activity just gets the stored
     * preference.
     */
    public static void setVodViewMode(boolean is_grid, Activity activity) {
        boolean currentMode = isVodGridMode(activity);
        boolean newMode;
        if (is_grid) {
            if (currentMode) return;
            newMode = true;
            Prefs.putInt(activity, "KEY_VOD_VIEW_MODE", 1);
        } else {
            if (Prefs.getInt(activity, "KEY_VOD_VIEW_MODE", 2) == 0) return;
            newMode = false;
            Prefs.putInt(activity, "KEY_VOD_VIEW_MODE", 0);
        }
        if (activity instanceof ActivityVodPreview) {
            ActivityVodPreview activityVodPreview = (ActivityVodPreview) activity;
            activityVodPreview.setViewMode(newMode ? 1 : 0, false);
        } else if (activity instanceof ActivitySeriesPreview) {
            ActivitySeriesPreview activitySeriesPreview = (ActivitySeriesPreview) activity;
            activitySeriesPreview.switchView(newMode ? 1 : 0, false);
        }
    }

    /**
     * The category layout (2) is the default when nothing has been stored, as on the screens.
     */
    public static boolean isVodGridMode(Context ctx) {
        return Prefs.getInt(ctx, "KEY_VOD_VIEW_MODE", 2) == 1;
    }

    /**
     * Builds "label value" pairs joined by " | ", with each value in the description content
     * colour. A field that is empty or exactly "n/A" is skipped, and a duration of "00:00:00",
     * "00:00" or "00" is skipped too. hasContent puts a separator only between shown pairs, so
     * only director and genre give "<director label> X | <genre label> Drama", and no fields give
     * an empty builder.
     */
    public static SpannableStringBuilder buildMovieInfo(Context ctx, String director, String releaseDate, String duration, String genre, String cast) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString separator = new SpannableString(" | ");
        boolean hasContent = false;
        if (!TextUtils.isEmpty(director) && !director.equals("n/A")) {
            SpannableString label = new SpannableString(ctx.getString(R.string.director) + " ");
            SpannableString value = new SpannableString(director);
            value.setSpan(new ForegroundColorSpan(ctx.getColor(R.color.desc_content_color)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
            builder.append(value);
            hasContent = true;
        }
        if (!TextUtils.isEmpty(releaseDate) && !releaseDate.equals("n/A")) {
            if (hasContent)
                builder.append(separator);
            SpannableString label = new SpannableString(ctx.getString(R.string.release) + " ");
            SpannableString value = new SpannableString(releaseDate);
            value.setSpan(new ForegroundColorSpan(ctx.getColor(R.color.desc_content_color)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
            builder.append(value);
            hasContent = true;
        }
        if (!TextUtils.isEmpty(duration) && !duration.equals("n/A") && !duration.equals("00:00:00")
                && !duration.equals("00:00") && !duration.equals("00")) {
            if (hasContent)
                builder.append(separator);
            SpannableString label = new SpannableString(ctx.getString(R.string.duration) + " ");
            SpannableString value = new SpannableString(duration);
            value.setSpan(new ForegroundColorSpan(ctx.getColor(R.color.desc_content_color)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
            builder.append(value);
            hasContent = true;
        }
        if (!TextUtils.isEmpty(genre) && !genre.equals("n/A")) {
            if (hasContent)
                builder.append(separator);
            SpannableString label = new SpannableString(ctx.getString(R.string.genre) + " ");
            SpannableString value = new SpannableString(genre);
            value.setSpan(new ForegroundColorSpan(ctx.getColor(R.color.desc_content_color)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
            builder.append(value);
            hasContent = true;
        }
        if (!TextUtils.isEmpty(cast) && !cast.equals("n/A")) {
            if (hasContent)
                builder.append(separator);
            SpannableString label = new SpannableString(ctx.getString(R.string.cast) + " ");
            SpannableString value = new SpannableString(cast);
            value.setSpan(new ForegroundColorSpan(ctx.getColor(R.color.desc_content_color)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
            builder.append(value);
        }
        return builder;
    }

    /**
     * Shows a centred, wrap-content dialog that a touch outside does not close. msg is parsed as
     * HTML, which is why callers wrap names in b and font tags. OK dismisses the dialog and then
     * calls callback when it is non-null. Cancel only dismisses, and it is hidden when
     * isCancelBtnVisible is false.
     */
    public static void showExpireDialog(Context ctx, final String title, final String msg, final String resellerNote, boolean isCancelBtnVisible, final ConfirmCallback callback) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.expire_dialog_layout, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setView(dialog);
        final android.app.AlertDialog d = builder.create();
        FontButton ok = dialog.findViewById(R.id.ok);
        FontButton cancel = dialog.findViewById(R.id.cancel);
        TextView dialogTitle = dialog.findViewById(R.id.title);
        TextView dialogMsg = dialog.findViewById(R.id.message);
        TextView reseller_note = dialog.findViewById(R.id.reseller_note);
        d.setCanceledOnTouchOutside(false);
        // An empty note hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(resellerNote))
            reseller_note.setVisibility(View.GONE);
        else
            reseller_note.setText(resellerNote);
        dialogTitle.setText(title);
        dialogMsg.setText(Html.fromHtml(msg));
        if (!isCancelBtnVisible)
            cancel.setVisibility(View.GONE);
        // Focus starts on OK, so key navigation begins there.
        ok.requestFocus();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        Window window = d.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        d.show();
    }

    /**
     * Has a single OK button, and pressing it calls updateExpiryPrompt before dismissing. This
     * lowers the stored threshold, so the same warning does not come back on every check.
     */
    public static void showExpireWarning(final Context ctx, final String title, final String msg, final String resellerNote) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.expire_layout, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setView(dialog);
        final android.app.AlertDialog d = builder.create();
        FontButton ok = dialog.findViewById(R.id.ok);
        TextView dialogTitle = dialog.findViewById(R.id.title);
        TextView dialogMsg = dialog.findViewById(R.id.message);
        TextView reseller_note = dialog.findViewById(R.id.reseller_note);
        d.setCanceledOnTouchOutside(false);
        if (TextUtils.isEmpty(resellerNote))
            reseller_note.setVisibility(View.GONE);
        else
            reseller_note.setText(resellerNote);
        dialogTitle.setText(title);
        dialogMsg.setText(Html.fromHtml(msg));
        ok.requestFocus();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IptvPortalUtils.updateExpiryPrompt(ctx);
                d.dismiss();
            }
        });
        Window window = d.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        d.show();
    }

    /**
     * SessionState.expDate holds the account's exp_date in epoch seconds. An empty
     * value or the text "null" means no expiry, and nothing is shown.
     */
    public static void showExpiryWarningIfNeeded(Context ctx, View view) {
        if (TextUtils.isEmpty(SessionState.expDate) || SessionState.expDate.equals("null")) {
            return;
        }
        // The threshold is stored as a string and defaults to 7. A non-numeric value throws
        // NumberFormatException.
        int warningDays = Integer.parseInt(Prefs.getString(ctx, Prefs.warningDaysKey, String.valueOf(7)));
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long expTimeStamp = Long.parseLong(SessionState.expDate) * 1000L;
        // Warns when fewer than warningDays full days remain, and also once expired, since the
        // difference is then negative. With a threshold of 7 and 5 days left the warning shows.
        // With a threshold of 0 it shows only after expiry. The branch that does not warn writes
        // the threshold back, which also stores the default.
        if (expTimeStamp - currentTime >= warningDays * 24 * 3600L * 1000L) {
            Prefs.putString(ctx, Prefs.warningDaysKey, String.valueOf(warningDays));
        } else {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            String warnTitle = "[" + today + "] " + ctx.getString(R.string.app_name);
            String warnMsg = ctx.getString(R.string.warning_expire_message, "<b><font color=\"#04a1dc\">" + SessionState.username + "</font></b>", "<b><font color=\"#04a1dc\">" + formatDate(Integer.parseInt(SessionState.expDate)) + "</font></b>");
            showExpireWarning(ctx, warnTitle, warnMsg, "");
        }
    }

    /**
     * Does nothing unless username, password and portal URL are all set.
     */
    private static void verifyAccount(final Context ctx) {
        if (TextUtils.isEmpty(SessionState.username) || TextUtils.isEmpty(SessionState.password) || TextUtils.isEmpty(SessionState.selectedPortalUrl)) {
            return;
        }
        // The account URL is built from the portal URL and the credentials. The reply is handled
        // in the callback below.
        String url = ApiUrls.accountUrl(SessionState.selectedPortalUrl, SessionState.username, SessionState.password);
        AppController.apiService.fetch(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response is ignored, with no dialog and no log.
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject jsonObj = new JSONObject(responseData);
                        JSONObject userObj = jsonObj.getJSONObject("user_info");
                        // auth must be present, or getInt throws and the catch below only logs.
                        // When auth is not 1, a failed-login dialog without Cancel opens. Its OK
                        // leads to the login screen unless KEY_LOGIN_REQUIRED is stored as
                        // something other than "true" and portals has more than one entry; after
                        // loadPortals the last entry is the add entry, so that means at least one
                        // stored portal. In that case the portal picker opens with is_from_main
                        // false.
                        int isActive = userObj.getInt("auth");
                        if (isActive != 1) {
                            showExpireDialog(ctx, ctx.getString(R.string.login_failed), ctx.getString(R.string.no_active), "", false, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent;
                                    String isLogoutEnable = Prefs.getString(ctx, Prefs.KEY_LOGIN_REQUIRED, "true");
                                    if (!isLogoutEnable.equalsIgnoreCase("true") && IptvPortalUtils.portals.size() > 1) {
                                        intent = new Intent(ctx, PortalSelectActivity.class);
                                        intent.putExtra("is_from_main", false);
                                    } else {
                                        intent = new Intent(ctx, LoginActivity.class);
                                    }
                                    ctx.startActivity(intent);
                                }
                            });
                            return;
                        }
                        // getString throws JSONException when status is absent, which skips every
                        // SessionState write below.
                        userObj.getString("status");
                        if (jsonObj.has("server_info")) {
                            JSONObject serverObj = jsonObj.getJSONObject("server_info");
                            if (serverObj.has("timestamp_now")) {
                                long timestamp = (serverObj.getLong("timestamp_now") * 1000);
                                // The long division truncates before Math.floor sees it. A device
                                // 90 s ahead gives 90000 / 60000 = 1, so 60000 ms. A device 90 s
                                // behind gives -1, so -60000 ms.
                                long delay = (long) (Math.floor((System.currentTimeMillis() - timestamp) / 60000L) * 60000.0);
                                IptvPortalUtils.timeOffset = delay;

                                // time_now is read as UTC wall-clock text, so its gap from
                                // timestamp_now is the server's zone offset; a server showing
                                // local time two hours ahead of UTC gives 7,200,000 ms. A parse
                                // failure throws into the catch, after timeOffset has already been
                                // written.
                                java.text.DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date parsedDate = sdf.parse(serverObj.getString("time_now"));
                                long parsedInMs = parsedDate.getTime();
                                long nowInMs = serverObj.getLong("timestamp_now") * 1000;
                                long diff = parsedInMs - nowInMs;
                                IptvPortalUtils.serverZoneOffset = diff;
                            }
                        }
                        // These are written only after everything above succeeded.
                        // expDate then holds exp_date in epoch seconds for the expiry
                        // helpers.
                        SessionState.maxConnections = userObj.getString("max_connections");
                        SessionState.expDate = userObj.getString("exp_date");
                        SessionState.createdAt = userObj.getString("created_at");
                        // checkExpiry returns true only when exp_date has passed, and it also
                        // resets the warning threshold. When it is true, the OK of the expiry
                        // dialog finishes every BaseActivity through finishAll before choosing the
                        // login screen or the portal picker as above.
                        boolean isOk = checkExpiry(ctx, SessionState.expDate);
                        if (isOk) {
                            String expTitle = ctx.getString(R.string.expire_title);
                            String expMsg = ctx.getString(R.string.expire_message, "<b><font color=\"#04a1dc\">" + SessionState.username + "</font></b>", "<b><font color=\"#04a1dc\">" + formatDate(Integer.parseInt(SessionState.expDate)) + "</font></b>");
                            showExpireDialog(ctx, expTitle, expMsg, "", false, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    BaseActivity.finishAll();
                                    Intent intent;
                                    String isLogoutEnable = Prefs.getString(ctx, Prefs.KEY_LOGIN_REQUIRED, "true");
                                    if (!isLogoutEnable.equalsIgnoreCase("true") && IptvPortalUtils.portals.size() > 1) {
                                        intent = new Intent(ctx, PortalSelectActivity.class);
                                        intent.putExtra("is_from_main", false);
                                    } else {
                                        intent = new Intent(ctx, LoginActivity.class);
                                    }
                                    ctx.startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any JSON, parse or number error ends the handling here with only a log
                        // line.
                        Log.e("almond", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and no dialog is shown.
                Log.e("almond", t.toString());
            }
        });
    }

    /**
     * Returns true only when expTime is at or before now; empty or "null" gives false, and
     * non-numeric text throws. While not expired, it re-arms the stored warning threshold: 7 or
     * more days left resets it to 7, so warnings come back after a renewal, and 3 to 7 days with a
     * threshold of 0 sets 3. For example, 5 days left with a stored 0 becomes 3, while a stored 3
     * or 7 stays as it is.
     */
    public static boolean checkExpiry(Context ctx, String expTime) {
        if (!TextUtils.isEmpty(expTime) && !expTime.equals("null")) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long expTimeStamp = Long.parseLong(expTime) * 1000L;
            if (currentTime >= expTimeStamp) {
                // Expired
                return true;
            } else {
                int curExpDays = Integer.parseInt(Prefs.getString(ctx, Prefs.warningDaysKey, String.valueOf(7)));
                long diff = expTimeStamp - currentTime;
                if (diff >= (long) 7 * 24 * 3600L * 1000L) {
                    Prefs.putString(ctx, Prefs.warningDaysKey, String.valueOf(7));
                } else if (diff >= (long) 3 * 24 * 3600L * 1000L && curExpDays == 0) {
                    Prefs.putString(ctx, Prefs.warningDaysKey, String.valueOf(3));
                }
            }
        }
        return false;
    }

    /**
     * Uses the same test as checkExpiry but writes nothing to Prefs.
     */
    public static boolean isExpired(Context ctx, String expTime) {
        if (!TextUtils.isEmpty(expTime) && !expTime.equals("null")) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long expTimeStamp = Long.parseLong(expTime) * 1000L;
            if (currentTime >= expTimeStamp) {
                // Expired
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs when a warning is dismissed. From 7 with at least 3 days left, the threshold drops to
     * 3, so one more warning comes at 3 days. In every other case it drops to 0, which silences
     * warnings until expiry. expDate must be numeric; parseLong throws otherwise.
     */
    public static void updateExpiryPrompt(Context ctx) {
        int curExpDays = Integer.parseInt(Prefs.getString(ctx, Prefs.warningDaysKey, String.valueOf(7)));
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long expTimeStamp = Long.parseLong(SessionState.expDate) * 1000L;
        long diff = expTimeStamp - currentTime;
        if (curExpDays == 7 && diff >= (long) 3 * 24 * 3600L * 1000L) {
            Prefs.putString(ctx, Prefs.warningDaysKey, String.valueOf(3));
        } else {
            Prefs.putString(ctx, Prefs.warningDaysKey, String.valueOf(0));
        }
    }

    /**
     * Scales against a 1920 px reference width: 1280 px gives about 0.667 and 3840 px gives 2.0.
     */
    public static void computeScreenScale(Context ctx) {
        int screenW = ctx.getResources().getDisplayMetrics().widthPixels;
        screenScale = screenW / 1920f;
    }

    /**
     * The parity of a random number picks one of the two backgrounds, each about half the time.
     */
    public static int randomBackground() {
        int orderNum = new Random().nextInt(100000);
        if ((orderNum % 2) == 0) {
            return R.drawable.red_gradient_background;
        } else {
            return R.drawable.blue_gradient_background;
        }
    }

    public static String formatEpochDate(int timestamp) {
        java.text.DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp * 1000L));
    }

    /**
     * Formats in the device's local time zone.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    /**
     * Hours are not wrapped at 24, and minutes and seconds are always two digits. 3,725,000 ms
     * gives "01:02:05", 125,000 ms gives "00:02:05", and anything under a second gives "00:00:00".
     */
    public static String formatDuration(long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("00:%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Every HTTP request made through this factory's data sources carries these two headers.
     * "Connection: close" asks the server not to keep the connection open after each response.
     */
    public static DataSource.Factory createDataSourceFactory() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "streamclient");
        headers.put("Connection", "close");
        return new DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers);
    }

    // Returns the wlan0 MAC address, falling back to the Android ID
    public static String getDeviceId(Context ctx) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is considered, and the first match decides the
                // result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface that reports no hardware address falls back to the Android ID.
                if (macBytes == null) {
                    return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                StringBuilder res = new StringBuilder();
                for (byte octet : macBytes) {
                    // %02X on a byte prints two uppercase hex digits, with negative bytes shown as
                    // unsigned. The trailing colon is then dropped, and an empty address array
                    // yields "".
                    res.append(String.format("%02X:", octet));
                }
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no wlan0 interface exists or when enumerating interfaces throws.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Kept in a static field so the latest update dialog stays referenced after the callback
     * returns.
     */
    private static UpdateDialogFragment updateDialog;

    /**
     * Does nothing while skipUpdateCheck is true. The reply must be JSON with package_name,
     * package_version and package_url. A PreferenceSettings caller has its progress indicator
     * hidden whatever the outcome, and the result is reported by dialog or toast.
     */
    public static void checkForUpdate(final Activity activity) {
        if (IptvPortalUtils.skipUpdateCheck) return;
        AppController.apiService.fetch(ApiUrls.updateUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (activity instanceof PreferenceSettings) {
                    PreferenceSettings settingsActivity = (PreferenceSettings) activity;
                    settingsActivity.setProgressVisible(false);
                }
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject jsonObj = new JSONObject(responseData);
                        String pack = jsonObj.getString("package_name");
                        int versionNo = jsonObj.getInt("package_version");
                        String url = jsonObj.getString("package_url");
                        String currentPackage = activity.getApplicationContext().getPackageName();
                        String versionName;
                        int versionCode;
                        try {
                            versionCode = activity.getPackageManager().getPackageInfo(currentPackage, 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            // When the package info cannot be read, the version becomes 0, so any
                            // server version counts as newer.
                            versionCode = 0;
                            e.printStackTrace();
                        }
                        // Package names are compared case-insensitively, and a different name
                        // gives the "no update" toast.
                        if (currentPackage.equalsIgnoreCase(pack)) {
                            if (versionCode < versionNo) {
                                // The last two decimal digits become minor and patch and the rest
                                // becomes major, so 123 gives "1.2.3" and 1205 gives "12.0.5".
                                // Minor and patch can only show one digit each.
                                versionName = String.valueOf(versionNo / 100) + "." + String.valueOf(((versionNo % 100)) / 10) + "." + String.valueOf(versionNo % 10);

                                updateDialog = UpdateDialogFragment.newInstance("Update at Startup", versionName, R.string.update_available);
                                updateDialog.setDownloadUrl(url);
                                updateDialog.show(activity.getFragmentManager(), "fragment_version_update");
                            } else {
                                Toast.makeText(activity, R.string.now_latest_version, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.no_update_version, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Missing fields or bad JSON are shown to the user as the exception text.
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        // For a non-2xx reply, the error body text is shown as a toast.
                        Toast.makeText(activity, response.errorBody().string(), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (activity instanceof PreferenceSettings) {
                    PreferenceSettings settingsActivity = (PreferenceSettings) activity;
                    settingsActivity.setProgressVisible(false);
                }
                Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void parseEpgXml(final Reader xml) {
        // The refresh stamp is written before parsing starts, so it is set even when parsing
        // fails. loadEpgData still fetches again when no channels were saved.
        Prefs.putLong(AppController.getInstance(), Prefs.lastUpdateKey + "_" + SessionState.currentPortal.id, System.currentTimeMillis());
        ChannelEntry channel = null;
        EpgItem entry = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getAttributeValue("", name) matches attributes that
            // have no prefix.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(xml);
            int eventType = parser.getEventType();
            String currentTag = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            currentTag = parser.getName();
                            // A channel without an id attribute leaves channel null, so its
                            // display-name and icon are ignored.
                            if ("channel".equalsIgnoreCase(currentTag)) {
                                String channelId = parser.getAttributeValue("", "id");
                                if (!TextUtils.isEmpty(channelId)) {
                                    channel = new ChannelEntry();
                                    channel.id = parser.getAttributeValue("", "id");
                                }
                            } else if ("programme".equalsIgnoreCase(currentTag)) {
                                entry = new EpgItem();
                                entry.channel = parser.getAttributeValue("", "channel");
                                entry.start = parser.getAttributeValue("", "start");
                                entry.stop = parser.getAttributeValue("", "stop");
                            } else if ("icon".equalsIgnoreCase(currentTag) && channel != null) {
                                channel.iconUrl = parser.getAttributeValue("", "src");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // When a channel or programme closes, an open channel with an id is
                            // stored in vodInfoById keyed by its display name, not its id, and one
                            // without a name is dropped; a later channel with the same name
                            // replaces the earlier one. Otherwise the programme is appended to the
                            // list under its channel attribute, and the list is created on first
                            // use. Both are reset here, so later text outside an element is
                            // ignored.
                            if ("channel".equalsIgnoreCase(parser.getName()) || "programme".equalsIgnoreCase(parser.getName())) {
                                if (channel != null && !TextUtils.isEmpty(channel.id)) {
                                    if (!TextUtils.isEmpty(channel.name)) {
                                        SessionState.vodInfoById.put(channel.name, channel);
                                    }
                                } else if (entry != null && !TextUtils.isEmpty(entry.channel)) {
                                    if (SessionState.epgByStream.get(entry.channel) == null) {
                                        SessionState.epgByStream.put(entry.channel, new ArrayList<EpgItem>());
                                    }
                                    SessionState.epgByStream.get(entry.channel).add(entry);
                                }
                                channel = null;
                                entry = null;
                            }
                            break;
                        // currentTag still holds the last start tag after its end tag, so
                        // whitespace between elements also arrives here. Trimming plus the empty
                        // check stop that whitespace from overwriting display-name, title and desc.
                        case XmlPullParser.TEXT:
                            if (currentTag.equalsIgnoreCase("display-name") && channel != null) {
                                String name = parser.getText().trim();
                                if (!TextUtils.isEmpty(name)) {
                                    channel.name = name;
                                }
                            } else if (currentTag.equalsIgnoreCase("title") && entry != null) {
                                String title = parser.getText().trim();
                                if (!TextUtils.isEmpty(title)) {
                                    entry.title = title;
                                }
                            } else if (currentTag.equalsIgnoreCase("desc") && entry != null) {
                                String desc = parser.getText().trim();
                                if (!TextUtils.isEmpty(desc)) {
                                    entry.description = desc;
                                }
                            }
                            break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException ex) {
            ex.printStackTrace();
        }
        // Logs how many channels and programme lists were parsed.
        Log.e("Super", "Parsed:    " + SessionState.vodInfoById.size() + "    " + SessionState.epgByStream.size());

        // Saves the parsed data under the current portal id before marking the guide loaded. The
        // broadcast tells listeners to read it, and the saved-data paths in loadEpgData and
        // refreshEpg send the same action.
        SessionState.playerState.saveChannels(SessionState.currentPortal.id);
        SessionState.playerState.savePrograms(SessionState.currentPortal.id);
        SessionState.isEpgLoaded = true;
        Intent mIntent = new Intent("com.example.boxy.xml_loaded");
        AppController.getInstance().sendBroadcast(mIntent);
    }

    /**
     * Reads the ip field from the lookup reply. Each call ends in exactly one callback: onSuccess
     * with the address, or onFailure for a non-2xx reply, bad JSON or a network error.
     */
    public static void fetchPublicIp(ApiService apiService, Context ctx, final PortalCallback callback) {
        apiService.fetch(ApiUrls.ipLookupUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONObject jsonObj = new JSONObject(responseData);
                        String ip = jsonObj.getString("ip");
                        callback.onSuccess(ip);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public static void loadCategories(final LoadCallback callback) {
        // Clears the live collections and the loaded flag first, so screens see empty data until
        // loadLiveStreams finishes.
        SessionState.liveStreamsByCategory.clear();
        SessionState.liveCategories.clear();
        SessionState.liveStreams.clear();
        SessionState.isLiveLoaded = false;
        AppController.apiService.fetch(ApiUrls.liveCategoriesUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONArray jsonarr = new JSONArray(responseData);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject channel = jsonarr.getJSONObject(i);
                            // parent_id is read as a string and parsed, and only top-level entries
                            // (0) are kept. A non-numeric value throws and ends the loop, keeping
                            // the entries added so far.
                            int parentId = Integer.parseInt(channel.getString("parent_id"));
                            if (parentId != 0) continue;
                            String category_name = "" + channel.getString("category_name");
                            String category_id = "" + channel.getInt("category_id");
                            ChannelPreference category = new ChannelPreference();
                            category.setName(category_name);
                            // The category id is stored as the priority, and getCategoryName
                            // matches ids against it.
                            category.setPriority(Integer.parseInt(category_id));
                            category.setEnabled(true);
                            SessionState.liveCategories.add(category);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any HTTP response, even an unsuccessful one or bad JSON. Only a
                // network failure stops the chain.
                loadLiveStreams(callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Clears the series collections, then keeps every category entry from the response, each added
     * disabled. The chain then goes on to loadSeriesList whatever the HTTP result.
     */
    public static void loadVodCategories(final boolean fetchLive, final LoadCallback callback) {
        SessionState.seriesByCategory.clear();
        SessionState.seriesCategories.clear();
        SessionState.seriesList.clear();
        SessionState.isSeriesLoaded = false;
        AppController.apiService.fetch(ApiUrls.seriesCategoriesUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONArray jsonarr = new JSONArray(responseData);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject channel = jsonarr.getJSONObject(i);
                            String category_name = "" + channel.getString("category_name");
                            String category_id = "" + channel.getInt("category_id");
                            ChannelPreference category = new ChannelPreference();
                            category.setName(category_name);
                            category.setPriority(Integer.parseInt(category_id));
                            category.setEnabled(false);
                            SessionState.seriesCategories.add(category);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadSeriesList(fetchLive, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches ApiUrls.liveStreamsUrl and keeps each item as raw JSON. cachedJsonArrays is cleared
     * here and refilled by loadStreamsByCategory, which runs next whatever the response.
     */
    public static void loadVodStreams(final boolean fetchLive, final LoadCallback callback) {
        SessionState.cachedJsonObjects.clear();
        SessionState.cachedJsonArrays.clear();
        SessionState.isVodLoaded = false;
        AppController.apiService.fetch(ApiUrls.liveStreamsUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONArray jsonarr = new JSONArray(responseData);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject channel = jsonarr.getJSONObject(i);
                            SessionState.cachedJsonObjects.add(channel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadStreamsByCategory(fetchLive, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Groups the categoryStreamsUrl items into one JSONArray per category_id in cachedJsonArrays.
     * isVodLoaded is set even when the response was unusable. With fetchLive the chain goes on to
     * loadVodCategories; without it, onLoaded fires here.
     */
    private static void loadStreamsByCategory(final boolean fetchLive, final LoadCallback callback) {
        AppController.apiService.fetch(ApiUrls.categoryStreamsUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        JSONArray jsonarr = new JSONArray(responseData);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            try {
                                String categoryId = jsonarr.getJSONObject(i).getString("category_id");
                                JSONArray streams;
                                // Groups items by category_id, so items with ids "5", "5" and "9"
                                // give {"5": [a, b], "9": [c]}. The array is put back after each
                                // append, which also stores it on first use.
                                if (SessionState.cachedJsonArrays.indexOfKey(categoryId) >= 0) {
                                    streams = SessionState.cachedJsonArrays.get(categoryId);
                                } else {
                                    streams = new JSONArray();
                                }
                                streams.put(jsonarr.get(i));
                                SessionState.cachedJsonArrays.put(categoryId, streams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs the guide map sizes at this point.
                        Log.e("Super", "Total EPG Channels:   " + SessionState.vodInfoById.size() + "     " + SessionState.epgByStream.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SessionState.isVodLoaded = true;
                if (fetchLive) {
                    loadVodCategories(fetchLive, callback);
                } else {
                    callback.onLoaded();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    private static void loadSeriesList(final boolean fetchLive, final LoadCallback callback) {
        // fetchLive becomes the task's withCategories, which decides whether the series step goes
        // on to loadCategories.
        AppController.apiService.fetch(ApiUrls.seriesUrl).enqueue(new SeriesLoadCallback(fetchLive, callback));
    }

    private static void loadLiveStreams(final LoadCallback callback) {
        AppController.apiService.fetch(ApiUrls.vodStreamsUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Parsing runs on a new single-thread executor, so callback.onLoaded is called
                // from that background thread and not from the thread that delivered the response.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            try {
                                String responseData = response.body().string();
                                JSONArray jsonarr = new JSONArray(responseData);
                                List<JSONObject> jsonarr1 = new ArrayList<>();
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject channel = jsonarr.getJSONObject(i);
                                    jsonarr1.add(channel);
                                }
                                // Sorts items by stream_id from highest to lowest, so 30 comes
                                // before 12. When reading stream_id throws, whichever values were
                                // not yet read stay 0.
                                Collections.sort(jsonarr1, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject lhs, JSONObject rhs) {
                                        int streamA = 0;
                                        int streamB = 0;
                                        try {
                                            streamA = lhs.getInt("stream_id");
                                            streamB = rhs.getInt("stream_id");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return Integer.compare(streamB, streamA);
                                    }
                                });
                                for (int i = 0; i < jsonarr1.size(); i++) {
                                    try {
                                    JSONObject channel = jsonarr1.get(i);
                                    final Movie movie = new Movie();
                                    // getString throws when name, stream_icon or stream_id is
                                    // missing, which skips just this item through the catch below.
                                    movie.setTitle("" + channel.getString("name"));
                                    movie.setCardImageUrl("" + channel.getString("stream_icon"));
                                    movie.setMovieId("" + channel.getString("stream_id"));
                                    // custom_sid goes into the year field and added into
                                    // sortOrder, and each is set only when present.
                                    if (channel.has("custom_sid"))
                                        movie.setYear(channel.getString("custom_sid"));
                                    if (channel.has("added")) {
                                        movie.sortOrder = channel.getString("added");
                                    }
                                    movie.setBackdropUrl("" + channel.getString("stream_icon"));
                                    String streamUrl;
                                    // With container_extension, the URL comes from vodUrl with
                                    // that extension; without it, movieUrl is used.
                                    if (channel.has("container_extension"))
                                        streamUrl = ApiUrls.vodUrl(channel.getString("stream_id"), channel.getString("container_extension"));
                                    else
                                        streamUrl = ApiUrls.movieUrl(channel.getString("stream_id"));
                                    movie.setVideoUrl(streamUrl);
                                    // playlistName is set only while empty, from the first URL in
                                    // sorted order that ends with "mp4", matched
                                    // case-insensitively.
                                    if (TextUtils.isEmpty(ApiUrls.playlistName)) {
                                        if (movie.getVideoUrl().toLowerCase().endsWith("mp4"))
                                            ApiUrls.playlistName = movie.getVideoUrl();
                                    }
                                    // The category id is kept in the description. A missing, empty
                                    // or "null" id becomes "-3", and one disabled uncategorized
                                    // ChannelPreference is added, unless contains already finds
                                    // one.
                                    if (channel.has("category_id") && !TextUtils.isEmpty(channel.getString("category_id")) && !channel.getString("category_id").toLowerCase().equalsIgnoreCase("null"))
                                        movie.setDescription("" + channel.getString("category_id"));
                                    else {
                                        movie.setDescription("-3");
                                        ChannelPreference userCategory = new ChannelPreference();
                                        userCategory.setName(AppController.getInstance().getString(R.string.uncategorized));
                                        userCategory.setPriority(-3);
                                        userCategory.setEnabled(false);
                                        if (!SessionState.liveCategories.contains(userCategory))
                                            SessionState.liveCategories.add(userCategory);
                                    }

                                    // liveStreams holds only the first pageSize items in sorted
                                    // order, while the per-category lists hold all of them.
                                    if (SessionState.liveStreams.size() < ApiUrls.pageSize) {
                                        SessionState.liveStreams.add(movie);
                                    }

                                    ArrayList<Movie> list;
                                    // Groups items under their category id string, creating the
                                    // list on first use.
                                    if (SessionState.liveStreamsByCategory.indexOfKey(movie.getDescription()) >= 0) {
                                        list = SessionState.liveStreamsByCategory.get(movie.getDescription());
                                        list.add(movie);
                                        SessionState.liveStreamsByCategory.put(movie.getDescription(), list);
                                    } else {
                                        list = new ArrayList<>();
                                        list.add(movie);
                                        SessionState.liveStreamsByCategory.put(movie.getDescription(), list);
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                // An item with a missing field is skipped. On any other error,
                                // items already added stay, and the loaded flag and onLoaded
                                // still follow.
                                e.printStackTrace();
                            }
                        }
                        // Set even after errors, so waiting screens are released.
                        // onLiveStreamsLoaded runs before the caller's onLoaded.
                        SessionState.isLiveLoaded = true;
                        SessionState.onLiveStreamsLoaded();
                        callback.onLoaded();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Replaces the guide maps with new instances, so anything still holding the old maps keeps
     * them. The guide is fetched again when no stamp exists, when the stamp is older than 12
     * hours, or when no channels are saved; otherwise the saved data is loaded. On the fetch path,
     * loadVodStreams starts as soon as the response arrives, while parsing runs on its own thread,
     * so the rest of the chain does not wait for the guide.
     */
    public static void loadEpgData(final boolean fetchLive, final LoadCallback callback) {
        SessionState.isEpgLoaded = false;
        SessionState.epgByStream = new androidx.collection.ArrayMap<>();
        SessionState.vodInfoById = new androidx.collection.ArrayMap<>();

        long lastUpdate = Prefs.getLong(AppController.getInstance(), Prefs.lastUpdateKey + "_" + SessionState.currentPortal.id, -1);
        if (lastUpdate == -1 || (lastUpdate < System.currentTimeMillis() - (1000 * 60 * 60 * 12))
                || !SessionState.playerState.hasChannels(SessionState.currentPortal.id)) {
            // Saved data is deleted before fetching, so parseEpgXml saves into empty tables.
            SessionState.playerState.deleteChannels(SessionState.currentPortal.id);
            SessionState.playerState.deletePrograms(SessionState.currentPortal.id);
            AppController.apiService.fetch(ApiUrls.xmltvUrl()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                try {
                                    parseEpgXml(response.body().charStream());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The body is closed whether or not parsing succeeded.
                                    response.body().close();
                                }
                            }
                            // Set even for an unsuccessful HTTP response, so nothing waits for the
                            // guide indefinitely.
                            SessionState.isEpgLoaded = true;
                        }
                    });
                    loadVodStreams(fetchLive, callback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onError(t.getLocalizedMessage());
                }
            });
        } else {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Loads the saved channels and programmes for the current portal. The chain
                    // continues from this background thread once they are loaded.
                    SessionState.playerState.loadChannels(SessionState.currentPortal.id);
                    SessionState.playerState.loadPrograms(SessionState.currentPortal.id);
                    SessionState.isEpgLoaded = true;
                    Intent mIntent = new Intent("com.example.boxy.xml_loaded");
                    AppController.getInstance().sendBroadcast(mIntent);
                    loadVodStreams(fetchLive, callback);
                }
            });
        }
        // Removing the pending message first keeps only one guide refresh queued, 12 hours from
        // now.
        epgRefreshHandler.removeMessages(0);
        epgRefreshHandler.sendEmptyMessageDelayed(0, (1000 * 60 * 60 * 12));
    }

    /**
     * Handler() with no arguments uses the Looper of the thread that first initialises this class.
     * Each message runs resetAllCaches, and scheduleReset queues the next one.
     */
    public static Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IptvPortalUtils.resetAllCaches();
        }
    };

    /**
     * Each message runs refreshEpg, which queues the next message itself, so once started the
     * refresh repeats every 12 hours.
     */
    public static Handler epgRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IptvPortalUtils.refreshEpg();
        }
    };

    /**
     * Looks the key up in vodInfoById, so it must match a display name stored by parseEpgXml, then
     * reads that channel's programmes by id. It returns at most the next two programmes that start
     * after now minus timeOffset, each formatted as "HH:mm - HH:mm | title". At 10:15, with
     * programmes starting at 10:00, 11:00 and 12:00, the 11:00 and 12:00 entries are returned. An
     * unknown key, or a programme whose times do not parse, is skipped or gives an empty list.
     */
    public static ArrayList<String> getUpcomingPrograms(String streamId) {
        ArrayList<String> programs = new ArrayList<>();
        if (SessionState.vodInfoById.get(streamId) != null) {
            ChannelEntry vodInfo = SessionState.vodInfoById.get(streamId);
            if (SessionState.epgByStream.get(vodInfo.id) != null) {
                ArrayList<EpgItem> entries = SessionState.epgByStream.get(vodInfo.id);
                java.text.DateFormat sdx = new SimpleDateFormat("yyyyMMddHHmmss Z");
                long nt = 0;
                int count = 0;
                if (entries == null) return programs;
                // Sorts the shared list in place, so later readers also see it in start order. The
                // order is lexical on the start string, which matches time order when all starts
                // share one offset.
                Collections.sort(entries, new Comparator<EpgItem>() {
                    @Override
                    public int compare(EpgItem lhs, EpgItem rhs) {
                        return lhs.start.compareTo(rhs.start);
                    }
                });
                for (int i = 0; i < entries.size(); i++) {
                    EpgItem entry = entries.get(i);
                    String start = entry.start;
                    String stop = entry.stop;
                    try {
                        Date sd = sdx.parse(start);
                        Date ed = sdx.parse(stop);
                        long st = sd.getTime();
                        long et = ed.getTime();
                        // Skips programmes that have already started and any entry with the same
                        // start as the one just listed.
                        if ((System.currentTimeMillis() - IptvPortalUtils.timeOffset) >= st || nt == st) {
                            continue;
                        }
                        java.text.DateFormat tdf = new SimpleDateFormat("HH:mm");
                        String title = entry.title;
                        if (!TextUtils.isEmpty(title)) {
                            programs.add(tdf.format(new Date(st)) + " - " + tdf.format(new Date(et)) + " | " + title);
                        } else {
                            programs.add(tdf.format(new Date(st)) + " - " + tdf.format(new Date(et)) + " | " + AppController.getInstance().getString(R.string.no_title));
                        }
                        count++;
                        nt = st;
                        if (count == 2) break;
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return programs;
    }

    /**
     * Finds the programme whose start is at or before now minus timeOffset and whose stop is at or
     * after it. Without a break, the last matching entry wins. The minutes shown are the
     * programme's full length rounded up, so 3630 s gives 61 min. A missing title, or no match,
     * returns the not-found string.
     */
    public static String getCurrentProgramTitle(String streamId) {
        String title = AppController.getInstance().getString(R.string.current_program_not_found);
        if (SessionState.vodInfoById.get(streamId) != null) {
            ChannelEntry vodInfo = SessionState.vodInfoById.get(streamId);
            if (SessionState.epgByStream.get(vodInfo.id) != null) {
                ArrayList<EpgItem> entries = SessionState.epgByStream.get(vodInfo.id);
                java.text.DateFormat sdx = new SimpleDateFormat("yyyyMMddHHmmss Z");
                for (int i = 0; i < entries.size(); i++) {
                    EpgItem entry = entries.get(i);
                    String start = entry.start;
                    String stop = entry.stop;
                    try {
                        Date sd = sdx.parse(start);
                        Date ed = sdx.parse(stop);
                        long st = sd.getTime();
                        long et = ed.getTime();
                        long now = System.currentTimeMillis() - IptvPortalUtils.timeOffset;
                        if (now >= st && now <= et) {
                            long rem = (et - st) / 1000;
                            rem = ((rem % 60) != 0) ? (rem / 60) + 1 : rem / 60;
                            title = entry.title;
                            if (!TextUtils.isEmpty(title)) {
                                title = title + " | " + rem + " min";
                            } else {
                                title = AppController.getInstance().getString(R.string.current_program_not_found);
                            }
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return title;
    }

    /**
     * Uses the same time match as getCurrentProgramTitle, so the last matching entry is returned,
     * or null when none matches or the key is unknown.
     */
    public static EpgItem getCurrentProgram(String streamId) {
        EpgItem currentEntry = null;
        if (SessionState.vodInfoById.get(streamId) != null) {
            ChannelEntry vodInfo = SessionState.vodInfoById.get(streamId);
            if (SessionState.epgByStream.get(vodInfo.id) != null) {
                ArrayList<EpgItem> entries = SessionState.epgByStream.get(vodInfo.id);
                java.text.DateFormat sdx = new SimpleDateFormat("yyyyMMddHHmmss Z");
                for (int i = 0; i < entries.size(); i++) {
                    EpgItem entry = entries.get(i);
                    String start = entry.start;
                    String stop = entry.stop;
                    try {
                        Date sd = sdx.parse(start);
                        Date ed = sdx.parse(stop);
                        long st = sd.getTime();
                        long et = ed.getTime();
                        long now = System.currentTimeMillis() - IptvPortalUtils.timeOffset;
                        if (now >= st && now <= et) {
                            currentEntry = entry;
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return currentEntry;
    }

    /**
     * Formats the device's local time.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * The open helpers start their screen and finish the caller, except openSettings, which leaves
     * the caller on the back stack.
     */
    public static void openLiveTvPreview(Activity activity) {
        Intent main = new Intent(activity, ActivityLiveTvPreview.class);
        activity.startActivity(main);
        activity.finish();
    }

    public static void openVodPreview(Activity activity) {
        Intent main = new Intent(activity, ActivityVodPreview.class);
        activity.startActivity(main);
        activity.finish();
    }

    public static void openSeriesPreview(Activity activity) {
        Intent main = new Intent(activity, ActivitySeriesPreview.class);
        activity.startActivity(main);
        activity.finish();
    }

    public static void openMainScreen(Activity activity) {
        Intent main = new Intent(activity, MainActivity.class);
        activity.startActivity(main);
        activity.finish();
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, PreferenceSettings.class));
    }

    public static void openFavorites(Activity activity) {
        activity.startActivity(new Intent(activity, FavoriteActivity.class));
        activity.finish();
    }

    public static void openSearch(Activity activity) {
        activity.startActivity(new Intent(activity, Search.class));
        activity.finish();
    }

    /**
     * Takes epoch seconds as text, not milliseconds. Empty input returns "", and non-numeric text
     * throws NumberFormatException.
     */
    public static String formatMonthYear(String dateMillis) {
        String dateString = "";
        if (!TextUtils.isEmpty(dateMillis)) {
            java.text.DateFormat sdf = new SimpleDateFormat("MMMM yyyy");
            dateString = sdf.format(new Date(Long.parseLong(dateMillis) * 1000L));
        }
        return dateString;
    }

    /**
     * Matches the id case-insensitively against each live category's priority, which holds the
     * category id. The first match wins, and "" is returned when none matches.
     */
    public static String getCategoryName(String category_id) {
        String category_name = "";
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            if (!category_id.equalsIgnoreCase(String.valueOf(SessionState.liveCategories.get(i).getPriority())))
                continue;
            category_name = SessionState.liveCategories.get(i).getName();
            break;
        }
        return category_name;
    }

    /**
     * Uses the same lookup as getCategoryName, over the series categories.
     */
    public static String getVodCategoryName(String category_id) {
        String category_name = "";
        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            if (!category_id.equalsIgnoreCase(String.valueOf(SessionState.seriesCategories.get(i).getPriority())))
                continue;
            category_name = SessionState.seriesCategories.get(i).getName();
            break;
        }
        return category_name;
    }

    /**
     * Clears every category, stream and series collection and its loaded flag, then reloads
     * everything on a background thread. The guide maps are not cleared here because loadEpgData
     * replaces them. Both onError and onLoaded call scheduleReset, so the 12-hour cycle continues
     * even after a failed reload.
     */
    public static void resetAllCaches() {
        SessionState.liveCategories.clear();
        SessionState.seriesCategories.clear();
        SessionState.cachedJsonObjects.clear();
        SessionState.cachedJsonArrays.clear();
        SessionState.seriesByCategory.clear();
        SessionState.liveStreamsByCategory.clear();
        SessionState.seriesList.clear();
        SessionState.liveStreams.clear();
        SessionState.isLiveLoaded = false;
        SessionState.isVodLoaded = false;
        SessionState.isSeriesLoaded = false;
        SessionState.isEpgLoaded = false;

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resetAndLoad(new LoadCallback() {
                    @Override
                    public void onError(String msg) {
                        // The error text is shown as a short toast before the next reset is
                        // scheduled.
                        Toast.makeText(AppController.getInstance(), msg, Toast.LENGTH_SHORT).show();
                        scheduleReset();
                    }

                    @Override
                    public void onLoaded() {
                        scheduleReset();
                    }
                });
            }
        });
    }

    /**
     * Clears any pending reset first, so only one is ever queued, resetInterval from now.
     */
    public static void scheduleReset() {
        resetHandler.removeMessages(0);
        resetHandler.sendEmptyMessageDelayed(0, resetInterval);
    }

    /**
     * Does the same guide load as loadEpgData, with the same 12-hour rule, but does not start the
     * rest of the chain. A network failure marks the guide loaded and shows a toast, and the
     * method queues its own next run.
     */
    public static void refreshEpg() {
        SessionState.isEpgLoaded = false;
        SessionState.epgByStream = new androidx.collection.ArrayMap<>();
        SessionState.vodInfoById = new androidx.collection.ArrayMap<>();

        long lastUpdate = Prefs.getLong(AppController.getInstance(), Prefs.lastUpdateKey + "_" + SessionState.currentPortal.id, -1);
        if (lastUpdate == -1 || (lastUpdate < System.currentTimeMillis() - (1000 * 60 * 60 * 12))
                || !SessionState.playerState.hasChannels(SessionState.currentPortal.id)) {
            SessionState.playerState.deleteChannels(SessionState.currentPortal.id);
            SessionState.playerState.deletePrograms(SessionState.currentPortal.id);
            AppController.apiService.fetch(ApiUrls.xmltvUrl()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                try {
                                    parseEpgXml(response.body().charStream());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    response.body().close();
                                }
                            }
                            SessionState.isEpgLoaded = true;
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    SessionState.isEpgLoaded = true;
                    Toast.makeText(AppController.getInstance(), t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SessionState.playerState.loadChannels(SessionState.currentPortal.id);
                    SessionState.playerState.loadPrograms(SessionState.currentPortal.id);
                    SessionState.isEpgLoaded = true;
                    Intent mIntent = new Intent("com.example.boxy.xml_loaded");
                    AppController.getInstance().sendBroadcast(mIntent);
                }
            });
        }
        epgRefreshHandler.removeMessages(0);
        epgRefreshHandler.sendEmptyMessageDelayed(0, (1000 * 60 * 60 * 12));
    }

    /**
     * Retrofit's isExecuted is true once the call has been executed or enqueued, including after
     * it has finished. Null gives false.
     */
    public static boolean isCallRunning(Call call) {
        if (call == null) return false;
        return call.isExecuted();
    }

    /**
     * Drops all four loaded flags, then runs the full chain with fetchLive true, which ends in a
     * single onLoaded or onError.
     */
    public static void resetAndLoad(final LoadCallback callback) {
        SessionState.isLiveLoaded = false;
        SessionState.isSeriesLoaded = false;
        SessionState.isVodLoaded = false;
        SessionState.isEpgLoaded = false;
        loadEpgData(true, callback);
    }

    /**
     * A load chain ends with exactly one of these calls: onError with the failure message for a
     * network failure at any step, or onLoaded after its last step. Either may arrive on a
     * background thread.
     */
    public interface LoadCallback {
        void onError(String msg);

        void onLoaded();
    }

    /**
     * Called after the dialog's OK has dismissed it.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface PortalCallback {
        void onSuccess(String ip);

        void onFailure();
    }

    /**
     * Reads slots 0 to the stored count minus 1 and skips any slot without a name, such as one
     * cleared by deletePortalData. Each portal's id is its slot number, with "local" and the first
     * icon as defaults. The add entry, with id -1 and type "edit", always goes last.
     */
    public static void loadPortals(Context ctx) {
        portals.clear();
        int portalCount = Prefs.getInt(ctx, Prefs.portalCountKey, 0);
        for (int i = 0; i < portalCount; i++) {
            String portalName = Prefs.getString(ctx, Prefs.nameKey + "_" + i, "");
            if (!TextUtils.isEmpty(portalName)) {
                int portalIconIndex = Prefs.getInt(ctx, Prefs.iconKey + "_" + i, R.drawable.first_portal);
                String portalUrl = Prefs.getString(ctx, Prefs.urlKey + "_" + i, "");
                String username = Prefs.getString(ctx, Prefs.usernameKey + "_" + i, "");
                String password = Prefs.getString(ctx, Prefs.passwordKey + "_" + i, "");
                String type = Prefs.getString(ctx, Prefs.typeKey + "_" + i, "local");
                Portal portal = new Portal();
                portal.set(portalName, type, portalIconIndex, portalUrl, username, password, i);
                portals.add(portal);
            }
        }
        Portal entry = new Portal();
        entry.set(ctx.getString(R.string.add_portal), "edit", 0, "", "", "", -1);
        portals.add(entry);
    }

    /**
     * When no portal index is stored, a "FirstIPTV" portal is created, saved to slot 0, counted
     * and selected. selectedPortalIndex is used as a position in portals, not as a slot id.
     */
    public static void initPortal(Context ctx) {
        loadPortals(ctx);
        SessionState.selectedPortalIndex = Prefs.getInt(ctx, "PORTAL_INDEX", -1);
        if (SessionState.selectedPortalIndex == -1) {
            SessionState.currentPortal = new Portal();
            SessionState.currentPortal.set("FirstIPTV", "local", 1, "", "", "", 0);
            portals.add(0, SessionState.currentPortal);
            SessionState.selectedPortalIndex = 0;
            savePortal(ctx, SessionState.currentPortal);
            savePortalIndex(ctx);
            incrementPortalCount(ctx);
        }
        SessionState.currentPortal = portals.get(SessionState.selectedPortalIndex);
        SessionState.selectedPortalName = SessionState.currentPortal.name;
        // The portal URL is kept with a trailing slash.
        SessionState.selectedPortalUrl = withTrailingSlash(SessionState.currentPortal.url);
        SessionState.username = SessionState.currentPortal.username;
        SessionState.password = SessionState.currentPortal.password;
    }

    public static int getPortalCount(Context ctx) {
        return Prefs.getInt(ctx, Prefs.portalCountKey, 0);
    }

    /**
     * Raises the stored slot count by one, so the next new portal takes the next slot number.
     */
    public static void incrementPortalCount(Context ctx) {
        int portalCount = getPortalCount(ctx);
        portalCount++;
        Prefs.putInt(ctx, Prefs.portalCountKey, portalCount);
    }

    public static void resetPortalCount(Context ctx) {
        Prefs.putInt(ctx, Prefs.portalCountKey, 0);
    }

    /**
     * The add entry, with a negative id, is never saved. The portal count is not changed here.
     */
    public static void savePortal(Context ctx, Portal portal) {
        if (portal.id < 0) return;
        Prefs.putString(ctx, Prefs.nameKey + "_" + portal.id, portal.name);
        Prefs.putString(ctx, Prefs.typeKey + "_" + portal.id, portal.type);
        Prefs.putString(ctx, Prefs.urlKey + "_" + portal.id, portal.url);
        Prefs.putInt(ctx, Prefs.iconKey + "_" + portal.id, portal.logo);
        Prefs.putString(ctx, Prefs.usernameKey + "_" + portal.id, portal.username);
        Prefs.putString(ctx, Prefs.passwordKey + "_" + portal.id, portal.password);
    }

    public static void savePortalIndex(Context ctx) {
        Prefs.putInt(ctx, "PORTAL_INDEX", SessionState.selectedPortalIndex);
    }

    /**
     * Maps 0 to the add icon and 1 to 5 to the numbered portal icons. Any other value falls back
     * to the first portal icon.
     */
    public static int getPortalIconRes(int index) {
        if (index == 0) {
            return R.drawable.add_portal;
        } else if (index == 1) {
            return R.drawable.first_portal;
        } else if (index == 2) {
            return R.drawable.second_portal;
        } else if (index == 3) {
            return R.drawable.third_portal;
        } else if (index == 4) {
            return R.drawable.forth_portal;
        } else if (index == 5) {
            return R.drawable.fifth_portal;
        } else {
            return R.drawable.first_portal;
        }
    }

    /**
     * Names the portal after the iptv string and the current count, picks a logo from 1 to 5 and
     * uses the count as its id, which is the next free slot. With a count of 2 it gets id 2 and
     * the name "<iptv>_2". Nothing is saved or counted here.
     */
    public static Portal createDefaultPortal(Context ctx) {
        String portalName = ctx.getString(R.string.iptv) + "_" + getPortalCount(ctx);
        int portalIndex = new Random().nextInt(5);
        Portal portal = new Portal();
        portal.set(portalName, "local", portalIndex + 1, "", "", "", getPortalCount(ctx));
        return portal;
    }

    /**
     * Parses and reformats with the same pattern. Lenient parsing rolls out-of-range fields over
     * and ignores text after the date, and unparsable input gives "".
     */
    public static String normalizeDate(String inputDate) {
        java.text.DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.text.DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String str = "";
        try {
            date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Saves the current credentials under the keys without a slot suffix and rebuilds the category
     * URLs before MainActivity starts.
     */
    public static void restartMain(Activity activity) {
        Prefs.putString(activity, Prefs.usernameKey, SessionState.username);
        Prefs.putString(activity, Prefs.passwordKey, SessionState.password);
        ApiUrls.buildCategoryUrls();

        final java.text.DateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDate = sdfo.format(Calendar.getInstance().getTime());
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    /**
     * Does the same as restartMain, but sets the show_portal extra to true for MainActivity.
     */
    public static void restartWithPortalPicker(Activity activity) {
        Prefs.putString(activity, Prefs.usernameKey, SessionState.username);
        Prefs.putString(activity, Prefs.passwordKey, SessionState.password);
        ApiUrls.buildCategoryUrls();
        final java.text.DateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("show_portal", true);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    /**
     * Clears the same collections and flags as resetAllCaches, but does not reload or schedule a
     * reset.
     */
    public static void resetAndFinish(Activity activity) {
        SessionState.liveCategories.clear();
        SessionState.seriesCategories.clear();
        SessionState.cachedJsonObjects.clear();
        SessionState.cachedJsonArrays.clear();
        SessionState.seriesByCategory.clear();
        SessionState.liveStreamsByCategory.clear();
        SessionState.seriesList.clear();
        SessionState.liveStreams.clear();
        SessionState.isLiveLoaded = false;
        SessionState.isVodLoaded = false;
        SessionState.isSeriesLoaded = false;
        SessionState.isEpgLoaded = false;
        openMainScreen(activity);
        activity.finish();
    }

    /**
     * Public entry point to the account check in verifyAccount.
     */
    public static void reverifyAccount(Context context) {
        verifyAccount(context);
    }

}
