/*
 * Binds a two-option chooser with a LinearLayout root. The hls_m3u8 and mpeg_ts rows are each a
 * LinearLayout paired with a check ImageView. bind resolves the four children by ID and throws a
 * NullPointerException for the first one missing. It then casts the root and constructs the
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.ottplayer.R;

/**
 * View binding that looks up each required child view by resource ID and
 * exposes it as a typed field.
 */
public final class StreamTypeBinding {
    private final LinearLayout root;
    public final LinearLayout hlsM3u8;
    public final ImageView hlsM3u8Check;
    public final LinearLayout mpegTs;
    public final ImageView mpegTsCheck;

    private StreamTypeBinding(LinearLayout root, LinearLayout hlsM3u8, ImageView hlsM3u8Check,
                              LinearLayout mpegTs, ImageView mpegTsCheck) {
        this.root = root;
        this.hlsM3u8 = hlsM3u8;
        this.hlsM3u8Check = hlsM3u8Check;
        this.mpegTs = mpegTs;
        this.mpegTsCheck = mpegTsCheck;
    }

    /**
     * Each row is looked up before its check; for example, with both hls_m3u8 and mpeg_ts_check
     * absent, the error names hls_m3u8. A view of the wrong class fails its cast with
     * ClassCastException.
     */
    public static StreamTypeBinding bind(View root) {
        LinearLayout hlsM3u8 = (LinearLayout) ViewBindings.findChildViewById(root, R.id.hls_m3u8);
        if (hlsM3u8 == null) throw missing(R.id.hls_m3u8, root);
        ImageView hlsM3u8Check = (ImageView) ViewBindings.findChildViewById(root, R.id.hls_m3u8_check);
        if (hlsM3u8Check == null) throw missing(R.id.hls_m3u8_check, root);
        LinearLayout mpegTs = (LinearLayout) ViewBindings.findChildViewById(root, R.id.mpeg_ts);
        if (mpegTs == null) throw missing(R.id.mpeg_ts, root);
        ImageView mpegTsCheck = (ImageView) ViewBindings.findChildViewById(root, R.id.mpeg_ts_check);
        if (mpegTsCheck == null) throw missing(R.id.mpeg_ts_check, root);
        return new StreamTypeBinding((LinearLayout) root, hlsM3u8, hlsM3u8Check, mpegTs, mpegTsCheck);
    }

    /**
     * Returns the exception for bind to throw, with the ID rendered as package:type/name.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
