/*
 * Inflates the activity_vod_all layout and binds twenty-two of its child views into typed fields
 * under a RelativeLayout root. The inflate overloads create the view tree and hand its root to
 * bind; bind can also be called on a tree inflated elsewhere. bind fetches the children by id in a
 * fixed order and throws a NullPointerException naming the first absent id. Otherwise it builds
 * the object through the private constructor, and getRoot returns the root view for placing on
 * screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class VodAllBinding {
  /**
   * The root is kept typed as RelativeLayout and bind casts to this type, so the layout's top
   * element has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names do not all match their ids: backButton is R.id.back, and castText, directorText,
   * durationText, genreText and releaseText are R.id.cast, director, duration, genre and release.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * Each detail appears as a value view and a separate label view, such as castText and castLabel,
   * looked up under different ids, so both must exist in the layout.
   */
  @NonNull
  public final FontRegularTextView castText;

  @NonNull
  public final FontRegularTextView castLabel;

  @NonNull
  public final FontRegularTextView directorText;

  @NonNull
  public final FontRegularTextView directorLabel;

  @NonNull
  public final FontRegularTextView durationText;

  @NonNull
  public final FontRegularTextView durationLabel;

  @NonNull
  public final FrameLayout fadeBackground;

  @NonNull
  public final FontTextView favoriteValue;

  @NonNull
  public final FontRegularTextView genreText;

  @NonNull
  public final FontRegularTextView genreLabel;

  @NonNull
  public final FontTextView headerLabel;

  @NonNull
  public final FontTextView headerSummary;

  @NonNull
  public final LinearLayout mainScreenContainer;

  @NonNull
  public final ImageView movieCover;

  @NonNull
  public final FontRegularTextView movieDesc;

  @NonNull
  public final FontTextView movieTitle;

  /**
   * moviesBrowseFragment is bound as a plain FrameLayout; this class only hands it out and puts
   * nothing inside it.
   */
  @NonNull
  public final FrameLayout moviesBrowseFragment;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout ratingPart;

  @NonNull
  public final FontRegularTextView releaseText;

  @NonNull
  public final FontRegularTextView releaseLabel;

  /**
   * All twenty-two children plus the root are required and assigned once; the fields are final, so
   * a binding cannot be pointed at another view tree later.
   */
  private VodAllBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull FontRegularTextView castText, @NonNull FontRegularTextView castLabel,
      @NonNull FontRegularTextView directorText, @NonNull FontRegularTextView directorLabel,
      @NonNull FontRegularTextView durationText, @NonNull FontRegularTextView durationLabel,
      @NonNull FrameLayout fadeBackground, @NonNull FontTextView favoriteValue,
      @NonNull FontRegularTextView genreText, @NonNull FontRegularTextView genreLabel,
      @NonNull FontTextView headerLabel, @NonNull FontTextView headerSummary,
      @NonNull LinearLayout mainScreenContainer, @NonNull ImageView movieCover,
      @NonNull FontRegularTextView movieDesc, @NonNull FontTextView movieTitle,
      @NonNull FrameLayout moviesBrowseFragment, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout ratingPart, @NonNull FontRegularTextView releaseText,
      @NonNull FontRegularTextView releaseLabel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.castText = castText;
    this.castLabel = castLabel;
    this.directorText = directorText;
    this.directorLabel = directorLabel;
    this.durationText = durationText;
    this.durationLabel = durationLabel;
    this.fadeBackground = fadeBackground;
    this.favoriteValue = favoriteValue;
    this.genreText = genreText;
    this.genreLabel = genreLabel;
    this.headerLabel = headerLabel;
    this.headerSummary = headerSummary;
    this.mainScreenContainer = mainScreenContainer;
    this.movieCover = movieCover;
    this.movieDesc = movieDesc;
    this.movieTitle = movieTitle;
    this.moviesBrowseFragment = moviesBrowseFragment;
    this.ratingBar = ratingBar;
    this.ratingPart = ratingPart;
    this.releaseText = releaseText;
    this.releaseLabel = releaseLabel;
  }

  /**
   * Returns the same root that bind received, cast to RelativeLayout; callers that inflated
   * without attaching need it to put the tree on screen.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VodAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told never to attach, even when attachToParent is true, so parent only
    // supplies layout params here; attaching is done by hand below, and bind then runs on the new
    // root either way.
    View root = inflater.inflate(R.layout.activity_vod_all, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly; with
    // a null parent this step throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws only once the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static VodAllBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.back;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // If R.id.back is found but R.id.cast is not, id holds R.id.cast when the block is left, and
      // the message names cast rather than back.
      id = R.id.cast;
      FontRegularTextView castText = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (castText == null) {
        break missingId;
      }

      id = R.id.cast_label;
      FontRegularTextView castLabel = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (castLabel == null) {
        break missingId;
      }

      id = R.id.director;
      FontRegularTextView directorText = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (directorText == null) {
        break missingId;
      }

      id = R.id.director_label;
      FontRegularTextView directorLabel = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (directorLabel == null) {
        break missingId;
      }

      id = R.id.duration;
      FontRegularTextView durationText = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.duration_label;
      FontRegularTextView durationLabel = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.fade_background;
      FrameLayout fadeBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fadeBackground == null) {
        break missingId;
      }

      id = R.id.favorite_value;
      FontTextView favoriteValue = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteValue == null) {
        break missingId;
      }

      id = R.id.genre;
      FontRegularTextView genreText = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.genre_label;
      FontRegularTextView genreLabel = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (genreLabel == null) {
        break missingId;
      }

      id = R.id.header_label;
      FontTextView headerLabel = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.header_summary;
      FontTextView headerSummary = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerSummary == null) {
        break missingId;
      }

      id = R.id.main_screen_container;
      LinearLayout mainScreenContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreenContainer == null) {
        break missingId;
      }

      id = R.id.movie_cover;
      ImageView movieCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (movieCover == null) {
        break missingId;
      }

      id = R.id.movie_desc;
      FontRegularTextView movieDesc = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (movieDesc == null) {
        break missingId;
      }

      id = R.id.movie_title;
      FontTextView movieTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.movies_browse_fragment;
      FrameLayout moviesBrowseFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (moviesBrowseFragment == null) {
        break missingId;
      }

      // A RatingBar is expected here; a view of another class under rating_bar fails the cast with
      // ClassCastException, which skips the missing-view path.
      id = R.id.rating_bar;
      RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_part;
      LinearLayout ratingPart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ratingPart == null) {
        break missingId;
      }

      id = R.id.release;
      FontRegularTextView releaseText = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (releaseText == null) {
        break missingId;
      }

      id = R.id.release_label;
      FontRegularTextView releaseLabel = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (releaseLabel == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list exactly; many parameters share
      // FontRegularTextView, so swapping castText and castLabel would compile yet bind the wrong
      // views.
      return new VodAllBinding((RelativeLayout) rootView, backButton, castText, castLabel,
          directorText, directorLabel, durationText, durationLabel, fadeBackground, favoriteValue,
          genreText, genreLabel, headerLabel, headerSummary, mainScreenContainer, movieCover,
          movieDesc, movieTitle, moviesBrowseFragment, ratingBar, ratingPart, releaseText,
          releaseLabel);
    }
    // Reached only through a break, with id holding the first absent view; getResourceName turns
    // it into a name of the form <package>:id/<entry> for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
