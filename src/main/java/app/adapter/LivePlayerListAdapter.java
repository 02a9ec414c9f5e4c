/*
 * Feeds channel previews to a ListView, with an optional infinite mode that reports
 * Integer.MAX_VALUE rows and maps each position back onto the real list by modulo. Each row shows
 * the channel icon, its name and the current program title. The row at the selected index is
 * marked by setting its content view's selected state, and setSelectedIndex redraws only when the
 * index actually changes.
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

import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.movie.ChannelPreviewItem;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<ChannelPreviewItem> items=new ArrayList<>();

    private boolean infinite=false;



    private int selectedIndex=-1;

    public LivePlayerListAdapter(Activity activity, List<ChannelPreviewItem> items) {
        this.activity = activity;
        this.items = items;
    }
    public void setInfiniteScroll(boolean enabled) {
        infinite= enabled;
        notifyDataSetChanged();
    }
    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        this.selectedIndex = index;
        if (old != index) {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        // Infinite mode applies only when the list is not empty, so the modulo in getItem and
        // getView never divides by zero.
        return infinite && !items.isEmpty() ? Integer.MAX_VALUE : items.size();
    }


    @Override
    public Object getItem(int position) {
        // For example, with 5 items, position 12 maps to item 2.
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.live_player_listitem, null);

        ImageView thumbnail=convertView.findViewById(R.id.thumbnail);
        TextView title=convertView.findViewById(R.id.title);
        TextView epg_title = convertView.findViewById(R.id.epg_title);
        ImageView leftArrow = convertView.findViewById(R.id.left_arrow);

        ChannelPreviewItem m = (ChannelPreviewItem) getItem(position);
        ImageLoader.loadImageOrPlaceholder(activity,thumbnail, m.getIcon(),
                R.drawable.no_channel_background,
                R.drawable.no_channel_background);

        title.setText(m.getName());
        String epgTitle = IptvPortalUtils.getCurrentProgramTitle(m.getName());
        // The program line is hidden when the lookup returns the localized not-found text.
        epg_title.setVisibility(epgTitle.equals(activity.getString(R.string.current_program_not_found))?View.GONE:View.VISIBLE);
        epg_title.setText(epgTitle);

        // The index is compared after wrapping, so in infinite mode every repeat of the selected
        // item is drawn as selected; an index of -1 never matches.
        convertView.findViewById(R.id.content_parent).setSelected(position % items.size() == selectedIndex);

        return convertView;
    }

}
