/*
 * Lists search categories as one flat list: an "all" entry first, then the live categories, then
 * the series categories, skipping any that SettingsUtils marks as hidden. The constructor filters
 * and copies the category lists from SessionState once, so later changes there do not reach this
 * adapter. The row at selectedPosition is drawn with a gradient and the other rows without one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.ChannelPreference;

import java.util.ArrayList;

public class SearchCategoryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the "all" entry is highlighted until setSelectedPosition is called.
     */
    int selectedPosition = 0;

    ArrayList<ChannelPreference> liveItems = new ArrayList<>();
    ArrayList<ChannelPreference> vodItems = new ArrayList<>();

    public SearchCategoryAdapter(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < SessionState.liveCategories.size(); i++) {
            if (!SettingsUtils.isCategoryHidden(activity, 0, SessionState.liveCategories.get(i).getName())) {
                liveItems.add(SessionState.liveCategories.get(i));
            }
        }

        for (int i = 0; i < SessionState.seriesCategories.size(); i++) {
            if (!SettingsUtils.isCategoryHidden(activity, 1, SessionState.seriesCategories.get(i).getName())) {
                vodItems.add(SessionState.seriesCategories.get(i));
            }
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 counts the synthetic "all" entry at position 0.
        return liveItems.size() + vodItems.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is a synthetic "all" entry
        if (i == 0) {
            // A new object is built on every call, with priority -1 and the localized "all" string
            // as its name.
            ChannelPreference cp = new ChannelPreference();
            cp.setPriority(-1);
            cp.setName(activity.getString(R.string.all));
            return cp;
        } else if (i <= liveItems.size()) {
            return liveItems.get(i - 1);
        } else {
            return vodItems.get(i - 1 - liveItems.size());
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View v = view;
        if (view == null) {
            v = inflater.inflate(R.layout.search_category_item, null);
        }

        TextView txtlive = (TextView) v.findViewById(R.id.txtlive);

        txtlive.setText(((ChannelPreference) getItem(i)).getName());

        txtlive.setTextSize(IptvPortalUtils.scaleDp(activity, 26));
        txtlive.setTypeface(IptvPortalUtils.fontRegular);

        // The gradient is removed from other rows because a recycled view may still carry it.
        if (i == selectedPosition) {
            IptvPortalUtils.applyPinkPurpleGradient(txtlive);
        } else {
            IptvPortalUtils.removeGradient(txtlive);
        }

        return v;
    }
}
