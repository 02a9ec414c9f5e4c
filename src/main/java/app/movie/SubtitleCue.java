package app.movie;

/**
 * One SRT cue: the text shown from startMillis to endMillis of the playback position.
 */
public class SubtitleCue {

    private long startMillis;
    private long endMillis;
    private String text;

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
