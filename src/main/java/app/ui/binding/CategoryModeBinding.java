/*
 * Wraps an already inflated view tree whose root is a LinearLayout and gives callers typed fields
 * for six child views: three LinearLayout rows and an ImageView for each. The only entry point is
 * bind. It looks up every required id in a fixed order and either returns a fully populated
 * instance or throws, so a caller never gets a binding with a null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class CategoryModeBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout; it is set once in the constructor and
   * never reassigned.
   */
  private final LinearLayout rootView;

  public final LinearLayout categoryMode;

  public final ImageView categoryModeCheck;

  public final LinearLayout gridMode;

  public final ImageView gridModeCheck;

  public final LinearLayout listMode;

  public final ImageView listModeCheck;

  private CategoryModeBinding(LinearLayout rootView, LinearLayout categoryMode,
      ImageView categoryModeCheck, LinearLayout gridMode,
      ImageView gridModeCheck, LinearLayout listMode,
      ImageView listModeCheck) {
    this.rootView = rootView;
    this.categoryMode = categoryMode;
    this.categoryModeCheck = categoryModeCheck;
    this.gridMode = gridMode;
    this.gridModeCheck = gridModeCheck;
    this.listMode = listMode;
    this.listModeCheck = listModeCheck;
  }

  /**
   * Looks up category_mode, category_mode_check, grid_mode, grid_mode_check, list_mode and
   * list_mode_check, in that order. Each result is cast to its field type, so a view of another
   * class under one of these ids fails with ClassCastException instead of being treated as
   * missing.
   */
  public static CategoryModeBinding bind(View rootView) {
    // Holds the id of the current lookup. It is declared outside the labeled block so the error
    // path after the block can still read it.
    int id;
    missingId: {
      id = R.id.category_mode;
      LinearLayout categoryMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryMode == null) {
        // Leaves the block early, which skips the remaining lookups and the return, with id still
        // naming this view.
        break missingId;
      }

      id = R.id.category_mode_check;
      ImageView categoryModeCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryModeCheck == null) {
        break missingId;
      }

      id = R.id.grid_mode;
      LinearLayout gridMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridMode == null) {
        break missingId;
      }

      id = R.id.grid_mode_check;
      ImageView gridModeCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gridModeCheck == null) {
        break missingId;
      }

      id = R.id.list_mode;
      LinearLayout listMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listMode == null) {
        break missingId;
      }

      id = R.id.list_mode_check;
      ImageView listModeCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listModeCheck == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the cast also requires the root itself to
      // be a LinearLayout.
      return new CategoryModeBinding((LinearLayout) rootView, categoryMode, categoryModeCheck,
          gridMode, gridModeCheck, listMode, listModeCheck);
    }
    // For example, if only grid_mode is absent, id is R.id.grid_mode here and the message ends
    // with that id's full resource name, in package:id/grid_mode form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
