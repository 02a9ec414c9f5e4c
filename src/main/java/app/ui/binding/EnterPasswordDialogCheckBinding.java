/*
 * Binds the enter_password_dialog_check layout. It uses the same password-field and button ids as
 * the plain password dialog but has no description text. inflate builds the tree and hands it to
 * bind, and bind also works on a tree inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularEditText;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class EnterPasswordDialogCheckBinding {
  private final LinearLayout rootView;

  public final FontRegularEditText passwordInput;

  public final FontButton lockButton;

  private EnterPasswordDialogCheckBinding(LinearLayout rootView,
      FontRegularEditText passwordInput, FontButton lockButton) {
    this.rootView = rootView;
    this.passwordInput = passwordInput;
    this.lockButton = lockButton;
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static EnterPasswordDialogCheckBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EnterPasswordDialogCheckBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so that the new root itself is returned; the view is
    // attached below only when the caller asks for it.
    View root = inflater.inflate(R.layout.enter_password_dialog_check, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks enter_password and then lock. If enter_password is absent, lock is never looked up, and
   * the exception names enter_password.
   */
  public static EnterPasswordDialogCheckBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.enter_password;
      FontRegularEditText passwordInput = (FontRegularEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.lock;
      FontButton lockButton = (FontButton) ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top view is not a
      // LinearLayout.
      return new EnterPasswordDialogCheckBinding((LinearLayout) rootView, passwordInput,
          lockButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
