/*
 * Holds one fixed integer resource id as a constant.
 */
package app.track;

/**
 * Resource id.
 */
public final class ViewIds {

  public static final int viewRes = 2131296265;

}
