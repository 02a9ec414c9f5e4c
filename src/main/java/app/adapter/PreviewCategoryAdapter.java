/*
 * Backs a ListView of preview categories, showing each category's name in a ListTextView that uses
 * a light font when unselected and a semi-bold font when selected. getView reuses the row view the
 * list hands back when there is one, and shows the lock icon only for categories the settings
 * report as locked. Categories are held by reference as passed to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvofen.boxy.component.ListTextView;
import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;

import java.util.ArrayList;

public class PreviewCategoryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ChannelPreference> arrayChannelList = new ArrayList<ChannelPreference>();
    private ArrayList<ChannelPreference> categories;

    public PreviewCategoryAdapter(Activity activity, ArrayList<ChannelPreference> categories ) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int location) {
        return categories.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a category if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView and then reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.preview_live_category_items, null);

        ListTextView title = (ListTextView ) convertView.findViewById(R.id.title);
        ImageView lock = (ImageView ) convertView.findViewById(R.id.lock);
        ImageView favourite = (ImageView ) convertView.findViewById(R.id.favorite);

        ChannelPreference m = categories.get(position);

        // The fixed value 2 is passed as the category type, and the lock lookup is keyed by the
        // category name, the same text shown as the title.
        int categoryType=2;
        boolean isLocked= SettingsUtils.isCategoryLocked(activity,categoryType,m.getName());
        lock.setVisibility(isLocked?View.VISIBLE:View.GONE);
        // Both typefaces are set on every bind, so a reused row switches fonts correctly as its
        // selection changes.
        title.setUnSelectedTypeface(IptvPortalUtils.fontLight);
        title.setSelectedTypeface(IptvPortalUtils.fontSemiBold);
        title.setText(m.getName());

        return convertView;
    }


}
