package controls;

import playback.MediaControllerView;

/**
 * What a video view needs from its on-screen playback controls: it hands them the player to
 * drive and shows and hides them. playback.MediaControllerView implements it.
 */
public interface PlaybackController {

    boolean isShowing();

    /** Shows the controls for the controller's own default time. */
    void showDefault();

    /** Shows the controls; they hide again after timeout milliseconds (0: no new hide is set). */
    void show(int timeout);

    void hide();

    void setMediaPlayer(MediaControllerView.MediaPlayerControl player);
}
