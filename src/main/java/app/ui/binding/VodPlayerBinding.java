/*
 * Binds the views of the vod_player layout to typed, final fields, so callers can reach each child
 * without their own findViewById calls and casts. Callers either inflate the layout through one of
 * the two inflate methods, which hand the new root to bind, or pass an already inflated root
 * straight to bind. bind looks up every child id in a fixed order and casts each to its declared
 * type. Only when all of them are found does it pass them to the private constructor. The first
 * absent id stops the lookups and becomes a NullPointerException naming that id, so a binding is
 * built only when every looked-up child was present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.classic.ijkplayer.widget.IjkVideoView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

import androidx.viewbinding.ViewBindings;

/**
 * Immutable holder: every field is final and assigned once in the private constructor, and
 * instances come only from bind, either directly or through inflate. Each public field mirrors one
 * id in the layout. The field type must match the view class the layout declares for that id, or
 * the cast in bind fails with a ClassCastException.
 */
public final class VodPlayerBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot. bind obtains it by casting
   * the rootView argument, so the layout's top-level element must be a RelativeLayout.
   */
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView addFavorite;

  @NonNull
  public final ListView aspectList;

  @NonNull
  public final ImageView aspectRatio;

  @NonNull
  public final ListView audioTrackList;

  @NonNull
  public final ImageView back;

  /**
   * One of two SeekBar fields: this one is bound to catch_play_progress, while playProgressBar is
   * bound to play_progress. Code that moves a seek position must use the field whose id it means.
   */
  @NonNull
  public final SeekBar catchPlayProgress;

  @NonNull
  public final ListView catchupDateList;

  @NonNull
  public final LinearLayout catchupDatePart;

  @NonNull
  public final LinearLayout catchupPlayPart;

  /**
   * Bound to the id catchuphint, which has no underscore, unlike most ids here. Renaming the id in
   * the layout requires changing the lookup in bind to match.
   */
  @NonNull
  public final ImageView catchupHint;

  @NonNull
  public final ListView categoryList;

  @NonNull
  public final ImageView categoryTag;

  @NonNull
  public final FontTextView categoryTitle;

  @NonNull
  public final FontTextView channelChangeEpg;

  @NonNull
  public final FontTextView channelChangeName;

  @NonNull
  public final FontTextView channelCount;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final LinearLayout channelInfo;

  @NonNull
  public final FontTextView channelInfoDesc;

  @NonNull
  public final FontTextView channelInfoEpg;

  @NonNull
  public final FontTextView channelInfoNextTitle;

  @NonNull
  public final FontTextView channelInfoSecondTitle;

  @NonNull
  public final FontTextView channelInfoTitle;

  @NonNull
  public final ListView channelList;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final LinearLayout channelSelectView;

  @NonNull
  public final FontTextView channelTitle;

  @NonNull
  public final LinearLayout channelTitlePart;

  /**
   * Bound to the id channelhint, which likewise has no underscore. The field name and the id must
   * be kept in step by hand.
   */
  @NonNull
  public final ImageView channelHint;

  @NonNull
  public final ImageView closeAspect;

  @NonNull
  public final ImageView closeChannel;

  @NonNull
  public final ImageView closeEpg;

  @NonNull
  public final ImageView closeTrack;

  @NonNull
  public final FontTextView currentChannelDescription;

  @NonNull
  public final FontTextView currentChannelTime;

  @NonNull
  public final FontTextView currentChannelTitle;

  /**
   * Looked up by current_channelname, so its id does not follow the current_channel_ pattern of
   * the three fields above it.
   */
  @NonNull
  public final FontTextView currentChannelName;

  /**
   * Declared as FontRegularTextView rather than FontTextView, like durationTime and epgInfoTime.
   * The layout must use that exact class for these ids or the cast in bind throws.
   */
  @NonNull
  public final FontRegularTextView currentPlayTime;

  @NonNull
  public final FontTextView currentTime;

  @NonNull
  public final FontRegularTextView durationTime;

  @NonNull
  public final LinearLayout epgInfo;

  @NonNull
  public final FontTextView epgInfoDesc;

  @NonNull
  public final FontRegularTextView epgInfoTime;

  @NonNull
  public final FontTextView epgInfoTitle;

  /**
   * StyledPlayerView bound to the id exoplayer. bind requires it to exist alongside playerView, so
   * both player views must stay in the layout.
   */
  @NonNull
  public final StyledPlayerView exoPlayer;

  /**
   * Bound to the id ffwd, so the field name and the id differ. Search the layout for ffwd when
   * editing this view.
   */
  @NonNull
  public final ImageView fastForward;

  @NonNull
  public final ImageView firstFrame;

  @NonNull
  public final LinearLayout horizontalDivider;

  @NonNull
  public final FontTextView laterChannelTime;

  @NonNull
  public final FontTextView laterChannelTitle;

  @NonNull
  public final LinearLayout layoutError;

  /**
   * Has no lookup of its own: bind passes the same cast root it passes as rootLayout, so this
   * field and getRoot return one and the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayoutCatchup;

  @NonNull
  public final ListView listCatchup;

  @NonNull
  public final LinearLayout listLayout;

  /**
   * Typed as RelativeLayout, while listLayout is a LinearLayout. They are separate ids
   * (listlayout_catchup and listlayout), and each cast depends on its own layout element's class.
   */
  @NonNull
  public final RelativeLayout listLayoutCatchup;

  @NonNull
  public final LinearLayout liveCategoryPart;

  /**
   * Typed as RelativeLayout, unlike loadingLayout, which is a LinearLayout. The two are separate
   * ids (loading_bar and loadingLayout), and both must exist.
   */
  @NonNull
  public final RelativeLayout loadingBar;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView lockChannel;

  @NonNull
  public final FontTextView nextChannelTime;

  @NonNull
  public final FontTextView nextChannelTitle;

  @NonNull
  public final ImageView nextEpg;

  @NonNull
  public final LinearLayout nextEpgItems;

  /**
   * Bound to the id not_avaiable, which differs from the field name. The id in bind and in the
   * layout must match character for character, or bind throws for the missing id.
   */
  @NonNull
  public final FontTextView notAvailable;

  @NonNull
  public final ImageView pause;

  @NonNull
  public final SeekBar playProgressBar;

  /**
   * IjkVideoView bound to player_view. This field and exoPlayer are distinct views found under
   * different ids.
   */
  @NonNull
  public final IjkVideoView playerView;

  @NonNull
  public final LinearLayout popupLayout;

  @NonNull
  public final ImageView prevEpg;

  @NonNull
  public final FontTextView progressLoading;

  /**
   * Bound to the id rew, so the field name and the id differ, as with fastForward.
   */
  @NonNull
  public final ImageView rewind;

  @NonNull
  public final ImageView statusPlay;

  @NonNull
  public final ImageView subtitle;

  @NonNull
  public final LinearLayout subtitleSelectView;

  @NonNull
  public final ListView subtitleTrackList;

  @NonNull
  public final LinearLayout videoAspectView;

  @NonNull
  public final FontTextView videoResolution;

  /**
   * Only bind calls this, passing arguments in the same order as this parameter list. Many
   * neighbouring parameters share a type (ImageView, FontTextView, LinearLayout), so a swapped
   * pair still compiles and silently wires a field to the wrong view. Keep the call in bind and
   * this list aligned when adding or removing a view.
   */
  private VodPlayerBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView addFavorite,
      @NonNull ListView aspectList, @NonNull ImageView aspectRatio, @NonNull ListView audioTrackList,
      @NonNull ImageView back, @NonNull SeekBar catchPlayProgress, @NonNull ListView catchupDateList,
      @NonNull LinearLayout catchupDatePart, @NonNull LinearLayout catchupPlayPart,
      @NonNull ImageView catchupHint, @NonNull ListView categoryList, @NonNull ImageView categoryTag,
      @NonNull FontTextView categoryTitle, @NonNull FontTextView channelChangeEpg,
      @NonNull FontTextView channelChangeName, @NonNull FontTextView channelCount,
      @NonNull ImageView channelIcon, @NonNull LinearLayout channelInfo,
      @NonNull FontTextView channelInfoDesc, @NonNull FontTextView channelInfoEpg,
      @NonNull FontTextView channelInfoNextTitle, @NonNull FontTextView channelInfoSecondTitle,
      @NonNull FontTextView channelInfoTitle, @NonNull ListView channelList,
      @NonNull ImageView channelLogo, @NonNull LinearLayout channelSelectView,
      @NonNull FontTextView channelTitle, @NonNull LinearLayout channelTitlePart,
      @NonNull ImageView channelHint, @NonNull ImageView closeAspect, @NonNull ImageView closeChannel,
      @NonNull ImageView closeEpg, @NonNull ImageView closeTrack,
      @NonNull FontTextView currentChannelDescription, @NonNull FontTextView currentChannelTime,
      @NonNull FontTextView currentChannelTitle, @NonNull FontTextView currentChannelName,
      @NonNull FontRegularTextView currentPlayTime, @NonNull FontTextView currentTime,
      @NonNull FontRegularTextView durationTime, @NonNull LinearLayout epgInfo,
      @NonNull FontTextView epgInfoDesc, @NonNull FontRegularTextView epgInfoTime,
      @NonNull FontTextView epgInfoTitle, @NonNull StyledPlayerView exoPlayer,
      @NonNull ImageView fastForward, @NonNull ImageView firstFrame,
      @NonNull LinearLayout horizontalDivider, @NonNull FontTextView laterChannelTime,
      @NonNull FontTextView laterChannelTitle, @NonNull LinearLayout layoutError,
      @NonNull RelativeLayout rootLayoutCatchup, @NonNull ListView listCatchup,
      @NonNull LinearLayout listLayout, @NonNull RelativeLayout listLayoutCatchup,
      @NonNull LinearLayout liveCategoryPart, @NonNull RelativeLayout loadingBar,
      @NonNull LinearLayout loadingLayout, @NonNull ImageView lockChannel,
      @NonNull FontTextView nextChannelTime, @NonNull FontTextView nextChannelTitle,
      @NonNull ImageView nextEpg, @NonNull LinearLayout nextEpgItems,
      @NonNull FontTextView notAvailable, @NonNull ImageView pause,
      @NonNull SeekBar playProgressBar, @NonNull IjkVideoView playerView,
      @NonNull LinearLayout popupLayout, @NonNull ImageView prevEpg,
      @NonNull FontTextView progressLoading, @NonNull ImageView rewind,
      @NonNull ImageView statusPlay, @NonNull ImageView subtitle,
      @NonNull LinearLayout subtitleSelectView, @NonNull ListView subtitleTrackList,
      @NonNull LinearLayout videoAspectView, @NonNull FontTextView videoResolution) {
    // Plain reference copies with no checks here; the null checks all happen in bind before this
    // constructor is reached.
    this.rootLayout = rootLayout;
    this.addFavorite = addFavorite;
    this.aspectList = aspectList;
    this.aspectRatio = aspectRatio;
    this.audioTrackList = audioTrackList;
    this.back = back;
    this.catchPlayProgress = catchPlayProgress;
    this.catchupDateList = catchupDateList;
    this.catchupDatePart = catchupDatePart;
    this.catchupPlayPart = catchupPlayPart;
    this.catchupHint = catchupHint;
    this.categoryList = categoryList;
    this.categoryTag = categoryTag;
    this.categoryTitle = categoryTitle;
    this.channelChangeEpg = channelChangeEpg;
    this.channelChangeName = channelChangeName;
    this.channelCount = channelCount;
    this.channelIcon = channelIcon;
    this.channelInfo = channelInfo;
    this.channelInfoDesc = channelInfoDesc;
    this.channelInfoEpg = channelInfoEpg;
    this.channelInfoNextTitle = channelInfoNextTitle;
    this.channelInfoSecondTitle = channelInfoSecondTitle;
    this.channelInfoTitle = channelInfoTitle;
    this.channelList = channelList;
    this.channelLogo = channelLogo;
    this.channelSelectView = channelSelectView;
    this.channelTitle = channelTitle;
    this.channelTitlePart = channelTitlePart;
    this.channelHint = channelHint;
    this.closeAspect = closeAspect;
    this.closeChannel = closeChannel;
    this.closeEpg = closeEpg;
    this.closeTrack = closeTrack;
    this.currentChannelDescription = currentChannelDescription;
    this.currentChannelTime = currentChannelTime;
    this.currentChannelTitle = currentChannelTitle;
    this.currentChannelName = currentChannelName;
    this.currentPlayTime = currentPlayTime;
    this.currentTime = currentTime;
    this.durationTime = durationTime;
    this.epgInfo = epgInfo;
    this.epgInfoDesc = epgInfoDesc;
    this.epgInfoTime = epgInfoTime;
    this.epgInfoTitle = epgInfoTitle;
    this.exoPlayer = exoPlayer;
    this.fastForward = fastForward;
    this.firstFrame = firstFrame;
    this.horizontalDivider = horizontalDivider;
    this.laterChannelTime = laterChannelTime;
    this.laterChannelTitle = laterChannelTitle;
    this.layoutError = layoutError;
    // Receives the root view, because bind passes rootLayout in this argument position.
    this.rootLayoutCatchup = rootLayoutCatchup;
    this.listCatchup = listCatchup;
    this.listLayout = listLayout;
    this.listLayoutCatchup = listLayoutCatchup;
    this.liveCategoryPart = liveCategoryPart;
    this.loadingBar = loadingBar;
    this.loadingLayout = loadingLayout;
    this.lockChannel = lockChannel;
    this.nextChannelTime = nextChannelTime;
    this.nextChannelTitle = nextChannelTitle;
    this.nextEpg = nextEpg;
    this.nextEpgItems = nextEpgItems;
    this.notAvailable = notAvailable;
    this.pause = pause;
    this.playProgressBar = playProgressBar;
    this.playerView = playerView;
    this.popupLayout = popupLayout;
    this.prevEpg = prevEpg;
    this.progressLoading = progressLoading;
    this.rewind = rewind;
    this.statusPlay = statusPlay;
    this.subtitle = subtitle;
    this.subtitleSelectView = subtitleSelectView;
    this.subtitleTrackList = subtitleTrackList;
    this.videoAspectView = videoAspectView;
    this.videoResolution = videoResolution;
  }

  /**
   * Returns the object that bind received as rootView, cast to RelativeLayout; for the inflate
   * paths that is the freshly inflated layout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached; it is the same as calling inflate(inflater, null, false).
   */
  @NonNull
  public static VodPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. When it
   * is false, parent only supplies layout parameters for the root, and the caller attaches the
   * view later.
   */
  @NonNull
  public static VodPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false. LayoutInflater called with true would return
    // parent instead of the new layout, while bind needs the layout's own root. Attaching is done
    // by hand below, so both options still yield the layout root.
    View root = inflater.inflate(R.layout.vod_player, parent, false);
    // The view is added before bind runs. If a lookup then throws, the root stays attached to
    // parent even though no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding's root is the inflated layout itself, whether or not it was attached.
    return bind(root);
  }

  /**
   * Builds a binding from an existing view tree. rootView must be a RelativeLayout containing
   * every id looked up below. Each id is searched among rootView's descendants with
   * ViewBindings.findChildViewById, which yields null when no view carries it. Throws
   * NullPointerException for the first absent id, and ClassCastException if a present view has a
   * different class than its field.
   */
  @NonNull
  public static VodPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labelled block used as a structured jump: each break leaves the block with id still holding
    // the id that was just not found. That skips the constructor call and lands on the error path
    // after the block. The success path leaves by return, so the code after the block runs only on
    // failure.
    missingId: {
      // The lookups run one by one in this order, and the first failure ends the search. With
      // several views missing, only the earliest in this sequence is reported; for example, if
      // both back and pause are absent, the message names back.
      id = R.id.add_favorite;
      // A null result passes the cast unchanged and is caught by the test below; the cast only
      // matters when a view was found.
      ImageView addFavorite = (ImageView) ViewBindings.findChildViewById(rootView, id);
      // Breaking here leaves id at R.id.add_favorite, which the error path turns into the resource
      // name.
      if (addFavorite == null) {
        break missingId;
      }

      id = R.id.aspect_list;
      ListView aspectList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (aspectList == null) {
        break missingId;
      }

      id = R.id.aspect_ratio;
      ImageView aspectRatio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aspectRatio == null) {
        break missingId;
      }

      id = R.id.audio_track_list;
      ListView audioTrackList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (audioTrackList == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.catch_play_progress;
      SeekBar catchPlayProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (catchPlayProgress == null) {
        break missingId;
      }

      id = R.id.catchup_date_list;
      ListView catchupDateList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (catchupDateList == null) {
        break missingId;
      }

      id = R.id.catchup_date_part;
      LinearLayout catchupDatePart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (catchupDatePart == null) {
        break missingId;
      }

      id = R.id.catchup_play_part;
      LinearLayout catchupPlayPart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (catchupPlayPart == null) {
        break missingId;
      }

      id = R.id.catchuphint;
      ImageView catchupHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (catchupHint == null) {
        break missingId;
      }

      id = R.id.category_list;
      ListView categoryList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.category_tag;
      ImageView categoryTag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryTag == null) {
        break missingId;
      }

      id = R.id.category_title;
      FontTextView categoryTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.channel_change_epg;
      FontTextView channelChangeEpg = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelChangeEpg == null) {
        break missingId;
      }

      id = R.id.channel_change_name;
      FontTextView channelChangeName = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelChangeName == null) {
        break missingId;
      }

      id = R.id.channel_count;
      FontTextView channelCount = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelCount == null) {
        break missingId;
      }

      id = R.id.channel_icon;
      ImageView channelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.channel_info;
      LinearLayout channelInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.channel_info_desc;
      FontTextView channelInfoDesc = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelInfoDesc == null) {
        break missingId;
      }

      id = R.id.channel_info_epg;
      FontTextView channelInfoEpg = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelInfoEpg == null) {
        break missingId;
      }

      id = R.id.channel_info_next_title;
      FontTextView channelInfoNextTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelInfoNextTitle == null) {
        break missingId;
      }

      id = R.id.channel_info_second_title;
      FontTextView channelInfoSecondTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelInfoSecondTitle == null) {
        break missingId;
      }

      id = R.id.channel_info_title;
      FontTextView channelInfoTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelInfoTitle == null) {
        break missingId;
      }

      id = R.id.channel_list;
      ListView channelList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.channel_logo;
      ImageView channelLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channel_select_view;
      LinearLayout channelSelectView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelSelectView == null) {
        break missingId;
      }

      id = R.id.channel_title;
      FontTextView channelTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      id = R.id.channel_title_part;
      LinearLayout channelTitlePart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelTitlePart == null) {
        break missingId;
      }

      id = R.id.channelhint;
      ImageView channelHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelHint == null) {
        break missingId;
      }

      id = R.id.close_aspect;
      ImageView closeAspect = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeAspect == null) {
        break missingId;
      }

      id = R.id.close_channel;
      ImageView closeChannel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeChannel == null) {
        break missingId;
      }

      id = R.id.close_epg;
      ImageView closeEpg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeEpg == null) {
        break missingId;
      }

      id = R.id.close_track;
      ImageView closeTrack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeTrack == null) {
        break missingId;
      }

      id = R.id.current_channel_description;
      FontTextView currentChannelDescription = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentChannelDescription == null) {
        break missingId;
      }

      id = R.id.current_channel_time;
      FontTextView currentChannelTime = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentChannelTime == null) {
        break missingId;
      }

      id = R.id.current_channel_title;
      FontTextView currentChannelTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentChannelTitle == null) {
        break missingId;
      }

      // The id is current_channelname, while the field is currentChannelName, so the two differ by
      // the underscore.
      id = R.id.current_channelname;
      FontTextView currentChannelName = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentChannelName == null) {
        break missingId;
      }

      id = R.id.current_play_time;
      FontRegularTextView currentPlayTime = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentPlayTime == null) {
        break missingId;
      }

      id = R.id.current_time;
      FontTextView currentTime = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration_time;
      FontRegularTextView durationTime = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (durationTime == null) {
        break missingId;
      }

      id = R.id.epg_info;
      LinearLayout epgInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (epgInfo == null) {
        break missingId;
      }

      id = R.id.epg_info_desc;
      FontTextView epgInfoDesc = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (epgInfoDesc == null) {
        break missingId;
      }

      id = R.id.epg_info_time;
      FontRegularTextView epgInfoTime = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (epgInfoTime == null) {
        break missingId;
      }

      id = R.id.epg_info_title;
      FontTextView epgInfoTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (epgInfoTitle == null) {
        break missingId;
      }

      // The id exoplayer is a single word, while the field is exoPlayer.
      id = R.id.exoplayer;
      StyledPlayerView exoPlayer = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (exoPlayer == null) {
        break missingId;
      }

      // The lookup uses ffwd, matching the layout id, not the field name.
      id = R.id.ffwd;
      ImageView fastForward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.first_frame;
      ImageView firstFrame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = R.id.horizontal_divider;
      LinearLayout horizontalDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (horizontalDivider == null) {
        break missingId;
      }

      id = R.id.later_channel_time;
      FontTextView laterChannelTime = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (laterChannelTime == null) {
        break missingId;
      }

      id = R.id.later_channel_title;
      FontTextView laterChannelTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (laterChannelTitle == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups, with no null check. If rootView is not
      // a RelativeLayout this throws ClassCastException, but only after the 51 lookups above have
      // all succeeded, since an earlier missing id breaks out first.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // Lookups resume after the root cast, so these run only when the root is a RelativeLayout.
      id = R.id.list_catchup;
      ListView listCatchup = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listCatchup == null) {
        break missingId;
      }

      id = R.id.listlayout;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.listlayout_catchup;
      RelativeLayout listLayoutCatchup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayoutCatchup == null) {
        break missingId;
      }

      id = R.id.live_category_part;
      LinearLayout liveCategoryPart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (liveCategoryPart == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      RelativeLayout loadingBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The id loadingLayout is camelCase while its neighbours use underscores. The lookup must
      // use R.id.loadingLayout exactly as the layout declares it.
      id = R.id.loadingLayout;
      LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.lock_channel;
      ImageView lockChannel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockChannel == null) {
        break missingId;
      }

      id = R.id.next_channel_time;
      FontTextView nextChannelTime = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextChannelTime == null) {
        break missingId;
      }

      id = R.id.next_channel_title;
      FontTextView nextChannelTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextChannelTitle == null) {
        break missingId;
      }

      id = R.id.next_epg;
      ImageView nextEpg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextEpg == null) {
        break missingId;
      }

      id = R.id.next_epg_items;
      LinearLayout nextEpgItems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nextEpgItems == null) {
        break missingId;
      }

      // Uses not_avaiable as the layout declares it; a different spelling here would fail to
      // compile against R.
      id = R.id.not_avaiable;
      FontTextView notAvailable = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (notAvailable == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageView pause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      // The id play_progress feeds the field playProgressBar; the other SeekBar uses
      // catch_play_progress.
      id = R.id.play_progress;
      SeekBar playProgressBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (playProgressBar == null) {
        break missingId;
      }

      // The id player_view feeds the field playerView, typed as IjkVideoView.
      id = R.id.player_view;
      IjkVideoView playerView = (IjkVideoView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.popup_layout;
      LinearLayout popupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupLayout == null) {
        break missingId;
      }

      id = R.id.prev_epg;
      ImageView prevEpg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (prevEpg == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      FontTextView progressLoading = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The lookup uses rew, matching the layout id, not the field name.
      id = R.id.rew;
      ImageView rewind = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rewind == null) {
        break missingId;
      }

      id = R.id.status_play;
      ImageView statusPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusPlay == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ImageView subtitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle_select_view;
      LinearLayout subtitleSelectView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subtitleSelectView == null) {
        break missingId;
      }

      id = R.id.subtitle_track_list;
      ListView subtitleTrackList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleTrackList == null) {
        break missingId;
      }

      id = R.id.video_aspect_view;
      LinearLayout videoAspectView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoAspectView == null) {
        break missingId;
      }

      // Last required lookup. Only after it succeeds are all 76 looked-up children known to be
      // non-null.
      id = R.id.video_resolution;
      FontTextView videoResolution = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (videoResolution == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. rootLayout appears twice: first as
      // the private root, then again in the rootLayoutCatchup position. All other arguments follow
      // the constructor's parameter order exactly.
      return new VodPlayerBinding(rootLayout, addFavorite, aspectList, aspectRatio, audioTrackList,
          back, catchPlayProgress, catchupDateList, catchupDatePart, catchupPlayPart, catchupHint,
          categoryList, categoryTag, categoryTitle, channelChangeEpg, channelChangeName,
          channelCount, channelIcon, channelInfo, channelInfoDesc, channelInfoEpg,
          channelInfoNextTitle, channelInfoSecondTitle, channelInfoTitle, channelList, channelLogo,
          channelSelectView, channelTitle, channelTitlePart, channelHint, closeAspect, closeChannel,
          closeEpg, closeTrack, currentChannelDescription, currentChannelTime, currentChannelTitle,
          currentChannelName, currentPlayTime, currentTime, durationTime, epgInfo, epgInfoDesc,
          epgInfoTime, epgInfoTitle, exoPlayer, fastForward, firstFrame, horizontalDivider,
          laterChannelTime, laterChannelTitle, layoutError, rootLayout, listCatchup, listLayout,
          listLayoutCatchup, liveCategoryPart, loadingBar, loadingLayout, lockChannel,
          nextChannelTime, nextChannelTitle, nextEpg, nextEpgItems, notAvailable, pause,
          playProgressBar, playerView, popupLayout, prevEpg, progressLoading, rewind, statusPlay,
          subtitle, subtitleSelectView, subtitleTrackList, videoAspectView, videoResolution);
    }
    // Reachable only through a break, with id set to the lookup that returned null.
    // getResourceName turns the integer id into its full package:type/entry name, so a missing
    // back view gives a message ending in :id/back rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers never receive a partial
    // binding. The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
