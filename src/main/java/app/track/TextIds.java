/*
 * Holds one fixed integer resource id as a constant.
 */
package app.track;

/**
 * Resource id.
 */
public final class TextIds {

  public static final int textRes = 2131099736;

}
