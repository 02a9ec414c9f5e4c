/*
 * Binds an existing view tree with a LinearLayout root that holds a QR image view and a terms link
 * text view. There is no inflate method, so the caller must pass an already inflated tree to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontSemiboldTextView;
import com.belvofen.ottplayer.R;

public final class QrTermsBinding {
    private final LinearLayout rootView;

    public final ImageView qrImage;
    public final FontSemiboldTextView termsLink;

    private QrTermsBinding(LinearLayout rootView, ImageView qrImage,
                           FontSemiboldTextView termsLink) {
        this.rootView = rootView;
        this.qrImage = qrImage;
        this.termsLink = termsLink;
    }

    /**
     * Looks up qr_image and then terms_link, and the first one that is absent is named in a
     * NullPointerException. The root must be a LinearLayout for the final cast to succeed.
     */
    public static QrTermsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.qr_image;
            ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
            if (qrImage == null) {
                break missingId;
            }

            id = R.id.terms_link;
            FontSemiboldTextView termsLink = ViewBindings.findChildViewById(rootView, id);
            if (termsLink == null) {
                break missingId;
            }

            return new QrTermsBinding((LinearLayout) rootView, qrImage, termsLink);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
