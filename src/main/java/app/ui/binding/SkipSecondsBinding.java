/*
 * Binds three option rows and their check images, found by id under a LinearLayout root, into
 * typed fields. Each row is a LinearLayout paired with an ImageView. bind fetches the six views in
 * a fixed order and throws a NullPointerException naming the first absent id; otherwise it passes
 * all six to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class SkipSecondsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Rows and their check images are separate fields; this class keeps them side by side but does
   * nothing to show or hide a check when a row is chosen.
   */
  @NonNull
  public final LinearLayout secondsTen;

  @NonNull
  public final ImageView secondsTenCheck;

  @NonNull
  public final LinearLayout secondsThirty;

  @NonNull
  public final ImageView secondsThirtyCheck;

  @NonNull
  public final LinearLayout secondsTwenty;

  @NonNull
  public final ImageView secondsTwentyCheck;

  private SkipSecondsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout secondsTen,
      @NonNull ImageView secondsTenCheck, @NonNull LinearLayout secondsThirty,
      @NonNull ImageView secondsThirtyCheck, @NonNull LinearLayout secondsTwenty,
      @NonNull ImageView secondsTwentyCheck) {
    this.rootView = rootView;
    this.secondsTen = secondsTen;
    this.secondsTenCheck = secondsTenCheck;
    this.secondsThirty = secondsThirty;
    this.secondsThirtyCheck = secondsThirtyCheck;
    this.secondsTwenty = secondsTwenty;
    this.secondsTwentyCheck = secondsTwentyCheck;
  }

  @NonNull
  public static SkipSecondsBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.seconds_ten;
      LinearLayout secondsTen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondsTen == null) {
        break missingId;
      }

      id = R.id.seconds_ten_check;
      ImageView secondsTenCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondsTenCheck == null) {
        break missingId;
      }

      // Lookups go ten, ten check, thirty, thirty check, twenty, twenty check, not in numeric
      // order, so with seconds_thirty and seconds_twenty both absent the error names
      // seconds_thirty.
      id = R.id.seconds_thirty;
      LinearLayout secondsThirty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondsThirty == null) {
        break missingId;
      }

      id = R.id.seconds_thirty_check;
      ImageView secondsThirtyCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondsThirtyCheck == null) {
        break missingId;
      }

      id = R.id.seconds_twenty;
      LinearLayout secondsTwenty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondsTwenty == null) {
        break missingId;
      }

      id = R.id.seconds_twenty_check;
      ImageView secondsTwentyCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondsTwentyCheck == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view. The argument order must match the
      // constructor's parameter order, since several parameters share a type and a swap would
      // still compile.
      return new SkipSecondsBinding((LinearLayout) rootView, secondsTen, secondsTenCheck,
          secondsThirty, secondsThirtyCheck, secondsTwenty, secondsTwentyCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
