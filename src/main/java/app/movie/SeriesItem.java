package app.movie;

/**
 * One series from the series list (get_series). Fields are the list's JSON values as text;
 * coverBig is the backdrop image (first backdrop_path entry) and cover the poster. seriesId "-1"
 * and "-2" mark the "view all" / "go to series" and "clear resume" cards.
 */
public class SeriesItem implements Cloneable {

    public String seriesId;
    public String title;
    public String cover;
    public String coverBig;
    public String releaseDate;
    public String lastModified;
    public String plot;
    public String director;
    public String cast;
    public String genre;
    public String rating;
    public String trailer;
    public String episodeRunTime;
    public String categoryId;
    /** True for the first series of its category in sorted order. */
    public boolean firstInCategory;
    public boolean favorite;
    public boolean infoShown;

    /** A shallow copy; the series resume row shows copies of the catalogue's series. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
