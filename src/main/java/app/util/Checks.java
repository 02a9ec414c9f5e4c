package app.util;

public final class Checks {

    private Checks() {}

    /** Throws NullPointerException when the reference is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Tells the reader that a value known to be set is not null; no check is made. */
    public static <T> T castNonNull(T value) {
        return value;
    }
}
