/*
 * Renders a mixed list of option rows (label holders, subtitle and audio track labels, and
 * subtitle files) into one row layout. The text and the indicator, download and progress icons are
 * chosen by each item's runtime type. A single selected position drives the highlight colour and
 * the indicator, and setting it through setSelectedPosition redraws the list. Row views are reused
 * through a view binding stored in each view's tag, so the icons are reset before every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.ottplayer.R;

import app.movie.AudioTrackLabel;
import app.movie.LabelHolder;
import app.movie.SubtitleFile;
import app.movie.SubtitleTrackLabel;
import app.ui.binding.SubtitleOptionSelectRowBinding;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * The list is untyped because it holds items of several classes, and getView branches on each
     * item's type.
     */
    private ArrayList items;

    public OptionListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
    public View getView(int i, View view, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SubtitleOptionSelectRowBinding optionBinding;
        // A new row stores its binding in the tag and a recycled row gets it back from there, so
        // child views are looked up only once per row.
        if (view == null) {
            optionBinding = SubtitleOptionSelectRowBinding.inflate(inflater, parent, false);
            view = optionBinding.getRoot();
            view.setTag(optionBinding);
        } else {
            optionBinding = (SubtitleOptionSelectRowBinding) view.getTag();
        }
        Object object = items.get(i);
        // The selected row gets plain white text. Other rows get a colour state list, whose colour
        // can vary with the row's state.
        if (selectedPosition == i) {
            optionBinding.value.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            optionBinding.value.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
        }
        // Both icons are hidden first because a recycled row may still show them from an earlier
        // SubtitleFile item.
        optionBinding.progressBar.setVisibility(View.INVISIBLE);
        optionBinding.download.setVisibility(View.INVISIBLE);
        // LabelHolder is tested first, so any item that is a LabelHolder takes this branch
        // whatever other type it also has.
        if (object instanceof LabelHolder) {
            optionBinding.value.setText(((LabelHolder) object).getLabel());
            optionBinding.indicator.setVisibility(i != selectedPosition ? View.INVISIBLE : View.VISIBLE);
        } else {
            TextView textView;
            String string;
            if (object instanceof SubtitleTrackLabel) {
                optionBinding.indicator.setVisibility(i != selectedPosition ? View.INVISIBLE : View.VISIBLE);
                textView = optionBinding.value;
                SubtitleTrackLabel subtitlesTrackLabel = (SubtitleTrackLabel) object;
                // The label text is built by the item itself from the context and the row's list
                // position.
                string = subtitlesTrackLabel.getLabel(context, i);
            } else {
                // SubtitleFile rows set their own text and return early. A status of 0 shows
                // the download icon, 1 shows the progress bar, and any other value shows the
                // indicator only on the selected row.
                if (object instanceof SubtitleFile) {
                    SubtitleFile subtitleFile = (SubtitleFile) object;
                    optionBinding.value.setText(subtitleFile.getLanguage());
                    optionBinding.progressBar.setVisibility(View.INVISIBLE);
                    optionBinding.indicator.setVisibility(View.VISIBLE);
                    optionBinding.download.setVisibility(View.INVISIBLE);
                    if (subtitleFile.getStatus() == 0) {
                        optionBinding.indicator.setVisibility(View.INVISIBLE);
                        optionBinding.download.setVisibility(View.VISIBLE);
                    } else if (subtitleFile.getStatus() == 1) {
                        optionBinding.indicator.setVisibility(View.INVISIBLE);
                        optionBinding.download.setVisibility(View.INVISIBLE);
                        optionBinding.progressBar.setVisibility(View.VISIBLE);
                    } else if (selectedPosition != i) {
                        optionBinding.indicator.setVisibility(View.INVISIBLE);
                    }
                    return view;
                }
                // Items of any other type return without their text being set.
                if (!(object instanceof AudioTrackLabel)) {
                    return view;
                }
                optionBinding.indicator.setVisibility(i != selectedPosition ? View.INVISIBLE : View.VISIBLE);
                textView = optionBinding.value;
                AudioTrackLabel audioTrackLabel = (AudioTrackLabel) object;
                string = audioTrackLabel.getLabel(context, i);
            }
            textView.setText(string);
            return view;
        }
        // Reached only from the LabelHolder branch, because every other branch returns earlier.
        return view;
    }
}
