/*
 * Binds the activity_livetv_preview layout, whose RelativeLayout root backs thirty-one public view
 * fields. Thirty are found by ID under the root and one, container, is the root itself. They cover
 * category picker views, channel and programme labels, two player views, an EPG list, a channel
 * RecyclerView, a seek bar, loading and failure panels and a search field. bind resolves them one
 * by one in declaration order, throwing a NullPointerException built by missing for the first ID
 * that has no view, and passes them to the private constructor in that same order. The inflate
 * overloads create the layout and route it through bind.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.classic.ijkplayer.widget.IjkVideoView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.belvofen.boxy.component.FontRegularEditText;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.boxy.ui.HeaderLayout;
import com.belvofen.ottplayer.R;

/**
 * View binding for {@code activity_livetv_preview.xml}. Looks up each required
 * child view by resource ID and exposes it as a typed field.
 */
public final class LiveTvPreviewBinding {
    /**
     * The root passed to bind, cast to RelativeLayout; the same object is also exposed publicly as
     * container.
     */
    private final RelativeLayout root;
    public final ImageView categoryCollapsed;
    public final LinearLayout categoryExpanded;
    public final FontTextView categoryName;
    /**
     * One of two ListView fields, with livetvEpgList; only their IDs tell them apart, so the casts
     * cannot detect the two being swapped in the layout.
     */
    public final ListView categoryPicker;
    public final FontTextView channelName;
    public final FontTextView channelOption;
    public final FontRegularTextView currentProgramDesc;
    public final FontTextView currentProgramTitle;
    public final FontTextView currentTime;
    /**
     * ExoPlayer's StyledPlayerView. The layout also holds an IjkVideoView in livetvVideoView, and
     * both must be present for bind to succeed.
     */
    public final StyledPlayerView exoplayer;
    public final ImageView firstFrame;
    public final FontTextView fullScreen;
    public final HeaderLayout headerLayout;
    public final FontTextView hintLongPress;
    public final FontTextView labelLiveAvailable;
    public final FontTextView labelLiveChannel;
    /**
     * bind only locates this RecyclerView; setting an adapter or layout manager is left to whoever
     * holds the binding.
     */
    public final RecyclerView listChannels;
    public final LinearLayout liveNowInfo;
    public final ImageView livetvChannelLogo;
    public final ListView livetvEpgList;
    public final IjkVideoView livetvVideoView;
    public final LinearLayout loadingLayout;
    public final SeekBar playbackProgress;
    public final RelativeLayout playerFailed;
    public final FontRegularTextView programTimeLine;
    /**
     * Same instance as root, so calls on it change the top-level view itself, for example its
     * visibility or children.
     */
    public final RelativeLayout container;
    public final FontRegularTextView searchDesc;
    public final ImageView searchSelect;
    /**
     * The only editable field in the binding; bind neither reads nor clears its text.
     */
    public final FontRegularEditText searchString;
    public final FontTextView tvErrorPlayFailed;
    public final FontTextView upcomingEpgTitle;

    /**
     * Parameters are positional and many share a type, e.g. eleven FontTextView slots. Swapping
     * two of them in bind would compile and silently attach the wrong views to the fields.
     */
    private LiveTvPreviewBinding(RelativeLayout root, ImageView categoryCollapsed, LinearLayout categoryExpanded,
                                 FontTextView categoryName, ListView categoryPicker, FontTextView channelName,
                                 FontTextView channelOption, FontRegularTextView currentProgramDesc,
                                 FontTextView currentProgramTitle, FontTextView currentTime,
                                 StyledPlayerView exoplayer, ImageView firstFrame, FontTextView fullScreen,
                                 HeaderLayout headerLayout, FontTextView hintLongPress,
                                 FontTextView labelLiveAvailable, FontTextView labelLiveChannel,
                                 RecyclerView listChannels, LinearLayout liveNowInfo,
                                 ImageView livetvChannelLogo, ListView livetvEpgList,
                                 IjkVideoView livetvVideoView, LinearLayout loadingLayout,
                                 SeekBar playbackProgress, RelativeLayout playerFailed,
                                 FontRegularTextView programTimeLine, RelativeLayout container,
                                 FontRegularTextView searchDesc, ImageView searchSelect,
                                 FontRegularEditText searchString, FontTextView tvErrorPlayFailed,
                                 FontTextView upcomingEpgTitle) {
        this.root = root;
        this.categoryCollapsed = categoryCollapsed;
        this.categoryExpanded = categoryExpanded;
        this.categoryName = categoryName;
        this.categoryPicker = categoryPicker;
        this.channelName = channelName;
        this.channelOption = channelOption;
        this.currentProgramDesc = currentProgramDesc;
        this.currentProgramTitle = currentProgramTitle;
        this.currentTime = currentTime;
        this.exoplayer = exoplayer;
        this.firstFrame = firstFrame;
        this.fullScreen = fullScreen;
        this.headerLayout = headerLayout;
        this.hintLongPress = hintLongPress;
        this.labelLiveAvailable = labelLiveAvailable;
        this.labelLiveChannel = labelLiveChannel;
        this.listChannels = listChannels;
        this.liveNowInfo = liveNowInfo;
        this.livetvChannelLogo = livetvChannelLogo;
        this.livetvEpgList = livetvEpgList;
        this.livetvVideoView = livetvVideoView;
        this.loadingLayout = loadingLayout;
        this.playbackProgress = playbackProgress;
        this.playerFailed = playerFailed;
        this.programTimeLine = programTimeLine;
        this.container = container;
        this.searchDesc = searchDesc;
        this.searchSelect = searchSelect;
        this.searchString = searchString;
        this.tvErrorPlayFailed = tvErrorPlayFailed;
        this.upcomingEpgTitle = upcomingEpgTitle;
    }

    /**
     * Lookups search only below root, so the root's own ID is never matched, which is why
     * container is taken from root directly. A found view of the wrong class fails its cast with
     * ClassCastException. When several IDs are absent only the first in this order is reported;
     * for example, if both exoplayer and search_desc are missing, the message names exoplayer.
     */
    public static LiveTvPreviewBinding bind(View root) {
        ImageView categoryCollapsed = (ImageView) ViewBindings.findChildViewById(root, R.id.category_collapsed);
        if (categoryCollapsed == null) throw missing(R.id.category_collapsed, root);
        LinearLayout categoryExpanded = (LinearLayout) ViewBindings.findChildViewById(root, R.id.category_expanded);
        if (categoryExpanded == null) throw missing(R.id.category_expanded, root);
        FontTextView categoryName = (FontTextView) ViewBindings.findChildViewById(root, R.id.category_name);
        if (categoryName == null) throw missing(R.id.category_name, root);
        ListView categoryPicker = (ListView) ViewBindings.findChildViewById(root, R.id.category_picker);
        if (categoryPicker == null) throw missing(R.id.category_picker, root);
        FontTextView channelName = (FontTextView) ViewBindings.findChildViewById(root, R.id.channel_name);
        if (channelName == null) throw missing(R.id.channel_name, root);
        FontTextView channelOption = (FontTextView) ViewBindings.findChildViewById(root, R.id.channel_option);
        if (channelOption == null) throw missing(R.id.channel_option, root);
        FontRegularTextView currentProgramDesc = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.current_program_desc);
        if (currentProgramDesc == null) throw missing(R.id.current_program_desc, root);
        FontTextView currentProgramTitle = (FontTextView) ViewBindings.findChildViewById(root, R.id.current_program_title);
        if (currentProgramTitle == null) throw missing(R.id.current_program_title, root);
        FontTextView currentTime = (FontTextView) ViewBindings.findChildViewById(root, R.id.current_time);
        if (currentTime == null) throw missing(R.id.current_time, root);
        StyledPlayerView exoplayer = (StyledPlayerView) ViewBindings.findChildViewById(root, R.id.exoplayer);
        if (exoplayer == null) throw missing(R.id.exoplayer, root);
        ImageView firstFrame = (ImageView) ViewBindings.findChildViewById(root, R.id.first_frame);
        if (firstFrame == null) throw missing(R.id.first_frame, root);
        FontTextView fullScreen = (FontTextView) ViewBindings.findChildViewById(root, R.id.full_screen);
        if (fullScreen == null) throw missing(R.id.full_screen, root);
        HeaderLayout headerLayout = (HeaderLayout) ViewBindings.findChildViewById(root, R.id.header_layout);
        if (headerLayout == null) throw missing(R.id.header_layout, root);
        FontTextView hintLongPress = (FontTextView) ViewBindings.findChildViewById(root, R.id.hint_long_press);
        if (hintLongPress == null) throw missing(R.id.hint_long_press, root);
        FontTextView labelLiveAvailable = (FontTextView) ViewBindings.findChildViewById(root, R.id.label_live_available);
        if (labelLiveAvailable == null) throw missing(R.id.label_live_available, root);
        FontTextView labelLiveChannel = (FontTextView) ViewBindings.findChildViewById(root, R.id.label_live_channel);
        if (labelLiveChannel == null) throw missing(R.id.label_live_channel, root);
        RecyclerView listChannels = (RecyclerView) ViewBindings.findChildViewById(root, R.id.list_channels);
        if (listChannels == null) throw missing(R.id.list_channels, root);
        LinearLayout liveNowInfo = (LinearLayout) ViewBindings.findChildViewById(root, R.id.live_now_info);
        if (liveNowInfo == null) throw missing(R.id.live_now_info, root);
        ImageView livetvChannelLogo = (ImageView) ViewBindings.findChildViewById(root, R.id.livetv_channel_logo);
        if (livetvChannelLogo == null) throw missing(R.id.livetv_channel_logo, root);
        ListView livetvEpgList = (ListView) ViewBindings.findChildViewById(root, R.id.livetv_epg_list);
        if (livetvEpgList == null) throw missing(R.id.livetv_epg_list, root);
        IjkVideoView livetvVideoView = (IjkVideoView) ViewBindings.findChildViewById(root, R.id.livetv_video_view);
        if (livetvVideoView == null) throw missing(R.id.livetv_video_view, root);
        // The resource ID is loadingLayout in camel case, unlike its snake_case neighbours;
        // renaming it in the layout file means changing both references here.
        LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.loadingLayout);
        if (loadingLayout == null) throw missing(R.id.loadingLayout, root);
        SeekBar playbackProgress = (SeekBar) ViewBindings.findChildViewById(root, R.id.playback_progress);
        if (playbackProgress == null) throw missing(R.id.playback_progress, root);
        RelativeLayout playerFailed = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.player_failed);
        if (playerFailed == null) throw missing(R.id.player_failed, root);
        FontRegularTextView programTimeLine = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.program_time_line);
        if (programTimeLine == null) throw missing(R.id.program_time_line, root);
        // No lookup or null check here. The cast throws ClassCastException if the layout's root is
        // not a RelativeLayout, and it does so before the remaining five lookups run.
        RelativeLayout container = (RelativeLayout) root;
        FontRegularTextView searchDesc = (FontRegularTextView) ViewBindings.findChildViewById(root, R.id.search_desc);
        if (searchDesc == null) throw missing(R.id.search_desc, root);
        ImageView searchSelect = (ImageView) ViewBindings.findChildViewById(root, R.id.search_select);
        if (searchSelect == null) throw missing(R.id.search_select, root);
        FontRegularEditText searchString = (FontRegularEditText) ViewBindings.findChildViewById(root, R.id.search_string);
        if (searchString == null) throw missing(R.id.search_string, root);
        FontTextView tvErrorPlayFailed = (FontTextView) ViewBindings.findChildViewById(root, R.id.tv_error_play_failed);
        if (tvErrorPlayFailed == null) throw missing(R.id.tv_error_play_failed, root);
        FontTextView upcomingEpgTitle = (FontTextView) ViewBindings.findChildViewById(root, R.id.upcoming_epg_title);
        if (upcomingEpgTitle == null) throw missing(R.id.upcoming_epg_title, root);
        // This second cast of root repeats the one done for container, so root and container
        // always refer to the same view.
        return new LiveTvPreviewBinding((RelativeLayout) root, categoryCollapsed, categoryExpanded,
                categoryName, categoryPicker, channelName, channelOption, currentProgramDesc,
                currentProgramTitle, currentTime, exoplayer, firstFrame, fullScreen, headerLayout,
                hintLongPress, labelLiveAvailable, labelLiveChannel, listChannels, liveNowInfo,
                livetvChannelLogo, livetvEpgList, livetvVideoView, loadingLayout, playbackProgress,
                playerFailed, programTimeLine, container, searchDesc, searchSelect, searchString,
                tvErrorPlayFailed, upcomingEpgTitle);
    }

    /**
     * Inflates with no parent, so layout parameters declared on the root in XML are dropped and
     * the view is not attached anywhere.
     */
    public static LiveTvPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveTvPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded to the inflater; parent only supplies layout
        // parameters here, and attaching is done manually below. Passing true with a null parent
        // throws NullPointerException at addView.
        View view = inflater.inflate(R.layout.activity_livetv_preview, parent, false);
        if (attachToParent) {
            // addView runs before bind, so if bind throws, the unbound view still remains in
            // parent.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the same view as the container field.
     */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Returns the exception for the caller to throw. getResourceName renders the int ID as
     * package:type/name and would itself throw Resources.NotFoundException for an ID unknown to
     * the root's resources.
     */
    private static NullPointerException missing(int id, View root) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
