package com.belvofen.boxy.fragments;

import android.os.Bundle;

import androidx.leanback.app.d_2;
import androidx.leanback.widget.a_2;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.o0_2;
import androidx.leanback.widget.u0_2;
import androidx.leanback.widget.x0_2;

import app.cards.SeasonCardPresenter;
import app.cards.SeasonCardView;
import app.epg.IptvPortalUtils;
import app.movie.SeasonInfo;

import com.belvofen.boxy.ui.SeriesActivity;

import java.util.ArrayList;

/**
 * Shows the seasons from IptvPortalUtils.channelList as one row. rowsAdapter and selectedSeason
 * are static, so every instance shares them.
 */
public class SeasonFragment extends d_2 {
    public static a_2 rowsAdapter;
    private SeasonCardView selectedViewHolder = null;
    public static SeasonInfo selectedSeason;

    private class SeasonItemSelectedListener implements k0_2 {
        @Override
        public void a(o0_2.a_2 itemViewHolder,
                      Object item,
                      x0_2.b_2 rowViewHolder,
                      u0_2 row) {
            if (item instanceof SeasonInfo) {
                SeasonInfo info = (SeasonInfo) item;
                SeasonCardView view = (SeasonCardView) itemViewHolder.a;
                // Only the first focused season is highlighted and shown. After that, focus
                // changes nothing and only clicks move the highlight.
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

    private class SeasonItemClickListener implements j0_2 {
        @Override
        public void a(o0_2.a_2 itemViewHolder,
                                  Object item,
                                  x0_2.b_2 rowViewHolder,
                                  u0_2 row) {
            if (item instanceof SeasonInfo) {
                SeasonInfo info = (SeasonInfo) item;
                SeasonCardView view = (SeasonCardView) itemViewHolder.a;
                if (view != null) {
                    if (selectedViewHolder != null) {
                        // The previous card's text goes back to plain white, so only one card
                        // stays highlighted.
                        IptvPortalUtils.applySolidGradient(selectedViewHolder.extraText, "#ffffff");
                    }
                    IptvPortalUtils.applyPinkBlueGradient(view.extraText);
                    selectedViewHolder = view;
                }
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

    private void setupListeners() {
        U(new SeasonItemClickListener());
        V(new SeasonItemSelectedListener());
    }

    private void setupPresenter() {
        P(3);
        Q(true);
        y(false);
    }

    public void loadSeasons() {
        ArrayList<SeasonInfo> seasonList = IptvPortalUtils.channelList;

        c0_2 gridPresenter = new c0_2(4, false);
        gridPresenter.b0(false);
        gridPresenter.M(false);
        gridPresenter.F(false);
        gridPresenter.a0(false);

        rowsAdapter = new a_2(gridPresenter);
        androidx.leanback.widget.r_2 header = new androidx.leanback.widget.r_2(0L, "");
        SeasonCardPresenter seasonCardPresenter = new SeasonCardPresenter(getActivity());
        a_2 listRowAdapter = new a_2(seasonCardPresenter);

        // With no seasons it returns before attaching rowsAdapter, so the fragment keeps whatever
        // adapter it had and no info is shown.
        if (seasonList == null || seasonList.size() <= 0) {
            return;
        }
        for (int i = 0; i < seasonList.size(); i++) {
            listRowAdapter.p(seasonList.get(i));
        }

        rowsAdapter.p(new b0_2(header, listRowAdapter));
        L(rowsAdapter);
        SeriesActivity instance = (SeriesActivity) getActivity();
        if (instance == null) return;
        // The first season's info is shown until the user picks another.
        instance.showSeriesInfo(seasonList.get(0));
    }
}
