package app.movie;

import com.belvofen.ottplayer.R;

/**
 * One subtitle track of the player; a track without language or name is shown as
 * subtitle_format.
 */
public class SubtitleTrackLabel extends TrackLabel {

    public SubtitleTrackLabel() {
        super(R.string.subtitle_format);
    }
}
