/*
 * Binds nine child views of a RelativeLayout root into typed fields: a fade background frame, a
 * main container, and the cover, title, description, rating, favorite and info views. bind looks
 * up each id in a fixed order and throws a NullPointerException naming the first absent id.
 * Otherwise it builds the object through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class VodDetailBinding {
  /**
   * Unlike the list and picker bindings, the root here is a RelativeLayout; bind's cast fails with
   * ClassCastException if the layout's top element is another type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fadeBackground;

  @NonNull
  public final FontTextView favoriteValue;

  @NonNull
  public final LinearLayout mainScreenContainer;

  @NonNull
  public final ImageView movieCover;

  @NonNull
  public final FontRegularTextView movieDesc;

  @NonNull
  public final FontTextView movieTitle;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * ratingPart is a LinearLayout separate from ratingBar and looked up under its own id,
   * rating_part, so both views must exist for bind to succeed.
   */
  @NonNull
  public final LinearLayout ratingPart;

  @NonNull
  public final FontRegularTextView vodInfo;

  /**
   * Each argument is stored unchanged in its final field; nothing is checked here, since bind
   * calls this only after every lookup returned a view.
   */
  private VodDetailBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout fadeBackground,
      @NonNull FontTextView favoriteValue, @NonNull LinearLayout mainScreenContainer,
      @NonNull ImageView movieCover, @NonNull FontRegularTextView movieDesc,
      @NonNull FontTextView movieTitle, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout ratingPart, @NonNull FontRegularTextView vodInfo) {
    this.rootView = rootView;
    this.fadeBackground = fadeBackground;
    this.favoriteValue = favoriteValue;
    this.mainScreenContainer = mainScreenContainer;
    this.movieCover = movieCover;
    this.movieDesc = movieDesc;
    this.movieTitle = movieTitle;
    this.ratingBar = ratingBar;
    this.ratingPart = ratingPart;
    this.vodInfo = vodInfo;
  }

  @NonNull
  public static VodDetailBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      // fade_background is tried first, so a layout missing every child reports fade_background in
      // the message.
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

      // rating_bar must be a RatingBar; a view of another class under that id throws
      // ClassCastException here instead of the missing-view error.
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

      id = R.id.vod_info;
      FontRegularTextView vodInfo = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (vodInfo == null) {
        break missingId;
      }

      return new VodDetailBinding((RelativeLayout) rootView, fadeBackground, favoriteValue,
          mainScreenContainer, movieCover, movieDesc, movieTitle, ratingBar, ratingPart, vodInfo);
    }
    // id still holds the value set just before the failing lookup; getResourceName maps it to a
    // name like <package>:id/movie_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
