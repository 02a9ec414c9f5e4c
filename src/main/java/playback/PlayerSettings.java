/*
 * Holds one process-wide set of player values and flags, created lazily by getInstance with
 * defaults from initDefaults, then read and changed through the accessors.
 */
package playback;

public class PlayerSettings {
    /**
     * Static and shared by all callers, apart from the instance values.
     */
    public static boolean enabled = true;

    private int quality;
    private int retries;

    private String title;
    private boolean muted;
    private boolean looping;

    private boolean visible;
    private boolean fullscreen;
    private boolean locked;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads; the lock is taken only while the instance is still null.
     */
    private static volatile PlayerSettings instance;
    private PlayerSettings() { initDefaults(); }
    public static PlayerSettings getInstance() {
        if(instance == null) {
            synchronized (PlayerSettings.class) {
                if(instance == null) instance = new PlayerSettings();
            }
        }
        return instance;
    }

    private void initDefaults() {
        // No setter in this class changes quality, retries or title after these defaults.
        quality = 2;
        retries = 1;
        title = "";
    }

    public int getQuality() {return quality;}
    public String getTitle() {return title;}
    public int getRetries() {return retries;}

    public boolean isLocked() {return locked;}
    public boolean isVisible() { return visible;}
    public boolean isFullscreen() { return fullscreen;}
    public boolean isMuted() { return muted;}
    public boolean isLooping() { return looping;}

    public void setLocked(boolean locked) { this.locked = locked;}
    public void setVisible(boolean visible) {this.visible = visible;}
    public void setFullscreen(boolean fullscreen) { this.fullscreen = fullscreen; }
    public void setMuted(boolean muted) { this.muted = muted;}
}
