/*
 * Holds four fixed integer resource ids as constants for lookup elsewhere.
 */
package app.track;

/**
 * Resource ids.
 */
public final class SubtitleIds {

  public static final int subtitleSizeRes = 2131165321;

  public static final int subtitleMarginRes = 2131165329;

  public static final int subtitlePaddingRes = 2131165334;

  public static final int subtitleHeightRes = 2131165338;

}
