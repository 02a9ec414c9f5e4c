package app.movie;

import android.content.Context;
import android.text.TextUtils;

import com.belvofen.ottplayer.R;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * One audio or subtitle track of the player. For the ijk engine (useEmbedded) index is the
 * position in the player's track table and trackInfo the track, null for the "off" entry. For
 * ExoPlayer, mediaTrack is the track group, position the group's index in Tracks.getGroups() and
 * mediaIndex the track inside the group; index -1 or a null mediaTrack is the "off" entry.
 */
public abstract class TrackLabel {

    public int index;
    /** True unless set: ijk track tables fill only index and trackInfo. */
    public boolean useEmbedded = true;
    public ITrackInfo trackInfo;
    public Tracks.Group mediaTrack;
    public int position;
    public int mediaIndex;

    /** The string that numbers a track without language or name (audio_format, subtitle_format). */
    private final int numberedName;

    TrackLabel(int numberedName) {
        this.numberedName = numberedName;
    }

    /**
     * The text of this track's row: "off", the language (ijk) or the track name (ExoPlayer) in
     * upper case, or the numbered name with the row position when the track has no language or
     * name.
     */
    public String getLabel(Context context, int rowPosition) {
        String name;
        if (useEmbedded) {
            if (trackInfo == null) return context.getString(R.string.off);
            name = trackInfo.getLanguage();
        } else {
            if (index == -1 || mediaTrack == null) return context.getString(R.string.off);
            name = new DefaultTrackNameProvider(context.getResources()).getTrackName(mediaTrack.getTrackFormat(mediaIndex));
        }
        return TextUtils.isEmpty(name) ? context.getString(numberedName, rowPosition) : name.toUpperCase();
    }
}
