/*
 * Binds twelve child views of a LinearLayout root into typed fields: the ListViews categoryPicker
 * and moviesList, category and channel text, plus the cover, description, rating, favorite and
 * info views. bind looks up each id in a fixed order and throws a NullPointerException naming the
 * first absent id. Otherwise it builds the object through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class VodListBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * categoryCollapsed (an ImageView) and categoryExpanded (a LinearLayout) are separate views
   * under separate ids; this class holds both but switches neither.
   */
  @NonNull
  public final ImageView categoryCollapsed;

  @NonNull
  public final LinearLayout categoryExpanded;

  /**
   * categoryName and channelName are FontTextView, while movieDesc and vodInfo are
   * FontRegularTextView; the casts in bind need exactly these classes or subclasses of them.
   */
  @NonNull
  public final FontTextView categoryName;

  @NonNull
  public final ListView categoryPicker;

  @NonNull
  public final FontTextView channelName;

  @NonNull
  public final FontTextView favoriteValue;

  /**
   * moviesList is bound from R.id.list_movies; the field name and the id use a different word
   * order, so search for list_movies when changing the layout.
   */
  @NonNull
  public final ListView moviesList;

  @NonNull
  public final ImageView movieCover;

  @NonNull
  public final FontRegularTextView movieDesc;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout ratingPart;

  @NonNull
  public final FontRegularTextView vodInfo;

  /**
   * Parameter order matches the field list; only bind calls this, after every view was found, so
   * no field is ever null.
   */
  private VodListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryCollapsed, @NonNull LinearLayout categoryExpanded,
      @NonNull FontTextView categoryName, @NonNull ListView categoryPicker,
      @NonNull FontTextView channelName, @NonNull FontTextView favoriteValue,
      @NonNull ListView moviesList, @NonNull ImageView movieCover,
      @NonNull FontRegularTextView movieDesc, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout ratingPart, @NonNull FontRegularTextView vodInfo) {
    this.rootView = rootView;
    this.categoryCollapsed = categoryCollapsed;
    this.categoryExpanded = categoryExpanded;
    this.categoryName = categoryName;
    this.categoryPicker = categoryPicker;
    this.channelName = channelName;
    this.favoriteValue = favoriteValue;
    this.moviesList = moviesList;
    this.movieCover = movieCover;
    this.movieDesc = movieDesc;
    this.ratingBar = ratingBar;
    this.ratingPart = ratingPart;
    this.vodInfo = vodInfo;
  }

  @NonNull
  public static VodListBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.category_collapsed;
      ImageView categoryCollapsed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryCollapsed == null) {
        break missingId;
      }

      id = R.id.category_expanded;
      LinearLayout categoryExpanded = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryExpanded == null) {
        break missingId;
      }

      id = R.id.category_name;
      FontTextView categoryName = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.category_picker;
      ListView categoryPicker = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (categoryPicker == null) {
        break missingId;
      }

      id = R.id.channel_name;
      FontTextView channelName = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.favorite_value;
      FontTextView favoriteValue = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteValue == null) {
        break missingId;
      }

      // list_movies comes after favorite_value and before movie_cover in the checks; if several
      // ids are missing, whichever of them is checked first is the one reported.
      id = R.id.list_movies;
      ListView moviesList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (moviesList == null) {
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

      // categoryName, channelName and favoriteValue share the type FontTextView, so swapping them
      // in this call would compile and bind the wrong views.
      return new VodListBinding((LinearLayout) rootView, categoryCollapsed, categoryExpanded,
          categoryName, categoryPicker, channelName, favoriteValue, moviesList, movieCover,
          movieDesc, ratingBar, ratingPart, vodInfo);
    }
    // Only reached by a break; if just vod_info is absent, the first eleven lookups succeed and
    // the message names <package>:id/vod_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
