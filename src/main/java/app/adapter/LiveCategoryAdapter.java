/*
 * Shows a list of NamePair entries as rows, each using the pair's first value as its title and
 * showing a lock icon when SettingsUtils reports that name as a locked category. The adapter keeps
 * a reference to the list it was given rather than a copy, so changes to that list appear once the
 * list view redraws.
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

public class LiveCategoryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<NamePair> items;

    public LiveCategoryAdapter(Activity activity, ArrayList<NamePair> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The inflater is fetched on the first row that is drawn and kept for later calls.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        View v = view;
        // Recycled rows are reused as they are; only a null view causes a new inflation.
        if (view == null)
            v = inflater.inflate(R.layout.preview_live_category_items, null);

        TextView txtlive = (TextView) v.findViewById(R.id.title);
        ImageView lock = (ImageView) v.findViewById(R.id.lock);
        ImageView favorite = (ImageView) v.findViewById(R.id.favorite);

        NamePair n = items.get(i);

        // GONE is used rather than INVISIBLE, so an unlocked row does not keep empty space for the
        // icon.
        lock.setVisibility(SettingsUtils.isCategoryLocked(activity, 2, n.getFirst()) ? View.VISIBLE : View.GONE);

        txtlive.setText(n.getFirst());

        return v;
    }
}
