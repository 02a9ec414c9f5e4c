/*
 * Shows a details popup for one movie or series and lets the user start playback, open a trailer
 * or change its wishlist entry. onCreate reads the intent, binds the views, sets the Play or
 * Episodes label, and then fills the metadata rows. Movie rows come from the JSON string. Series
 * rows come from the shared IptvPortalUtils.selectedSeries. Rows whose value is empty or "n/A" are
 * hidden. The wishlist lives in WishDbHelper, keyed by item id plus SessionState.currentPortal.id,
 * so that static portal must already be set. Each wish click changes the database first, and
 * refreshWishButton then re-reads it to update the label and icon.
 */
package com.belvofen.boxy.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.ImageLoader;
import app.epg.WishDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview popup for one movie or series. It reads the extras "data", "title", "id", "cover", "url"
 * and "is_series", and lets the user play or open episodes, watch a trailer, or toggle the
 * wishlist entry. When is_series is true, IptvPortalUtils.selectedSeries must already hold that
 * series, since filling the page, the Episodes button and the wish toggle all read it.
 */
public class MoviePreviewActivity extends BaseActivity {

    private ImageView previewImage;
    private TextView descView;
    private TextView titleView;
    private RelativeLayout playButton;
    private RelativeLayout trailerButton;
    private RelativeLayout wishButton;
    private ImageView wishIcon;
    private TextView wishLabel;
    private TextView durationView;
    private TextView genreView;
    private TextView castView;
    private TextView releaseView;
    private TextView directorView;
    /**
     * Set in both modes: onCreate shows "Episodes" with the episode icon for a series and "Play"
     * with the play icon for a movie.
     */
    ImageView playerIcon;
    TextView playerLabel;
    String trailerUrl; // youtube_trailer from API
    RatingBar ratingBar;
    TextView ratingValueView;
    /**
     * Filled by fillFromJson from movie_data.category_id or by fillFromInfo from the series, and
     * stored with a movie when it is added to the wishlist.
     */
    String categoryId;
    /**
     * Comes from the "is_series" extra and picks the data source, the Play button target and which
     * wishlist table calls are used.
     */
    boolean isSeries;
    /**
     * Raw movie JSON from the "data" extra; only fillFromJson parses it, so a series never needs
     * it.
     */
    String jsonData = "";
    private String itemTitle;
    private String itemId;
    private String coverUrl;
    private String streamUrl;
    /**
     * Stays empty unless the movie's info object has a tmdb_id key; the value is passed to the
     * player as is.
     */
    private String tmdbId = "";
    /**
     * Null until onCreate builds it, which happens before refreshWishButton or any click handler
     * can use it.
     */
    private WishDbHelper wishDb = null;

    /**
     * Fills the movie rows from the JSON extra, which must hold an "info" object and a
     * "movie_data" object. Any JSONException closes the popup.
     */
    private void fillFromJson() {
        try {
            JSONObject root  = new JSONObject(jsonData);
            JSONObject info  = root.getJSONObject("info");

            // getString throws when a key is missing, so every one of these seven keys, plus
            // movie_data.category_id, is required. All of them are read before any view changes,
            // so a missing key reaches finish() without leaving any row half filled.
            String rating      = info.getString("rating")       + "";
            String releaseDate = info.getString("releasedate")  + "";
            String duration    = info.getString("duration")      + "";
            String plot        = info.getString("plot")          + "";
            String director    = info.getString("director")      + "";
            String genres      = info.getString("genre")         + "";
            String cast        = info.getString("cast")          + "";
            // tmdb_id is optional and is guarded by has(), unlike the required keys above.
            if (info.has("tmdb_id")) tmdbId = info.getString("tmdb_id");

            categoryId = root.getJSONObject("movie_data").getString("category_id");

            if (info.has("youtube_trailer")) {
                trailerUrl = info.getString("youtube_trailer") + "";
            } else {
                trailerUrl = "";
            }
            // An empty trailer removes the button with GONE, so it takes no space and cannot be
            // focused or clicked.
            if (TextUtils.isEmpty(trailerUrl)) trailerButton.setVisibility(View.GONE);

            // Duration
            if (!TextUtils.isEmpty(duration) && !duration.equals("n/A") &&
                    !duration.equals("00:00:00") && !duration.equals("00:00") && !duration.equals("00")) {
                // Values such as "00", "00:00" or "00:00:00" count as having no duration, like
                // "n/A". For example, "01:45:00" shows its row, while "00:00" hides it and leaves
                // "--:--" in the view.
                durationView.setText(duration);
                findViewById(R.id.list_duration_part).setVisibility(View.VISIBLE);
            } else {
                durationView.setText("--:--");
                findViewById(R.id.list_duration_part).setVisibility(View.GONE);
            }

            // Description
            if (!TextUtils.isEmpty(plot) && !plot.equals("n/A")) {
                // The description has no surrounding row to hide; an empty or "n/A" plot just
                // leaves the text blank.
                descView.setText(plot);
            } else {
                descView.setText("");
            }

            // Genre
            if (!TextUtils.isEmpty(genres) && !genres.equals("n/A")) {
                genreView.setText(genres);
                findViewById(R.id.list_genre_part).setVisibility(View.VISIBLE);
            } else {
                genreView.setText("");
                findViewById(R.id.list_genre_part).setVisibility(View.GONE);
            }

            // Director
            if (!TextUtils.isEmpty(director) && !director.equals("n/A")) {
                directorView.setText(director);
                findViewById(R.id.list_director_part).setVisibility(View.VISIBLE);
            } else {
                directorView.setText("");
                findViewById(R.id.list_director_part).setVisibility(View.GONE);
            }

            // Cast
            if (!TextUtils.isEmpty(cast) && !cast.equals("n/A")) {
                castView.setText(cast);
                findViewById(R.id.list_cast_part).setVisibility(View.VISIBLE);
            } else {
                castView.setText("");
                findViewById(R.id.list_cast_part).setVisibility(View.GONE);
            }

            // Release
            if (!TextUtils.isEmpty(releaseDate) && !releaseDate.equals("n/A")) {
                releaseView.setText(releaseDate);
                findViewById(R.id.list_release_part).setVisibility(View.VISIBLE);
            } else {
                releaseView.setText("");
                findViewById(R.id.list_release_part).setVisibility(View.GONE);
            }

            // Rating
            if (!TextUtils.isEmpty(rating) && rating.matches("\\d+(?:\\.\\d+)?")) {
                // The regex accepts only digits with an optional fraction, so "N/A", "-1" or "7."
                // go to the else branch. For "7.8", r is 7, the label shows "7" and the bar gets
                // 7.8 / 2 = 3.9.
                int r = (int) Float.parseFloat(rating);
                // Truncation makes "0" and "0.6" both give r = 0, which hides the row. In that
                // case the label and bar keep whatever they already held.
                if (r != 0) {
                    ratingValueView.setText(String.valueOf(r));
                    ratingBar.setRating(Float.parseFloat(rating) / 2f);
                    findViewById(R.id.rating_part).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rating_part).setVisibility(View.GONE);
                }
            } else {
                ratingValueView.setText("0");
                ratingBar.setRating(0f);
                findViewById(R.id.rating_part).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // finish() only asks the activity to close. The caller in onCreate keeps running and
            // still attaches the listeners.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Series counterpart of fillFromJson, reading from IptvPortalUtils.selectedSeries instead of
     * JSON. It has no duration field, so that row is always hidden.
     */
    private void fillFromInfo() {
        // Reads selectedSeries on every line, so that static must be non-null here. Like the JSON
        // path, an empty trailer hides the trailer button.
        categoryId = IptvPortalUtils.selectedSeries.categoryId;
        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.trailer)) {
            trailerUrl = IptvPortalUtils.selectedSeries.trailer;
        } else {
            trailerUrl = "";
        }
        if (TextUtils.isEmpty(trailerUrl)) trailerButton.setVisibility(View.GONE);

        // Duration is not shown here
        findViewById(R.id.list_duration_part).setVisibility(View.GONE);

        // Each text field follows the movie rule: it is shown only when it is non-empty and not
        // "n/A".
        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.plot) && !IptvPortalUtils.selectedSeries.plot.equals("n/A")) {
            descView.setText(IptvPortalUtils.selectedSeries.plot);
        } else {
            descView.setText("");
        }

        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.genre) && !IptvPortalUtils.selectedSeries.genre.equals("n/A")) {
            genreView.setText(IptvPortalUtils.selectedSeries.genre);
            findViewById(R.id.list_genre_part).setVisibility(View.VISIBLE);
        } else {
            genreView.setText("");
            findViewById(R.id.list_genre_part).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.director) && !IptvPortalUtils.selectedSeries.director.equals("n/A")) {
            directorView.setText(IptvPortalUtils.selectedSeries.director);
            findViewById(R.id.list_director_part).setVisibility(View.VISIBLE);
        } else {
            directorView.setText("");
            findViewById(R.id.list_director_part).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.cast) && !IptvPortalUtils.selectedSeries.cast.equals("n/A")) {
            castView.setText(IptvPortalUtils.selectedSeries.cast);
            findViewById(R.id.list_cast_part).setVisibility(View.VISIBLE);
        } else {
            castView.setText("");
            findViewById(R.id.list_cast_part).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.releaseDate) && !IptvPortalUtils.selectedSeries.releaseDate.equals("n/A")) {
            releaseView.setText(IptvPortalUtils.selectedSeries.releaseDate);
            findViewById(R.id.list_release_part).setVisibility(View.VISIBLE);
        } else {
            releaseView.setText("");
            findViewById(R.id.list_release_part).setVisibility(View.GONE);
        }

        // Same numeric check as the movie path. For example, rating "8.4" shows "8" and sets the
        // bar to 4.2.
        if (!TextUtils.isEmpty(IptvPortalUtils.selectedSeries.rating) && IptvPortalUtils.selectedSeries.rating.matches("\\d+(?:\\.\\d+)?")) {
            int r = (int) Float.parseFloat(IptvPortalUtils.selectedSeries.rating);
            if (r != 0) {
                ratingValueView.setText(String.valueOf(r));
                ratingBar.setRating(Float.parseFloat(IptvPortalUtils.selectedSeries.rating) / 2f);
                findViewById(R.id.rating_part).setVisibility(View.VISIBLE);
                // The early return is the only way to skip the shared hide below, so the rating
                // row stays visible only when r is non-zero.
                return;
            }
        } else {
            ratingValueView.setText("0");
            ratingBar.setRating(0f);
        }
        // Reached when the rating fails the regex (after the reset above) or truncates to zero
        // (with no reset).
        findViewById(R.id.rating_part).setVisibility(View.GONE);
    }

    /**
     * Syncs the wish label and icon with what the database holds for this item under the current
     * portal. It is called once at start and after every toggle.
     */
    public void refreshWishButton() {
        // Looks up the intent's itemId for both kinds and dereferences SessionState.currentPortal,
        // so that portal must be set whenever this runs.
        boolean wished = isSeries
                ? wishDb.isSeriesWished(itemId, SessionState.currentPortal.id)
                : wishDb.isMovieWished(itemId, SessionState.currentPortal.id);
        if (wished) {
            wishLabel.setText(R.string.remove_from_wish);
            wishIcon.setImageResource(R.drawable.minus_border);
        } else {
            wishLabel.setText(R.string.add_to_wish);
            wishIcon.setImageResource(R.drawable.plus_border);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup_box layout must contain every id bound or looked up below, including the row
        // containers the fill methods hide.
        setContentView(R.layout.popup_box);

        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Created before the fill methods and refreshWishButton, both of which run later in this
        // method and depend on it.
        wishDb = new WishDbHelper(this, null, null, 1);

        jsonData    = getIntent().getStringExtra("data");
        itemTitle   = getIntent().getStringExtra("title");
        itemId      = getIntent().getStringExtra("id");
        coverUrl    = getIntent().getStringExtra("cover");
        streamUrl   = getIntent().getStringExtra("url");
        // A missing extra reads as false, so the item is treated as a movie and its JSON is
        // parsed.
        isSeries    = getIntent().getBooleanExtra("is_series", false);

        // Bind views
        previewImage  = (ImageView) findViewById(R.id.preview_image);
        descView      = (TextView)  findViewById(R.id.preview_desc);
        titleView     = (TextView)  findViewById(R.id.preview_title);
        playButton    = (RelativeLayout) findViewById(R.id.play_btn);
        trailerButton = (RelativeLayout) findViewById(R.id.play_trailer);
        wishButton    = (RelativeLayout) findViewById(R.id.wish_button);
        wishIcon      = (ImageView) findViewById(R.id.wish_image);
        wishLabel     = (TextView)  findViewById(R.id.wish_title);
        durationView  = (TextView)  findViewById(R.id.duration);
        genreView     = (TextView)  findViewById(R.id.genre);
        directorView  = (TextView)  findViewById(R.id.director);
        castView      = (TextView)  findViewById(R.id.cast);
        releaseView   = (TextView)  findViewById(R.id.release);
        ratingBar     = (RatingBar) findViewById(R.id.rating_bar);
        ratingValueView = (TextView) findViewById(R.id.favorite_value);
        playerIcon    = (ImageView) findViewById(R.id.player_icon);
        playerLabel   = (TextView)  findViewById(R.id.player_btn_name);

        // Binding has to come before this point, because the fill methods below write into these
        // views and may hide trailerButton.
        titleView.setText(itemTitle);

        // The same portrait default cover is passed for both drawable arguments.
        ImageLoader.loadImageOrPlaceholder(this, previewImage, coverUrl,
                R.drawable.movies_default_cover_potrait, R.drawable.movies_default_cover_potrait);

        // This branch sets both the button appearance and the data source. The movie path never
        // touches selectedSeries, and the series path never parses jsonData.
        if (isSeries) {
            playerLabel.setText(R.string.episodes);
            playerIcon.setImageResource(R.drawable.episode_border);
            fillFromInfo();
        } else {
            playerLabel.setText(R.string.play);
            playerIcon.setImageResource(R.drawable.play_border);
            // If fillFromJson calls finish(), onCreate still completes the rest of its setup on an
            // activity that is closing.
            fillFromJson();
        }

        // Back button — hidden when showPromos is set; otherwise just closes
        if (!IptvPortalUtils.showPromos) {
            // The back button's visibility depends only on the static showPromos flag; when the
            // button is visible it just closes the popup.
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back).setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Play / Episodes button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Series open the episode list with details taken from IptvPortalUtils.selectedSeries.
                // Movies go straight to the player with the stream URL and TMDB identifiers.
                Intent i;
                if (isSeries) {
                    // The episode screen receives its values from selectedSeries, not from this
                    // activity's own extras.
                    i = new Intent(MoviePreviewActivity.this, SeriesActivity.class);
                    i.putExtra("title",   IptvPortalUtils.selectedSeries.title);
                    i.putExtra("id",      IptvPortalUtils.selectedSeries.seriesId);
                    i.putExtra("cover",   IptvPortalUtils.selectedSeries.cover);
                    i.putExtra("trailer", IptvPortalUtils.selectedSeries.trailer);
                } else {
                    i = new Intent(MoviePreviewActivity.this, MovieMediaPlayer.class);
                    // Concatenating an empty string turns a missing "url" extra into the text
                    // "null" rather than a null extra.
                    i.putExtra("msg",        streamUrl + "");
                    i.putExtra("vod_id",     itemId);
                    i.putExtra("title",      itemTitle);
                    i.putExtra("tmdb_name",  itemTitle);
                    // This is empty when the movie info had no tmdb_id.
                    i.putExtra("tmdb_id",    tmdbId);
                    i.putExtra("is_movie",   true);
                }
                startActivity(i);
            }
        });

        // Trailer button
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoviePreviewActivity.this, YoutubeTrailerActivity.class);
                // The stored trailer value is passed on under "youtube_id" exactly as read, with
                // no parsing here.
                intent.putExtra("youtube_id", trailerUrl + "");
                startActivity(intent);
            }
        });

        // Wish button
        wishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch checks first and then inserts or removes, so every click flips the
                // state. Entries are keyed by id plus the current portal id, so the same item
                // under another portal is a separate entry.
                if (isSeries) {
                    if (wishDb.isSeriesWished(IptvPortalUtils.selectedSeries.seriesId, SessionState.currentPortal.id)) {
                        wishDb.removeSeries(IptvPortalUtils.selectedSeries.seriesId, SessionState.currentPortal.id);
                    } else {
                        // Copies the whole series record from selectedSeries, plus the portal id,
                        // into the wishlist, so the entry keeps the details current at the time of
                        // the click.
                        wishDb.insertSeries(IptvPortalUtils.selectedSeries.title, IptvPortalUtils.selectedSeries.seriesId,
                                IptvPortalUtils.selectedSeries.cover, IptvPortalUtils.selectedSeries.releaseDate,
                                IptvPortalUtils.selectedSeries.plot, IptvPortalUtils.selectedSeries.director,
                                IptvPortalUtils.selectedSeries.cast, IptvPortalUtils.selectedSeries.genre,
                                IptvPortalUtils.selectedSeries.rating, IptvPortalUtils.selectedSeries.trailer,
                                IptvPortalUtils.selectedSeries.episodeRunTime, IptvPortalUtils.selectedSeries.categoryId,
                                SessionState.currentPortal.id);
                    }
                } else {
                    // The check is reversed compared with the series branch, inserting when
                    // absent, but the effect is the same flip. categoryId here is whatever
                    // fillFromJson stored.
                    if (!wishDb.isMovieWished(itemId, SessionState.currentPortal.id)) {
                        wishDb.insertMovie(itemTitle, coverUrl, itemId, streamUrl, categoryId, SessionState.currentPortal.id);
                    } else {
                        wishDb.removeMovie(itemId, SessionState.currentPortal.id);
                    }
                }
                // Re-reads the database instead of flipping the label locally, so the button shows
                // what was actually stored.
                refreshWishButton();
            }
        });

        // Gives the Play or Episodes button the initial focus, so focus navigation starts there.
        playButton.requestFocus();
        // Sets the initial wish label and icon from the database once all the views and wishDb are
        // ready.
        refreshWishButton();
    }
}
