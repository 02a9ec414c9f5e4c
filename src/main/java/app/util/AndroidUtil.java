package app.util;

import android.os.Build;

import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public final class AndroidUtil {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private AndroidUtil() {}

    /** The locale that the device shows its text in. */
    public static Locale getDisplayLocale() {
        return Util.getDefaultDisplayLocale();
    }
}
