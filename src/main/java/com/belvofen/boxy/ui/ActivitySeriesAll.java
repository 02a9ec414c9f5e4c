/*
 * Shows the series browser for one category and the detail panel of a chosen series. onCreate
 * attaches an AllMovieFragment, titles the header from the series category whose priority equals
 * the category_id extra, and 100 ms later asks the fragment to load that category. bindSeriesInfo
 * fills the detail rows from a SeriesItem. checkPermissionAndFetch, behind the parental lock of
 * currentSeries's category, downloads its season data into the shared IptvPortalUtils season list
 * and episode cache and then opens MoviePreviewActivity. The public statics instance and
 * currentSeries hold the open screen and the chosen series.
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
import app.movie.SeasonInfo;
import app.movie.SeriesItem;
import app.ui.binding.SeriesAllBinding;

import com.belvofen.boxy.fragments.AllMovieFragment;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySeriesAll extends BaseActivity implements View.OnClickListener{
    private Map<String, String> headers;


    private SeriesAllBinding binding;
    private String categoryId;
    private AllMovieFragment movieFragment;

    /**
     * Points at the most recently created screen; every onCreate reassigns it, and onDestroy
     * clears it while it still points at that screen.
     */
    public static ActivitySeriesAll instance;

    /**
     * The series acted on by checkPermissionAndFetch and fetchSeriesDetails; the first returns
     * early while it is null, and the second requires it to be set.
     */
    public static SeriesItem currentSeries;


    public ActivitySeriesAll() {
        headers = new HashMap<>();
    }

    /**
     * Reads the clicked id and does nothing else; the back button gets its own listener in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void onBackClick(View view) {
        finish();
    }

    //call a method of the fragment class
    private void loadMovies() {
        //calling the methods of the fragment
        movieFragment.loadSeriesItems(categoryId);
    }

    /**
     * Handed to the password dialog as its action, so that path ends in the same fetch as an
     * unlocked category.
     */
    private void loadSeries() {
        fetchSeriesDetails();
    }

    /**
     * Runs asynchronously through Retrofit's enqueue. A non-success status, a failed or cancelled
     * request, or an exception anywhere in parsing ends without feedback, and an exception after
     * the clears leaves the shared lists partly filled.
     */
    private void fetchSeriesDetails() {
        Call<ResponseBody> call = AppController.apiService.fetch(ApiUrls.seriesInfoUrl(currentSeries.seriesId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle the response from the server
                if (response.isSuccessful()) {
                    // Successful response, do further processing
                    try {
                        // string() reads the whole body and can be consumed only once, so the text
                        // is kept in body.
                        String body = response.body().string();

                        JSONObject json = new JSONObject(body);

                        // Both shared collections are emptied before episodes are read, so a
                        // response without an episodes object leaves them empty and opens no
                        // preview.
                        IptvPortalUtils.seasonList.clear();
                        IptvPortalUtils.jsonArrayCache.clear();

                        if (!json.isNull("episodes")) {
                            JSONObject seasonList = json.getJSONObject("episodes");
                            // opt gives null when seasons is absent. Its value may
                            // be an object keyed by season or some other type, and only the object
                            // form supplies details.
                            Object seasonDetails = json.opt("seasons");
                            // Each key of episodes names one season, and its value is that
                            // season's episode array. Example: episodes {"1":[...],"2":[...]} adds
                            // two SeasonInfo items and two cache entries, one per season.
                            Iterator n = seasonList.keys();
                            while (n.hasNext()) {
                                String season = (String) n.next();
                                SeasonInfo item = SeasonInfo.fromSeriesInfo(seasonDetails, seasonList, season, currentSeries.cover);
                                IptvPortalUtils.seasonList.add(item);
                                // Episodes are looked up by the loop key and cached under
                                // seasonNumber, which with season details is season_number
                                // as text.
                                IptvPortalUtils.jsonArrayCache.put(item.seasonNumber, seasonList.getJSONArray(season));
                            }
                            // Set only when episodes exist; the preview then opens only if the
                            // response also has a non-null info.
                            IptvPortalUtils.selectedSeries = currentSeries;
                            if(!json.isNull("info"))
                            {
                                Intent movieInfo = new Intent(ActivitySeriesAll.this, MoviePreviewActivity.class);
                                movieInfo.putExtra("title", currentSeries.title);
                                movieInfo.putExtra("id", currentSeries.seriesId);
                                movieInfo.putExtra("cover", currentSeries.cover);
                                movieInfo.putExtra("is_series", true);
                                startActivity(movieInfo);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Request failed
            }
        });
    }

    /**
     * Gives callers the header summary view to update.
     */
    public TextView getHeaderSummary() {
        return binding.headerSummary;
    }

    //this loads if no password is set for the locked category else ask for password
    public void checkPermissionAndFetch() {
        if (currentSeries == null) return;
        String categoryName = IptvPortalUtils.getVodCategoryName(currentSeries.categoryId);
        // This screen passes 1 to isCategoryLocked and the movie screen passes 0, each with the
        // category name looked up from its own item.
        if (SettingsUtils.isCategoryLocked(this, 1, categoryName)) {
            //showing popup if the locked by parental control
            SettingsUtils.showPasswordDialog(this, () -> loadSeries());
        }
        else {
            // Category not locked, proceed directly
            fetchSeriesDetails();
        }
    }


    /**
     * Each text row counts empty text or exactly "n/A" as missing. Rows are bound in a fixed order
     * because genre and director choose their labels from the visibility already set on earlier
     * rows. A missing cast uses INVISIBLE, which keeps its space, while a missing release or genre
     * uses GONE.
     */
    public void bindSeriesInfo(SeriesItem series) {

        //setting series title
        binding.seriesTitle.setText(series.title);
        // coverBig is preferred and cover is the fallback; both branches use the same placeholder
        // and error image.
        if(TextUtils.isEmpty(series.coverBig))
        {
            binding.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImageOrPlaceholder(this, binding.movieCover, series.cover,R.drawable.movies_default_cover,R.drawable.movies_default_cover);
        }
        else {
            binding.movieCover.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImageOrPlaceholder(this, binding.movieCover, series.coverBig,R.drawable.movies_default_cover,R.drawable.movies_default_cover);
        }

        //setting series description (plot)
        if(TextUtils.isEmpty(series.plot) || series.plot.equals("n/A"))
        {
            binding.seriesDesc.setText("");
        }
        else {
            binding.seriesDesc.setText(series.plot);
        }

        //setting cast details
        if(TextUtils.isEmpty(series.cast) || series.cast.equals("n/A"))
        {
            // The text is reset even while hidden, so a previous series's cast does not stay in
            // the view.
            binding.cast.setText("n/A");
            binding.castLabel.setVisibility(View.INVISIBLE);
            binding.cast.setVisibility(View.INVISIBLE);
        }
        else {
            binding.cast.setText(series.cast);
            binding.castLabel.setVisibility(View.VISIBLE);
            binding.cast.setVisibility(View.VISIBLE);
        }

        //setting release date
        if(TextUtils.isEmpty(series.releaseDate) || series.releaseDate.equals("n/A"))
        {
            binding.release.setText("n/A");
            binding.releaseLabel.setVisibility(View.GONE);
            binding.release.setVisibility(View.GONE);
        }
        else {
            binding.release.setText(series.releaseDate);
            binding.releaseLabel.setVisibility(View.VISIBLE);
            binding.release.setVisibility(View.VISIBLE);
        }

        //setting genre
        if(TextUtils.isEmpty(series.genre) || series.genre.equals("n/A"))
        {
            binding.genre.setText("n/A");
            binding.genreLabel.setVisibility(View.GONE);
            binding.genre.setVisibility(View.GONE);
        }
        else {
            binding.genre.setText(series.genre);
            binding.genreLabel.setVisibility(View.VISIBLE);
            binding.genre.setVisibility(View.VISIBLE);
            // The _line label is used when the release row is visible. Example: with release and
            // genre both set the label is genre_line; with genre alone it is genre.
            if(binding.release.getVisibility() == View.VISIBLE)  binding.genreLabel.setText(R.string.genre_line);
            else binding.genreLabel.setText(R.string.genre);


        }

        //setting directors
        if(TextUtils.isEmpty(series.director) || series.director.equals("n/A"))
        {
            binding.director.setText("n/A");
            // A missing director is GONE when release or genre is shown, and INVISIBLE, keeping
            // its space, when neither is.
            if(binding.release.getVisibility() == View.VISIBLE || binding.genre.getVisibility() == View.VISIBLE ) {
                binding.directorLabel.setVisibility(View.GONE);
                binding.director.setVisibility(View.GONE);
            }
            else {
                binding.directorLabel.setVisibility(View.INVISIBLE);
                binding.director.setVisibility(View.INVISIBLE);
            }

        }
        else {
            binding.director.setText(series.director);
            binding.directorLabel.setVisibility(View.VISIBLE);
            binding.director.setVisibility(View.VISIBLE);
            if(binding.release.getVisibility() == View.VISIBLE || binding.genre.getVisibility() == View.VISIBLE )  binding.directorLabel.setText(R.string.director_line);
            else binding.directorLabel.setText(R.string.director);


        }

        //setting rating
        if(!TextUtils.isEmpty(series.rating) && series.rating.matches("\\d+(?:\\.\\d+)?"))
        {
            // Only plain digits with an optional decimal part pass the pattern. Example: "7.8"
            // shows 7, sets the bar to 3.9 and shows the rating part; "0.5" truncates to 0 and
            // hides it; "-1" or "7,8" takes the else branch.
            binding.favoriteValue.setText(String.valueOf((int)Float.parseFloat(series.rating)));
            binding.ratingBar.setRating(Float.parseFloat(series.rating)/2);
            binding.ratingPart.setVisibility(((int)Float.parseFloat(series.rating))==0?View.INVISIBLE:View.VISIBLE);
        }
        else {
            binding.favoriteValue.setText("0 / 10");
            binding.ratingBar.setRating(0);
            binding.ratingPart.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Hide title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //hiding top status bar of android
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestFeature must run before any content is set, so the window setup comes before
        // setContentView.
        binding = SeriesAllBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        instance = this;

        headers.put("User-Agent", "applecormedia");

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Use the create method to get an instance of AllMovieFragment
        movieFragment = AllMovieFragment.newInstance(7);
        // Add the fragment to the container

        fragmentTransaction.add(R.id.series_browse_fragment, movieFragment);
        fragmentTransaction.commit();


        //checking intent was null or not
        if(getIntent() != null) {
            //getting category id from the previous intent
            categoryId = getIntent().getStringExtra("category_id");
            String categoryName = "";
            //finding category name with respect to categoryId from the intent
            for(int i = 0; i < SessionState.seriesCategories.size(); i++) {
                // category_id must parse as a long or Long.parseLong throws; when no priority
                // matches, the header stays empty.
                if(SessionState.seriesCategories.get(i).getPriority() == Long.parseLong(categoryId)) {
                    categoryName = SessionState.seriesCategories.get(i).getName();
                    break;
                }
            }

            //setting up header label
            binding.headerLabel.setText(categoryName);
            IptvPortalUtils.applyPinkBlueGradient(binding.headerLabel);

            binding.back.setVisibility(IptvPortalUtils.showPromos?View.GONE:View.VISIBLE);
            binding.back.setOnClickListener(this::onBackClick);

            Handler handler = new Handler();
            // commit() runs asynchronously; the fragment's load is posted 100 ms later on the main
            // thread instead of being called at once.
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
    protected void onStop() {
        super.onStop();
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
