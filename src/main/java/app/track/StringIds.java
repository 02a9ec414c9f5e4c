/*
 * Holds two fixed integer resource ids as constants.
 */
package app.track;

/**
 * Resource ids.
 */
public final class StringIds {

  public static final int firstStringRes = 2131755008;

  public static final int secondStringRes = 2131755009;

}
