package app.movie;

/**
 * One season of a series (the "seasons" object of get_series_info, or one built from an
 * "episodes" key). seasonNumber is the key of the season's episodes in IptvPortalUtils.jsonArrayCache.
 */
public class SeasonInfo {

    public String id;
    public String name;
    public String seasonNumber;
    public int episodeCount;
    public String airDate;
    public String overview;
    public String cover;
    public String coverBig;
}
