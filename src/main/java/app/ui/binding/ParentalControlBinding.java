/*
 * Gives typed access to the child views of the parental-control password panel, so callers use
 * fields instead of repeated id lookups. The static bind method searches a given root for each
 * required id in a fixed order. It stops and throws at the first id it cannot find; otherwise it
 * passes all fifteen children and the root to the private constructor.
 * PreferenceSettingsBinding.bind calls it on the view found under R.id.parental_control, so this
 * binding is normally reached as a field of the settings-screen binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jkb.vcedittext.VerificationCodeEditText;
import com.belvofen.boxy.component.FontButton;
import com.belvofen.ottplayer.R;

public final class ParentalControlBinding {
  /**
   * Root of the bound subtree; only the constructor sets it, and this class offers no getter for
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontButton changePassword;

  /**
   * The entry fields form three groups (old, new, confirm). Each group is a
   * VerificationCodeEditText with a matching ...Part LinearLayout and ...Show ImageView. The
   * groups are paired only by naming; nothing here links one view to another.
   */
  @NonNull
  public final VerificationCodeEditText confirmNewPassword;

  @NonNull
  public final LinearLayout confirmNewPasswordPart;

  @NonNull
  public final ImageView confirmNewPasswordShow;

  @NonNull
  public final VerificationCodeEditText newPassword;

  @NonNull
  public final LinearLayout newPasswordPart;

  @NonNull
  public final ImageView newPasswordShow;

  @NonNull
  public final VerificationCodeEditText oldPassword;

  @NonNull
  public final LinearLayout oldPasswordPart;

  @NonNull
  public final ImageView oldPasswordShow;

  /**
   * passwordPart and setupPasswordPart are separate containers; the binding holds both and sets no
   * visibility on either.
   */
  @NonNull
  public final LinearLayout passwordPart;

  @NonNull
  public final FontButton removePassword;

  @NonNull
  public final FontButton save;

  @NonNull
  public final FontButton setupPassword;

  @NonNull
  public final LinearLayout setupPasswordPart;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument was
   * found. The constructor only stores references and does no checks of its own.
   */
  private ParentalControlBinding(@NonNull LinearLayout rootView,
      @NonNull FontButton changePassword, @NonNull VerificationCodeEditText confirmNewPassword,
      @NonNull LinearLayout confirmNewPasswordPart, @NonNull ImageView confirmNewPasswordShow,
      @NonNull VerificationCodeEditText newPassword, @NonNull LinearLayout newPasswordPart,
      @NonNull ImageView newPasswordShow, @NonNull VerificationCodeEditText oldPassword,
      @NonNull LinearLayout oldPasswordPart, @NonNull ImageView oldPasswordShow,
      @NonNull LinearLayout passwordPart, @NonNull FontButton removePassword,
      @NonNull FontButton save, @NonNull FontButton setupPassword,
      @NonNull LinearLayout setupPasswordPart) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordPart = confirmNewPasswordPart;
    this.confirmNewPasswordShow = confirmNewPasswordShow;
    this.newPassword = newPassword;
    this.newPasswordPart = newPasswordPart;
    this.newPasswordShow = newPasswordShow;
    this.oldPassword = oldPassword;
    this.oldPasswordPart = oldPasswordPart;
    this.oldPasswordShow = oldPasswordShow;
    this.passwordPart = passwordPart;
    this.removePassword = removePassword;
    this.save = save;
    this.setupPassword = setupPassword;
    this.setupPasswordPart = setupPasswordPart;
  }

  /**
   * Returns a binding only when all fifteen ids resolve. No views are created or copied: the
   * fields point at the live views inside rootView.
   */
  @NonNull
  public static ParentalControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a failed lookup jumps past the return to the error path below, so the code
    // after the block runs only on failure.
    missingId: {
      id = R.id.change_password;
      // ViewBindings.findChildViewById searches the subtrees of rootView's children, not rootView
      // itself, and yields null when rootView is not a ViewGroup. A view of another type under
      // this id fails with ClassCastException at this assignment rather than producing the
      // missing-view error.
      FontButton changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      // Order decides the message: if both confirm_new_password and save are absent, only
      // confirm_new_password is reported, because the first null ends the search.
      id = R.id.confirm_new_password;
      VerificationCodeEditText confirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPassword == null) {
        break missingId;
      }

      id = R.id.confirm_new_password_part;
      LinearLayout confirmNewPasswordPart = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPasswordPart == null) {
        break missingId;
      }

      id = R.id.confirm_new_password_show;
      ImageView confirmNewPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPasswordShow == null) {
        break missingId;
      }

      id = R.id.new_password;
      VerificationCodeEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password_part;
      LinearLayout newPasswordPart = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordPart == null) {
        break missingId;
      }

      id = R.id.new_password_show;
      ImageView newPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordShow == null) {
        break missingId;
      }

      id = R.id.old_password;
      VerificationCodeEditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.old_password_part;
      LinearLayout oldPasswordPart = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordPart == null) {
        break missingId;
      }

      id = R.id.old_password_show;
      ImageView oldPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordShow == null) {
        break missingId;
      }

      id = R.id.password_part;
      LinearLayout passwordPart = ViewBindings.findChildViewById(rootView, id);
      if (passwordPart == null) {
        break missingId;
      }

      id = R.id.remove_password;
      FontButton removePassword = ViewBindings.findChildViewById(rootView, id);
      if (removePassword == null) {
        break missingId;
      }

      id = R.id.save;
      FontButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.setup_password;
      FontButton setupPassword = ViewBindings.findChildViewById(rootView, id);
      if (setupPassword == null) {
        break missingId;
      }

      id = R.id.setup_password_part;
      LinearLayout setupPasswordPart = ViewBindings.findChildViewById(rootView, id);
      if (setupPasswordPart == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. It runs only after every child was found, so
      // a wrong root type surfaces here as a ClassCastException.
      return new ParentalControlBinding((LinearLayout) rootView, changePassword,
          confirmNewPassword, confirmNewPasswordPart, confirmNewPasswordShow, newPassword,
          newPasswordPart, newPasswordShow, oldPassword, oldPasswordPart, oldPasswordShow,
          passwordPart, removePassword, save, setupPassword, setupPasswordPart);
    }
    // id still holds the failing lookup, and getResourceName turns it into a name of the form
    // package:id/entry. For example, the name ends in id/old_password_show when that view is
    // absent. The failure is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
