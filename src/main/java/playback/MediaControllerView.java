/*
 * Shows a playback control overlay over a host ViewGroup and forwards button, seek bar and key
 * input to a MediaPlayerControl. setAnchorView inflates the layout and wires the listeners, and
 * setMediaPlayer supplies the player. show adds this view to the anchor on first use, then starts
 * a once-per-second progress refresh and queues an auto-hide through the shared MessageHandler.
 * Seek bar progress is kept in thousandths of the media duration, and seeks are held back by a
 * pending flag until resumeFromSeek is called. Host-owned buttons only report a string action to
 * OnButtonClickListener, and a focused button shows a small text popup.
 */
package playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import controls.PlaybackController;

import app.epg.IptvPortalUtils;

import app.ui.binding.MediaControllerBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class MediaControllerView extends FrameLayout implements PlaybackController {
    /**
     * Milliseconds the overlay stays up after an interaction before MSG_FADE_OUT hides it.
     */
    private static final int DEFAULT_TIMEOUT = 7000;
    /**
     * Message codes handled by MessageHandler: one hides the overlay, the other refreshes time and
     * seek bar and reschedules itself while playing.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    /**
     * Strings passed to OnButtonClickListener.onAction; the listener decides what each one does.
     */
    private static final String ACTION_MENU = "menu";
    private static final String ACTION_SETTING = "setting";
    private static final String ACTION_ASPECT_RATIO = "aspect_ratio";
    private static final String ACTION_MOVIE_FAVORITE = "movie_favorite";
    private static final String ACTION_PREV = "prev";
    private static final String ACTION_NEXT = "next";
    private static final String ACTION_REPLAY = "replay";
    private static final String ACTION_HIDE = "hide";
    private static final String ACTION_SHOW = "show";

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private TrackListener trackListener;
    private OnButtonClickListener buttonListener;
    private ActionBar actionBar;

    /**
     * shown tracks whether the overlay is visible; dragging is true between the seek bar's start
     * and stop touch callbacks and blocks progress refreshes, so the thumb is not moved under the
     * user's finger.
     */
    private boolean buttonsHidden;
    private boolean shown;
    private boolean dragging;
    /**
     * Set after a player seek is issued and cleared by resumeFromSeek; while it is set, further
     * seeks only update savedPosition.
     */
    private boolean seekPending;
    private boolean showNavButtons;
    private Formatter formatter;
    private StringBuilder formatBuilder;

    /**
     * Five host views set by setNavigationViews; dispatchKeyEvent hands keys straight to default
     * dispatch whenever any of them is visible.
     */
    private View firstView;
    private View secondView;
    private View thirdView;
    private View fourthView;
    private View fifthView;
    PopupWindow popup;
    View popupView;
    private Context context;

    /**
     * Becomes true the first time show adds this view to the anchor and is never reset; hide only
     * makes the anchor GONE.
     */
    private boolean attached = false;
    private MediaControllerBinding binding;
    /**
     * Created during field initialization, so its messages run on the looper of the thread that
     * constructs the view.
     */
    private Handler messageHandler = new MessageHandler(this);

    /**
     * Latest seek target requested while a seek was pending, or -1 when there is none.
     */
    private long savedPosition = -1;
    private ArrayList<View> hiddenViews = new ArrayList<>();


    public MediaControllerView(Context context, boolean showNavButtons) {
        super(context);
        this.context = context;
        this.showNavButtons = showNavButtons;
        Log.i("VideoControllerView", "VideoControllerView");
    }

    /**
     * Only turns buttons off; turning them back on is left to setEnabled. The catch covers a
     * player built against a different shape of the interface.
     */
    private void updateEnabledButtons() {
        if (player == null) return;
        try {
            if (!player.canPause()) binding.pause.setEnabled(false);
            if (!player.canSeekBackward()) binding.rewind.setEnabled(false);
            if (!player.canSeekForward()) binding.fastForward.setEnabled(false);
        } catch (IncompatibleClassChangeError ignored) { }
    }

    private void togglePlayPause() {
        if (player == null) return;

        // Refreshing the icon right after the toggle keeps the pause button's image in step with
        // the new state.
        if (player.isPlaying()) player.pause(); else player.start();
        updatePlayPause();
    }

    private void stopPlayback() {
        if (player == null) return;
        player.stop();
    }

    /**
     * Does nothing before showPopup first creates the popup; the label is emptied on dismiss so no
     * stale text remains.
     */
    private void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            ((TextView) popupView.findViewById(R.id.toast_text)).setText("");
        }
    }

    private void initControls() {
        binding.pause.requestFocus();
        binding.pause.setOnClickListener(playPauseListener);
        binding.fastForward.setOnClickListener(forwardListener);
        // While buttonsHidden is false, fast forward and rewind follow the showNavButtons flag
        // passed to the constructor.
        if (!buttonsHidden)
        binding.fastForward.setVisibility(showNavButtons ? VISIBLE : GONE);
        binding.rewind.setOnClickListener(rewindListener);
        if (!buttonsHidden)
        binding.rewind.setVisibility(showNavButtons ? VISIBLE : GONE);
        binding.progressBar.setOnSeekBarChangeListener(seekBarListener);
        // Progress uses a 0–1000 scale, so each step is a thousandth of the duration whatever the
        // media length; getCurrentPosition, updateProgress, seekTo and onProgressChanged all
        // convert with this factor.
        binding.progressBar.setMax(1000);
        formatBuilder = new StringBuilder();
        // formatTime reuses this formatter and clears formatBuilder on each call, so each result
        // must be used before the next call.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        binding.trackPart.setOnClickListener(this::onSubtitleClick);
        binding.trackPart.setOnFocusChangeListener(this::onSubtitleFocus);

        binding.audiotrackPart.setOnClickListener(this::onAudioClick);
        binding.audiotrackPart.setOnFocusChangeListener(this::onAudioFocus);

        binding.progressBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The thumb is drawn only while the seek bar holds focus, so D-pad users can see
                // when it is selected.
                binding.progressBar.setThumb(
                        b ? ContextCompat.getDrawable(MediaControllerView.this.getContext(), R.drawable.custom_thumb) :
                                ContextCompat.getDrawable(MediaControllerView.this.getContext(), R.drawable.transparent));
            }
        });

        // Previous, next, menu and settings start hidden; setPrevVisible, setNextVisible and
        // setPrevNext reveal the first three.
        binding.previous.setVisibility(GONE);
        binding.next.setVisibility(GONE);
        binding.menu.setVisibility(GONE);

        binding.setting.setVisibility(GONE);

        binding.previous.setOnClickListener(this::onPrevClick);
        binding.previous.setOnFocusChangeListener(this::onPrevFocus);

        binding.next.setOnClickListener(this::onNextClick);
        binding.next.setOnFocusChangeListener(this::onNextFocus);

        binding.replay.setOnClickListener(this::onReplayClick);
        binding.replay.setOnFocusChangeListener(this::onReplayFocus);

        binding.menu.setOnClickListener(this::onMenuClick);
        binding.menu.setOnFocusChangeListener(this::onEpisodeFocus);

        binding.setting.setOnClickListener(this::onSettingClick);
        binding.setting.setOnFocusChangeListener(this::onSettingFocus);

        binding.aspectRatio.setOnClickListener(this::onAspectClick);
        binding.aspectRatio.setOnFocusChangeListener(this::onAspectFocus);

        binding.movieFavorite.setOnClickListener(this::onFavoriteClick);
        binding.movieFavorite.setOnFocusChangeListener(this::onFavoriteFocus);
    }

    private void onSubtitleClick(View view) {
        if (trackListener != null) trackListener.onSubtitlesRequested();
    }

    /**
     * Every focus handler follows this pattern: gaining focus shows a popup labelled with the
     * button's string resource, and losing focus dismisses it.
     */
    private void onSubtitleFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.subtitle));
        else dismissPopup();
    }

    /**
     * Click handlers for host-owned buttons only forward an action string; with no listener
     * registered the click does nothing.
     */
    private void onMenuClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_MENU);
    }

    private void onEpisodeFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.episode_list));
        else dismissPopup();
    }

    private void onSettingClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_SETTING);
    }

    private void onSettingFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.settings));
        else dismissPopup();
    }

    private void onAspectClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_ASPECT_RATIO);
    }

    private void onAspectFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.aspect_ratio));
        else dismissPopup();
    }

    private void onFavoriteClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_MOVIE_FAVORITE);
    }

    private void onFavoriteFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.favorite));
        else dismissPopup();
    }

    private void onAudioClick(View view) {
        if (trackListener != null) trackListener.onAudiosRequested();
    }

    private void onAudioFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.audios));
        else dismissPopup();
    }

    private void onPrevClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_PREV);
    }

    private void onPrevFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.previous));
        else dismissPopup();
    }

    private void onNextClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_NEXT);
    }

    private void onNextFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.next));
        else dismissPopup();
    }

    private void onReplayClick(View view) {
        if (buttonListener != null) buttonListener.onAction(ACTION_REPLAY);
    }

    private void onReplayFocus(View view, boolean hasFocus) {
        if (hasFocus) showPopup(view, getContext().getString(R.string.replay));
        else dismissPopup();
    }

    /**
     * Places the popup below v: x is v's left edge minus half the text width plus 40 scaled
     * pixels, and y is v's top plus 70 scaled pixels. With v at (500, 900), text 100 px wide and a
     * scale of 1, the popup lands at (490, 970).
     */
    private void showPopupText(String text, View v) {
        TextView tvText = popupView.findViewById(R.id.toast_text);
        tvText.setText(text);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int centerX = location[0];
        int centerY = location[1];

        float viewWidth = tvText.getPaint().measureText(text, 0, text.length());

        // Dismissing first lets showAtLocation place it again at the newly focused button.
        if (popup.isShowing()) {
            popup.dismiss();
        }

        popup.showAtLocation(popupView, 0, (int) (centerX - viewWidth / 2 + 40 * IptvPortalUtils.screenScale), centerY + (int) (70 * IptvPortalUtils.screenScale));
    }

    /**
     * Reads the position from the seek bar rather than the player: with a 120000 ms duration and
     * progress 250 it returns 30000. The long cast keeps the product from overflowing int on long
     * media.
     */
    private int getCurrentPosition() {
        return (int) ((player.getDuration() * (long) binding.progressBar.getProgress()) / 1000L);
    }

    /**
     * Returns pos, or 0 when there is no player or the user is dragging. For pos 30000 and
     * duration 120000 the bar goes to 250; a zero or negative duration leaves the bar as it is. A
     * buffer of 40 percent becomes secondary progress 400.
     */
    private int updateProgress(int pos) {
        if (player == null || dragging) return 0;

        int duration = player.getDuration();
        if (duration > 0) {
            long newPos = 1000L * pos / duration;
            binding.progressBar.setProgress((int) newPos);
        }

        int percent = player.getBufferPercentage();
        binding.progressBar.setSecondaryProgress(percent * 10);
        binding.time.setText(formatTime(duration));
        binding.timeCurrent.setText(formatTime(pos));

        return pos;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour keeps the overlay up for the whole drag; onStopTrackingTouch cuts it back
            // to the default.
            show(3600000);

            dragging = true;
            // Stops the periodic refresh so it does not move the thumb during the drag.
            messageHandler.removeMessages(MSG_SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            if (player == null) return;
            // Ignores changes made by setProgress in updateProgress and seekTo, so only user moves
            // issue seeks and no feedback loop forms.
            if (!fromuser) return;

            long newPosition = (player.getDuration() * (long) progress) / 1000L;
            seekTo((int) newPosition);
            // Key-driven moves arrive with dragging false and restart the hide timer here; touch
            // drags rely on onStopTrackingTouch instead.
            if (!dragging) scheduleHide(DEFAULT_TIMEOUT);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;

            updateProgress(player.getCurrentPosition());
            updatePlayPause();
            show(DEFAULT_TIMEOUT);

            // Removing before sending restarts the refresh loop once instead of stacking a second
            // one.
            messageHandler.removeMessages(MSG_SHOW_PROGRESS);
            messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    private void showPopup(View v, String text) {
        // The popup is built once and reused; it is not focusable, so D-pad focus stays on the
        // control buttons.
        if (popup == null) {
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.button_popup, null);
            popup = new PopupWindow();
            popup.setContentView(popupView);
            popup.setWidth(LayoutParams.WRAP_CONTENT);
            popup.setHeight(LayoutParams.WRAP_CONTENT);
            popup.setFocusable(false);
        }

        // Posting defers placement until v has been laid out, so getLocationOnScreen returns its
        // current position.
        v.post(() -> showPopupText(text, v));
    }

    /**
     * Splits milliseconds into fields: 3725000 gives 3725 s, 62 min and 1 h, then 5 s and 2 min
     * after the modulo, printed as 1:02:05; 65000 prints 01:05 because hours is 0.
     */
    private String formatTime(int timeMs) {
        int seconds = timeMs / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;

        formatBuilder.setLength(0);

        return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();

            show(DEFAULT_TIMEOUT);
        }
    };

    private View.OnClickListener stopListener = new View.OnClickListener() {
        public void onClick(View v) {
            stopPlayback();

            show(DEFAULT_TIMEOUT);
        }
    };

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void showDefault() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void hide() {
        // The listener is told before the anchor check, so it hears ACTION_HIDE even when no
        // anchor has been set.
        if (buttonListener != null) buttonListener.onAction(ACTION_HIDE);
        if (anchor == null) return;

        if (actionBar != null) actionBar.hide();
        for (View view : hiddenViews) view.setVisibility(GONE);
        hiddenViews.clear();

        // Only the anchor is made GONE; this view stays added to it, so a later show reuses it
        // without adding it again.
        try {
            anchor.setVisibility(GONE);
            messageHandler.removeMessages(MSG_SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }

        // Clearing shown lets the next show run its branch that restores visibility, focus and the
        // action bar.
        shown = false;
    }

    private View.OnClickListener rewindListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (player == null) return;

            // Steps back 15 seconds from the seek-bar position and clamps at 0: from 10000 ms it
            // seeks to 0.
            int pos = getCurrentPosition() - 15000;
            if (pos < 0) pos = 0;

            seekTo(pos);

            scheduleHide(DEFAULT_TIMEOUT);
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (player == null) return;

            int pos = getCurrentPosition() + 15000;
            // Clamps to the duration, so a jump near the end lands exactly on it.
            if (pos > player.getDuration()) pos = player.getDuration();
            seekTo(pos);

            scheduleHide(DEFAULT_TIMEOUT);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While any host navigation view is visible, keys take normal dispatch so those views can
        // handle them; all five views must have been set through setNavigationViews.
        if (firstView.getVisibility() == VISIBLE || secondView.getVisibility() == VISIBLE || fourthView.getVisibility() == VISIBLE ||
                thirdView.getVisibility() == VISIBLE || fifthView.getVisibility() == VISIBLE) {
            return super.dispatchKeyEvent(event);
        }
        // Without a player, every remaining key is consumed and does nothing.
        if (player == null) return true;

        int keyCode = event.getKeyCode();
        // Acts only on the first ACTION_DOWN of a press; repeats and ACTION_UP are still consumed
        // by the branches below so they do not reach other views.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(DEFAULT_TIMEOUT);
                binding.pause.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play and pause keys act only when they change the state, unlike the toggle keys
            // above.
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayPause();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayPause();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass through so the system can still change the volume.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu close the overlay, and the key is consumed.
            if (uniqueDown) hide();

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    protected void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; setAnchorView adds the root itself with full-size layout
        // params.
        binding = MediaControllerBinding.inflate(inflate, this, false);

        initControls();
    }

    public void resetProgress() {
        binding.progressBar.setProgress(0);
        binding.time.setText(formatTime(0));
        binding.timeCurrent.setText(formatTime(0));
    }

    /**
     * Called when a seek completes: a target that arrived meanwhile is issued now, otherwise the
     * periodic refresh restarts. With seekTo(5000) followed by seekTo(8000) before completion, the
     * player gets 5000 first and 8000 on this call.
     */
    public void resumeFromSeek(long position) {
        seekPending = false;

        if (savedPosition != -1) seekTo(savedPosition);
        else messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    public void seekTo(long position) {
        // Time text and bar update at once even when the player seek is deferred, so the display
        // follows the user's input.
        binding.timeCurrent.setText(formatTime((int) position));

        int duration = player.getDuration();
        if (duration > 0) {
            long newPosition = (1000L * position) / duration;
            binding.progressBar.setProgress((int) newPosition);
        }

        // While a seek is still pending, only remember the latest target
        if (seekPending) savedPosition = position;
        else {
            player.seekTo((int) position);
            savedPosition = -1;
            seekPending = true;
            // The refresh stays stopped until resumeFromSeek, so positions from before the seek
            // cannot pull the thumb back.
            messageHandler.removeMessages(MSG_SHOW_PROGRESS);
        }
    }

    public void setNavigationViews(View first, View second, View third, View fourth, View fifth) {
        this.firstView = first;
        this.secondView = second;
        this.thirdView = third;
        this.fourthView = fourth;
        this.fifthView = fifth;
    }

    /**
     * A delay of 0 queues nothing and keeps any fade-out already queued; any other value replaces
     * the queued fade-out.
     */
    public void scheduleHide(int delayMs) {
        updatePlayPause();

        Message message = messageHandler.obtainMessage(MSG_FADE_OUT);
        if (delayMs != 0) {
            messageHandler.removeMessages(MSG_FADE_OUT);
            messageHandler.sendMessageDelayed(message, delayMs);
        }
    }

    public void setNextVisible(boolean flag) {
        binding.next.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setPrevVisible(boolean flag) {
        binding.previous.setVisibility(flag ? VISIBLE : GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initControls();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(MediaControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MediaControllerView.class.getName());
    }

    /**
     * Any touch on the overlay extends its display time and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball motion extends the display time but is not consumed.
        show(DEFAULT_TIMEOUT);
        return false;
    }

    /**
     * Needs a player; shows the pause image while playing and the play image otherwise.
     */
    public void updatePlayPause() {
        binding.pause.setImageResource(player.isPlaying() ?
                R.drawable.btn_pause_selected : R.drawable.btn_play_selected);
    }

    public void setAnchorView(View view) {}

    /**
     * Clears earlier content and builds a new binding, so the listeners are wired again on each
     * call; show later adds this view to the given anchor.
     */
    public void setAnchorView(ViewGroup view) {
        this.anchor = view;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        removeAllViews();

        initView();
        addView(binding.getRootView(), frameParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        binding.pause.setEnabled(enabled);
        binding.fastForward.setEnabled(enabled);
        binding.rewind.setEnabled(enabled);
        binding.progressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setFavoriteViewImage(boolean isFavorite) {
        binding.movieFavorite.setImageResource(isFavorite ?
                R.drawable.movie_favorite_full_selected : R.drawable.movie_favorite_selected);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePlayPause();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Previous, next and the menu button are toggled together.
     */
    public void setPrevNext(boolean visible) {
        binding.previous.setVisibility(visible ? VISIBLE : GONE);
        binding.next.setVisibility(visible ? VISIBLE : GONE);
        binding.menu.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Brings the action bar into line with the overlay's current visibility at once.
     */
    public void setSupportActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * Registering a listener also reveals the subtitle and audio buttons.
     */
    public void setTrackListener(TrackListener listener) {
        this.trackListener = listener;
        binding.trackPart.setVisibility(VISIBLE);
        binding.audiotrackPart.setVisibility(VISIBLE);
    }

    @Override
    public void show(int timeout) {
        if (buttonListener != null) buttonListener.onAction(ACTION_SHOW);

        // Once attached, each call refreshes time and bar first, so a player must already be set.
        if (attached) updateProgress(player.getCurrentPosition());

        if (!shown && anchor != null) {
            if (actionBar != null) actionBar.show();

            binding.pause.requestFocus();
            updateEnabledButtons();

            // The first show adds this view to the anchor, filling it; later shows only change
            // visibility.
            if (!attached) {
                attached = true;
                LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                anchor.addView(this, frameParams);
                anchor.setVisibility(VISIBLE);
            }

            anchor.setVisibility(VISIBLE);
            updateProgress(player.getCurrentPosition());
            shown = true;
        }

        // The refresh and the hide timer restart on every call, even when already shown, so each
        // interaction extends the timeout.
        messageHandler.removeMessages(MSG_SHOW_PROGRESS);
        messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        scheduleHide(timeout);
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; messages that arrive after
     * the view is collected, or while no player is set, are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<MediaControllerView> playerRef;

        MessageHandler(MediaControllerView view) {
            playerRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaControllerView view = playerRef.get();

            if (view == null || view.player == null) return;

            int pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    view.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = view.updateProgress(view.player.getCurrentPosition());

                    if (!view.dragging && view.shown && view.player.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Waits until the next whole second of playback: at pos 12345 it waits 655
                        // ms. The loop ends when dragging, hidden or paused, and show or a
                        // finished drag restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Operations the overlay calls on the player; positions and durations are ints in
     * milliseconds.
     */
    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        void stop();
    }

    public interface OnButtonClickListener {
        void onAction(String action);
    }

    public interface TrackListener {
        void onAudiosRequested();
        void onSubtitlesRequested();
    }
}
