package app.legacy;

import support.LegacyArgument;

public final class LegacyHelper {
    @Deprecated
    public static void placeholder(LegacyTarget target, LegacyArgument argument) {
    }
}
