/*
 * Binds a card layout with a RelativeLayout root and nine children: a fade overlay, a cover image,
 * a rating bar and its container, and title, description, info and favourite text. bind finds each
 * child by ID under the root in declaration order and throws a NullPointerException for the first
 * one absent. It then casts the root and builds the instance through the private constructor, so
 * every public field is non-null. bind is the only factory here, so the caller must inflate the
 * card first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

/**
 * View binding that looks up each required child view by resource ID and
 * exposes it as a typed field.
 */
public final class MovieCardBinding {
    /**
     * Private and set from the cast root in bind; a root that is not a RelativeLayout throws
     * ClassCastException after all nine lookups.
     */
    private final RelativeLayout root;
    public final FrameLayout fadeBackground;
    public final FontTextView favoriteValue;
    public final LinearLayout mainScreenContainer;
    public final ImageView movieCover;
    /**
     * A plain Android RatingBar. bind only locates it, so step size, star count and rating come
     * from the layout or from callers.
     */
    public final RatingBar ratingBar;
    public final LinearLayout ratingPart;
    public final FontRegularTextView seriesDesc;
    public final FontTextView seriesTitle;
    public final FontRegularTextView vodInfo;

    private MovieCardBinding(RelativeLayout root, FrameLayout fadeBackground, FontTextView favoriteValue,
                             LinearLayout mainScreenContainer, ImageView movieCover, RatingBar ratingBar,
                             LinearLayout ratingPart, FontRegularTextView seriesDesc, FontTextView seriesTitle,
                             FontRegularTextView vodInfo) {
        this.root = root;
        this.fadeBackground = fadeBackground;
        this.favoriteValue = favoriteValue;
        this.mainScreenContainer = mainScreenContainer;
        this.movieCover = movieCover;
        this.ratingBar = ratingBar;
        this.ratingPart = ratingPart;
        this.seriesDesc = seriesDesc;
        this.seriesTitle = seriesTitle;
        this.vodInfo = vodInfo;
    }

    /**
     * The ID lookup searches the root's descendants, not the root itself, so none of these IDs may
     * sit on the card's root view. A found view of another class fails its cast with
     * ClassCastException rather than the NullPointerException thrown when a view is absent.
     */
    public static MovieCardBinding bind(View root) {
        FrameLayout fadeBackground = (FrameLayout) ViewBindings.findChildViewById(root, R.id.fade_background);
        if (fadeBackground == null) throw missing(R.id.fade_background, root);
        FontTextView favoriteValue = (FontTextView) ViewBindings.findChildViewById(root, R.id.favorite_value);
        if (favoriteValue == null) throw missing(R.id.favorite_value, root);
        LinearLayout mainScreenContainer = (LinearLayout) ViewBindings.findChildViewById(root, R.id.main_screen_container);
        if (mainScreenContainer == null) throw missing(R.id.main_screen_container, root);
        ImageView movieCover = (ImageView) ViewBindings.findChildViewById(root, R.id.movie_cover);
        if (movieCover == null) throw missing(R.id.movie_cover, root);
        RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(root, R.id.rating_bar);
        if (ratingBar == null) throw missing(R.id.rating_bar, root);
        LinearLayout ratingPart = (LinearLayout) ViewBindings.findChildViewById(root, R.id.rating_part);
        if (ratingPart == null) throw missing(R.id.rating_part, root);
        FontRegularTextView seriesDesc = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.series_desc);
        if (seriesDesc == null) throw missing(R.id.series_desc, root);
        FontTextView seriesTitle = (FontTextView) ViewBindings.findChildViewById(root, R.id.series_title);
        if (seriesTitle == null) throw missing(R.id.series_title, root);
        FontRegularTextView vodInfo = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.vod_info);
        if (vodInfo == null) throw missing(R.id.vod_info, root);
        return new MovieCardBinding((RelativeLayout) root, fadeBackground, favoriteValue,
                mainScreenContainer, movieCover, ratingBar, ratingPart, seriesDesc, seriesTitle, vodInfo);
    }

    /**
     * Built, not thrown, so each check reads throw missing(...); the message carries the full
     * package:type/name of the missing ID.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
