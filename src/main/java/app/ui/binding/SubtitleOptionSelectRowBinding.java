/*
 * Binds a row from the subtitle_option_select_row layout, with a ConstraintLayout root holding
 * download and indicator images, a progress bar and a value text view. The single inflate overload
 * takes a parent and an attach flag, then hands the row to bind. bind looks up four ids and reuses
 * the root itself as the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

public final class SubtitleOptionSelectRowBinding {
    private final ConstraintLayout rootView;

    public final ImageView download;
    public final ImageView indicator;
    /**
     * Not looked up by id: it is the root view, so container and getRoot return the same object.
     */
    public final ConstraintLayout container;
    public final ProgressBar progressBar;
    public final FontTextView value;

    private SubtitleOptionSelectRowBinding(ConstraintLayout rootView, ImageView download,
                                           ImageView indicator, ConstraintLayout container,
                                           ProgressBar progressBar, FontTextView value) {
        this.rootView = rootView;
        this.download = download;
        this.indicator = indicator;
        this.container = container;
        this.progressBar = progressBar;
        this.value = value;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so that the row itself is returned; attachToParent true requires
     * a non-null parent, and with false a given parent only supplies layout params.
     */
    public static SubtitleOptionSelectRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        View root = inflater.inflate(R.layout.subtitle_option_select_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubtitleOptionSelectRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.download;
            ImageView download = ViewBindings.findChildViewById(rootView, id);
            if (download == null) {
                break missingId;
            }

            id = R.id.indicator;
            ImageView indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // The root cast happens here, between lookups, so a root that is not a
            // ConstraintLayout throws ClassCastException even when progressBar or value is
            // missing.
            ConstraintLayout selectLayout = (ConstraintLayout) rootView;

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.value;
            FontTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // rootView is cast again here, which gives the same object as selectLayout, so both
            // the root and container fields refer to it.
            return new SubtitleOptionSelectRowBinding((ConstraintLayout) rootView, download,
                    indicator, selectLayout, progressBar, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
