/*
 * Builds the series browse screen inside ActivitySeriesPreview as stacked rows of series cards,
 * one per visible category. An optional Last Added row and an optional Resume Watching row come
 * first. loadRows sizes the rows from the page size and the category count, then populateCategory
 * fills each row from SessionState and may append a View More or Clear Resume card. Series ids
 * "-1" and "-2" mark those special cards and category ids "-2" and "-3" mark the special rows;
 * both listeners check these ids before treating an item as a real series. Focus updates the
 * activity's header and current series, and clicks open a category, clear the resume list or play
 * the series.
 */
package com.belvofen.boxy.fragments;

import android.os.Bundle;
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
import app.cards.CardPresenter;
import app.epg.ApiUrls;
import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;
import app.movie.SeriesItem;

import com.belvofen.boxy.ui.ActivitySeriesPreview;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;

public class SeriesFragment extends BrowseFragment {

    /**
     * Holds the stream ids with saved progress for the current portal. It is reloaded at the start
     * of each loadRows and checked by populateCategory when filling the "-2" row.
     */
    ArrayList<String> resumeIds = new ArrayList<>();
    /**
     * Holds the categories in the same order as the rows, including the -3 and -2 entries; index 0
     * is the top row, which firstItemSelected is compared against.
     */
    ArrayList<ChannelPreference> displayedSeries = new ArrayList<>();
    /**
     * Caps the cards in a normal row; loadRows recomputes it before any row is filled.
     */
    int maxRowItems = ApiUrls.pageSize;
    ArrayObjectAdapter rowsAdapter;
    /**
     * Only ever incremented here: by 2 per normal category row, by 1 per special row and by 1 per
     * hidden category. loadRows does not reset it, so it keeps growing across reloads.
     */
    int skippedCount = 0;
    public boolean firstItemSelected = false;
    private boolean selectedInfoShown = false;

    public class SeriesItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof SeriesItem) {
                SeriesItem series = (SeriesItem) item;

                if (series.seriesId.equalsIgnoreCase("-1")) { // View More
                    // The row header id is the category priority, which is passed as a string to
                    // open that whole category.
                    ActivitySeriesPreview.instance.openCategory(String.valueOf(row.getHeaderItem().getId()));
                }
                else if (series.seriesId.equalsIgnoreCase("-2")) { // Clear Resume List
                    // The resume entries for this portal are deleted first; switchView then
                    // receives 1 when VOD grid mode is on and 0 otherwise.
                    ActivitySeriesPreview activity = (ActivitySeriesPreview) getActivity();
                    if (activity == null) return;
                    activity.watchHistory.deleteSeriesResume(SessionState.currentPortal.id);

                    boolean gridViewEnabled = IptvPortalUtils.isVodGridMode(activity);
                    activity.switchView(gridViewEnabled ? 1 : 0, true);
                }
                else {
                    // currentSeries is set before playSeries is called, because playSeries takes
                    // no argument.
                    ActivitySeriesPreview.currentSeries = series;
                    ActivitySeriesPreview.instance.playSeries();
                }
            }
        }
    }

    private class SeriesItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof SeriesItem) {
                SeriesItem series = (SeriesItem) item;

                // Focus on View More or Clear Resume is ignored, so the header keeps the last real series.
                if (series.seriesId.equalsIgnoreCase("-1")) return; // View More
                if (series.seriesId.equalsIgnoreCase("-2")) return; // Clear Resume List

                ActivitySeriesPreview.currentSeries = series;
                // Header ids are category priorities, so this is true only when the focused card
                // sits in the row of displayedSeries' first entry, for example -3 when Last Added
                // is shown.
                firstItemSelected = row.getHeaderItem().getId() == displayedSeries.get(0).getPriority();
                selectedInfoShown = series.infoShown;
                ActivitySeriesPreview.instance.bindSeriesHeader(series);
            }
        }
    }

    /**
     * Returns how many series the category holds, which for normal categories can be more than the
     * cards added. With maxRowItems 30 and 45 series, 30 cards are added, 45 is returned and a
     * View More card carrying 45 is appended. When the fragment is detached or apiService is null,
     * it returns 0 without touching the adapter.
     */
    private int populateCategory(String categoryId, ArrayObjectAdapter adapter) {
        ActivitySeriesPreview instance = (ActivitySeriesPreview) getActivity();
        if (instance == null) return 0;
        if (AppController.apiService == null) return 0;
        int size = 0;
        ArrayList<SeriesItem> items;

        // Walks every category and adds a clone of each series whose id is in resumeIds. The clone
        // keeps its category, so its parental lock applies. A series listed in two categories
        // appears twice; a failed clone is skipped.
        if (categoryId.equalsIgnoreCase("-2")) { // Resume List
            for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
                items = SessionState.seriesByCategory.get("" + SessionState.seriesCategories.get(i).getPriority());
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        if (resumeIds.contains(items.get(j).seriesId)) {
                            try {
                                SeriesItem series = (SeriesItem) items.get(j).clone();
                                adapter.add(series);
                                size++;
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        else if (categoryId.equalsIgnoreCase("-3")) { // Last Added
            // Last Added adds every item with no cap, yet a View More card still follows when the
            // count exceeds maxRowItems.
            items = SessionState.seriesList;

            if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    adapter.add(items.get(i));
                    size++;
                }
            }
        }
        else {
            // The loop keeps counting past the cap, so size ends as the full category count rather
            // than the number of cards added.
            items = SessionState.seriesByCategory.get(categoryId);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (size < maxRowItems) {
                        adapter.add(items.get(i));
                    }
                    size++;
                }
            }
        }

        // The Resume row never gets View More. It always ends with a Clear Resume card, even when
        // no clone was added.
        if (size > maxRowItems && !categoryId.equalsIgnoreCase("-2")) { // View More
            SeriesItem item = new SeriesItem();
            item.seriesId = "-1";
            item.title = getString(R.string.view_all, size);
            adapter.add(item);
        }
        else if (categoryId.equalsIgnoreCase("-2")) { // Clear Resume List
            SeriesItem item = new SeriesItem();
            item.seriesId = "-2";
            item.title = getString(R.string.clear_resume);
            adapter.add(item);
        }

        // A normal category passes both tests and adds 2; a "-2" or "-3" row passes one test and
        // adds 1.
        if (!categoryId.equalsIgnoreCase("-2")) {
            skippedCount += 1;
        }

        if (!categoryId.equalsIgnoreCase("-3")) {
            skippedCount += 1;
        }

        return size;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPresenter();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout dock = root.findViewById(R.id.browse_container_dock);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dock.getLayoutParams();
        // The dock is moved up by leanback's default rows top margin and then back down by 50dp,
        // leaving a 50dp band above the rows.
        params.topMargin = (-inflater.getContext().getResources().getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top))
                + IptvPortalUtils.dpToPx(getActivity(), 50);
        dock.setLayoutParams(params);
        return root;
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new SeriesItemClickListener());
        setOnItemViewSelectedListener(new SeriesItemSelectedListener());
    }

    private void setupPresenter() {
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
    }

    public void loadRows() {
        maxRowItems = ApiUrls.pageSize;
        // The cap is at most the page size, at most 600 divided among the categories, and never
        // below 5. With page size 50 and 20 categories it is min(50, 30) = 30. With 200 categories
        // the quotient is 3, which is raised to 5. With no categories the quotient is 600 divided
        // by 1.
        maxRowItems = Math.max(5, Math.min(maxRowItems, 600 / Math.max(1, SessionState.seriesCategories.size())));

        HeaderRowPresenter rowPresenter = new HeaderRowPresenter();
        rowPresenter.setHeaderChecked(true);
        rowPresenter.setKeepChildForeground(false);
        rowPresenter.setShadowEnabled(false);
        rowPresenter.setSelectEffectEnabled(false);

        rowsAdapter = new ArrayObjectAdapter(rowPresenter);
        displayedSeries.clear();
        ChannelPreference category;

        ActivitySeriesPreview activity = (ActivitySeriesPreview) getActivity();
        if (activity == null) return;
        if (AppController.apiService == null) return;

        // The adapter is attached before any row is added, so rows appear as they are added. An
        // early return above leaves the previous adapter on screen and displayedSeries empty.
        setAdapter(rowsAdapter);

        resumeIds = activity.watchHistory.getResumeStreamIds(SessionState.currentPortal.id, false);

        // The Last Added row comes first, only when seriesList is non-empty, and its header id is
        // -3, which the click listener reads back.
        if (!SessionState.seriesList.isEmpty()) { // Last Added
            category = new ChannelPreference();
            category.setName(getString(R.string.last_added));
            category.setPriority(-3);
            displayedSeries.add(category);

            CardPresenter presenter = new CardPresenter();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);

            int size = populateCategory("" + category.getPriority(), listRowAdapter);
            HeaderRowPresenter.ColorHeaderItem header = new HeaderRowPresenter.ColorHeaderItem(category.getPriority(), category.getName(), size, 1);
            header.textSize = 28f;
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        // The Resume row comes second, only when resume ids exist; its card count can still be 0
        // when none of the ids match a loaded series.
        if (!resumeIds.isEmpty()) { // Resume Series
            category = new ChannelPreference();
            category.setName(getString(R.string.resume_watching));
            category.setPriority(-2);
            displayedSeries.add(category);

            CardPresenter presenter = new CardPresenter();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);

            int size = populateCategory("" + category.getPriority(), listRowAdapter);
            HeaderRowPresenter.ColorHeaderItem header = new HeaderRowPresenter.ColorHeaderItem(category.getPriority(), "" + category.getName(), size, 1);
            header.textSize = 28f;
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            category = SessionState.seriesCategories.get(i);

            // A hidden category gets neither a row nor a displayedSeries entry, which keeps
            // displayedSeries in the same order as the rows.
            if (SettingsUtils.isCategoryHidden(activity, 1, category.getName())) {
                skippedCount += 1;
                continue;
            }
            displayedSeries.add(category);
            CardPresenter presenter = new CardPresenter();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);

            int size = populateCategory("" + category.getPriority(), listRowAdapter);
            HeaderRowPresenter.ColorHeaderItem header = new HeaderRowPresenter.ColorHeaderItem(category.getPriority(), "" + category.getName(), size, 1);
            header.textSize = 28f;
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }
    }

    public boolean isFirstItemSelected() {
        return firstItemSelected;
    }
}
