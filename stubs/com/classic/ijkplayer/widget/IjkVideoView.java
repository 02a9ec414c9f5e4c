// Stand-in for the ijkplayer library's IjkVideoView, which is not available here. It decodes
// nothing: setVideoURI opens the stream on a thread of its own and reports "prepared" (or an error
// when the stream can't be had); the length comes from the stream's X-Content-Duration header, or
// from the minutes of a timeshift path. The position runs on the main Looper's clock while
// playing, and "completion" comes when it reaches the length (at once after start when the length
// is unknown, never for a live stream). The track table is empty.
// Listener calls are posted on the main Looper; the controller gets this view as its player and,
// as in the library, the view can take the focus, handles the media keys and toggles the controller.
package com.classic.ijkplayer.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import controls.PlaybackController;
import playback.MediaControllerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkVideoView extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The track table: empty, as the stand-in decodes no tracks. */
    private final ITrackInfo[] trackInfo = new ITrackInfo[0];

    private TextView subtitleView;
    private Uri uri;
    private Map<String, String> headers;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    /** The position when playing last started (or paused, or seeked); playingSince is when. */
    private int position;
    private long playingSince;
    /** The stream's length in ms, 0 while unknown. */
    private int duration;
    private PlaybackController controller;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnErrorListener errorListener;

    /** The player handed to the listeners; it reads the state of this view. */
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public long getCurrentPosition() {
            return IjkVideoView.this.getCurrentPosition();
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public ITrackInfo[] getTrackInfo() {
            return trackInfo;
        }

        @Override
        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
            seekCompleteListener = listener;
        }
    };

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            state = STATE_PREPARED;
            if (preparedListener != null) preparedListener.onPrepared(player);
            if (startWhenPrepared && state == STATE_PREPARED) start();
        }
    };

    /** What the controller drives: this view. */
    private final MediaControllerView.MediaPlayerControl control = new MediaControllerView.MediaPlayerControl() {
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public int getBufferPercentage() { return isInPlaybackState() ? 100 : 0; }
        public int getCurrentPosition() { return IjkVideoView.this.getCurrentPosition(); }
        public int getDuration() { return IjkVideoView.this.getDuration(); }
        public boolean isPlaying() { return IjkVideoView.this.isPlaying(); }
        public void pause() { IjkVideoView.this.pause(); }
        public void seekTo(int pos) { IjkVideoView.this.seekTo(pos); }
        public void start() { IjkVideoView.this.start(); }
        public void stop() { stopPlayback(); }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = STATE_COMPLETED;
            if (completionListener != null) completionListener.onCompletion(player);
        }
    };

    private final Runnable seekCompleteTask = new Runnable() {
        @Override
        public void run() {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(player);
        }
    };

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Opens the stream: clears the old state, hands the controller this view, reads the stream on
     * a thread of its own and reports "prepared" or the error on the main Looper.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        handler.removeCallbacksAndMessages(null);
        position = 0;
        duration = 0;
        state = STATE_PREPARING;
        if (controller != null) controller.setMediaPlayer(control);
        new Thread(() -> open(uri, headers), "IjkVideoView").start();
    }

    private void open(Uri opened, Map<String, String> headers) {
        int length = -1;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(opened.toString()).openConnection();
            if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (c.getResponseCode() < 400) {
                String seconds = c.getHeaderField("X-Content-Duration");
                length = seconds != null ? (int) (Double.parseDouble(seconds) * 1000) : timeshiftLength(opened);
                try (InputStream in = c.getInputStream()) {
                    while (in.read(new byte[8192]) > 0) { }
                }
            }
            c.disconnect();
        } catch (Exception e) {
            length = -1;
        }
        int found = length;
        handler.post(() -> {
            if (opened != uri || state != STATE_PREPARING) return;
            if (found < 0) {
                state = STATE_IDLE;
                if (errorListener != null) errorListener.onError(player, 1, -1004);
                return;
            }
            duration = found;
            preparedTask.run();
        });
    }

    /** Keeps the controller; the next setVideoURI hands it this view as its player. */
    public void setMediaController(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean supported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && supported && controller != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (isPlaying()) {
                    pause();
                    controller.showDefault();
                } else {
                    start();
                    controller.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!isPlaying()) {
                    start();
                    controller.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (isPlaying()) {
                    pause();
                    controller.showDefault();
                }
                return true;
            } else if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.showDefault();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /** Plays once prepared; "completion" follows when the position reaches the length. */
    public void start() {
        if (isInPlaybackState()) {
            if (state == STATE_COMPLETED) position = 0;
            state = STATE_PLAYING;
            startWhenPrepared = false;
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(completionTask);
            if (!isLive()) handler.postDelayed(completionTask, Math.max(0, duration - position));
        } else {
            startWhenPrepared = true;
        }
    }

    /** A live/... stream has no end. */
    private boolean isLive() {
        java.util.List<String> seg = uri.getPathSegments();
        return !seg.isEmpty() && seg.get(0).equals("live");
    }

    /** The MINUTES of timeshift/U/P/MINUTES/... in ms, else 0 (unknown). */
    private static int timeshiftLength(Uri u) {
        java.util.List<String> seg = u.getPathSegments();
        if (seg.size() > 3 && seg.get(0).equals("timeshift") && seg.get(3).matches("\\d+")) {
            return Integer.parseInt(seg.get(3)) * 60000;
        }
        return 0;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(completionTask);
            position = getCurrentPosition();
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    /** Plays again after pause; after stopPlayback or release it opens the last URI again. */
    public void resume() {
        if (isInPlaybackState()) {
            start();
        } else if (uri != null && state == STATE_IDLE) {
            setVideoURI(uri, headers);
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        position = 0;
        duration = 0;
        startWhenPrepared = false;
    }

    public void release(boolean clearTargetState) {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        if (clearTargetState) startWhenPrepared = false;
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_PLAYING
                || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** The length learned from the stream, 0 while unknown. */
    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        if (state != STATE_PLAYING) return position;
        long now = position + SystemClock.uptimeMillis() - playingSince;
        return (int) (duration > 0 ? Math.min(now, duration) : now);
    }

    /** Moves the position (up to the length) and reports "seek complete" on the main Looper. */
    public void seekTo(int msec) {
        if (!isInPlaybackState()) return;
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (state == STATE_PLAYING) start();
        handler.post(seekCompleteTask);
    }

    /** The track table is empty, so no index names a track to select. */
    public void selectTrack(int index) {
    }

    public void deselectTrack(int index) {
    }

    /** The selected track of the given ITrackInfo type: none (-1), the track table being empty. */
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    /** Nothing is drawn, so the aspect ratio mode (0, 3, 4, 5, 6, 7) has no effect. */
    public void setAspectRatio(int aspectRatio) {
    }

    public void showSubtitle() {
        subtitleView.setVisibility(VISIBLE);
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(GONE);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleView.setText(text);
    }

    public void setSubtitleTextColor(int color) {
        subtitleView.setTextColor(color);
    }

    /** The size in pixels. */
    public void setSubtitleTextSize(int size) {
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
