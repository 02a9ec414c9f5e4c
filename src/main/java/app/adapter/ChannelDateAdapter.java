/*
 * Feeds a list view one row per string, highlighting at most one row. The highlight comes from two
 * pieces of state: selectedIndex and selectionHidden. Both setters ask the view to redraw. The
 * selected row gets the left_arrow image and white text. Every other row gets left_arrow_selected
 * and the grey color state list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.ottplayer.R;

import java.util.ArrayList;

public class ChannelDateAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> items = new ArrayList<String>();
    private LayoutInflater inflater;

    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    /**
     * While true, no row is highlighted, but selectedIndex is kept. Setting it back to false
     * restores the same row.
     */
    private boolean selectionHidden = false;

    public ChannelDateAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectionHidden(boolean selectionHidden) {
        this.selectionHidden = selectionHidden;
        // Redraws even when the flag did not change.
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        int lastSelectedIndex = selectedIndex;
        selectedIndex = index;

        // A redraw happens only on a real change. For example, calling setSelectedIndex(3) twice
        // redraws once.
        if (lastSelectedIndex != selectedIndex) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.live_player_channel_date, null);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView left_arrow = (ImageView)convertView.findViewById(R.id.left_arrow);


        // Both branches set the image and the color, because a recycled row may still show the
        // previous row's highlight.
        if (selectedIndex == position && !selectionHidden) {

            left_arrow.setImageResource(R.drawable.left_arrow);
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            left_arrow.setImageResource(R.drawable.left_arrow_selected);
            title.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
        }

        title.setText(items.get(position));

        return convertView;
    }
}
