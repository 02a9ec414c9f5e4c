package app.guide;

/**
 * One XMLTV channel: its id (the key of its programmes), display name and icon URL.
 */
public class ChannelEntry {

    public String id;
    public String name;
    public String iconUrl;
}
