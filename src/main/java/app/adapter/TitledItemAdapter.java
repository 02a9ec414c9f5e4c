/*
 * Shows SelectedOption items as two-part rows, with the key as the label and the item's describe()
 * text as the value. Row views are reused by storing the generated view binding in each view's
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.movie.SelectedOption;
import app.ui.binding.SubtitleOptionBinding;

import java.util.ArrayList;

public class TitledItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectedOption> items;
    private LayoutInflater inflater;

    public TitledItemAdapter(Context context, ArrayList<SelectedOption> items) {
        this.context = context;
        this.items = items;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SubtitleOptionBinding optionBinding;
        // The binding is created once for each new row and fetched from the tag on reuse, which
        // avoids repeated view lookups.
        if (view == null) {
            optionBinding = SubtitleOptionBinding.inflate(inflater, parent, false);
            view = optionBinding.getRoot();
            view.setTag(optionBinding);
        } else {
            optionBinding = (SubtitleOptionBinding) view.getTag();
        }
        optionBinding.label.setText(items.get(i).getKey());
        // describe() is called on every bind, so the value shows the item's current state.
        optionBinding.value.setText(items.get(i).describe());
        return view;
    }
}
