/*
 * Holds direct references to the twenty-three child views of the activity_player layout, plus its
 * RelativeLayout root, so callers can reach them without repeated lookups. A caller either
 * inflates the layout through one of the inflate overloads, which hand the new tree to bind, or
 * passes an existing tree straight to bind. bind looks up every required id in a fixed order and
 * builds the binding only once all of them have been found. The first id it cannot find stops the
 * lookup and is reported by name in a NullPointerException. All fields are final, so a binding
 * keeps pointing at the tree it was made from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.classic.ijkplayer.widget.IjkVideoView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

public final class PlayerBinding {
    /**
     * Root of the bound tree; kept private and exposed only through getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once by the constructor and is never null, because bind refuses to
     * build a binding while any lookup returns null.
     */
    public final IjkVideoView videoView;
    public final FrameLayout anchorView;
    public final ListView aspectList;
    public final ListView audioTrackList;
    public final LinearLayout audioTrackSelectView;
    public final ImageView back;
    public final ListView episodeList;
    public final LinearLayout episodeListView;
    /**
     * The layout carries both an IjkVideoView and a StyledPlayerView, and this binding requires
     * both ids to be present; it says nothing about which one plays.
     */
    public final StyledPlayerView exoplayer;
    public final ImageView firstFrame;
    public final FontRegularTextView movieDesc;
    public final FontTextView movieTitle;
    public final FontTextView notAvailable;
    public final ProgressBar progressBar;
    public final ListView subtitleColorList;
    public final ListView subtitleOptionList;
    public final LinearLayout subtitleSelectView;
    public final ListView subtitleTextsizeList;
    public final ListView subtitleTrackList;
    public final LinearLayout titlePart;
    public final LinearLayout videoAspectView;
    public final ListView videoQualityList;
    public final LinearLayout videoQualityView;

    /**
     * Private so that instances come only from bind, which has already checked every argument
     * against null.
     */
    private PlayerBinding(RelativeLayout rootView, IjkVideoView videoView,
                          FrameLayout anchorView, ListView aspectList, ListView audioTrackList,
                          LinearLayout audioTrackSelectView, ImageView back, ListView episodeList,
                          LinearLayout episodeListView, StyledPlayerView exoplayer,
                          ImageView firstFrame, FontRegularTextView movieDesc, FontTextView movieTitle,
                          FontTextView notAvailable, ProgressBar progressBar, ListView subtitleColorList,
                          ListView subtitleOptionList, LinearLayout subtitleSelectView,
                          ListView subtitleTextsizeList, ListView subtitleTrackList,
                          LinearLayout titlePart, LinearLayout videoAspectView,
                          ListView videoQualityList, LinearLayout videoQualityView) {
        this.rootView = rootView;
        this.videoView = videoView;
        this.anchorView = anchorView;
        this.aspectList = aspectList;
        this.audioTrackList = audioTrackList;
        this.audioTrackSelectView = audioTrackSelectView;
        this.back = back;
        this.episodeList = episodeList;
        this.episodeListView = episodeListView;
        this.exoplayer = exoplayer;
        this.firstFrame = firstFrame;
        this.movieDesc = movieDesc;
        this.movieTitle = movieTitle;
        this.notAvailable = notAvailable;
        this.progressBar = progressBar;
        this.subtitleColorList = subtitleColorList;
        this.subtitleOptionList = subtitleOptionList;
        this.subtitleSelectView = subtitleSelectView;
        this.subtitleTextsizeList = subtitleTextsizeList;
        this.subtitleTrackList = subtitleTrackList;
        this.titlePart = titlePart;
        this.videoAspectView = videoAspectView;
        this.videoQualityList = videoQualityList;
        this.videoQualityView = videoQualityView;
    }

    /**
     * Returns the same RelativeLayout that was passed to bind, the top of the bound tree.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a container
     * and stays detached until the caller places getRoot somewhere.
     */
    public static PlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                        boolean attachToParent) {
        // The inflater is always told not to attach, because with attachment on it would return
        // the parent rather than the inflated root, and bind needs the root itself; a non-null
        // parent still supplies layout params for the root.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        // Attaching is done by hand after inflation, so parent must be non-null whenever
        // attachToParent is true, or addView fails with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in field order and stops at the first one with no matching view below rootView.
     * For example, if neither back nor episode_list exists, back is checked first, so the
     * exception names back and episode_list is never looked up. rootView must be a RelativeLayout,
     * or the cast at the end throws ClassCastException after all lookups succeed.
     */
    public static PlayerBinding bind(View rootView) {
        // Holds the id being looked up at each step, so after a break it still names the view that
        // was not found.
        int id;
        // A labeled block: every break jumps past the return to the error code after the block,
        // which replaces a chain of nested null checks.
        missingId: {
            id = R.id.VideoView;
            IjkVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.anchor_view;
            FrameLayout anchorView = ViewBindings.findChildViewById(rootView, id);
            if (anchorView == null) {
                break missingId;
            }

            id = R.id.aspect_list;
            ListView aspectList = ViewBindings.findChildViewById(rootView, id);
            if (aspectList == null) {
                break missingId;
            }

            id = R.id.audio_track_list;
            ListView audioTrackList = ViewBindings.findChildViewById(rootView, id);
            if (audioTrackList == null) {
                break missingId;
            }

            id = R.id.audio_track_select_view;
            LinearLayout audioTrackSelectView = ViewBindings.findChildViewById(rootView, id);
            if (audioTrackSelectView == null) {
                break missingId;
            }

            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.episode_list;
            ListView episodeList = ViewBindings.findChildViewById(rootView, id);
            if (episodeList == null) {
                break missingId;
            }

            id = R.id.episode_list_view;
            LinearLayout episodeListView = ViewBindings.findChildViewById(rootView, id);
            if (episodeListView == null) {
                break missingId;
            }

            id = R.id.exoplayer;
            StyledPlayerView exoplayer = ViewBindings.findChildViewById(rootView, id);
            if (exoplayer == null) {
                break missingId;
            }

            id = R.id.first_frame;
            ImageView firstFrame = ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }

            id = R.id.movie_desc;
            FontRegularTextView movieDesc = ViewBindings.findChildViewById(rootView, id);
            if (movieDesc == null) {
                break missingId;
            }

            id = R.id.movie_title;
            FontTextView movieTitle = ViewBindings.findChildViewById(rootView, id);
            if (movieTitle == null) {
                break missingId;
            }

            // The lookup id is not_avaiable while the field is notAvailable; the two are tied
            // together only here, so renaming the layout id means changing this line too.
            id = R.id.not_avaiable;
            FontTextView notAvailable = ViewBindings.findChildViewById(rootView, id);
            if (notAvailable == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.subtitle_color_list;
            ListView subtitleColorList = ViewBindings.findChildViewById(rootView, id);
            if (subtitleColorList == null) {
                break missingId;
            }

            id = R.id.subtitle_option_list;
            ListView subtitleOptionList = ViewBindings.findChildViewById(rootView, id);
            if (subtitleOptionList == null) {
                break missingId;
            }

            id = R.id.subtitle_select_view;
            LinearLayout subtitleSelectView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleSelectView == null) {
                break missingId;
            }

            id = R.id.subtitle_textsize_list;
            ListView subtitleTextsizeList = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextsizeList == null) {
                break missingId;
            }

            id = R.id.subtitle_track_list;
            ListView subtitleTrackList = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTrackList == null) {
                break missingId;
            }

            id = R.id.title_part;
            LinearLayout titlePart = ViewBindings.findChildViewById(rootView, id);
            if (titlePart == null) {
                break missingId;
            }

            id = R.id.video_aspect_view;
            LinearLayout videoAspectView = ViewBindings.findChildViewById(rootView, id);
            if (videoAspectView == null) {
                break missingId;
            }

            id = R.id.video_quality_list;
            ListView videoQualityList = ViewBindings.findChildViewById(rootView, id);
            if (videoQualityList == null) {
                break missingId;
            }

            id = R.id.video_quality_view;
            LinearLayout videoQualityView = ViewBindings.findChildViewById(rootView, id);
            if (videoQualityView == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups returned views. Argument order must match
            // the constructor's parameter order, because several neighbours share the type
            // ListView or LinearLayout, and a swap would still compile but bind the wrong views.
            return new PlayerBinding((RelativeLayout) rootView, videoView, anchorView,
                    aspectList, audioTrackList, audioTrackSelectView, back, episodeList,
                    episodeListView, exoplayer, firstFrame, movieDesc, movieTitle, notAvailable,
                    progressBar, subtitleColorList, subtitleOptionList, subtitleSelectView,
                    subtitleTextsizeList, subtitleTrackList, titlePart, videoAspectView,
                    videoQualityList, videoQualityView);
        }
        // getResourceName turns the numeric id into its full resource name of the form
        // package:id/entry, so the message shows which layout id is missing rather than a bare
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding is never partly built; any absent required view ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
