/*
 * Holds two fixed integer resource ids as constants.
 */
package app.track;

/**
 * Resource ids.
 */
public final class LayoutIds {

  public static final int firstLayoutRes = 2131492868;

  public static final int secondLayoutRes = 2131492869;

}
