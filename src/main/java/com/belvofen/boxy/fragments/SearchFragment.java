/*
 * Shows search results as a six-column grid of movie and series cards and opens the one the user
 * clicks. searchInCategory clears the shared adapter and refills it from the category maps in
 * SessionState. Focusing a card puts its title in the Search screen's header. Clicking a card
 * first checks the parental lock for its category, then fetches details over the network. Movies
 * pass the raw VOD-info JSON to MoviePreviewActivity; series rebuild the static season list and
 * episode cache in IptvPortalUtils, then open the same activity flagged as a series.
 */
package com.belvofen.boxy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import app.cards.FullWidthRowPresenter;
import app.cards.SmallMoviePresenter;
import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.SeasonInfo;
import app.movie.SeriesItem;

import com.belvofen.boxy.ui.MoviePreviewActivity;
import com.belvofen.boxy.ui.Search;
import com.belvofen.boxy.utils.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends VerticalGridFragment {
    /**
     * numColumns sets the grid presenter's column count and is also the divisor in isAtRowStart
     * and isInFirstRow, so changing it changes both at once.
     */
    private int numColumns = 6;
    /**
     * Holds the latest movie-info request so a new movie click can cancel one still running;
     * openSeries does not store its request here.
     */
    Call<ResponseBody> currentCall;
    /**
     * Captured in onActivityCreated and used as the Intent context inside the network response
     * callbacks.
     */
    private Activity activity;

    /**
     * Created in setupGrid during onCreate, so it is null before then and searchInCategory must
     * not run earlier.
     */
    public ArrayObjectAdapter adapter;

    /**
     * The header is updated through the static Search.instance, so the Search screen must exist
     * while this grid has focus; items of any other type leave the header unchanged.
     */
    private class SearchItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            if (item instanceof Movie) {
                Search.instance.setHeaderTitle(((Movie) item).getTitle());
            } else if (item instanceof SeriesItem) {
                Search.instance.setHeaderTitle(((SeriesItem) item).title);
            }
        }
    }
    /**
     * Only one movie-info request is kept in flight: a running call is cancelled before the new
     * one starts, so quick repeated clicks open only the last movie. Failures, unsuccessful
     * responses and read errors end silently with no screen opened.
     */
    private void openMovie(final Movie movie) {
        if (IptvPortalUtils.isCallRunning(currentCall)) {
            currentCall.cancel();
        }
        currentCall = AppController.apiService.fetch(ApiUrls.vodInfoUrl(movie.getMovieId()));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        // If the body does not end with "}}", one closing brace is appended before
                        // it is passed on; a body ending in a single "}" thus ends in "}}".
                        if (!data.endsWith("}}")) data = data + "}";
                        Intent intent = new Intent(activity, MoviePreviewActivity.class);
                        // The preview gets the raw JSON under "data", while title, id, cover and
                        // video URL come from the clicked Movie, not from the response.
                        intent.putExtra("data", data);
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        });
    }

    /**
     * Both branches look up the category the item belongs to and ask SettingsUtils whether it is
     * locked, passing 0 for movies and 1 for series. When it is locked, the item opens only from
     * the password dialog's onSuccess callback.
     */
    private class SearchItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            if (item instanceof Movie) {
                final Movie movie = (Movie) item;
                // A movie's category name is derived from its description text, while a series
                // uses its categoryId.
                String category = IptvPortalUtils.getCategoryName(movie.getDescription());
                if (SettingsUtils.isCategoryLocked(getActivity(), 0, category)) {
                    SettingsUtils.showPasswordDialog(getActivity(), new SettingsUtils.UnlockCallback() {
                        @Override
                        public void onSuccess() {
                            openMovie(movie);
                        }
                    });
                } else {
                    openMovie(movie);
                }

            }
            else if (item instanceof SeriesItem) {
                final SeriesItem series = (SeriesItem) item;
                String category = IptvPortalUtils.getVodCategoryName(series.categoryId);
                if (SettingsUtils.isCategoryLocked(getActivity(), 1, category)) {
                    SettingsUtils.showPasswordDialog(getActivity(), new SettingsUtils.UnlockCallback() {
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
     * This request is not stored in currentCall, so a later click does not cancel a series fetch.
     */
    private void openSeries(final SeriesItem series) {
        AppController.apiService.fetch(ApiUrls.seriesInfoUrl(series.seriesId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        JSONObject responseObject = new JSONObject(data);
                        // Both shared collections are emptied before refilling so they describe
                        // only this series; a response without "episodes" leaves them empty and
                        // opens nothing.
                        IptvPortalUtils.seasonList.clear();
                        IptvPortalUtils.jsonArrayCache.clear();

                        if (!responseObject.isNull("episodes")) {
                            JSONObject episodesObject = responseObject.getJSONObject("episodes");
                            // An absent "seasons", a JSON null or a non-object value takes the
                            // fallback branch below.
                            Object seasonsObject = responseObject.opt("seasons"); // may be something other than a JSONObject
                            Iterator<String> seasonKeys = episodesObject.keys();

                            // Each key of "episodes" becomes one SeasonInfo, in the order keys()
                            // returns them. A key whose value is not an array makes getJSONArray
                            // throw, and the catch drops the remaining keys, leaving the lists
                            // partly filled.
                            while (seasonKeys.hasNext()) {
                                String seasonKey = seasonKeys.next();
                                SeasonInfo info = SeasonInfo.fromSeriesInfo(seasonsObject, episodesObject, seasonKey, series.cover);

                                IptvPortalUtils.seasonList.add(info);
                                // Episodes are read under seasonKey and cached under
                                // info.seasonNumber.
                                IptvPortalUtils.jsonArrayCache.put(info.seasonNumber, episodesObject.getJSONArray(seasonKey));
                            }

                            // The shared lists are filled even when the fragment is detached; only
                            // the navigation below is skipped.
                            if (getActivity() == null) return;

                            // selectedSeries is set whenever episodes were parsed, even when
                            // "info" is null and no screen opens.
                            IptvPortalUtils.selectedSeries = series;
                            if (!responseObject.isNull("info")) {
                                Intent intent = new Intent(activity, MoviePreviewActivity.class);
                                intent.putExtra("title", series.title);
                                intent.putExtra("id", series.seriesId);
                                intent.putExtra("cover", series.cover);
                                intent.putExtra("is_series", true);
                                startActivity(intent);
                            }
                        }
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreate, so activity stays null until the fragment is
        // attached and its activity created.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners and the grid are set up in onCreate, so the adapter exists before any search
        // runs.
        setupListeners();
        setupGrid();
    }

    private void setupGrid() {
        VerticalGridPresenter presenterSelector = new FullWidthRowPresenter(4, false);
        presenterSelector.setNumberOfColumns(numColumns);
        presenterSelector.setShadowEnabled(false);
        setGridPresenter(presenterSelector);

        SmallMoviePresenter cardPresenter = new SmallMoviePresenter();
        adapter = new ArrayObjectAdapter(cardPresenter);
        setAdapter(adapter);
    }

    /**
     * Matching is a case-insensitive substring test on the title, and empty or null titles are
     * skipped. For example, "star" matches both "Lone Star" and "Starfleet". The method returns
     * true as soon as more than 200 items have matched, so at most 201 results are shown.
     * Otherwise it returns true only when at least one item matched.
     */
    public boolean searchInCategory(String text, ChannelPreference category) {
        adapter.clear();
        int total = 0;
        ArrayList<Movie> movies;
        ArrayList<SeriesItem> series;

        // -1 searches every movie and series category
        if (category.getPriority() == -1) {
            // Movie categories are searched before series, so when the 201-item cap is reached the
            // series may not be searched at all.
            for (int i = 0; i < SessionState.liveCategories.size(); i++) {
                // The maps are keyed by the category priority written as a string; priority 12
                // looks up "12".
                movies = SessionState.liveStreamsByCategory.get("" + SessionState.liveCategories.get(i).getPriority());
                if (movies != null) {
                    for (int j = 0; j < movies.size(); j++) {
                        if (!TextUtils.isEmpty(movies.get(j).getTitle())) {
                            if (movies.get(j).getTitle().toLowerCase().contains(text.toLowerCase())) {
                                adapter.add(movies.get(j));
                                total++;
                            }
                        }
                        // The cap is checked after every item, match or not, and the method
                        // returns at once with the results already added to the adapter.
                        if (total > 200) return true;
                    }
                }
            }

            for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
                series = SessionState.seriesByCategory.get("" + SessionState.seriesCategories.get(i).getPriority());
                if (series != null) {
                    for (int j = 0; j < series.size(); j++) {
                        if (!TextUtils.isEmpty(series.get(j).title)) {
                            if (series.get(j).title.toLowerCase().contains(text.toLowerCase())) {
                                adapter.add(series.get(j));
                                total++;
                            }
                        }
                        if (total > 200) return true;
                    }
                }
            }
        } else if (category.isEnabled()) {
            // Any other priority is searched as a movie category when isEnabled() is true, and
            // otherwise as a series category.
            movies = SessionState.liveStreamsByCategory.get("" + category.getPriority());
            if (movies != null) {
                for (int i = 0; i < movies.size(); i++) {
                    if (!TextUtils.isEmpty(movies.get(i).getTitle())) {
                        if (movies.get(i).getTitle().toLowerCase().contains(text.toLowerCase())) {
                            adapter.add(movies.get(i));
                            total++;
                        }
                    }
                    if (total > 200) return true;
                }

            }

        } else {
            series = SessionState.seriesByCategory.get("" + category.getPriority());
            if (series != null) {
                for (int i = 0; i < series.size(); i++) {
                    if (!TextUtils.isEmpty(series.get(i).title)) {
                        if (series.get(i).title.toLowerCase().contains(text.toLowerCase())) {
                            adapter.add(series.get(i));
                            total++;
                        }
                    }
                    if (total > 200) return true;
                }
            }
        }

        return total > 0;
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new SearchItemClickListener());
        setOnItemViewSelectedListener(new SearchItemSelectedListener());
    }

    /**
     * True when the selected position is a multiple of numColumns. With 6 columns, 12 gives true
     * and 13 gives false.
     */
    public boolean isAtRowStart() {
        return FullWidthRowPresenter.getSelectedPosition(getView()) % numColumns == 0;
    }

    /**
     * True when the selected position is below numColumns, i.e. 0 to 5 with 6 columns.
     */
    public boolean isInFirstRow() {
        return FullWidthRowPresenter.getSelectedPosition(getView()) < numColumns;
    }

}
