/*
 * Holds one fixed integer resource id as a constant.
 */
package app.track;

/**
 * Resource id.
 */
public final class CaptionIds {

  public static final int captionStyleRes = 2131951817;

}
