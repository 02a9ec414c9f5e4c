/*
 * Runs a TV-style live channel browser on Android: a category sidebar, a channel list, a preview
 * player and an EPG panel with a per-channel catch-up list. The preview player is either an ijk
 * video view or ExoPlayer, chosen from a preference. onCreate builds the views and adapters, then
 * handleIntent resolves the category and channel. onResume calls showChannelInfo, which restarts
 * the stream and fetches the EPG through loadEpg. loadEpg fills epgPrograms and the index fields
 * that progressHandler, showCatchupDates and dispatchKeyEvent then read, while channels is the
 * list shared with channelListAdapter. Clicking the playing channel again, or pressing center
 * twice on one archived program, opens LiveChannelPlayer full screen.
 */
package com.belvofen.boxy.ui;

import app.adapter.ChannelRecyclerAdapter;
import app.adapter.LiveCategoryAdapter;
import app.ui.binding.LiveTvPreviewBinding;
import app.ui.LoadingDialog;
import app.epg.ApiUrls;
import app.epg.FavoriteDatabase;
import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.SettingsUtils;
import app.movie.Movie;
import app.movie.NamePair;
import app.movie.ProgramInfo;
import playback.PlayerSettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvofen.boxy.component.FontButton;
import com.belvofen.boxy.component.FontRegularEditText;
import com.belvofen.boxy.utils.AppController;
import com.belvofen.ottplayer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * Implements the channel adapter's listener, so row clicks, long clicks and menu keys come back to
 * onItemClick, onItemLongClick and onItemKey, which pick the channel, open the row menu or launch
 * the full player.
 */
public class ActivityLiveTvPreview extends BaseActivity implements ChannelRecyclerAdapter.ChannelActionListener {
    /**
     * Holds at most three "title - HH:mm / HH:mm" strings for upcoming programs, shown by
     * epgAdapter; loadCatchupIfNeeded treats an empty list as "no EPG yet". It is static, so it is
     * shared by every instance and replaced in each onCreate.
     */
    public static ArrayList<String> epgTitles;
    /**
     * Static, so it is set again in each onCreate to wrap that call's epgTitles; loadEpg notifies
     * it after clearing and after refilling.
     */
    private static ArrayAdapter<String> epgAdapter;
    /**
     * Renders catchupItems inside the playing row's all_catchup_list; showCatchupDates sets it on
     * that ListView each time it regroups the programs.
     */
    private static BaseAdapter catchupAdapter;
    /**
     * Programs of the single date now shown in the catch-up list, a subset of epgPrograms starting
     * at catchupStart; showCatchupDates clears and refills it.
     */
    private static ArrayList<ProgramInfo> catchupItems = new ArrayList<>();
    /**
     * The channel playing in the preview, or about to play; onResume does nothing while it is
     * null, which is the case when onCreate returned early to load session data.
     */
    public Movie selectedChannel;
    private ArrayList<NamePair> categories = new ArrayList<>();
    private LiveCategoryAdapter categoryAdapter;
    private ArrayList<Movie> channels = new ArrayList<>();
    private LiveTvPreviewBinding binding;
    /**
     * Its second value is the category id: "-1" for last watched, "0" for favorites, any other
     * value a server category key into SessionState.cachedJsonArrays; its first value is the label
     * shown in categoryName.
     */
    private NamePair selectedCategory;
    /**
     * Passed with every ijk setVideoURI call; the ExoPlayer path gets its requests from
     * IptvPortalUtils.createDataSourceFactory instead.
     */
    private Map<String, String> playerHeaders = new HashMap<>();
    private FavoriteDatabase favoriteStore = null;
    private LastWatchedDatabase recentStore = null;
    /**
     * Snapshots of the favorite and history stores for the current portal; their sizes decide
     * whether the "0" and "-1" pseudo-categories exist, and they are re-read on each resume.
     */
    private ArrayList<Movie> favoriteChannels;
    private ArrayList<Movie> recentChannels;
    private ExoPlayer exoPlayer;
    /**
     * EPG listings for the selected channel in response order. ProgramInfo fields are reused:
     * programId is "title | N min.", createdDate and releaseDate are the start and end Dates,
     * description is the start "HH:mm", genre and rating are start and stop in seconds, director
     * and cast are the start and stop "yyyy-MM-dd", title is the program text, year and category
     * are the raw start and end strings, and duration is the has_archive flag.
     */
    private ArrayList<ProgramInfo> epgPrograms = new ArrayList<>();
    /**
     * Index in epgPrograms of the program being played from the archive or, after loadEpg, of the
     * one airing now; -1 when none. playNextProgram advances it.
     */
    private int catchupIndex = -1;
    /**
     * Index in epgPrograms of the first program of the date shown in the catch-up list, so list
     * row r is epgPrograms[catchupStart + r].
     */
    private int catchupStart = -1;
    /**
     * Non-null only while an archived program plays; progressHandler then measures progress from
     * the player position instead of the wall clock.
     */
    private ProgramInfo currentProgram = null;
    /**
     * Together with lastCatchupPosition this counts consecutive center presses on the same
     * catch-up program: 0 plays it in the preview, anything higher opens the full player.
     */
    private int repeatCount = 0;
    private int lastCatchupPosition = -1;
    /**
     * Index of the program airing now, used by progressHandler for live progress; -1 when no
     * listing covers the current time.
     */
    private int currentProgramIndex = -1;
    private ChannelRecyclerAdapter channelListAdapter;
    /**
     * Overwritten in onCreate from the SELECTED_LIVE_PLAYER preference, whose default "exo_player"
     * makes it false unless the stored value is "ijk_player".
     */
    boolean useIjkPlayer = true;
    private LoadingDialog loadingDialog;
    /**
     * -1 means ExoPlayer has reported no state since the last stop or stream start; the listener
     * in startStream sets the other values.
     */
    public int exoPlaybackState = -1;
    /**
     * Refreshes the clock label once per second by re-posting itself; removing pending messages
     * first keeps a single one queued per what. onResume starts it and onPause stops it.
     */
    Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            binding.currentTime.setText(IptvPortalUtils.getCurrentTime());
            clockHandler.removeMessages(msg.what);
            clockHandler.sendEmptyMessageDelayed(msg.what, 1000);
            super.handleMessage(msg);
        }
    };
    /**
     * Ticks once per second to update playbackProgress and to move on when a program ends; it does
     * nothing while the active player is not playing.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (useIjkPlayer ? binding.livetvVideoView.isPlaying() : exoPlaybackState == 0) {
                // An archived program measures progress against the player's own duration, while
                // live playback measures it against the airing program's EPG times.
                if (currentProgram != null) {
                    long total;
                    long played;
                    if (useIjkPlayer) {
                        total = (long) binding.livetvVideoView.getDuration();
                        played = binding.livetvVideoView.getCurrentPosition();
                    } else {
                        total = exoPlayer.getDuration();
                        played = exoPlayer.getCurrentPosition();
                    }
                    // A duration of zero or below is taken as unknown and skipped. When the
                    // position passes the duration, the next archived program starts; otherwise,
                    // for example, 45,000 of 90,000 ms gives 50.
                    if (total > 0) {
                        if (total < played) {
                            playNextProgram();
                        } else {
                            binding.playbackProgress.setProgress((int) Math.min(100L, (played * 100) / total));
                        }
                    }
                } else if (currentProgramIndex == -1) {
                    binding.playbackProgress.setProgress(0);
                } else {
                    ProgramInfo programInfo = epgPrograms.get(currentProgramIndex);
                    String startString = programInfo.getGenre();
                    // Genre and rating hold start and stop in seconds; for start 1,000 and stop
                    // 4,600 the duration is 3,600,000 ms.
                    long duration = (Long.parseLong(epgPrograms.get(currentProgramIndex).getRating()) - Long.parseLong(startString)) * 1000;
                    // Elapsed time uses the device clock corrected by IptvPortalUtils.timeOffset.
                    // With start 1,000 s and a corrected now of 2,800,000 ms, elapsed is 1,800,000
                    // ms and the bar shows 50.
                    long elapsed = (System.currentTimeMillis() - IptvPortalUtils.timeOffset) - (Long.parseLong(startString) * 1000);
                    // Once the airing program is over, the live channel is restarted, which also
                    // refetches the EPG so the next program becomes current.
                    if (duration < elapsed) {
                        playCurrentChannel();
                    } else {
                        binding.playbackProgress.setProgress((int) Math.min(100L, (elapsed * 100) / duration));
                    }
                }
            }
            // Re-posts itself unconditionally, so ticking continues through pauses until
            // startPlayback, startStream or onDestroy remove message 0.
            progressHandler.removeMessages(msg.what);
            progressHandler.sendEmptyMessageDelayed(msg.what, 1000);
            super.handleMessage(msg);
        }
    };
    /**
     * Wall-clock time of the first player error in the current error window, or -1 when no window
     * is open; both error handlers compare against it for the 30 s limit.
     */
    long bufferStartTime = -1;
    /**
     * Last URI handed to a player, live or archive; retryHandler replays it.
     */
    Uri streamUri = null;
    /**
     * Fires 10 s after a player error and replays streamUri through startPlayback, keeping the
     * current player instance.
     */
    Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (streamUri != null) {
                startPlayback(streamUri);
            }
        }
    };
    /**
     * Cleared whenever a new media item is set, so the ExoPlayer listener hides the loading
     * overlay once per stream.
     */
    boolean firstFrameRendered = false;
    /**
     * Set by the password dialog on a correct entry and read by its dismiss listener.
     */
    boolean passwordVerified = false;
    /**
     * EPG request in flight; a new loadEpg cancels a still-running one before issuing its own.
     */
    Call<ResponseBody> epgCall = null;

    /**
     * "Yes" ends the whole process through killProcess rather than finishing this activity.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this).setMessage("Are you sure you want to close this App?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Reads category_id and stream_id into new objects. buildCategories runs first and may replace
     * selectedCategory with a list entry, so the checks below see the resolved id.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            selectedCategory = new NamePair();
            selectedChannel = new Movie();
            selectedCategory.setSecond(intent.getStringExtra("category_id"));
            selectedChannel.setMovieId(intent.getStringExtra("stream_id"));
        }
        buildCategories();
        // Last watched is loaded only when it is selected and not empty, and favorites only when
        // "0" is selected and not empty. Every other case loads a server category; moveFocus true
        // makes selectedChannel the matching channel or, failing that, the first one.
        if (selectedCategory.getSecond().equals("-1") && recentChannels.size() != 0) {
            loadRecentChannels(true);
        } else if (!selectedCategory.getSecond().equals("0") || favoriteChannels.size() == 0) {
            loadChannels(true, "-1");
        } else {
            loadFavoriteChannels(true);
        }
    }

    /**
     * Shows a loading dialog while IptvPortalUtils loads session data. On success recreate runs
     * onCreate again, which gets past its isVodLoaded check only if that flag is set by then; on
     * error the dialog just closes.
     */
    private void loadAppData() {
        loadingDialog.show();
        IptvPortalUtils.loadEpgData(false, new IptvPortalUtils.LoadCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
            }

            @Override
            public void onLoaded() {
                loadingDialog.dismiss();
                ActivityLiveTvPreview.this.recreate();
            }
        });
    }

    /**
     * Restarts the given URI on the existing player without building a new one, so the ExoPlayer
     * path needs the instance created by startStream. A null URI returns at once.
     */
    private void startPlayback(Uri uri) {
        if (useIjkPlayer) {
            if (uri == null) {
                return;
            }
            stopPlayback(false, false);
            setProgressVisible(true);
            binding.playbackProgress.setProgress(0);
            progressHandler.removeMessages(0);
            binding.livetvVideoView.setVideoURI(uri, playerHeaders);
        } else if (uri == null || exoPlayer == null) {
            return;
        } else {
            stopPlayback(false, false);
            setProgressVisible(true);
            binding.playbackProgress.setProgress(0);
            progressHandler.removeMessages(0);
            // Old items are cleared and firstFrameRendered reset before the new item, so the
            // listener treats the next ready state as the first one for this stream.
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            firstFrameRendered = false;
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
        // Hands the stream URI to ImageLoader for the firstFrame view, which the prepared and
        // first-frame callbacks hide again.
        ImageLoader.loadImage(this, binding.firstFrame, uri.toString());
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Plays an archived program from a timeshift URL. duration is in seconds, startTime is "HH:mm"
     * and startDate is "yyyy-MM-dd", both sliced by callers from the raw start text. Unlike
     * startStream it neither shows the loading overlay nor restarts progressHandler, which keeps
     * ticking.
     */
    private void playCatchup(int duration, String startTime, String startDate, String channelId, String title, String description) {
        if (!TextUtils.isEmpty(title)) {
            binding.currentProgramTitle.setText(title);
            binding.currentProgramDesc.setText(description);
            binding.currentProgramDesc.setVisibility(View.VISIBLE);
        } else {
            binding.currentProgramTitle.setText("");
            binding.currentProgramDesc.setText("");
            binding.currentProgramDesc.setVisibility(View.GONE);
        }
        // Passing false shows the active player view and hides the failure panel left by an
        // earlier error.
        setPlayerVisible(false);
        // Stops without release and closes any open error window, so errors on the archive stream
        // start a fresh 30 s count.
        stopPlayback(false, true);
        if (useIjkPlayer) {
            streamUri = Uri.parse(ApiUrls.timeshiftUrl(duration, startDate, startTime, channelId));
            binding.livetvVideoView.setVideoURI(streamUri, playerHeaders);
        } else {
            streamUri = Uri.parse(ApiUrls.timeshiftUrl(duration, startDate, startTime, channelId));
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(streamUri);
            firstFrameRendered = false;
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
        ImageLoader.loadImage(this, binding.firstFrame, streamUri.toString());
        // Drops a pending retry; a later retry now replays the archive URI, since streamUri was
        // just replaced.
        retryHandler.removeMessages(0);
    }

    /**
     * True hides both player views and shows the failure panel; false shows only the active
     * player's view and hides the failure panel.
     */
    private void setPlayerVisible(boolean showFailure) {
        if (showFailure) {
            binding.livetvVideoView.setVisibility(View.GONE);
            binding.exoplayer.setVisibility(View.GONE);
            binding.playerFailed.setVisibility(View.VISIBLE);
        } else {
            View v;
            if (useIjkPlayer) {
                v = binding.livetvVideoView;
            } else {
                v = binding.exoplayer;
            }
            v.setVisibility(View.VISIBLE);
            binding.playerFailed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process-wide system property that turns off HTTP keep-alive for java.net connections.
        System.setProperty("http.keepAlive", "false");
        // With sessionReady false, a locked channel asks for the password when onResume replays
        // it.
        SettingsUtils.sessionReady = false;
        PlayerSettings.enabled = false;
        // requestFeature must come before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = LiveTvPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        binding.headerLayout.setActivity(this);
        binding.categoryCollapsed.setOnClickListener((v) -> toggleSidebar(v));
        binding.searchSelect.setOnClickListener((v) -> toggleSearch(v));
        binding.searchString.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        binding.searchString.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                String str = binding.searchString.getText().toString();
                filterChannels(str);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both stores are keyed by portal id, so switching portals gives separate favorites and
        // history.
        favoriteStore = new FavoriteDatabase(this, null, null, 1);
        recentStore = new LastWatchedDatabase(this, null, null, 1);
        favoriteChannels = favoriteStore.getChannels(SessionState.currentPortal.id);
        recentChannels = recentStore.getHistory(SessionState.currentPortal.id);
        // The preference is compared ignoring case; any value other than "ijk_player" selects
        // ExoPlayer.
        useIjkPlayer = Prefs.getString(this, "SELECTED_LIVE_PLAYER", "exo_player").equalsIgnoreCase("ijk_player");
        binding.livetvVideoView.setMediaController(null);
        if (useIjkPlayer) {
            binding.livetvVideoView.setVisibility(View.VISIBLE);
            binding.exoplayer.setVisibility(View.GONE);
        } else {
            binding.livetvVideoView.setVisibility(View.GONE);
            binding.exoplayer.setVisibility(View.VISIBLE);
        }
        // Sent only by the ijk path through playerHeaders.
        playerHeaders.put("User-Agent", "sampleclient");
        IptvPortalUtils.applyPinkBlueGradient(binding.tvErrorPlayFailed);
        // The EPG list only shows titles, so taking it out of focus keeps D-pad navigation off it.
        binding.livetvEpgList.clearFocus();
        binding.livetvEpgList.setFocusable(false);
        // A fresh list and adapter per creation; the static fields then point at this instance's
        // objects.
        epgTitles = new ArrayList<>();
        epgAdapter = new ArrayAdapter<>(this, R.layout.epgitem_layout_liveprev, R.id.txt, epgTitles);
        binding.livetvEpgList.setAdapter(epgAdapter);
        binding.listChannels.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same channels list that loadChannels, loadFavoriteChannels and
        // loadRecentChannels refill in place, so updatePlayingState sees new contents without a
        // new adapter.
        channelListAdapter = new ChannelRecyclerAdapter(this, channels, favoriteStore);
        channelListAdapter.setListener(this);
        binding.listChannels.setAdapter(channelListAdapter);
        binding.listChannels.setNestedScrollingEnabled(false);
        // Keeps up to 50 spare rows of view type 0 so long lists scroll without inflating new
        // rows.
        binding.listChannels.getRecycledViewPool().setMaxRecycledViews(0, 50);
        binding.categoryPicker.setDivider(getResources().getDrawable(R.drawable.transparent));
        binding.categoryPicker.setOnItemClickListener((parent, view, position, id) -> onCategoryClick(parent, view, position, id));
        categoryAdapter = new LiveCategoryAdapter(this, categories);
        binding.categoryPicker.setAdapter(categoryAdapter);
        // Reads the static catchupItems on every call, so showCatchupDates only has to refill that
        // list and set the adapter again.
        catchupAdapter = new BaseAdapter() {
            LayoutInflater inflater;

            @Override
            public int getCount() {
                return ActivityLiveTvPreview.catchupItems.size();
            }

            @Override
            public Object getItem(int position) {
                return ActivityLiveTvPreview.catchupItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (inflater == null) {
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.visible_catchup_item, null);
                }
                ((ImageView) convertView.findViewById(R.id.icon_reply_all)).setVisibility(ActivityLiveTvPreview.catchupItems.get(position).getDuration().equalsIgnoreCase("0") ? View.INVISIBLE : View.VISIBLE);
                TextView txt = (TextView) convertView.findViewById(R.id.txt);
                String description = ActivityLiveTvPreview.catchupItems.get(position).getDescription();
                // Rows read "title | N min. | start / end", for example "News | 30 min. | 20:00 /
                // 20:30"; the end time comes from releaseDate in the device's default time zone.
                // The reply icon shows only when has_archive is not "0".
                String channelTime = (new SimpleDateFormat("HH:mm")).format(ActivityLiveTvPreview.catchupItems.get(position).getReleaseDate());
                txt.setText(ActivityLiveTvPreview.catchupItems.get(position).getProgramId() + " | " + description + " / " + channelTime);
                return convertView;
            }
        };
        applyTypefaces();
        setupHeader();
        // Without loaded session data, loadAppData takes over and handleIntent is skipped;
        // selectedChannel stays null, so onResume does nothing until the activity is recreated.
        if (!SessionState.isVodLoaded) {
            loadAppData();
            return;
        }
        // Any exception while resolving the intent is printed and the activity recreated.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            recreate();
        }
    }

    /**
     * Does nothing until at least one upcoming title exists. With no programs held yet, it fetches
     * them with isIdle false so the panel opens after loading; otherwise it opens the panel at
     * once.
     */
    public void loadCatchupIfNeeded() {
        if (!epgTitles.isEmpty()) {
            if (epgPrograms.isEmpty()) {
                new EpgLoadTask().execute(new Boolean[]{Boolean.valueOf(false)});
            } else {
                showCatchupPanelInternal();
            }
        }
    }

    /**
     * Resets every EPG field and label before the request, so a failed or empty response leaves
     * "not found" shown. isIdle true, after a channel switch, scrolls to and focuses the playing
     * row; false, from a catch-up request, opens the catch-up panel afterwards.
     */
    private void loadEpg(String endpoint, boolean isIdle) {
        catchupIndex = -1;
        currentProgramIndex = -1;
        currentProgram = null;
        epgPrograms.clear();
        epgTitles.clear();
        binding.currentProgramTitle.setText(R.string.current_program_not_found);
        binding.currentProgramDesc.setText("");
        binding.currentProgramDesc.setVisibility(View.GONE);
        binding.programTimeLine.setVisibility(View.INVISIBLE);
        binding.playbackProgress.setVisibility(View.INVISIBLE);
        epgAdapter.notifyDataSetChanged();
        // Only one EPG request is kept running at a time.
        if (IptvPortalUtils.isCallRunning(epgCall)) {
            epgCall.cancel();
        }
        // Runs asynchronously; onResponse and onFailure are delivered later, after showChannelInfo
        // has already returned.
        epgCall = AppController.apiService.fetch(endpoint);
        epgCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // user-configured EPG offset, in seconds
                        long offset = SettingsUtils.parseDuration(Prefs.getString(ActivityLiveTvPreview.this, "EPG_OFFSET_" + SessionState.currentPortal.id, "00:00")) * 60;
                        // Any exception in parsing is swallowed, leaving whatever programs were
                        // added before it and skipping the scroll or panel steps below.
                        JSONObject json = new JSONObject(response.body().string());
                        JSONArray epgArray = json.getJSONArray("epg_listings");
                        if (epgArray.equals("") || epgArray.equals("[]")) {
                            epgPrograms.clear();
                        } else {
                            epgPrograms.clear();
                            // Current time corrected by IptvPortalUtils.timeOffset, once in
                            // milliseconds and once in seconds, for comparing against listing
                            // times.
                            long nowInMS = System.currentTimeMillis() - IptvPortalUtils.timeOffset;
                            long nowInSecond = nowInMS / 1000;
                            // Each listing is sorted by its fixed start into past, airing or
                            // upcoming; all three kinds go into epgPrograms, so the catch-up list
                            // covers past and future alike.
                            for (int i = 0; i < epgArray.length(); i++) {
                                JSONObject epgItem = (JSONObject) epgArray.get(i);
                                String start_timestamp = "" + epgItem.getString("start_timestamp");
                                String stop_timestamp = "" + epgItem.getString("stop_timestamp");
                                // The first listing fixes IptvPortalUtils.lastTimestamp once for the
                                // process: the "start" text read as UTC, in ms, minus
                                // start_timestamp in ms. If "start" parses to 10,000,000 ms and
                                // start_timestamp is 2,800 s, lastTimestamp is 7,200,000. Later
                                // responses reuse that value until it is set back to -1.
                                if (IptvPortalUtils.lastTimestamp == -1) {
                                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //getting proper local time
                                    IptvPortalUtils.lastTimestamp = simpleDateFormat.parse(epgItem.getString("start")).getTime() - (Long.parseLong(start_timestamp) * 1000);
                                }
                                // Every timestamp moves by (lastTimestamp - serverZoneOffset) / 1000
                                // seconds. With lastTimestamp 7,200,000 and serverZoneOffset 0, a
                                // start_timestamp of 1,000 becomes 8,200.
                                String start_timestamp_fix = String.valueOf(Long.parseLong(start_timestamp) + ((IptvPortalUtils.lastTimestamp - IptvPortalUtils.serverZoneOffset) / 1000));
                                String stop_timestamp_fix = String.valueOf(Long.parseLong(stop_timestamp) + ((IptvPortalUtils.lastTimestamp - IptvPortalUtils.serverZoneOffset) / 1000));
                                // Display Dates move back by the user offset. With an offset of
                                // 3,600 s, a fixed start of 8,200 s yields a Date of 4,600,000 ms.
                                long offsetMs = offset * 1000;
                                Date start = new Date((Long.parseLong(start_timestamp_fix) * 1000) - offsetMs); // for local time offset
                                Date end = new Date((Long.parseLong(stop_timestamp_fix) * 1000) - offsetMs); //for local time offset

                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                String startTime = dateFormat.format(start);
                                String endTime = dateFormat.format(end);

                                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                String startsDate = dateFormat2.format(start);
                                String stopsDate = dateFormat2.format(end);

                                // Title and description arrive Base64-encoded and are read as
                                // UTF-8 text.
                                byte[] epg = Base64.decode("" + epgItem.getString("title"), 0);
                                String title = new String(epg, "UTF-8");
                                // The span uses Integer.parseInt, so a fixed stamp beyond int
                                // range throws and the outer catch ends the loop.
                                int timeGap = Integer.parseInt(stop_timestamp_fix) - Integer.parseInt(start_timestamp_fix);
                                // Minutes round up: 1,800 s gives 30 and 1,801 s gives 31.
                                int minutes = timeGap % 60 != 0 ? (timeGap / 60) + 1 : timeGap / 60;
                                String titleWithDuration = title + " | " + String.valueOf(minutes) + " min.";
                                byte[] decodedDescription = Base64.decode("" + epgItem.getString("description"), 0);
                                String description = new String(decodedDescription, "UTF-8");
                                // The stored seconds move by the same offset, so genre and rating
                                // agree with the displayed start and end.
                                start_timestamp_fix = String.valueOf(Long.parseLong(start_timestamp_fix) - offset);
                                stop_timestamp_fix = String.valueOf(Long.parseLong(stop_timestamp_fix) - offset);
                                // Used only for the upcoming-titles list.
                                String fullTitle = title + " - " + startTime + " / " + endTime;
                                // Field use on ProgramInfo follows the layout described at
                                // epgPrograms; the catch-up adapter, showCatchupDates and the
                                // playback code read it that way.
                                ProgramInfo programItem = new ProgramInfo();
                                programItem.setProgramId(titleWithDuration);
                                programItem.setCreatedDate(start);
                                programItem.setReleaseDate(end);
                                programItem.setDescription(startTime);
                                programItem.setGenre(String.valueOf(Long.parseLong(start_timestamp_fix)));
                                programItem.setRating(String.valueOf(Long.parseLong(stop_timestamp_fix)));
                                programItem.setDirector(startsDate);
                                programItem.setCast(stopsDate);
                                programItem.setTitle(description);
                                programItem.year = epgItem.getString("start");
                                programItem.category = epgItem.getString("end");
                                programItem.setDuration("" + epgItem.getString("has_archive"));
                                // only programs within a week of now are kept
                                if (nowInSecond - Long.parseLong(start_timestamp_fix) >= 604800) {
                                    continue;
                                }
                                // Upcoming programs more than a week ahead are skipped, and only
                                // the first three kept ones get a line in epgTitles.
                                if (nowInSecond < Long.parseLong(start_timestamp_fix)) {
                                    if (Long.parseLong(start_timestamp_fix) - nowInSecond >= 604800) {
                                        continue;
                                    }
                                    if (epgTitles.size() < 3) {
                                        epgTitles.add("" + fullTitle);
                                    }
                                } else if (nowInSecond < Long.parseLong(stop_timestamp_fix)) {
                                    catchupIndex = epgPrograms.size();
                                    currentProgramIndex = catchupIndex;
                                    binding.currentProgramTitle.setText(titleWithDuration);
                                    binding.currentProgramDesc.setText(description);
                                    binding.currentProgramDesc.setVisibility(View.VISIBLE);
                                    binding.programTimeLine.setText(startTime + " - " + endTime);
                                    binding.programTimeLine.setVisibility(View.VISIBLE);
                                    binding.playbackProgress.setVisibility(View.VISIBLE);
                                }
                                // Programs that already ended fall through the checks and are
                                // added as well, and they are the catch-up material.
                                epgPrograms.add(programItem);
                            }
                        }
                        epgAdapter.notifyDataSetChanged();
                        // After a channel switch the list scrolls so the playing row is visible
                        // and takes focus if it is bound.
                        if (isIdle && channelListAdapter.getPlayingIndex() >= 0) {
                            binding.listChannels.scrollToPosition(channelListAdapter.getPlayingIndex());
                            if (channelListAdapter.getPlayingHolder() != null) {
                                channelListAdapter.getPlayingHolder().itemView.requestFocus();
                            }
                        }
                        // Reached only from a catch-up request through EpgLoadTask.
                        if (!isIdle) {
                            showCatchupPanelInternal();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Failures, including cancellation by a newer loadEpg, leave the reset state in place.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Opens the catch-up panel on the playing row, starting from catchupIndex or, when nothing
     * airs now, from the last program. It dereferences getPlayingHolder, so the playing row must
     * be bound.
     */
    private void showCatchupPanelInternal() {
        if (catchupIndex == -1) {
            catchupIndex = epgPrograms.size() - 1;
        }
        showCatchupDates(catchupIndex);
        // The catch-up view and the row's button menu share the row, so opening one hides the
        // other.
        View liveItem = channelListAdapter.getPlayingHolder().itemView;
        liveItem.findViewById(R.id.catchup_view).setVisibility(View.VISIBLE);
        liveItem.findViewById(R.id.menu_button_part).setVisibility(View.GONE);
        // Only when the list does not yet hold focus is its selection reset to the first row,
        // focus moved into it and the playing row scrolled 100 px below the top.
        if (!channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus()) {
            ListView listView = liveItem.findViewById(R.id.all_catchup_list);
            listView.setSelection(0);
            listView.requestFocus();
            ((LinearLayoutManager) binding.listChannels.getLayoutManager()).scrollToPositionWithOffset(channelListAdapter.getPlayingIndex(), 100);
        }
    }

    /**
     * Groups programs by start date and fills catchupItems with every program dated like
     * selectedIndex. Programs of one date must be contiguous, since catchupStart + row maps back
     * into epgPrograms. Example: dates A,A,B,B,B,C with selectedIndex 3 gives items 2 to 4,
     * catchupStart 2, both arrows shown and selection 1.
     */
    private void showCatchupDates(int selectedIndex) {
        if (channelListAdapter.getPlayingHolder() == null) {
            return;
        }
        View navigatePrevButton = channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.navigate_prev_date);
        View navigateNextButton = channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.navigate_next_date);
        TextView catchupDate = (TextView) channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_date);
        ListView allCatchupList = (ListView) channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list);
        // Cleared before the empty check, so an empty EPG shows an empty list rather than stale
        // rows.
        catchupItems.clear();
        if (epgPrograms.isEmpty()) {
            navigatePrevButton.setVisibility(View.INVISIBLE);
            navigateNextButton.setVisibility(View.INVISIBLE);
            catchupDate.setText(R.string.no_catchup_available);
            allCatchupList.setAdapter(catchupAdapter);
            return;
        }
        // selectedIndex must be a valid index into a non-empty epgPrograms.
        ProgramInfo startProgram = epgPrograms.get(selectedIndex);
        catchupStart = -1;
        navigatePrevButton.setVisibility(View.VISIBLE);
        navigateNextButton.setVisibility(View.VISIBLE);
        // The previous arrow hides when the first program shares the selected date and the next
        // arrow when the last one does, which marks the first and last dates.
        for (int i = 0; i < epgPrograms.size(); i++) {
            if ((i == 0) && startProgram.getDirector().equals(epgPrograms.get(i).getDirector())) {
                navigatePrevButton.setVisibility(View.INVISIBLE);
            }
            if ((i == epgPrograms.size() - 1) && startProgram.getDirector().equals(epgPrograms.get(i).getDirector())) {
                navigateNextButton.setVisibility(View.INVISIBLE);
            }
            if (startProgram.getDirector().equals(epgPrograms.get(i).getDirector())) {
                catchupItems.add(epgPrograms.get(i));
                if (catchupStart == -1) {
                    catchupStart = i;
                }
            }
        }
        // Both arrows hidden means the whole EPG is one date, and the label reads as no catch-up.
        if ((navigateNextButton.getVisibility() == View.INVISIBLE) && (navigatePrevButton.getVisibility() == View.INVISIBLE)) {
            catchupDate.setText(R.string.no_catchup_available);
        } else {
            catchupDate.setText(IptvPortalUtils.normalizeDate(startProgram.getDirector()));
        }
        allCatchupList.setAdapter(catchupAdapter);
        // Selects the selected program's row within its date; catchupStart comes from the loop
        // above.
        allCatchupList.setSelection(selectedIndex - catchupStart);
    }

    /**
     * Shows the previous date, landing on its last program. With dates A,A,B,B,B,C and
     * catchupStart 2, i goes 2 then 1, where the date differs, stops at 0 and shows index 1, date
     * A.
     */
    private void navigatePrevCatchupDate() {
        ProgramInfo currentProgram = epgPrograms.get(catchupStart);
        int i = catchupStart;
        // At the first date the loop runs down to -1 and index 0 is shown again, so the view stays
        // on that date.
        while (i >= 0) {
            if (!currentProgram.getDirector().equals(epgPrograms.get(i).getDirector())) {
                i--;
                break;
            }
            i--;
        }

        showCatchupDates(i + 1);
    }

    /**
     * Shows the next date, landing on its first program. With catchupStart 2 and dates B at 2 to 4
     * and C at 5, the loop stops with i at 6 and index 5 is shown.
     */
    private void navigateNextCatchupDate() {
        ProgramInfo currentProgram = epgPrograms.get(catchupStart);
        int i = catchupStart;
        // At the last date the loop ends with i equal to the size and the last program is shown,
        // which keeps the same date.
        while (i < epgPrograms.size()) {
            boolean sameDate = currentProgram.getDirector().equals(epgPrograms.get(i).getDirector());
            i++;
            if (!sameDate) {
                break;
            }
        }

        showCatchupDates(i - 1);
    }

    /**
     * Returns to live by replaying the selected channel through showChannelInfo, which also
     * reloads the EPG.
     */
    private void playCurrentChannel() {
        showChannelInfo(selectedChannel.getMovieId(), selectedChannel.getCardImageUrl(), selectedChannel.getTitle());
    }

    /**
     * Plays the next program from the archive when one exists and has an archive, otherwise goes
     * back to live. progressHandler calls it when an archived program's position passes its
     * duration.
     */
    public void playNextProgram() {
        if (catchupIndex < epgPrograms.size() - 1) {
            if (!epgPrograms.get(catchupIndex + 1).getDuration().equalsIgnoreCase("0")) {
                int start = Integer.parseInt(epgPrograms.get(++catchupIndex).getGenre());
                int end = Integer.parseInt(epgPrograms.get(catchupIndex).getRating());
                currentProgram = epgPrograms.get(catchupIndex);
                int duration = end - start;
                String year = epgPrograms.get(catchupIndex).year;
                // The raw start has the form "yyyy-MM-dd HH:mm:ss": characters 0 to 9 are the date
                // and 11 to 15 the hours and minutes the timeshift URL needs.
                String startTime = year.substring(11, 16);
                String startDate = year.substring(0, 10);
                String channelId = selectedChannel.getMovieId();
                String programId = currentProgram.getProgramId();
                String description = currentProgram.getTitle();
                playCatchup(duration, startTime, startDate, channelId, programId, description);
                return;
            }
        }
        playCurrentChannel();
    }

    /**
     * ijk error listener. The first error opens a 30 s window and every error schedules a retry 10
     * s later; an error more than 30 s after the first stops playback and shows the failure panel.
     * Example: errors at 0, 10 and 20 s retry, and one at 31 s fails.
     */
    private boolean onPlayerError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // what 200 is ignored entirely: no window and no retry.
        if (what != 200) {
            long currentMillis = System.currentTimeMillis();
            if (bufferStartTime < 0) {
                bufferStartTime = currentMillis;
            } else {
                long duration = currentMillis - bufferStartTime;
                if (duration > 30000) {
                    stopPlayback(false, false);
                    setProgressVisible(false);
                    setPlayerVisible(true);
                    binding.tvErrorPlayFailed.setText(R.string.message_when_video_faied);
                    IptvPortalUtils.applyPinkBlueGradient(binding.tvErrorPlayFailed);
                    bufferStartTime = -1;
                    return true;
                }
            }
            retryHandler.removeMessages(0);
            retryHandler.sendEmptyMessageDelayed(0, 10000);
        }
        // Returning true tells the ijk player the error was handled.
        return true;
    }

    /**
     * Back closes the innermost open thing first: the playing row's catch-up panel or menu, then
     * another row's menu, then moves focus to the collapsed header, and only then asks whether to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (channelListAdapter.getPlayingHolder() != null && (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE
                || channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE)) {
            // A long-pressed row is also unmarked and re-bound, so its menu closes along with the
            // playing row's panel.
            if (channelListAdapter.focusedIndex != -1) {
                channelListAdapter.focusedIndex = -1;
                channelListAdapter.getFocusedHolder().bindChannel();
                channelListAdapter.focusedHolder = null;
            }
            channelListAdapter.getPlayingHolder().itemView.requestFocus();
        } else if (channelListAdapter.getFocusedHolder() != null && channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
            channelListAdapter.focusedIndex = -1;
            channelListAdapter.getFocusedHolder().bindChannel();
            channelListAdapter.getFocusedHolder().itemView.requestFocus();
            channelListAdapter.focusedHolder = null;
        } else if (!binding.headerLayout.expanded) {
            binding.headerLayout.requestFocusById(R.id.header_live);
        } else {
            confirmExit();
        }
    }

    /**
     * Order is last watched ("-1"), favorites ("0"), then server categories not hidden by the
     * user. An empty, "0" or unknown selected id takes the first entry. With no categories at all
     * the screen finishes.
     */
    private void buildCategories() {
        categories.clear();
        if (recentChannels.size() != 0) {
            NamePair namePair = new NamePair();
            namePair.setFirst(getResources().getString(R.string.last_watched));
            namePair.setSecond("-1");
            categories.add(namePair);
        }
        if (favoriteChannels.size() != 0) {
            NamePair namePair2 = new NamePair();
            namePair2.setFirst(getResources().getString(R.string.fav_category_name));
            namePair2.setSecond("0");
            categories.add(namePair2);
        }
        // Stays 0, the first entry, when the selected id matches no visible server category.
        int selectedIndex = 0;
        for (int i = 0; i < SessionState.cachedJsonObjects.size(); i++) {
            try {
                JSONObject categoryJson = SessionState.cachedJsonObjects.get(i);
                String categoryId = categoryJson.getString("category_id");
                String categoryName = categoryJson.getString("category_name");
                // Categories the user hid by name are skipped and can never be the selected one.
                if (!SettingsUtils.isCategoryHidden(this, 2, categoryName)) {
                    NamePair namePair3 = new NamePair();
                    namePair3.setFirst(categoryName);
                    namePair3.setSecond(categoryId);
                    categories.add(namePair3);
                    // Compared ignoring case; with last watched and favorites present, server ids
                    // start at index 2, so an id found third in the list resolves to index 4.
                    if (categoryId.equalsIgnoreCase(selectedCategory.getSecond())) {
                        selectedIndex = categories.size() - 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        if (categories.isEmpty()) {
            finish();
        }
        // The pseudo-ids "-1" and "0" never match a server id, so selecting last watched also
        // resolves to the first entry, which is last watched when history exists.
        selectedCategory = TextUtils.isEmpty(selectedCategory.getSecond()) || "0".equals(selectedCategory.getSecond()) ? categories.get(0) : categories.get(selectedIndex);
        categoryAdapter.notifyDataSetChanged();
        // selectedCategory is now an element of categories, so indexOf finds it.
        binding.categoryPicker.setSelection(categories.indexOf(selectedCategory));
    }

    /**
     * The header sees every key first. While it is expanded, all keys except center and back go
     * to moving its focus. Past that, only key-down events get custom handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        View currentFocus = getCurrentFocus();
        // The header is asked first on every key, and its result codes drive the two checks below:
        // 2 on key-up hides the category picker and ends the event, and 0 with left while expanded
        // swallows the key.
        int result = binding.headerLayout.handleDpadKey(currentFocus, event.getKeyCode());
        if ((result == 2) && (event.getAction() == KeyEvent.ACTION_UP)) {
            binding.categoryPicker.setVisibility(View.GONE);
            return true;
        }
        if ((result == 0) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && binding.headerLayout.expanded) {
            return true;
        }
        if ((binding.headerLayout.expanded) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) && (event.getKeyCode() != KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.headerLayout.moveFocus(currentFocus, event.getKeyCode());
            }
            return true;
        }
        // Key-up events that got past the header go to default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // D-pad up is swallowed at the top of the catch-up list, and whenever a row menu is open,
        // so focus stays inside.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // In the catch-up list, up at row 0 stops here; elsewhere in the list it moves
            // normally.
            if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE) {
                if ((channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus()) && ((ListView) channelListAdapter.getPlayingHolder()
                        .itemView.findViewById(R.id.all_catchup_list)).getSelectedItemPosition() == 0) {
                    return true;
                }
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
                return true;
            } else if ((channelListAdapter.getFocusedHolder() != null) && (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE)) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE) {
                if ((channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE)
                        && (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus())) {
                    ListView list = channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list);
                    // Catch-up list positions range from 0 to getCount - 1, so this is the bottom
                    // row.
                    if (list.getSelectedItemPosition() == list.getCount() - 1) {
                        return true;
                    }
                }
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
                return true;
            } else if ((channelListAdapter.getFocusedHolder() != null) && (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE)) {
                return true;
            } else if ((binding.searchSelect.hasFocus()) && (channelListAdapter.getPlayingHolder() != null)) {
                channelListAdapter.getPlayingHolder().itemView.requestFocus();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left from the open category picker collapses the sidebar and moves focus up to the
            // header's live entry.
            if (binding.categoryPicker.hasFocus()) {
                binding.categoryCollapsed.setScaleX(1.0f);
                binding.categoryExpanded.setVisibility(View.GONE);
                binding.headerLayout.requestFocusById(R.id.header_live);
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE) {
                if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus()) {
                    navigatePrevCatchupDate();
                }
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
                // Playing-row menu, left moves favorite to catch-up (or to lock when catch-up is
                // hidden), lock to favorite, and catch-up to lock; right walks the same ring the
                // other way.
                if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.favorite_button).hasFocus()) {
                    if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).getVisibility() == View.VISIBLE) {
                        channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).requestFocus();
                    } else {
                        channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.lock_button).requestFocus();
                    }
                } else if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.lock_button).hasFocus()) {
                    channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.favorite_button).requestFocus();
                } else if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).hasFocus()) {
                    channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.lock_button).requestFocus();
                }
            } else if (channelListAdapter.getFocusedHolder() == null || channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() != View.VISIBLE) {
                if (binding.listChannels.hasFocus()) {
                    binding.categoryCollapsed.setScaleX(-1.0f);
                    binding.categoryCollapsed.setVisibility(View.GONE);
                    binding.categoryExpanded.setVisibility(View.VISIBLE);
                    binding.categoryPicker.requestFocus();
                    int selectedIndex = categories.indexOf(selectedCategory);
                    if (binding.categoryPicker.getSelectedItemPosition() != selectedIndex) {
                        binding.categoryPicker.setSelection(selectedIndex);
                    }
                    return true;
                } else if (binding.searchString.hasFocus()) {
                    binding.searchSelect.requestFocus();
                    return true;
                } else {
                    return true;
                }
            } else if (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.favorite_button).hasFocus()) {
                // A non-playing row's menu has only favorite and lock, so left and right just swap
                // between them.
                channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.lock_button).requestFocus();
            } else if (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.lock_button).hasFocus()) {
                channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.favorite_button).requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right from the picker collapses the sidebar and focuses the playing row, or the
            // first row when nothing is playing; if the row is not laid out yet after scrolling,
            // the list itself takes focus.
            if (binding.categoryPicker.hasFocus()) {
                binding.categoryCollapsed.setScaleX(1.0f);
                binding.categoryCollapsed.setVisibility(View.VISIBLE);
                binding.categoryExpanded.setVisibility(View.GONE);
                if (channelListAdapter.getPlayingIndex() >= 0) {
                    binding.listChannels.scrollToPosition(channelListAdapter.getPlayingIndex());
                    // findViewHolderForAdapterPosition returns null for rows not yet laid out, for
                    // example right after a long scroll.
                    if (binding.listChannels.findViewHolderForAdapterPosition(channelListAdapter.getPlayingIndex()) == null) {
                        binding.listChannels.requestFocus();
                    } else {
                        binding.listChannels.findViewHolderForAdapterPosition(channelListAdapter.getPlayingIndex()).itemView.requestFocus();
                    }
                } else if (binding.listChannels.findViewHolderForAdapterPosition(0) == null) {
                    binding.listChannels.requestFocus();
                } else {
                    RecyclerView.ViewHolder firstHolder = binding.listChannels.findViewHolderForAdapterPosition(0);
                    firstHolder.itemView.requestFocus();
                }
                return true;
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view).getVisibility() == View.VISIBLE) {
                // Right moves to the next date only while the catch-up list has focus; otherwise
                // the key falls through to default handling.
                if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus()) {
                    navigateNextCatchupDate();
                    return true;
                }
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
                // The ring order for right mirrors the one for left.
                if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.favorite_button).hasFocus()) {
                    channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.lock_button).requestFocus();
                } else if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.lock_button).hasFocus()) {
                    if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).getVisibility() == View.VISIBLE) {
                        channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).requestFocus();
                    } else {
                        channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.favorite_button).requestFocus();
                    }
                } else if (channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_button).hasFocus()) {
                    channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.favorite_button).requestFocus();
                }
                return true;
            } else if (channelListAdapter.getFocusedHolder() != null && channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.menu_button_part).getVisibility() == View.VISIBLE) {
                if (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.favorite_button).hasFocus()) {
                    channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.lock_button).requestFocus();
                } else if (channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.lock_button).hasFocus()) {
                    channelListAdapter.getFocusedHolder().itemView.findViewById(R.id.favorite_button).requestFocus();
                }
                return true;
            } else if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.hasFocus()) {
                // Right on the focused playing row opens its button menu.
                channelListAdapter.setFocusedIndex(channelListAdapter.playingIndex);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Center or enter on a catch-up row maps it back to epgPrograms; with catchupStart 12
            // and row 3 the program is index 15. Programs without an archive ("0") fall through to
            // default handling.
            if (channelListAdapter.getPlayingHolder() != null && channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list).hasFocus()) {
                int currentIndex = ((ListView) channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.all_catchup_list)).getSelectedItemPosition();
                this.catchupIndex = currentIndex + catchupStart;
                // The first press on a program plays it in the preview. Any later consecutive
                // press on the same program makes repeatCount positive and opens the full player.
                if (!epgPrograms.get(this.catchupIndex).getDuration().equals("0")) {
                    // a second press on the same program opens it in the full player
                    if (lastCatchupPosition == this.catchupIndex) {
                        repeatCount = repeatCount + 1;
                    } else {
                        lastCatchupPosition = this.catchupIndex;
                        repeatCount = 0;
                    }
                    // Start and stop are in seconds, so duration here is the program length in
                    // seconds that playCatchup passes on.
                    int fromTimeStamp = Integer.parseInt(epgPrograms.get(this.catchupIndex).getGenre());
                    int toTimeStamp = Integer.parseInt(epgPrograms.get(this.catchupIndex).getRating());
                    currentProgram = epgPrograms.get(this.catchupIndex);
                    int duration = toTimeStamp - fromTimeStamp;
                    if (repeatCount == 0) {
                        String startStamp = epgPrograms.get(this.catchupIndex).year;
                        playCatchup(duration, startStamp.substring(11, 16), startStamp.substring(0, 10), selectedChannel.getMovieId(), currentProgram.getProgramId(), currentProgram.getTitle());
                    } else {
                        // getMovieId must parse as an int; it is passed on as the iplayer extra.
                        int playPosition = Integer.parseInt(selectedChannel.getMovieId());
                        View view = channelListAdapter.getPlayingHolder().itemView.findViewById(R.id.catchup_view);
                        boolean visible = view.getVisibility() == View.VISIBLE;
                        if (visible) {
                            view.setVisibility(View.GONE);
                        }

                        // The catch-up panel closes and focus goes back to the playing row before
                        // the full player opens, so returning finds the list in its normal state.
                        channelListAdapter.getPlayingHolder().itemView.requestFocus();
                        String number = selectedChannel.getNumber();
                        String category = selectedChannel.getDescription();
                        Intent intent = new Intent(this, LiveChannelPlayer.class);
                        intent.putExtra("iplayer", String.valueOf(playPosition));
                        intent.putExtra("ilogo", selectedChannel.getCardImageUrl());
                        intent.putExtra("ititle", selectedChannel.getTitle());
                        intent.putExtra("inumber", number);
                        intent.putExtra("itvarchive", selectedChannel.getFormat());
                        intent.putExtra("video_url", selectedChannel.getVideoUrl());
                        intent.putExtra("icat_id", category);
                        // The favorite flag is looked up per portal and added only when true.
                        if (favoriteStore.hasChannel(selectedChannel.getMovieId(), SessionState.currentPortal.id)) {
                            intent.putExtra("is_favorite", true);
                        }
                        // Playback stops without release before the full player starts, so the two
                        // players do not run at once.
                        stopPlayback(false, true);
                        startActivity(intent);
                    }
                    return true;
                }
            }
        }
        // Keys not handled above get the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows or hides the loading overlay.
     */
    private void setProgressVisible(boolean z) {
        int i;
        View view = binding.loadingLayout;
        if (z) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        view.setVisibility(i);
    }

    /**
     * Starts with the header collapsed; each header entry opens its screen or, for exit, the
     * confirmation dialog, and unknown ids are ignored.
     */
    private void setupHeader() {
        binding.headerLayout.collapse();
        binding.headerLayout.setOnClickListener(new HeaderLayout.HeaderClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.header_exit:
                        confirmExit();
                        break;

                    case R.id.header_favorite:
                        IptvPortalUtils.openFavorites(ActivityLiveTvPreview.this);
                        break;

                    case R.id.header_home:
                        IptvPortalUtils.openMainScreen(ActivityLiveTvPreview.this);
                        break;

                    case R.id.header_movie:
                        IptvPortalUtils.openVodPreview(ActivityLiveTvPreview.this);
                        break;

                    case R.id.header_search:
                        IptvPortalUtils.openSearch(ActivityLiveTvPreview.this);
                        break;

                    case R.id.header_series:
                        IptvPortalUtils.openSeriesPreview(ActivityLiveTvPreview.this);
                        break;

                    case R.id.header_settings:
                        IptvPortalUtils.openSettings(ActivityLiveTvPreview.this);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * release true frees the player: ijk through release and ExoPlayer by release, after which
     * startStream builds a new instance. clearFirstFrame also closes the error window, and only
     * the ExoPlayer branch resets exoPlaybackState, firstFrameRendered and bufferStartTime.
     */
    private void stopPlayback(boolean release, boolean clearFirstFrame) {
        if (useIjkPlayer) {
            if (binding.livetvVideoView != null) {
                binding.livetvVideoView.stopPlayback();
                if (release) {
                    binding.livetvVideoView.release(false);
                }
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.stop();
                if (release) {
                    exoPlayer.release();
                }
            }
            exoPlaybackState = -1;
            firstFrameRendered = false;
            if (clearFirstFrame) {
                bufferStartTime = -1;
            }
        }
    }

    /**
     * Only the category title and the channel count label get the semibold font.
     */
    private void applyTypefaces() {
        binding.categoryName.setTypeface(IptvPortalUtils.fontSemiBold);
        binding.channelName.setTypeface(IptvPortalUtils.fontSemiBold);
    }

    /**
     * Clears any search and fills the list from the chosen category with moveFocus false, so
     * selectedChannel and the preview keep playing while the user browses another list.
     */
    private void openCategory(int position) {
        binding.searchString.setText("");
        binding.searchString.setVisibility(View.INVISIBLE);
        binding.searchDesc.setVisibility(View.VISIBLE);
        // The position is reduced modulo the category count; position 7 among 5 categories picks
        // index 2.
        selectedCategory = categories.get(position % categories.size());
        if (selectedCategory.getSecond().equals("0")) {
            loadFavoriteChannels(false);
        } else if (selectedCategory.getSecond().equals("-1")) {
            loadRecentChannels(false);
        } else {
            loadChannels(false, "-1");
        }
    }

    /** A locked category opens only after the parental password, as a locked channel does. */
    private void onCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        // The lock is checked by category name, and a failed or cancelled password leaves the
        // current category open.
        if (SettingsUtils.isCategoryLocked(this, 2, categories.get(position % categories.size()).getFirst())) {
            showPasswordDialog(new PasswordCallback() {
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
     * An empty search field that loses focus turns back into the search label.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus && TextUtils.isEmpty(binding.searchString.getText())) {
            binding.searchString.setVisibility(View.INVISIBLE);
            binding.searchDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second press on the search button clears and hides the field. The first shows it, focuses
     * it and, 200 ms later, sends a synthetic tap.
     */
    private void toggleSearch(View view) {
        if (binding.searchString.getVisibility() == View.VISIBLE) {
            binding.searchString.setText("");
            binding.searchString.setVisibility(View.INVISIBLE);
            binding.searchDesc.setVisibility(View.VISIBLE);
            return;
        }
        binding.searchString.setVisibility(View.VISIBLE);
        binding.searchDesc.setVisibility(View.GONE);
        binding.searchString.requestFocus();
        new Handler().postDelayed(() -> sendTouchTap(), 200);
    }

    /**
     * Dispatches a touch down (action 0) then up (action 1) at the field's origin, as a finger tap
     * would.
     */
    private void sendTouchTap() {
        binding.searchString.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
        binding.searchString.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
    }

    /**
     * Shows or hides the category sidebar; a scaleX of -1 mirrors the collapsed handle while the
     * sidebar is open.
     */
    private void toggleSidebar(View view) {
        if (binding.categoryExpanded.getVisibility() == View.VISIBLE) {
            binding.categoryExpanded.setVisibility(View.GONE);
            binding.categoryCollapsed.setScaleX(1.0f);
        } else {
            binding.categoryExpanded.setVisibility(View.VISIBLE);
            binding.categoryCollapsed.setScaleX(-1.0f);
        }
    }

    /**
     * Posted after list updates so focus lands once the playing row has been re-laid out.
     */
    private void focusPlayingChannel() {
        if (channelListAdapter.getPlayingHolder() != null) {
            channelListAdapter.getPlayingHolder().itemView.requestFocus();
        }
    }

    /**
     * Hands the adapter a filtered list; channels itself stays whole, so clearing the query
     * restores every channel.
     */
    private void filterChannels(String query) {
        channelListAdapter.setChannels(filterByQuery(query));
    }

    /**
     * An empty query returns channels itself rather than a copy.
     */
    private ArrayList<Movie> filterByQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return channels;
        }
        ArrayList<Movie> filtered = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            // Case-insensitive substring match: "news" matches "World NEWS HD".
            if (channels.get(i).getTitle().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(channels.get(i));
            }
        }
        return filtered;
    }

    /**
     * Builds the channel list of a server category from SessionState.cachedJsonArrays. filter "-1"
     * or the localized "All" keeps every channel, and any other value keeps channels whose
     * custom_sid contains it, ignoring case. Any JSON error, or a category with no cached array,
     * is printed and leaves the list partly filled with the labels not updated.
     */
    private void loadChannels(boolean moveFocus, String filter) {
        ArrayList<Movie> arrayList = channels;
        int newFocusedIndex;
        String categoryName;
        arrayList.clear();
        try {
            JSONArray channelArray = SessionState.cachedJsonArrays.get(selectedCategory.getSecond());
            newFocusedIndex = -1;
            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject channelObject = channelArray.getJSONObject(i);
                Movie channel = new Movie();
                categoryName = "" + channelObject.getString("name");
                channel.setTitle(categoryName);
                categoryName = "" + channelObject.getString("stream_icon");
                channel.setCardImageUrl(categoryName);
                categoryName = "" + channelObject.getString("stream_id");
                channel.setMovieId(categoryName);
                categoryName = "" + channelObject.getString("stream_icon");
                channel.setBackdropUrl(categoryName);
                categoryName = ApiUrls.liveStreamUrl(channelObject.getString("stream_id"));
                channel.setVideoUrl(categoryName);
                categoryName = "" + channelObject.getString("num");
                channel.setNumber(categoryName);
                // Each Movie carries its category id in description, tv_archive_duration in format
                // and epg_channel_id in duration, which the full player and history store read
                // back.
                channel.setDescription(selectedCategory.getSecond());
                categoryName = "" + channelObject.getString("tv_archive_duration");
                channel.setFormat(categoryName);
                categoryName = channelObject.getString("epg_channel_id");
                channel.setDuration(categoryName);

                String lang = channelObject.getString("custom_sid");
                if (filter.equalsIgnoreCase("-1")) {
                    channels.add(channel);
                } else if (filter.equalsIgnoreCase(getString(R.string.all))) {
                    channels.add(channel);
                } else if (lang.toLowerCase().contains(filter.toLowerCase())) {
                    channels.add(channel);
                }
                // Checked on every JSON entry, filtered or not; newFocusedIndex is that entry's
                // position in the JSON array.
                if (channel.getMovieId().equalsIgnoreCase(selectedChannel.getMovieId())) {
                    newFocusedIndex = i;
                }
            }

            // When the selected channel is not in the category, the first channel becomes the
            // candidate.
            if ((newFocusedIndex == -1) && (channels.size() > 0)) {
                newFocusedIndex = 0;
            }
            // Only an initial load or a resume replaces selectedChannel; browsing with moveFocus
            // false keeps the playing channel.
            if ((moveFocus) && (newFocusedIndex != -1)) {
                selectedChannel = channels.get(newFocusedIndex);
            }
            // Asks the adapter to recompute its playing row; getPlayingIndex below is negative
            // when the playing channel is not in this list.
            channelListAdapter.updatePlayingState();
            binding.categoryName.setText(selectedCategory.getFirst());
            binding.channelName.setText(getString(R.string.channel_item_count, channels.size()));
            if (channelListAdapter.getPlayingIndex() >= 0) {
                binding.listChannels.scrollToPosition(channelListAdapter.getPlayingIndex());
            } else {
                binding.listChannels.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the list from the favorite store. An empty store returns before anything changes, so
     * the previous list and labels stay.
     */
    private void loadFavoriteChannels(boolean moveFocus) {
        favoriteChannels = favoriteStore.getChannels(SessionState.currentPortal.id);
        if (favoriteChannels.size() == 0) {
            return;
        }
        channels.clear();
        int selectedIndex = -1;
        for (int i = 0; i < favoriteChannels.size(); i++) {
            // Matched by stream id; with duplicates the last match wins.
            if ((selectedChannel.getMovieId() != null) && (selectedChannel.getMovieId().equals(favoriteChannels.get(i).getMovieId()))) {
                selectedIndex = i;
            }
            channels.add(favoriteChannels.get(i));
        }
        if (selectedIndex == -1 && channels.size() > 0) {
            selectedIndex = 0;
        }
        if (moveFocus && selectedIndex != -1) {
            selectedChannel = channels.get(selectedIndex);
        }
        channelListAdapter.updatePlayingState();
        binding.categoryName.setText(selectedCategory.getFirst());
        binding.channelName.setText(getString(R.string.channel_item_count, channels.size()));
        // Unlike loadChannels, the list scrolls to the playing row only when moveFocus is set, and
        // to the top otherwise.
        if (moveFocus && channelListAdapter.getPlayingIndex() >= 0) {
            binding.listChannels.scrollToPosition(channelListAdapter.getPlayingIndex());
        } else {
            binding.listChannels.scrollToPosition(0);
        }
    }

    /**
     * Same steps as loadFavoriteChannels, over the watch history.
     */
    private void loadRecentChannels(boolean moveFocus) {
        recentChannels = recentStore.getHistory(SessionState.currentPortal.id);
        if (recentChannels.size() == 0) {
            return;
        }
        channels.clear();
        int selectedIndex = -1;
        for (int i = 0; i < recentChannels.size(); i++) {
            if ((selectedChannel.getMovieId() != null) && (selectedChannel.getMovieId().equals(recentChannels.get(i).getMovieId()))) {
                selectedIndex = i;
            }
            channels.add(recentChannels.get(i));
        }
        if (selectedIndex == -1 && channels.size() > 0) {
            selectedIndex = 0;
        }
        if (moveFocus && selectedIndex != -1) {
            selectedChannel = channels.get(selectedIndex);
        }
        channelListAdapter.updatePlayingState();
        binding.categoryName.setText(selectedCategory.getFirst());
        binding.channelName.setText(getString(R.string.channel_item_count, channels.size()));
        if (moveFocus && channelListAdapter.getPlayingIndex() >= 0) {
            binding.listChannels.scrollToPosition(channelListAdapter.getPlayingIndex());
        } else {
            binding.listChannels.scrollToPosition(0);
        }
    }

    /**
     * Switches the preview to a live channel: updates the labels, releases the old player, starts
     * the new stream and requests its EPG. A non-numeric id stops at the parse with the loading
     * overlay still shown and the old player still running.
     */
    private void showChannelInfo(String channelId, String imageUrl, String title) {
        binding.labelLiveChannel.setText(title);
        binding.programTimeLine.setVisibility(View.INVISIBLE);
        binding.playbackProgress.setVisibility(View.INVISIBLE);
        binding.currentProgramDesc.setVisibility(View.GONE);
        try {
            setProgressVisible(true);
            int channel = Integer.parseInt(channelId);
            ImageLoader.loadImageOrPlaceholder(this, binding.livetvChannelLogo, imageUrl, R.drawable.no_channel_background, R.drawable.no_channel_background);
            binding.liveNowInfo.setVisibility(View.VISIBLE);
            // Release drops the old ExoPlayer so startStream can build a new one with fresh
            // listeners.
            stopPlayback(true, true);
            startStream(channel);
            loadEpg(ApiUrls.simpleDataTableUrl(channelId), true);
            // Runs right after loadEpg returns and before its asynchronous response, which clears
            // and refills epgPrograms itself.
            epgPrograms.clear();
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Starts live playback of a stream id with a clean error window. For ijk it sets the listeners
     * and URI on the existing view; for ExoPlayer it builds a new player each call, with buffer
     * sizes from IptvPortalUtils.
     */
    private void startStream(int streamId) {
        setPlayerVisible(false);
        firstFrameRendered = false;
        exoPlaybackState = -1;
        bufferStartTime = -1;
        streamUri = Uri.parse(ApiUrls.liveStreamUrl("" + streamId));
        if (useIjkPlayer) {
            // Errors go to onPlayerError, and a prepared stream hides the first-frame image and
            // the overlay, starts playing and closes the error window.
            binding.livetvVideoView.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
            binding.livetvVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    binding.firstFrame.setVisibility(View.GONE);
                    setProgressVisible(false);
                    setPlayerVisible(false);
                    binding.livetvVideoView.start();
                    bufferStartTime = -1;
                }
            });
            binding.livetvVideoView.setVideoURI(streamUri, playerHeaders);
        } else {
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            loadControlBuilder.setBufferDurationsMs(IptvPortalUtils.minBufferMs, IptvPortalUtils.maxBufferMs, IptvPortalUtils.bufferForPlaybackMs, IptvPortalUtils.bufferForPlaybackAfterRebufferMs);
            // Extension renderer mode 2 is EXTENSION_RENDERER_MODE_PREFER, so extension decoders
            // are tried before the platform ones.
            exoPlayer = new ExoPlayer.Builder(this,
                    new DefaultRenderersFactory(this).setExtensionRendererMode(2),
                    new DefaultMediaSourceFactory(IptvPortalUtils.createDataSourceFactory()))
                    .setLoadControl(loadControlBuilder.build())
                    .build();
            binding.exoplayer.setPlayer(exoPlayer);
            binding.exoplayer.setUseController(false);
            // Resize mode 3 is RESIZE_MODE_FILL, stretching the video to the view; a shutter color
            // of 0 is transparent.
            binding.exoplayer.setResizeMode(3);
            binding.exoplayer.setShutterBackgroundColor(0);
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    boolean playWhenReady = exoPlayer.getPlayWhenReady();

                    // Idle or ended, or playWhenReady false, let the screen sleep.
                    if ((playbackState == Player.STATE_IDLE ||
                            playbackState == Player.STATE_ENDED) ||
                            !playWhenReady) {

                        binding.exoplayer.setKeepScreenOn(false);
                    } else {
                        // keeps the screen awake while the stream plays
                        binding.exoplayer.setKeepScreenOn(true);
                    }
                    // Reaching ready clears the error window, so only errors that continue
                    // without recovery count toward the 30 s limit.
                    if (playbackState == Player.STATE_READY) {
                        bufferStartTime = -1;
                    }
                    // The loading overlay is hidden only on the first ready state after a stream
                    // starts. firstFrameRendered is reset every time a new media item is set.
                    if ((playbackState == Player.STATE_READY) && !firstFrameRendered) {
                        firstFrameRendered = true;
                        setProgressVisible(false);
                        setPlayerVisible(false);
                    }
                    // exoPlaybackState is 0 when playWhenReady and the ready state hold together, 2 when
                    // playWhenReady holds otherwise, and 1 when it does not. progressHandler
                    // treats only 0 as playing.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        exoPlaybackState = 0;
                    } else if (playWhenReady) {
                        exoPlaybackState = 2;
                    } else {
                        exoPlaybackState = 1;
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                    Log.e("almond", "first_frame_render");
                    binding.firstFrame.setVisibility(View.GONE);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Same 30 s window and 10 s retry policy as the ijk onPlayerError; the window
                    // is closed again when the player reaches ready.
                    long currentMillis = System.currentTimeMillis();
                    if (bufferStartTime < 0) {
                        bufferStartTime = currentMillis;
                    } else {
                        long duration = currentMillis - bufferStartTime;
                        if (duration > 30000) { //30 sec
                            stopPlayback(false, false);
                            setProgressVisible(false);
                            setPlayerVisible(true);
                            binding.tvErrorPlayFailed.setText(R.string.message_when_video_faied);
                            IptvPortalUtils.applyPinkBlueGradient(binding.tvErrorPlayFailed);
                            bufferStartTime = -1;
                            return;
                        }
                    }
                    retryHandler.removeMessages(0);
                    retryHandler.sendEmptyMessageDelayed(0, 10000); // retry after 10 sec
                }
            });
            // firstFrameRendered is cleared just before the item is set so the listener hides the
            // overlay on this stream's first ready state.
            exoPlayer.clearMediaItems();
            MediaItem mediaItem = MediaItem.fromUri(streamUri);
            firstFrameRendered = false;
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
        // Restarts progress from zero for the new stream; progressHandler has its pending tick
        // removed before the immediate one so only one loop runs.
        ImageLoader.loadImage(this, binding.firstFrame, streamUri.toString());
        retryHandler.removeMessages(0);
        binding.playbackProgress.setProgress(0);
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Releases the player; progressHandler is stopped here, while the clock and retry handlers
     * were already stopped in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback(true, true);
        progressHandler.removeMessages(0);
    }

    /**
     * Stops the stream without releasing it and closes the error window; progressHandler keeps
     * ticking but does nothing while nothing plays.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayback(false, true);
        clockHandler.removeMessages(0);
        retryHandler.removeMessages(0);
    }

    /**
     * Brings the categories and lists up to date with the stores, restarts the clock and replays
     * the selected channel, asking for the password first when the channel is locked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (selectedChannel == null) {
            return;
        }

        // Favorites and history may have changed in another screen, so their categories and, if
        // selected, their lists are rebuilt first.
        reloadFavorites();
        reloadRecents();
        binding.currentTime.setText(IptvPortalUtils.getCurrentTime());
        clockHandler.sendEmptyMessage(0);
        if (selectedChannel.getMovieId() != null) {
            setPlayerVisible(false);
            // A true sessionReady skips the prompt once; it is set back to false below, so the
            // next resume checks again.
            if ((!SettingsUtils.sessionReady) && (SettingsUtils.isLiveChannelLocked(this, selectedChannel.getMovieId()))) {
                showPasswordDialog(new PasswordCallback() {
                    @Override
                    public void onVerified() {
                        showChannelInfo(selectedChannel.getMovieId(), selectedChannel.getCardImageUrl(), selectedChannel.getTitle());
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            } else {
                showChannelInfo(selectedChannel.getMovieId(), selectedChannel.getCardImageUrl(), selectedChannel.getTitle());
            }
            SettingsUtils.sessionReady = false;
        }
    }

    /**
     * Updates the favorites category entry, then reloads the list when favorites is the selected
     * category.
     */
    private void reloadFavorites() {
        refreshFavorites();
        if (favoriteChannels.size() != 0 && selectedCategory.getSecond().equals("0")) {
            loadFavoriteChannels(true);
        }
    }

    /**
     * Same for last watched.
     */
    private void reloadRecents() {
        refreshRecents();
        if (recentChannels.size() != 0 && selectedCategory.getSecond().equals("-1")) {
            loadRecentChannels(true);
        }
    }

    /**
     * Compares the entry with the stored KEY_PARENT_PASSWORD. An empty or wrong entry shows an
     * error and keeps the dialog open; a match calls onVerified, then closes the dialog.
     */
    public void showPasswordDialog(final PasswordCallback callback) {
        // Reset per dialog, so a cancelled dialog never reports success.
        passwordVerified = false;
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enter_password_dialog_check, null);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(view);
        final android.app.AlertDialog dialog = builder.create();
        final FontRegularEditText enterPassword = (FontRegularEditText) view.findViewById(R.id.enter_password);
        ((FontButton) view.findViewById(R.id.lock)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = enterPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    enterPassword.setError(getString(R.string.password_not_empty));
                    enterPassword.requestFocus();
                    return;
                } else if (!password.equals(Prefs.getString(ActivityLiveTvPreview.this, "KEY_PARENT_PASSWORD", ""))) {
                    enterPassword.setError(getString(R.string.password_incorrect));
                    enterPassword.requestFocus();
                    return;
                } else {
                    if (callback != null) {
                        callback.onVerified();
                    }
                    passwordVerified = true;
                    dialog.dismiss();
                    return;
                }
            }
        });
        // onDismiss runs only after a successful entry; cancelling the dialog calls neither
        // callback method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (passwordVerified && callback != null) {
                    callback.onDismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setBackgroundResource(R.drawable.round_black_background);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        enterPassword.requestFocus();
    }

    /**
     * Keeps the favorites entry in step with the store: it sits at index 0, or at index 1 right
     * after last watched, is removed when the store empties, and is inserted in that slot when
     * favorites appear.
     */
    public void refreshFavorites() {
        favoriteChannels = favoriteStore.getChannels(SessionState.currentPortal.id);

        // If favorite is first in the categories and empty.
        if (categories.size() > 0 && categories.get(0).getSecond().equalsIgnoreCase("0")) {
            if (favoriteChannels.size() == 0) {
                categories.remove(0);
            }
        }
        // If favorite follows last watched and is empty.
        else if ((categories.size() > 1) && (categories.get(1).getSecond().equalsIgnoreCase("0"))) {
            // Only index 1 is checked, the slot favorites takes behind last watched.
            if (favoriteChannels.size() == 0) {
                categories.remove(1);
            }
        } else if (favoriteChannels.size() > 0) {
            // Inserted behind last watched when that entry leads the list, otherwise at the front.
            NamePair namePair = new NamePair();
            namePair.setFirst(getResources().getString(R.string.fav_category_name));
            namePair.setSecond("0");
            if (categories.size() > 0 && categories.get(0).getSecond().equalsIgnoreCase("-1")) {
                categories.add(1, namePair);
            } else {
                categories.add(0, namePair);
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the last watched entry at index 0 when history exists and it is missing, and removes it
     * from index 0 when history is empty.
     */
    public void refreshRecents() {
        recentChannels = recentStore.getHistory(SessionState.currentPortal.id);
        if (recentChannels.size() != 0 && (categories.size() == 0 || (!categories.get(0).getSecond().equalsIgnoreCase("-1")))) {
            NamePair namePair = new NamePair();
            namePair.setFirst(getResources().getString(R.string.last_watched));
            namePair.setSecond("-1");
            categories.add(0, namePair);
        } else if ((recentChannels.size() == 0) && (categories.size() > 0) && (categories.get(0).getSecond().equalsIgnoreCase("-1"))) {
            categories.remove(0);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Each time the window regains focus, the header's onExitRequested is called.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            binding.headerLayout.onExitRequested();
        }
    }

    /**
     * A long press marks the row as focused, which opens its button menu.
     */
    @Override
    public void onItemLongClick(View view, int selectedPosition) {
        channelListAdapter.setFocusedIndex(selectedPosition);
    }

    /**
     * Clicking a different channel switches the preview to it, after the password when locked, and
     * records it in the history. Clicking the channel already playing opens it in
     * LiveChannelPlayer.
     */
    @Override
    public void onItemClick(View view, int selectedPosition, Movie selectedChannel) {
        setPlayerVisible(false);
        // The parameter shadows the field, so this.selectedChannel is the playing channel and
        // selectedChannel the clicked one.
        if (!this.selectedChannel.getMovieId().equals(selectedChannel.getMovieId())) {
            if (SettingsUtils.isLiveChannelLocked(this, selectedChannel.getMovieId())) {
                showPasswordDialog(new PasswordCallback() {

                    private void restoreFocus() {
                        if (channelListAdapter.getPlayingHolder() != null) {
                            channelListAdapter.getPlayingHolder().itemView.requestFocus();
                        }
                    }

                    @Override
                    public void onVerified() {
                        // Inside the callback the activity's field is named through
                        // ActivityLiveTvPreview.this, since the parameter has the same name.
                        ActivityLiveTvPreview.this.selectedChannel = selectedChannel;
                        binding.categoryName.setText(ActivityLiveTvPreview.this.selectedCategory.getFirst());
                        channelListAdapter.updatePlayingState();
                        // Posted so focus is requested after the list has re-bound its rows.
                        binding.listChannels.post(() -> this.restoreFocus());
                        showChannelInfo(ActivityLiveTvPreview.this.selectedChannel.getMovieId(), ActivityLiveTvPreview.this.selectedChannel.getCardImageUrl(), ActivityLiveTvPreview.this.selectedChannel.getTitle());
                        // Every switch stamps the channel with the current time in the history of
                        // the current portal.
                        recentStore.addWatched(ActivityLiveTvPreview.this.selectedChannel.getTitle(), ActivityLiveTvPreview.this.selectedChannel.getCardImageUrl(), ActivityLiveTvPreview.this.selectedChannel.getMovieId(), ActivityLiveTvPreview.this.selectedChannel.getVideoUrl(), ActivityLiveTvPreview.this.selectedChannel.getNumber(), ActivityLiveTvPreview.this.selectedChannel.getDescription(), ActivityLiveTvPreview.this.selectedChannel.getFormat(), System.currentTimeMillis(), SessionState.currentPortal.id);
                        // While last watched is the open category, its list is not rebuilt on a
                        // switch.
                        if (!ActivityLiveTvPreview.this.selectedCategory.getSecond().equalsIgnoreCase("-1")) {
                            reloadRecents();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                return;
            }
            this.selectedChannel = selectedChannel;
            binding.categoryName.setText(selectedCategory.getFirst());
            channelListAdapter.updatePlayingState();
            binding.listChannels.post(() -> focusPlayingChannel());
            showChannelInfo(ActivityLiveTvPreview.this.selectedChannel.getMovieId(), ActivityLiveTvPreview.this.selectedChannel.getCardImageUrl(), ActivityLiveTvPreview.this.selectedChannel.getTitle());
            recentStore.addWatched(this.selectedChannel.getTitle(), this.selectedChannel.getCardImageUrl(), this.selectedChannel.getMovieId(), this.selectedChannel.getVideoUrl(), this.selectedChannel.getNumber(), this.selectedChannel.getDescription(), this.selectedChannel.getFormat(), System.currentTimeMillis(), SessionState.currentPortal.id);
            if (!selectedCategory.getSecond().equalsIgnoreCase("-1")) {
                reloadRecents();
            }
            return;
        }
        // The stream id must parse as an int; it is sent as the iplayer extra.
        int streamId = Integer.parseInt(selectedChannel.getMovieId());
        // Builds the short EPG URL for this stream with 3 as its second argument, passed as
        // icatchup.
        String catchupUrl = ApiUrls.shortEpgUrl(streamId, 3);
        String description = selectedChannel.getNumber();
        String category = selectedChannel.getDescription();
        Intent intent = new Intent(this, LiveChannelPlayer.class);
        intent.putExtra("iplayer", String.valueOf(streamId));
        intent.putExtra("ilogo", selectedChannel.getCardImageUrl());
        intent.putExtra("ititle", selectedChannel.getTitle());
        intent.putExtra("icatchup", catchupUrl);
        intent.putExtra("inumber", description);
        intent.putExtra("itvarchive", selectedChannel.getFormat());
        intent.putExtra("video_url", selectedChannel.getVideoUrl());
        intent.putExtra("icat_id", category);
        if (favoriteStore.hasChannel(selectedChannel.getMovieId(), SessionState.currentPortal.id)) {
            intent.putExtra("is_favorite", true);
        }
        // Stops the preview without releasing it before the full player starts.
        stopPlayback(false, true);
        startActivity(intent);
    }

    /**
     * The menu key acts like a long press and opens the row menu; other keys are left to the
     * adapter.
     */
    @Override
    public boolean onItemKey(View view, Movie selectedChannel, int selectedPosition, int key) {
        if (key == KeyEvent.KEYCODE_MENU) {
            onItemLongClick(view, selectedPosition);
            return true;
        }
        return false;
    }

    /**
     * Success and dismissal hooks for showPasswordDialog; onDismiss runs only after onVerified.
     */
    public interface PasswordCallback {
        void onDismiss();

        void onVerified();
    }

    /**
     * Lets loadCatchupIfNeeded start an EPG load from outside the usual channel switch.
     */
    private class EpgLoadTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Boolean... finishActivity) {
            // Posts loadEpg to the UI thread, since Retrofit's enqueue does the network work
            // itself; finishActivity[0] is passed as isIdle.
            runOnUiThread(() -> loadEpg(ApiUrls.simpleDataTableUrl(selectedChannel.getMovieId()), finishActivity[0]));
            return null;
        }
    }
}
