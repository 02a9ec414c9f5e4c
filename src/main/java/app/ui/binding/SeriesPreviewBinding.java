/*
 * Binds the activity_series_preview layout: a HeaderLayout, three LinearLayout sections for
 * category, grid and list, two ImageViews, and three nested areas that are wrapped in other
 * binding classes. bind finds each id in order. For the three nested areas it first finds a plain
 * View, then passes it to the matching nested binding's bind and stores that nested binding
 * instead of the view. As in the other bindings, a missing id stops the process and is reported by
 * name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.ui.HeaderLayout;
import com.belvofen.ottplayer.R;

public final class SeriesPreviewBinding {
    private final RelativeLayout rootView;

    public final HeaderLayout headerLayout;
    public final LinearLayout layoutCategory;
    /**
     * Nested bindings rather than views: layoutCategoryContent, layoutGridContent and
     * layoutListContent hold the bindings built from the views with ids layout_category_content,
     * layout_grid_content and layout_list_content.
     */
    public final VodCategoryPickerBinding layoutCategoryContent;
    public final LinearLayout layoutGrid;
    public final MovieCardBinding layoutGridContent;
    public final LinearLayout layoutList;
    public final VodListBinding layoutListContent;
    public final ImageView listStatus;
    public final ImageView refreshSeries;

    /**
     * Private; reached only from bind, once the nested bindings are already built.
     */
    private SeriesPreviewBinding(RelativeLayout rootView, HeaderLayout headerLayout,
                                 LinearLayout layoutCategory,
                                 VodCategoryPickerBinding layoutCategoryContent,
                                 LinearLayout layoutGrid, MovieCardBinding layoutGridContent,
                                 LinearLayout layoutList, VodListBinding layoutListContent,
                                 ImageView listStatus, ImageView refreshSeries) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.layoutCategory = layoutCategory;
        this.layoutCategoryContent = layoutCategoryContent;
        this.layoutGrid = layoutGrid;
        this.layoutGridContent = layoutGridContent;
        this.layoutList = layoutList;
        this.layoutListContent = layoutListContent;
        this.listStatus = listStatus;
        this.refreshSeries = refreshSeries;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static SeriesPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SeriesPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated unattached so that the call returns the new root; parent, if any, only lends
        // layout params.
        View root = inflater.inflate(R.layout.activity_series_preview, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each section's LinearLayout is checked before its content view, for example layout_category
     * before layout_category_content. Each content view is bound as soon as it is found, before
     * the next id is tried.
     */
    public static SeriesPreviewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.header_layout;
            HeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layout_category;
            LinearLayout layoutCategory = ViewBindings.findChildViewById(rootView, id);
            if (layoutCategory == null) {
                break missingId;
            }

            id = R.id.layout_category_content;
            // Fetched as a plain View because it is handed on whole to
            // VodCategoryPickerBinding.bind once the null check has passed.
            View layoutCategoryContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutCategoryContent == null) {
                break missingId;
            }
            // Built right away, before layout_grid is looked up, so if this call throws, no later
            // id of this layout is checked.
            VodCategoryPickerBinding binding_layoutCategoryContent = VodCategoryPickerBinding.bind(layoutCategoryContent);

            id = R.id.layout_grid;
            LinearLayout layoutGrid = ViewBindings.findChildViewById(rootView, id);
            if (layoutGrid == null) {
                break missingId;
            }

            id = R.id.layout_grid_content;
            View layoutGridContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutGridContent == null) {
                break missingId;
            }
            // Same pattern for the grid section: the found view goes to MovieCardBinding.bind
            // before layout_list is looked up.
            MovieCardBinding binding_layoutGridContent = MovieCardBinding.bind(layoutGridContent);

            id = R.id.layout_list;
            LinearLayout layoutList = ViewBindings.findChildViewById(rootView, id);
            if (layoutList == null) {
                break missingId;
            }

            id = R.id.layout_list_content;
            View layoutListContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutListContent == null) {
                break missingId;
            }
            // Same pattern for the list section, bound through VodListBinding.bind.
            VodListBinding binding_layoutListContent = VodListBinding.bind(layoutListContent);

            id = R.id.list_status;
            ImageView listStatus = ViewBindings.findChildViewById(rootView, id);
            if (listStatus == null) {
                break missingId;
            }

            id = R.id.refresh_series;
            ImageView refreshSeries = ViewBindings.findChildViewById(rootView, id);
            if (refreshSeries == null) {
                break missingId;
            }

            // Reached only after all nine lookups and the three nested binds; the root must be a
            // RelativeLayout for this cast.
            return new SeriesPreviewBinding((RelativeLayout) rootView, headerLayout, layoutCategory,
                    binding_layoutCategoryContent, layoutGrid, binding_layoutGridContent, layoutList,
                    binding_layoutListContent, listStatus, refreshSeries);
        }
        // Names only the id that failed in this method; ids checked inside the nested bind calls
        // are not reported from here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
