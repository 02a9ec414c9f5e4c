/*
 * Shows a home screen of three Leanback rows built from the local favorite stores for the current
 * portal: favorite live channels, then favorite or resumed movies, then favorite or resumed
 * series. Any row whose store is empty gets a single placeholder card with id "-1" instead.
 * onAttach opens both databases and calls buildRows, and onCreate hides the header sidebar and
 * installs the click and selection handlers. A click on a real channel starts the live player
 * directly, while a movie or series click first checks the category lock, may ask for a password,
 * then fetches details over the network and opens the preview screen. The selection handler
 * records the kind and position of the focused card for the public getters.
 */
package com.belvofen.boxy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.cards.CardPresenter;
import app.cards.ChannelPresenter;
import app.cards.HeaderRowPresenter;
import app.epg.ApiUrls;
import app.epg.FavoriteDatabase;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.epg.WishDbHelper;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.SeasonInfo;
import app.movie.SeriesItem;
import app.ui.CustomImageCard;
import app.ui.LiveChannelCard;

import com.belvofen.boxy.ui.LiveChannelPlayer;
import com.belvofen.boxy.ui.MoviePreviewActivity;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends androidx.leanback.app.BrowseFragment {
    /**
     * Holds one ListRow per row; buildRows replaces it with a new adapter on every call.
     */
    ArrayObjectAdapter rowsAdapter;
    private FavoriteDatabase favoriteChannelsDb;
    private WishDbHelper favoritesDb;
    private ArrayList<ChannelPreference> categories = new ArrayList();

    /**
     * Kind of the focused card: 0 live channel, 1 movie, 2 series. It starts at 0, so
     * isLiveTvSelected is true before any selection.
     */
    private int selectedKind = 0;
    /**
     * Position of the focused card within its own row, or -1 when adapter.indexOf cannot find the
     * item.
     */
    private int selectedIndex = 0;
    /**
     * Most recent movie-info request, kept so that a new movie click can cancel one that is still
     * running.
     */
    Call<ResponseBody> pendingRequest;

    /**
     * Cancels any running movie request, fetches the VOD info for this movie, and hands the body
     * to MoviePreviewActivity as the data extra, together with the card's title, id, cover and
     * URL. A non-successful response, a read error or a network failure opens nothing.
     */
    private void launchMoviePreview(Movie movie) {
        if (IptvPortalUtils.isCallRunning(pendingRequest)) {
            pendingRequest.cancel();
        }
        pendingRequest = AppController.apiService.fetch(ApiUrls.vodInfoUrl(movie.getMovieId()));
        pendingRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String rawData = response.body().string();
                        String data = rawData;
                        // append a closing brace unless the body already ends with "}}"
                        if (!rawData.endsWith("}}")) {
                            data = rawData + "}";
                        }
                        Intent intent = new Intent(getActivity(), MoviePreviewActivity.class);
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
            public void onFailure(Call<ResponseBody> call, Throwable error) {
            }
        });
    }

    /**
     * Fills the shared IptvPortalUtils.seasonList and jsonArrayCache with seasons, then opens the
     * series preview. Unlike movies, earlier requests are not cancelled, so each response
     * overwrites the shared lists.
     */
    private void launchSeriesPreview(SeriesItem series) {
        AppController.apiService.fetch(ApiUrls.seriesInfoUrl(series.seriesId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Both shared lists are cleared only after the body has parsed, so a
                        // malformed response leaves the previous series' seasons in place.
                        IptvPortalUtils.seasonList.clear();
                        IptvPortalUtils.jsonArrayCache.clear();
                        // A null or missing episodes entry leaves both lists empty, does not
                        // update selectedSeries and opens nothing.
                        if (!jsonObject.isNull("episodes")) {
                            JSONObject episodes = jsonObject.getJSONObject("episodes");
                            // opt returns null when seasons is absent, and that null is handed to
                            // SeasonInfo.fromSeriesInfo unchanged.
                            Object seasons = jsonObject.opt("seasons");
                            Iterator<String> it = episodes.keys();
                            while (it.hasNext()) {
                                String episode = it.next();
                                SeasonInfo info = SeasonInfo.fromSeriesInfo(seasons, episodes, episode, series.cover);
                                IptvPortalUtils.seasonList.add(info);
                                // Episodes are cached under seasonNumber but read by the loop key,
                                // so a season_number that differs from its episodes key still
                                // finds its episodes.
                                IptvPortalUtils.jsonArrayCache.put(info.seasonNumber, episodes.getJSONArray(episode));
                            }
                            // selectedSeries is set before the info check, so a response without
                            // info still updates the shared series state but starts no activity.
                            IptvPortalUtils.selectedSeries = series;
                            if (!jsonObject.isNull("info")) {
                                Intent intent = new Intent(getActivity(), MoviePreviewActivity.class);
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
            public void onFailure(Call<ResponseBody> call, Throwable th) {
            }
        });
    }

    /**
     * Called from onCreate, so both listeners are in place before any row is shown.
     */
    private void registerListeners() {
        setOnItemViewClickedListener(new ItemClickHandler());
        setOnItemViewSelectedListener(new ItemSelectionHandler());
    }

    /**
     * Disables the header sidebar so that only the rows are visible; the back-transition flag is
     * set anyway.
     */
    private void configureRows() {
        this.setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
    }

    /**
     * Rebuilds every row from the databases on each call, always in the order channels, movies,
     * series. Every row ends up with at least one card, because an empty store yields a
     * placeholder.
     */
    public void buildRows() {
        HeaderRowPresenter presenter = new HeaderRowPresenter();
        presenter.setHeaderChecked(true);
        presenter.setKeepChildForeground(false);
        presenter.setShadowEnabled(false);
        presenter.setSelectEffectEnabled(false);
        this.rowsAdapter = new ArrayObjectAdapter(presenter);
        setAdapter(this.rowsAdapter);
        this.categories.clear();


        // Reads SessionState.currentPortal.id, so the current portal must already be set when
        // onAttach runs.
        ArrayList<Movie> favoriteChannelList = this.favoriteChannelsDb.getChannels(SessionState.currentPortal.id);
        HeaderRowPresenter.ColorHeaderItem favoriteChannelsHeaderItem =
                new HeaderRowPresenter.ColorHeaderItem(0, getString(R.string.favorite_channels), 0);

        favoriteChannelsHeaderItem.textSize = 25.0F;
        ChannelPresenter channelPresenter = new ChannelPresenter();
        ArrayObjectAdapter channelAdapter = new ArrayObjectAdapter(channelPresenter);

        if (!favoriteChannelList.isEmpty()) {
            for (int i = 0; i < favoriteChannelList.size(); ++i) {
                channelAdapter.add(favoriteChannelList.get(i));
            }
        } else {
            // The click handler treats id "-1" on a live channel card as a request to open the
            // live TV screen.
            Movie movie = new Movie();
            movie.setMovieId("-1");
            movie.setTitle(getString(R.string.go_to_livetv));
            channelAdapter.add(movie);
        }
        // Adding at index 0 of an empty adapter is the same as appending, so this row is first.
        rowsAdapter.add(0, new ListRow(favoriteChannelsHeaderItem, channelAdapter));


        ArrayList<Movie> movieList = this.favoritesDb.getWishMovies(SessionState.currentPortal.id);

        HeaderRowPresenter.ColorHeaderItem moviesHeaderItem = new HeaderRowPresenter.ColorHeaderItem(0,
                getString(R.string.favorite_resume_movie), 0);

        moviesHeaderItem.textSize = 28.0F;

        CardPresenter cardPresenter = new CardPresenter();
        ArrayObjectAdapter movieAdapter = new ArrayObjectAdapter(cardPresenter);
        if (!movieList.isEmpty()) {
            for (int n = 0; n < movieList.size(); ++n) {
                movieAdapter.add(movieList.get(n));
            }
        } else {
            // On a movie card, the click handler sends id "-1" to the VOD screen instead of a
            // preview.
            Movie movie = new Movie();
            movie.setMovieId("-1");
            movie.setTitle(getString(R.string.go_to_movie));
            movieAdapter.add(movie);
        }
        rowsAdapter.add(new ListRow(moviesHeaderItem, movieAdapter));

        ArrayList<SeriesItem> seriesList = this.favoritesDb.getWishSeries(SessionState.currentPortal.id);

        HeaderRowPresenter.ColorHeaderItem seriesHeaderItem =
                new HeaderRowPresenter.ColorHeaderItem(1,
                        getString(R.string.favorite_resume_series), 0);

        seriesHeaderItem.textSize = 28.0F;

        CardPresenter seriesCardPresenter = new CardPresenter();
        ArrayObjectAdapter seriesAdapter = new ArrayObjectAdapter(seriesCardPresenter);
        if (!seriesList.isEmpty()) {
            for (int n = 0; n < seriesList.size(); ++n) {
                seriesAdapter.add(seriesList.get(n));
            }
        } else {
            // The click handler treats both "-1" and an empty seriesId as this placeholder and
            // opens the series screen.
            SeriesItem series = new SeriesItem();
            series.seriesId = "-1";
            series.title = getString(R.string.go_to_series);
            seriesAdapter.add(series);
        }
        rowsAdapter.add(new ListRow(seriesHeaderItem, seriesAdapter));

    }

    /**
     * Returns 0, 1 or 2 as set by ItemSelectionHandler, or 0 if nothing has been selected yet.
     */
    public int getSelectedKind() {
        return this.selectedKind;
    }

    /**
     * Also true before any selection, because selectedIndex starts at 0.
     */
    public boolean isFirstItemSelected() {
        return this.selectedIndex == 0;
    }

    public boolean isLiveTvSelected() {
        return this.selectedKind == 0;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Both stores are opened here, before onCreate, so buildRows can read them, and the rows
     * adapter is set before onCreateView builds the view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.favoritesDb = new WishDbHelper(activity, null, null, 1);
        this.favoriteChannelsDb = new FavoriteDatabase(activity, null, null, 1);
        buildRows();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        configureRows();
        registerListeners();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // Pulls the dock up by the Leanback default top margin of the rows and pushes it down by
        // 50dp. For example, with a default of 167px and 50dp equal to 100px, the top margin
        // becomes -67px.
        View view = super.onCreateView(layoutInflater, container, bundle);
        FrameLayout browseContainerDock = (FrameLayout) view.findViewById(R.id.browse_container_dock);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) browseContainerDock.getLayoutParams();
        Resources resources = layoutInflater.getContext().getResources();
        int dpToPx = IptvPortalUtils.dpToPx(getActivity(), 50);
        params.topMargin = -resources.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)
                + dpToPx;
        browseContainerDock.setLayoutParams(params);
        return view;
    }

    /**
     * Routes a click by item type and by card view: live channel cards, other movie cards and
     * series items. Placeholder ids open the matching full browse screen instead of a preview.
     */
    final class ItemClickHandler implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder viewHolder, Object item,
                                  RowPresenter.ViewHolder rowHandler, Row row) {

            if (item instanceof Movie) {
                if (viewHolder.view instanceof LiveChannelCard) {
                    // get current epg for a channel
                    Movie channel = (Movie) item;
                    if (channel.getMovieId().equalsIgnoreCase("-1")) {
                        IptvPortalUtils.openLiveTvPreview(HomeFragment.this.getActivity());
                    } else {

                        // Any channel id other than "-1" must be an integer string for parseInt.
                        int streamId = Integer.parseInt(channel.getMovieId());
                        // The short-EPG URL for 3 entries is sent as the icatchup extra; no EPG
                        // data is fetched here.
                        String epgUrl = ApiUrls.shortEpgUrl(streamId, 3);
                        String catchupUrl = epgUrl;
                        String number = channel.getNumber();

                        String title = channel.getTitle();
                        String logo = channel.getCardImageUrl();
                        String tvArchive = channel.getFormat();
                        // The channel's description is passed on as the icat_id extra and its
                        // format as itvarchive.
                        String category_id = channel.getDescription();

                        Intent i = new Intent(getActivity(), LiveChannelPlayer.class);
                        i.putExtra("iplayer", String.valueOf(streamId));
                        i.putExtra("ilogo", logo);
                        i.putExtra("ititle", title);
                        i.putExtra("icatchup", catchupUrl);
                        i.putExtra("inumber", number);
                        i.putExtra("itvarchive", tvArchive);
                        i.putExtra("video_url", channel.getVideoUrl());
                        i.putExtra("icat_id", category_id);
                        startActivity(i);
                    }


                } else {
                    Movie movie = (Movie) item;
                    if (movie.getMovieId().equalsIgnoreCase("-1")) {
                        IptvPortalUtils.openVodPreview(HomeFragment.this.getActivity());
                    } else {

                        // Movies check the lock with type 0 and the name from getCategoryName.
                        // Series below use type 1 and getVodCategoryName.
                        String genre = IptvPortalUtils.getCategoryName(movie.getDescription());
                        if (!SettingsUtils.isCategoryLocked(HomeFragment.this.getActivity(), 0, genre)) {
                            launchMoviePreview(movie);
                        } else {
                            SettingsUtils.showPasswordDialog(HomeFragment.this.getActivity(), new SettingsUtils.UnlockCallback() {
                                @Override
                                public void onSuccess() {
                                    // unlock successful, continue action
                                    launchMoviePreview(movie);

                                }
                            });
                        }


                    }

                }

            } else if (item instanceof SeriesItem) {
                SeriesItem series = (SeriesItem) item;
                // An empty or "-1" id marks the placeholder card built in buildRows.
                if (TextUtils.isEmpty(series.seriesId) || series.seriesId.equalsIgnoreCase("-1")) {
                    IptvPortalUtils.openSeriesPreview(HomeFragment.this.getActivity());
                    return;
                }


                String genre = IptvPortalUtils.getVodCategoryName(series.categoryId);
                if (!SettingsUtils.isCategoryLocked(HomeFragment.this.getActivity(), 1, genre)) {
                    launchSeriesPreview(series);
                } else {
                    SettingsUtils.showPasswordDialog(HomeFragment.this.getActivity(), new SettingsUtils.UnlockCallback() {
                        @Override
                        public void onSuccess() {
                            // unlock successful, continue action
                            launchSeriesPreview(series);

                        }
                    });
                }


            }
        }
    }

    /**
     * A Movie card that is neither a LiveChannelCard nor a CustomImageCard leaves selectedKind
     * unchanged, as do items of other types. selectedIndex is still updated for any ListRow.
     */
    public class ItemSelectionHandler implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder viewHolder, Object item,
                                   RowPresenter.ViewHolder rowHandler, Row row) {

            if (item instanceof Movie) {
                if (viewHolder.view instanceof LiveChannelCard) {
                    HomeFragment.this.selectedKind = 0;
                } else if (viewHolder.view instanceof CustomImageCard) {
                    HomeFragment.this.selectedKind = 1;
                }
            } else if (item instanceof SeriesItem) {
                HomeFragment.this.selectedKind = 2;
            }
            if (row instanceof ListRow) {
                ArrayObjectAdapter adapter =
                        (ArrayObjectAdapter) ((ListRow) row).getAdapter();
                HomeFragment.this.selectedIndex = adapter.indexOf(item);
            }
        }
    }
}
