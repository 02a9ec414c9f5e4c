/*
 * Displays the seasons of the current series as a single row of season cards inside SeriesActivity
 * and reports the chosen season back to that activity. loadSeasons builds the row from
 * IptvPortalUtils.seasonList and asks the activity to show the first season. The first focus on a
 * card highlights it once. Each later click moves the pink-blue highlight, updates selectedSeason
 * and calls showSeriesInfo.
 */
package com.belvofen.boxy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.cards.SeasonCardPresenter;
import app.cards.SeasonCardView;
import app.epg.IptvPortalUtils;
import app.movie.SeasonInfo;

import com.belvofen.boxy.ui.SeriesActivity;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;

/**
 * Shows the seasons from IptvPortalUtils.seasonList as one row. rowsAdapter and selectedSeason
 * are static, so every instance shares them.
 */
public class SeasonFragment extends BrowseFragment {
    public static ArrayObjectAdapter rowsAdapter;
    /**
     * The card whose label currently carries the pink-blue gradient; it is null until the first
     * selection and is not reset anywhere in this class.
     */
    private SeasonCardView selectedViewHolder = null;
    public static SeasonInfo selectedSeason;

    private class SeasonItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                      Object item,
                      RowPresenter.ViewHolder rowViewHolder,
                      Row row) {
            if (item instanceof SeasonInfo) {
                SeasonInfo info = (SeasonInfo) item;
                SeasonCardView view = (SeasonCardView) itemViewHolder.view;
                // Only the first selection has an effect. Once selectedViewHolder is set, moving
                // focus to another season changes neither the highlight nor selectedSeason; only a
                // click does.
                if (selectedViewHolder == null) {
                    IptvPortalUtils.applyPinkBlueGradient(view.extraText);
                    selectedViewHolder = view;
                    selectedSeason = info;
                    SeriesActivity instance = (SeriesActivity) getActivity();
                    if (instance == null) return;
                    instance.showSeriesInfo(selectedSeason);
                }
            }
        }
    }

    private class SeasonItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            if (item instanceof SeasonInfo) {
                SeasonInfo info = (SeasonInfo) item;
                SeasonCardView view = (SeasonCardView) itemViewHolder.view;
                if (view != null) {
                    if (selectedViewHolder != null) {
                        // The previous card's label goes back to plain white before the new card
                        // gets the gradient, so only one label shows it.
                        IptvPortalUtils.applySolidGradient(selectedViewHolder.extraText, "#ffffff");
                    }
                    IptvPortalUtils.applyPinkBlueGradient(view.extraText);
                    selectedViewHolder = view;
                }
                // selectedSeason and the activity are updated even when the card view is null.
                selectedSeason = info;
                SeriesActivity instance = (SeriesActivity) getActivity();
                if (instance == null) return;
                instance.showSeriesInfo(selectedSeason);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListeners();
        setupPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // The row goes up by leanback's default rows top margin, as in HomeFragment, so the
        // season cards sit inside the fragment's short slot.
        View view = super.onCreateView(layoutInflater, container, bundle);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                view.findViewById(R.id.browse_container_dock).getLayoutParams();
        params.topMargin = -getResources().getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top);
        return view;
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new SeasonItemClickListener());
        setOnItemViewSelectedListener(new SeasonItemSelectedListener());
    }

    private void setupPresenter() {
        // Headers are disabled and main-fragment scaling is turned off, so the season row is shown
        // without the browse header panel and at full scale.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        enableMainFragmentScaling(false);
    }

    /**
     * Call this after seasonList has been filled and while the fragment is attached to a
     * SeriesActivity, since getActivity() is cast to that type.
     */
    public void loadSeasons() {
        ArrayList<SeasonInfo> seasonList = IptvPortalUtils.seasonList;

        ListRowPresenter gridPresenter = new ListRowPresenter(4, false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.enableChildRoundedCorners(false);
        gridPresenter.setSelectEffectEnabled(false);
        gridPresenter.setKeepChildForeground(false);

        // The static rowsAdapter is replaced on every call, before the empty check. With no
        // seasons it is left as a new empty adapter that is never attached, and whatever row was
        // shown before stays on screen.
        rowsAdapter = new ArrayObjectAdapter(gridPresenter);
        // There is one untitled header with id 0, because headers are disabled.
        HeaderItem header = new HeaderItem(0L, "");
        SeasonCardPresenter seasonCardPresenter = new SeasonCardPresenter(getActivity());
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(seasonCardPresenter);

        if (seasonList == null || seasonList.size() <= 0) {
            return;
        }
        for (int i = 0; i < seasonList.size(); i++) {
            listRowAdapter.add(seasonList.get(i));
        }

        rowsAdapter.add(new ListRow(header, listRowAdapter));
        setAdapter(rowsAdapter);
        SeriesActivity instance = (SeriesActivity) getActivity();
        if (instance == null) return;
        // The activity shows the first season, but selectedSeason stays unchanged until a card is
        // selected or clicked.
        instance.showSeriesInfo(seasonList.get(0));
    }
}
