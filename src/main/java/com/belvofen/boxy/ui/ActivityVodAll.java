/*
 * Shows the movie browser for one category and the detail panel of a selected movie. onCreate
 * attaches an AllMovieFragment, titles the header from the entry of SessionState.liveCategories
 * whose priority equals the category_id extra, and 100 ms later asks the fragment to load that
 * category. loadVodInfo downloads a movie's info and binds it into the detail rows.
 * checkPermissionAndFetch, behind the parental lock of currentVod's category, downloads the same
 * kind of response and passes its raw text to MoviePreviewActivity. Both requests go through
 * currentCall, so a newer request cancels a still-running one.
 */
package com.belvofen.boxy.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.Movie;
import app.ui.binding.VodAllBinding;

import com.belvofen.boxy.fragments.AllMovieFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVodAll extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the latest info request from fetchVodDetails or loadVodInfo; each cancels it first
     * when isCallRunning reports it running. Retrofit reports a cancelled call through onFailure,
     * which does nothing here.
     */
    Call<ResponseBody> currentCall;
    /**
     * Set from AppController.apiService in onCreate, so getApiClient returns null before then.
     * loadVodInfo sends through it, while fetchVodDetails uses AppController.apiService directly.
     */
    private ApiService apiClient;
    private Map<String, String> headers;
    private VodAllBinding binding;

    private String categoryId;

    private AllMovieFragment movieFragment;
    public static ActivityVodAll instance;

    public ApiService getApiClient() {
        return apiClient;
    }


    /**
     * The movie acted on by checkPermissionAndFetch and fetchVodDetails; both dereference it, so
     * it must be set before either is called.
     */
    public static Movie currentVod;

    public ActivityVodAll() {
        headers = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Asks the fragment for the items of categoryId, the extra read in onCreate; it runs from the
     * delayed post there.
     */
    private void loadMovies() {

        //calling the methods of the fragment
        movieFragment.loadVodItems(categoryId);
    }
    /**
     * Action given to the password dialog; it leads to the same fetch as the unlocked branch.
     */
    private void loadVodDetails() {
        fetchVodDetails();
    }
    /**
     * Fetches the info of currentVod and, on success, opens the preview with it; failures and
     * non-success replies change nothing on screen.
     */
    private void fetchVodDetails() {
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }
        currentCall = AppController.apiService.fetch(ApiUrls.vodInfoUrl(currentVod.getMovieId()));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle the response from the server
                if (response.isSuccessful()) {
                    // Successful response, do further processing
                    try {
                        // string() consumes the body once; the text is then adjusted and forwarded
                        // without being parsed.
                        String body = response.body().string();

                        // One brace is appended whenever the text does not end in "}}". Example:
                        // {"info":{"plot":"x"} becomes {"info":{"plot":"x"}}, and text already
                        // ending in "}}" is left as it is.
                        if (!body.endsWith("}}")) {
                            // Append missing closing brace
                            body += "}"; // Add single closing brace
                        }
                        // The body is not parsed here, so the preview receives it in "data"
                        // exactly as adjusted above. The title, id, cover and url come from
                        // currentVod rather than from the response.
                        Intent movieInfo = new Intent(ActivityVodAll.this, MoviePreviewActivity.class);
                        movieInfo.putExtra("data", body);
                        movieInfo.putExtra("title", currentVod.getTitle());
                        movieInfo.putExtra("id", currentVod.getMovieId());
                        movieInfo.putExtra("cover", currentVod.getCardImageUrl());
                        movieInfo.putExtra("url", currentVod.getVideoUrl());
                        startActivity(movieInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Request failed
            }
        });
    }

    public TextView getTitleView() { return binding.headerSummary; }

    public void checkPermissionAndFetch() {
        // The lock is looked up by the category name derived from currentVod.getDescription();
        // this screen passes 0 to isCategoryLocked where the series screen passes 1.
        String categoryName = IptvPortalUtils.getCategoryName(currentVod.getDescription());
        if (SettingsUtils.isCategoryLocked(this, 0, categoryName)) {
            //showing popup if the locked by parental control
            SettingsUtils.showPasswordDialog(this, () -> loadVodDetails());
        }
        else {
            // Category not locked, proceed directly
            fetchVodDetails();
        }
    }

    /**
     * The title is shown at once, before the request returns, while the other rows keep the
     * previous movie's values until the response is bound. Rows are then bound in order, because
     * duration, genre and director pick their labels from the visibility of rows set before them.
     */
    public void loadVodInfo(String movieId, String title) {
        binding.movieTitle.setText(title);
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }
        // Fetch additional info using the movie ID
        currentCall = getApiClient().fetch(ApiUrls.vodInfoUrl(movieId));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle the response from the server
                if (response.isSuccessful()) {
                    // Successful response, do further processing
                    try {
                        String body = response.body().string();
                        JSONObject json;
                        if (!body.endsWith("}}")) {
                            // Append missing closing brace
                            body += "}"; // Add single closing brace
                        }

                        // A body that is still not valid JSON throws here and skips all binding. A
                        // missing or non-object info becomes an empty object, which leaves every
                        // row in its missing state.
                        json = new JSONObject(body);
                        // Every optString below reads an absent key as empty text, so that
                        // row falls back to its empty display instead of aborting the binding.
                        json = json.optJSONObject("info") != null ? json.optJSONObject("info") : new JSONObject();

                        String rating = json.optString("rating");
                        String thumb = json.optString("movie_image");
                        String releassDate = json.optString("releasedate");
                        String duration = json.optString("duration");
                        String plot = json.optString("plot");
                        String director = json.optString("director");
                        String genre = json.optString("genre");
                        String cast = json.optString("cast");

                        JSONArray covers = null ;
                        if (json.has("backdrop_path")) {
                            // backdrop_path is used only when it is an array; any other type
                            // is ignored like a missing key.
                            covers = json.optJSONArray("backdrop_path");
                        }

                        // The first backdrop is used when it is present and non-empty; otherwise
                        // movie_image is loaded, with the same placeholder and error image.
                        if (covers != null && covers.length()>0 && !(TextUtils.isEmpty(covers.get(0).toString())))
                        {
                            binding.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageLoader.loadImageOrPlaceholder(ActivityVodAll.this, binding.movieCover, covers.get(0).toString(),R.drawable.movies_default_cover,R.drawable.movies_default_cover);
                        }
                        else {
                            binding.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageLoader.loadImageOrPlaceholder(ActivityVodAll.this, binding.movieCover, thumb,R.drawable.movies_default_cover,R.drawable.movies_default_cover);
                        }


                        //setting movie description (plot)
                        if(TextUtils.isEmpty(plot) || plot.equals("n/A"))
                        {
                            // A missing plot shows "n/A" here, whereas the series screen clears
                            // its description.
                            binding.movieDesc.setText("n/A");
                        }
                        else {
                            binding.movieDesc.setText(plot);
                        }

                        //setting cast details
                        if(TextUtils.isEmpty(cast) || cast.equals("n/A"))
                        {
                            binding.castText.setText("n/A");
                            binding.castLabel.setVisibility(View.INVISIBLE);
                            binding.castText.setVisibility(View.INVISIBLE);
                        }
                        else {
                            binding.castText.setText(cast);
                            binding.castLabel.setVisibility(View.VISIBLE);
                            binding.castText.setVisibility(View.VISIBLE);
                        }

                        //setting release date
                        if(TextUtils.isEmpty(releassDate) || releassDate.equals("n/A"))
                        {
                            binding.releaseText.setText("n/A");
                            binding.releaseLabel.setVisibility(View.GONE);
                            binding.releaseText.setVisibility(View.GONE);
                        }
                        else {
                            binding.releaseText.setText(releassDate);
                            binding.releaseLabel.setVisibility(View.VISIBLE);
                            binding.releaseText.setVisibility(View.VISIBLE);
                        }

                        //setting duration
                        if (TextUtils.isEmpty(duration) || duration.equals("n/A") || duration.equals("00:00:00") || duration.equals("00:00") || duration.equals("00")) {
                            // Empty text, "n/A" and the zero forms "00:00:00", "00:00" and "00"
                            // count as missing; any other text, such as "01:45:00", is shown as
                            // given.
                            binding.durationText.setText("--:--");
                            binding.durationLabel.setVisibility(View.GONE);
                            binding.durationText.setVisibility(View.GONE);
                        } else {
                            binding.durationText.setText(duration);
                            binding.durationLabel.setVisibility(View.VISIBLE);
                            binding.durationText.setVisibility(View.VISIBLE);
                            // duration_line is chosen when the release row is visible, so release
                            // must be bound first.
                            if(binding.releaseText.getVisibility() == View.VISIBLE)  binding.durationLabel.setText(R.string.duration_line);
                            else binding.durationLabel.setText(R.string.duration);

                        }

                        //setting genre
                        if(TextUtils.isEmpty(genre) || genre.equals("n/A"))
                        {
                            binding.genreText.setText("n/A");
                            binding.genreLabel.setVisibility(View.GONE);
                            binding.genreText.setVisibility(View.GONE);
                        }
                        else {
                            binding.genreText.setText(genre);
                            binding.genreLabel.setVisibility(View.VISIBLE);
                            binding.genreText.setVisibility(View.VISIBLE);
                            // Genre gets genre_line when release or duration is visible. Example:
                            // duration "01:45:00" with release missing still gives genre_line.
                            if(binding.releaseText.getVisibility() == View.VISIBLE || binding.durationText.getVisibility() == View.VISIBLE)  binding.genreLabel.setText(R.string.genre_line);
                            else binding.genreLabel.setText(R.string.genre);


                        }

                        //setting directors
                        if(TextUtils.isEmpty(director) || director.equals("n/A"))
                        {
                            binding.directorText.setText("n/A");
                            // A missing director is GONE when any of release, duration or genre is
                            // shown; with all three missing it is INVISIBLE, so its space stays
                            // reserved.
                            if(binding.releaseText.getVisibility() == View.VISIBLE || binding.durationText.getVisibility() == View.VISIBLE || binding.genreText.getVisibility() == View.VISIBLE ) {
                                binding.directorLabel.setVisibility(View.GONE);
                                binding.directorText.setVisibility(View.GONE);
                            }
                            else {
                                binding.directorLabel.setVisibility(View.INVISIBLE);
                                binding.directorText.setVisibility(View.INVISIBLE);
                            }

                        }
                        else {
                            binding.directorText.setText(director);
                            binding.directorLabel.setVisibility(View.VISIBLE);
                            binding.directorText.setVisibility(View.VISIBLE);
                            if(binding.releaseText.getVisibility() == View.VISIBLE || binding.durationText.getVisibility() == View.VISIBLE || binding.genreText.getVisibility() == View.VISIBLE )  binding.directorLabel.setText(R.string.director_line);
                            else binding.directorLabel.setText(R.string.director);

                        }
                        // Only plain digits with an optional decimal part pass the pattern.
                        // Example: "6.4" shows 6 and sets the bar to 3.2; "0.9" truncates to 0 and
                        // hides the rating part; "N/A" or "-2" takes the else branch.
                        if(!TextUtils.isEmpty(rating) && rating.matches("\\d+(?:\\.\\d+)?"))
                        {
                            binding.favoriteValue.setText(String.valueOf((int)Float.parseFloat(rating)));
                            binding.ratingBar.setRating(Float.parseFloat(rating)/(float)2.0);
                            binding.ratingPart.setVisibility(((int)Float.parseFloat(rating))==0?View.INVISIBLE:View.VISIBLE);
                        }
                        else {
                            // The fallback text is "0", unlike the series screen's "0 / 10"; the
                            // rating part is hidden either way.
                            binding.favoriteValue.setText("0");
                            binding.ratingBar.setRating(0);
                            binding.ratingPart.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        // Any parse or binding exception is only printed, and rows bound so far
                        // stay in place.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Request failed
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //hiding top status bar of android
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = VodAllBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // apiClient is set before instance is published, so getApiClient is non-null for code that
        // reaches this screen through instance.
        apiClient = AppController.apiService;
        instance = this;
        headers.put("User-Agent", "applecormedia");


        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Use the create method to get an instance of AllMovieFragment
        movieFragment = AllMovieFragment.newInstance(7);

        // Add the fragment to the container
        fragmentTransaction.add(R.id.movies_browse_fragment, movieFragment);
        fragmentTransaction.commit();

        //checking intent was null or not
        if(getIntent() != null) {
            //getting category id from the previous intent
            categoryId = getIntent().getStringExtra("category_id");
            String categoryName = "";
            //finding category name with respect to categoryId from the intent
            for(int i = 0; i < SessionState.liveCategories.size(); i++) {
                // This lookup uses liveCategories. category_id must parse as a long or
                // Long.parseLong throws, and when nothing matches, the header stays empty.
                if(SessionState.liveCategories.get(i).getPriority() == Long.parseLong(categoryId)) {
                    categoryName = SessionState.liveCategories.get(i).getName();
                    break;
                }
            }

            //setting up header label
            binding.headerLabel.setText(categoryName);
            IptvPortalUtils.applyPinkBlueGradient(binding.headerLabel);

            binding.backButton.setVisibility(IptvPortalUtils.showPromos?View.GONE:View.VISIBLE);
            binding.backButton.setOnClickListener(this::onBackClick);

            //load movies with some delay
            Handler handler = new Handler();
            // The load is posted 100 ms later on the main thread instead of being called at once,
            // after the asynchronous fragment commit above.
            handler.postDelayed(this::loadMovies, 100);
        }
        else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
