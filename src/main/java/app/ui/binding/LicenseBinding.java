/*
 * Holds typed references to four child views of a layout whose root is a LinearLayout: a button,
 * two text views and a nested LinearLayout. The static bind method looks up each child under the
 * given root and throws a NullPointerException built by missing for the first one that is absent.
 * Only after every lookup succeeds does it call the private constructor, so each public field of
 * an instance is non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.ottplayer.R;

/**
 * View binding that looks up each required child view by resource ID and
 * exposes it as a typed field.
 */
public final class LicenseBinding {
    private final LinearLayout root;
    public final FontButton activateLicense;
    public final FontRegularTextView freeTrialsEnds;
    public final FontRegularTextView licenseStatus;
    public final LinearLayout trialsOn;

    private LicenseBinding(LinearLayout root, FontButton activateLicense, FontRegularTextView freeTrialsEnds,
                           FontRegularTextView licenseStatus, LinearLayout trialsOn) {
        this.root = root;
        this.activateLicense = activateLicense;
        this.freeTrialsEnds = freeTrialsEnds;
        this.licenseStatus = licenseStatus;
        this.trialsOn = trialsOn;
    }

    /**
     * Lookups run in field order, so when several views are absent the exception names only the
     * first. A view found under the right ID but of another class fails its cast with
     * ClassCastException instead.
     */
    public static LicenseBinding bind(View root) {
        FontButton activateLicense = (FontButton) ViewBindings.findChildViewById(root, R.id.activate_license);
        if (activateLicense == null) throw missing(R.id.activate_license, root);
        FontRegularTextView freeTrialsEnds = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.free_trials_ends);
        if (freeTrialsEnds == null) throw missing(R.id.free_trials_ends, root);
        FontRegularTextView licenseStatus = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.license_status);
        if (licenseStatus == null) throw missing(R.id.license_status, root);
        LinearLayout trialsOn = (LinearLayout) ViewBindings.findChildViewById(root, R.id.trials_on);
        if (trialsOn == null) throw missing(R.id.trials_on, root);
        return new LicenseBinding((LinearLayout) root, activateLicense, freeTrialsEnds, licenseStatus, trialsOn);
    }

    /**
     * Returns the exception rather than throwing it, so each check reads throw missing(...);
     * getResourceName turns the int ID into its package:type/name form for the message.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
