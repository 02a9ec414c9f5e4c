/*
 * Builds the Leanback rows of a live stream browser hosted by ActivityVodPreview. An all-streams
 * row labelled with the last-added string comes first, then an optional resume row, then one row
 * for each live category in SessionState that is not hidden. populateRow fills each row and may
 * append an action card with id "-1" to view all or "-2" to clear resume data, which the click
 * handler acts on. Any other card plays through ActivityVodPreview when clicked. Selecting a card
 * posts a message to previewHandler, which loads the info panel for the latest selection.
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
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.cards.HeaderRowPresenter;
import app.cards.TrashCardPresenter;
import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;
import app.movie.Movie;

import com.belvofen.boxy.ui.ActivityVodPreview;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;

public class MoviesFragment extends BrowseFragment {
    ArrayObjectAdapter rowsAdapter;
    /**
     * Stream ids that have resume data for the current portal; buildRows reloads them and
     * populateRow uses them for the "-2" row.
     */
    ArrayList<String> resumeIds = new ArrayList();
    /**
     * Reset to 0 by buildRows, then raised by populateRow and once for each hidden category.
     */
    int skippedCount = 0;
    /**
     * Set in buildRows to the number of live categories, hidden ones included.
     */
    int categoryCount = -1;
    /**
     * Row entries in display order, including the synthetic -3 and -2 entries. Each row added to
     * rowsAdapter has one entry here at the same position.
     */
    private ArrayList<ChannelPreference> categories = new ArrayList();
    private int selectedRow = 0;
    private boolean firstCategorySelected = false;
    private boolean isLoading = false;
    /**
     * Starts at the page size; buildRows recomputes it before any row is filled.
     */
    int maxItemsPerRow = ApiUrls.pageSize;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment. It reads the id and title from the message bundle and needs
     * ActivityVodPreview.instance to be set.
     */
    private Handler previewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String movieId = msg.getData().getString("id");
            String title = msg.getData().getString("title");
            ActivityVodPreview.instance.loadMovieInfoPanel(movieId, title);
            super.handleMessage(msg);
        }
    };

    /**
     * Chooses its source by row id: "-2" takes the streams matching resumeIds, "-3" takes all live
     * streams, and any other id takes that category's streams, capped at maxItemsPerRow. It
     * returns the total number of streams rather than the number of cards, and the caller puts
     * that total in the row header.
     */
    private int populateRow(String str, ArrayObjectAdapter adapter) {
        ActivityVodPreview activity = (ActivityVodPreview) getActivity();

        int count = 0;
        // Returns 0 without touching the adapter when the fragment has no activity.
        if (activity == null) return count;
        if (getActivity() == null) {
            return count;
        }
        if (str.equalsIgnoreCase("-2")) {
            ArrayList<Movie> liveStreamList =
                    SessionState.filterLiveStreams(this.resumeIds);
            for (int k = 0; k < liveStreamList.size(); k++) {
                adapter.add(liveStreamList.get(k));
                count++;
            }
        } else if (str.equalsIgnoreCase("-3")) {
            ArrayList<Movie> liveStreamList = SessionState.liveStreams;
            for (int k = 0; k < liveStreamList.size(); k++) {
                adapter.add(liveStreamList.get(k));
                count++;
            }
        } else {
            ArrayList<Movie> liveStreamList = SessionState.getLiveStreamsByCategory(str);
            for (int k = 0; k < liveStreamList.size(); k++) {
                // count keeps rising past the cap so the view-all title can show the full total.
                // For example, with a cap of 20 and 35 streams, 20 cards are added, count reaches
                // 35 and the extra card shows the view_all text formatted with 35.
                if (count < maxItemsPerRow) adapter.add(liveStreamList.get(k));
                count++;
            }
        }


        // The "-3" row is not capped, so a long all-streams row ends with a view-all card after
        // every stream. The resume row always ends with the clear-resume card.
        if (count > maxItemsPerRow && !str.equalsIgnoreCase("-2")) {
            Movie movie = new Movie();
            movie.setMovieId("-1");
            movie.setTitle(getString(R.string.view_all, count));
            adapter.add(movie);
        } else if (str.equalsIgnoreCase("-2")) {
            Movie movie2 = new Movie();
            movie2.setMovieId("-2");
            movie2.setTitle(getString(R.string.clear_resume));
            adapter.add(movie2);
        }
        // A category row passes both checks and adds 2, while the "-2" and "-3" rows add 1 each.
        if (!str.equalsIgnoreCase("-2")) {
            this.skippedCount++;
        }
        if (!str.equalsIgnoreCase("-3")) {
            this.skippedCount++;
        }
        return count;
    }

    private void registerListeners() {
        setOnItemViewClickedListener(new ItemClickHandler());
        setOnItemViewSelectedListener(new ItemSelectionHandler());
    }

    private void configureRows() {
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
    }

    /**
     * Spreads about 600 cards over all categories, with at least 5 and at most pageSize per row.
     * For example, 40 categories give 600/40 = 15, and 200 categories give 3, which is raised to
     * 5. Math.max(1, ...) keeps an empty category list from dividing by zero.
     */
    public void buildRows() {
        maxItemsPerRow = Math.max(5, Math.min(ApiUrls.pageSize,
                600 / Math.max(1, SessionState.liveCategories.size())));

        HeaderRowPresenter headerRowPresenter = new HeaderRowPresenter();
        headerRowPresenter.setHeaderChecked(true);
        headerRowPresenter.setKeepChildForeground(false);
        headerRowPresenter.setShadowEnabled(false);
        headerRowPresenter.setSelectEffectEnabled(false);
        this.rowsAdapter = new ArrayObjectAdapter(headerRowPresenter);
        this.categories.clear();
        // The empty adapter is attached before the activity check, so a fragment without an
        // activity shows no rows.
        setAdapter(this.rowsAdapter);
        // The host must be an ActivityVodPreview, or this cast throws ClassCastException.
        ActivityVodPreview activity = (ActivityVodPreview) getActivity();

        if (activity == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        this.skippedCount = 0;
        this.categoryCount = SessionState.liveCategories.size();
        // Requires SessionState.currentPortal to be set.
        this.resumeIds = activity.dataManager.getResumeStreamIds(SessionState.currentPortal.id, true);

        if (!SessionState.liveStreams.isEmpty()) {
            ChannelPreference category = new ChannelPreference();
            category.setName(getString(R.string.last_added));
            category.setPriority(-3);
            this.categories.add(category);

            TrashCardPresenter cardPresenter = new TrashCardPresenter();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

            // The row id is the priority as a string, so "-3" selects the all-streams branch of
            // populateRow. Real categories pass their own priority as the category id.
            String categoryId = "" + category.getPriority();
            int binRowResult = populateRow(categoryId, listRowAdapter);

            // The header id is the priority: the click handler passes it to openCategoryMovies for
            // view-all, and the selection handler compares it with the first entry of categories.
            HeaderRowPresenter.ColorHeaderItem headerItem =
                    new HeaderRowPresenter.ColorHeaderItem(category.getPriority(),
                            category.getName(), binRowResult, 0);
            headerItem.textSize = 28.0F;
            rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
        }

        if (!this.resumeIds.isEmpty()) {
            ChannelPreference resumeCategory = new ChannelPreference();
            resumeCategory.setName(getString(R.string.resume_watching));
            resumeCategory.setPriority(-2);
            this.categories.add(resumeCategory);

            TrashCardPresenter cardPresenter = new TrashCardPresenter();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);


            String categoryId = "" + resumeCategory.getPriority();
            int binRowResult = populateRow(categoryId, listRowAdapter);

            HeaderRowPresenter.ColorHeaderItem headerItem =
                    new HeaderRowPresenter.ColorHeaderItem(resumeCategory.getPriority(),
                            resumeCategory.getName(), binRowResult, 0);
            headerItem.textSize = 28.0F;
            rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
        }


        for (int i = 0; i < SessionState.liveCategories.size(); ++i) {
            ChannelPreference category = SessionState.liveCategories.get(i);

            // Hidden categories get neither a row nor a categories entry, so the two lists stay
            // aligned.
            if (SettingsUtils.isCategoryHidden(activity, 0, category.getName())) {
                this.skippedCount++;
            } else {
                this.categories.add(category);

                TrashCardPresenter cardPresenter = new TrashCardPresenter();
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                String categoryId = "" + category.getPriority();
                int binRowResult = populateRow(categoryId, listRowAdapter);


                HeaderRowPresenter.ColorHeaderItem headerItem =
                        new HeaderRowPresenter.ColorHeaderItem(category.getPriority(),
                                "" + category.getName(), binRowResult, 0);
                headerItem.textSize = 28.0F;
                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
            }
        }
    }

    public boolean isFirstCategorySelected() {
        return this.firstCategorySelected;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        configureRows();
        registerListeners();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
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
     * Only Movie items are handled. "-1" opens the row's category by header id. "-2" deletes the
     * portal's resume data and reapplies the view mode, 1 in grid mode and 0 otherwise. Any other
     * id plays the movie.
     */
    final class ItemClickHandler implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder viewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowHandler,
                                  Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                if (movie.getMovieId().equalsIgnoreCase("-1")) {
                    ActivityVodPreview.instance.openCategoryMovies(String.valueOf(row.getHeaderItem().getId()));
                } else if (movie.getMovieId().equalsIgnoreCase("-2")) {
                    ActivityVodPreview activity = (ActivityVodPreview) MoviesFragment.this.getActivity();
                    if (activity != null) {
                        activity.dataManager.deleteMovieResume(SessionState.currentPortal.id);
                        activity.setViewMode(IptvPortalUtils.isVodGridMode(activity) ? 1 : 0, true);
                        return;
                    }
                    return;
                } else {
                    // selectedMovie is a static field shared with ActivityVodPreview and is set
                    // before playSelectedMovie is called.
                    ActivityVodPreview.selectedMovie = movie;
                    ActivityVodPreview.instance.playSelectedMovie();
                }
            }
        }
    }

    public class ItemSelectionHandler implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder viewHolder, Object item,
                                   RowPresenter.ViewHolder rowHandler, Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                // categories.get(0) is reached only when a row exists, and every row has a
                // categories entry, so the list is never empty here.
                MoviesFragment.this.firstCategorySelected =
                        row.getHeaderItem().getId() ==
                                ((ChannelPreference) MoviesFragment.this.categories.get(0)).getPriority();
                // The view-all card loads no preview, while the clear-resume card "-2" goes on to
                // the URL check like any stream.
                if (movie.getMovieId().equalsIgnoreCase("-1")) {
                    return;
                } else {
                    String movieUrl = movie.getVideoUrl();
                    ActivityVodPreview.selectedMovie = movie;
                    if (movieUrl != null) {
                        String movieId = movie.getMovieId();
                        String title = movie.getTitle();
                        // Removing queued what-0 messages first keeps at most one pending preview
                        // request: the one for the latest selection.
                        MoviesFragment.this.previewHandler.removeMessages(0);
                        ActivityVodPreview.selectedMovie = movie;
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", movieId);
                        bundle.putString("title", title);
                        msg.setData(bundle);
                        MoviesFragment.this.previewHandler.sendMessage(msg);
                    }
                }

            }
        }
    }
}
