/*
 * Shows one category as a focusable row with a radio icon, a group label and the category id, and
 * lets a click add or remove that id in a stored per-portal list. bind() fills the row and
 * installs the click handler; the handler reads the list for the row's type, flips the id and
 * writes the list back. The checked state shown, and the choice between adding and removing, both
 * come from isMarked().
 */
package player.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;

/**
 * Row that toggles whether one category is hidden. Hidden ids are stored per portal under a key
 * ending in "_" plus the current portal id.
 */
public class HideCategoryView extends LinearLayout {

    ImageView checkIcon;
    FontTextView titleText;
    FontTextView groupText;
    int categoryType = 0;   //movie:0; series:1; live:2
    String categoryId = "";
    /** Start of the per-portal list keys: HIDE here, LOCK in LockCategoryItem. */
    String listPrefix = "HIDE";

    public HideCategoryView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = View.inflate(getContext(), R.layout.hide_category_view, this);
        checkIcon = v.findViewById(R.id.hide_category_check);
        titleText = v.findViewById(R.id.hide_category_title);
        groupText = v.findViewById(R.id.hide_category_group);
    }

    /**
     * Can be called again on the same row: the new listener replaces the old one, and the handler
     * reads the fields at click time, so it always acts on the latest id and type.
     */
    public void bind(int categoryType, String categoryId) {
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty when categoryType is not 0, 1 or 2; in that case no key is read or
                // written. The portal id is read on each click, so the list of the portal current
                // at click time is changed, not the one current at bind time.
                String value = "";
                if (HideCategoryView.this.categoryType == 0) {
                    value = Prefs.getString(getContext(), listPrefix + "_MOVIE_CATEGORIES_" + SessionState.currentPortal.id, "");
                } else if (HideCategoryView.this.categoryType == 1) {
                    value = Prefs.getString(getContext(), listPrefix + "_SERIES_CATEGORIES_" + SessionState.currentPortal.id, "");
                } else if (HideCategoryView.this.categoryType == 2) {
                    value = Prefs.getString(getContext(), listPrefix + "_LIVE_CATEGORIES_" + SessionState.currentPortal.id, "");
                }
                String newValue;
                // Decides from the state before the change: a marked id is removed and shown
                // unchecked, an unmarked one is added and shown checked.
                if (isMarked(HideCategoryView.this.categoryType, HideCategoryView.this.categoryId)) {
                    newValue = SettingsUtils.removeCategory(value, HideCategoryView.this.categoryId);
                    checkIcon.setImageResource(R.drawable.radio_unchecked);
                } else {
                    newValue = SettingsUtils.addCategory(value, HideCategoryView.this.categoryId);
                    checkIcon.setImageResource(R.drawable.radio_checked);
                }
                // Writes under the same key it read from, so the read-modify-write pairs up per
                // type.
                if (HideCategoryView.this.categoryType == 0) {
                    Prefs.putString(getContext(), listPrefix + "_MOVIE_CATEGORIES_" + SessionState.currentPortal.id, newValue);
                } else if (HideCategoryView.this.categoryType == 1) {
                    Prefs.putString(getContext(), listPrefix + "_SERIES_CATEGORIES_" + SessionState.currentPortal.id, newValue);
                } else if (HideCategoryView.this.categoryType == 2) {
                    Prefs.putString(getContext(), listPrefix + "_LIVE_CATEGORIES_" + SessionState.currentPortal.id, newValue);
                }
            }
        });

        // Sets the icon from stored state on each bind, so a reused row does not keep the previous
        // category's icon.
        if (isMarked(categoryType, categoryId)) {
            checkIcon.setImageResource(R.drawable.radio_checked);
        } else {
            checkIcon.setImageResource(R.drawable.radio_unchecked);
        }
        if (categoryType == 0) {
            groupText.setText(getContext().getString(R.string.movie));
        } else if (categoryType == 1) {
            groupText.setText(getContext().getString(R.string.series));
        } else if (categoryType == 2) {
            groupText.setText(getContext().getString(R.string.live));
        }
        titleText.setText(categoryId);
        setFocusable(true);
        setFocusableInTouchMode(true);

        setBackgroundResource(R.drawable.select_black_white_border);
    }

    /** Whether the category is in this row's list (hidden here). */
    boolean isMarked(int categoryType, String categoryId) {
        return SettingsUtils.isCategoryHidden(getContext(), categoryType, categoryId);
    }
}
