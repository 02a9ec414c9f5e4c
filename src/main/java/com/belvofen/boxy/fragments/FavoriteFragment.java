/*
 * Builds a browse screen with up to two rows, favorite movies then favorite series, read from the
 * host FavoriteActivity's store for the current portal, and reports focus and clicks back to that
 * activity. onCreate turns off the headers panel and installs the listeners; onActivityCreated
 * builds the rows from the attached activity. Selecting a movie posts its id and title through a
 * handler to load details, while selecting a series binds it directly. headers mirrors the rows
 * actually added, and the selection listener compares against its first entry to tell whether the
 * top row has focus. onCreateView moves the rows container to a fixed top offset.
 */
package com.belvofen.boxy.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.belvofen.boxy.ui.FavoriteActivity;
import com.belvofen.ottplayer.R;

import app.cards.CardPresenter;
import app.cards.HeaderRowPresenter;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.WishDbHelper;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.SeriesItem;

import java.util.ArrayList;

public class FavoriteFragment extends BrowseFragment {

    /**
     * One entry per row actually added, whose priority equals that row's header id (0 for movies,
     * 1 for series).
     */
    private ArrayList<ChannelPreference> headers = new ArrayList<>();

    private int headerIndex = 0;



    /**
     * Set by the selection listener when the focused row is the first row that was added.
     */
    private boolean isHeaderFocused = false;
    /**
     * Copies the favorite flag of the last selected series; selecting a movie leaves it unchanged.
     */
    private boolean isSeriesFocused = false;

    /**
     * Receives the latest selected movie's id and title and asks the host to load its details.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {


            String id = message.getData().getString("id");
            String title = message.getData().getString("title");

            FavoriteActivity.instance.loadMovieDetails(id, title);
            super.handleMessage(message);
        }
    };

    int currentRow = 0;
    ArrayObjectAdapter adapter;
    int lastSelectedRow = -1;




    /**
     * Returns early when detached, then rebuilds the adapter and headers on each call. Rows are
     * added only for non-empty lists, so with only series favorites the series row comes first and
     * headers.get(0) has priority 1.
     */
    private void loadFavorites() {


        FavoriteActivity activity = (FavoriteActivity) getActivity();

        if(activity == null) {
            return;
        }

        HeaderRowPresenter headerRowPresenter = new HeaderRowPresenter();
        headerRowPresenter.setHeaderChecked(true);
        headerRowPresenter.setKeepChildForeground(false);
        headerRowPresenter.setShadowEnabled(false);
        headerRowPresenter.setSelectEffectEnabled(false);

        adapter = new ArrayObjectAdapter(headerRowPresenter);

        setAdapter(adapter);

        headers.clear();

        WishDbHelper db = activity.getFavoriteStore();

        ArrayList<Movie> movies = db.getWishMovies(SessionState.currentPortal.id);
        ArrayList<SeriesItem> series = db.getWishSeries(SessionState.currentPortal.id);

        if(movies.size() > 0) {

            ChannelPreference categoryHeader = new ChannelPreference();
            categoryHeader.setName(getString(R.string.favorite_movie));
            categoryHeader.setPriority(0);
            headers.add(categoryHeader);


            // Header id 0 matches this entry's priority, which the selection listener compares
            // against.
            HeaderRowPresenter.ColorHeaderItem headerItem = new HeaderRowPresenter.ColorHeaderItem(0, getString(R.string.favorite_movie), 0);
            headerItem.textSize = 28;

            CardPresenter cardPresenter = new CardPresenter();

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            for (int x = 0; x < movies.size(); x++) {
                listRowAdapter.add(movies.get(x));
            }
            ListRow rowItem = new ListRow(headerItem, listRowAdapter);
            adapter.add(rowItem);
        }

        if(series.size() > 0) {


            ChannelPreference categoryHeader = new ChannelPreference();
            categoryHeader.setName(getString(R.string.favorite_series));
            categoryHeader.setPriority(1);
            headers.add(categoryHeader);



            // Id 1 matches the series entry's priority, so this row counts as the top row only
            // when no movie row exists.
            HeaderRowPresenter.ColorHeaderItem headerItem = new HeaderRowPresenter.ColorHeaderItem(1, getString(R.string.favorite_series), 0);
            headerItem.textSize = 28;



            CardPresenter cardPresenter = new CardPresenter();

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            for (int x = 0; x < series.size(); x++) {
                listRowAdapter.add(series.get(x));
            }
            ListRow rowItem = new ListRow(headerItem, listRowAdapter);
            adapter.add(rowItem);
        }


    }

    private void setupListeners() {

        setOnItemViewClickedListener(new FavoriteClickListener());
        setOnItemViewSelectedListener(new FavoriteSelectedListener());


    }



    /**
     * Hands every clicked item, movie or series, to the host, which decides how to open it.
     */
    final class FavoriteClickListener implements OnItemViewClickedListener
    {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {

            FavoriteActivity.selectedItem = o;
            FavoriteActivity.instance.openSelected();


        }
    }

    public class FavoriteSelectedListener implements OnItemViewSelectedListener
    {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {


            HeaderItem header = row.getHeaderItem();

            // Compares the row's header id with the first added row's priority. With both rows
            // present the movie row (id 0) sets true and the series row (id 1) sets false. headers
            // is non-empty here, because a selection needs a row.
            if(header.getId() == headers.get(0).getPriority()) {
                isHeaderFocused = true;
            }
            else {
                isHeaderFocused = false;
            }

            if(o instanceof Movie) {

                Movie vod = (Movie) o;

                if(vod.getVideoUrl() != null) {

                    String id = vod.getMovieId();
                    String title = vod.getTitle();

                    // Dropping any pending what=0 message first keeps at most one queued detail
                    // request, for the latest movie.
                    messageHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = 0;
                    Bundle msgBundle = new Bundle();
                    msgBundle.putString("id", id);
                    msgBundle.putString("title", title);
                    message.setData(msgBundle);
                    messageHandler.sendMessage(message);
                }

                FavoriteActivity.selectedItem = o;
            }
            else if(o instanceof SeriesItem) {
                SeriesItem series = (SeriesItem) o;
                FavoriteActivity.selectedItem = o;
                isSeriesFocused = series.favorite;
                FavoriteActivity.instance.bindSeriesDetails(series);
            }


        }
    }

    /**
     * Hides the headers panel so only rows show; it runs from onCreate, before the view exists.
     */
    private void configureBrowse() {

        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The rows come from the attached activity's favorite store, so they are loaded once that
        // activity is created.
        loadFavorites();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        configureBrowse();

        setupListeners();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Finds the container that holds the rows, whose top margin is replaced below.
        View browseFrame = (FrameLayout) v.findViewById(R.id.browse_container_dock);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) browseFrame.getLayoutParams();
        Resources res = inflater.getContext().getResources();
        int pxMargin = IptvPortalUtils.dpToPx(getActivity(), 50);

        int marginTopValue = res.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top);
        // Cancels the library's top margin for the rows and applies 50dp instead; if the dimension
        // were 168px and 50dp came to 100px, topMargin would be -168 + 100 = -68.
        marginParams.topMargin = -marginTopValue + pxMargin;

        browseFrame.setLayoutParams(marginParams);


        return v;


    }


}
