/*
 * Builds the rows of a track picker for audio tracks, subtitle tracks, generic track options and
 * aspect-ratio choices, all held in one untyped list. A row shows a check mark and white text when
 * selectedPosition equals the item's own index or id field, not the item's place in the list.
 * Track names come from the embedded player's track info or from ExoPlayer's
 * DefaultTrackNameProvider, falling back to a numbered format string that uses the list position.
 * Rows that stand for "off" show a fixed string instead.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.ottplayer.R;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

import app.model.TrackOption;
import app.movie.AspectRatioItem;
import app.movie.AudioTrackLabel;
import app.movie.SubtitleTrackLabel;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds a track index or an aspect-ratio id and is compared with each item's index or id. With
     * an AudioTrackLabel of index 3 at list position 1 and selectedPosition 3, row 1 is the one
     * checked.
     */
    private int selectedPosition;
    private ArrayList items;

    public TrackListAdapter(Context context, ArrayList items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
            view = inflater.inflate(R.layout.track_item, null);

        TextView trackName;
        String string;
        Object object = items.get(i);
        // No view holder is used, so the two child views are looked up on every bind.
        ImageView trackChecked = view.findViewById(R.id.track_checked);
        trackName = view.findViewById(R.id.track_name);
        if (object instanceof AudioTrackLabel) {
            AudioTrackLabel audioTrackLabel = (AudioTrackLabel) object;
            // The check mark and text colour are set before the name, so they also apply to rows
            // that return early as "off".
            if (selectedPosition == audioTrackLabel.index) {
                trackChecked.setVisibility(View.VISIBLE);
                trackName.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                trackChecked.setVisibility(View.INVISIBLE);
                trackName.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
            }
            // For useEmbedded (ijk) items a null trackInfo means the "off" entry. Otherwise the
            // language is upper-cased, falling back to a numbered name. At position 2 with no
            // language, audio_format is formatted with 2.
            if (audioTrackLabel.useEmbedded) {
                if (audioTrackLabel.trackInfo == null) {
                    trackName.setText(R.string.off);
                    return view;
                }
                if (TextUtils.isEmpty(audioTrackLabel.trackInfo.getLanguage())) {
                    // The number in the fallback is the row's list position i, not the track's
                    // index.
                    string = context.getString(R.string.audio_format, i);
                } else {
                    string = audioTrackLabel.trackInfo.getLanguage().toUpperCase();
                }
            } else if (audioTrackLabel.index == -1 || audioTrackLabel.mediaTrack == null) {
                // Without embedded info, an index of -1 or a missing mediaTrack both mean the
                // "off" entry, which returns before the shared setText at the end.
                trackName.setText(R.string.off);
                return view;
            } else {
                // The format at mediaIndex within mediaTrack is named by ExoPlayer's
                // DefaultTrackNameProvider, and the name is upper-cased when it is not empty.
                String trackLabel = new DefaultTrackNameProvider(context.getResources()).getTrackName(audioTrackLabel.mediaTrack.getTrackFormat(audioTrackLabel.mediaIndex));
                if (!TextUtils.isEmpty(trackLabel)) {
                    string = trackLabel.toUpperCase();
                } else {
                    string = context.getString(R.string.audio_format, i);
                }
            }
        } else if (object instanceof SubtitleTrackLabel) {
            SubtitleTrackLabel subtitleTrackLabel = (SubtitleTrackLabel) object;
            if (selectedPosition == subtitleTrackLabel.index) {
                trackChecked.setVisibility(View.VISIBLE);
                trackName.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                trackChecked.setVisibility(View.INVISIBLE);
                trackName.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
            }
            // Follows the same naming rules as the audio branch, with subtitle_format as the
            // numbered fallback.
            if (subtitleTrackLabel.useEmbedded) {
                if (subtitleTrackLabel.trackInfo == null) {
                    trackName.setText(R.string.off);
                    return view;
                }
                if (TextUtils.isEmpty(subtitleTrackLabel.trackInfo.getLanguage())) {
                    string = context.getString(R.string.subtitle_format, i);
                } else {
                    string = subtitleTrackLabel.trackInfo.getLanguage().toUpperCase();
                }
            } else if (subtitleTrackLabel.index == -1 || subtitleTrackLabel.mediaTrack == null) {
                trackName.setText(R.string.off);
                return view;
            } else {
                // A new DefaultTrackNameProvider is built from the context's resources on each
                // bind.
                string = new DefaultTrackNameProvider(context.getResources()).getTrackName(subtitleTrackLabel.mediaTrack.getTrackFormat(subtitleTrackLabel.mediaIndex));
                if (!TextUtils.isEmpty(string)) {
                    string = string.toUpperCase();
                } else {
                    string = context.getString(R.string.subtitle_format, i);
                }
            }
        } else if (object instanceof TrackOption) {
            TrackOption trackOption = (TrackOption) object;
            // TrackOption rows compare only the index and show the stored label as given.
            if (selectedPosition == trackOption.index) {
                trackChecked.setVisibility(View.VISIBLE);
                trackName.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                trackChecked.setVisibility(View.INVISIBLE);
                trackName.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
            }
            string = trackOption.label;
        } else {
            // Items of any other type return the row without setting the check mark or the text.
            if (!(object instanceof AspectRatioItem)) {
                return view;
            }
            AspectRatioItem aspectRatioItem = (AspectRatioItem) object;
            // Aspect-ratio rows are matched by id rather than by index.
            if (selectedPosition == aspectRatioItem.id) {
                trackChecked.setVisibility(View.VISIBLE);
                trackName.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                trackChecked.setVisibility(View.INVISIBLE);
                trackName.setTextColor(ContextCompat.getColorStateList(context, R.color.grey_selected_text_color));
            }
            string = aspectRatioItem.name;
        }

        // Shared exit for the branches that built a name. The "off" rows returned earlier after
        // setting their own text.
        trackName.setText(string);
        return view;
    }
}
