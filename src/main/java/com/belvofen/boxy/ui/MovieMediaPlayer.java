/*
 * Plays a movie or a series episode from a URL in a full-screen activity, using either IjkPlayer
 * (binding.videoView) or ExoPlayer, chosen from a saved preference, each with its own controller
 * overlay. When the media is ready, the player's audio and subtitle tracks are gathered into lists
 * that always start with a placeholder entry, and subtitle files found by a paged web search are
 * appended afterwards. A chosen external subtitle reaches ExoPlayer as an extra merged media
 * source; for IjkPlayer it is downloaded as an srt file, parsed into cues and drawn by a runnable
 * that polls every 100 ms. Resume positions and favourites are stored per portal. For series, a
 * one-second handler offers the next episode near the end, and playEpisode reloads the player.
 * resetTrackState must run before each load because the track lists, selected indices and merged
 * subtitle sources are shared by every path.
 */
package com.belvofen.boxy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;

import app.model.TrackOption;

import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import app.movie.AspectRatioItem;
import app.movie.AudioTrackLabel;
import app.movie.LabelHolder;
import app.movie.Movie;
import app.movie.SelectedOption;
import app.movie.SeriesItem;
import app.movie.SubtitleCue;
import app.movie.SubtitleFile;
import app.movie.SubtitleTrackLabel;

import app.epg.ApiUrls;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.LanguageLookup;
import app.epg.Prefs;
import app.epg.ResumeDatabase;
import app.epg.SessionState;
import app.epg.WishDbHelper;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.binding.PlayerBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import app.adapter.OptionListAdapter;
import app.adapter.TitledItemAdapter;
import app.adapter.TrackListAdapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import player.ui.MediaControllerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;

import playback.PlayerSettings;

import r1.Error;
import r1.OnDownloadListener;
import r1.PRDownloader;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Implements both controller TrackListener interfaces so whichever controller is built can call
 * back here to open the audio and subtitle panels. Most methods branch on useIjkPlayer, because
 * only one back end and one controller exist in a session.
 */
public class MovieMediaPlayer extends BaseActivity implements playback.MediaControllerView.TrackListener, MediaControllerView.TrackListener {
    /**
     * onCreate builds exactly one of these two controllers, picked by useIjkPlayer, and the other
     * stays null; that is why the key and panel callbacks test both for null before use.
     */
    private MediaControllerView exoController;
    private playback.MediaControllerView ijkController;
    /**
     * exoPlayer and trackSelector are created only in ExoPlayer mode, so every use of them sits
     * behind a !useIjkPlayer branch.
     */
    private ExoPlayer exoPlayer;
    boolean isFavorite = false;
    private boolean isMovie = true, useIjkPlayer = true;
    boolean wasPlayingBeforePause = false;
    /**
     * Seconds before the end of an episode at which progressHandler offers the next episode; read
     * from the AUTO_PLAY_NEXT preference with a default of 10.
     */
    private int autoPlayNextSeconds = 0;
    /**
     * videoUrl is also the key for the resume store and the source of the first-frame image;
     * playEpisode replaces it, and replaces tmdbId and tmdbName, for every new episode.
     */
    private String videoUrl, title, tmdbId, tmdbName, vodId;
    /**
     * Passed only to the IjkPlayer setVideoURI calls; the ExoPlayer path loads through
     * dataSourceFactory and never reads this map.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    private PlayerBinding binding;
    private DefaultTrackSelector trackSelector;
    //Settings View
    private TitledItemAdapter settingsAdapter;
    /**
     * Rows of the subtitle settings menu in a fixed order: 0 Language, 1 Text Colors, 2 Size.
     * updateSettingValue, onSettingSelected and dispatchKeyEvent all address rows by these
     * positions.
     */
    private ArrayList<SelectedOption> settingsItems = new ArrayList<>();
    //- color
    private OptionListAdapter textColorAdapter; //COLOR
    private ArrayList<LabelHolder> textColorOptions = new ArrayList<>();
    //- size
    private ArrayList<LabelHolder> textSizeOptions = new ArrayList<>();
    private OptionListAdapter textSizeAdapter;
    //Tracks View
    private OptionListAdapter subtitleTrackAdapter;
    private OptionListAdapter audioTrackAdapter;
    /**
     * Holds SubtitleTrackLabel entries for the player's own text tracks and SubtitleFile entries
     * from the web search, so every reader checks the type with instanceof. Index 0 is always the
     * placeholder that resetTrackState adds.
     */
    private ArrayList<Object> subtitleTracks = new ArrayList<>();
    private ArrayList<AudioTrackLabel> audioTracks = new ArrayList<>();
    /**
     * Positions in audioTracks and subtitleTracks; 0 is the placeholder, so after a reset audio is
     * left to the player and subtitles are off.
     */
    private int selectedAudioIndex = 0, selectedSubtitleIndex = 0;
    //Episodes and aspect ratio
    private TrackListAdapter episodeAdapter;
    private ArrayList<TrackOption> episodes = new ArrayList<>();
    private TrackListAdapter aspectRatioAdapter;
    private ArrayList<AspectRatioItem> aspectRatioItems = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current main source is kept so applyExternalSubtitle can rebuild a MergingMediaSource
     * with it first; startPlayback and playEpisode replace it.
     */
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory = IptvPortalUtils.createDataSourceFactory();
    /**
     * A subtitle merged into ExoPlayer but not yet selected; the next STATE_READY picks its new
     * text track and clears this field.
     */
    private SubtitleFile pendingSubtitle = null;
    /**
     * Keys "group_track" of the text tracks already known, so selectPendingSubtitleTrack can tell
     * which text track arrived with a newly merged file.
     */
    private HashMap<String, String> addedTrackKeys = new HashMap<>();
    /**
     * The cue list that subtitleSyncRunnable reads; set by startSubtitleOverlay from the chosen
     * SubtitleFile.
     */
    List<SubtitleCue> subtitleCues;
    /**
     * Every external subtitle source merged since the last reset; applyExternalSubtitle merges all
     * of them again, so earlier choices stay in the player.
     */
    private ArrayList<MediaSource> externalSubtitleSources = new ArrayList<>();
    private WishDbHelper favoriteStore;
    private ResumeDatabase playbackProgressStore;
    /**
     * With both limits at 180000 ms, a 60-minute title saves only positions between minute 3 and
     * minute 57; later positions count as finished.
     */
    private long resumeStartThresholdMs = 3 * 60 * 1000; // 3 minutes
    private long resumeEndThresholdMs = 3 * 60 * 1000; // 3 minutes (delete milestone)
    /**
     * Language codes already appended from search results, so each language appears once across
     * all pages of a search.
     */
    private Map<String, String> subtitleLanguages = new HashMap<>();
    /**
     * Guards the first-load work in the STATE_READY handler, because ExoPlayer also reaches READY
     * again after seeks and re-prepares.
     */
    private boolean isPrepared = false;
    /**
     * Indexes into textColorOptions and textSizeOptions, stored in Prefs so they persist between
     * sessions.
     */
    private int subtitleColorIndex, subtitleSizeIndex;
    /**
     * Per-second check for series: once the time left drops below autoPlayNextSeconds and a later
     * episode exists in the cached season, it asks whether to play the next one. onPrepared and
     * the first READY start it with message 0.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For movies it returns without reposting, so the loop ends after one message.
            if (isMovie) return;
            if (binding.videoView == null || exoController == null) {
                progressHandler.removeMessages(msg.what);
                progressHandler.sendEmptyMessageDelayed(msg.what, 1000);
            }
            // IjkPlayer is asked directly; for ExoPlayer the controller's playbackState of 0 is
            // taken as playing.
            if (useIjkPlayer ? binding.videoView.isPlaying() : exoController.playbackState == 0) {
                long duration, currentPosition;
                if (useIjkPlayer) {
                    duration = binding.videoView.getDuration();
                    currentPosition = binding.videoView.getCurrentPosition();
                } else {
                    duration = exoPlayer.getDuration();
                    currentPosition = exoPlayer.getCurrentPosition();
                }
                // Example: with autoPlayNextSeconds 10, a 2700000 ms episode at 2691000 ms leaves
                // 9000 ms, which is less than 10000, so the prompt is considered.
                if ((duration - currentPosition) < (autoPlayNextSeconds * 1000)) {
                    Log.e("almond", "next Play");
                    // The season's episode array comes from the shared cache; the prompt needs the
                    // current selectedPosition to be before the last index.
                    JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
                    if (episodeArray != null && episodeArray.length() > 0 && IptvPortalUtils.selectedPosition < episodeArray.length() - 1) {
                        showNextEpisodeDialog();
                    }
                }
            }
            // Reposted every second whether or not it is playing, so the check resumes after a
            // pause without being restarted.
            progressHandler.removeMessages(msg.what);
            progressHandler.sendEmptyMessageDelayed(msg.what, 1000);
            super.handleMessage(msg);
        }
    };
    private ArrayList<AspectRatioItem> aspectRatioCache = new ArrayList<>();
    /**
     * Set in onPause and read by onResume so IjkPlayer's resume runs only after a real pause.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerSettings.enabled = true;
        // requestFeature must be called before setContentView, so the window setup comes before
        // the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, flags);
        String player = Prefs.getString(this, "SELECTED_VOD_PLAYER", "ijk_player");
        // Any stored value other than "ijk_player" (compared without case) selects ExoPlayer.
        useIjkPlayer = player.equalsIgnoreCase("ijk_player");
        autoPlayNextSeconds = Prefs.getInt(this, "AUTO_PLAY_NEXT", 10);
        subtitleColorIndex = Prefs.getInt(this,Prefs.subtitleColorKey,0);
        subtitleSizeIndex = Prefs.getInt(this,Prefs.subtitleSizeKey,0);
        binding = PlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // requireNonNull makes a launch without extras fail at once; the "msg" extra carries the
        // stream URL.
        videoUrl = Objects.requireNonNull(getIntent().getExtras()).getString("msg");
        isMovie = getIntent().getExtras().getBoolean("is_movie", true);
        tmdbId = getIntent().getExtras().getString("tmdb_id", "");
        tmdbName = getIntent().getExtras().getString("tmdb_name", "");
        title = Objects.requireNonNull(getIntent().getExtras()).getString("title");
        vodId = getIntent().getExtras().getString("vod_id");
        playbackProgressStore = new ResumeDatabase(this, null);
        favoriteStore = new WishDbHelper(this, null, null, 1);
        // Favourite state is looked up per portal id, in the movie or series table according to
        // is_movie.
        if (isMovie && favoriteStore.isMovieWished(vodId, SessionState.currentPortal.id)) isFavorite = true;
        if (!isMovie && favoriteStore.isSeriesWished(vodId, SessionState.currentPortal.id)) isFavorite = true;
        // PRDownloader must be initialised before downloadSubtitleFile starts any download.
        initSubtitleStorage();

        Log.e("MovieMediaPlayer", "videoUrl:" + videoUrl);
        if (useIjkPlayer) {
            binding.videoView.setVisibility(View.VISIBLE);
            binding.exoplayer.setVisibility(View.GONE);
        } else {
            binding.videoView.setVisibility(View.GONE);
            binding.exoplayer.setVisibility(View.VISIBLE);
        }
        binding.subtitleSelectView.setVisibility(View.GONE);

        IptvPortalUtils.applyPinkBlueGradient(binding.notAvailable);

        binding.progressBar.setVisibility(View.VISIBLE);
        binding.notAvailable.setVisibility(View.GONE);
        // The on-screen back button is hidden while IptvPortalUtils.showPromos is set.
        binding.back.setVisibility(IptvPortalUtils.showPromos ? View.GONE : View.VISIBLE);
        binding.back.setOnClickListener(v -> closePlayer(v));

        try {
            if (useIjkPlayer) {
                // IjkPlayer setup: its controller is anchored to anchorView and given the five
                // overlay panels that it toggles.
                ijkController = new playback.MediaControllerView(this, true);
                ijkController.setOnButtonClickListener((action) -> handleControlAction(action));
                binding.videoView.setMediaController(ijkController);
                ijkController.setAnchorView(binding.anchorView);
                ijkController.setEnabled(true);
                ijkController.setTrackListener(this);
                ijkController.setNavigationViews(binding.audioTrackSelectView, binding.titlePart, binding.episodeListView, binding.videoQualityView, binding.videoAspectView);
                ijkController.setFavoriteViewImage(isFavorite);
                // The same User-Agent goes out with every setVideoURI call, including reloads in
                // startPlayback and playEpisode.
                requestHeaders.put("User-Agent", "demoplayer");
                Uri uri = Uri.parse(videoUrl);
                // Runs each time IjkPlayer finishes preparing a source, so reloads and new
                // episodes rebuild the track lists here as well.
                binding.videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        binding.videoView.start();
                        if (!isMovie) {
                            progressHandler.removeMessages(0);
                            progressHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        binding.firstFrame.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.GONE);
                        binding.notAvailable.setVisibility(View.GONE);
                        ITrackInfo[] trackInfo = iMediaPlayer.getTrackInfo();
                        // The lists are emptied back to their placeholders before refilling, so
                        // the player's tracks start at index 1 and stale entries from the last
                        // source are gone.
                        resetTrackState();
                        // resetTrackState has just set selectedSubtitleIndex to 0, so this hides
                        // the subtitle layer for a newly prepared source.
                        if (selectedSubtitleIndex > 0) binding.videoView.showSubtitle();
                        else binding.videoView.hideSubtitle();
                        // In IjkPlayer's ITrackInfo, type 2 is audio and type 3 is timed text; i
                        // is the player's track index later passed to selectTrack and
                        // deselectTrack.
                        if (trackInfo != null && trackInfo.length != 0) {
                            for (int i = 0; i < trackInfo.length; i++) {
                                if (trackInfo[i].getTrackType() == 2) {
                                    AudioTrackLabel audioTrackLabel = new AudioTrackLabel();
                                    audioTrackLabel.index = i;
                                    audioTrackLabel.trackInfo = trackInfo[i];
                                    audioTrackLabel.useEmbedded = true;
                                    audioTracks.add(audioTrackLabel);
                                }
                                if (trackInfo[i].getTrackType() == 3) {
                                    SubtitleTrackLabel subtitleTrackLabel = new SubtitleTrackLabel();
                                    subtitleTrackLabel.index = i;
                                    subtitleTrackLabel.trackInfo = trackInfo[i];
                                    subtitleTrackLabel.useEmbedded = true;
                                    subtitleTracks.add(subtitleTrackLabel);
                                }
                            }
                        }
                        // Search results arrive later and are appended after the embedded tracks.
                        loadExternalSubtitles();
                        audioTrackAdapter.setSelectedPosition(selectedAudioIndex);
                        subtitleTrackAdapter.setSelectedPosition(selectedSubtitleIndex);
                        // -1 means no saved position for this URL on this portal; anything else
                        // offers to resume there.
                        long resumePosition = playbackProgressStore.getResumePosition(videoUrl, SessionState.currentPortal.id, isMovie);
                        if (resumePosition != -1) showResumeDialog(resumePosition);
                        if (ijkController != null) ijkController.showDefault();
                    }
                });
                binding.videoView.setOnSeekCompleteListener(iMediaPlayer -> onSeekComplete(iMediaPlayer));
                binding.videoView.setOnErrorListener((iMediaPlayer, i, i1) -> onPlaybackError(iMediaPlayer, i, i1));
                // Starting the load only after the listeners are set means onPrepared and onError
                // are in place for this source.
                binding.videoView.setVideoURI(uri, requestHeaders);
            } else {
                exoController = new MediaControllerView(this);
                exoController.setOnButtonClickListener(action -> onControlAction(action));
                requestHeaders.put("User-Agent", "demoplayer");
                // The DefaultTrackSelector is kept so selectTrack can rewrite its parameters with
                // overrides.
                trackSelector = new DefaultTrackSelector(this);
                DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
                // Buffer sizes come from shared settings in IptvPortalUtils rather than ExoPlayer
                // defaults.
                loadControlBuilder.setBufferDurationsMs(IptvPortalUtils.minBufferMs, IptvPortalUtils.maxBufferMs, IptvPortalUtils.bufferForPlaybackMs, IptvPortalUtils.bufferForPlaybackAfterRebufferMs);
                // Extension renderer mode 2 is ExoPlayer's EXTENSION_RENDERER_MODE_PREFER, which
                // tries extension decoders before the platform ones.
                exoPlayer = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(2)).setTrackSelector(trackSelector).setLoadControl(loadControlBuilder.build()).build();
                binding.exoplayer.setPlayer(exoPlayer);
                // The built-in controls are turned off; exoController is the only controller
                // shown.
                binding.exoplayer.setUseController(false);
                // Resize mode 3 is RESIZE_MODE_FILL, the same as the "Auto" aspect entry.
                binding.exoplayer.setResizeMode(3);
                binding.exoplayer.setShutterBackgroundColor(Color.TRANSPARENT);
                // Fonts and styles embedded in the media are ignored, so the colour and size from
                // the settings panel always take effect.
                binding.exoplayer.getSubtitleView().setApplyEmbeddedFontSizes(false);
                binding.exoplayer.getSubtitleView().setApplyEmbeddedStyles(false);
                exoController.setAnchorView(binding.anchorView);
                exoController.setMediaPlayer(exoPlayer);
                exoController.setEnabled(true);
                exoController.setTrackListener(this);
                exoController.setOverlayViews(binding.audioTrackSelectView, binding.titlePart, binding.episodeListView, binding.videoQualityView, binding.videoAspectView);
                exoController.setFavoriteViewImage(isFavorite);
                // A progressive source for a single file URL; applyExternalSubtitle later wraps
                // this same object.
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUrl));
                exoPlayer.setMediaSource(mediaSource);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                        boolean isPlaying = exoPlayer.isPlaying();
                        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !isPlaying) {
                            // Disable "keep screen on".
                            binding.exoplayer.setKeepScreenOn(false);
                        } else {
                            // Enable "keep screen on".
                            binding.exoplayer.setKeepScreenOn(true);
                        }
                        // The pending subtitle is handled on every entry to the ready state. The
                        // first-load setup below runs once per load, because isPrepared is reset
                        // only by startPlayback and playEpisode.
                        if (playbackState == Player.STATE_READY) {
                            if (pendingSubtitle != null) {
                                selectPendingSubtitleTrack();
                            }
                            if (!isPrepared) {
                                isPrepared = true;
                                if (!isMovie) {
                                    progressHandler.removeMessages(0);
                                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                                }
                                binding.progressBar.setVisibility(View.GONE);
                                binding.notAvailable.setVisibility(View.GONE);
                                long resumePosition = playbackProgressStore.getResumePosition(videoUrl, SessionState.currentPortal.id, isMovie);
                                if (resumePosition != -1) showResumeDialog(resumePosition);
                                // Reset once the tracks are available.
                                resetTrackState();
                                // Collect all audio and subtitle tracks.
                                collectTracks();
                                loadExternalSubtitles();
                                audioTrackAdapter.setSelectedPosition(selectedAudioIndex);
                                subtitleTrackAdapter.setSelectedPosition(selectedSubtitleIndex);
                                if (exoController != null) exoController.show(7000);
                            }
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                        // Seeks from the resume dialog show the spinner; a seek discontinuity
                        // hides it again.
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) binding.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRenderedFirstFrame() {
                        // The thumbnail loaded into firstFrame covers the view until real video
                        // has been drawn.
                        binding.firstFrame.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPlayerError(PlaybackException error) {
                        // On error it stops, shows the spinner and the not-available banner, and
                        // reloads the same URL at once through startPlayback.
                        exoPlayer.stop();
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.notAvailable.setVisibility(View.VISIBLE);
                        startPlayback();
                    }
                });

                // Any touch on the video shows the controller for 7 s; returning false lets the
                // view still receive the touch.
                binding.exoplayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        exoController.show(7000);
                        return false;
                    }
                });
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
        // Shows a thumbnail for the URL until the first frame has been drawn.
        ImageLoader.loadImage(this, binding.firstFrame, videoUrl);
        isPaused = false;
        // Order matters: updatePrevNextState uses the controller built above, and setupTrackLists
        // creates the adapters that resetTrackState writes to.
        setupSettingsPanel();
        setupPlotAndTitle();
        updatePrevNextState();
        setupTrackLists();
        resetTrackState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPaused = false;
        // The position is read from the player here, before it is released just below.
        savePlaybackProgress();
        // Clears pending progress checks and the srt runnable so neither runs after the activity
        // is gone.
        progressHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (useIjkPlayer) {
            binding.videoView.stopPlayback();
            binding.videoView.release(true);
        } else {
            exoPlayer.stop();
            exoPlayer.release();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ExoPlayer path handles keys here; back, volume, menu and call keys always go to
        // the default handling.
        boolean showController = !useIjkPlayer && (keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (showController && exoController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // State 0 pauses and shows the controller; any state other than 0 or -1 resumes
                // and hides it; -1 is ignored.
                if (exoController.playbackState == 0) {
                    exoPlayer.setPlayWhenReady(false);
                    exoController.show(7000);
                } else if (exoController.playbackState != -1) {
                    exoPlayer.setPlayWhenReady(true);
                    exoController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (exoController.playbackState != 0 && exoController.playbackState != -1) {
                    exoPlayer.setPlayWhenReady(true);
                    exoController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (exoController.playbackState == 0) {
                    exoPlayer.setPlayWhenReady(false);
                    exoController.show(7000);
                }
                return true;
            } else if (!exoController.isShowing() && !isOverlayVisible()) {
                exoController.show(7000);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadExternalSubtitles() {
        // A search by tmdbId is preferred; the name search is used only when no id is set, and
        // with neither nothing is fetched.
        if (!TextUtils.isEmpty(tmdbId)) fetchSubtitlesById(tmdbId, 1, subtitleCallback);
        else if (!TextUtils.isEmpty(tmdbName)) fetchSubtitlesByName(tmdbName, 1, subtitleCallback);
    }

    /**
     * Empties all track state and seeds each list with one placeholder whose indices are all -1,
     * so selecting index 0 means default audio or subtitles off. Both adapters and the active
     * controller must already exist.
     */
    private void resetTrackState() {
        selectedAudioIndex = 0;
        selectedSubtitleIndex = 0;
        subtitleLanguages.clear();
        addedTrackKeys.clear();
        externalSubtitleSources.clear();
        audioTracks.clear();
        subtitleTracks.clear();
        AudioTrackLabel audioTrackLabel = new AudioTrackLabel();
        audioTrackLabel.trackInfo = null;
        audioTrackLabel.index = -1;
        audioTrackLabel.mediaTrack = null;
        audioTrackLabel.position = -1;
        audioTrackLabel.mediaIndex = -1;
        // The placeholder's useEmbedded follows the back end, so clicking it goes down the same
        // branch as that player's own tracks.
        audioTrackLabel.useEmbedded = useIjkPlayer;
        audioTracks.add(audioTrackLabel);
        audioTrackAdapter.setSelectedPosition(selectedAudioIndex);
        SubtitleTrackLabel subtitleTrackLabel = new SubtitleTrackLabel();
        subtitleTrackLabel.trackInfo = null;
        subtitleTrackLabel.index = -1;
        subtitleTrackLabel.mediaTrack = null;
        subtitleTrackLabel.position = -1;
        subtitleTrackLabel.mediaIndex = -1;
        subtitleTrackLabel.useEmbedded = useIjkPlayer;
        subtitleTracks.add(subtitleTrackLabel);
        subtitleTrackAdapter.setSelectedPosition(selectedSubtitleIndex);
        // The controller's progress display is reset for the source that is about to load.
        if (useIjkPlayer) ijkController.resetProgress();
        else exoController.resetProgress();
    }

    /**
     * Saves, clears or leaves the resume point depending on how far playback got; every record is
     * keyed by videoUrl, portal id and whether this is a movie.
     */
    private void savePlaybackProgress() {
        long currentPosition, duration;
        if (useIjkPlayer) {
            currentPosition = binding.videoView.getCurrentPosition();
            duration = binding.videoView.getDuration();
        } else {
            currentPosition = exoPlayer.getCurrentPosition();
            duration = exoPlayer.getDuration();
        }
        // -1 marks an unknown position or duration, and nothing is stored in that case.
        if (currentPosition == -1 || duration == -1) return;
        // Don't save if watched too little or too much
        if (currentPosition >= resumeStartThresholdMs && currentPosition <= (duration - resumeEndThresholdMs)) {
            playbackProgressStore.saveResume(videoUrl, vodId, currentPosition, SessionState.currentPortal.id, isMovie);
        } else if (currentPosition > (duration - resumeEndThresholdMs)) {
            // If near end - treat as finished
            playbackProgressStore.deleteResume(videoUrl, SessionState.currentPortal.id, isMovie);
            // Only episodes are marked watched when they end.
            if (!isMovie)
                playbackProgressStore.markEpisodeWatched(videoUrl, SessionState.currentPortal.id);
        }
    }

    /**
     * Prevents the per-second check from stacking prompts; it stays true after No, so the prompt
     * does not return until playEpisode clears it.
     */
    boolean isNextDialogShowing = false;

    private void showNextEpisodeDialog() {
        if (isNextDialogShowing) return;

        isNextDialogShowing = true;
        new AlertDialog.Builder(MovieMediaPlayer.this)
                .setMessage(getString(R.string.next_episode_play))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle YES
                        playEpisode(IptvPortalUtils.selectedPosition + 1);
                        isNextDialogShowing = false;
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action on NO
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Yes shows the spinner and seeks to the saved position; the seek completion listeners hide
     * the spinner. No leaves playback at the start.
     */
    private void showResumeDialog(long position) {
        new AlertDialog.Builder(MovieMediaPlayer.this)
                .setMessage(getString(R.string.resume_message, IptvPortalUtils.formatDuration(position)))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle YES
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.notAvailable.setVisibility(View.GONE);
                        // VideoView's seekTo takes int milliseconds, hence the cast.
                        if (useIjkPlayer) binding.videoView.seekTo((int) position);
                        else exoPlayer.seekTo(position);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action on NO
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reloads the current videoUrl on the active back end after clearing track state; used for
     * error retry and for replay.
     */
    private void startPlayback() {
        resetTrackState();
        if (useIjkPlayer) {
            Uri uri = Uri.parse(videoUrl);
            binding.videoView.setVideoURI(uri, requestHeaders);
        } else {
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(videoUrl);
            // Clearing isPrepared makes the next STATE_READY run the first-load setup again for
            // the new source.
            isPrepared = false;
            exoPlayer.setMediaSource(mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
        ImageLoader.loadImage(this, binding.firstFrame, videoUrl);
    }

    /**
     * Appends every supported ExoPlayer audio and text track after the placeholders, storing group
     * position and track index so selectTrack can rebuild overrides.
     */
    private void collectTracks() {
        Tracks tracks = exoPlayer.getCurrentTracks();
        for (int index = 0; index < tracks.getGroups().size(); index++) {
            Tracks.Group trackGroup = tracks.getGroups().get(index);
            for (int innerIndex = 0; innerIndex < trackGroup.length; innerIndex++) {
                if (trackGroup.isTrackSupported(innerIndex)) {
                    // Track type 1 is audio, 3 is text
                    if (trackGroup.getType() == 1) {
                        AudioTrackLabel audioTrackLabel = new AudioTrackLabel();
                        audioTrackLabel.mediaTrack = trackGroup;
                        audioTrackLabel.mediaIndex = innerIndex;
                        audioTrackLabel.position = index;
                        audioTrackLabel.useEmbedded = false;
                        audioTracks.add(audioTrackLabel);
                    } else if (trackGroup.getType() == 3) {
                        SubtitleTrackLabel subtitleTrackLabel = new SubtitleTrackLabel();
                        subtitleTrackLabel.mediaTrack = trackGroup;
                        subtitleTrackLabel.mediaIndex = innerIndex;
                        subtitleTrackLabel.position = index;
                        subtitleTrackLabel.useEmbedded = false;
                        subtitleTracks.add(subtitleTrackLabel);
                        // Text tracks found now are recorded so that, after a merge,
                        // selectPendingSubtitleTrack can tell them apart from the new one.
                        String key = index + "_" + innerIndex;
                        addedTrackKeys.put(key, key);
                    }
                }
            }
        }
    }

    /**
     * Index 0 is white, 1 yellow and any other value green, matching the order of
     * textColorOptions.
     */
    private void applySubtitleColor() {
        int color = subtitleColorIndex == 0 ? Color.WHITE :
                (subtitleColorIndex == 1 ? Color.YELLOW : Color.GREEN);
        if (useIjkPlayer) binding.videoView.setSubtitleTextColor(color);
        else binding.exoplayer.getSubtitleView().setStyle(new CaptionStyleCompat(
                color,
                Color.TRANSPARENT,
                Color.BLACK,
                0,
                Color.TRANSPARENT,
                IptvPortalUtils.fontBold));
    }

    private void applySubtitleSize() {
        // Sizes by index: 0 gives 40, 1 gives 50, 2 gives 65 and any other value 80, matching
        // Small, Medium, Large and XLarge.
        int textSize = subtitleSizeIndex == 0 ? 40 :
            (subtitleSizeIndex == 1 ? 50 : (subtitleSizeIndex == 2 ? 65 : 80));
        if (useIjkPlayer) binding.videoView.setSubtitleTextSize(textSize);
        else binding.exoplayer.getSubtitleView().setFixedTextSize(0, textSize);
    }

    /**
     * Applies the stored colour and size first, then builds the option lists and the three-row
     * settings menu that shows the current choices.
     */
    private void setupSettingsPanel() {
        applySubtitleColor();
        applySubtitleSize();
        // The order of these labels must match the index mapping in applySubtitleColor.
        textColorOptions.add(new LabelHolder("Default"));
        textColorOptions.add(new LabelHolder("Yellow"));
        textColorOptions.add(new LabelHolder("Green"));
        textColorAdapter = new OptionListAdapter(this, textColorOptions);
        textColorAdapter.setSelectedPosition(subtitleColorIndex);
        binding.subtitleColorList.setAdapter(textColorAdapter);
        textSizeOptions.add(new LabelHolder("Small"));
        textSizeOptions.add(new LabelHolder("Medium"));
        textSizeOptions.add(new LabelHolder("Large"));
        textSizeOptions.add(new LabelHolder("XLarge"));
        textSizeAdapter = new OptionListAdapter(this, textSizeOptions);
        textSizeAdapter.setSelectedPosition(subtitleSizeIndex);
        binding.subtitleTextsizeList.setAdapter(textSizeAdapter);
        // Each list hides itself when it loses focus.
        binding.subtitleColorList.setOnFocusChangeListener((v, hasFocus) -> onTextColorFocusChange(v, hasFocus));
        binding.subtitleColorList.setOnItemClickListener((adapterView, view, position, id) -> onTextColorSelected(adapterView, view, position, id));
        binding.subtitleTextsizeList.setOnFocusChangeListener((v, hasFocus) -> onTextSizeFocusChange(v, hasFocus));
        binding.subtitleTextsizeList.setOnItemClickListener((adapterView, view, position, id) -> onTextSizeSelected(adapterView, view, position, id));
        //Selected Options List
        settingsItems.add(new SelectedOption("Language", "Off"));
        settingsItems.add(new SelectedOption("Text Colors", textColorOptions.get(subtitleColorIndex).getLabel()));
        settingsItems.add(new SelectedOption("Size", textSizeOptions.get(subtitleSizeIndex).getLabel()));
        settingsAdapter = new TitledItemAdapter(this, settingsItems);
        binding.subtitleOptionList.setAdapter(settingsAdapter);
        binding.subtitleOptionList.setOnItemClickListener((adapterView, view, position, id) -> onSettingSelected(adapterView, view, position, id));
    }

    /**
     * After a merge, takes the first supported text track whose key is not yet in addedTrackKeys
     * as the one from the new file, records it and selects it. If every text track is already
     * known, the pending subtitle is kept for the next READY.
     */
    private void selectPendingSubtitleTrack() {
        Tracks tracks = exoPlayer.getCurrentTracks();
        outer:
        for (int index = 0; index < tracks.getGroups().size(); index++) {
            Tracks.Group trackGroup = tracks.getGroups().get(index);
            for (int innerIndex = 0; innerIndex < trackGroup.length; innerIndex++) {
                if (trackGroup.isTrackSupported(innerIndex) && (trackGroup.getType() == 3)) {
                    String key = index + "_" + innerIndex;
                    if (!addedTrackKeys.containsKey(key)) {
                        addedTrackKeys.put(key, key);
                        // Group and track are stored on the SubtitleFile, so picking it again
                        // later goes straight to selectTrack instead of merging again.
                        pendingSubtitle.setPosition(index);
                        pendingSubtitle.setIndex(innerIndex);
                        selectTrack(pendingSubtitle.getPosition(), pendingSubtitle.getIndex(), false);
                        pendingSubtitle = null;
                        break outer;
                    }
                }
            }
        }
    }

    /**
     * position is a row of settingsItems: 0 language, 1 colour, 2 size.
     */
    private void updateSettingValue(int position, String value) {
        settingsItems.get(position).setValue(value);
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the selector's overrides from scratch with the newly chosen track plus the
     * currently selected track of the other kind, because clearOverrides would otherwise drop the
     * other choice.
     */
    private void selectTrack(int newPosition, int newIndex, boolean isAudio) {
        // Read the current tracks and clear the existing overrides
        Tracks currentTracks = exoPlayer.getCurrentTracks();
        TrackSelectionParameters.Builder builder = trackSelector.buildUponParameters();
        builder.clearOverrides();
        int previousTrackPosition, previousTrackIndex;
        // Keep the current track of the other type
        if (isAudio) {
            Object obj = subtitleTracks.get(selectedSubtitleIndex);
            if (obj instanceof SubtitleTrackLabel) {
                previousTrackPosition = ((SubtitleTrackLabel) obj).position;
                previousTrackIndex = ((SubtitleTrackLabel) obj).mediaIndex;
            } else if (obj instanceof SubtitleFile) {
                previousTrackPosition = ((SubtitleFile) obj).getPosition();
                previousTrackIndex = ((SubtitleFile) obj).getIndex();
            } else {
                // A placeholder or an unmerged SubtitleFile leaves no previous text track, which
                // also keeps text disabled when audio changes.
                previousTrackPosition = -1;
                previousTrackIndex = -1;
            }
        } else {
            AudioTrackLabel audioTrackLabel = audioTracks.get(selectedAudioIndex);
            previousTrackPosition = audioTrackLabel.position;
            previousTrackIndex = audioTrackLabel.mediaIndex;
        }
        // Text stays on only while a subtitle is chosen; the placeholder (-1) is "Off".
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, (isAudio ? previousTrackPosition : newPosition) < 0);
        // Out-of-range or -1 values, as held by the placeholders, add no override, so the player's
        // default is used for that kind.
        if (newPosition >= 0 && newPosition < currentTracks.getGroups().size()) {
            Tracks.Group selectedTrackGroup = currentTracks.getGroups().get(newPosition);
            if (newIndex >= 0 && newIndex < selectedTrackGroup.length) {
                builder.addOverride(new TrackSelectionOverride(selectedTrackGroup.getMediaTrackGroup(), newIndex));
            }
        }
        if (previousTrackPosition >= 0 && previousTrackPosition < currentTracks.getGroups().size()) {
            Tracks.Group selectedTrackGroup = currentTracks.getGroups().get(previousTrackPosition);
            if (previousTrackIndex >= 0 && previousTrackIndex < selectedTrackGroup.length) {
                builder.addOverride(new TrackSelectionOverride(selectedTrackGroup.getMediaTrackGroup(), previousTrackIndex));
            }
        }
        // Example: audio in group 2, track 0 chosen while subtitle group 4, track 1 is selected
        // gives two overrides with text enabled; with the subtitle placeholder selected only the
        // audio override is added and text is disabled.
        trackSelector.setParameters(builder.build());
    }

    /**
     * Walks every page of the subtitle search for this id, appending one SubtitleFile per new
     * language, and calls the callback once the last page is done or on any failure.
     */
    private void fetchSubtitlesById(String tmdbId, int page, SubtitleCallback callback) {
        AppController.apiService.searchSubtitles(LanguageLookup.getHeaders(), ApiUrls.subtitlesByTmdb(tmdbId, page)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        int totalPages = object.getInt("total_pages");
                        int pageNumber = object.getInt("page");
                        // Extract 'data' array from parsed JSON
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject subtitle = dataArray.getJSONObject(i);
                            String type = subtitle.getString("type");
                            JSONObject attributes = subtitle.getJSONObject("attributes");
                            String languageCode = attributes.getString("language");
                            JSONArray files = attributes.getJSONArray("files");
                            // Only "subtitle" entries with a language and at least one file are
                            // kept, and a language already seen is skipped.
                            if (type.equals("subtitle") && !TextUtils.isEmpty(languageCode) && files.length() > 0 && !subtitleLanguages.containsKey(languageCode)) {
                                // Only the first file of an entry is used; optLong gives 0 when
                                // file_id is missing.
                                long fileId = files.getJSONObject(0).optLong("file_id");
                                SubtitleFile subtitleFile = new SubtitleFile(
                                        fileId,
                                        languageCode,
                                        LanguageLookup.getLanguageName(languageCode)
                                );
                                subtitleLanguages.put(languageCode, languageCode);
                                subtitleTracks.add(subtitleFile);
                            }
                        }
                        // Example: with total_pages 3, page 1 requests page 2, page 2 requests
                        // page 3, and page 3 reports success.
                        if (totalPages <= pageNumber) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            int nextPage = pageNumber + 1;
                            fetchSubtitlesById(tmdbId, nextPage, callback);
                        }
                    } catch (Exception e) {
                        if (callback != null) callback.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) callback.onError();
            }
        });
    }

    /**
     * Identical to fetchSubtitlesById except that it searches by a title query, and it shares
     * subtitleLanguages, so languages stay unique in the same way.
     */
    private void fetchSubtitlesByName(String query, int page, SubtitleCallback callback) {
        AppController.apiService.searchSubtitles(LanguageLookup.getHeaders(), ApiUrls.subtitlesByQuery(query, page)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        int totalPages = object.getInt("total_pages");
                        int pageNumber = object.getInt("page");
                        // Extract 'data' array from parsed JSON
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject subtitle = dataArray.getJSONObject(i);
                            String type = subtitle.getString("type");
                            JSONObject attributes = subtitle.getJSONObject("attributes");
                            String languageCode = attributes.getString("language");
                            JSONArray files = attributes.getJSONArray("files");
                            if (type.equals("subtitle") && !TextUtils.isEmpty(languageCode) && files.length() > 0 && !subtitleLanguages.containsKey(languageCode)) {
                                long fileId = files.getJSONObject(0).optLong("file_id");
                                SubtitleFile subtitleFile = new SubtitleFile(
                                        fileId,
                                        languageCode,
                                        LanguageLookup.getLanguageName(languageCode)
                                );
                                subtitleLanguages.put(languageCode, languageCode);
                                subtitleTracks.add(subtitleFile);
                            }
                        }
                        if (totalPages <= pageNumber) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            int nextPage = pageNumber + 1;
                            fetchSubtitlesByName(query, nextPage, callback);
                        }
                    } catch (Exception e) {
                        if (callback != null) callback.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) callback.onError();
            }
        });
    }

    /**
     * Marks the file as downloading (status 1), asks the API for a download link, then hands it to
     * the back end; any failure sets status 0 so the entry can be tried again.
     */
    private void downloadSubtitleLink(SubtitleFile subtitle, int position) {
        subtitle.setStatus(1); // Mark this item as downloading
        subtitleTrackAdapter.notifyDataSetChanged();
        AppController.apiService.getDownloadLink(LanguageLookup.getHeaders(), ApiUrls.subtitleDownloadUrl(subtitle.getFileId())
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        final String downloadUrl = jsonObject.getString("link");
                        // IjkPlayer needs a local srt file to parse, whereas ExoPlayer streams the
                        // subtitle straight from the link URL.
                        if (useIjkPlayer) downloadSubtitleFile(subtitle, downloadUrl, position);
                        else {
                            subtitle.setPath(downloadUrl);
                            subtitle.setStatus(2);
                            subtitleTrackAdapter.notifyDataSetChanged();
                            applyExternalSubtitle(subtitle, position);
                        }
                    } catch (Exception e) {
                        subtitle.setStatus(0);
                        subtitleTrackAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                subtitle.setStatus(0);
                subtitleTrackAdapter.notifyDataSetChanged();
            }
        });
    }

    private void downloadSubtitleFile(SubtitleFile subtitle, final String downloadUrl, int position) {
        // Files are named by language code, so a later file in the same language overwrites the
        // earlier one in the app's "subtitle" folder.
        final String outputFileName = subtitle.getLanguage() + ".srt";
        final String directory = this.getExternalFilesDir("subtitle").getAbsolutePath();
        PRDownloader.download(downloadUrl, directory, outputFileName)
                .build().start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        // Download failed, reset the status
                        subtitle.setStatus(0);
                        subtitleTrackAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDownloadComplete() {
                        final String filePath = directory + "/" + outputFileName;
                        subtitle.setPath(filePath);
                        subtitle.setStatus(2);
                        subtitleTrackAdapter.notifyDataSetChanged();
                        // Parsing runs before startSubtitleOverlay, because the overlay reads the
                        // cue list that parsing stores on the SubtitleFile.
                        parseSubtitleFile(subtitle);
                        startSubtitleOverlay(subtitle);
                    }
                });
    }

    private void initSubtitleStorage() {
        PRDownloader.initialize(this);
    }

    /**
     * These three helpers are posted 100 ms later from dispatchKeyEvent, so the setSelection call
     * is made before focus moves to the settings menu.
     */
    private void focusSettingsFromLanguage() {
        binding.subtitleOptionList.requestFocus();
    }

    private void focusSettingsFromTextSize() {
        binding.subtitleOptionList.requestFocus();
    }

    private void focusSettingsFromTextColor() {
        binding.subtitleOptionList.requestFocus();
    }

    /**
     * Example: "01:02:03,456" splits into 1, 2, 3 and 456, giving (3600 + 120 + 3) * 1000 + 456 =
     * 3723456 ms. Callers pass only regex-matched text, so there are always four parts.
     */
    private long parseTimestamp(String timestamp) {
        String[] parts = timestamp.split("[:,]");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int seconds = Integer.parseInt(parts[2]);
        int milliseconds = Integer.parseInt(parts[3]);

        return ((hours * 3600) + (minutes * 60) + seconds) * 1000 + milliseconds;
    }

    /**
     * Reads an srt file line by line into timed cues: a time line opens a cue, following lines
     * become its text, and a blank line closes it. The result, possibly empty, is always stored on
     * the SubtitleFile.
     */
    private void parseSubtitleFile(SubtitleFile sub) {
        List<SubtitleCue> subtitles = new ArrayList<>();
        // Regex to match time format for srt
        Pattern timePattern = Pattern.compile("(\\d{2}:\\d{2}:\\d{2},\\d{3}) --> (\\d{2}:\\d{2}:\\d{2},\\d{3})");
        try {
            InputStreamReader fileReader = new InputStreamReader(new FileInputStream(sub.getPath()));
            SubtitleCue currentSubtitle = null;
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A blank line ends the current cue; repeated blank lines do nothing further.
                if (line.isEmpty()) {
                    if (currentSubtitle != null) {
                        subtitles.add(currentSubtitle);
                        currentSubtitle = null;
                    }
                    continue; // Consider subtitle block is done, go to next
                }
                // A time line starts a new subtitle
                Matcher timeMatcher = timePattern.matcher(line);
                if (timeMatcher.matches()) {
                    // The groups are read through a fresh matcher and find().
                    timeMatcher = timePattern.matcher(line); // New matcher for find()
                    if (timeMatcher.find()) {
                        currentSubtitle = new SubtitleCue();
                        currentSubtitle.setStartMillis(parseTimestamp(timeMatcher.group(1)));
                        currentSubtitle.setEndMillis(parseTimestamp(timeMatcher.group(2)));
                    }
                } else {
                    // It's a text line, handle accordingly
                    if (currentSubtitle != null) {
                        if (currentSubtitle.getText() != null) {
                            line = currentSubtitle.getText() + "\n" + line; // Append new text with a newline character if text already exists
                        }
                        currentSubtitle.setText(line);
                    }
                }
            }
            // Keeps the last cue when the file does not end with a blank line.
            if (currentSubtitle != null) subtitles.add(currentSubtitle);
            bufferedReader.close();
        } catch (Exception e) {
        }
        sub.setCues(subtitles);
    }

    /**
     * Adds the downloaded subtitle URL as an extra source merged with the main media, re-prepares,
     * and restores the position and play state; the new text track is selected later at
     * STATE_READY via pendingSubtitle.
     */
    private void applyExternalSubtitle(SubtitleFile subtitle, int position) {
        long currentPosition = exoPlayer.getCurrentPosition();
        boolean playWhenReady = exoPlayer.isPlaying();
        MediaItem.SubtitleConfiguration subtitleConfiguration = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.getPath()))
                .setMimeType("application/x-subrip") // For .srt subtitles.
                .setLanguage(subtitle.getLanguage()) // Set the track language.
                .setSelectionFlags(1) // Default selection flag.
                .build();
        // The duration argument equals ExoPlayer's C.TIME_UNSET, meaning the length is not known.
        SingleSampleMediaSource subtitle2Source = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitleConfiguration, -9223372036854775807L);
        externalSubtitleSources.add(subtitle2Source);
        // Example: with two external subtitles chosen, the array holds three sources, the main one
        // at index 0.
        MediaSource[] mediaSources = new MediaSource[externalSubtitleSources.size() + 1];
        mediaSources[0] = mediaSource; // Main media source first
        for (int i = 0; i < externalSubtitleSources.size(); i++) {
            mediaSources[i + 1] = externalSubtitleSources.get(i);
        }
        MediaSource mergedSource = new MergingMediaSource(mediaSources);
        exoPlayer.setMediaSource(mergedSource);
        exoPlayer.prepare();
        // Re-preparing restarts the timeline, so the saved position is sought back to.
        exoPlayer.seekTo(currentPosition);
        exoPlayer.setPlayWhenReady(playWhenReady);
        // isPrepared stays true, so the next READY only selects this track and does not rerun the
        // first-load setup.
        pendingSubtitle = subtitle;
    }

    /**
     * cueIndex goes back to 0 so the new cue list is scanned from its start. Any pending run is removed
     * first so that only one loop reposts itself.
     */
    private void startSubtitleOverlay(SubtitleFile subtitle) {
        mainHandler.removeCallbacks(subtitleSyncRunnable);
        cueIndex = 0;
        subtitleCues = subtitle.getCues();
        mainHandler.post(subtitleSyncRunnable);
        // This is reached only on IjkPlayer paths, where videoView is the visible view.
        binding.videoView.showSubtitle();
    }

    /**
     * Shows prev and next only for series: prev is hidden on the first episode, and next only when
     * a later episode exists in the cached season.
     */
    public void updatePrevNextState() {
        if (useIjkPlayer) {
            ijkController.setPrevNext(!isMovie);
            if (!isMovie) {
                if (IptvPortalUtils.selectedPosition == 0) ijkController.setPrevVisible(false);
                else ijkController.setPrevVisible(true);
                JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
                // Example: with 8 cached episodes, selectedPosition 7 hides next and 6 shows it.
                if (episodeArray != null && episodeArray.length() > 0 && IptvPortalUtils.selectedPosition < episodeArray.length() - 1) {
                    ijkController.setNextVisible(true);
                } else ijkController.setNextVisible(false);
            }
        } else {
            exoController.setPrevNext(!isMovie);
            if (!isMovie) {
                if (IptvPortalUtils.selectedPosition == 0) exoController.setPrevVisible(false);
                else exoController.setPrevVisible(true);
                JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
                if (episodeArray != null && episodeArray.length() > 0 && IptvPortalUtils.selectedPosition < episodeArray.length() - 1) {
                    exoController.setNextVisible(true);
                } else exoController.setNextVisible(false);
            }
        }
    }

    /**
     * For movies the plot line is kept but made invisible; for episodes it shows up to two lines.
     */
    public void setPlotText(String plot) {
        if (isMovie) {
            binding.movieDesc.setMaxLines(1);
            binding.movieDesc.setVisibility(View.INVISIBLE);
        } else {
            binding.movieDesc.setMaxLines(2);
            binding.movieDesc.setVisibility(View.VISIBLE);
        }
        binding.movieDesc.setText(plot);
    }

    public void setTitleText(String text) {
        binding.movieTitle.setText(text);
    }

    /**
     * Movies fetch their plot from the VOD info API, while episodes show a label built from cached
     * season data.
     */
    public void setupPlotAndTitle() {
        String title = "";
        if (!TextUtils.isEmpty(this.title)) title = this.title;
        setTitleText(title);
        if (isMovie) loadPlot();
        else setPlotText(buildEpisodeTitle());

    }

    /**
     * Example: an empty season name with season number 2, position 4 and title "Pilot" gives "2
     * <season>. 5 <episode>. Pilot", with the words taken from the string resources.
     */
    private String buildEpisodeTitle() {
        String category = !TextUtils.isEmpty(IptvPortalUtils.selectedSeason.name) ? IptvPortalUtils.selectedSeason.name : IptvPortalUtils.selectedSeason.seasonNumber + " " + getString(R.string.season);
        int episodeNumber = IptvPortalUtils.selectedPosition + 1;
        String episode_name = "";
        JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
        // The title is looked up only if the cache holds that position; a JSON error leaves the
        // label without a name.
        if (episodeArray != null && episodeArray.length() > IptvPortalUtils.selectedPosition) {
            try {
                JSONObject episode = episodeArray.getJSONObject(IptvPortalUtils.selectedPosition);
                episode_name = episode.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String value;
        value = category + ". " + episodeNumber + " " + getString(R.string.episode) + ".";
        if (!TextUtils.isEmpty(episode_name)) {
            value = value + " " + episode_name;
        }
        return value;
    }

    private void loadPlot() {
        AppController.apiService.fetch(ApiUrls.vodInfoUrl(vodId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        // A body that does not end with "}}" gets one more closing brace appended
                        // before parsing.
                        if (!data.endsWith("}}")) data = data + "}";
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject info = jsonObject.getJSONObject("info");
                        String resData = "" + info.getString("plot");
                        // An empty plot or the literal "n/A" is shown as empty text.
                        if (!TextUtils.isEmpty(resData) && !resData.equals("n/A")) {
                            setPlotText(resData);
                        } else {
                            setPlotText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setPlotText("");
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int KEYCODE = event.getKeyCode();
        // Back first closes any open panel and brings the controller back, then hides a visible
        // controller, and only otherwise finishes the activity.
        if (KEYCODE == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isOverlayVisible()) {
                hideOverlays();
                if (ijkController != null) ijkController.showDefault();
                if (exoController != null) exoController.show(7000);
            } else {
                // Check if playback controles are visible
                if (ijkController != null) {
                    if (ijkController.isShowing()) {
                        ijkController.hide();
                        return false;
                    }
                }
                if (exoController != null) {
                    if (exoController.isShowing()) {
                        exoController.hide();
                        return false;
                    }
                }
                finish();
            }
            // Returning without calling super keeps back away from the views and from onKeyDown.
            return false;
        }
        // Right from a sublist moves focus to its row in the settings menu: language row 0, colour
        // row 1, size row 2.
        if (KEYCODE == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (binding.subtitleTrackList.hasFocus()) {
                binding.subtitleOptionList.setSelection(0);
                binding.subtitleOptionList.postDelayed(this::focusSettingsFromLanguage, 100);
                return true;
            } else if (binding.subtitleTextsizeList.hasFocus()) {
                binding.subtitleOptionList.setSelection(2);
                binding.subtitleOptionList.postDelayed(this::focusSettingsFromTextSize, 100);
                return true;
            } else if (binding.subtitleColorList.hasFocus()) {
                binding.subtitleOptionList.setSelection(1);
                binding.subtitleOptionList.postDelayed(this::focusSettingsFromTextColor, 100);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void onSeekComplete(IMediaPlayer iMediaPlayer) {
        binding.progressBar.setVisibility(View.GONE);
        // The IjkPlayer controller resumes its progress display from the position the seek ended
        // at.
        ijkController.resumeFromSeek(iMediaPlayer.getCurrentPosition());
    }

    /**
     * Stops the failed source, shows the error state and reloads the same URL; returning true
     * reports the error as handled.
     */
    private boolean onPlaybackError(IMediaPlayer iMediaPlayer, int i, int i1) {
        binding.videoView.stopPlayback();
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.notAvailable.setVisibility(View.VISIBLE);
        startPlayback();
        return true;
    }

    /**
     * The ExoPlayer controller's buttons reach the same handler as the IjkPlayer controller.
     */
    private void onControlAction(String action) {
        handleControlAction(action);
    }

    /**
     * Creates the adapters for audio, subtitles, episodes and aspect ratio over the shared lists,
     * attaches click handlers, applies the default fill aspect and seeds the track placeholders.
     */
    private void setupTrackLists() {
        audioTrackAdapter = new OptionListAdapter(this, audioTracks);
        binding.audioTrackList.setAdapter(audioTrackAdapter);
        binding.audioTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioTrackLabel audioTrackLabel = audioTracks.get(position);
                // Clicking the row that is already selected changes nothing.
                if (selectedAudioIndex != position) {
                    // IjkPlayer: the previous embedded track is deselected and the new one
                    // selected; the placeholder has no trackInfo, so choosing it only deselects.
                    if (audioTrackLabel.useEmbedded) {
                        AudioTrackLabel previousAudio = audioTracks.get(selectedAudioIndex);
                        if (previousAudio.trackInfo != null) {
                            binding.videoView.deselectTrack(previousAudio.index);
                        }
                        if (audioTrackLabel.trackInfo != null) {
                            binding.videoView.selectTrack(audioTrackLabel.index);
                        }
                    } else {
                        // ExoPlayer: the override is rebuilt with the current subtitle kept.
                        selectTrack(audioTrackLabel.position, audioTrackLabel.mediaIndex, true);
                    }
                    selectedAudioIndex = position;
                }
                audioTrackAdapter.setSelectedPosition(selectedAudioIndex);
            }
        });
        // The adapter shares subtitleTracks, so search results appended later appear once the list
        // is redrawn.
        subtitleTrackAdapter = new OptionListAdapter(this, subtitleTracks);
        binding.subtitleTrackList.setAdapter(subtitleTrackAdapter);
        binding.subtitleTrackList.setOnFocusChangeListener((v, hasFocus) -> onLanguageFocusChange(v, hasFocus));
        binding.subtitleTrackList.setOnItemClickListener((adapterView, view, position, id) -> onSubtitleSelected(adapterView, view, position, id));
        // Episode rows exist only for series; labels are "<episode> N", numbered from 1 over the
        // cached season.
        if (!isMovie) {
            episodeAdapter = new TrackListAdapter(this, episodes, IptvPortalUtils.selectedPosition);
            binding.episodeList.setAdapter(episodeAdapter);
            JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
            if (episodeArray != null && episodeArray.length() > 0) {
                for (int i = 0; i < episodeArray.length(); i++) {
                    TrackOption option = new TrackOption();
                    option.label = getString(R.string.episode) + " " + (i + 1);
                    option.index = i;
                    episodes.add(option);
                }
                episodeAdapter.setSelectedPosition(IptvPortalUtils.selectedPosition);
            }
            binding.episodeList.setOnItemClickListener((adapterView, view, position, id) -> onEpisodeSelected(adapterView, view, position, id));
        }
        // Aspect entries: Auto and Original carry no ratio (-1), the rest carry width and height
        // used below.
        aspectRatioAdapter = new TrackListAdapter(this, aspectRatioItems, 0);
        aspectRatioItems.add(new AspectRatioItem(0, -1, -1, getString(R.string.auto)));
        aspectRatioItems.add(new AspectRatioItem(1, -1, -1, getString(R.string.original)));
        aspectRatioItems.add(new AspectRatioItem(2, 16, 9, "16:9"));
        aspectRatioItems.add(new AspectRatioItem(3, 21, 9, "21:9"));
        aspectRatioItems.add(new AspectRatioItem(4, 4, 3, "4:3"));
        aspectRatioItems.add(new AspectRatioItem(5, 3, 2, "3:2"));
        binding.aspectList.setAdapter(aspectRatioAdapter);
        binding.aspectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AspectRatioItem aspectRatioItem = aspectRatioItems.get(position);
                aspectRatioAdapter.setSelectedPosition(position);
                // IjkPlayer positions map to these aspect codes of videoView: 0 to 3, 1 to 0, 2 to
                // 4, 3 to 5, 4 to 6 and 5 to 7.
                if (useIjkPlayer) {
                    if (position == 0) {
                        binding.videoView.setAspectRatio(3);
                    }
                    if (position == 1)
                        binding.videoView.setAspectRatio(0);
                    else if (position == 2)
                        binding.videoView.setAspectRatio(4);
                    else if (position == 3)
                        binding.videoView.setAspectRatio(5);
                    else if (position == 4)
                        binding.videoView.setAspectRatio(6);
                    else if (position == 5)
                        binding.videoView.setAspectRatio(7);
                } else {
                    // Auto uses fill (3) and Original fit (0), both sized to the parent's current
                    // width and height.
                    if (position == 1 || position == 0) {
                        binding.exoplayer.setResizeMode(position == 0 ? 3 : 0);
                        int width = ((View) binding.exoplayer.getParent()).getWidth();
                        int height = ((View) binding.exoplayer.getParent()).getHeight();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.leftMargin = 0;
                        binding.exoplayer.setLayoutParams(layoutParams);
                    } else {
                        // Example at 1920x1080: 4:3 gives height 1440, which is over 1080, so
                        // proportion 0.25 yields side margins of 240 and width 1440; 16:9 gives
                        // height 1080, so proportion 0 keeps the full screen.
                        binding.exoplayer.setResizeMode(3);
                        int screenWidth = IptvPortalUtils.getScreenWidth(MovieMediaPlayer.this);
                        int screenHeight = IptvPortalUtils.getScreenHeight(MovieMediaPlayer.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        int newHeight = aspectRatioItem.ratioHeight * screenWidth / aspectRatioItem.ratioWidth;
                        if (newHeight > screenHeight) {
                            double proportion = 1 - (float) screenHeight / newHeight;
                            layoutParams.leftMargin = (int) (proportion / 2 * screenWidth);
                            layoutParams.width = screenWidth - 2 * layoutParams.leftMargin;
                            layoutParams.height = screenHeight;
                        } else {
                            double proportion = 1 - (float) newHeight / screenHeight;
                            layoutParams.topMargin = (int) (proportion / 2 * screenHeight);
                            layoutParams.width = screenWidth;
                            layoutParams.height = screenHeight - 2 * layoutParams.topMargin;
                        }
                        binding.exoplayer.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        // Starts on Auto, matching the fill mode set during player setup.
        aspectRatioAdapter.setSelectedPosition(0);
        if (useIjkPlayer) {
            binding.videoView.setAspectRatio(3);
        } else {
            binding.exoplayer.setResizeMode(3);
            int screenWidth = IptvPortalUtils.getScreenWidth(this);
            int screenHeight = IptvPortalUtils.getScreenHeight(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParams.setMarginStart(0);
            binding.exoplayer.setLayoutParams(layoutParams);
        }
        resetTrackState();
    }

    /**
     * Hides all six panels, including subtitleSelectView.
     */
    public void hideOverlays() {
        binding.audioTrackSelectView.setVisibility(View.GONE);
        binding.titlePart.setVisibility(View.GONE);
        binding.episodeListView.setVisibility(View.GONE);
        binding.videoQualityView.setVisibility(View.GONE);
        binding.videoAspectView.setVisibility(View.GONE);
        binding.subtitleSelectView.setVisibility(View.GONE);
    }

    /**
     * Checks the five panels the controllers toggle; subtitleSelectView is not part of this test.
     */
    public boolean isOverlayVisible() {
        return binding.audioTrackSelectView.getVisibility() == View.VISIBLE ||
                binding.titlePart.getVisibility() == View.VISIBLE ||
                binding.episodeListView.getVisibility() == View.VISIBLE ||
                binding.videoQualityView.getVisibility() == View.VISIBLE ||
                binding.videoAspectView.getVisibility() == View.VISIBLE;
    }

    /**
     * The colour list hides itself once focus leaves it.
     */
    private void onTextColorFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) binding.subtitleColorList.setVisibility(View.GONE);
    }

    /**
     * A new colour is stored in Prefs, shown on the settings row and applied to the active back
     * end at once.
     */
    private void onTextColorSelected(AdapterView<?> parent, View view, int position, long id) {
        if (subtitleColorIndex != position) {
            subtitleColorIndex = position;
            Prefs.putInt(this,Prefs.subtitleColorKey,subtitleColorIndex);
            updateSettingValue(1, textColorOptions.get(position).getLabel());
            textColorAdapter.setSelectedPosition(subtitleColorIndex);
            applySubtitleColor();
        }
    }

    private void onTextSizeFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) binding.subtitleTextsizeList.setVisibility(View.GONE);
    }

    /**
     * A new size is stored in Prefs, shown on the settings row and applied at once.
     */
    private void onTextSizeSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != subtitleSizeIndex) {
            subtitleSizeIndex = position;
            Prefs.putInt(this,Prefs.subtitleSizeKey,subtitleSizeIndex);
            updateSettingValue(2, textSizeOptions.get(position).getLabel());
            textSizeAdapter.setSelectedPosition(subtitleSizeIndex);
            applySubtitleSize();
        }
    }

    /**
     * Each settings row opens its own sublist, hides the other two and moves focus into it.
     */
    private void onSettingSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {//color
            binding.subtitleTrackList.setVisibility(View.GONE);
            binding.subtitleColorList.setVisibility(View.VISIBLE);
            binding.subtitleTextsizeList.setVisibility(View.GONE);
            binding.subtitleColorList.requestFocus();
        } else if (position == 2) {//text
            binding.subtitleTrackList.setVisibility(View.GONE);
            binding.subtitleTextsizeList.setVisibility(View.VISIBLE);
            binding.subtitleColorList.setVisibility(View.GONE);
            binding.subtitleTextsizeList.requestFocus();
        }else if(position==0) {//language
            binding.subtitleTrackList.setVisibility(View.VISIBLE);
            binding.subtitleColorList.setVisibility(View.GONE);
            binding.subtitleTextsizeList.setVisibility(View.GONE);
            binding.subtitleTrackList.requestFocus();
        }
    }

    /**
     * Handles both entry types: player tracks go through setSubtitleValue, while search results
     * are downloaded, merged or reselected according to their status and stored position.
     */
    private void onSubtitleSelected(AdapterView<?> parent, View view, int position, long id) {
        Object object = subtitleTracks.get(position);
        if (object instanceof SubtitleTrackLabel) {
            SubtitleTrackLabel option = (SubtitleTrackLabel) object;
            setSubtitleValue(option, position);
        } else if (object instanceof SubtitleFile) {
            SubtitleFile subtitle = (SubtitleFile) object;
            updateSettingValue(0, subtitle.getLabel());
            if (selectedSubtitleIndex != position) {
                if (useIjkPlayer) {
                    // Deselect the embedded track, since this is an external srt file
                    mainHandler.removeCallbacksAndMessages(null);
                    Object subtitleTrackLabel = subtitleTracks.get(selectedSubtitleIndex);
                    if (subtitleTrackLabel instanceof SubtitleTrackLabel) {
                        if (((SubtitleTrackLabel) subtitleTrackLabel).trackInfo != null) {
                            binding.videoView.deselectTrack(((SubtitleTrackLabel) subtitleTrackLabel).index);
                        }
                    }
                }
                // Start downloading if not available
                if (subtitle.getStatus() == 0) downloadSubtitleLink(subtitle, position);
                // Start applying if already downloaded
                else if (subtitle.getStatus() == 2) {
                    // No stored group or track means the file has not yet been merged (ExoPlayer)
                    // or drawn (IjkPlayer); otherwise its earlier merged track is selected again.
                    if (subtitle.getPosition() < 0 || subtitle.getIndex() < 0) {
                        if (useIjkPlayer) startSubtitleOverlay(subtitle);
                        else applyExternalSubtitle(subtitle, position);
                    } else selectTrack(subtitle.getPosition(), subtitle.getIndex(), false);
                }
                // The index moves even while the file is still downloading (status 1), so a later
                // selection of the same row is ignored.
                selectedSubtitleIndex = position;
            }
        }
        subtitleTrackAdapter.setSelectedPosition(selectedSubtitleIndex);
    }

    /**
     * Updates the Language row, then switches the player to the chosen embedded track or to the
     * placeholder, doing nothing when the row is already selected.
     */
    private void setSubtitleValue(SubtitleTrackLabel option, int position) {
        updateSettingValue(0, option.getLabel(this, position));
        if (option.useEmbedded) {
            if (selectedSubtitleIndex != position) {
                // Stops any srt overlay before an embedded track or Off takes over.
                mainHandler.removeCallbacksAndMessages(null);
                Object previous = subtitleTracks.get(selectedSubtitleIndex);
                if (previous instanceof SubtitleTrackLabel) {
                    if (((SubtitleTrackLabel) previous).trackInfo != null) {
                        binding.videoView.deselectTrack(((SubtitleTrackLabel) previous).index);
                    }
                }
                // The placeholder has no trackInfo, so it turns subtitles off.
                if (option.trackInfo == null) {
                    binding.videoView.hideSubtitle();
                } else {
                    binding.videoView.selectTrack(option.index);
                    binding.videoView.showSubtitle();
                }
                selectedSubtitleIndex = position;
            }
        } else if (selectedSubtitleIndex != position) {
            // ExoPlayer: the placeholder's -1 position disables text inside selectTrack.
            selectTrack(option.position, option.mediaIndex, false);
            selectedSubtitleIndex = position;
        }
    }

    private void onEpisodeSelected(AdapterView<?> parent, View view, int position, long id) {
        hideOverlays();
        playEpisode(position);
    }

    private void onLanguageFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) binding.subtitleTrackList.setVisibility(View.GONE);
    }

    /**
     * Routes controller button names: prev and next step the episode index, and the others open
     * panels, toggle the favourite, replay, or show and hide subtitleSelectView.
     */
    private void handleControlAction(String action) {
        if (action.equalsIgnoreCase("prev")) {
            int index = IptvPortalUtils.selectedPosition;
            index--;
            playEpisode(index);
        } else if (action.equalsIgnoreCase("next")) {
            int index = IptvPortalUtils.selectedPosition;
            index++;
            playEpisode(index);
        } else {
            // Each panel action hides whichever controller is showing, opens its panel with
            // subtitleSelectView and focuses the panel's list.
            if (action.equalsIgnoreCase("setting")) {
                if (ijkController != null && ijkController.isShowing()) {
                    ijkController.hide();
                } else if (exoController != null && exoController.isShowing()) {
                    exoController.hide();
                }
                binding.videoQualityView.setVisibility(View.VISIBLE);
                binding.subtitleSelectView.setVisibility(View.VISIBLE);
                binding.videoQualityList.requestFocus();
            } else if (action.equalsIgnoreCase("aspect_ratio")) {
                if (ijkController != null && ijkController.isShowing()) {
                    ijkController.hide();
                } else if (exoController != null && exoController.isShowing()) {
                    exoController.hide();
                }
                binding.videoAspectView.setVisibility(View.VISIBLE);
                binding.subtitleSelectView.setVisibility(View.VISIBLE);
                binding.aspectList.requestFocus();
            } else if (action.equalsIgnoreCase("menu")) {
                if (ijkController != null && ijkController.isShowing()) {
                    ijkController.hide();
                } else if (exoController != null && exoController.isShowing()) {
                    exoController.hide();
                }
                binding.episodeListView.setVisibility(View.VISIBLE);
                binding.subtitleSelectView.setVisibility(View.VISIBLE);
                binding.episodeList.requestFocus();
            } else if (action.equalsIgnoreCase("movie_favorite")) {
                // Removing always succeeds here; adding happens only when the item is found in
                // SessionState, otherwise the state and icon stay unchanged.
                if (isFavorite) {
                    if (isMovie)
                        favoriteStore.removeMovie(vodId, SessionState.currentPortal.id);
                    else favoriteStore.removeSeries(vodId, SessionState.currentPortal.id);
                    isFavorite = false;
                    if (useIjkPlayer) ijkController.setFavoriteViewImage(false);
                    else exoController.setFavoriteViewImage(false);
                } else {
                    if (isMovie) {
                        Movie movie = SessionState.findLiveStreamById(vodId);
                        if (movie != null) {
                            isFavorite = true;
                            if (useIjkPlayer) ijkController.setFavoriteViewImage(true);
                            else exoController.setFavoriteViewImage(true);
                            favoriteStore.insertMovie(
                                    movie.getTitle(),
                                    movie.getCardImageUrl(),
                                    movie.getMovieId(),
                                    movie.getVideoUrl(),
                                    movie.getDescription(),
                                    SessionState.currentPortal.id
                            );
                        }
                    } else {
                        SeriesItem series = SessionState.findSeriesById(vodId);
                        if (series != null) {
                            isFavorite = true;
                            if (useIjkPlayer) ijkController.setFavoriteViewImage(true);
                            else exoController.setFavoriteViewImage(true);
                            favoriteStore.insertSeries(
                                    series.title, series.seriesId, series.cover, series.releaseDate,
                                    series.plot, series.director, series.cast, series.genre,
                                    series.rating, series.trailer, series.episodeRunTime, series.categoryId,
                                    SessionState.currentPortal.id
                            );
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("replay")) {
                // Replay reloads the same URL from the start through startPlayback.
                if (useIjkPlayer) binding.videoView.stopPlayback();
                else exoPlayer.stop();
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.notAvailable.setVisibility(View.GONE);
                startPlayback();
            } else if (action.equalsIgnoreCase("show")) {
                binding.subtitleSelectView.setVisibility(View.VISIBLE);
            } else if (action.equalsIgnoreCase("hide")) {
                binding.subtitleSelectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves progress for the episode that is ending, moves the shared selection, then rebuilds the
     * URL and subtitle search keys from the cached season and reloads the active back end.
     */
    public void playEpisode(int index) {
        // Must run before videoUrl changes, because progress is stored under the current URL.
        savePlaybackProgress();
        IptvPortalUtils.selectedPosition = index;
        episodeAdapter.setSelectedPosition(index);
        updatePrevNextState();
        JSONArray episodeArray = IptvPortalUtils.jsonArrayCache.get(IptvPortalUtils.selectedSeason.seasonNumber);
        // If the cache has no entry for index, only the selection and prev/next buttons change and
        // playback continues.
        if (episodeArray != null && episodeArray.length() > index) {
            setPlotText(buildEpisodeTitle());
            try {
                // The episode URL is built from the cached episode's id and container_extension.
                videoUrl = ApiUrls.seriesEpisodeUrl(episodeArray.getJSONObject(index).getString("id"), episodeArray.getJSONObject(index).getString("container_extension"));
                // Online subtitles are looked up for this episode, as SeriesActivity passes them.
                JSONObject info = episodeArray.getJSONObject(index).getJSONObject("info");
                tmdbId = info.has("tmdb_id") ? info.getString("tmdb_id") : "";
                tmdbName = episodeArray.getJSONObject(index).has("title") ? episodeArray.getJSONObject(index).getString("title") : "";
                resetTrackState();
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.notAvailable.setVisibility(View.GONE);
                if (useIjkPlayer) {
                    Uri uri = Uri.parse(videoUrl);
                    binding.videoView.stopPlayback();
                    binding.videoView.setVideoURI(uri, requestHeaders);
                } else {
                    exoPlayer.stop();
                    exoPlayer.clearMediaItems();
                    MediaItem mediaItem = MediaItem.fromUri(videoUrl);
                    isPrepared = false;
                    exoPlayer.setMediaSource(mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
                    exoPlayer.prepare();
                    exoPlayer.setPlayWhenReady(true);
                }
                // Cleared so the next-episode prompt can appear for the new episode.
                isNextDialogShowing = false;
                ImageLoader.loadImage(this, binding.firstFrame, videoUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every 100 ms on the main looper while the srt overlay is active. cueIndex moves forward
     * with playback and back after a backward seek, so cues must be in time order. Cues that have
     * ended are skipped, and text shows
     * only once the next cue has started; otherwise the overlay is cleared. While paused nothing
     * is updated, but the runnable keeps rescheduling itself until it is removed.
     */
    private final Runnable subtitleSyncRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding.videoView.isPlaying() && !subtitleCues.isEmpty()) {
                long currentPosition = binding.videoView.getCurrentPosition();
                // Step back to cues that have not ended yet after a backward seek
                while (cueIndex > 0 && subtitleCues.get(cueIndex - 1).getEndMillis() >= currentPosition) {
                    cueIndex--;
                }
                // Skip cues that have already ended
                while (cueIndex < subtitleCues.size() && subtitleCues.get(cueIndex).getEndMillis() < currentPosition) {
                    cueIndex++;
                }
                if (cueIndex < subtitleCues.size() && subtitleCues.get(cueIndex).getStartMillis() <= currentPosition) {
                    binding.videoView.setSubtitleText(subtitleCues.get(cueIndex).getText());
                } else {
                    binding.videoView.setSubtitleText("");
                }
            }
            mainHandler.postDelayed(this, 100);
        }
    };
    /**
     * Shared by startSubtitleOverlay, which resets it, and subtitleSyncRunnable. Example: cues
     * 1000–2000 and 3000–4000 at position 2500 skip to index 1 and clear the text; a seek back to
     * 1500 steps back to index 0.
     */
    int cueIndex = 0;

    /**
     * Remembers whether playback was running so onResume restarts only what onPause stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (useIjkPlayer) {
            if (binding.videoView.isPlaying()) {
                wasPlayingBeforePause = true;
                binding.videoView.pause();
            }
        } else {
            // For ExoPlayer, only a controller state of 0 counts as playing.
            if (exoController.playbackState == 0) {
                exoPlayer.setPlayWhenReady(false);
                wasPlayingBeforePause = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlayingBeforePause) {
            if (useIjkPlayer) {
                // IjkPlayer resumes only after onPause has actually run.
                if (isPaused) binding.videoView.resume();
            } else exoPlayer.setPlayWhenReady(true);
        }
        wasPlayingBeforePause = false;
    }

    /**
     * Completion hooks for the paged subtitle searches.
     */
    private interface SubtitleCallback {
        public void onError();

        public void onSuccess();
    }

    private SubtitleCallback subtitleCallback = new SubtitleCallback() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
            // After the last page is added, the selected row is set again on the subtitle adapter.
            subtitleTrackAdapter.setSelectedPosition(selectedSubtitleIndex);
        }
    };

    private void closePlayer(View v) {
        finish();
    }

    /**
     * Opens the audio panel, hides the controller and focuses the list; onAudiosRequested below
     * does the same.
     */
    @Override
    public void onAudioSelected() {
        binding.audioTrackSelectView.setVisibility(View.VISIBLE);
        if (ijkController != null) ijkController.hide();
        if (exoController != null) exoController.hide();
        binding.audioTrackList.requestFocus();
    }

    /**
     * Opens the subtitle panel with focus on the settings menu; onSubtitlesRequested below does
     * the same.
     */
    @Override
    public void onSubtitleSelected() {
        binding.titlePart.setVisibility(View.VISIBLE);
        if (ijkController != null) ijkController.hide();
        if (exoController != null) exoController.hide();
        binding.subtitleOptionList.requestFocus();
    }

    @Override
    public void onAudiosRequested() {
        binding.audioTrackSelectView.setVisibility(View.VISIBLE);
        if (ijkController != null) ijkController.hide();
        if (exoController != null) exoController.hide();
        binding.audioTrackList.requestFocus();
    }

    @Override
    public void onSubtitlesRequested() {
        binding.titlePart.setVisibility(View.VISIBLE);
        if (ijkController != null) ijkController.hide();
        if (exoController != null) exoController.hide();
        binding.subtitleOptionList.requestFocus();
    }
}
