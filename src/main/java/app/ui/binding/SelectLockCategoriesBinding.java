/*
 * Gives typed access to four views under an already inflated LinearLayout root: two LinearLayouts,
 * a ScrollView and an ImageView. Callers build the tree elsewhere and pass it to bind. bind looks
 * up each id in order and returns a fully populated binding or throws, naming the first id that
 * was not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class SelectLockCategoriesBinding {
  private final LinearLayout rootView;

  /**
   * A LinearLayout under lock_categories_list, unlike selectLockCategoriesList, which is a
   * ScrollView; the names are close but the types differ.
   */
  public final LinearLayout lockCategoriesList;

  public final LinearLayout selectLockCategories;

  /**
   * The one ScrollView here, found under select_lock_categories_list.
   */
  public final ScrollView selectLockCategoriesList;

  public final ImageView selectLockExtendIcon;

  private SelectLockCategoriesBinding(LinearLayout rootView,
      LinearLayout lockCategoriesList, LinearLayout selectLockCategories,
      ScrollView selectLockCategoriesList, ImageView selectLockExtendIcon) {
    this.rootView = rootView;
    this.lockCategoriesList = lockCategoriesList;
    this.selectLockCategories = selectLockCategories;
    this.selectLockCategoriesList = selectLockCategoriesList;
    this.selectLockExtendIcon = selectLockExtendIcon;
  }

  /**
   * Searches lock_categories_list, select_lock_categories, select_lock_categories_list and
   * select_lock_extend_icon, in that order, below the given root.
   */
  public static SelectLockCategoriesBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.lock_categories_list;
      LinearLayout lockCategoriesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lockCategoriesList == null) {
        break missingId;
      }

      id = R.id.select_lock_categories;
      LinearLayout selectLockCategories = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectLockCategories == null) {
        break missingId;
      }

      id = R.id.select_lock_categories_list;
      // Throws ClassCastException if the view under this id is not a ScrollView.
      ScrollView selectLockCategoriesList = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (selectLockCategoriesList == null) {
        break missingId;
      }

      id = R.id.select_lock_extend_icon;
      ImageView selectLockExtendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectLockExtendIcon == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; the root itself must also be a
      // LinearLayout.
      return new SelectLockCategoriesBinding((LinearLayout) rootView, lockCategoriesList,
          selectLockCategories, selectLockCategoriesList, selectLockExtendIcon);
    }
    // id still holds the failed lookup's id. For example, if only select_lock_categories is
    // missing, the message ends with id/select_lock_categories and the two later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
