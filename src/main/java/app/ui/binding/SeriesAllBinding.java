/*
 * Binds the twenty child views of the activity_series_all layout, among them a cover image, a
 * title, a description, paired credit labels and values, a rating area and a container frame, to
 * final fields under a RelativeLayout root. The two inflate overloads inflate the layout and pass
 * it to bind, or an existing tree can go to bind directly. bind checks each required id in turn
 * and constructs the binding only when every one was found. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

public final class SeriesAllBinding {
    /**
     * Private root; getRoot is the only way to reach it.
     */
    private final RelativeLayout rootView;

    public final ImageView back;
    /**
     * Label and value views come in pairs (cast and castLabel, director and directorLabel, genre
     * and genreLabel, release and releaseLabel), each bound from its own id, and all eight are
     * required.
     */
    public final FontRegularTextView cast;
    public final FontRegularTextView castLabel;
    public final FontRegularTextView director;
    public final FontRegularTextView directorLabel;
    public final FrameLayout fadeBackground;
    public final FontTextView favoriteValue;
    public final FontRegularTextView genre;
    public final FontRegularTextView genreLabel;
    public final FontTextView headerLabel;
    public final FontTextView headerSummary;
    public final LinearLayout mainScreenContainer;
    public final ImageView movieCover;
    /**
     * ratingBar and ratingPart come from separate ids, rating_bar and rating_part, and each is
     * checked on its own.
     */
    public final RatingBar ratingBar;
    public final LinearLayout ratingPart;
    public final FontRegularTextView release;
    public final FontRegularTextView releaseLabel;
    /**
     * Held only as a FrameLayout; this binding stores the view and places nothing inside it.
     */
    public final FrameLayout seriesBrowseFragment;
    public final FontRegularTextView seriesDesc;
    public final FontTextView seriesTitle;

    /**
     * Only bind calls this constructor, after every argument has passed its null check.
     */
    private SeriesAllBinding(RelativeLayout rootView, ImageView back, FontRegularTextView cast,
                             FontRegularTextView castLabel, FontRegularTextView director,
                             FontRegularTextView directorLabel, FrameLayout fadeBackground,
                             FontTextView favoriteValue, FontRegularTextView genre,
                             FontRegularTextView genreLabel, FontTextView headerLabel,
                             FontTextView headerSummary, LinearLayout mainScreenContainer,
                             ImageView movieCover, RatingBar ratingBar, LinearLayout ratingPart,
                             FontRegularTextView release, FontRegularTextView releaseLabel,
                             FrameLayout seriesBrowseFragment, FontRegularTextView seriesDesc,
                             FontTextView seriesTitle) {
        this.rootView = rootView;
        this.back = back;
        this.cast = cast;
        this.castLabel = castLabel;
        this.director = director;
        this.directorLabel = directorLabel;
        this.fadeBackground = fadeBackground;
        this.favoriteValue = favoriteValue;
        this.genre = genre;
        this.genreLabel = genreLabel;
        this.headerLabel = headerLabel;
        this.headerSummary = headerSummary;
        this.mainScreenContainer = mainScreenContainer;
        this.movieCover = movieCover;
        this.ratingBar = ratingBar;
        this.ratingPart = ratingPart;
        this.release = release;
        this.releaseLabel = releaseLabel;
        this.seriesBrowseFragment = seriesBrowseFragment;
        this.seriesDesc = seriesDesc;
        this.seriesTitle = seriesTitle;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent, leaving the root detached and without container
     * layout params.
     */
    public static SeriesAllBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SeriesAllBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflation never attaches, so the returned view is the inflated root rather than parent;
        // a non-null parent only supplies layout params here.
        View root = inflater.inflate(R.layout.activity_series_all, parent, false);
        // Manual attach, so parent must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the same order as the fields, alphabetical by id here, and the first miss
     * ends the search. For example, a layout lacking only rating_bar passes thirteen checks, fails
     * the fourteenth and reports rating_bar, without ever checking rating_part or the ids after
     * it.
     */
    public static SeriesAllBinding bind(View rootView) {
        // Tracks the current lookup id so the failure path can still name it after a break.
        int id;
        missingId: {
            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.cast;
            FontRegularTextView cast = ViewBindings.findChildViewById(rootView, id);
            if (cast == null) {
                break missingId;
            }

            id = R.id.cast_label;
            FontRegularTextView castLabel = ViewBindings.findChildViewById(rootView, id);
            if (castLabel == null) {
                break missingId;
            }

            id = R.id.director;
            FontRegularTextView director = ViewBindings.findChildViewById(rootView, id);
            if (director == null) {
                break missingId;
            }

            id = R.id.director_label;
            FontRegularTextView directorLabel = ViewBindings.findChildViewById(rootView, id);
            if (directorLabel == null) {
                break missingId;
            }

            id = R.id.fade_background;
            FrameLayout fadeBackground = ViewBindings.findChildViewById(rootView, id);
            if (fadeBackground == null) {
                break missingId;
            }

            id = R.id.favorite_value;
            FontTextView favoriteValue = ViewBindings.findChildViewById(rootView, id);
            if (favoriteValue == null) {
                break missingId;
            }

            id = R.id.genre;
            FontRegularTextView genre = ViewBindings.findChildViewById(rootView, id);
            if (genre == null) {
                break missingId;
            }

            id = R.id.genre_label;
            FontRegularTextView genreLabel = ViewBindings.findChildViewById(rootView, id);
            if (genreLabel == null) {
                break missingId;
            }

            id = R.id.header_label;
            FontTextView headerLabel = ViewBindings.findChildViewById(rootView, id);
            if (headerLabel == null) {
                break missingId;
            }

            id = R.id.header_summary;
            FontTextView headerSummary = ViewBindings.findChildViewById(rootView, id);
            if (headerSummary == null) {
                break missingId;
            }

            id = R.id.main_screen_container;
            LinearLayout mainScreenContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainScreenContainer == null) {
                break missingId;
            }

            id = R.id.movie_cover;
            ImageView movieCover = ViewBindings.findChildViewById(rootView, id);
            if (movieCover == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.rating_part;
            LinearLayout ratingPart = ViewBindings.findChildViewById(rootView, id);
            if (ratingPart == null) {
                break missingId;
            }

            id = R.id.release;
            FontRegularTextView release = ViewBindings.findChildViewById(rootView, id);
            if (release == null) {
                break missingId;
            }

            id = R.id.release_label;
            FontRegularTextView releaseLabel = ViewBindings.findChildViewById(rootView, id);
            if (releaseLabel == null) {
                break missingId;
            }

            id = R.id.series_browse_fragment;
            FrameLayout seriesBrowseFragment = ViewBindings.findChildViewById(rootView, id);
            if (seriesBrowseFragment == null) {
                break missingId;
            }

            id = R.id.series_desc;
            FontRegularTextView seriesDesc = ViewBindings.findChildViewById(rootView, id);
            if (seriesDesc == null) {
                break missingId;
            }

            id = R.id.series_title;
            FontTextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
            if (seriesTitle == null) {
                break missingId;
            }

            // Reached only after all twenty lookups succeed. Many parameters share the type
            // FontRegularTextView, so swapping two arguments compiles but binds the wrong views.
            // The cast requires a RelativeLayout root.
            return new SeriesAllBinding((RelativeLayout) rootView, back, cast, castLabel, director,
                    directorLabel, fadeBackground, favoriteValue, genre, genreLabel, headerLabel,
                    headerSummary, mainScreenContainer, movieCover, ratingBar, ratingPart, release,
                    releaseLabel, seriesBrowseFragment, seriesDesc, seriesTitle);
        }
        // Converts the failing id to its package:id/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is returned; a missing view always ends in this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
