/*
 * Non-instantiable holder of an empty nested tracker class and an empty listener interface.
 */
package tracking;

public final class ChangeSupport {

    private ChangeSupport() {}

    public static class ChangeTracker {
    }

    public interface ChangeListener {
    }
}
