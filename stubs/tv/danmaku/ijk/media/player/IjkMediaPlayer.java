// Stand-in for the ijkplayer library, which is not available here. There are no native
// libraries to load, so the two static calls that AppController makes do nothing.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    /** The real library loads its native code here; the stand-in has none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** The real library starts native profiling here; the stand-in does nothing. */
    public static void native_profileBegin(String libName) {
    }
}
