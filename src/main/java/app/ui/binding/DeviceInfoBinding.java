/*
 * Gives typed access to five text views found by id under a LinearLayout root. bind looks the ids
 * up one by one and stops at the first that is absent, then throws with that view's resource name.
 * Only when all five are present does it build the object through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvofen.boxy.component.FontSemiboldTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class DeviceInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontSemiboldTextView appVersionText;

  @NonNull
  public final FontSemiboldTextView infoText;

  @NonNull
  public final FontSemiboldTextView macAddressText;

  @NonNull
  public final FontSemiboldTextView modelText;

  @NonNull
  public final FontSemiboldTextView sdkText;

  private DeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FontSemiboldTextView appVersionText, @NonNull FontSemiboldTextView infoText,
      @NonNull FontSemiboldTextView macAddressText, @NonNull FontSemiboldTextView modelText,
      @NonNull FontSemiboldTextView sdkText) {
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.infoText = infoText;
    this.macAddressText = macAddressText;
    this.modelText = modelText;
    this.sdkText = sdkText;
  }

  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.device_info_app_version;
      FontSemiboldTextView appVersionText = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported: if both device_info_info and
      // device_info_sdk are missing, the block is left here and the message names
      // device_info_info.
      id = R.id.device_info_info;
      FontSemiboldTextView infoText = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.device_info_mac_address;
      FontSemiboldTextView macAddressText = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (macAddressText == null) {
        break missingId;
      }

      id = R.id.device_info_model;
      FontSemiboldTextView modelText = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (modelText == null) {
        break missingId;
      }

      id = R.id.device_info_sdk;
      FontSemiboldTextView sdkText = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (sdkText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child was found, so a wrong root type
      // shows up as a ClassCastException, not as a missing view.
      return new DeviceInfoBinding((LinearLayout) rootView, appVersionText, infoText, macAddressText,
          modelText, sdkText);
    }
    // getResourceName turns the numeric id into its full name, such as
    // <package>:id/device_info_model, so the message shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
