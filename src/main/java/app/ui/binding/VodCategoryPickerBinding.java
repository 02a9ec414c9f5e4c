/*
 * Binds twelve child views of a LinearLayout root into typed fields: a ListView, ImageViews, a
 * RatingBar, several text views and LinearLayout containers. bind looks each id up in a fixed
 * order and throws a NullPointerException naming the first id that is absent. Otherwise it builds
 * the object through the private constructor.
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

public final class VodCategoryPickerBinding {
  /**
   * The root must be a LinearLayout; bind casts the view it receives to this type after all
   * children are found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryCollapsed;

  /**
   * categoryPicker is a ListView; this binding holds only the reference, so its adapter and items
   * come from whoever uses the binding.
   */
  @NonNull
  public final ListView categoryPicker;

  @NonNull
  public final LinearLayout contentParent;

  /**
   * favoriteValue, headerLabel, headerSummary and movieTitle share the type FontTextView, while
   * movieDesc and vodInfo are FontRegularTextView; the casts in bind need exactly these classes or
   * subclasses of them.
   */
  @NonNull
  public final FontTextView favoriteValue;

  @NonNull
  public final FontTextView headerLabel;

  @NonNull
  public final FontTextView headerSummary;

  @NonNull
  public final ImageView movieCover;

  @NonNull
  public final FontRegularTextView movieDesc;

  @NonNull
  public final FontTextView movieTitle;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout ratingPart;

  @NonNull
  public final FontRegularTextView vodInfo;

  /**
   * Every parameter is stored in a final field of the same name; only bind calls this, after each
   * lookup returned a view, so no field is null once the object exists.
   */
  private VodCategoryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryCollapsed, @NonNull ListView categoryPicker,
      @NonNull LinearLayout contentParent, @NonNull FontTextView favoriteValue,
      @NonNull FontTextView headerLabel, @NonNull FontTextView headerSummary,
      @NonNull ImageView movieCover, @NonNull FontRegularTextView movieDesc,
      @NonNull FontTextView movieTitle, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout ratingPart, @NonNull FontRegularTextView vodInfo) {
    this.rootView = rootView;
    this.categoryCollapsed = categoryCollapsed;
    this.categoryPicker = categoryPicker;
    this.contentParent = contentParent;
    this.favoriteValue = favoriteValue;
    this.headerLabel = headerLabel;
    this.headerSummary = headerSummary;
    this.movieCover = movieCover;
    this.movieDesc = movieDesc;
    this.movieTitle = movieTitle;
    this.ratingBar = ratingBar;
    this.ratingPart = ratingPart;
    this.vodInfo = vodInfo;
  }

  @NonNull
  public static VodCategoryPickerBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.category_collapsed;
      ImageView categoryCollapsed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryCollapsed == null) {
        break missingId;
      }

      // category_picker is checked right after category_collapsed; if both are missing, the
      // reported id is category_collapsed, because the first break wins.
      id = R.id.category_picker;
      ListView categoryPicker = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (categoryPicker == null) {
        break missingId;
      }

      id = R.id.content_parent;
      LinearLayout contentParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      // The same ids, such as favorite_value and movie_cover, are also bound by other classes in
      // this package; each binding searches only under the root it is given.
      id = R.id.favorite_value;
      FontTextView favoriteValue = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteValue == null) {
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

      // Argument order must follow the constructor; headerLabel and headerSummary have the same
      // type, so swapping them would compile and bind the wrong views.
      return new VodCategoryPickerBinding((LinearLayout) rootView, categoryCollapsed, categoryPicker,
          contentParent, favoriteValue, headerLabel, headerSummary, movieCover, movieDesc,
          movieTitle, ratingBar, ratingPart, vodInfo);
    }
    // getResourceName gives the full name of the missing id, for example <package>:id/vod_info
    // when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
