package app.media;

/** What is known of a media track; -1 (or null) where a value is not known. */
public class LegacyArgument {

    public String sampleMimeType;
    public String codecs;
    public int width = -1;
    public int height = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
    public String language;
    public int roleFlags;
    public int bitrate = -1;
    public String label;
}
