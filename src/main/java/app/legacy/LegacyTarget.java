/*
 * An empty interface that declares no methods or constants.
 */
package app.legacy;

public interface LegacyTarget {
}
