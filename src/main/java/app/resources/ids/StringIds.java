/*
 * Declares four int string resource IDs as compile-time constants, so javac copies their values
 * into any class that reads them, and such classes must be recompiled after a change.
 */
package app.resources.ids;

public final class StringIds {
    public static final int id7f130007 = 2131951623;
    public static final int id7f130148 = 2131951944;
    public static final int id7f130154 = 2131951956;
    public static final int id7f130160 = 2131951968;
}
