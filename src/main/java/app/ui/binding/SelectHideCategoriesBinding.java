/*
 * Gives typed access to four views under an already inflated LinearLayout root: two LinearLayouts,
 * a ScrollView and an ImageView. The only entry point is bind, which takes a tree created
 * elsewhere, looks up each id in turn and either fills every field or throws. A returned instance
 * therefore has no null fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class SelectHideCategoriesBinding {
  private final LinearLayout rootView;

  /**
   * A LinearLayout found under category_list, separate from the ScrollView field below despite the
   * similar name.
   */
  public final LinearLayout categoryList;

  public final LinearLayout selectHideCategories;

  /**
   * The one ScrollView in this binding; its id is select_hide_categories_list.
   */
  public final ScrollView selectHideCategoriesList;

  public final ImageView selectHideExtendIcon;

  private SelectHideCategoriesBinding(LinearLayout rootView,
      LinearLayout categoryList, LinearLayout selectHideCategories,
      ScrollView selectHideCategoriesList, ImageView selectHideExtendIcon) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.selectHideCategories = selectHideCategories;
    this.selectHideCategoriesList = selectHideCategoriesList;
    this.selectHideExtendIcon = selectHideExtendIcon;
  }

  /**
   * Looks up category_list, select_hide_categories, select_hide_categories_list and
   * select_hide_extend_icon, in that order. Each result is cast to its field type.
   */
  public static SelectHideCategoriesBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.category_list;
      LinearLayout categoryList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.select_hide_categories;
      LinearLayout selectHideCategories = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectHideCategories == null) {
        break missingId;
      }

      id = R.id.select_hide_categories_list;
      // A view under this id that is not a ScrollView throws ClassCastException rather than being
      // reported as missing.
      ScrollView selectHideCategoriesList = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (selectHideCategoriesList == null) {
        break missingId;
      }

      id = R.id.select_hide_extend_icon;
      ImageView selectHideExtendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectHideExtendIcon == null) {
        break missingId;
      }

      // Only reached when all four views were found; the root must also be a LinearLayout for this
      // cast.
      return new SelectHideCategoriesBinding((LinearLayout) rootView, categoryList,
          selectHideCategories, selectHideCategoriesList, selectHideExtendIcon);
    }
    // For example, if select_hide_extend_icon is absent, id names it here, while the three earlier
    // views were found and are dropped along with the failed bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
