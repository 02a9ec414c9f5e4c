/*
 * Provides list rows for series items, each showing the title, a quality label derived from the
 * title, and a month-and-year label from lastModified. The inflater is created on first use and
 * row views are reused through convertView. setItems only swaps the list reference without calling
 * notifyDataSetChanged, so the caller must call it to refresh the list.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.epg.IptvPortalUtils;
import app.movie.SeriesItem;

import com.belvofen.boxy.component.ListTextView;
import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.List;

public class MovieListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SeriesItem> movieItems;

    public MovieListAdapter(Activity activity, ArrayList<SeriesItem> arrayList) {
        this.activity = activity;
        this.movieItems = arrayList;
    }

    public void setItems(ArrayList<SeriesItem> arrayList) {
        this.movieItems = arrayList;
    }

    public int getCount() {
        return this.movieItems.size();
    }

    public Object getItem(int i) {
        return this.movieItems.get(i);
    }

    /**
     * The position doubles as the id, so ids are stable only while the list order stays the same.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (this.inflater == null) {
            // The inflater is created lazily on the first getView call and reused for every later
            // row.
            this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        }
        if (view == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied. Recycled rows skip this step and only get their text and fonts reset below.
            view = this.inflater.inflate(R.layout.movie_list_item, (ViewGroup) null);
        }
        TextView typeView = (TextView) view.findViewById(R.id.movie_type);
        TextView nameView = (TextView) view.findViewById(R.id.movie_name);
        ListTextView releaseView = (ListTextView) view.findViewById(R.id.movie_release);
        SeriesItem seriesItem = (SeriesItem) this.movieItems.get(i);
        nameView.setText(seriesItem.title);
        typeView.setText(IptvPortalUtils.getQualityLabel(seriesItem.title));
        releaseView.setText(IptvPortalUtils.formatMonthYear(seriesItem.lastModified));
        releaseView.setUnSelectedTypeface(IptvPortalUtils.fontRegular);
        releaseView.setSelectedTypeface(IptvPortalUtils.fontSemiBold);

        // The gradient is reapplied to every row, since its text and width change whenever a row
        // is recycled.
        IptvPortalUtils.applyPinkBlueGradient(typeView);
        return view;
    }
}
