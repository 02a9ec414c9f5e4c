/*
 * Binds the activity_live layout: a RelativeLayout root holding a header, three LinearLayout
 * sections for category, grid and list, three nested sub-layouts bound through their own binding
 * classes, and two ImageViews. Both inflate overloads inflate the layout and pass the new view to
 * bind. bind resolves every child in a fixed order and throws a NullPointerException naming the
 * first missing ID. Callers reach the top-level view through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.ui.HeaderLayout;
import com.belvofen.ottplayer.R;

/**
 * View binding for {@code activity_live.xml}. Looks up each required child view
 * by resource ID and exposes it as a typed field.
 */
public final class LiveBinding {
    /**
     * Never looked up by ID; it is the view passed to bind, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final HeaderLayout headerLayout;
    @NonNull
    public final LinearLayout layoutCategory;
    /**
     * A binding object, not a view; it wraps the child with ID layout_category_content.
     */
    @NonNull
    public final VodCategoryPickerBinding categoryContent;
    @NonNull
    public final LinearLayout layoutGrid;
    @NonNull
    public final VodDetailBinding gridContent;
    @NonNull
    public final LinearLayout layoutList;
    @NonNull
    public final VodListBinding listContent;
    @NonNull
    public final ImageView listStatus;
    @NonNull
    public final ImageView refreshMovies;

    private LiveBinding(@NonNull RelativeLayout root, @NonNull HeaderLayout headerLayout,
                        @NonNull LinearLayout layoutCategory, @NonNull VodCategoryPickerBinding categoryContent,
                        @NonNull LinearLayout layoutGrid, @NonNull VodDetailBinding gridContent,
                        @NonNull LinearLayout layoutList, @NonNull VodListBinding listContent,
                        @NonNull ImageView listStatus, @NonNull ImageView refreshMovies) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.layoutCategory = layoutCategory;
        this.categoryContent = categoryContent;
        this.layoutGrid = layoutGrid;
        this.gridContent = gridContent;
        this.layoutList = layoutList;
        this.listContent = listContent;
        this.listStatus = listStatus;
        this.refreshMovies = refreshMovies;
    }

    /**
     * Each nested section is fetched as a plain View and null-checked here before the matching
     * binding class's bind is called on it, so a missing container is reported under this layout's
     * own ID, e.g. layout_grid_content.
     */
    public static LiveBinding bind(@NonNull View root) {
        HeaderLayout headerLayout = (HeaderLayout) ViewBindings.findChildViewById(root, R.id.header_layout);
        if (headerLayout == null) throw missing(R.id.header_layout, root);
        LinearLayout layoutCategory = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_category);
        if (layoutCategory == null) throw missing(R.id.layout_category, root);
        View categoryContentRaw = ViewBindings.findChildViewById(root, R.id.layout_category_content);
        if (categoryContentRaw == null) throw missing(R.id.layout_category_content, root);
        VodCategoryPickerBinding categoryContent = VodCategoryPickerBinding.bind(categoryContentRaw);
        LinearLayout layoutGrid = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_grid);
        if (layoutGrid == null) throw missing(R.id.layout_grid, root);
        View gridContentRaw = ViewBindings.findChildViewById(root, R.id.layout_grid_content);
        if (gridContentRaw == null) throw missing(R.id.layout_grid_content, root);
        VodDetailBinding gridContent = VodDetailBinding.bind(gridContentRaw);
        LinearLayout layoutList = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_list);
        if (layoutList == null) throw missing(R.id.layout_list, root);
        View listContentRaw = ViewBindings.findChildViewById(root, R.id.layout_list_content);
        if (listContentRaw == null) throw missing(R.id.layout_list_content, root);
        VodListBinding listContent = VodListBinding.bind(listContentRaw);
        ImageView listStatus = (ImageView) ViewBindings.findChildViewById(root, R.id.list_status);
        if (listStatus == null) throw missing(R.id.list_status, root);
        ImageView refreshMovies = (ImageView) ViewBindings.findChildViewById(root, R.id.refresh_movies);
        if (refreshMovies == null) throw missing(R.id.refresh_movies, root);
        // A root that is not a RelativeLayout fails here with ClassCastException, and only after
        // all children were found.
        return new LiveBinding((RelativeLayout) root, headerLayout, layoutCategory, categoryContent,
                layoutGrid, gridContent, layoutList, listContent, listStatus, refreshMovies);
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    public static LiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Always inflates detached and attaches by hand below. When parent is given it is still
        // passed so the inflater can build layout parameters for the root from it. If
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View view = inflater.inflate(R.layout.activity_live, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after attaching, so an attached view stays in parent even if bind then
        // throws.
        return bind(view);
    }

    public @NonNull RelativeLayout getRoot() {
        return root;
    }

    /**
     * Returned, not thrown, so each check reads throw missing(...); getResourceName gives the
     * package:type/name form of the ID.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
