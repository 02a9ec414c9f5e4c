package app.movie;

import java.util.Date;

/**
 * One EPG (catch-up) programme. The fields are reused by the live screens: programId is the shown
 * line, createdDate/releaseDate the start and stop, description/imageUrl the start and stop as
 * HH:mm, genre/rating the start and stop in epoch seconds, director/cast the start and stop dates
 * (director groups the list by day), title a decoded text (the title in the live player, the
 * description in the preview), language and country the decoded title and description,
 * year/category the raw "start"/"end" text and duration the has_archive flag ("0" = no catch-up).
 */
public class ProgramInfo {

    public String year;
    public String category;
    public String language;
    public String country;

    private String programId;
    private Date createdDate;
    private Date releaseDate;
    private String description;
    private String imageUrl;
    private String genre;
    private String rating;
    private String director;
    private String cast;
    private String title;
    private String duration;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
