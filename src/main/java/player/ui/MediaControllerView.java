/*
 * Draws playback controls over an ExoPlayer and drives them from D-pad keys, touches and player
 * callbacks. setAnchorView() must come first, because it builds the binding that every other
 * method touches; setMediaPlayer() registers this view as the player listener, and
 * setOverlayViews() supplies the five views that dispatchKeyEvent() reads. show() adds the
 * controls to the anchor on first use, restarts the one-second progress refresh (message 2) and
 * schedules hide (message 1) after a timeout. Button presses are reported as action strings to
 * OnButtonClickListener, and the subtitle and audio buttons go to TrackListener.
 */
package player.ui;

import app.epg.IptvPortalUtils;
import app.ui.binding.MediaControllerBinding;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvofen.ottplayer.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

public class MediaControllerView extends FrameLayout implements Player.Listener {

    private MediaControllerBinding binding;
    /**
     * True while visible; attached only records that this view was added to the anchor, which
     * happens once.
     */
    private boolean showing;
    private boolean attached = false;
    /**
     * True while the seek bar is being dragged; updateProgress() then leaves the bar and times
     * alone.
     */
    private boolean scrubbing;
    // -1 = not set yet, 0 = playing, 1 = paused, 2 = waiting to play
    public int playbackState = -1;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private ExoPlayer player;
    private ViewGroup anchorView;
    private Context context;
    private View topOverlay, bottomOverlay, leftOverlay, rightOverlay, centerOverlay;
    private OnButtonClickListener buttonListener;
    private TrackListener trackListener;
    private PopupWindow popup;
    private View popupView;
    /**
     * hide() sets each view here to GONE and then empties the list.
     */
    private ArrayList<View> fadeViews;

    private Handler handler = new MessageHandler();

    public MediaControllerView(Context context) {
        super(context);
        fadeViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Jumps 15000 ms ahead and restarts the 7-second hide timer; the target position is passed to
     * seekTo as computed.
     */
    private View.OnClickListener fastForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player == null) return;
            long position = player.getCurrentPosition() + 15 * 1000;
            player.seekTo(position);
            updateProgress();
            show(7000);
        }
    };

    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player == null) return;
            long position = player.getCurrentPosition() - 15 * 1000;
            player.seekTo(position);
            updateProgress();
            show(7000);
        }
    };

    /**
     * Starts playback whenever playbackState is not 0 (paused, waiting or unset), else pauses.
     * playbackState itself changes only in onPlayerStateChanged, so the icon set here shows the
     * old state until that callback arrives.
     */
    private void togglePlayPause() {
        if (player == null) return;
        player.setPlayWhenReady(playbackState != 0);
        updatePlayPauseIcon();
    }

    private View.OnClickListener playPauseClickListener = view -> {
        togglePlayPause();
        show(7000);
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (player == null) return;
            if (!fromuser) return;
            // The bar runs 0..1000 (see setMax), so progress is a per-mille fraction of the
            // duration: 600000 ms at progress 250 gives 150000 ms, shown as "02:30".
            long newposition = player.getDuration() * progress / 1000L;
            player.seekTo((int) newposition);
            binding.timeCurrent.setText(formatTime((int) newposition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the controls up for an hour and stops the refresh loop while dragging, so the
            // timer does not hide them and the loop does not move the thumb under the finger.
            show(3600000);
            scrubbing = true;
            handler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears the flag before updateProgress(), which otherwise returns early, then
            // restarts the hide timer and the refresh loop.
            scrubbing = false;
            updateProgress();
            show(7000);
            handler.sendEmptyMessage(2);
        }
    };

    public void setOverlayViews(View topOverlay, View bottomOverlay, View leftOverlay,
                                View rightOverlay, View centerOverlay) {
        this.topOverlay = topOverlay;
        this.bottomOverlay = bottomOverlay;
        this.leftOverlay = leftOverlay;
        this.rightOverlay = rightOverlay;
        this.centerOverlay = centerOverlay;
    }

    private void bindListeners() {
        // Gives the play/pause button the initial D-pad focus.
        binding.pause.requestFocus();

        binding.pause.setOnClickListener(playPauseClickListener);
        updatePlayPauseIcon();

        binding.fastForward.setOnClickListener(fastForwardClickListener);
        binding.rewind.setOnClickListener(rewindClickListener);

        binding.progressBar.setOnSeekBarChangeListener(seekBarListener);
        binding.progressBar.setMax(1000);
        binding.progressBar.setOnFocusChangeListener((view, b) -> onThumbFocusChanged(view, b));
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        binding.trackPart.setOnClickListener(view -> onSubtitleClick(view));
        binding.trackPart.setOnFocusChangeListener((view, b) -> onSubtitleFocusChanged(view, b));
        binding.audiotrackPart.setOnClickListener(view -> onAudioClick(view));
        binding.audiotrackPart.setOnFocusChangeListener((view, b) -> onAudioFocusChanged(view, b));

        // Previous, next, menu and setting start hidden; setPrevNext and the single setters show
        // them again.
        binding.previous.setVisibility(GONE);
        binding.next.setVisibility(GONE);
        binding.menu.setVisibility(GONE);
        binding.setting.setVisibility(GONE);

        binding.previous.setOnClickListener(view -> onPrevClick(view));
        binding.previous.setOnFocusChangeListener((view, b) -> onPrevFocusChanged(view, b));
        binding.next.setOnClickListener(view -> onNextClick(view));
        binding.next.setOnFocusChangeListener((view, b) -> onNextFocusChanged(view, b));

        binding.replay.setOnClickListener(view -> onReplayClick(view));
        binding.replay.setOnFocusChangeListener((view, b) -> onReplayFocusChanged(view, b));

        binding.menu.setOnClickListener(view -> onMenuClick(view));
        binding.menu.setOnFocusChangeListener((view, b) -> onMenuFocusChanged(view, b));

        binding.setting.setOnClickListener(view -> onSettingClick(view));
        binding.setting.setOnFocusChangeListener((view, b) -> onSettingFocusChanged(view, b));

        binding.aspectRatio.setOnClickListener(view -> onAspectRatioClick(view));
        binding.aspectRatio.setOnFocusChangeListener((view, b) -> onAspectRatioFocusChanged(view, b));
        binding.movieFavorite.setOnClickListener(view -> onFavoriteClick(view));
        binding.movieFavorite.setOnFocusChangeListener((view, b) -> onFavoriteFocusChanged(view, b));
    }

    /**
     * The thumb is drawn only while the seek bar has focus.
     */
    private void onThumbFocusChanged(View view, boolean b) {
        binding.progressBar.setThumb(b ? ContextCompat.getDrawable(getContext(), R.drawable.custom_thumb) :
                ContextCompat.getDrawable(getContext(), R.drawable.transparent));
    }

    private void onReplayClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("replay");
        }
    }

    private void onReplayFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.replay));
        else hidePopup();
    }

    private void onMenuClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("menu");
        }
    }

    private void onMenuFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.episode_list));
        else hidePopup();
    }

    private void onSettingClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("setting");
        }
    }

    private void onSettingFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.settings));
        else hidePopup();
    }

    private void onAspectRatioClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("aspect_ratio");
        }
    }

    private void onAspectRatioFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.aspect_ratio));
        else hidePopup();
    }

    private void onFavoriteClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("movie_favorite");
        }
    }

    private void onFavoriteFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.favorite));
        else hidePopup();
    }

    private void onSubtitleClick(View view) {
        if (trackListener != null) {
            trackListener.onSubtitleSelected();
        }
    }

    private void onSubtitleFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.subtitle));
        else hidePopup();
    }

    private void onAudioClick(View view) {
        if (trackListener != null) {
            trackListener.onAudioSelected();
        }
    }

    private void onAudioFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.audios));
        else hidePopup();
    }

    private void onPrevClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("prev");
        }
    }

    private void onPrevFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.previous));
        else hidePopup();
    }

    private void onNextClick(View view) {
        if (buttonListener != null) {
            buttonListener.onAction("next");
        }
    }

    private void onNextFocusChanged(View view, boolean b) {
        if (b) showInfoPopup(view, getContext().getString(R.string.next));
        else hidePopup();
    }

    /**
     * Also shows or hides the menu (episode list) button together with previous and next.
     */
    public void setPrevNext(boolean visible) {
        binding.previous.setVisibility(visible ? VISIBLE : GONE);
        binding.next.setVisibility(visible ? VISIBLE : GONE);
        binding.menu.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns the position in ms so the refresh loop can align to the next second, or 0 with no
     * player or while dragging. Example: 90000 of 360000 ms gives thumb 250; a buffered 40 percent
     * gives secondary progress 400 on the same 0..1000 scale. The total time is written only when
     * the duration is not negative.
     */
    private long updateProgress() {
        if (player == null || scrubbing) {
            return 0;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            binding.progressBar.setProgress((int) pos);
        }
        int percent = player.getBufferedPercentage();
        binding.progressBar.setSecondaryProgress(percent * 10);
        if (duration >= 0)
            binding.time.setText(formatTime(duration));
        binding.timeCurrent.setText(formatTime(position));
        return position;
    }

    /**
     * Notifies "show" even when the controls are already visible, and refreshes at once if
     * attached.
     */
    public void show(final int timeout) {
        if (buttonListener != null) {
            buttonListener.onAction("show");
        }
        if (attached) updateProgress();
        if (!showing && anchorView != null) {
            binding.pause.requestFocus();
            // Adds this view to the anchor only the first time; hide() later only hides the
            // anchor, so the view is never added twice.
            if (!attached) {
                attached = true;
                FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                anchorView.addView(this, topParams);
                anchorView.setVisibility(VISIBLE);
            }
            anchorView.setVisibility(VISIBLE);
            updateProgress();
            showing = true;
        }
        updatePlayPauseIcon();
        // Starts a refresh chain; MessageHandler only continues it while showing, playing and not
        // dragging.
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 schedules no hide and leaves any hide already pending in place; otherwise
        // the pending hide is replaced so the new timeout counts from now.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Hides the anchor rather than detaching this view, and stops the refresh loop. The "hide"
     * action is sent even when no anchor is set.
     */
    public void hide() {
        if (buttonListener != null) {
            buttonListener.onAction("hide");
        }
        if (anchorView == null) return;
        for (View view : fadeViews) {
            view.setVisibility(GONE);
        }
        fadeViews.clear();
        try {
            anchorView.setVisibility(GONE);
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    private void hidePopup() {
        if (popup != null) {
            popup.dismiss();
            TextView title = popupView.findViewById(R.id.toast_text);
            title.setText("");
        }
    }

    /**
     * The popup is built once and reused; it is not focusable so D-pad focus stays on the buttons.
     */
    private void showInfoPopup(View buttonView, String infoText) {
        if (popup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.button_popup, null);
            popup = new PopupWindow();
            popup.setContentView(popupView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(false);
        }

        // Posted so the button's screen position and the text width are read after layout. The
        // text is centred on the button's left edge, shifted right 40 and down 70 scaled pixels:
        // with scale 1, a button at x 500 and text 100 wide gives x 490.
        buttonView.post(new Runnable() {
            public void run() {
                TextView title = popupView.findViewById(R.id.toast_text);
                title.setText(infoText);
                int[] location = new int[2];
                buttonView.getLocationOnScreen(location);
                Paint paint = title.getPaint();
                float w = paint.measureText(infoText, 0, infoText.length());
                // showAtLocation does nothing on a popup that is already showing, so it is
                // dismissed first to move it to the new button.
                if (popup.isShowing()) popup.dismiss();
                popup.showAtLocation(popupView, Gravity.NO_GRAVITY,
                        (int) (location[0] - w / 2 + 40 * IptvPortalUtils.screenScale), location[1] + (int) (70 * IptvPortalUtils.screenScale));
            }
        });
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Does nothing unless a seek ends while a drag is set but the bar is no longer pressed.
        // Otherwise it ends the drag the same way onStopTrackingTouch does.
        if (scrubbing && !binding.progressBar.isPressed() && reason == Player.DISCONTINUITY_REASON_SEEK) {
            scrubbing = false;
            updateProgress();
            show(7000);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Maps the player to playbackState: ready and wanting to play is 0, wanting to play but
        // not ready is 2, not wanting to play is 1. On 0 the loop message is removed before
        // sending so only one refresh chain runs. State 2 leaves the icon unchanged.
        if (playWhenReady && state == Player.STATE_READY) {
            playbackState = 0;
            binding.pause.setImageResource(R.drawable.btn_pause_selected);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        } else if (playWhenReady) {
            playbackState = 2;
        } else {
            playbackState = 1;
            binding.pause.setImageResource(R.drawable.btn_play_selected);
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        bindListeners();
    }

    /**
     * Consumes every touch and uses it only to show the controls for 7 s.
     */
    public boolean onTouchEvent(MotionEvent event) {
        show(7000);
        return true;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        show(7000);
        return false;
    }

    /**
     * Inflates without attaching; setAnchorView adds the root itself right after.
     */
    protected void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = MediaControllerBinding.inflate(inflate, this, false);
        bindListeners();
    }

    /**
     * Requires setOverlayViews to have been called with five non-null views. While any overlay is
     * visible, keys pass through untouched and the controls are not shown.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (topOverlay.getVisibility() == VISIBLE ||
                bottomOverlay.getVisibility() == VISIBLE ||
                rightOverlay.getVisibility() == VISIBLE ||
                leftOverlay.getVisibility() == VISIBLE ||
                centerOverlay.getVisibility() == VISIBLE) {
            return super.dispatchKeyEvent(event);
        }

        // With no player every remaining key is swallowed.
        if (player == null) return true;

        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN acts; repeats and key-ups are still consumed so they do not
        // reach other views.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(7000);
                binding.pause.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play acts only when not already playing, and pause or stop only when playing, so
            // repeated presses do nothing.
            if (uniqueDown && playbackState != 0) {
                player.setPlayWhenReady(true);
                updatePlayPauseIcon();
                show(7000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && playbackState == 0) {
                player.setPlayWhenReady(false);
                updatePlayPauseIcon();
                show(7000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys go on to the system without showing the controls.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key (such as D-pad moves between buttons) shows the controls and then gets
        // default handling.
        show(7000);
        return super.dispatchKeyEvent(event);
    }

    public void updatePlayPauseIcon() {
        binding.pause.setImageResource(playbackState == 0 ? R.drawable.btn_pause_selected : R.drawable.btn_play_selected);
    }

    /**
     * Discards any earlier children and binding, so listeners are rebound on the new binding.
     */
    public void setAnchorView(ViewGroup view) {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        initView();
        addView(binding.getRootView(), frameParams);
    }

    /**
     * Registering as a listener is what keeps playbackState up to date; the player must be
     * non-null.
     */
    public void setMediaPlayer(ExoPlayer player) {
        this.player = player;
        player.addListener(this);
        updatePlayPauseIcon();
    }

    public void setOnButtonClickListener(OnButtonClickListener actionListener) {
        buttonListener = actionListener;
    }

    /**
     * Makes both track buttons visible.
     */
    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
        binding.trackPart.setVisibility(VISIBLE);
        binding.audiotrackPart.setVisibility(VISIBLE);
    }

    /**
     * 3725000 ms gives "1:02:05", 95000 ms gives "01:35". The formatter writes into the shared
     * builder, so it is emptied first and the result is copied out with toString before the next
     * call.
     */
    private String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Restarts the 7-second hide timer.
     */
    public void onSeekFinishedHandled() {
        show(7000);
    }

    /**
     * Shows "00:00" for both the current and total times.
     */
    public void resetProgress() {
        binding.progressBar.setProgress(0);
        binding.time.setText(formatTime(0));
        binding.timeCurrent.setText(formatTime(0));
    }

    public void setFavoriteViewImage(boolean flag) {
        binding.movieFavorite.setImageResource(flag ? R.drawable.movie_favorite_full_selected : R.drawable.movie_favorite_selected);
    }

    public void setNextVisible(boolean flag) {
        binding.next.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setPrevVisible(boolean flag) {
        binding.previous.setVisibility(flag ? VISIBLE : GONE);
    }

    // message 1 hides the controller, message 2 refreshes the progress every second while playing
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With no player neither message acts, so a pending hide is dropped as well.
            if (player == null) return;
            long pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    pos = updateProgress();
                    if (!scrubbing && showing && playbackState == 0) {
                        msg = obtainMessage(2);
                        // Waits until the next whole second of playback: at 12345 ms the next
                        // refresh comes after 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Receives clicks on the subtitle and audio buttons, which setTrackListener makes visible.
     */
    public interface TrackListener {
        void onAudioSelected();

        void onSubtitleSelected();
    }

    /**
     * action is one of "replay", "menu", "setting", "aspect_ratio", "movie_favorite", "prev",
     * "next", "show" or "hide".
     */
    public interface OnButtonClickListener {
        void onAction(String action);
    }
}
