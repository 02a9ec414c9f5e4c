/*
 * Holds the LinearLayout root and the single button found under it by id, so callers reach that
 * button as a typed field; the private constructor leaves bind as the only way to build an
 * instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class ClearHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontButton clearHistoryButton;

  private ClearHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull FontButton clearHistoryButton) {
    this.rootView = rootView;
    this.clearHistoryButton = clearHistoryButton;
  }

  @NonNull
  public static ClearHistoryBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.clear_history_button;
      FontButton clearHistoryButton = (FontButton) ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      // Both casts must hold: a root that is not a LinearLayout, or a view with this id of another
      // class, throws ClassCastException rather than the missing-view error.
      return new ClearHistoryBinding((LinearLayout) rootView, clearHistoryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
