/*
 * Binds two option rows, each a LinearLayout with an ImageView check, found by id under a
 * LinearLayout root. bind looks up the four ids in order and throws a NullPointerException naming
 * the first that is absent; otherwise it builds the object through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class StreamTypeBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hlsM3u8;

  @NonNull
  public final ImageView hlsM3u8Check;

  @NonNull
  public final LinearLayout mpegTs;

  @NonNull
  public final ImageView mpegTsCheck;

  private StreamTypeBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout hlsM3u8,
      @NonNull ImageView hlsM3u8Check, @NonNull LinearLayout mpegTs,
      @NonNull ImageView mpegTsCheck) {
    this.rootView = rootView;
    this.hlsM3u8 = hlsM3u8;
    this.hlsM3u8Check = hlsM3u8Check;
    this.mpegTs = mpegTs;
    this.mpegTsCheck = mpegTsCheck;
  }

  @NonNull
  public static StreamTypeBinding2 bind(@NonNull View rootView) {
    // Leaving the missingId block keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.hls_m3u8;
      LinearLayout hlsM3u8 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (hlsM3u8 == null) {
        break missingId;
      }

      // Each check is looked up right after its row, so if hls_m3u8 exists but its check does not,
      // the message names hls_m3u8_check before mpeg_ts is tried.
      id = R.id.hls_m3u8_check;
      ImageView hlsM3u8Check = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hlsM3u8Check == null) {
        break missingId;
      }

      id = R.id.mpeg_ts;
      LinearLayout mpegTs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mpegTs == null) {
        break missingId;
      }

      id = R.id.mpeg_ts_check;
      ImageView mpegTsCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mpegTsCheck == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; the cast throws ClassCastException for any other
      // root type.
      return new StreamTypeBinding2((LinearLayout) rootView, hlsM3u8, hlsM3u8Check, mpegTs,
          mpegTsCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
