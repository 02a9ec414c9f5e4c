/*
 * Binds a speed-test panel with a LinearLayout root: text views for server, download and upload
 * figures, a progress bar, an image and a start button. bind looks up the six children by ID in
 * field order and throws a NullPointerException from missing for the first one that is absent.
 * Only after all six lookups succeed does it cast the root and call the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

/**
 * View binding that looks up each required child view by resource ID and
 * exposes it as a typed field.
 */
public final class SpeedTestBinding {
    private final LinearLayout root;
    public final FontTextView downloadSpeed;
    public final FontTextView serverName;
    public final ProgressBar speedTestProgressbar;
    public final ImageView speedTestSecond;
    public final FontButton speedTestStart;
    public final FontTextView uploadSpeed;

    private SpeedTestBinding(LinearLayout root, FontTextView downloadSpeed, FontTextView serverName,
                             ProgressBar speedTestProgressbar, ImageView speedTestSecond,
                             FontButton speedTestStart, FontTextView uploadSpeed) {
        this.root = root;
        this.downloadSpeed = downloadSpeed;
        this.serverName = serverName;
        this.speedTestProgressbar = speedTestProgressbar;
        this.speedTestSecond = speedTestSecond;
        this.speedTestStart = speedTestStart;
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * When several views are absent, only the first in this order is named; for example, with
     * server_name and upload_speed both missing, the error reports server_name. A view found under
     * an ID but of another class throws ClassCastException at its cast.
     */
    public static SpeedTestBinding bind(View root) {
        FontTextView downloadSpeed = (FontTextView) ViewBindings.findChildViewById(root, R.id.download_speed);
        if (downloadSpeed == null) throw missing(R.id.download_speed, root);
        FontTextView serverName = (FontTextView) ViewBindings.findChildViewById(root, R.id.server_name);
        if (serverName == null) throw missing(R.id.server_name, root);
        ProgressBar speedTestProgressbar = (ProgressBar) ViewBindings.findChildViewById(root, R.id.speed_test_progressbar);
        if (speedTestProgressbar == null) throw missing(R.id.speed_test_progressbar, root);
        ImageView speedTestSecond = (ImageView) ViewBindings.findChildViewById(root, R.id.speed_test_second);
        if (speedTestSecond == null) throw missing(R.id.speed_test_second, root);
        FontButton speedTestStart = (FontButton) ViewBindings.findChildViewById(root, R.id.speed_test_start);
        if (speedTestStart == null) throw missing(R.id.speed_test_start, root);
        FontTextView uploadSpeed = (FontTextView) ViewBindings.findChildViewById(root, R.id.upload_speed);
        if (uploadSpeed == null) throw missing(R.id.upload_speed, root);
        // The root cast comes last, so a root that is not a LinearLayout is reported only once
        // every child has been found.
        return new SpeedTestBinding((LinearLayout) root, downloadSpeed, serverName,
                speedTestProgressbar, speedTestSecond, speedTestStart, uploadSpeed);
    }

    /**
     * getResourceName expands the int ID to package:type/name for the message; the exception is
     * returned so callers throw it.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
