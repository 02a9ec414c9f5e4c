/*
 * One deprecated static method taking two arguments, with an empty body.
 */
package app.legacy;

import app.media.LegacyArgument;

public final class LegacyHelper {
    @Deprecated
    public static void placeholder(LegacyTarget target, LegacyArgument argument) {
    }
}
