/*
 * Gives typed access to two LinearLayout children and a text view under an already inflated
 * LinearLayout root. There is no inflate method, so the tree must be created elsewhere before bind
 * is called. bind either fills all three fields or throws, so none of them can be null on a
 * returned instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.belvofen.boxy.component.FontTextView;
import com.belvofen.ottplayer.R;
import androidx.viewbinding.ViewBindings;

public final class EpgTimeOffsetBinding {
  private final LinearLayout rootView;

  public final LinearLayout decreaseTime;

  public final FontTextView epgTimeOffset;

  public final LinearLayout increaseTime;

  private EpgTimeOffsetBinding(LinearLayout rootView, LinearLayout decreaseTime,
      FontTextView epgTimeOffset, LinearLayout increaseTime) {
    this.rootView = rootView;
    this.decreaseTime = decreaseTime;
    this.epgTimeOffset = epgTimeOffset;
    this.increaseTime = increaseTime;
  }

  /**
   * Looks up decrease_time, epg_time_offset and increase_time in that order. A view of the wrong
   * class under one of these ids causes a ClassCastException.
   */
  public static EpgTimeOffsetBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.decrease_time;
      LinearLayout decreaseTime = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (decreaseTime == null) {
        break missingId;
      }

      id = R.id.epg_time_offset;
      FontTextView epgTimeOffset = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (epgTimeOffset == null) {
        break missingId;
      }

      id = R.id.increase_time;
      LinearLayout increaseTime = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (increaseTime == null) {
        break missingId;
      }

      return new EpgTimeOffsetBinding((LinearLayout) rootView, decreaseTime, epgTimeOffset,
          increaseTime);
    }
    // id still holds the first id that was not found. For example, it is R.id.epg_time_offset when
    // only the text view is missing, even though increase_time was never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
