/*
 * Shows movies or series in a Leanback vertical grid inside whichever VOD or series screen hosts
 * it, and passes focus and clicks to that host through the host's static instance and current-item
 * fields. onCreate reads the column count, opens a ResumeDatabase, and installs the listeners, the
 * grid presenter and the adapter. loadVodItems or loadSeriesItems must come after onCreate,
 * because they clear and refill the adapter built there. Selecting a movie posts a message that
 * asks the host to load its details, while selecting a series binds its info directly. isRowStart
 * and isInFirstRow locate the grid selection in units of columnCount.
 */
package com.belvofen.boxy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.belvofen.boxy.ui.ActivitySeriesAll;
import com.belvofen.boxy.ui.ActivitySeriesPreview;
import com.belvofen.boxy.ui.ActivityVodAll;
import com.belvofen.boxy.ui.ActivityVodPreview;
import com.belvofen.ottplayer.R;

import app.cards.FullWidthRowPresenter;
import app.cards.MovieCardPresenter;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.movie.Movie;
import app.movie.SeriesItem;

import java.util.ArrayList;

public class AllMovieFragment extends VerticalGridFragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static String ARG_COLUMN_COUNT = "column_count";

    /**
     * The default 6 holds when no arguments are set; setupAdapter compares against 6 to choose the
     * card size.
     */
    private int columnCount = 6;
    /**
     * Created in setupAdapter during onCreate; both load methods dereference it, so they need
     * onCreate to have run first.
     */
    private ArrayObjectAdapter adapter = null;

    private Activity activity;

    /**
     * Opened in onCreate; the load methods read resume ids from it for category "-2".
     */
    public ResumeDatabase resumeDatabase = null;

    /**
     * Receives the id and title posted by the selection listener and hands them to the host whose
     * type matches; a host of any other type ignores the message.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {


            String id = message.getData().getString("id");
            String title = message.getData().getString("title");

            if(getActivity() instanceof ActivityVodAll) {
                ActivityVodAll.instance.loadVodInfo(id, title);
            }

            if(getActivity() instanceof ActivityVodPreview) {
                ActivityVodPreview.instance.loadMovieInfoPanel(id, title);
            }

            super.handleMessage(message);
        }
    };

    /**
     * Stores the column count in the arguments so onCreate can read it, including when the
     * framework recreates the fragment.
     */
    public static  AllMovieFragment newInstance(int columnCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COLUMN_COUNT, columnCount);
        AllMovieFragment fragment = new AllMovieFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Installs a grid presenter with columnCount columns and shadows off, then builds the adapter
     * that the load methods fill.
     */
    private void setupAdapter() {

        Presenter presenter = null;

        boolean shadowsEnabled = false;
        boolean showItemInfo = false;

        VerticalGridPresenter presenterStub = new FullWidthRowPresenter(4, shadowsEnabled);

        presenterStub.setNumberOfColumns(columnCount);
        presenterStub.setShadowEnabled(showItemInfo);


        setGridPresenter(presenterStub);

        // With the default 6 columns the card presenter keeps its own size; any other count gets
        // fixed 245 by 367 cards.
        presenter = columnCount == 6 ? new MovieCardPresenter() : new MovieCardPresenter(245, 367);

        adapter = new ArrayObjectAdapter(presenter);
        setAdapter(adapter);

    }

    private void setupListeners() {

    
        setOnItemViewClickedListener(new MovieClickListener());
        setOnItemViewSelectedListener(new MovieSelectedListener());

    }

    /**
     * Movies go to ActivityVodAll when it is the host and to the preview screen otherwise; series
     * follow the same split.
     */
    private final class MovieClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if(o instanceof Movie) {

                Movie vod = (Movie) o;

                if(getActivity() instanceof ActivityVodAll) {

                    ActivityVodAll.currentVod = vod;
                    ActivityVodAll.instance.checkPermissionAndFetch();
                    return;
                }


                // Any host that is not ActivityVodAll is taken to be the preview screen, so
                // ActivityVodPreview.instance must be set.
                ActivityVodPreview.selectedMovie = vod;
                ActivityVodPreview.instance.playSelectedMovie();

                return;
            }

            if(o instanceof SeriesItem) {

                if(getActivity() instanceof ActivitySeriesAll) {

                    ActivitySeriesAll.currentSeries = (SeriesItem) o;
                    ActivitySeriesAll.instance.checkPermissionAndFetch();
                    return;
                }

                ActivitySeriesPreview.currentSeries = (SeriesItem) o;
                ActivitySeriesPreview.instance.playSeries();
            }
        }
    }

    /**
     * Keeps the host's current item and info panel in step with grid focus.
     */
    private final class MovieSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (o == null) {
                return;
            }

            if(o instanceof Movie) {

                Movie vod = (Movie) o;


                // An id of "-1" returns before the handler or the host fields are touched.
                if(vod.getMovieId().equalsIgnoreCase("-1")) {
                    return;
                }

                // Only items with a video url trigger a detail load, but the current item is
                // recorded either way.
                if(vod.getVideoUrl() != null) {

                    String id = vod.getMovieId();
                    String title = vod.getTitle();

                    // Dropping any pending what=0 message first leaves at most one queued detail
                    // request, for the latest item, when focus moves quickly.
                    messageHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = 0;
                    Bundle data = new Bundle();
                    data.putString("id", id);
                    data.putString("title", title);
                    message.setData(data);
                    messageHandler.sendMessage(message);
                }


                if(getActivity() instanceof ActivityVodAll) {
                    ActivityVodAll.currentVod = vod;

                }
                else {
                    ActivityVodPreview.selectedMovie = vod;
                }

                return;
            }

            // Any non-null item that is not a Movie is cast to SeriesItem, so the adapter must
            // hold only these two types.
            SeriesItem series = (SeriesItem) o;

            if(getActivity() instanceof ActivitySeriesAll) {
                ActivitySeriesAll.currentSeries = series;
                ActivitySeriesAll.instance.bindSeriesInfo(series);
                return;
            }

            if(getActivity() instanceof ActivitySeriesPreview) {
                ActivitySeriesPreview.currentSeries = series;
                ActivitySeriesPreview.instance.bindSeriesHeader(series);
                return;
            }
        }
    }

    /**
     * Refills the grid by category id: "-2" gives live streams whose ids are in the resume store
     * for the current portal, "-3" gives all live streams, and any other id is looked up in the
     * per-category map; the item count then goes to the host's title view.
     */
    public void loadVodItems(String catId) {

        adapter.clear();

        ArrayList<Movie> movies = null;

        if(catId.equals("-2")) {
            movies = SessionState.filterLiveStreams(resumeDatabase.getResumeStreamIds(SessionState.currentPortal.id, true));

        }
        else if(catId.equalsIgnoreCase("-3")) {
            movies = SessionState.liveStreams;
        }
        else {
            movies = SessionState.liveStreamsByCategory.get(catId);
        }


        // An id missing from the map yields null, which leaves the grid empty and shows a count of
        // 0.
        if(movies != null) {
            for (int x = 0; x < movies.size(); x++) {
                adapter.add(movies.get(x));
            }
        }

        if(getActivity() instanceof ActivityVodAll) {
            ActivityVodAll.instance.getTitleView().setText(getString(R.string.items_count, adapter.size()));
        }

        if(getActivity() instanceof ActivityVodPreview) {
            ActivityVodPreview.instance.getCategoryTitleView().setText(getString(R.string.items_count, adapter.size()));
        }

    }

    /**
     * Works like loadVodItems, but passes false to the resume lookup and also binds the first
     * series into the host's info area.
     */
    public void loadSeriesItems(String catId) {

        adapter.clear();

        ArrayList<SeriesItem> items = null;

        if(catId.equals("-2")) {
            items = SessionState.filterSeries(resumeDatabase.getResumeStreamIds(SessionState.currentPortal.id, false));
        }
        else if(catId.equals("-3")) {
            items = SessionState.seriesList;
        }
        else {
            items = SessionState.seriesByCategory.get(catId);
        }

        // A catId that resolves to no list leaves the grid empty.
        if(items != null) {
            for (int x = 0; x < items.size(); x++) {
                SeriesItem series = items.get(x);
                adapter.add(series);

            }
        }

        // Binding item 0 fills the info area before the user moves focus; an empty result leaves
        // the previous info in place.
        if(adapter.size() > 0) {

            SeriesItem last = (SeriesItem) adapter.get(0);

            if (getActivity() instanceof ActivitySeriesAll) {
                ActivitySeriesAll.instance.bindSeriesInfo(last);
            }

            if (getActivity() instanceof ActivitySeriesPreview) {
                ActivitySeriesPreview.instance.bindSeriesHeader(last);
            }


        }


        if(getActivity() instanceof ActivitySeriesAll) {
            ActivitySeriesAll.instance.getHeaderSummary().setText(getString(R.string.items_count, adapter.size()));
        }

        if(getActivity() instanceof ActivitySeriesPreview) {
            ActivitySeriesPreview.instance.getTitleView().setText(getString(R.string.items_count, adapter.size()));
        }


    }

    public boolean isRowStart() {

        // True when the selected position is a multiple of columnCount. With 6 columns, 0, 6 and 12
        // give true and 7 gives false.
        int row = FullWidthRowPresenter.getSelectedPosition(getView()) % columnCount;
        return row == 0;
    }

    public boolean isInFirstRow() {

        // With 6 columns, positions 0 to 5 give true.
        return FullWidthRowPresenter.getSelectedPosition(getView()) < columnCount;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built without newInstance, and then the
        // default of 6 stays.
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT, 6);
        }

        // getActivity is non-null here, because onCreate runs after the fragment is attached.
        resumeDatabase = new ResumeDatabase(getActivity(), null);

        // Once these return the adapter exists, which the host's later load calls rely on.
        setupListeners();
        setupAdapter();


    }


}
