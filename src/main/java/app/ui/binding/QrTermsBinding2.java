/*
 * Binds an already inflated LinearLayout root with two children: an ImageView under qr_image and a
 * FontSemiboldTextView under terms_link. bind either returns both views non-null or throws, naming
 * the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontSemiboldTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class QrTermsBinding2 {
  private final LinearLayout rootView;

  public final ImageView qrImage;

  public final FontSemiboldTextView termsLink;

  private QrTermsBinding2(LinearLayout rootView, ImageView qrImage,
      FontSemiboldTextView termsLink) {
    this.rootView = rootView;
    this.qrImage = qrImage;
    this.termsLink = termsLink;
  }

  /**
   * qr_image is checked first, so if both views are missing, the exception names qr_image.
   */
  public static QrTermsBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qr_image;
      ImageView qrImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.terms_link;
      FontSemiboldTextView termsLink = (FontSemiboldTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsLink == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the top view is not a LinearLayout.
      return new QrTermsBinding2((LinearLayout) rootView, qrImage, termsLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
