/*
 * Feeds a list view one row per ProgramInfo in the list passed to the constructor, inflating
 * catchup_layout rows or reusing recycled ones. Each row shows the program id as its title and an
 * icon whose visibility depends on the program's duration string. The adapter keeps the caller's
 * list reference, so later changes to that list appear only after the view is told to refresh.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.movie.ProgramInfo;

import com.belvofen.ottplayer.R;

import java.util.ArrayList;

public class CatchupAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater inflater;
    ArrayList<ProgramInfo>  programs;

    public CatchupAdapter(Context context, ArrayList<ProgramInfo> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.catchup_layout, parent, false);

        ImageView icon = (ImageView)convertView.findViewById(R.id.catchup_icon);
        TextView title = convertView.findViewById(R.id.catchup_title);
        ProgramInfo programItem = (ProgramInfo) getItem(position);
        title.setText(programItem.getProgramId());

        // Only the text "0" (case ignored) hides the icon; "00" or "0.0" keeps it visible.
        // getDuration must not return null here.
        if(programItem.getDuration().equalsIgnoreCase("0")) {
            // INVISIBLE keeps the icon's space, so titles stay aligned. Both branches set
            // visibility because a recycled row may carry the previous row's state.
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
