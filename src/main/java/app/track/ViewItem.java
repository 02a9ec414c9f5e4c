package app.track;

import android.view.View;

/**
 * Holds a view together with an int value and an optional string.
 */
public final class ViewItem {

  public final View view;
  public final int index;
  public final String tag;

  @Deprecated
  public ViewItem(View view, int index) {
    // Delegates with a null tag, so code reading tag must handle null.
    this(view, index, null);
  }

  /**
   * @param view The view.
   * @param index The int value stored with the view.
   * @param tag The string stored with the view. May be null.
   */
  @Deprecated
  public ViewItem(View view, int index, String tag) {
    this.view = view;
    this.index = index;
    this.tag = tag;
  }

}
