package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.guide.EpgItem;

import app.movie.AspectRatioItem;
import app.movie.AudioTrackLabel;
import app.movie.ChannelPreviewItem;
import app.movie.Movie;
import app.movie.NamePair;
import app.movie.ProgramInfo;
import app.movie.SubtitleTrackLabel;

import app.epg.ApiUrls;
import app.epg.FavoriteDatabase;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;

import app.ui.binding.EnterPasswordDialogBinding;
import app.ui.binding.EnterPasswordDialogCheckBinding;
import app.ui.binding.VodPlayerBinding;

import okhttp3.ResponseBody;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;

import app.adapter.CatchupAdapter;
import app.adapter.CategoryListAdapter;
import app.adapter.ChannelDateAdapter;
import app.adapter.LivePlayerListAdapter;
import app.adapter.TrackListAdapter;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live TV player activity. Plays live channels and catchup programs with either the IJK player
 * or ExoPlayer (chosen by SELECTED_LIVE_PLAYER), loads the EPG of the current channel, and offers
 * channel/category lists with lock and favorite support, seek controls, aspect ratio and
 * audio/subtitle track menus.
 */
public class LiveChannelPlayer extends BaseActivity implements View.OnClickListener {

    // region Fields — live player state

    private Map<String, String> httpHeaders = new HashMap<>();
    /**
     * Adapter over visiblePrograms for the catchup list. It is created once in onCreate, and
     * loadProgramList only clears, refills and notifies that same list object, so visiblePrograms
     * must never be reassigned or the adapter would show a stale list.
     */
    public static CatchupAdapter programAdapter;
    private LivePlayerListAdapter channelAdapter;
    private CategoryListAdapter categoryAdapter;
    private ChannelDateAdapter groupAdapter;
    /**
     * The in-flight EPG request. loadEpg cancels it while it is still running before it issues the
     * request for the next channel, so a slow response for an earlier channel does not keep
     * running alongside the new one.
     */
    Call<ResponseBody> epgCall;
    private List<ChannelPreviewItem> channels = new ArrayList<>();
    private ArrayList<NamePair> categories = new ArrayList<>();
    private ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Programs parsed by loadEpg's callback, in the server's order, limited to those starting
     * within four days before or after now. Most later lookups index into this list through
     * programIndex, liveProgramIndex or firstGroupIndex.
     */
    private ArrayList<ProgramInfo> epgEntries = new ArrayList<>();
    /**
     * The programs of one day, taken from epgEntries by loadProgramList. onProgramItemClick maps a
     * row position p back to epgEntries as firstGroupIndex + p.
     */
    public ArrayList<ProgramInfo> visiblePrograms;
    /**
     * Delay in milliseconds before hideControlsHandler hides the overlays. Every key press while
     * the panel or the channel strip is visible restarts this countdown.
     */
    private long controlsTimeout = 5000L;
    /**
     * categoryIndex stays -1 until a category list entry matches the playing category.
     * channelIndex is the playing channel's position in the current category and moves right away
     * when zapping, before the delayed switch plays it.
     */
    private int categoryIndex = -1, channelIndex = 0;
    private String channelTitle, channelLogo, channelNumber, categoryId, streamUrl;
    /**
     * categoryKey is either "favorite" or a category id, and it selects which cached JSON array
     * channel zapping reads from SessionState.cachedJsonArrays.
     */
    private String streamId = "", categoryKey = "", tvArchive = "1";
    /**
     * Becomes true only after an EPG response is parsed. While it is false, isPlaybackBlocked
     * stops progressHandler from drawing catchup progress.
     */
    private boolean epgLoaded = false;
    /**
     * programIndex is the epgEntries entry that was selected or is playing; when no program is
     * airing it falls back to the last entry. liveProgramIndex is the entry airing now, or -1, and
     * drives live progress.
     */
    private int programIndex = -1, liveProgramIndex = -1;
    private FavoriteDatabase favoriteStore = null;
    /**
     * Null while the live stream plays. When set, it is the archived program being played, and
     * showControls, the seek keys and the progress tick all switch into catchup behaviour.
     */
    private ProgramInfo currentProgram = null;
    /**
     * Offset in milliseconds inside currentProgram. It is -1 after a live start and 0 when an
     * archive starts. The seek keys step it by 20 s, seekHandler rounds it up to a whole minute,
     * and seekToArchivePosition turns it into a new timeshift URL.
     */
    private long seekPosition = -1L;
    private ArrayList<AudioTrackLabel> audioTracks = new ArrayList<>();
    private ArrayList<SubtitleTrackLabel> subtitleTracks = new ArrayList<>();
    /**
     * For IJK these hold the player's own track indices. For ExoPlayer they hold positions in
     * audioTracks or subtitleTracks. A value of -1 means nothing is selected.
     */
    private int selectedAudioTrack = -1, selectedSubtitleTrack = -1;
    /**
     * Set in onCreate from SELECTED_LIVE_PLAYER. Every playback operation branches on it.
     * exoPlayer and trackSelector are only built when it is false, so ExoPlayer calls must stay
     * behind this flag.
     */
    private boolean useIjkPlayer = true;
    /**
     * Used only on the ExoPlayer path. The listener sets 0 while playing, 2 while waiting to play
     * and 1 while paused. stopPlayback, togglePlayback, restartStream and onResume reset it to -1
     * until the next state change.
     */
    public int playbackState = -1;
    /**
     * Lets track enumeration run only on the first STATE_READY after each prepare. It is cleared
     * wherever a new media item is prepared or playback is stopped.
     */
    private boolean tracksLoaded = false;
    private ArrayList<AspectRatioItem> aspectItems = new ArrayList<>();
    private TrackListAdapter aspectAdapter, audioAdapter, subtitleAdapter;
    private VodPlayerBinding binding;
    private ExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;

    /**
     * Handler to update current time/date.
     */
    Handler clockHandler = new Handler() {
        // Each message refreshes the clock and reposts itself one second later. Removing pending
        // messages with the same what first keeps a single loop, even when onResume sends another
        // start message.
        @Override
        public void handleMessage(Message msg) {
            binding.currentTime.setText(IptvPortalUtils.getCurrentTime());
            clockHandler.removeMessages(msg.what);
            clockHandler.sendEmptyMessageDelayed(msg.what, 1000);
            super.handleMessage(msg);
        }
    };

    /**
     * Seek-bar percentage from 0 to 100, stored by onProgressChanged and used and reset to 0 by
     * seekHandler.
     */
    int seekProgress = 0;

    /**
     * Handler to seek player to desired progress for catchup.
     */
    Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // genre and rating hold the program's start and stop in seconds. For example, a 3,600
            // s program with the bar at 37 gives 37 × 3,600,000 / 100 = 1,332,000 ms. That rounds
            // up to 1,380,000 ms, or 23 minutes, and redraws the bar at 38.
            int startSpan = Integer.parseInt(currentProgram.getGenre());
            int duration = Integer.parseInt(currentProgram.getRating()) - startSpan;
            int durationMs = duration * 1000;

            seekPosition = seekProgress * durationMs / 100;

            long minuteMs = 1000L * 60L;
            // The position is rounded up to the next whole minute because seekToArchivePosition
            // can only express the new start as hours and minutes.
            if (seekPosition % minuteMs != 0L) {
                seekPosition = (seekPosition / minuteMs + 1L) * minuteMs;
            }

            // Rounding up can go past the end of a program whose length is not a whole number of
            // minutes, so the result is clamped back to the program length.
            if (seekPosition > durationMs) {
                seekPosition = durationMs;
            }

            binding.catchPlayProgress.setProgress((int) (seekPosition * 100L / (long) duration / 1000L));
            binding.currentPlayTime.setText(IptvPortalUtils.formatDuration(seekPosition));
            binding.durationTime.setText(IptvPortalUtils.formatDuration((long) duration * 1000L));
            // This acts only because onProgressChanged set pendingSeek before posting the message;
            // seekToArchivePosition does nothing without it.
            seekToArchivePosition();
            seekProgress = 0;
        }
    };

    /**
     * Set only by DPAD left or right while the seek bar has focus. onProgressChanged requires it,
     * so only key-driven bar changes schedule a seek, and it is cleared once one change has been
     * consumed.
     */
    private boolean seekingByBar = false;
    /**
     * Wall-clock time of the first playback error in a run, or -1 when there is none. Errors less
     * than 30 s after it schedule a retry, and a later error gives up. Prepared or READY resets
     * it.
     */
    long bufferStartTime = -1L;

    /**
     * Handler to restart the stream after a playback error.
     */
    Handler bufferHandler = new Handler() {
        // Posted 10 s after a playback error. restartStream reloads whatever streamUrl currently
        // holds, live or timeshift.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            restartStream();
        }
    };

    /**
     * True from the long-press event of DPAD left or right until the key is released. While it is
     * set, each repeated ACTION_DOWN moves seekPosition by 20 s and progressHandler stops
     * overwriting the bar.
     */
    public boolean holdingSeekKey = false;
    /**
     * A seek position has been chosen but not yet applied. seekToArchivePosition applies it and
     * clears the flag. While it is set, progressHandler leaves the catchup bar showing the chosen
     * position.
     */
    private boolean pendingSeek = false;

    /**
     * epgEntries index of the first program in visiblePrograms, or -1 when that list is empty.
     */
    int firstGroupIndex = -1;

    // endregion

    // region Handlers and runnables

    /**
     * Handler to hide control panel after timeout
     */
    Handler hideControlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fires controlsTimeout ms after the last restart. hideOverlays hides the list panels
            // only if the main popup is showing, but it always hides the channel-title strip that
            // zapping shows.
            binding.channelHint.clearFocus();
            binding.catchupHint.clearFocus();
            hideOverlays();
            super.handleMessage(msg);
        }
    };

    /**
     * Handler to update current time
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // For ExoPlayer, "playing" means playbackState 0, which the listener sets only when
            // playWhenReady is on and the state is READY.
            boolean isPlayingNow;
            int progress;
            if (useIjkPlayer) {
                isPlayingNow = binding.playerView.isPlaying();
            } else {
                isPlayingNow = playbackState == 0;
            }
            updatePlayPauseIcon();

            if (isPlayingNow) {
                if (currentProgram == null) {

                    // Live with no program airing: the bars and times are reset to their
                    // placeholders.
                    if (liveProgramIndex == -1) {
                        //control panel top right side progress bar for live channel
                        binding.catchPlayProgress.setProgress(0);
                        binding.durationTime.setText(R.string.init_text);
                        binding.currentPlayTime.setText(R.string.init_text);
                        binding.playProgressBar.setProgress(0);
                    } else {
                        // Live progress compares the clock, corrected by
                        // IptvPortalUtils.timeOffset, with the airing program's start in seconds.
                        // For example, a 1,800 s program that began 900 s ago gives 900,000 of
                        // 1,800,000 ms, which is 50%. Once elapsed passes duration the program has
                        // ended, and reloadCurrentChannel restarts live playback and fetches the
                        // EPG again to find the next one.
                        String s = epgEntries.get(liveProgramIndex).getGenre();
                        long duration = (Long.parseLong(epgEntries.get(liveProgramIndex).getRating()) - Long.parseLong(s)) * 1000L;
                        long elapsed = System.currentTimeMillis() - IptvPortalUtils.timeOffset - Long.parseLong(s) * 1000L;
                        if (duration < elapsed) {
                            reloadCurrentChannel();
                        } else {
                            progress = (int) Math.min(100L, elapsed * 100L / duration);
                            binding.catchPlayProgress.setProgress(progress);

                            //current time and total time for live channel
                            binding.currentPlayTime.setText(IptvPortalUtils.formatDuration(elapsed));
                            binding.durationTime.setText(IptvPortalUtils.formatDuration(duration));

                            //control panel top right side progress bar for live channel
                            binding.playProgressBar.setProgress(progress);
                        }
                    }
                } else if (!holdingSeekKey && !pendingSeek && !isPlaybackBlocked()) {

                    String genre = currentProgram.getGenre();

                    long duration = (Long.parseLong(currentProgram.getRating()) - Long.parseLong(genre)) * 1000L;
                    long elapsed;
                    // IJK reports the position in the timeshift stream directly. For ExoPlayer the
                    // program duration minus ApiUrls.timeshiftStart seconds is added. With a 3,600
                    // s program and a timeshiftStart of 1,800, a player position of 60,000 ms
                    // shows as 1,860,000 ms.
                    if (useIjkPlayer) {
                        elapsed = binding.playerView.getCurrentPosition();
                    } else {
                        elapsed = exoPlayer.getCurrentPosition() + (duration - ApiUrls.timeshiftStart * 1000L);
                    }

                    // A zero-length program would divide by zero below, so it is skipped.
                    if (duration > 0L) {
                        if (duration < elapsed) {
                            // The archive has run past the program's end, so playback moves on to
                            // the next archived program or back to live.
                            playNextProgramOrChannel();
                        } else {
                            progress = (int) Math.min(100L, elapsed * 100L / duration);
                            binding.catchPlayProgress.setProgress(progress);
                            binding.currentPlayTime.setText(IptvPortalUtils.formatDuration(elapsed));
                            binding.durationTime.setText(IptvPortalUtils.formatDuration(duration));

                            //control panel top right side progress bar for catchup
                            binding.playProgressBar.setProgress(progress);
                        }
                    }
                }
            }

            // The tick reposts itself every second. onPause removes it and onResume sends it
            // again.
            progressHandler.removeMessages(msg.what);
            progressHandler.sendEmptyMessageDelayed(msg.what, 1000);
            super.handleMessage(msg);
        }
    };

    /**
     * Posted with a one-second delay by nextChannel and previousChannel. Each key press removes
     * the pending message and posts it again, so only the channel where the user stops is actually
     * played.
     */
    private Handler channelSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the entry at channelIndex from the current category's cached JSON. The zapping
            // methods only post this message when that array exists.
            JSONArray channelArray = SessionState.cachedJsonArrays.get(categoryKey);
            try {
                final JSONObject channelElement = channelArray.getJSONObject(channelIndex);

                final ChannelPreviewItem channel = new ChannelPreviewItem();
                channel.setName(channelElement.getString("name"));
                channel.setIcon(channelElement.getString("stream_icon"));
                channel.setStreamId(channelElement.getString("stream_id"));
                channel.setEpgChannelId(channelElement.getString("epg_channel_id"));
                channel.setCategoryKey(categoryKey);
                channel.setArchiveDuration(channelElement.getString("tv_archive_duration"));

                // A locked channel plays only after the parental password is accepted. Dismissing
                // the prompt leaves the current stream running.
                if (SettingsUtils.isLiveChannelLocked(LiveChannelPlayer.this, channel.getStreamId())) {

                    showPasswordPrompt(new PasswordCallback() {
                        @Override
                        public void onVerified() {
                            playChannel(channel, channelIndex);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });

                } else {
                    playChannel(channel, channelIndex);
                }

                // The controls hide timer is restarted so the channel strip closes controlsTimeout
                // ms after the switch.
                hideControlsHandler.removeMessages(0);
                hideControlsHandler.sendEmptyMessageDelayed(0, controlsTimeout);
            } catch (JSONException e) {
                Log.e("VodPlayer", Objects.requireNonNull(e.getLocalizedMessage()));
            }
        }
    };

    private LastWatchedDatabase watchHistory = null;

    // endregion

    // region Listener methods

    private void openCategory(int position) {
        // loadChannelsForCategory also moves channelIndex to the playing stream when that stream
        // is in the new category.
        categoryIndex = position;
        String catKey = categories.get(position).getSecond();
        binding.categoryTitle.setText(categories.get(categoryIndex).getFirst());
        loadChannelsForCategory(catKey);
    }

    /** A locked category opens only after the parental password, as a locked channel does. */
    private void onCategoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lock is looked up by the category's display name under type 2, the same key
        // reloadCategories uses to filter hidden categories.
        if (SettingsUtils.isCategoryLocked(this, 2, categories.get(position).getFirst())) {
            showPasswordPrompt(new PasswordCallback() {
                @Override
                public void onVerified() {
                    openCategory(position);
                }

                @Override
                public void onDismiss() {
                }
            });
        } else {
            openCategory(position);
        }
    }

    /**
     * The live layout shows the upcoming-EPG rows, favorite, lock, channel and track buttons. The
     * catchup layout shows the seek row and a replay icon instead. The favorite and lock icons are
     * read again from their stores on every call. focusChannelList moves focus to the channel
     * button when live and to the play button in catchup. firstTime also rebuilds the category
     * list through reloadCategories.
     */
    private void showControls(boolean focusChannelList, boolean firstTime) {
        if (currentProgram == null) {

            binding.nextEpgItems.setVisibility(View.VISIBLE);
            binding.catchupPlayPart.setVisibility(View.GONE);
            binding.playProgressBar.setVisibility(View.VISIBLE);
            binding.rewind.setVisibility(View.GONE);
            binding.fastForward.setVisibility(View.GONE);
            binding.addFavorite.setVisibility(View.VISIBLE);
            binding.lockChannel.setVisibility(View.VISIBLE);
            binding.channelSelectView.setVisibility(View.VISIBLE);
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.statusPlay.setImageResource(R.drawable.live_status_icon);

        } else {

            binding.nextEpgItems.setVisibility(View.GONE);
            binding.catchupPlayPart.setVisibility(View.VISIBLE);
            binding.playProgressBar.setVisibility(View.GONE);
            binding.addFavorite.setVisibility(View.GONE);
            binding.lockChannel.setVisibility(View.GONE);
            binding.channelSelectView.setVisibility(View.GONE);
            binding.subtitle.setVisibility(View.GONE);
            binding.statusPlay.setImageResource(R.drawable.replay_icon);
        }

        int imageRes;
        if (favoriteStore.hasChannel(streamId, SessionState.currentPortal.id)) {
            imageRes = R.drawable.movie_favorite_full_selected;
        } else {
            imageRes = R.drawable.movie_favorite_selected;
        }
        binding.addFavorite.setImageResource(imageRes);

        if (SettingsUtils.isLiveChannelLocked(this, streamId)) {
            imageRes = R.drawable.lock_full_icon_selected;
        } else {
            imageRes = R.drawable.lock_icon_selected;
        }
        binding.lockChannel.setImageResource(imageRes);

        // Every sub-panel and the channel strip are closed first, so only the main control row is
        // left showing.
        hideControlsAndPopups();
        binding.popupLayout.setVisibility(View.VISIBLE);
        binding.horizontalDivider.setVisibility(View.VISIBLE);
        if (focusChannelList) {

            if (currentProgram == null) {
                binding.channelHint.requestFocus();
            } else {
                binding.pause.requestFocus();
            }
        }

        hideControlsHandler.removeMessages(0);
        hideControlsHandler.sendEmptyMessageDelayed(0, controlsTimeout);

        if (firstTime) {
            reloadCategories();
        }
    }

    private void onChannelItemClick(AdapterView<?> parent, View view, int position, long id) {
        playChannelAt(position);
    }

    /**
     * Any focus change hides the per-channel info card. Gaining focus collapses the category side
     * panel and also calls hideChannelList.
     */
    private void onChannelListFocusChanged(View v, boolean hasFocus) {

        binding.channelInfo.setVisibility(View.INVISIBLE);

        if (hasFocus) {
            binding.liveCategoryPart.setVisibility(View.GONE);
            binding.categoryTag.setScaleX(-1);
            hideChannelList();
        }
    }

    /**
     * categoryTag's scaleX doubles as panel state: 1 means the category panel is open, -1 means
     * it is closed.
     */
    private void onMirrorClick(View v) {
        if (binding.categoryTag.getScaleX() == 1.0f) {
            binding.liveCategoryPart.setVisibility(View.GONE);
            binding.categoryTag.setScaleX(-1);
            hideChannelList();
        } else {
            binding.liveCategoryPart.setVisibility(View.VISIBLE);
            binding.categoryTag.setScaleX(1);
            binding.categoryList.requestFocus();
        }
    }

    /**
     * The four close buttons all behave the same way: they hide every panel and the hint popup.
     */
    private void onControlClick(View v) {
        hideControlsAndPopups();
    }

    private void onReplayClick(View v) {
        hideControlsAndPopups();
    }

    private void onAspectClick(View v) {
        hideControlsAndPopups();
    }

    private void onSubtitleClick(View v) {
        hideControlsAndPopups();
    }

    /**
     * Each button's focus handler shows a hint popup under the button while it has focus and
     * dismisses it when focus leaves.
     */
    private void onChannelsButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            showHintPopup(v, getString(R.string.channels));
        } else {
            dismissHintPopup();
        }
    }

    /**
     * The hint names the action the button would perform, so a locked channel shows "unlock".
     */
    private void onLockButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            String lockText;
            if (SettingsUtils.isLiveChannelLocked(LiveChannelPlayer.this, streamId)) {
                lockText = getString(R.string.unlock);
            } else {
                lockText = getString(R.string.lock);
            }
            showHintPopup(v, lockText);
        } else {

            dismissHintPopup();
        }
    }

    private void onCatchupButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            showHintPopup(v, getString(R.string.cathcup));
        } else {

            dismissHintPopup();
        }
    }

    private void onAspectButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            showHintPopup(v, getString(R.string.aspect_ratio));
        } else {
            dismissHintPopup();
        }
    }

    private void onSubtitleButtonFocus(View v, boolean hasFocus) {

        if (hasFocus) {
            showHintPopup(v, getString(R.string.subtitle));
        } else {
            dismissHintPopup();
        }
    }

    /**
     * The hint names the opposite of the current state: pause while playing, play otherwise.
     */
    private void onPlayButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            String label;
            boolean isPlayingNow;
            if (useIjkPlayer) {
                isPlayingNow = binding.playerView.isPlaying();
            } else {
                isPlayingNow = playbackState == 0;
            }
            if (isPlayingNow) {
                label = getString(R.string.pause);
            } else {
                label = getString(R.string.play);
            }
            showHintPopup(v, label);
        } else {
            dismissHintPopup();
        }
    }

    /**
     * The touch is consumed only when the main popup and all four sub-panels are hidden; in that
     * case it opens the controls. Otherwise the touch passes through.
     */
    private boolean onPlayerTouch(View view, MotionEvent event) {
        if (!isControlsVisible() && areControlsHidden()) {
            showControls(true, false);

            return true;
        }
        return false;
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * Clicking the track that is already selected does nothing. On the IJK path, the selection is
     * read back from the player after selectTrack, so selectedAudioTrack reflects what the player
     * actually chose.
     */
    private void onAudioTrackItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioTrackLabel track = audioTracks.get(position);
        if (selectedAudioTrack == track.index) {
            return;
        }

        if (track.useEmbedded) {
            binding.playerView.selectTrack(track.index);
            selectedAudioTrack = binding.playerView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        } else {
            // On the ExoPlayer path, every audio renderer is re-enabled and its overrides cleared.
            // Then group position and mediaIndex pin the single chosen format. An entry with index
            // -1 or no mediaTrack only clears the override and leaves the choice to the track
            // selector.
            MappingTrackSelector.MappedTrackInfo mti = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
            DefaultTrackSelector.Parameters.Builder paB = trackSelector.getParameters().buildUpon();

            for (int i = 0; i < mti.getRendererCount(); i++) {
                int type = mti.getRendererType(i);

                // renderer type 1 carries audio
                if (type == 1) {
                    paB.clearSelectionOverrides(i).setRendererDisabled(i, false);

                    if (track.index != -1 && track.mediaTrack != null) {
                        int groupIdx = track.position;
                        int[] tracks = new int[1];
                        tracks[0] = track.mediaIndex;
                        DefaultTrackSelector.SelectionOverride mso = new DefaultTrackSelector.SelectionOverride(groupIdx, tracks);
                        paB.setSelectionOverride(i, mti.getTrackGroups(i), mso);
                    }
                }
            }
            trackSelector.setParameters(paB);
            selectedAudioTrack = track.index;
        }
        audioAdapter.setSelectedPosition(selectedAudioTrack);
    }

    /**
     * Position 0 is the "none" entry that setupTrackMenus inserts, with index -1 and no trackInfo.
     * On the IJK path, choosing it hides subtitles only if one was showing. Any other entry is
     * selected only when it differs from the current one, and subtitles are then shown.
     */
    private void onSubtitleTrackItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        SubtitleTrackLabel track = subtitleTracks.get(i);
        if (track.useEmbedded) {

            if (track.trackInfo == null) {

                if (selectedSubtitleTrack != -1) {
                    binding.playerView.hideSubtitle();
                    selectedSubtitleTrack = -1;
                }
            } else {

                selectedSubtitleTrack = binding.playerView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

                if (selectedSubtitleTrack != track.index) {
                    binding.playerView.selectTrack(track.index);
                    selectedSubtitleTrack = binding.playerView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                }

                binding.playerView.showSubtitle();
            }
        } else {
            // On the ExoPlayer path the text renderers are handled like the audio ones. The "none"
            // entry only clears the override and keeps the renderer enabled.
            MappingTrackSelector.MappedTrackInfo mti = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
            DefaultTrackSelector.Parameters.Builder paB = trackSelector.getParameters().buildUpon();

            for (int n = 0; n < mti.getRendererCount(); ++n) {

                int type = mti.getRendererType(n);
                // renderer type 3 carries text
                if (type == 3) {

                    paB.clearSelectionOverrides(n).setRendererDisabled(n, false);

                    if (track.index != -1 && track.mediaTrack != null) {
                        int groupIdx = track.position;
                        int[] tracks = new int[1];
                        tracks[0] = track.mediaIndex;
                        DefaultTrackSelector.SelectionOverride mso = new DefaultTrackSelector.SelectionOverride(groupIdx, tracks);
                        paB.setSelectionOverride(n, mti.getTrackGroups(n), mso);
                    }
                }
            }

            trackSelector.setParameters(paB);
            selectedSubtitleTrack = track.index;
        }

        subtitleAdapter.setSelectedPosition(selectedSubtitleTrack);
    }

    private void onProgramItemClick(AdapterView<?> parent, View view, int position, long id) {

        // duration holds the listing's has_archive text, and "0" marks a program with no archive,
        // so its row does nothing.
        if (visiblePrograms.get(position).getDuration().equalsIgnoreCase("0")) {
            return;
        }
        programIndex = firstGroupIndex + position;
        // The program length in seconds is stop minus start. year holds the listing's raw "start"
        // text in yyyy-MM-dd HH:mm:ss form, so characters 11 to 15 give HH:mm and 0 to 9 give the
        // date used by the timeshift URL.
        int timeId = Integer.parseInt(visiblePrograms.get(position).getGenre());
        int timeIdDuration = Integer.parseInt(visiblePrograms.get(position).getRating()) - timeId;
        currentProgram = visiblePrograms.get(position);
        binding.catchPlayProgress.setProgress(0);
        binding.durationTime.setText(R.string.init_text);
        binding.currentPlayTime.setText(R.string.init_text);
        seekPosition = 0;

        String date = visiblePrograms.get(position).year;

        startArchivePlayback(timeIdDuration,
                date.substring(11, 11 + 5),
                date.substring(0, 0 + 10),
                streamId, visiblePrograms, position);

        showControls(true, true);
    }

    /**
     * The info box is aligned beside the selected row. When the row is more than 8 rows below the
     * first visible one, the box's bottom is aligned to the row's bottom (top − box height + row
     * height), so it opens upward.
     */
    private void onProgramListFocusChanged(View v, boolean hasFocus) {

        if (hasFocus) {
            int selectedIndex = binding.listCatchup.getSelectedItemPosition();
            if (selectedIndex >= 0 && binding.listCatchup.getSelectedView() != null) {
                binding.epgInfo.setVisibility(View.VISIBLE);
                binding.epgInfoTitle.setText(visiblePrograms.get(selectedIndex).language);
                binding.epgInfoTime.setText(visiblePrograms.get(selectedIndex).getDescription() + " - " + visiblePrograms.get(selectedIndex).getImageUrl());
                binding.epgInfoDesc.setText(visiblePrograms.get(selectedIndex).country);

                int topMargin;
                int visibleIndex = selectedIndex - binding.listCatchup.getFirstVisiblePosition();
                if (visibleIndex > 8) {
                    topMargin = binding.listCatchup.getSelectedView().getTop() - binding.epgInfo.getHeight() + binding.listCatchup.getSelectedView().getHeight();
                } else {
                    topMargin = binding.listCatchup.getSelectedView().getTop();
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.epgInfo.getLayoutParams();
                lp.topMargin = topMargin;
                binding.epgInfo.setLayoutParams(lp);
            }/*Selection if end*/
        }/*hasFocus if end*/
    }

    /**
     * Group titles are start dates taken from the programs' director field. The scan finds the
     * first program of the chosen day, and loadProgramList shows that day without rebuilding the
     * date list.
     */
    private void onGroupItemClick(AdapterView<?> parent, View view, int position, long id) {
        String groupTitle = groupNames.get(position);
        int firstProgramIndex = 0;

        while (firstProgramIndex < epgEntries.size()
                && !groupTitle.equalsIgnoreCase(epgEntries.get(firstProgramIndex).getDirector())) {
            firstProgramIndex++;
        }

        loadProgramList(firstProgramIndex, false, false);
        groupAdapter.setSelectedIndex(position);
    }

    /**
     * When the date list gains focus, the program detail box is hidden because it describes a row
     * in the other list.
     */
    private void onGroupListFocusChanged(View v, boolean hasFocus) {
        groupAdapter.setSelectionHidden(hasFocus);
        if (hasFocus) {
            binding.epgInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input is rejected before the stored KEY_PARENT_PASSWORD is compared. A match flips the
     * lock on the playing stream and closes the dialog; a mismatch keeps the dialog open with an
     * error.
     */
    private void onUnlockPasswordSubmit(EnterPasswordDialogBinding dialogBinding, AlertDialog dialog, View v) {
        String parentPassword = dialogBinding.passwordInput.getText().toString();
        if (TextUtils.isEmpty(parentPassword)) {
            dialogBinding.passwordInput.setError(getString(R.string.password_not_empty));
            dialogBinding.passwordInput.requestFocus();
        } else {

            String storedPassword = Prefs.getString(LiveChannelPlayer.this, "KEY_PARENT_PASSWORD", "");
            if (parentPassword.equals(storedPassword)) {
                toggleChannelLock();
                dialog.dismiss();
            } else {

                dialogBinding.passwordInput.setError(getString(R.string.password_incorrect));
                dialogBinding.passwordInput.requestFocus();
            }
        }
    }

    /**
     * On a match, passwordVerified is set before dismiss() because dismissing triggers
     * onPasswordDialogDismiss, which calls onDismiss only when that flag is already true.
     */
    private void onLockPasswordSubmit(EnterPasswordDialogCheckBinding dialogBinding, PasswordCallback callback, AlertDialog dialog, View v) {
        String parentPassword = dialogBinding.passwordInput.getText().toString();
        if (TextUtils.isEmpty(parentPassword)) {
            dialogBinding.passwordInput.setError(getString(R.string.password_not_empty));
            dialogBinding.passwordInput.requestFocus();
        } else {

            String storedPassword = Prefs.getString(LiveChannelPlayer.this, "KEY_PARENT_PASSWORD", "");
            if (parentPassword.equals(storedPassword)) {
                if (callback != null) {
                    callback.onVerified();
                }
                passwordVerified = true;
                dialog.dismiss();
            } else {

                dialogBinding.passwordInput.setError(getString(R.string.password_incorrect));
                dialogBinding.passwordInput.requestFocus();
            }
        }
    }

    /**
     * Closing the prompt without the right password calls neither callback method, so the caller's
     * action is simply dropped.
     */
    private void onPasswordDialogDismiss(PasswordCallback callback, DialogInterface dialogInterface) {
        if (passwordVerified) {
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    /**
     * Favorites come from FavoriteDatabase, and each favorite's movie id serves as both its stream
     * and EPG id. Other categories come from the cached JSON array, and an unknown key leaves the
     * list empty. When the playing streamId is present, channelIndex moves to it; otherwise it
     * keeps its old value. A new adapter is created on each call.
     */
    private void loadChannelsForCategory(String category) {
        channels.clear();

        if (category.equals("favorite")) {
            FavoriteDatabase favDb = new FavoriteDatabase(this, null, null, 1);
            ArrayList<Movie> favChannels = favDb.getChannels(SessionState.currentPortal.id);
            for (int i = 0; i < favChannels.size(); i++) {
                ChannelPreviewItem item = new ChannelPreviewItem();
                item.setName(favChannels.get(i).getTitle());
                item.setIcon(favChannels.get(i).getCardImageUrl());
                item.setStreamId(favChannels.get(i).getMovieId());
                item.setEpgChannelId(favChannels.get(i).getMovieId());
                item.setCategoryKey(category);
                item.setArchiveDuration(favChannels.get(i).getFormat());
                channels.add(item);

                if (favChannels.get(i).getMovieId().equals(streamId)) {
                    channelIndex = i;
                }
            }/*for loop end*/

        } else if (SessionState.cachedJsonArrays.get(category) != null) {
            JSONArray channelJsonArray = SessionState.cachedJsonArrays.get(category);

            for (int i = 0; i < channelJsonArray.length(); i++) {

                try {
                    JSONObject channelJsonElement = channelJsonArray.getJSONObject(i);
                    ChannelPreviewItem item = new ChannelPreviewItem();
                    item.setName(channelJsonElement.getString("name"));
                    item.setIcon(channelJsonElement.getString("stream_icon"));
                    item.setStreamId(channelJsonElement.getString("stream_id"));
                    item.setEpgChannelId(channelJsonElement.getString("epg_channel_id"));
                    item.setCategoryKey(category);
                    item.setArchiveDuration(channelJsonElement.getString("tv_archive_duration"));
                    channels.add(item);

                    if (channelJsonElement.getString("stream_id").equals(streamId)) {
                        channelIndex = i;
                    }/*if channel*/
                } catch (JSONException e) {
                    Log.e("VodPlayer", Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }/*for loop end*/
        }

        channelAdapter = new LivePlayerListAdapter(this, channels);
        binding.channelList.setAdapter(channelAdapter);
        binding.channelCount.setText(getString(R.string.channel_item_count, channels.size()));
    }

    /**
     * The Favorites entry is inserted at position 0 only when at least one favorite exists for the
     * current portal. When the playing category is favorites, its channels are loaded and
     * categoryIndex is set to 0. reloadCategories calls this right after clearing the list, so
     * Favorites ends up first.
     */
    private void loadCategories() {

        ArrayList<Movie> favChannels = new FavoriteDatabase(this, null, null, 1).getChannels(SessionState.currentPortal.id);
        if (favChannels.size() != 0) {
            NamePair favCategory = new NamePair();
            favCategory.setFirst(getString(R.string.fav_category_name));
            favCategory.setSecond("favorite");
            categories.add(0, favCategory);
            if (categoryKey.equals("favorite")) {
                loadChannelsForCategory(categoryKey);
                binding.categoryTitle.setText(R.string.favorite);
                categoryIndex = 0;
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * The offset moves back 20 s and is clamped at 0; for example 15,000 ms becomes 0. pendingSeek
     * holds the new offset until a key release or MEDIA_PLAY applies it, and updateSeekDisplay
     * only redraws.
     */
    private void seekBackward() {
        if (currentProgram != null) {
            pendingSeek = true;

            int twentySec = 1000 * 20;
            if (seekPosition - twentySec < 0) {
                seekPosition = 0;
            } else {
                seekPosition -= twentySec;
            }

            updateSeekDisplay(Integer.parseInt(currentProgram.getRating()) - Integer.parseInt(currentProgram.getGenre()));
        }
    }

    /**
     * The offset moves forward 20 s and is capped at the program length. For example, 3,590,000 ms
     * in a 3,600 s program becomes 3,600,000.
     */
    private void seekForward() {
        if (currentProgram != null) {
            pendingSeek = true;

            String startStr = currentProgram.getGenre();
            int startTimestamp = Integer.parseInt(startStr);
            String endStr = currentProgram.getRating();
            int durationMs = (Integer.parseInt(endStr) - startTimestamp) * 1000;
            int twentySec = 1000 * 20;

            if (seekPosition + twentySec > durationMs) {
                seekPosition = durationMs;
            } else {
                seekPosition += twentySec;
            }/*seek position end*/

            updateSeekDisplay(Integer.parseInt(currentProgram.getRating()) - Integer.parseInt(currentProgram.getGenre()));
        }/*Current Program end*/
    }

    /**
     * Bound to DPAD_UP. It moves channelIndex forward by one and wraps from the last channel to 0.
     * It then shows the name, logo and current program in the channel strip and posts the delayed
     * switch. It needs a cached JSON array for categoryKey, so it does nothing while the favorites
     * list is active.
     */
    private void previousChannel() {
        if (SessionState.cachedJsonArrays.get(categoryKey) != null) {
            JSONArray channelArray = SessionState.cachedJsonArrays.get(categoryKey);
            if (channelArray != null && channelArray.length() > 0) {
                try {

                    if (channelIndex < channelArray.length() - 1) {
                        channelIndex++;
                    } else {
                        channelIndex = 0;
                    }

                    JSONObject channelObj = channelArray.getJSONObject(channelIndex);
                    String title = channelObj.getString("name");
                    String icon = channelObj.getString("stream_icon");

                    ImageLoader.loadImageOrPlaceholder(LiveChannelPlayer.this, binding.channelIcon, icon,
                            R.drawable.no_channel_background, R.drawable.no_channel_background);

                    binding.channelChangeName.setText("" + title);
                    binding.channelChangeEpg.setText(IptvPortalUtils.getCurrentProgramTitle(title));
                    if (binding.channelTitlePart.getVisibility() == View.GONE) {
                        hideControlsAndPopups();
                        binding.channelTitlePart.setVisibility(View.VISIBLE);
                    }
                    channelSwitchHandler.removeMessages(0);
                    channelSwitchHandler.sendEmptyMessageDelayed(0, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }/*live category check end*/
    }

    /**
     * Called from onPause. IJK pauses when it is in a playback state and stops otherwise.
     * ExoPlayer only clears playWhenReady and resets playbackState, tracksLoaded and the error
     * timer, so onResume prepares again and enumerates the tracks again.
     */
    private void togglePlayback() {
        if (useIjkPlayer) {
            if (binding.playerView.isInPlaybackState()) {
                binding.playerView.pause();
            } else {
                binding.playerView.stopPlayback();
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }
            playbackState = -1;
            tracksLoaded = false;
            bufferStartTime = -1L;
        }
    }

    /**
     * id is the program length in seconds, time is HH:mm, date is yyyy-MM-dd and au is the stream
     * id, all passed to the timeshift URL. arlist and myPosition fill the current, next and later
     * EPG rows, with placeholders past the end of the list.
     */
    private void startArchivePlayback(int id, String time, String date, String au, ArrayList<ProgramInfo> arlist, int myPosition) {
        binding.listLayoutCatchup.setVisibility(View.GONE);
        showControls(true, true);
        binding.currentChannelTime.setText(arlist.get(myPosition).getDescription() + " - " + arlist.get(myPosition).getImageUrl());
        binding.currentChannelTitle.setText(arlist.get(myPosition).getProgramId());
        binding.currentChannelDescription.setText(arlist.get(myPosition).getTitle());
        if (arlist.size() > myPosition + 1) {
            binding.nextChannelTime.setText(arlist.get(myPosition + 1).getDescription() + " - " + arlist.get(myPosition + 1).getImageUrl());
            binding.nextChannelTitle.setText(arlist.get(myPosition + 1).getProgramId());
        } else {
            binding.nextChannelTime.setText(R.string.default_channel_time);
            binding.nextChannelTitle.setText(R.string.no_epg);
        }
        if (arlist.size() > myPosition + 2) {
            binding.laterChannelTime.setText(arlist.get(myPosition + 2).getDescription() + " - " + arlist.get(myPosition + 2).getImageUrl());
            binding.laterChannelTitle.setText(arlist.get(myPosition + 2).getProgramId());
        } else {
            binding.laterChannelTime.setText(R.string.default_channel_time);
            binding.laterChannelTitle.setText(R.string.no_epg);
        }

        binding.layoutError.setVisibility(View.GONE);
        streamUrl = ApiUrls.timeshiftUrl(id, date, time, au);
        Uri uri = Uri.parse(streamUrl);
        setLoadingVisible(true);

        audioTracks.clear();
        subtitleTracks.clear();
        // The old stream is stopped without releasing the player, and ExoPlayer's error timer is
        // reset. Removing bufferHandler messages afterwards drops any retry scheduled for the
        // previous stream.
        stopPlayback(false, true);

        if (useIjkPlayer) {
            binding.playerView.setVideoURI(uri, httpHeaders);

        } else {

            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
        binding.loadingBar.setBackgroundResource(R.drawable.transparent);
        ImageLoader.loadImage(this, binding.firstFrame, uri.toString());
        bufferHandler.removeMessages(0);
    }/*catchup play video end*/

    /**
     * Makes channel the playing channel and starts it live; a null channel is ignored.
     * The category key is taken from the channel itself.
     */
    private void playChannel(ChannelPreviewItem channel, int channelIndex) {
        // The channel's fields are copied into the current-channel state before startLiveStream
        // runs, because startLiveStream, the favorite button and the watch history all read these
        // fields and not the channel object.
        if (channel == null) {
            return;
        }

        streamId = channel.getStreamId();
        String name = channel.getName();
        String logo = channel.getIcon();
        String channelStreamId = channel.getStreamId();
        int number = channel.getNumber();

        channelTitle = name;
        channelLogo = logo;
        channelNumber = String.valueOf(number);
        categoryId = channel.getCategoryKey();
        streamUrl = ApiUrls.liveStreamUrl(streamId);
        tvArchive = channel.getArchiveDuration();
        categoryKey = channel.getCategoryKey();

        startLiveStream(streamId, logo, name, channelStreamId, number, channelIndex);
    }

    /**
     * Rebuilds the category list: Favorites first, then every cached category that is not hidden.
     * When an entry's id equals categoryKey, categoryIndex, the channel list and the title are set
     * from it. A JSON error stops the loop, and the categories added so far are kept.
     */
    private void reloadCategories() {
        categories.clear();
        loadCategories();

        if (SessionState.cachedJsonObjects.size() != 0) {
            try {
                for (int i = 0; i < SessionState.cachedJsonObjects.size(); i++) {
                    JSONObject catElement = SessionState.cachedJsonObjects.get(i);

                    // type 2: live categories
                    if (!SettingsUtils.isCategoryHidden(this, 2, catElement.getString("category_name"))) {
                        NamePair cat = new NamePair();
                        cat.setFirst(catElement.getString("category_name"));
                        cat.setSecond(catElement.getString("category_id"));
                        categories.add(cat);

                        if (catElement.getString("category_id").equals(categoryKey)) {
                            categoryIndex = categories.size() - 1;
                            loadChannelsForCategory(categoryKey);
                            binding.categoryTitle.setText(cat.getFirst());
                        }/*if category Id end*/
                    }/*if category end*/
                }/*for loop end*/
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }/*if category size end*/
        categoryAdapter.notifyDataSetChanged();
    }/*reload category end*/

    /**
     * Steps to the next EPG entry and starts its archive. On the last entry nothing happens.
     */
    private void nextProgram() {

        if (programIndex < epgEntries.size() - 1) {
            programIndex++;
            String genre = epgEntries.get(programIndex).getGenre();
            int timeId = Integer.parseInt(genre);

            String rating = epgEntries.get(programIndex).getRating();
            int timeIdDuration = Integer.parseInt(rating) - timeId;
            currentProgram = epgEntries.get(programIndex);
            binding.catchPlayProgress.setProgress(0);
            binding.durationTime.setText(R.string.init_text);
            binding.currentPlayTime.setText(R.string.init_text);
            seekPosition = 0;

            String date = epgEntries.get(programIndex).year;
            startArchivePlayback(timeIdDuration, date.substring(11, 11 + 5),
                    date.substring(0, 0 + 10), streamId, epgEntries, programIndex);
            showControls(true, false);
        }
    }

    /**
     * The EPG rows and indices are reset right away, so the previous channel's data is not shown
     * while the request is in flight. currentProgram is also cleared here, which puts the player
     * in live mode. If the request fails or cannot be parsed, the placeholders stay.
     */
    private void loadEpg(String epgUrl) {
        Log.e("tag", "EPGurl" + epgUrl);
        binding.currentChannelTitle.setText(R.string.no_epg);
        binding.currentChannelTime.setText(R.string.default_channel_time);
        binding.currentChannelDescription.setText(R.string.current_program_not_found);

        binding.nextChannelTitle.setText(R.string.no_epg);
        binding.nextChannelTime.setText(R.string.default_channel_time);

        binding.laterChannelTitle.setText(R.string.no_epg);
        binding.laterChannelTime.setText(R.string.default_channel_time);
        epgLoaded = false;
        programIndex = -1;
        liveProgramIndex = -1;
        currentProgram = null;
        epgEntries.clear();

        if (IptvPortalUtils.isCallRunning(epgCall)) {
            epgCall.cancel();
            epgCall = null;
        }

        epgCall = AppController.apiService.fetch(epgUrl);
        epgCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String jsonstr = response.body().string();
                        JSONObject responsedata = new JSONObject(jsonstr);

                        try {

                            epgLoaded = true;

                            JSONArray jsonArray = responsedata.getJSONArray("epg_listings");
                            Log.e("responce", "responce:" + responsedata);
                            Log.e("jsonArray", "jsonArray:" + jsonArray);
                            if (jsonArray.equals("") || jsonArray.equals("[]")) {
                                epgEntries.clear();

                            } else {

                                epgEntries.clear();

                                // Now, in seconds, uses the same timeOffset correction as
                                // progressHandler, so the current-program test here agrees with
                                // the live progress bar.
                                long currentSec = (System.currentTimeMillis() - IptvPortalUtils.timeOffset) / 1000L;

                                // A per-portal user offset stored as text defaulting to "00:00".
                                // parseDuration's result times 60 is treated as seconds and
                                // subtracted from every program time below.
                                String timezoneOffsetStr = Prefs.getString(LiveChannelPlayer.this, "EPG_OFFSET_" + SessionState.currentPortal.id, "00:00");
                                long timezoneOffsetSec = SettingsUtils.parseDuration(timezoneOffsetStr) * 60L;

                                int upcomingCount = 0;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    String startTs = object.getString("start_timestamp");
                                    String stopTs = object.getString("stop_timestamp");

                                    // While lastTimestamp is -1, the first listing sets it to the gap
                                    // in milliseconds between its "start" text read as UTC and its
                                    // start_timestamp. Later listings reuse the stored value.
                                    if (IptvPortalUtils.lastTimestamp == -1L) {
                                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        long dateFromString = formatter.parse(object.getString("start")).getTime();

                                        IptvPortalUtils.lastTimestamp = dateFromString - Long.parseLong(startTs) * 1000L;
                                    }

                                    // Each timestamp is shifted by (lastTimestamp − serverZoneOffset)
                                    // / 1000 seconds. For example, a gap of 3,600,000 ms with a
                                    // zero server offset moves every program by 3,600 s.
                                    String adjustedStart = String.valueOf(Long.parseLong(startTs) + (IptvPortalUtils.lastTimestamp - IptvPortalUtils.serverZoneOffset) / 1000L);
                                    String adjustedStop = String.valueOf(Long.parseLong(stopTs) + (IptvPortalUtils.lastTimestamp - IptvPortalUtils.serverZoneOffset) / 1000L);
                                    long tzOffsetMs = timezoneOffsetSec * 1000L;
                                    // The same user offset is removed from the Date used for the
                                    // HH:mm labels and from the stored seconds, so the labels and
                                    // the progress math agree.
                                    Date startDate = new Date(Long.parseLong(adjustedStart) * 1000L - tzOffsetMs);
                                    Date stopDate = new Date(Long.parseLong(adjustedStop) * 1000L - tzOffsetMs);

                                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                                    String startTimeStr = sdfTime.format(startDate);
                                    String stopTimeStr = sdfTime.format(stopDate);

                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                    String startDateStr = sdfDate.format(startDate);
                                    String stopDateStr = sdfDate.format(stopDate);

                                    // Titles and descriptions arrive Base64-encoded and are
                                    // decoded as UTF-8 text.
                                    byte[] titleBytes = Base64.decode(object.getString("title"), Base64.DEFAULT);
                                    String titleDecoded = new String(titleBytes, StandardCharsets.UTF_8);

                                    String fullTitle = startTimeStr + " - " + stopTimeStr + "  " + titleDecoded;

                                    long adjustedStartSec = Long.parseLong(adjustedStart) - timezoneOffsetSec;
                                    long adjustedStopSec = Long.parseLong(adjustedStop) - timezoneOffsetSec;

                                    byte[] descriptionBytes = Base64.decode(object.getString("description"), Base64.DEFAULT);
                                    String descriptionDecoded = new String(descriptionBytes, StandardCharsets.UTF_8);

                                    // keep only programs within four days of now
                                    if (currentSec - adjustedStartSec < 4 * 24 * 3600L) {
                                        if (currentSec < adjustedStartSec) {
                                            if (adjustedStartSec - currentSec >= 4 * 24 * 3600L) {
                                                continue;
                                            }
                                            // The first two future programs fill the next and
                                            // later rows; any further ones are only listed.
                                            if (upcomingCount == 0) {
                                                binding.nextChannelTime.setText(startTimeStr + " - " + stopTimeStr);
                                                binding.nextChannelTitle.setText(titleDecoded);
                                                upcomingCount++;
                                            } else if (upcomingCount == 1) {
                                                binding.laterChannelTime.setText(startTimeStr + " - " + stopTimeStr);
                                                binding.laterChannelTitle.setText(titleDecoded);
                                                upcomingCount++;
                                            }
                                        } else if (currentSec < adjustedStopSec) {
                                            binding.currentChannelTime.setText(startTimeStr + " - " + stopTimeStr);
                                            binding.currentChannelTitle.setText(titleDecoded);
                                            binding.currentChannelDescription.setText(descriptionDecoded);

                                            programIndex = epgEntries.size();
                                            liveProgramIndex = programIndex;
                                        }

                                        // Field roles for every ProgramInfo: programId is the
                                        // "HH:mm - HH:mm  title" label, description and imageUrl
                                        // are the start and stop HH:mm, genre and rating are start
                                        // and stop seconds, director and cast are the start and
                                        // stop dates, language and country are the title and
                                        // description, year and category are the raw start and end
                                        // text, and duration is has_archive.
                                        ProgramInfo info = new ProgramInfo();
                                        info.setProgramId(fullTitle);
                                        info.setCreatedDate(startDate);
                                        info.setReleaseDate(stopDate);
                                        info.setDescription(startTimeStr);
                                        info.setImageUrl(stopTimeStr);
                                        info.setGenre(String.valueOf(adjustedStartSec));
                                        info.setRating(String.valueOf(adjustedStopSec));
                                        info.setDirector(startDateStr);
                                        info.setCast(stopDateStr);
                                        info.setTitle(titleDecoded);
                                        info.language = titleDecoded;
                                        info.country = descriptionDecoded;
                                        info.year = object.getString("start");
                                        info.category = object.getString("end");
                                        info.setDuration(object.getString("has_archive"));

                                        epgEntries.add(info);
                                    }
                                }
                            }

                            // When no program is airing, the list opens at the last entry.
                            if (programIndex == -1) {
                                programIndex = epgEntries.size() - 1;
                            }

                            loadProgramList(programIndex, true, false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        // unreadable EPG responses are ignored
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Steps back to the previous EPG entry and plays its archive. At index 0 nothing happens.
     */
    private void previousProgram() {
        if (programIndex > 0) {
            programIndex--;
            String genre = epgEntries.get(programIndex).getGenre();
            int timeId = Integer.parseInt(genre);
            String rating = epgEntries.get(programIndex).getRating();
            int timeIdDuration = Integer.parseInt(rating) - timeId;
            currentProgram = epgEntries.get(programIndex);
            binding.catchPlayProgress.setProgress(0);
            binding.durationTime.setText(R.string.init_text);
            binding.currentPlayTime.setText(R.string.init_text);
            seekPosition = 0;

            String date = epgEntries.get(programIndex).year;
            startArchivePlayback(timeIdDuration, date.substring(11, 11 + 5),
                    date.substring(0, 0 + 10), streamId, epgEntries, programIndex);

            showControls(true, false);
        }
    }

    /**
     * Hides the main popup, both lists, the track and aspect panels, the channel-title strip, the
     * divider and the hint. The category side panel's visibility is left as it is.
     */
    private void hideControlsAndPopups() {
        binding.popupLayout.setVisibility(View.GONE);
        binding.subtitleSelectView.setVisibility(View.GONE);
        binding.videoAspectView.setVisibility(View.GONE);
        binding.listLayoutCatchup.setVisibility(View.GONE);
        binding.listLayout.setVisibility(View.GONE);
        binding.channelTitlePart.setVisibility(View.GONE);
        binding.horizontalDivider.setVisibility(View.GONE);
        dismissHintPopup();
    }

    /**
     * Clearing currentProgram and resetting seekPosition to -1 switches every other method into
     * live mode before loadEpg starts. The watch-history entry uses the title argument and the
     * current channel fields, and it is stamped with the current time.
     */
    private void startLiveStream(String contentId, String logoUrl, String title, String channelStreamId, int number, int position) {

        binding.channelTitle.setText(channelTitle);

        ImageLoader.loadImageOrPlaceholder(this, binding.channelLogo, logoUrl,
                R.drawable.no_channel_background, R.drawable.no_channel_background);

        streamId = contentId;
        currentProgram = null;
        seekPosition = -1;
        channelIndex = position;

        loadEpg(ApiUrls.simpleDataTableUrl(contentId));

        binding.layoutError.setVisibility(View.GONE);
        streamUrl = ApiUrls.liveStreamUrl(contentId);
        Uri uri = Uri.parse(streamUrl);
        setLoadingVisible(true);

        audioTracks.clear();
        subtitleTracks.clear();

        stopPlayback(false, true);

        if (useIjkPlayer) {

            binding.playerView.setVideoURI(uri, httpHeaders);

        } else {
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }

        binding.loadingBar.setBackground(getResources().getDrawable(R.drawable.transparent));
        ImageLoader.loadImage(this, binding.firstFrame, uri.toString());
        bufferHandler.removeMessages(0);

        watchHistory.addWatched(title, channelLogo, streamId, streamUrl, channelNumber, categoryKey, tvArchive, System.currentTimeMillis(), SessionState.currentPortal.id);
    }

    /**
     * Does nothing unless a seek is pending. The new timeshift URL starts at the program start
     * plus seekPosition in whole minutes and runs for the rest of the program. For example, a
     * program starting at 23:50 and lasting 3,600 s, with an offset of 1,200,000 ms, gives 1,430 +
     * 20 = 1,450 minutes. That is hour 24, so the request becomes 00:10 on the next date, for
     * 2,400 s.
     */
    private void seekToArchivePosition() {
        if (!pendingSeek) {
            return;
        }

        if (currentProgram != null) {

            binding.layoutError.setVisibility(View.GONE);
            String part6 = currentProgram.year;

            String minutesPart = part6.substring(11, 11 + 5);
            int startSpan = Integer.parseInt(currentProgram.getGenre());
            int endSpan = Integer.parseInt(currentProgram.getRating());
            String datePart = part6.substring(0, 0 + 10);

            // "HH:mm" becomes minutes since midnight; for example "23:50" gives 1,430.
            int startMins = Integer.parseInt(minutesPart.substring(0, 0 + 2)) * 60 + Integer.parseInt(minutesPart.substring(3, 3 + 2));

            int startSec = (int) (seekPosition / 1000L);

            int diff = (endSpan - startSpan) - startSec;

            int calculatedMins = startMins + startSec / 60;
            int hours = calculatedMins / 60;

            // Hours of 24 or more are brought back into the 0–23 range, on the next day.
            if (hours >= 24) {
                hours -= 24;
                datePart = nextDate(datePart);
            }

            // Hours and minutes below 10 get a leading zero so the URL always carries HH:mm.
            String hourStr;
            if (hours < 10) {
                hourStr = "0";
            } else {
                hourStr = "";
            }

            int minutes = calculatedMins % 60;
            String minutesStr;
            if (minutes < 10) {
                minutesStr = "0";
            } else {
                minutesStr = "";
            }

            streamUrl = ApiUrls.timeshiftUrl(diff, datePart, hourStr + hours + ":" + minutesStr + minutes, streamId);
            Uri uri = Uri.parse(streamUrl);
            setLoadingVisible(true);
            audioTracks.clear();
            subtitleTracks.clear();

            stopPlayback(false, true);

            if (useIjkPlayer) {
                binding.playerView.setVideoURI(uri, httpHeaders);

            } else {
                exoPlayer.clearMediaItems();
                MediaItem mediaItem = MediaItem.fromUri(uri);
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
            }

            binding.loadingBar.setBackground(getResources().getDrawable(R.drawable.transparent));
            ImageLoader.loadImage(this, binding.firstFrame, uri.toString());
            bufferHandler.removeMessages(0);
        }/*currentProgram End if*/

        // The pending flag is cleared even when currentProgram is null, so a stale seek cannot
        // fire later on a live stream.
        pendingSeek = false;
    }

    /**
     * Bound to DPAD_DOWN. It moves channelIndex back by one, wrapping from 0 to the last channel;
     * for example with 50 channels, 0 becomes 49. Like previousChannel, it previews the channel in
     * the strip and posts the delayed switch, and it needs a cached JSON array for categoryKey.
     */
    private void nextChannel() {
        if (SessionState.cachedJsonArrays.get(categoryKey) != null) {
            JSONArray channelArray = SessionState.cachedJsonArrays.get(categoryKey);

            if (channelArray != null && channelArray.length() > 0) {
                try {

                    int index = channelIndex;
                    if (index <= 0) {
                        index = channelArray.length();
                    }
                    index--;
                    channelIndex = index;

                    JSONObject channelObject = channelArray.getJSONObject(channelIndex);
                    String name = channelObject.getString("name");
                    String logoUrl = channelObject.getString("stream_icon");

                    ImageLoader.loadImageOrPlaceholder(LiveChannelPlayer.this, binding.channelIcon, logoUrl,
                            R.drawable.no_channel_background, R.drawable.no_channel_background);

                    binding.channelChangeName.setText(name);
                    binding.channelChangeEpg.setText(IptvPortalUtils.getCurrentProgramTitle(name));
                    if (binding.channelTitlePart.getVisibility() == View.GONE) {
                        hideControlsAndPopups();
                        binding.channelTitlePart.setVisibility(View.VISIBLE);
                    }

                    channelSwitchHandler.removeMessages(0);
                    channelSwitchHandler.sendEmptyMessageDelayed(0, 1000);
                } catch (JSONException e) {
                    Log.e("VodPlayer", Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }/*channel array size check end*/
        }
    }

    /** The day after date, both yyyy-MM-dd. */
    private static String nextDate(String date) {
        // Calendar is lenient by default, so adding one to the last day of a month rolls over into
        // the next month or year. The %tm and %td conversions zero-pad, and Locale.US keeps the
        // digits ASCII.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                Integer.parseInt(date.substring(8, 10)) + 1);
        return String.format(Locale.US, "%1$tY-%1$tm-%1$td", day);
    }

    /** The group of the player's current tracks that holds trackGroup, or null. */
    private Tracks.Group groupOf(TrackGroup trackGroup) {
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getMediaTrackGroup().equals(trackGroup)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Hides the whole control popup and the channel strip, and clears the channel list's
     * highlight.
     */
    private void hideChannelList() {
        binding.popupLayout.setVisibility(View.GONE);
        binding.channelTitlePart.setVisibility(View.GONE);
        channelAdapter.setSelectedIndex(-1);
    }

    /**
     * Created lazily by showHintPopup and reused for every button hint.
     */
    PopupWindow toastPopup;
    View toastView;

    /**
     * The text is cleared as well, so a reused popup never briefly shows the previous hint.
     */
    private void dismissHintPopup() {
        if (toastPopup != null) {
            toastPopup.dismiss();
            ((TextView) toastView.findViewById(R.id.toast_text)).setText("");
        }
    }

    /**
     * The timeout path. It hides the list panels and hint only while the main popup is visible,
     * always hides the channel strip, and leaves the aspect and track panels unchanged.
     */
    private void hideOverlays() {
        if (binding.popupLayout.getVisibility() == View.VISIBLE) {
            binding.popupLayout.setVisibility(View.GONE);
            binding.listLayoutCatchup.setVisibility(View.GONE);
            binding.listLayout.setVisibility(View.GONE);
            binding.horizontalDivider.setVisibility(View.GONE);
            dismissHintPopup();
        }
        binding.channelTitlePart.setVisibility(View.GONE);
    }

    /**
     * Adds the playing stream to, or removes it from, the portal's locked-channel list stored
     * under LOCK_LIVE_CHANNELS_ plus the portal id.
     */
    private void toggleChannelLock() {
        String key = "LOCK_LIVE_CHANNELS_" + SessionState.currentPortal.id;
        String currentLocked = Prefs.getString(LiveChannelPlayer.this, key, "");
        String updatedLocked;

        // Whether the stream is locked is read from the stored list before toggling, so the stored
        // list and the icon always flip together.
        if (SettingsUtils.isLiveChannelLocked(LiveChannelPlayer.this, streamId)) {
            updatedLocked = SettingsUtils.removeCategory(currentLocked, streamId);
            binding.lockChannel.setImageResource(R.drawable.lock_icon_selected);

        } else {
            updatedLocked = SettingsUtils.addCategory(currentLocked, streamId);
            binding.lockChannel.setImageResource(R.drawable.lock_full_icon_selected);
        }
        Prefs.putString(LiveChannelPlayer.this, key, updatedLocked);
    }

    /**
     * There are six entries, and each entry's id equals its list position, because
     * onAspectItemClick switches on the clicked position. The first entry starts selected, and the
     * active player view is set to its default scaling, with the ExoPlayer view sized to the full
     * screen.
     */
    private void setupAspectRatioMenu() {
        aspectAdapter = new TrackListAdapter(this, aspectItems, 0);
        aspectItems.add(new AspectRatioItem(0, -1, -1, getString(R.string.auto)));
        aspectItems.add(new AspectRatioItem(1, -1, -1, getString(R.string.original)));
        aspectItems.add(new AspectRatioItem(2, 16, 9, "16:9"));
        aspectItems.add(new AspectRatioItem(3, 21, 9, "21:9"));
        aspectItems.add(new AspectRatioItem(4, 4, 3, "4:3"));
        aspectItems.add(new AspectRatioItem(5, 3, 2, "3:2"));
        binding.aspectList.setAdapter(aspectAdapter);
        binding.aspectList.setOnItemClickListener((parent, view, i, l) -> onAspectItemClick(parent, view, i, l));
        aspectAdapter.setSelectedPosition(0);

        if (useIjkPlayer) {
            binding.playerView.setAspectRatio(3);

        } else {

            binding.exoPlayer.setResizeMode(3);
            int targetWidth = IptvPortalUtils.getScreenWidth(this);
            int targetHeight = IptvPortalUtils.getScreenHeight(this);
            ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
            lp.setMarginStart(0);
            binding.exoPlayer.setLayoutParams(lp);
        }
    }

    /**
     * Called after each track enumeration, with new adapters each time. An empty list hides its
     * column. The subtitle list gets a "none" entry at position 0, whose useEmbedded follows the
     * active player so onSubtitleTrackItemClick takes that player's branch.
     */
    private void setupTrackMenus() {
        if (!audioTracks.isEmpty()) {
            binding.audioTrackList.setVisibility(View.VISIBLE);
            audioAdapter = new TrackListAdapter(this, audioTracks, selectedAudioTrack);
            binding.audioTrackList.setAdapter(audioAdapter);
            binding.audioTrackList.setOnItemClickListener((parent, view, i, l) -> onAudioTrackItemClick(parent, view, i, l));
        } else {
            binding.audioTrackList.setVisibility(View.GONE);
        }

        if (!subtitleTracks.isEmpty()) {
            binding.subtitleTrackList.setVisibility(View.VISIBLE);
            SubtitleTrackLabel none = new SubtitleTrackLabel();
            none.index = -1;
            none.trackInfo = null;
            none.useEmbedded = useIjkPlayer;
            subtitleTracks.add(0, none);
            subtitleAdapter = new TrackListAdapter(this, subtitleTracks, selectedSubtitleTrack);
            binding.subtitleTrackList.setAdapter(subtitleAdapter);
            binding.subtitleTrackList.setOnItemClickListener((parent, view, i, l) -> onSubtitleTrackItemClick(parent, view, i, l));
        } else {
            binding.subtitleTrackList.setVisibility(View.GONE);
        }
    }

    private boolean isChannelInfoVisible() {
        return binding.channelTitlePart.getVisibility() == View.VISIBLE;
    }

    /**
     * programDuration is in seconds. An offset past the end drops the hold and moves on to the
     * next program or channel. Otherwise both bars and the times are redrawn; for example 450,000
     * ms of 1,800 s is 25%. showControls(false, true) keeps the panel open without moving focus.
     */
    private void updateSeekDisplay(int programDuration) {

        long durationMs = programDuration * 1000;
        if (seekPosition > durationMs) {
            holdingSeekKey = false;
            seekPosition = 0;
            playNextProgramOrChannel();
        } else {

            binding.catchPlayProgress.setProgress((int) (seekPosition * 100L / (long) programDuration / 1000L));
            binding.currentPlayTime.setText(IptvPortalUtils.formatDuration(seekPosition));
            binding.durationTime.setText(IptvPortalUtils.formatDuration(durationMs));
            binding.playProgressBar.setProgress((int) (seekPosition * 100L / (long) programDuration / 1000L));
            showControls(false, true);
        }
    }

    /**
     * True while the loading bar is showing or before the EPG has loaded; progressHandler then
     * skips catchup progress.
     */
    private boolean isPlaybackBlocked() {
        return binding.loadingBar.getVisibility() == View.VISIBLE || !epgLoaded;
    }

    /**
     * Seeds seekPosition from the player's position, so key-driven 20 s steps start from where
     * playback is. Any older pending seek is dropped.
     */
    private void seekToCurrentPosition() {
        pendingSeek = false;

        if (useIjkPlayer) {
            seekPosition = binding.playerView.getCurrentPosition();
        } else {
            seekPosition = exoPlayer.getCurrentPosition();
        }

        if (currentProgram != null) {
            updateSeekDisplay(Integer.parseInt(currentProgram.getRating()) - Integer.parseInt(currentProgram.getGenre()));
        }
    }

    private boolean isControlsVisible() {
        return binding.popupLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * startIndex picks a program, and its start date decides which day is listed. reloadGroups
     * rebuilds the date list, adding a group each time the date changes from the previous group,
     * and finds that day's group position. For example, dates A, A, B, B, C starting from a B
     * entry give groups A, B, C and position 1. galleryFocus selects and focuses that group. An
     * empty EPG only notifies both adapters.
     */
    private void loadProgramList(int startIndex, boolean reloadGroups, boolean galleryFocus) {

        binding.epgInfo.setVisibility(View.GONE);
        if (reloadGroups) {
            groupNames.clear();
        }
        visiblePrograms.clear();
        firstGroupIndex = -1;
        binding.currentChannelName.setText(channelTitle);

        if (epgEntries.size() == 0) {
            programAdapter.notifyDataSetChanged();
            groupAdapter.notifyDataSetChanged();
            return;
        }

        ProgramInfo currentProgram = epgEntries.get(startIndex);
        ProgramInfo firstProgram = epgEntries.get(0);

        if (reloadGroups) {
            groupNames.add(firstProgram.getDirector());
        }

        int groupPosition = 0;
        for (int i = 0; i < epgEntries.size(); i++) {
            if (reloadGroups) {
                if (firstProgram.getDirector().equalsIgnoreCase(currentProgram.getDirector())) {
                    groupPosition = groupNames.size() - 1;
                }

                if (!firstProgram.getDirector().equals(epgEntries.get(i).getDirector())) {
                    firstProgram = epgEntries.get(i);
                    groupNames.add(firstProgram.getDirector());
                }
            }

            if (currentProgram.getDirector().equals(epgEntries.get(i).getDirector())) {
                visiblePrograms.add(epgEntries.get(i));
                if (firstGroupIndex == -1) {
                    firstGroupIndex = i;
                }
            }/*visible program if end*/
        }/*for loop end*/

        if (reloadGroups) {
            groupAdapter.notifyDataSetChanged();
        }

        if (galleryFocus) {
            binding.catchupDateList.setSelection(groupPosition);
            groupAdapter.setSelectedIndex(groupPosition);
            binding.catchupDateList.requestFocus();
        }

        programAdapter.notifyDataSetChanged();
        // The listeners are attached again on every call. They read visiblePrograms, which this
        // method refills before they can fire.
        binding.listCatchup.setOnItemClickListener((parent, view, i, l) -> onProgramItemClick(parent, view, i, l));

        // Places the detail box the same way as onProgramListFocusChanged, and only while the
        // program list has focus.
        binding.listCatchup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (binding.listCatchup.hasFocus()) {
                    binding.epgInfo.setVisibility(View.VISIBLE);
                    binding.epgInfoTitle.setText(visiblePrograms.get(i).language);
                    binding.epgInfoTime.setText(visiblePrograms.get(i).getDescription() + " - " + visiblePrograms.get(i).getImageUrl());
                    binding.epgInfoDesc.setText(visiblePrograms.get(i).country);

                    int topMargin;
                    if (i - binding.listCatchup.getFirstVisiblePosition() > 8) {
                        topMargin = binding.listCatchup.getSelectedView().getTop() -
                                binding.epgInfo.getHeight() +
                                binding.listCatchup.getSelectedView().getHeight();
                    } else {
                        topMargin = binding.listCatchup.getSelectedView().getTop();
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.epgInfo.getLayoutParams();
                    lp.topMargin = topMargin;
                    binding.epgInfo.setLayoutParams(lp);
                }/*Program list if end*/
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        binding.listCatchup.setOnFocusChangeListener((v, hasFocus) -> onProgramListFocusChanged(v, hasFocus));

        if (reloadGroups) {
            binding.catchupDateList.setOnItemClickListener((parent, view, i, l) -> onGroupItemClick(parent, view, i, l));
            binding.catchupDateList.setOnFocusChangeListener((v, hasFocus) -> onGroupListFocusChanged(v, hasFocus));
        }
    }

    /**
     * @return true if all controls are hidden
     */
    private boolean areControlsHidden() {

        boolean panelHidden = binding.listLayout.getVisibility() == View.GONE &&
                binding.listLayoutCatchup.getVisibility() == View.GONE &&
                binding.subtitleSelectView.getVisibility() == View.GONE &&
                binding.videoAspectView.getVisibility() == View.GONE;

        return panelHidden;
    }

    /**
     * The dialog text and button follow the stream's current lock state. Submitting goes to
     * onUnlockPasswordSubmit, which flips the lock on a correct password.
     */
    private void showUnlockDialog() {
        EnterPasswordDialogBinding dialogBinding = EnterPasswordDialogBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogBinding.getRootView());
        AlertDialog dialog = builder.create();
        if (SettingsUtils.isLiveChannelLocked(LiveChannelPlayer.this, streamId)) {
            dialogBinding.lockButton.setText(R.string.unlock);
            dialogBinding.lockDescription.setText(R.string.enter_password_unlockchannel);
        } else {
            dialogBinding.lockButton.setText(R.string.lock);
            dialogBinding.lockDescription.setText(R.string.enter_password_lockchannel);
        }

        dialogBinding.lockButton.setOnClickListener((view) -> onUnlockPasswordSubmit(dialogBinding, dialog, view));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void onAspectItemClick(AdapterView<?> parent, View view, int i, long l) {
        AspectRatioItem aspect = aspectItems.get(i);
        aspectAdapter.setSelectedPosition(i);

        // On the IJK path, list positions map to the player's aspect-ratio codes one by one.
        if (useIjkPlayer) {
            if (i == 0) {
                binding.playerView.setAspectRatio(3);
            } else if (i == 1) {
                binding.playerView.setAspectRatio(0);
            } else if (i == 2) {
                binding.playerView.setAspectRatio(4);
            } else if (i == 3) {
                binding.playerView.setAspectRatio(5);
            } else if (i == 4) {
                binding.playerView.setAspectRatio(6);
            } else if (i == 5) {
                binding.playerView.setAspectRatio(7);
            }

        } else {
            // On the ExoPlayer path, the first two entries fill the parent view. A fixed ratio
            // letterboxes the view. For example, 4:3 on a 1920×1080 screen gives a height of
            // 1,440, which is too tall, so the margins become 240 and the width 1,440. 21:9 gives
            // a height of 822, so the top margin is about 129 and the height 822.
            if (i == 1 || i == 0) {
                binding.exoPlayer.setResizeMode(i == 0 ? 3 : 0);

                int parentW = ((View) binding.exoPlayer.getParent()).getWidth();
                int parentH = ((View) binding.exoPlayer.getParent()).getHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(parentW, parentH);
                lp.leftMargin = 0;
                binding.exoPlayer.setLayoutParams(lp);

            } else {
                binding.exoPlayer.setResizeMode(3);
                int scrW = IptvPortalUtils.getScreenWidth(this);
                int scrH = IptvPortalUtils.getScreenHeight(this);

                int ratioX = aspect.ratioWidth;
                int ratioY = aspect.ratioHeight;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scrW, scrH);

                int calcH = ratioY * scrW / ratioX;
                if (calcH > scrH) {
                    lp.leftMargin = (int) ((1.0 - (float) scrH / calcH) / 2.0 * scrW);
                    lp.width = scrW - lp.leftMargin * 2;
                } else {
                    lp.topMargin = (int) ((1.0 - (float) calcH / scrH) / 2.0 * scrH);
                    lp.width = scrW;
                    scrH -= lp.topMargin * 2;
                }
                lp.height = scrH;
                binding.exoPlayer.setLayoutParams(lp);
            }
        }
    }

    /**
     * The center key closes the password warning; other keys get the dialog's default handling.
     */
    private static boolean onWarningDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            dialogInterface.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The popup is not focusable, so D-pad focus stays on the buttons. Positioning is posted to
     * the anchor so its screen location is read after layout, and both checks run again then
     * because focus or the panel may have changed in the meantime.
     */
    private void showHintPopup(View anchorView, String message) {
        if (toastPopup == null) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toastView = inflater.inflate(R.layout.button_popup, null);
            toastPopup = new PopupWindow();
            toastPopup.setContentView(toastView);
            toastPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            toastPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            toastPopup.setFocusable(false);
        }

        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (binding.popupLayout.getVisibility() == View.VISIBLE) {
                    if (anchorView.hasFocus()) {

                        TextView tv = toastView.findViewById(R.id.toast_text);
                        tv.setText(message);

                        int[] loc = new int[2];
                        anchorView.getLocationOnScreen(loc);

                        Paint p = tv.getPaint();
                        float textW = p.measureText(message, 0, message.length());

                        if (toastPopup.isShowing()) {
                            toastPopup.dismiss();
                        }

                        // The hint is placed half its text width left of the anchor's left edge,
                        // plus 40 scaled pixels, and 75 scaled pixels below the anchor's top. It
                        // is dismissed first so that showing it again moves it.
                        float xOff = loc[0] - textW / 2.0f + 40.0f * IptvPortalUtils.screenScale;
                        int x = (int) xOff;
                        int y = loc[1] + (int) (75.0f * IptvPortalUtils.screenScale);
                        toastPopup.showAtLocation(toastView, Gravity.NO_GRAVITY, x, y);
                    }/*anchorView Focus Show*/
                }/*popup View if end*/
            }
        });
    }

    /**
     * The seek thumb is drawn only while the bar has focus, as the sign that left and right will
     * seek.
     */
    private void onSeekBarFocusChanged(View v, boolean hasFocus) {
        binding.catchPlayProgress.setThumb(ContextCompat.getDrawable(this, hasFocus ? R.drawable.custom_thumb : R.drawable.transparent));
    }

    /**
     * Every call also shows the loading layout and hides the "not available" message, so hiding
     * the bar still clears an earlier failure.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            binding.loadingBar.setVisibility(View.VISIBLE);
        } else {
            binding.loadingBar.setVisibility(View.GONE);
        }

        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.notAvailable.setVisibility(View.GONE);
    }

    private void onFavoriteButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            showHintPopup(v, getString(R.string.favorite));
        } else {
            dismissHintPopup();
        }
    }

    /**
     * fullStop also releases the player and is used only when leaving. resetExoPosition clears the
     * error timer, but only on the ExoPlayer path; restartStream passes false so repeated failures
     * can still reach the 30 s limit.
     */
    private void stopPlayback(boolean fullStop, boolean resetExoPosition) {
        if (useIjkPlayer) {
            binding.playerView.stopPlayback();
            if (fullStop) {
                binding.playerView.release(false);
            }
        } else {

            if (exoPlayer != null) {
                exoPlayer.stop();
                if (fullStop) {
                    exoPlayer.release();
                }
            }
            playbackState = -1;
            tracksLoaded = false;
            if (resetExoPosition) {
                bufferStartTime = -1;
            }
        }
    }

    /**
     * When an IJK stream completes, playback moves on to the next archived program or back to
     * live.
     */
    private void onPlaybackCompleted(IMediaPlayer mediaPlayer) {
        playNextProgramOrChannel();
    }

    /**
     * Reloads the current streamUrl, live or timeshift, with empty track lists. bufferStartTime is
     * not touched, so a run of failures keeps counting from the first error.
     */
    private void restartStream() {
        Uri uri = Uri.parse(streamUrl);

        audioTracks.clear();
        subtitleTracks.clear();

        if (useIjkPlayer) {

            if (TextUtils.isEmpty(streamUrl)) {
                return;
            }

            stopPlayback(false, false);

            binding.loadingBar.setVisibility(View.VISIBLE);
            binding.loadingBar.setBackgroundResource(R.drawable.transparent);

            binding.loadingLayout.setVisibility(View.VISIBLE);
            binding.notAvailable.setVisibility(View.GONE);

            binding.playerView.setVideoURI(uri, httpHeaders);

        } else {

            if (TextUtils.isEmpty(streamUrl) || exoPlayer == null) {
                return;
            }

            stopPlayback(false, false);

            binding.loadingBar.setVisibility(View.VISIBLE);

            binding.loadingBar.setBackgroundResource(R.drawable.transparent);
            binding.loadingLayout.setVisibility(View.VISIBLE);
            binding.notAvailable.setVisibility(View.GONE);

            playbackState = -1;
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            tracksLoaded = false;
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }

        binding.loadingBar.setBackgroundResource(R.drawable.transparent);
        ImageLoader.loadImage(this, binding.firstFrame, uri.toString());
    }

    /**
     * The first error records its time. Each error within 30 s of it schedules restartStream 10 s
     * later. An error more than 30 s after the first, for example at 31 s, stops playback and
     * shows the "not available" screen. It returns true whether or not a retry is scheduled.
     */
    private boolean onPlaybackError(IMediaPlayer mediaPlayer, int what, int extra) {

        if (what != 200) {
            long startTime = bufferStartTime;
            long now = System.currentTimeMillis();

            if (startTime < 0L) {
                bufferStartTime = now;
            } else if (now - bufferStartTime > 30000L) {
                stopPlayback(false, false);

                binding.loadingBar.setBackground(getResources().getDrawable(R.drawable.black_solid));

                binding.loadingBar.setVisibility(View.VISIBLE);

                binding.loadingLayout.setVisibility(View.GONE);
                binding.notAvailable.setVisibility(View.VISIBLE);
                bufferStartTime = -1;

                return true;
            }

            bufferHandler.removeMessages(0);
            bufferHandler.sendEmptyMessageDelayed(0, 10000);
        }

        return true;
    }

    /**
     * Shows the pause image while playing and the play image otherwise, using the same playing
     * test as progressHandler.
     */
    private void updatePlayPauseIcon() {
        int imageRes;
        if (useIjkPlayer) {
            if (binding.playerView.isPlaying()) {
                imageRes = R.drawable.btn_pause_selected;
            } else {
                imageRes = R.drawable.btn_play_selected;
            }
            binding.pause.setImageResource(imageRes);
        } else {
            if (playbackState != 0) {
                imageRes = R.drawable.btn_play_selected;
            } else {
                imageRes = R.drawable.btn_pause_selected;
            }
            binding.pause.setImageResource(imageRes);
        }
    }

    // endregion

    // region KeyDispatcher
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key restarts the auto-hide countdown while the panel or channel strip is showing.
        int keyCode = event.getKeyCode();
        if (isControlsVisible() || isChannelInfoVisible()) {
            hideControlsHandler.removeMessages(0);
            hideControlsHandler.sendEmptyMessageDelayed(0, controlsTimeout);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {

                // While the seek bar is focused, the key goes on to the SeekBar, and seekingByBar
                // lets the resulting progress change schedule a seek. A short press navigates, the
                // long-press event starts a hold and seeds the offset, further repeats step 20 s
                // back, and release applies the seek. Returning without calling super stops the
                // default focus movement from running.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (binding.catchPlayProgress.hasFocus()) {
                        seekingByBar = true;
                        return super.dispatchKeyEvent(event);
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !holdingSeekKey && !event.isLongPress()) {
                        if (binding.channelList.hasFocus()) {
                            binding.liveCategoryPart.setVisibility(View.VISIBLE);
                            binding.categoryTag.setScaleX(1);
                            binding.categoryList.requestFocus();
                        }

                        if (binding.catchupDateList.hasFocus()) {
                            binding.listCatchup.requestFocus();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                        holdingSeekKey = true;
                        if (currentProgram != null) {
                            seekToCurrentPosition();
                        }
                    } else if (holdingSeekKey && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (currentProgram != null && holdingSeekKey) {
                            seekBackward();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (currentProgram != null && holdingSeekKey) {
                            seekToArchivePosition();
                        }
                        holdingSeekKey = false;
                    }
                    return false;

                // The mirror of DPAD_LEFT, stepping forward. A short press on the channel list
                // opens the info card for the highlighted row instead of moving focus.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (binding.catchPlayProgress.hasFocus()) {
                        seekingByBar = true;
                        return super.dispatchKeyEvent(event);
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !holdingSeekKey && !event.isLongPress()) {
                        if (binding.channelList.hasFocus()) {
                            int i = binding.channelList.getSelectedItemPosition();
                            if (i >= 0 && binding.channelList.getSelectedView() != null) {
                                // The modulo keeps the row inside the channel list even if the
                                // selected position runs past it.
                                ChannelPreviewItem selectedChannel = channels.get(i % channels.size());
                                binding.channelInfo.setVisibility(View.VISIBLE);
                                String chName = selectedChannel.getName();
                                binding.channelInfoEpg.setText(chName);
                                binding.channelInfoTitle.setText("");
                                binding.channelInfoDesc.setVisibility(View.GONE);
                                binding.channelInfoNextTitle.setVisibility(View.GONE);
                                binding.channelInfoSecondTitle.setVisibility(View.GONE);
                                EpgItem program = IptvPortalUtils.getCurrentProgram(chName);
                                if (program == null) {
                                    binding.channelInfoEpg.setText(AppController.getInstance().getString(R.string.current_program_not_found));
                                    binding.channelInfoTitle.setText(AppController.getInstance().getString(R.string.current_program_not_found));
                                    binding.channelInfoDesc.setVisibility(View.GONE);
                                    binding.channelInfoNextTitle.setVisibility(View.GONE);
                                    binding.channelInfoSecondTitle.setVisibility(View.GONE);
                                } else {
                                    // The start and stop text is parsed with a compact timestamp
                                    // pattern that carries a zone. The length is rounded up to
                                    // whole minutes; for example 5,430 s gives 91 min.
                                    DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss Z");

                                    try {

                                        long startMs = sdf.parse(program.start).getTime();
                                        long endMs = sdf.parse(program.stop).getTime();

                                        long durationSec = (endMs - startMs) / 1000;
                                        long durationMin = (durationSec % 60 != 0L) ? (durationSec / 60 + 1) : (durationSec / 60);

                                        String progTitle = program.title;
                                        binding.channelInfoTitle.setText(TextUtils.isEmpty(progTitle) ? getString(R.string.no_title) + " | " + durationMin + " min" : progTitle + " | " + durationMin + " min");

                                        DateFormat timeFmt = new SimpleDateFormat("HH:mm");
                                        final String timeText = TextUtils.isEmpty(progTitle) ? timeFmt.format(new Date(startMs)) + " - " + timeFmt.format(new Date(endMs)) + " | " + AppController.getInstance().getString(R.string.no_title) : timeFmt.format(new Date(startMs)) + " - " + timeFmt.format(new Date(endMs)) + " | " + progTitle;
                                        binding.channelInfoEpg.setText(timeText);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }/*try and catch End*/

                                    if (!TextUtils.isEmpty(program.description)) {
                                        binding.channelInfoDesc.setText(program.description);
                                        binding.channelInfoDesc.setVisibility(View.VISIBLE);
                                    }
                                    ArrayList<String> nextTwoPrograms = IptvPortalUtils.getUpcomingPrograms(chName);
                                    if (!nextTwoPrograms.isEmpty()) {

                                        binding.channelInfoNextTitle.setText(nextTwoPrograms.get(0));
                                        binding.channelInfoNextTitle.setVisibility(View.VISIBLE);
                                    }

                                    if (nextTwoPrograms.size() > 1) {
                                        binding.channelInfoSecondTitle.setText(nextTwoPrograms.get(1));
                                        binding.channelInfoSecondTitle.setVisibility(View.VISIBLE);
                                    }
                                }

                                // The card is placed beside the highlighted row and opens upward
                                // once the row is more than 7 rows below the first visible one.
                                int topMargin;
                                if (i - binding.channelList.getFirstVisiblePosition() > 7) {
                                    topMargin = binding.channelList.getSelectedView().getTop() - binding.channelInfo.getHeight() + binding.channelList.getSelectedView().getHeight();
                                } else {
                                    topMargin = binding.channelList.getSelectedView().getTop();
                                }
                                LinearLayout.LayoutParams chParams = (LinearLayout.LayoutParams) binding.channelInfo.getLayoutParams();
                                chParams.topMargin = topMargin;
                                binding.channelInfo.setLayoutParams(chParams);
                            }
                            return false;
                        }

                        if (binding.categoryList.hasFocus()) {
                            binding.channelList.requestFocus();
                        }
                        if (binding.listCatchup.hasFocus()) {
                            binding.catchupDateList.requestFocus();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                        holdingSeekKey = true;
                        if (currentProgram != null) {
                            seekToCurrentPosition();
                        }
                    } else if (holdingSeekKey && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (currentProgram != null && holdingSeekKey) {
                            seekForward();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (currentProgram != null && holdingSeekKey) {
                            seekToArchivePosition();
                        }
                        holdingSeekKey = false;
                    }
                    return false;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // With nothing on screen, UP and DOWN zap through the channels with a delayed
                    // switch; otherwise the keys move focus as usual.
                    if (areControlsHidden() && !isControlsVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        previousChannel();
                        return false;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (areControlsHidden() && !isControlsVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        nextChannel();
                        return false;
                    }
                    break;

                // Release is passed on. In catchup with the panel hidden, the first press only
                // seeds the offset and opens the panel, and later presses step 20 s. The stepped
                // offset waits with pendingSeek set until MEDIA_PLAY applies it. While live the
                // key is swallowed.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (event.getAction() == KeyEvent.ACTION_UP) return super.dispatchKeyEvent(event);
                    if (!isControlsVisible() && currentProgram != null) {
                        seekToCurrentPosition();
                        return false;
                    }
                    if (currentProgram == null) {
                        return false;
                    }

                    seekBackward();
                    return false;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (event.getAction() == KeyEvent.ACTION_UP) return super.dispatchKeyEvent(event);
                    if (!isControlsVisible() && currentProgram != null) {
                        seekToCurrentPosition();
                        return false;
                    }
                    if (currentProgram == null) {
                        return false;
                    }

                    seekForward();
                    return false;

                // With nothing on screen, CENTER opens the controls; otherwise it reaches the
                // focused view.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (areControlsHidden() && !isControlsVisible() && !isChannelInfoVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        showControls(true, true);
                        return false;
                    }
                    break;

                case KeyEvent.KEYCODE_ENTER:
                    if (areControlsHidden() && !isControlsVisible() && !isChannelInfoVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        showControls(true, true);
                        return false;
                    }
                    break;

                // Acts on release, so one press toggles once even if the key repeats.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        showControls(true, true);
                        togglePlayPause();
                    }
                    return false;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // A pending seek is applied instead of resuming, because starting the new
                        // timeshift URL resumes playback anyway.
                        if (pendingSeek) {
                            seekToArchivePosition();
                            return false;
                        }

                        showControls(true, true);
                        if (useIjkPlayer) {
                            binding.playerView.resume();
                        } else {
                            exoPlayer.setPlayWhenReady(true);
                        }
                        updatePlayPauseIcon();
                    }
                    return false;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        showControls(true, true);
                        if (useIjkPlayer) {
                            binding.playerView.pause();
                        } else {
                            exoPlayer.setPlayWhenReady(false);
                        }
                        updatePlayPauseIcon();
                    }
                    return false;
            }/*Switch Key Code End*/
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The ExoPlayer branch treats anything other than playbackState 0 as stopped, so while it is
     * buffering the toggle requests play.
     */
    public void togglePlayPause() {

        if (useIjkPlayer) {
            if (binding.playerView.isPlaying()) {
                binding.playerView.pause();
            } else {
                binding.playerView.resume();
            }

        } else {
            if (playbackState == 0) {
                exoPlayer.setPlayWhenReady(false);
            } else {
                exoPlayer.setPlayWhenReady(true);
            }
        }

        updatePlayPauseIcon();
    }

    /**
     * A following entry with an archive is played next. A following entry without an archive, or
     * no following entry, sends playback back to the live channel.
     */
    public void playNextProgramOrChannel() {
        if (programIndex < epgEntries.size() - 1) {

            if (!epgEntries.get(programIndex + 1).getDuration().equalsIgnoreCase("0")) {

                programIndex++;
                String genre = epgEntries.get(programIndex).getGenre();
                int timeId = Integer.parseInt(genre);

                String rating = epgEntries.get(programIndex).getRating();
                int timeIdDuration = Integer.parseInt(rating) - timeId;
                currentProgram = epgEntries.get(programIndex);
                binding.catchPlayProgress.setProgress(0);
                binding.durationTime.setText(R.string.init_text);
                binding.currentPlayTime.setText(R.string.init_text);
                seekPosition = 0;

                String date = epgEntries.get(programIndex).year;

                startArchivePlayback(timeIdDuration, date.substring(11, 11 + 5),
                        date.substring(0, 0 + 10), streamId, epgEntries, programIndex);
                showControls(true, true);
            } else {
                reloadCurrentChannel();
            }

        } else {
            reloadCurrentChannel();
        }
    }

    /**
     * Replays the playing channel, which restarts live playback and refetches the EPG. It works
     * from the playing channel's own fields, so it also serves Favorites, which have no cached
     * JSON list.
     */
    public void reloadCurrentChannel() {
        startLiveStream(streamId, channelLogo, channelTitle, streamId, 0, channelIndex);
    }

    /**
     * The position is taken modulo the list size, so it wraps. Locked channels run the same
     * password flow as zapping, and the controls open after the switch.
     */
    public void playChannelAt(final int channelIndex) {
        List<ChannelPreviewItem> safeList = channels;
        final ChannelPreviewItem channel = safeList.get(channelIndex % safeList.size());

        if (SettingsUtils.isLiveChannelLocked(this, channel.getStreamId())) {
            showPasswordPrompt(new PasswordCallback() {
                @Override
                public void onVerified() {
                    playChannel(channel, channelIndex);
                    showControls(true, true);
                }

                @Override
                public void onDismiss() {
                }
            });

        } else {
            playChannel(channel, channelIndex);
            showControls(true, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the channel info card, then closes the panels. Only when nothing is
        // showing does it release the player and close the activity.
        if (isChannelInfoVisible() || isControlsVisible() || !areControlsHidden()) {

            if (binding.channelInfo.getVisibility() == View.VISIBLE) {
                binding.channelInfo.setVisibility(View.INVISIBLE);
            } else {

                hideControlsAndPopups();
            }/*Channel Info popup visible if end*/
        } else {
            stopPlayback(true, true);
            finish();
        }
    }

    // endregion

    // region Clicks

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Removing a favorite resets categoryKey to the channel's own category id, since the
            // favorites list may no longer hold it, and then rebuilds the categories. Adding one
            // reloads the favorites list when it is active, or else rebuilds the categories so the
            // Favorites entry appears.
            case R.id.add_favorite:
                FavoriteDatabase favDb1 = favoriteStore;
                if (favDb1.hasChannel(streamId, SessionState.currentPortal.id)) {
                    favDb1.deleteChannel(streamId, SessionState.currentPortal.id);
                    binding.addFavorite.setImageResource(R.drawable.movie_favorite_selected);
                    categoryKey = categoryId;
                    reloadCategories();

                } else {

                    favDb1.addChannel(channelTitle, channelLogo, streamId, streamUrl, channelNumber, categoryKey, tvArchive, SessionState.currentPortal.id);
                    binding.addFavorite.setImageResource(R.drawable.movie_favorite_full_selected);
                    if (categoryKey.equals("favorite")) {

                        loadChannelsForCategory(categoryKey);
                        binding.categoryTitle.setText(R.string.favorite);
                        categoryIndex = 0;

                    } else {
                        reloadCategories();
                    }
                }

                ApiUrls.testMode = true;
                binding.addFavorite.requestFocus();
                break;

            // Opens only when the EPG has programs. It opens on the day of programIndex, or on the
            // first program's day if there is no index.
            case R.id.catchuphint:
                if (!epgEntries.isEmpty()) {

                    hideControlsAndPopups();
                    binding.listLayoutCatchup.setVisibility(View.VISIBLE);
                    binding.listCatchup.requestFocus();
                    if (programIndex != -1) {
                        loadProgramList(programIndex, true, true);
                    } else {
                        loadProgramList(0, true, true);
                    }
                }
                break;

            // Opens the channel list with the playing channel highlighted and scrolled to, and
            // collapses the category panel.
            case R.id.channelhint:

                binding.listLayout.setVisibility(View.VISIBLE);
                if (!channels.isEmpty()) {

                    channelAdapter.setSelectedIndex(channelIndex);
                    binding.channelList.setSelection(channelIndex);
                }
                binding.liveCategoryPart.setVisibility(View.GONE);
                binding.categoryTag.setScaleX(-1);
                binding.listLayoutCatchup.setVisibility(View.GONE);
                binding.horizontalDivider.setVisibility(View.GONE);
                binding.channelList.requestFocus();
                hideChannelList();
                break;

            case R.id.aspect_ratio:
                if (binding.videoAspectView.getVisibility() != View.GONE) {
                    return;
                }
                hideControlsAndPopups();
                binding.videoAspectView.setVisibility(View.VISIBLE);
                binding.aspectList.requestFocus();
                break;

            // In catchup only, jumps the player itself back 15 s, clamped at 0, without going
            // through seekPosition.
            case R.id.rew:
                if (useIjkPlayer) {
                    if (currentProgram != null) {
                        int newPos = binding.playerView.getCurrentPosition() - (15 * 1000);
                        if (newPos < 0) {
                            newPos = 0;
                        }
                        binding.playerView.seekTo(newPos);
                    }

                } else {
                    if (currentProgram != null) {
                        long newPos = exoPlayer.getCurrentPosition() - (15 * 1000L);
                        if (newPos < 0) {
                            newPos = 0;
                        }
                        exoPlayer.seekTo(newPos);
                    }
                }
                break;

            case R.id.pause:
                if (currentProgram != null) {
                    togglePlayPause();
                }
                break;

            case R.id.ffwd:
                if (useIjkPlayer) {
                    if (currentProgram != null) {
                        int newPos = binding.playerView.getCurrentPosition() + (15 * 1000);
                        binding.playerView.seekTo(newPos);
                    }

                } else {
                    if (currentProgram != null) {
                        long newPos = exoPlayer.getCurrentPosition() + (15 * 1000L);
                        exoPlayer.seekTo(newPos);
                    }
                }
                break;

            case R.id.next_epg:
                nextProgram();
                break;

            case R.id.prev_epg:
                previousProgram();

                break;

            // Locking requires a parental password. When none is stored, a warning dialog is shown
            // instead of the password prompt.
            case R.id.lock_channel:
                hideControlsAndPopups();
                String parentPassword = Prefs.getString(LiveChannelPlayer.this, "KEY_PARENT_PASSWORD", "");

                if (TextUtils.isEmpty(parentPassword)) {
                    View warningView = getLayoutInflater().inflate(R.layout.warning_password_dialog, null);
                    AlertDialog.Builder warningBuilder = new AlertDialog.Builder(this);
                    warningBuilder.setView(warningView);

                    AlertDialog warningDialog = warningBuilder.create();
                    warningDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                        return onWarningDialogKey(dialogInterface, keyCode, event);
                    });

                    Window dialogWindow = warningDialog.getWindow();
                    dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    dialogWindow.getDecorView().setBackgroundResource(R.drawable.round_white_background);
                    dialogWindow.setGravity(Gravity.CENTER);
                    warningDialog.show();
                } else {
                    showUnlockDialog();
                }
                break;

            // Opens only when there is at least one audio or subtitle track. Focus goes to the
            // audio column first.
            case R.id.subtitle:
                if (binding.subtitleSelectView.getVisibility() != View.GONE || (audioTracks.isEmpty() && subtitleTracks.isEmpty())) {
                    return;
                }
                hideControlsAndPopups();
                binding.subtitleSelectView.setVisibility(View.VISIBLE);
                if (!audioTracks.isEmpty()) {
                    binding.audioTrackList.requestFocus();
                } else {
                    if (!subtitleTracks.isEmpty()) {
                        binding.subtitleTrackList.requestFocus();
                    }
                }
                break;
        }
    }
    // endregion

    // region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a JVM system property, so it applies to HTTP connections made anywhere in the
        // process.
        System.setProperty("http.keepAlive", "false");

        // The no-title window feature has to be requested before setContentView is called.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = VodPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        IptvPortalUtils.applyPinkBlueGradient(binding.notAvailable);

        // A range of 0 to 100 makes the bar a percentage, which is what seekHandler and the
        // progress math use.
        binding.catchPlayProgress.setMax(100);
        binding.catchPlayProgress.incrementProgressBy(1);
        binding.catchPlayProgress.incrementSecondaryProgressBy(1);
        binding.catchPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Program playing and seek is user triggered
                if (currentProgram != null && fromUser && seekingByBar) {
                    if (!binding.catchPlayProgress.hasFocus()) {
                        return;
                    }

                    // The flag is cleared so each key press schedules at most one seek. Each new
                    // change removes the pending message, so only the last change in a 500 ms
                    // burst seeks.
                    seekingByBar = false;
                    seekProgress = progress;
                    pendingSeek = true;

                    seekHandler.removeMessages(0);

                    // Perform seek
                    seekHandler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch tracking only restarts the hide timer and drops any pending key-driven
                // seek. Dragging never seeks, because seekingByBar is set only by the D-pad.
                hideControlsHandler.removeMessages(0);
                hideControlsHandler.sendEmptyMessageDelayed(0, controlsTimeout);
                seekHandler.removeMessages(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideControlsHandler.removeMessages(0);
                hideControlsHandler.sendEmptyMessageDelayed(0, controlsTimeout);
                seekHandler.removeMessages(0);
            }
        });

        binding.catchPlayProgress.setOnFocusChangeListener((v, hasFocus) -> onSeekBarFocusChanged(v, hasFocus));
        binding.playProgressBar.setMax(100);
        IptvPortalUtils.applyPinkBlueGradient(binding.progressLoading);
        favoriteStore = new FavoriteDatabase(this, null, null, 1);
        watchHistory = new LastWatchedDatabase(this, null, null, 1);
        binding.layoutError.setVisibility(View.GONE);

        // ExoPlayer is the default when no player has been chosen.
        String selectedPlayer = Prefs.getString(this, "SELECTED_LIVE_PLAYER", "exo_player");
        useIjkPlayer = selectedPlayer.equalsIgnoreCase("ijk_player");

        if (useIjkPlayer) {
            binding.playerView.setVisibility(View.VISIBLE);
        } else {
            binding.playerView.setVisibility(View.GONE);
        }

        if (useIjkPlayer) {
            binding.exoPlayer.setVisibility(View.GONE);
        } else {
            binding.exoPlayer.setVisibility(View.VISIBLE);
        }

        // The channel identity comes from the launch intent. The intent's video_url is replaced
        // further down by the live URL built from the stream id.
        Intent launchIntent = getIntent();
        streamId = launchIntent.getStringExtra("iplayer");
        channelTitle = launchIntent.getStringExtra("ititle");
        channelLogo = launchIntent.getStringExtra("ilogo");
        channelNumber = launchIntent.getStringExtra("inumber");
        categoryId = launchIntent.getStringExtra("icat_id");
        streamUrl = launchIntent.getStringExtra("video_url");
        tvArchive = launchIntent.getStringExtra("itvarchive");
        Log.d("sid", "" + streamId);

        Log.d("tag", "title" + launchIntent.getStringExtra("ititle") + "logo:" + launchIntent.getStringExtra("ilogo"));
        boolean isFav = launchIntent.getBooleanExtra("is_favorite", false);

        if (isFav) {
            categoryKey = "favorite";
        } else {
            categoryKey = categoryId;
        }

        binding.currentChannelTitle.setText(R.string.no_epg);
        binding.currentChannelTime.setText(R.string.default_channel_time);
        binding.nextChannelTitle.setText(R.string.no_epg);
        binding.nextChannelTime.setText(R.string.default_channel_time);
        binding.laterChannelTitle.setText(R.string.no_epg);
        binding.laterChannelTime.setText(R.string.default_channel_time);

        // The adapters are bound to list objects that later code clears and refills in place.
        visiblePrograms = new ArrayList<>();
        programAdapter = new CatchupAdapter(LiveChannelPlayer.this, visiblePrograms);
        channelAdapter = new LivePlayerListAdapter(LiveChannelPlayer.this, channels);
        categoryAdapter = new CategoryListAdapter(LiveChannelPlayer.this, categories);
        groupAdapter = new ChannelDateAdapter(LiveChannelPlayer.this, groupNames);

        binding.listCatchup.setAdapter(programAdapter);
        binding.channelList.setAdapter(channelAdapter);
        binding.categoryList.setAdapter(categoryAdapter);
        binding.catchupDateList.setAdapter(groupAdapter);

        binding.addFavorite.setOnFocusChangeListener((v, hasFocus) -> onFavoriteButtonFocus(v, hasFocus));
        binding.channelHint.setOnFocusChangeListener((v, hasFocus) -> onChannelsButtonFocus(v, hasFocus));
        binding.lockChannel.setOnFocusChangeListener((v, hasFocus) -> onLockButtonFocus(v, hasFocus));
        binding.catchupHint.setOnFocusChangeListener((v, hasFocus) -> onCatchupButtonFocus(v, hasFocus));
        binding.aspectRatio.setOnFocusChangeListener((v, hasFocus) -> onAspectButtonFocus(v, hasFocus));
        binding.subtitle.setOnFocusChangeListener((v, hasFocus) -> onSubtitleButtonFocus(v, hasFocus));
        binding.pause.setOnFocusChangeListener((v, hasFocus) -> onPlayButtonFocus(v, hasFocus));

        // With showPromos set, the back button and the close buttons are hidden and no touch
        // listener is attached.
        if (IptvPortalUtils.showPromos) {
            binding.back.setVisibility(View.GONE);
        } else {
            binding.back.setVisibility(View.VISIBLE);
            binding.rootLayoutCatchup.setClickable(true);
            binding.rootLayoutCatchup.setOnTouchListener((v, event) -> onPlayerTouch(v, event));
        }

        binding.back.setOnClickListener((v) -> onBackButtonClick(v));
        binding.channelHint.requestFocus();
        binding.addFavorite.setOnClickListener(this);
        binding.channelHint.setOnClickListener(this);
        binding.catchupHint.setOnClickListener(this);
        binding.subtitle.setOnClickListener(this);
        binding.aspectRatio.setOnClickListener(this);
        binding.lockChannel.setOnClickListener(this);
        binding.prevEpg.setOnClickListener(this);
        binding.nextEpg.setOnClickListener(this);
        binding.pause.setOnClickListener(this);
        binding.rewind.setOnClickListener(this);
        binding.fastForward.setOnClickListener(this);
        loadEpg(ApiUrls.simpleDataTableUrl(streamId));
        setLoadingVisible(true);
        streamUrl = ApiUrls.liveStreamUrl(streamId);
        Uri uri = Uri.parse(streamUrl);

        if (useIjkPlayer) {

            binding.playerView.setMediaController(null);
            binding.playerView.requestFocus();
            // This header goes with every IJK request, including later setVideoURI calls that pass
            // httpHeaders.
            httpHeaders.put("User-Agent", "demostreamer");
            binding.playerView.setOnCompletionListener((mp) -> onPlaybackCompleted(mp));
            binding.playerView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback starts as soon as the stream is prepared. The error timer is reset,
                    // and the audio and subtitle entries record their positions in the player's
                    // track array, which is what selectTrack expects.
                    binding.playerView.start();

                    binding.firstFrame.setVisibility(View.GONE);
                    setLoadingVisible(false);
                    binding.loadingBar.setBackground(getResources().getDrawable(R.drawable.transparent));

                    int width = iMediaPlayer.getVideoWidth();
                    int height = iMediaPlayer.getVideoHeight();
                    binding.videoResolution.setText(width + "x" + height);
                    binding.videoResolution.setVisibility(View.VISIBLE);

                    bufferStartTime = -1;

                    ITrackInfo[] tracks = iMediaPlayer.getTrackInfo();

                    audioTracks = new ArrayList<>();
                    subtitleTracks = new ArrayList<>();

                    selectedAudioTrack = binding.playerView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                    selectedSubtitleTrack = binding.playerView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

                    if (selectedSubtitleTrack != -1) {
                        binding.playerView.showSubtitle();
                    } else {
                        binding.playerView.hideSubtitle();
                    }

                    if (tracks != null && tracks.length != 0) {

                        for (int i = 0; i < tracks.length; i++) {
                            if (tracks[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                                AudioTrackLabel track = new AudioTrackLabel();
                                track.index = i;
                                track.trackInfo = tracks[i];
                                audioTracks.add(track);
                            }

                            if (tracks[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                                SubtitleTrackLabel track = new SubtitleTrackLabel();
                                track.index = i;
                                track.trackInfo = tracks[i];
                                subtitleTracks.add(track);
                            }/*Subtitle End if*/
                        }
                    }

                    // The loading bar shown for a seek is hidden once the player reports the seek
                    // complete.
                    iMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                            setLoadingVisible(false);
                        }
                    });/*OnSeek Complete listener end*/

                    setupTrackMenus();
                }/*OnPrepared End*/
            });/*OnPreparedListener End*/

            binding.playerView.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            binding.playerView.setVideoURI(uri, httpHeaders);

        } else {

            // The buffer sizes come from IptvPortalUtils, and media is loaded through its data
            // source factory.
            trackSelector = new DefaultTrackSelector(this);
            DefaultLoadControl.Builder lfBuilder = new DefaultLoadControl.Builder();
            lfBuilder.setBufferDurationsMs(IptvPortalUtils.minBufferMs, IptvPortalUtils.maxBufferMs,
                    IptvPortalUtils.bufferForPlaybackMs, IptvPortalUtils.bufferForPlaybackAfterRebufferMs);
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(2),
                    new DefaultMediaSourceFactory(IptvPortalUtils.createDataSourceFactory()));
            exoPlayer = builder.setTrackSelector(trackSelector).setLoadControl(lfBuilder.build()).build();

            binding.exoPlayer.setPlayer(exoPlayer);
            binding.exoPlayer.setUseController(false);
            binding.exoPlayer.setResizeMode(3);
            binding.exoPlayer.setShutterBackgroundColor(0);

            exoPlayer.addListener(new Player.Listener() {

                @Override
                public void onPlaybackStateChanged(int state) {

                    // The screen is kept on only while the player is active and set to play.
                    boolean playWhenReady = exoPlayer.getPlayWhenReady();
                    if (state != Player.STATE_IDLE && state != Player.STATE_ENDED && playWhenReady) {
                        binding.exoPlayer.setKeepScreenOn(true);
                    } else {
                        binding.exoPlayer.setKeepScreenOn(false);
                    }

                    if (exoPlayer.getVideoFormat() != null) {
                        int width = exoPlayer.getVideoFormat().width;
                        int height = exoPlayer.getVideoFormat().height;

                        if (width > 0 && height > 0) {
                            binding.videoResolution.setText(width + "x" + height);
                            binding.videoResolution.setVisibility(View.VISIBLE);
                        } else {
                            binding.videoResolution.setVisibility(View.INVISIBLE);
                        }/*Video Width End if*/
                    } else {
                        binding.videoResolution.setVisibility(View.INVISIBLE);
                    }

                    if (state == Player.STATE_READY) {
                        bufferStartTime = -1L;
                        setLoadingVisible(false);
                        binding.loadingBar.setBackgroundResource(R.drawable.transparent);
                    }

                    if (state == Player.STATE_ENDED) {
                        playNextProgramOrChannel();
                    }

                    // Runs once per prepare. Entries get their list position as index, plus the
                    // group position and format index used later for selection overrides. The
                    // first audio entry is assumed to be selected.
                    if (state == Player.STATE_READY && !tracksLoaded) {
                        tracksLoaded = true;
                        audioTracks = new ArrayList<>();
                        subtitleTracks = new ArrayList<>();
                        selectedAudioTrack = 0;
                        selectedSubtitleTrack = -1;
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
                        DefaultTrackSelector.Parameters params = trackSelector.getParameters();

                        for (int tr = 0; tr < mappedTrackInfo.getRendererCount(); tr++) {
                            int type = mappedTrackInfo.getRendererType(tr);
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(tr);
                            if (params.getRendererDisabled(tr)) {
                                continue;
                            }
                            params.hasSelectionOverride(tr, trackGroups);
                            for (int i = 0; i < trackGroups.length; ++i) {

                                for (int j = 0; j < trackGroups.get(i).length; j++) {

                                    new DefaultTrackNameProvider(getResources()).getTrackName(trackGroups.get(i).getFormat(j));

                                    // support level 4: track can be played
                                    boolean selected = mappedTrackInfo.getTrackSupport(tr, i, j) == 4;
                                    if (selected) {
                                        if (type == 1) {

                                            AudioTrackLabel track = new AudioTrackLabel();
                                            track.mediaTrack = groupOf(trackGroups.get(i));
                                            track.mediaIndex = j;
                                            track.position = i;
                                            track.useEmbedded = false;
                                            track.index = audioTracks.size();
                                            audioTracks.add(track);
                                        }

                                        if (type == 3) {

                                            SubtitleTrackLabel track = new SubtitleTrackLabel();
                                            track.mediaTrack = groupOf(trackGroups.get(i));
                                            track.mediaIndex = j;
                                            track.position = i;
                                            track.useEmbedded = false;
                                            track.index = subtitleTracks.size();
                                            subtitleTracks.add(track);
                                        }
                                    }
                                }
                            }
                        }
                        setupTrackMenus();
                    }

                    // 0: playing, 2: waiting to play, 1: paused
                    if (playWhenReady && state == Player.STATE_READY) {
                        playbackState = 0;
                    } else {
                        if (playWhenReady) {
                            playbackState = 2;
                        } else {
                            playbackState = 1;
                        }
                    }
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    // Hides the loading bar once a seek has moved the position.
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) setLoadingVisible(false);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Log.e("almond", "live_first_frame_render");
                    binding.firstFrame.setVisibility(View.GONE);
                }

                // Follows the same 30 s give-up and 10 s retry rule as onPlaybackError.
                @Override
                public void onPlayerError(PlaybackException error) {
                    long startTime = bufferStartTime;
                    long now = System.currentTimeMillis();

                    if (startTime < 0L) {
                        bufferStartTime = now;
                    } else if (now - bufferStartTime > 30000L) {
                        stopPlayback(false, false);
                        binding.loadingBar.setBackgroundResource(R.drawable.black_solid);
                        binding.loadingBar.setVisibility(View.VISIBLE);
                        binding.loadingLayout.setVisibility(View.GONE);
                        binding.notAvailable.setVisibility(View.VISIBLE);
                        bufferStartTime = -1L;
                        return;
                    }

                    bufferHandler.removeMessages(0);
                    bufferHandler.sendEmptyMessageDelayed(0, 10000);
                }
            });/*ExoPlayer Listener End*/

            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            // tracksLoaded is cleared before prepare so the first READY enumerates the tracks.
            tracksLoaded = false;
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }/*Else Player Part End*/

        binding.loadingBar.setBackground(getResources().getDrawable(R.drawable.transparent));
        ImageLoader.loadImage(this, binding.firstFrame, uri.toString());

        // Runs after the player is set up because it sizes whichever player view is active.
        setupAspectRatioMenu();

        binding.categoryList.setOnItemClickListener((parent, view, i, l) -> onCategoryItemClick(parent, view, i, l));
        binding.channelList.setOnItemClickListener((parent, view, i, l) -> onChannelItemClick(parent, view, i, l));
        binding.channelList.setOnFocusChangeListener((v, hasFocus) -> onChannelListFocusChanged(v, hasFocus));
        binding.categoryTag.setOnClickListener((v) -> onMirrorClick(v));
        binding.closeChannel.setOnClickListener((v) -> onControlClick(v));
        binding.closeEpg.setOnClickListener((v) -> onReplayClick(v));
        binding.closeAspect.setOnClickListener((v) -> onAspectClick(v));
        binding.closeTrack.setOnClickListener((v) -> onSubtitleClick(v));

        binding.closeChannel.setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        binding.closeEpg.setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        binding.closeAspect.setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        binding.closeTrack.setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        // Any change of the highlighted row hides the info card, since it described the previous
        // row.
        binding.channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.channelInfo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                binding.channelInfo.setVisibility(View.INVISIBLE);
            }
        });

        binding.channelTitle.setText(channelTitle);


        ImageLoader.loadImageOrPlaceholder(this, binding.channelLogo, channelLogo,
                R.drawable.no_channel_background, R.drawable.no_channel_background);
    }/*activityCreate End*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("VodPlayer", "onDestroy()...");
        SettingsUtils.sessionReady = true;
        // Pending messages are removed so no handler touches the released player or the views
        // after destroy. The clock and progress loops were already removed in onPause.
        bufferHandler.removeCallbacksAndMessages(null);
        hideControlsHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        channelSwitchHandler.removeCallbacksAndMessages(null);
        stopPlayback(true, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clockHandler.removeMessages(0);
        Log.v("VodPlayer", "onPause()...");
        // Tells onResume to resume or re-prepare the stream that togglePlayback paused.
        wasPaused = true;
        togglePlayback();
        updatePlayPauseIcon();
        hideControlsAndPopups();
        progressHandler.removeMessages(0);
        SettingsUtils.sessionReady = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clockHandler.sendEmptyMessage(0);
        Log.v("VodPlayer", "onResume()...");
        // Opening the controls with firstTime also rebuilds the category list on every resume.
        showControls(true, true);

        if (wasPaused) {

            if (!TextUtils.isEmpty(streamUrl)) {
                Uri uri = Uri.parse(streamUrl);

                if (useIjkPlayer) {

                    if (binding.playerView.isInPlaybackState()) {
                        binding.playerView.resume();
                    } else {
                        // When IJK is not in a playback state, the stream is loaded again from
                        // streamUrl.
                        binding.playerView.setVideoURI(uri, httpHeaders);
                    }

                } else {

                    if (exoPlayer == null) {
                        return;
                    }

                    // ExoPlayer is prepared again with cleared state, so the listener rebuilds
                    // playbackState and the track menus on the next READY.
                    playbackState = -1;
                    tracksLoaded = false;
                    exoPlayer.prepare();
                    exoPlayer.setPlayWhenReady(true);
                }
            }
            wasPaused = false;
        }
        progressHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("VodPlayer", "onStart()...");
    }
    // endregion

    // region CustomDialog Methods
    boolean wasPaused = false;
    /**
     * Reset at the start of each prompt and set only by a correct password.
     */
    boolean passwordVerified = false;

    /**
     * The lock button checks the password through onLockPasswordSubmit. Focus is put in the input
     * after show so the remote can type straight away.
     */
    public void showPasswordPrompt(LiveChannelPlayer.PasswordCallback callback) {
        passwordVerified = false;
        EnterPasswordDialogCheckBinding dialogBinding = EnterPasswordDialogCheckBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogBinding.getRootView());
        AlertDialog dialog = builder.create();

        dialogBinding.lockButton.setOnClickListener((view) -> onLockPasswordSubmit(dialogBinding, callback, dialog, view));
        dialog.setOnDismissListener((dialogInterface) -> onPasswordDialogDismiss(callback, dialogInterface));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        dialogBinding.passwordInput.requestFocus();
    }

    /**
     * onVerified runs when the correct password is submitted. onDismiss runs when the dialog
     * closes after a successful verification.
     */
    public interface PasswordCallback {
        void onVerified();

        void onDismiss();
    }
    // endregion
}
