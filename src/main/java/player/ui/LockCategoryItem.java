package player.ui;

import android.content.Context;

import app.epg.SettingsUtils;

/**
 * Row that toggles whether one category is locked behind the parental PIN: HideCategoryView's row
 * on the LOCK_*_CATEGORIES_ lists, read back by SettingsUtils.isCategoryLocked.
 */
public class LockCategoryItem extends HideCategoryView {

    public LockCategoryItem(Context context) {
        super(context);
        listPrefix = "LOCK";
    }

    @Override
    boolean isMarked(int categoryType, String categoryId) {
        return SettingsUtils.isCategoryLocked(getContext(), categoryType, categoryId);
    }
}
