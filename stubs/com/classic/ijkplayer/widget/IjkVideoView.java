// Stand-in for the ijkplayer library's IjkVideoView, which is not available here. It decodes
// nothing: setVideoURI reports "prepared", start reports "completion" when the stream would end
// (never for a live stream, after the minutes in a timeshift path, at once for a file), and the
// track table is empty. Listener calls are posted on the main Looper.
package com.classic.ijkplayer.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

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
    private final SparseIntArray selectedTracks = new SparseIntArray();
    private final ITrackInfo[] trackInfo = new ITrackInfo[0];

    private TextView subtitleView;
    private Uri uri;
    private Map<String, String> headers;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int position;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /** The player handed to the listeners; it reads the state of this view. */
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public long getCurrentPosition() {
            return position;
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

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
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
        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Opens the stream: clears the old state and reports "prepared" on the main Looper. */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        handler.removeCallbacksAndMessages(null);
        selectedTracks.clear();
        position = 0;
        state = STATE_PREPARING;
        handler.post(preparedTask);
    }

    /** The stand-in has nothing for a controller to drive, so the controller is not kept. */
    public void setMediaController(Object controller) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** The stand-in never fails, so the listener is not kept. */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /** Plays once prepared; "completion" follows on the main Looper when the stream would end. */
    public void start() {
        if (isInPlaybackState()) {
            state = STATE_PLAYING;
            startWhenPrepared = false;
            handler.removeCallbacks(completionTask);
            long length = length();
            if (length >= 0) handler.postDelayed(completionTask, length);
        } else {
            startWhenPrepared = true;
        }
    }

    /**
     * The length in ms that the path gives: -1 (no end) for live/..., the MINUTES of
     * timeshift/U/P/MINUTES/..., 0 for anything else.
     */
    private long length() {
        java.util.List<String> seg = uri.getPathSegments();
        if (!seg.isEmpty() && seg.get(0).equals("live")) return -1;
        if (seg.size() > 3 && seg.get(0).equals("timeshift") && seg.get(3).matches("\\d+")) {
            return Long.parseLong(seg.get(3)) * 60000L;
        }
        return 0;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(completionTask);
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

    /** The length is not known without decoding, so it is 0. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Moves the position and reports "seek complete" on the main Looper. */
    public void seekTo(int msec) {
        if (!isInPlaybackState()) return;
        position = Math.max(0, msec);
        handler.post(seekCompleteTask);
    }

    /** Selects a track of the (empty) track table; an index outside the table is ignored. */
    public void selectTrack(int index) {
        if (index < 0 || index >= trackInfo.length) return;
        selectedTracks.put(trackInfo[index].getTrackType(), index);
    }

    public void deselectTrack(int index) {
        if (index < 0 || index >= trackInfo.length) return;
        int type = trackInfo[index].getTrackType();
        if (selectedTracks.get(type, -1) == index) selectedTracks.delete(type);
    }

    /** The selected track of the given ITrackInfo type, or -1 when none is selected. */
    public int getSelectedTrack(int trackType) {
        return selectedTracks.get(trackType, -1);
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
