/*
 * Shows a series popup. It reads the title, id and cover from the intent, sets up a seven-column
 * episode grid and asks the SeasonFragment to load seasons. Grid cell i is looked up at index i in
 * the JSON array that jsonArrayCache holds for SeasonFragment.selectedSeason. Selecting a cell
 * shows that episode's plot and image, and clicking it starts MovieMediaPlayer with the episode
 * URL. getView ticks a cell when ResumeDatabase reports that URL as watched for the current
 * portal.
 */
package com.belvofen.boxy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvofen.boxy.fragments.SeasonFragment;
import com.belvofen.ottplayer.R;

import app.movie.SeasonInfo;

import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.ResumeDatabase;
import app.epg.SessionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup for one series: cover, description and an episode grid. Episode data is read from
 * IptvPortalUtils.jsonArrayCache under the selected season's seasonNumber. The grid count comes
 * separately from showSeriesInfo.
 */
public class SeriesActivity extends BaseActivity {

    EpisodeAdapter episodeAdapter;
    GridView episodeGrid;
    ImageView coverImage;
    String coverUrl;
    TextView descriptionView;
    String title;
    /**
     * Passed to the player as vod_id for every episode of this series.
     */
    String seriesId;
    ResumeDatabase watchHistory;
    TextView titleView;

    /**
     * Replaces the cover and description with the entry's and resizes the grid to
     * entry.episodeCount. notifyDataSetChanged rebinds every cell, so labels and check marks
     * follow the new count and the array of the season that is now selected.
     */
    public void showSeriesInfo(SeasonInfo entry) {
        ImageLoader.loadImageOrPlaceholder(this, coverImage, entry.cover, R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        descriptionView.setText(entry.overview);
        episodeAdapter.setCount(entry.episodeCount);
        episodeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_box_series);
        // A transparent window background lets the popup's layout sit over whatever is behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        title = getIntent().getStringExtra("title");
        seriesId = getIntent().getStringExtra("id");
        coverUrl = getIntent().getStringExtra("cover");

        coverImage = findViewById(R.id.preview_image);
        descriptionView = findViewById(R.id.preview_desc);
        titleView = findViewById(R.id.preview_title);

        episodeGrid = findViewById(R.id.preview_episodes);
        episodeGrid.setVisibility(View.VISIBLE);

        // Starts with zero cells, so the grid stays empty until showSeriesInfo sets a count.
        episodeAdapter = new EpisodeAdapter(this, 0);
        episodeGrid.setNumColumns(7);
        episodeGrid.setAdapter(episodeAdapter);

        watchHistory = new ResumeDatabase(this, null);
        (IptvPortalUtils.showPromos ? findViewById(R.id.back) : findViewById(R.id.back)).setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        // Back only finishes this popup.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (SeasonFragment.selectedSeason != null) {
                        JSONArray episodes = IptvPortalUtils.jsonArrayCache.get(SeasonFragment.selectedSeason.seasonNumber);
                        // Cells beyond the cached array do nothing. For example, with a count of
                        // 10 and an array of 8, clicking cell 9 (index 8) starts nothing.
                        if (episodes != null && episodes.length() > i) {
                            // A missing id or container_extension throws JSONException, which is
                            // caught below, so no player starts.
                            String id = episodes.getJSONObject(i).getString("id");
                            String ext = episodes.getJSONObject(i).getString("container_extension");
                            // title and tmdb_id are optional and fall back to empty strings, but a
                            // missing info object throws.
                            String jsonTitle = episodes.getJSONObject(i).has("title") ? episodes.getJSONObject(i).getString("title") : "";
                            JSONObject info = episodes.getJSONObject(i).getJSONObject("info");

                            String tmdbId = info.has("tmdb_id") ? info.getString("tmdb_id") : "";
                            Intent normalIntent = new Intent(SeriesActivity.this, MovieMediaPlayer.class);
                            normalIntent.putExtra("is_movie", false);
                            normalIntent.putExtra("vod_id", seriesId);
                            // This is built the same way as in getView, so an episode played from
                            // here is found again by its watched check.
                            String playUrl = ApiUrls.seriesEpisodeUrl(id, ext);
                            normalIntent.putExtra("msg", playUrl);
                            normalIntent.putExtra("tmdb_id", tmdbId);
                            normalIntent.putExtra("tmdb_name", jsonTitle);
                            // The season and index are stored in IptvPortalUtils statics before
                            // the activity starts.
                            IptvPortalUtils.selectedSeason = SeasonFragment.selectedSeason;
                            IptvPortalUtils.selectedPosition = i;

                            normalIntent.putExtra("title", title);
                            startActivity(normalIntent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        episodeGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (SeasonFragment.selectedSeason != null) {
                        JSONArray episodes = IptvPortalUtils.jsonArrayCache.get(SeasonFragment.selectedSeason.seasonNumber);
                        if (episodes != null && episodes.length() > i) {
                            JSONObject info = episodes.getJSONObject(i).getJSONObject("info");
                            // A missing plot key throws JSONException, which leaves both the
                            // description and the image unchanged.
                            if (!TextUtils.isEmpty(info.getString("plot"))) {
                                descriptionView.setText(info.getString("plot"));
                            } else {
                                // Falls back to the series plot, unless that plot is empty or
                                // exactly "n/A", in which case the description is cleared.
                                descriptionView.setText(!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.plot) && !IptvPortalUtils.selectedSeries.plot.equals("n/A") ? IptvPortalUtils.selectedSeries.plot : "");
                            }
                            ImageLoader.loadImageOrPlaceholder(SeriesActivity.this, coverImage, info.getString("movie_image"), R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        titleView.setText(title);
        // Shows the intent's cover at first; showSeriesInfo or a cell selection replaces it later.
        ImageLoader.loadImageOrPlaceholder(this, coverImage, coverUrl, R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);
        ((SeasonFragment) getFragmentManager().findFragmentById(R.id.season_browse_fragment)).loadSeasons();
    }

    /**
     * Holds no data, only a cell count. Items and ids are just positions, and per-episode data is
     * read from the shared cache in getView.
     */
    private class EpisodeAdapter extends BaseAdapter {
        private Context context;
        private int count;


        public EpisodeAdapter(Context context, int count) {
            this.context = context;
            this.count = count;
        }

        /**
         * Does not notify the grid, so callers must call notifyDataSetChanged themselves, as
         * showSeriesInfo does.
         */
        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a view only when the grid offers none to reuse.
            if (view == null) {
                LayoutInflater li = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.episode_item, null);
            }
            TextView titleView = view.findViewById(R.id.episode_title);
            ImageView checkSign = view.findViewById(R.id.check_sign);
            // Hidden first because a reused view may still show the previous cell's check.
            checkSign.setVisibility(View.GONE);
            // Labels are one-based and zero-padded: position 0 gives "EP 01" and position 11 gives
            // "EP 12". Three-digit numbers are printed in full.
            titleView.setText(String.format("EP %02d", position + 1));
            // Every cell gets a fixed height of 50 dp, converted to pixels for this device.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IptvPortalUtils.dpToPx(context, 50)));
            try {
                if (SeasonFragment.selectedSeason != null) {
                    JSONArray episodes = IptvPortalUtils.jsonArrayCache.get(SeasonFragment.selectedSeason.seasonNumber);
                    if (episodes != null && episodes.length() > position) {
                        String id = episodes.getJSONObject(position).getString("id");
                        String ext = episodes.getJSONObject(position).getString("container_extension");
                        String playUrl = ApiUrls.seriesEpisodeUrl(id, ext);
                        // Watched state is keyed on both the play URL and
                        // SessionState.currentPortal.id, so the same episode URL on another portal
                        // is not ticked.
                        if (watchHistory.hasEpisodeWatched(playUrl, SessionState.currentPortal.id))
                            checkSign.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

    }


}
