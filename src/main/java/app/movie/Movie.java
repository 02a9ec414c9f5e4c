package app.movie;

/**
 * One card or list row: a VOD movie, a live channel or a favourite/history entry. The fields are
 * reused by kind: description holds the category id, format the tv_archive value, duration the
 * epg_channel_id of a live channel, and sortOrder the "added" time in epoch seconds.
 */
public class Movie {

    /** The "added" time (epoch seconds, as text) of a VOD movie; null when the stream has none. */
    public String sortOrder;

    private String movieId;
    private String title;
    private String cardImageUrl;
    private String backdropUrl;
    private String videoUrl;
    private String description;
    private String format;
    private String number;
    private String year;
    private String duration;
    private boolean locked;
    private boolean hidden;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setBackdropUrl(String backdropUrl) {
        this.backdropUrl = backdropUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Two movies are equal when they have the same movie id, so a channel rebuilt from the cache
     * is found again in a list (ChannelRecyclerAdapter.updatePlayingState uses indexOf).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Movie)) return false;
        Movie other = (Movie) o;
        return movieId != null && movieId.equals(other.movieId);
    }

    @Override
    public int hashCode() {
        return movieId != null ? movieId.hashCode() : 0;
    }
}
