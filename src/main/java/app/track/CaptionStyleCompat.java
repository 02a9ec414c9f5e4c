package app.track;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import app.util.AndroidUtil;

/**
 * Utility class to be able to use either the library specific or platform {@link
 * android.view.accessibility.CaptioningManager.CaptionStyle}.
 */
public final class CaptionStyleCompat {

  /** Default caption style. */
  public static final CaptionStyleCompat DEFAULT =
      new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0,
          Color.WHITE, null);

  /** The foreground color for captions. */
  public final int foregroundColor;

  /** The background color for captions. */
  public final int backgroundColor;

  /** The window color for captions. */
  public final int windowColor;

  /** Edge type for captions. */
  public final int edgeType;

  /** Edge color if applicable. */
  public final int edgeColor;

  /** Specifies the Typeface to be used in the captions or {@code null} if unspecified. */
  public final Typeface typeface;

  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor,
      int edgeType, int edgeColor, Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }

  public static CaptionStyleCompat fromCaptionStyle(CaptionStyle captionStyle) {
    // Platform caption styles from API 21 report which fields the user set; older releases do not,
    // so their values are taken as they are.
    return AndroidUtil.SDK_INT >= 21 ? fromCaptionStyleV21(captionStyle)
        : fromLegacyCaptionStyle(captionStyle);
  }

  private static CaptionStyleCompat fromLegacyCaptionStyle(CaptionStyle captionStyle) {
    // Legacy styles have no window color, so it is fixed to transparent, the same as DEFAULT.
    return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor,
        Color.TRANSPARENT, captionStyle.edgeType, captionStyle.edgeColor,
        captionStyle.getTypeface());
  }

  private static CaptionStyleCompat fromCaptionStyleV21(CaptionStyle captionStyle) {
    // Each field the user left unset falls back to the matching DEFAULT value; the typeface is
    // taken as given and may be null.
    return new CaptionStyleCompat(
        captionStyle.hasForegroundColor() ? captionStyle.foregroundColor
            : DEFAULT.foregroundColor,
        captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor
            : DEFAULT.backgroundColor,
        captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor,
        captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
        captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
        captionStyle.getTypeface());
  }
}
