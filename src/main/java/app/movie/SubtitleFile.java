package app.movie;

import java.util.List;

/**
 * One online subtitle found for the playing item. status is 0 (not downloaded), 1 (downloading)
 * or 2 (ready at path). position and index are the ExoPlayer group and track the file was placed
 * at, -1 until it is placed. cues holds the parsed SRT for the ijk overlay.
 */
public class SubtitleFile {

    private final long fileId;
    private final String language;
    private final String label;
    private int status;
    private String path;
    private int position = -1;
    private int index = -1;
    private List<SubtitleCue> cues;

    /**
     * @param language the language code, e.g. "en"
     * @param label the language name shown in the settings list
     */
    public SubtitleFile(long fileId, String language, String label) {
        this.fileId = fileId;
        this.language = language;
        this.label = label;
    }

    public long getFileId() {
        return fileId;
    }

    public String getLanguage() {
        return language;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SubtitleCue> getCues() {
        return cues;
    }

    public void setCues(List<SubtitleCue> cues) {
        this.cues = cues;
    }
}
