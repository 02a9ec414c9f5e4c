/*
 * Shows movies in a ListView, reusing the row view the list hands back when there is one. Each row
 * gets the movie title, a quality label taken from the title and drawn with a gradient, and a
 * month-and-year date built from the movie's sortOrder. The date uses separate fonts for its
 * selected and unselected states.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvofen.boxy.component.ListTextView;
import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.movie.Movie;

import java.util.ArrayList;
import java.util.List;

public class MovieListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Movie> movies;

    public MovieListAdapter(Activity activity, ArrayList<Movie> movies ) {
        this.activity = activity;
        this.movies = movies;
    }



    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The new list is used by the next getCount and getView calls, but nothing is redrawn until
     * the caller invokes notifyDataSetChanged.
     */
    public  void setMovies(ArrayList<Movie> movies){
        this.movies=movies;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        if (convertView == null) {

                convertView = inflater.inflate(R.layout.movie_list_item, null);
            }

            // All fields are set on every call, whether the row view is new or reused, so a
            // recycled row never shows the previous movie's text.
            TextView title = (TextView) convertView.findViewById(R.id.movie_type);
            TextView name = (TextView) convertView.findViewById(R.id.movie_name);
            ListTextView date = (ListTextView) convertView.findViewById(R.id.movie_release);

            Movie m = movies.get(position);

            name.setText(m.getTitle());
            title.setText(IptvPortalUtils.getQualityLabel(m.getTitle()));
            // The date text comes from sortOrder, not from a separate release field.
            date.setText(IptvPortalUtils.formatMonthYear(m.sortOrder));
            // Both fonts are set on every bind, so the view switches between them as the row's
            // selection changes.
            date.setUnSelectedTypeface(IptvPortalUtils.fontRegular);
            date.setSelectedTypeface(IptvPortalUtils.fontSemiBold);
            IptvPortalUtils.applyPurpleCyanGradient(title);

        return convertView;
    }

}
