package app.movie;

import com.belvofen.ottplayer.R;

/**
 * One audio track of the player; a track without language or name is shown as audio_format.
 */
public class AudioTrackLabel extends TrackLabel {

    public AudioTrackLabel() {
        super(R.string.audio_format);
    }
}
