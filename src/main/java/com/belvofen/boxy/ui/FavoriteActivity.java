/*
 * Shows the favorites screen for the current portal and opens whichever favorite is picked.
 * onCreate inflates the layout, finds the favorites fragment and the detail views, wires the
 * header, and chooses between the empty layout and the content layout from the wish store's movie
 * and series counts. A picked item is held in the static selectedItem. openSelected checks the
 * parental lock for its category, then opens a movie or a series. Opening a movie fetches its info
 * and passes the raw JSON to MoviePreviewActivity. Opening a series fetches its info, fills the
 * shared season list and episode cache in IptvPortalUtils, and starts the same activity in series
 * mode. loadMovieDetails (over the network) and bindSeriesDetails (from the SeriesItem) fill the
 * detail panel, while dispatchKeyEvent moves D-pad focus between the header and the content.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvofen.boxy.fragments.FavoriteFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;

import app.movie.Movie;
import app.movie.SeasonInfo;
import app.movie.SeriesItem;

import app.ui.LoadingDialog;

import okhttp3.ResponseBody;

import java.util.Iterator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {

    HeaderLayout header;
    LinearLayout mainScreenContainer;


    FavoriteFragment favoriteFragment;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before an older one is destroyed keeps its reference.
     */
    public static FavoriteActivity instance;

    /**
     * Expected to hold a Movie or a SeriesItem. openSelected does nothing for null or any other
     * type, but openMovie casts it to Movie without checking.
     */
    public static Object selectedItem;

    private ImageView coverView;
    private TextView titleView, descView, directorView, durationView, genreView, castView, releaseView, ratingValueView;
    private RatingBar ratingBar;
    private LoadingDialog loadingDialog;
    /**
     * Shared by openMovie and loadMovieDetails: each cancels whichever of their requests is still
     * running before issuing its own, so only the latest of the two delivers a response. The
     * cancelled one ends in an empty onFailure.
     */
    Call<ResponseBody> currentCall;

    Map<String, String> headers = new HashMap<>();

    /**
     * Null until onCreate builds it; getFavoriteStore hands this same instance out.
     */
    private WishDbHelper favoriteStore = null;

    RelativeLayout noFavoriteLayout;
    /**
     * Decided once in onCreate; it picks the visible layout there and later decides where
     * dispatchKeyEvent sends focus.
     */
    boolean isEmpty;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }


    /**
     * Confirming kills the whole process rather than finishing this activity, so no later
     * lifecycle callbacks are guaranteed to run; the negative button only dismisses the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.finish))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * The header starts collapsed, and each header item id maps to a screen opener in
     * IptvPortalUtils.
     */
    private void setupHeader() {
        header.collapse();
        header.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.header_movie:
                        IptvPortalUtils.openVodPreview(FavoriteActivity.this);
                        break;
                    case R.id.header_series:
                        IptvPortalUtils.openSeriesPreview(FavoriteActivity.this);
                        break;

                    case R.id.header_home:
                        IptvPortalUtils.openMainScreen(FavoriteActivity.this);
                        break;
                    case R.id.header_live:
                        IptvPortalUtils.openLiveTvPreview(FavoriteActivity.this);
                        break;
                    // This screen is already the favorites screen, so the item only collapses the
                    // header and returns focus to the fragment; requireNonNull throws
                    // NullPointerException if the fragment has no view yet.
                    case R.id.header_favorite:
                        header.collapse();
                        header.hideAccountPanel();
                        Objects.requireNonNull(favoriteFragment.getView()).requestFocus();
                        break;

                    case R.id.header_search:
                        IptvPortalUtils.openSearch(FavoriteActivity.this);
                        break;

                    case R.id.header_settings:
                        IptvPortalUtils.openSettings(FavoriteActivity.this);
                        break;
                    case R.id.header_exit:
                        showExitDialog();
                        break;
                }
            }
        });

    }

    /**
     * With the header collapsed, Back moves focus onto the header's movie item instead of leaving;
     * with it expanded, Back asks whether to exit. dispatchKeyEvent lets Back through while
     * expanded so this method still sees it.
     */
    @Override
    public void onBackPressed() {

        if(!header.expanded)
            header.requestFocusById(R.id.header_movie);
        else
            showExitDialog();
    }

    public WishDbHelper getFavoriteStore() {
        return favoriteStore;
    }

    /**
     * Runs each time the window regains focus, for example after the exit dialog closes or another
     * activity returns here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){

            header.onExitRequested();

        }

    }

    /**
     * Order matters here: the window feature must be requested before setContentView, and every
     * findViewById and the fragment lookup depend on the layout having been inflated first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Android throws if a window feature is requested after content has been set, so this
        // stays ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_favorite);
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Published before the store and views exist, so any code reading instance during the rest
        // of onCreate sees a half-built activity.
        instance = this;
        favoriteStore = new WishDbHelper(this, null, null, 1);
        coverView  = (ImageView) findViewById(R.id.movie_cover);
        titleView  = (TextView) findViewById(R.id.movie_title);
        descView   = (TextView) findViewById(R.id.movie_desc);
        directorView = (TextView) findViewById(R.id.director);
        durationView = (TextView) findViewById(R.id.duration);
        genreView = (TextView) findViewById(R.id.genre);
        castView = (TextView) findViewById(R.id.cast);
        releaseView = (TextView) findViewById(R.id.release);

        ratingValueView = (TextView) findViewById(R.id.favorite_value);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        noFavoriteLayout=(RelativeLayout)findViewById(R.id.no_favorite);
        mainScreenContainer=(LinearLayout)findViewById(R.id.main_screen_container);
        headers.put("User-Agent", "tvclient");

        FragmentManager mFragmentManager = getFragmentManager();
        // The fragment comes from the inflated layout and is looked up by its container id rather
        // than added here; the header's favorite item needs it.
        favoriteFragment = (FavoriteFragment) mFragmentManager.findFragmentById(R.id.movies_browse_fragment);
        // Focus starts on the fragment container even when the empty layout is about to be shown.
        findViewById(R.id.movies_browse_fragment).requestFocus();


        // setupHeader uses this field, so the assignment has to come before that call.
        header= (HeaderLayout) findViewById(R.id.header_layout);
        header.setActivity(FavoriteActivity.this);

        setupHeader();


         // Emptiness is computed once here from the current portal's movies plus series, and
         // SessionState.currentPortal must already be set. No method shown here recomputes it, so
         // removals made while this screen is open do not switch it to the empty layout.
         isEmpty = favoriteStore.getWishMovies(SessionState.currentPortal.id).size() +favoriteStore.getWishSeries(SessionState.currentPortal.id).size() ==0;
        // The empty state hides the fade and overlay images together with the main container,
        // leaving only the no-favorite layout visible.
        if(isEmpty){
            findViewById(R.id.fade_background).setVisibility(View.GONE);
            findViewById(R.id.overlay_image).setVisibility(View.GONE);
            noFavoriteLayout.setVisibility(View.VISIBLE);
            mainScreenContainer.setVisibility(View.GONE);
        }
        else {
            noFavoriteLayout.setVisibility(View.GONE);
            mainScreenContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.overlay_image).setVisibility(View.VISIBLE);
            findViewById(R.id.fade_background).setVisibility(View.VISIBLE);

        }

    }


    /**
     * Checks run in a fixed order: loading dialog, the header's exit result, the expanded header,
     * then Left on a press. Moving a check changes which keys reach the fragment.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Block all key events while loading dialog is showing
        if (loadingDialog.isShowing()) {
            return true;  // consume all keys
        }

        View focused = getCurrentFocus();
        // Focus leaves the header → move it to the content
        if (header.handleDpadKey(focused, event.getKeyCode()) == 2) {
            // Only the key release moves focus into the content; the press falls through to the
            // checks below.
            if(event.getAction()==KeyEvent.ACTION_UP) {

                if(isEmpty) {
                    noFavoriteLayout.requestFocus();

                }
                else {
                    findViewById(R.id.movies_browse_fragment).requestFocus();
                }

                return true;
            }
        }


        // While the header is expanded it takes every key except centre and back. Presses move focus inside
        // it, and releases are consumed so nothing else sees them.
        if (header.expanded && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                header.moveFocus(focused, event.getKeyCode());
            return  true;
        }

        // On a press, Left with an empty list jumps to the header's favorite item. With favorites
        // present, the method returns false without calling super, so views never receive that
        // Left press.
        int keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN) {


            switch (keyCode) {


                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if(isEmpty) {
                            header.requestFocusById(R.id.header_favorite);
                            return true;
                    }

                    return false;

                default:
                    break;

            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * selectedItem is read once into a local, so the callback opens the movie that was selected
     * when the request started even if the selection changes meanwhile. An unsuccessful response
     * or a network failure opens nothing, and exceptions are only printed.
     */
    public void openMovie() {
        Movie movie = (Movie) selectedItem;

        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }
        currentCall = AppController.apiService.fetch(ApiUrls.vodInfoUrl(movie.getMovieId()));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        String responseString = response.body().string();
                        // A body already ending in "}}" is kept as is; one ending in a single
                        // brace gets one more, so ...1} becomes ...1}}.
                        if (!responseString.endsWith("}}")) {
                            responseString += "}";
                        }

                        Intent intent = new Intent(FavoriteActivity.this, MoviePreviewActivity.class);
                        // MoviePreviewActivity gets the whole raw response string under "data"
                        // instead of parsed fields.
                        intent.putExtra("data", responseString);
                        intent.putExtra("title", movie.getTitle());
                        intent.putExtra("id", movie.getMovieId());
                        intent.putExtra("cover", movie.getCardImageUrl());
                        intent.putExtra("url", movie.getVideoUrl());
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * This request is not stored in currentCall, so openMovie and loadMovieDetails never cancel
     * it, and two quick calls can both deliver. Any exception is swallowed without a trace.
     */
    public void openSeries(final SeriesItem series) {
        AppController.apiService.fetch(ApiUrls.seriesInfoUrl(series.seriesId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        String responseString = response.body().string();
                        JSONObject responseJson = new JSONObject(responseString);
                        JSONObject episodesJson;
                        Object seasonsObject;

                        // The shared season list and cache are cleared before parsing. A response
                        // without "episodes" leaves them empty, and a parse error midway leaves
                        // them partly filled.
                        IptvPortalUtils.seasonList.clear();
                        IptvPortalUtils.jsonArrayCache.clear();

                        // isNull is true both when the key is missing and when it holds JSON null.
                        if (!responseJson.isNull("episodes")) {
                            episodesJson = responseJson.getJSONObject("episodes");
                            // opt yields null when "seasons" is absent, and that null is passed on
                            // to SeasonInfo.fromSeriesInfo unchanged.
                            seasonsObject = responseJson.opt("seasons");

                            Iterator<String> iterator = episodesJson.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                SeasonInfo seasonInfo = SeasonInfo.fromSeriesInfo(seasonsObject, episodesJson, key, series.cover);
                                IptvPortalUtils.seasonList.add(seasonInfo);
                                // The episode list is read under the loop key and cached under
                                // seasonNumber. A repeated season number overwrites the cache
                                // entry but still adds a second list entry.
                                IptvPortalUtils.jsonArrayCache.put(seasonInfo.seasonNumber, episodesJson.getJSONArray(key));
                            }

                            // Set as soon as "episodes" exists, even when the preview is not
                            // started below.
                            IptvPortalUtils.selectedSeries = series;

                            // The series preview starts only when "info" is present. It carries no
                            // "data" extra and relies on the shared season list, cache and
                            // selectedSeries filled above.
                            if (!responseJson.isNull("info")) {
                                Intent intent = new Intent(FavoriteActivity.this, MoviePreviewActivity.class);
                                intent.putExtra("title", series.title);
                                intent.putExtra("id", series.seriesId);
                                intent.putExtra("cover", series.cover);
                                intent.putExtra("is_series", true);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Movies are checked with lock type 0 and a category name derived from the movie's
     * description; series use lock type 1 and their categoryId. A locked item opens only from the
     * password dialog's onSuccess, and nothing happens if the password is not accepted.
     */
    public void openSelected() {
        if (selectedItem != null) {
            if (selectedItem instanceof Movie) {

                int PARENTAL_LOCK_TYPE = 0;

                boolean isLocked = SettingsUtils.isCategoryLocked(this, PARENTAL_LOCK_TYPE, IptvPortalUtils.getCategoryName(((Movie) selectedItem).getDescription()));

                if (isLocked) {
                    SettingsUtils.showPasswordDialog(this, new SettingsUtils.UnlockCallback() {
                        @Override
                        public void onSuccess() {
                            openMovie();
                        }
                    });
                } else {
                    openMovie();
                }


            } else if (selectedItem instanceof SeriesItem) {
                final SeriesItem series = (SeriesItem) selectedItem;


                int PARENTAL_LOCK_TYPE = 1;
                boolean isLocked = SettingsUtils.isCategoryLocked(this, PARENTAL_LOCK_TYPE, IptvPortalUtils.getVodCategoryName(series.categoryId));

                if (isLocked) {
                    SettingsUtils.showPasswordDialog(this, new SettingsUtils.UnlockCallback() {
                        @Override
                        public void onSuccess() {
                            openSeries(series);
                        }
                    });
                } else {
                    openSeries(series);
                }
            }
        }
    }


    /**
     * The title is set at once, and the other fields only when the response arrives. Sharing
     * currentCall with openMovie means a newer selection cancels the older request, so its
     * response never overwrites the panel.
     */
    public void loadMovieDetails(String uri, final String title) {


        titleView.setText(title);
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }
        currentCall = AppController.apiService.fetch(ApiUrls.vodInfoUrl(uri));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        String responseString = response.body().string();

                        if (!responseString.endsWith("}}")) {
                            responseString += "}";
                        }

                        JSONObject jsonObject = new JSONObject(responseString);
                        // getJSONObject throws when "info" is missing; the catch below then leaves
                        // every field except the title showing the previous item.
                        jsonObject = jsonObject.getJSONObject("info");

                        // optString gives an empty string for a missing key, which the checks
                        // below treat as no value.
                        String ratingString = "" + jsonObject.optString("rating");
                        String imageString = "" + jsonObject.optString("movie_image");
                        String releaseDate = "" + jsonObject.optString("releasedate");
                        String durationString = "" +jsonObject.optString("duration");
                        String description =  ""+jsonObject.optString("plot");
                        String directorString=""+jsonObject.optString("director");
                        String genreString=""+jsonObject.optString("genre");
                        String CastString=""+jsonObject.optString("cast");
                        JSONArray backdropPathArray = null;

                        // The backdrop is used only when backdrop_path is an array whose first
                        // entry is non-empty; in every other case movie_image is loaded instead.
                        if(jsonObject.has("backdrop_path"))
                            backdropPathArray = jsonObject.optJSONArray("backdrop_path");





                            if (backdropPathArray != null && backdropPathArray.length() > 0 && !TextUtils.isEmpty(backdropPathArray.get(0).toString())) {
                            coverView.setScaleType(ImageView.ScaleType.FIT_XY);



                            ImageLoader.loadImageOrPlaceholder(
                                        FavoriteActivity.this,
                                        coverView,
                                        backdropPathArray.get(0).toString(),
                                        R.drawable.movies_default_cover,
                                        R.drawable.movies_default_cover
                                );



                        } else {
                            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoader.loadImageOrPlaceholder(
                                        FavoriteActivity.this,
                                        coverView,
                                        imageString,
                                        R.drawable.movies_default_cover,
                                        R.drawable.movies_default_cover
                                );


                        }

                        // The duration row is made visible again because bindSeriesDetails hides
                        // it; the duration check below may hide it once more.
                        findViewById(R.id.duration).setVisibility(View.VISIBLE);
                        findViewById(R.id.duration_label).setVisibility(View.VISIBLE);



                        if (!TextUtils.isEmpty(description)&&!description.equals("n/A")) {
                                descView.setText(description);

                        } else {
                            descView.setText("n/A");
                        }
                        if(!TextUtils.isEmpty(CastString)&&!CastString.equals("n/A")) {
                            castView.setText(CastString);
                            findViewById(R.id.cast_label).setVisibility(View.VISIBLE);
                            findViewById(R.id.cast).setVisibility(View.VISIBLE);
                        }
                        else {
                            castView.setText("n/A");
                            findViewById(R.id.cast_label).setVisibility(View.INVISIBLE);
                            findViewById(R.id.cast).setVisibility(View.INVISIBLE);
                        }

                        if (!TextUtils.isEmpty(releaseDate)&&!releaseDate.equals("n/A")) {
                            releaseView.setText(releaseDate);
                            findViewById(R.id.release_label).setVisibility(View.VISIBLE);
                            releaseView.setVisibility(View.VISIBLE);
                        } else {
                            releaseView.setText("n/A");
                            findViewById(R.id.release_label).setVisibility(View.GONE);
                            releaseView.setVisibility(View.GONE);
                        }
                        // Zero-like durations 00:00:00, 00:00 and 00 count as missing, so the row
                        // is hidden and its text reset to --:--.
                        if (!TextUtils.isEmpty(durationString)&&!durationString.equals("n/A")&&!durationString.equals("00:00:00")&&!durationString.equals("00:00")&&!durationString.equals("00")) {
                            durationView.setText(durationString);
                            findViewById(R.id.duration_label).setVisibility(View.VISIBLE);
                            durationView.setVisibility(View.VISIBLE);
                            // Each label uses its _line string variant when any field placed
                            // before it is visible. For example, with release hidden and duration
                            // 01:30:00 shown, the genre label gets genre_line.
                            if(releaseView.getVisibility() == View.VISIBLE)
                                ((TextView)findViewById(R.id.duration_label)).setText(R.string.duration_line);
                            else
                                ((TextView)findViewById(R.id.duration_label)).setText(R.string.duration);

                        } else {
                            durationView.setText("--:--");
                            findViewById(R.id.duration_label).setVisibility(View.GONE);
                            durationView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(genreString)&&!genreString.equals("n/A")) {
                            genreView.setText(genreString);
                            findViewById(R.id.genre_label).setVisibility(View.VISIBLE);
                            genreView.setVisibility(View.VISIBLE);
                            if(releaseView.getVisibility() == View.VISIBLE || durationView.getVisibility() == View.VISIBLE)

                                ((TextView)findViewById(R.id.genre_label)).setText(R.string.genre_line);
                            else
                                ((TextView)findViewById(R.id.genre_label)).setText(R.string.genre);

                        } else {
                            genreView.setText("n/A");
                            findViewById(R.id.genre_label).setVisibility(View.GONE);
                            genreView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(directorString)&&!directorString.equals("n/A")) {
                            directorView.setText(directorString);
                            findViewById(R.id.director_label).setVisibility(View.VISIBLE);
                            directorView.setVisibility(View.VISIBLE);
                            if(releaseView.getVisibility() == View.VISIBLE || durationView.getVisibility() == View.VISIBLE || genreView.getVisibility() == View.VISIBLE)
                                ((TextView)findViewById(R.id.director_label)).setText(R.string.director_line);
                            else
                                ((TextView)findViewById(R.id.director_label)).setText(R.string.director);

                        } else {
                            directorView.setText("n/A");
                            // A missing director collapses its row (GONE) when an earlier field is
                            // visible, but only hides it (INVISIBLE, keeping its space) when none
                            // are.
                            if(releaseView.getVisibility() == View.VISIBLE || durationView.getVisibility() == View.VISIBLE || genreView.getVisibility() == View.VISIBLE) {
                                findViewById(R.id.director_label).setVisibility(View.GONE);
                                directorView.setVisibility(View.GONE);
                            }else {
                                findViewById(R.id.director_label).setVisibility(View.INVISIBLE);
                                directorView.setVisibility(View.INVISIBLE);
                            }

                        }

                        // The rating must be digits with an optional decimal part; N/A, -1 or an
                        // empty string all give 0 / 10, an empty bar and a hidden rating part.
                        if (TextUtils.isEmpty(ratingString)||!ratingString.matches("\\d+(?:\\.\\d+)?")) {
                            ratingValueView.setText("0 / 10");
                            ratingBar.setRating(0.0f);

                            findViewById(R.id.rating_part).setVisibility(View.INVISIBLE);


                        } else {
                            // The text shows the truncated value while the bar gets half the exact
                            // value: 7.8 shows 7 and a bar of 3.9. A value below 1, such as 0.5,
                            // truncates to 0 and hides the rating part.
                            int fav_value = (int) Float.parseFloat(ratingString);
                            ratingValueView.setText(String.valueOf(fav_value));
                            ratingBar.setRating((float) Float.parseFloat(ratingString) / 2);

                            if (fav_value == 0) {
                                findViewById(R.id.rating_part).setVisibility(View.INVISIBLE);


                            } else {
                                findViewById(R.id.rating_part).setVisibility(View.VISIBLE);

                            }
                        }



                    }  catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the panel synchronously from the SeriesItem with no request. It leaves currentCall
     * alone, so a loadMovieDetails response still in flight will later write over these views.
     */
    public void bindSeriesDetails(final SeriesItem series) {
        // Series have no duration row, so the label cascade below only considers release and
        // genre.
        findViewById(R.id.duration).setVisibility(View.GONE);
        findViewById(R.id.duration_label).setVisibility(View.GONE);

        titleView.setText(series.title);

        // coverBig is preferred, and cover is used only when coverBig is empty.
        if (TextUtils.isEmpty(series.coverBig)) {
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);


            ImageLoader.loadImageOrPlaceholder(
                    FavoriteActivity.this,
                    coverView,
                    series.cover,
                    R.drawable.movies_default_cover,
                    R.drawable.movies_default_cover
            );
        } else {
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.loadImageOrPlaceholder(
                    FavoriteActivity.this,
                    coverView,
                    series.coverBig,
                    R.drawable.movies_default_cover,
                    R.drawable.movies_default_cover
            );
        }

        if (!TextUtils.isEmpty(series.plot)&&!series.plot.equals("n/A")) {

            descView.setText(series.plot);

        } else {
            descView.setText("n/A");
        }
        if(!TextUtils.isEmpty(series.cast)&&!series.cast.equals("n/A")) {
            castView.setText(series.cast);
            findViewById(R.id.cast_label).setVisibility(View.VISIBLE);
            findViewById(R.id.cast).setVisibility(View.VISIBLE);
        }
        else {
            castView.setText("n/A");
            findViewById(R.id.cast_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.cast).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(series.releaseDate)&&!series.releaseDate.equals("n/A")) {
            releaseView.setText(series.releaseDate);
            findViewById(R.id.release_label).setVisibility(View.VISIBLE);
            releaseView.setVisibility(View.VISIBLE);
        } else {
            releaseView.setText("n/A");
            findViewById(R.id.release_label).setVisibility(View.GONE);
            releaseView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(series.genre)&&!series.genre.equals("n/A")) {
            genreView.setText(series.genre);
            findViewById(R.id.genre_label).setVisibility(View.VISIBLE);
            genreView.setVisibility(View.VISIBLE);
            // As with movies, the _line variant is chosen when an earlier field (here only
            // release) is visible.
            if(releaseView.getVisibility() == View.VISIBLE)
                ((TextView)findViewById(R.id.genre_label)).setText(R.string.genre_line);
            else
                ((TextView)findViewById(R.id.genre_label)).setText(R.string.genre);

        } else {
            genreView.setText("n/A");
            findViewById(R.id.genre_label).setVisibility(View.GONE);
            genreView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(series.director)&&!series.director.equals("n/A")) {
            directorView.setText(series.director);
            findViewById(R.id.director_label).setVisibility(View.VISIBLE);
            directorView.setVisibility(View.VISIBLE);
            if(releaseView.getVisibility() == View.VISIBLE || genreView.getVisibility() == View.VISIBLE)

                ((TextView)findViewById(R.id.director_label)).setText(R.string.director_line);
            else
                ((TextView)findViewById(R.id.director_label)).setText(R.string.director);

        } else {
            directorView.setText("n/A");
            // A missing director is collapsed (GONE) when release or genre is visible, and only
            // hidden (INVISIBLE, space kept) when neither is.
            if(releaseView.getVisibility() == View.VISIBLE || genreView.getVisibility() == View.VISIBLE) {
                findViewById(R.id.director_label).setVisibility(View.GONE);
                directorView.setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.director_label).setVisibility(View.INVISIBLE);
                directorView.setVisibility(View.INVISIBLE);
            }
        }

        // Same rule as for movies: 8 shows 8 with a bar of 4.0, while 0.4 truncates to 0 and hides
        // the rating part.
        if (TextUtils.isEmpty(series.rating)||!series.rating.matches("\\d+(?:\\.\\d+)?")) {
            ratingValueView.setText("0 / 10");
            ratingBar.setRating(0.0f);
            findViewById(R.id.rating_part).setVisibility(View.INVISIBLE);


        } else {
            int fav_value = (int) Float.parseFloat(series.rating);
            ratingValueView.setText(String.valueOf(fav_value));
            ratingBar.setRating((float) Float.parseFloat(series.rating) / 2);

            if (fav_value == 0) {
                findViewById(R.id.rating_part).setVisibility(View.INVISIBLE);


            } else {
                findViewById(R.id.rating_part).setVisibility(View.VISIBLE);

            }
        }
    }
}
