/*
 * Binds an existing view tree with a LinearLayout root that holds a version text view and an
 * update button. There is no inflate method, so callers pass an already inflated tree to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontSemiboldTextView;
import com.belvofen.ottplayer.R;

public final class UpdateAppBinding {
    private final LinearLayout rootView;

    public final FontSemiboldTextView updateAppVersion;
    public final FontButton updateButton;

    private UpdateAppBinding(LinearLayout rootView, FontSemiboldTextView updateAppVersion,
                             FontButton updateButton) {
        this.rootView = rootView;
        this.updateAppVersion = updateAppVersion;
        this.updateButton = updateButton;
    }

    /**
     * Checks update_app_version before update_button, and the first one that is absent is reported
     * by resource name in a NullPointerException. A root that is not a LinearLayout fails the
     * final cast.
     */
    public static UpdateAppBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.update_app_version;
            FontSemiboldTextView updateAppVersion = ViewBindings.findChildViewById(rootView, id);
            if (updateAppVersion == null) {
                break missingId;
            }

            id = R.id.update_button;
            FontButton updateButton = ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }

            return new UpdateAppBinding((LinearLayout) rootView, updateAppVersion, updateButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
