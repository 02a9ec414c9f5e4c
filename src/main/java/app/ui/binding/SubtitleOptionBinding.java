/*
 * Binds the subtitle_option_item layout, a ConstraintLayout row with an arrow image and label and
 * value text views. The inflate method creates the row and passes it to bind. bind finds each
 * child by ID and throws a NullPointerException for the first missing one. The root is exposed
 * both through getRoot and as the public container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

/**
 * View binding for {@code subtitle_option_item.xml}. Looks up each required
 * child view by resource ID and exposes it as a typed field.
 */
public final class SubtitleOptionBinding {
    private final ConstraintLayout root;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final FontTextView label;
    /**
     * The same object as root. It is never looked up by ID, because the lookup searches only below
     * the root.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final FontTextView value;

    private SubtitleOptionBinding(@NonNull ConstraintLayout root, @NonNull ImageView arrow,
                                  @NonNull FontTextView label, @NonNull ConstraintLayout container,
                                  @NonNull FontTextView value) {
        this.root = root;
        this.arrow = arrow;
        this.label = label;
        this.container = container;
        this.value = value;
    }

    public static SubtitleOptionBinding bind(@NonNull View root) {
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(root, R.id.arrow);
        if (arrow == null) throw missing(R.id.arrow, root);
        FontTextView label = (FontTextView) ViewBindings.findChildViewById(root, R.id.label);
        if (label == null) throw missing(R.id.label, root);
        // A root that is not a ConstraintLayout throws ClassCastException here, before value is
        // looked up.
        ConstraintLayout container = (ConstraintLayout) root;
        FontTextView value = (FontTextView) ViewBindings.findChildViewById(root, R.id.value);
        if (value == null) throw missing(R.id.value, root);
        return new SubtitleOptionBinding((ConstraintLayout) root, arrow, label, container, value);
    }

    public static SubtitleOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand; parent must be non-null when attachToParent is
        // true, or addView throws NullPointerException.
        View view = inflater.inflate(R.layout.subtitle_option_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public @NonNull ConstraintLayout getRoot() {
        return root;
    }

    /**
     * getResourceName renders the ID as package:type/name in the message.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
