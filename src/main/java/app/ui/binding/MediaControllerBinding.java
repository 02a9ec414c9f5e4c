/*
 * Binds the media_controller layout: a LinearLayout root holding playback buttons as ImageViews, a
 * SeekBar and two time text views. inflate builds the tree and passes it to bind, and bind can
 * also wrap a tree inflated elsewhere. bind checks all fifteen ids in a fixed order and either
 * fills every field or throws, so no field is null on a returned instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belvofen.boxy.component.FontRegularTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class MediaControllerBinding {
  private final LinearLayout rootView;

  public final ImageView aspectRatio;

  public final ImageView audiotrackPart;

  /**
   * Bound from the id ffwd; several fields here are named differently from their ids.
   */
  public final ImageView fastForward;

  /**
   * Bound from the id mediacontroller_progress, and typed as SeekBar rather than ImageView.
   */
  public final SeekBar progressBar;

  public final ImageView menu;

  public final ImageView movieFavorite;

  public final ImageView next;

  public final ImageView pause;

  /**
   * Bound from the id prev.
   */
  public final ImageView previous;

  public final ImageView replay;

  /**
   * Bound from the id rew.
   */
  public final ImageView rewind;

  public final ImageView setting;

  /**
   * time and timeCurrent share a type, so the constructor and bind keep them apart only by
   * argument order.
   */
  public final FontRegularTextView time;

  public final FontRegularTextView timeCurrent;

  public final ImageView trackPart;

  private MediaControllerBinding(LinearLayout rootView, ImageView aspectRatio,
      ImageView audiotrackPart, ImageView fastForward,
      SeekBar progressBar, ImageView menu, ImageView movieFavorite,
      ImageView next, ImageView pause, ImageView previous,
      ImageView replay, ImageView rewind, ImageView setting,
      FontRegularTextView time, FontRegularTextView timeCurrent,
      ImageView trackPart) {
    this.rootView = rootView;
    this.aspectRatio = aspectRatio;
    this.audiotrackPart = audiotrackPart;
    this.fastForward = fastForward;
    this.progressBar = progressBar;
    this.menu = menu;
    this.movieFavorite = movieFavorite;
    this.next = next;
    this.pause = pause;
    this.previous = previous;
    this.replay = replay;
    this.rewind = rewind;
    this.setting = setting;
    this.time = time;
    this.timeCurrent = timeCurrent;
    this.trackPart = trackPart;
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * This is the only inflate overload in this class; callers without a parent pass null and false.
   */
  public static MediaControllerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the new root. A non-null
    // parent still provides its layout params.
    View root = inflater.inflate(R.layout.media_controller, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up aspect_ratio, audiotrack_part, ffwd, mediacontroller_progress, menu, movie_favorite,
   * next, pause, prev, replay, rew, setting, time, time_current and track_part, in that order. The
   * first id that is missing ends the search.
   */
  public static MediaControllerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.aspect_ratio;
      ImageView aspectRatio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aspectRatio == null) {
        break missingId;
      }

      id = R.id.audiotrack_part;
      ImageView audiotrackPart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audiotrackPart == null) {
        break missingId;
      }

      id = R.id.ffwd;
      ImageView fastForward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      // A view under this id that is not a SeekBar throws ClassCastException here instead of being
      // reported as missing.
      SeekBar progressBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.movie_favorite;
      ImageView movieFavorite = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (movieFavorite == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageView pause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      // The layout id is prev; the local variable and field use the longer name previous.
      id = R.id.prev;
      ImageView previous = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.replay;
      ImageView replay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.rew;
      ImageView rewind = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rewind == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.time;
      FontRegularTextView time = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_current;
      FontRegularTextView timeCurrent = (FontRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      id = R.id.track_part;
      ImageView trackPart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trackPart == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many are ImageView, so a swap between
      // them would compile but bind the wrong views.
      return new MediaControllerBinding((LinearLayout) rootView, aspectRatio, audiotrackPart,
          fastForward, progressBar, menu, movieFavorite, next, pause, previous, replay, rewind,
          setting, time, timeCurrent, trackPart);
    }
    // For example, when only time_current is missing, id equals R.id.time_current here, and the
    // message gives its full package:id/time_current name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
