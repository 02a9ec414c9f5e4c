/*
 * Shows the settings menu from the shared SettingsUtils.menuItems list, one title per row. The row
 * at selectedPosition is drawn larger and bold with a pink-purple gradient, and every other row
 * gets a white gradient at a smaller size and regular weight. Both branches set colour, size and
 * typeface, so a recycled row never keeps a stale style.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SettingsUtils;
import app.model.SettingsMenuItem;

public class SettingsCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public, so callers can read it. Writing it directly skips the redraw that
     * setSelectedPosition triggers.
     */
    public int selectedPosition = 0;

    public SettingsCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count and the items are read from the static list on each call.
        return SettingsUtils.menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return SettingsUtils.menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View v = view;
        if (view == null) {
            v = inflater.inflate(R.layout.settings_category_item, null);
        }

        TextView txtlive = (TextView) v.findViewById(R.id.txtlive);

        txtlive.setText(((SettingsMenuItem) getItem(i)).title);
        if (i == selectedPosition) {
            IptvPortalUtils.applyPinkPurpleGradient(txtlive);
            txtlive.setTextSize(IptvPortalUtils.scaleDp(context, 26));
            txtlive.setTypeface(IptvPortalUtils.fontBold);
        } else {
            IptvPortalUtils.applySolidGradient(txtlive, "#ffffff");
            txtlive.setTextSize(IptvPortalUtils.scaleDp(context, 24));
            txtlive.setTypeface(IptvPortalUtils.fontRegular);
        }

        return v;
    }
}
