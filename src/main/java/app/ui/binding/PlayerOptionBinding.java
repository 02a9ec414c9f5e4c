/*
 * Gives typed access to the player-choice panel. It has a live group and a vod group, each with an
 * Exo row and an Ijk row; every row is a LinearLayout paired with a ...Check ImageView, and a
 * title text sits alongside. bind resolves the nine children in a fixed order, throws on the first
 * id it cannot find, and casts the root to LinearLayout. PreferenceSettingsBinding.bind calls it
 * on its R.id.player_option child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;

public final class PlayerOptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout liveExoPlayer;

  @NonNull
  public final ImageView liveExoPlayerCheck;

  @NonNull
  public final LinearLayout liveIjkView;

  @NonNull
  public final ImageView liveIjkViewCheck;

  /**
   * Uses R.id.settings_title, the same id PreferenceSettingsBinding looks up for its own title, so
   * a lookup from that outer root may return this view instead.
   */
  @NonNull
  public final FontTextView settingsTitle;

  @NonNull
  public final LinearLayout vodExoPlayer;

  @NonNull
  public final ImageView vodExoPlayerCheck;

  @NonNull
  public final LinearLayout vodIjkView;

  @NonNull
  public final ImageView vodIjkViewCheck;

  /**
   * Private: instances exist only after bind has found all nine children. The constructor copies
   * references and nothing more.
   */
  private PlayerOptionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout liveExoPlayer,
      @NonNull ImageView liveExoPlayerCheck, @NonNull LinearLayout liveIjkView,
      @NonNull ImageView liveIjkViewCheck, @NonNull FontTextView settingsTitle,
      @NonNull LinearLayout vodExoPlayer, @NonNull ImageView vodExoPlayerCheck,
      @NonNull LinearLayout vodIjkView, @NonNull ImageView vodIjkViewCheck) {
    this.rootView = rootView;
    this.liveExoPlayer = liveExoPlayer;
    this.liveExoPlayerCheck = liveExoPlayerCheck;
    this.liveIjkView = liveIjkView;
    this.liveIjkViewCheck = liveIjkViewCheck;
    this.settingsTitle = settingsTitle;
    this.vodExoPlayer = vodExoPlayer;
    this.vodExoPlayerCheck = vodExoPlayerCheck;
    this.vodIjkView = vodIjkView;
    this.vodIjkViewCheck = vodIjkViewCheck;
  }

  @NonNull
  public static PlayerOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup leaves this block early, skipping the return, so the throw below runs.
    missingId: {
      id = R.id.live_exo_player;
      // findChildViewById looks below rootView rather than at rootView itself. A view of the wrong
      // type under this id fails with ClassCastException at the assignment, not with the
      // missing-view error.
      LinearLayout liveExoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (liveExoPlayer == null) {
        break missingId;
      }

      id = R.id.live_exo_player_check;
      ImageView liveExoPlayerCheck = ViewBindings.findChildViewById(rootView, id);
      if (liveExoPlayerCheck == null) {
        break missingId;
      }

      id = R.id.live_ijk_view;
      LinearLayout liveIjkView = ViewBindings.findChildViewById(rootView, id);
      if (liveIjkView == null) {
        break missingId;
      }

      id = R.id.live_ijk_view_check;
      ImageView liveIjkViewCheck = ViewBindings.findChildViewById(rootView, id);
      if (liveIjkViewCheck == null) {
        break missingId;
      }

      id = R.id.settings_title;
      FontTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.vod_exo_player;
      LinearLayout vodExoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (vodExoPlayer == null) {
        break missingId;
      }

      id = R.id.vod_exo_player_check;
      ImageView vodExoPlayerCheck = ViewBindings.findChildViewById(rootView, id);
      if (vodExoPlayerCheck == null) {
        break missingId;
      }

      id = R.id.vod_ijk_view;
      LinearLayout vodIjkView = ViewBindings.findChildViewById(rootView, id);
      if (vodIjkView == null) {
        break missingId;
      }

      id = R.id.vod_ijk_view_check;
      ImageView vodIjkViewCheck = ViewBindings.findChildViewById(rootView, id);
      if (vodIjkViewCheck == null) {
        break missingId;
      }

      // The root cast happens last: a root that is not a LinearLayout throws only when every child
      // was present.
      return new PlayerOptionBinding((LinearLayout) rootView, liveExoPlayer, liveExoPlayerCheck,
          liveIjkView, liveIjkViewCheck, settingsTitle, vodExoPlayer, vodExoPlayerCheck, vodIjkView,
          vodIjkViewCheck);
    }
    // Example: if vod_ijk_view_check is absent, id still holds R.id.vod_ijk_view_check, and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
