/*
 * Wraps a panel whose only required child is a FontButton under R.id.restart_button. bind returns
 * a binding holding that button and the LinearLayout root, or throws naming restart_button if it
 * is absent. PreferenceSettingsBinding.bind uses it for its restart_app child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.ottplayer.R;

public final class RestartAppBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontButton restartButton;

  private RestartAppBinding(@NonNull LinearLayout rootView, @NonNull FontButton restartButton) {
    this.rootView = rootView;
    this.restartButton = restartButton;
  }

  @NonNull
  public static RestartAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.restart_button;
      FontButton restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after the button was found, so a wrong root type
      // gives a ClassCastException here.
      return new RestartAppBinding((LinearLayout) rootView, restartButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
