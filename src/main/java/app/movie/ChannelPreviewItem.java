package app.movie;

/**
 * One channel of the live player's channel list. categoryKey is the key of the list it came from
 * (a category id or "favorite"); archiveDuration is tv_archive_duration.
 */
public class ChannelPreviewItem {

    private String name;
    private String icon;
    private String streamId;
    private String epgChannelId;
    private String categoryKey;
    private String archiveDuration;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getArchiveDuration() {
        return archiveDuration;
    }

    public void setArchiveDuration(String archiveDuration) {
        this.archiveDuration = archiveDuration;
    }

    /** Nothing sets the channel number, so this is 0. */
    public int getNumber() {
        return number;
    }
}
