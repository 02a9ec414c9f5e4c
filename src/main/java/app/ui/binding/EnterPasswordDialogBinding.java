/*
 * Binds the enter_password_dialog layout: a LinearLayout root holding a password edit text, a
 * button and a description text. Callers can either inflate, which builds the tree and then binds
 * it, or call bind on a tree that already exists. Both routes end in bind, which throws rather
 * than return a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularEditText;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class EnterPasswordDialogBinding {
  private final LinearLayout rootView;

  public final FontRegularEditText passwordInput;

  public final FontButton lockButton;

  public final FontTextView lockDescription;

  private EnterPasswordDialogBinding(LinearLayout rootView,
      FontRegularEditText passwordInput, FontButton lockButton,
      FontTextView lockDescription) {
    this.rootView = rootView;
    this.passwordInput = passwordInput;
    this.lockButton = lockButton;
    this.lockDescription = lockDescription;
  }

  /**
   * Returns the LinearLayout that bind cast and stored; the field itself is private, so this is
   * the only way to reach it.
   */
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root has no layout parent until the
   * caller adds it somewhere.
   */
  public static EnterPasswordDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EnterPasswordDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the new root rather than the parent. A
    // non-null parent still supplies the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.enter_password_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds enter_password, lock and lock_desc in that order. The first id that is missing stops the
   * search, and that id is the one named in the exception.
   */
  public static EnterPasswordDialogBinding bind(View rootView) {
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

      id = R.id.lock_desc;
      FontTextView lockDescription = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (lockDescription == null) {
        break missingId;
      }

      return new EnterPasswordDialogBinding((LinearLayout) rootView, passwordInput, lockButton,
          lockDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
