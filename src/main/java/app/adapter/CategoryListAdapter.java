/*
 * Backs a ListView of category rows from a list of name pairs, using each pair's first value as
 * the row title. getView reuses the row view the list hands back when there is one, fills in the
 * title, and shows the lock icon only when the settings report that category as locked.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import app.epg.SettingsUtils;
import app.movie.NamePair;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in, so getCount and getView always read the caller's current
     * list; the list is only redrawn after notifyDataSetChanged.
     */
    private List<NamePair> categories;

    public CategoryListAdapter(Activity activity, ArrayList<NamePair> categories ) {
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
        // Ids are plain positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView and then reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.live_category_items, null);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView lock = (ImageView ) convertView.findViewById(R.id.lock);
        ImageView favourite = (ImageView ) convertView.findViewById(R.id.favorite);

        NamePair m = categories.get(position);

        // The fixed value 2 is passed as the category type, and the lock lookup is keyed by the
        // pair's first value, the same text shown as the title.
        int categoryType=2;
        boolean isLocked= SettingsUtils.isCategoryLocked(activity,categoryType,m.getFirst());
        lock.setVisibility(isLocked?View.VISIBLE:View.GONE);

        title.setText(m.getFirst());

        return convertView;
    }

}
