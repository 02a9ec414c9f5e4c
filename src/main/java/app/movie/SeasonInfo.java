package app.movie;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * The season under key of a get_series_info reply. Its details come from seasons when that is
     * an object with an entry for key; a missing field, or a whole season without details, takes
     * the value built from the key: key "2" with 10 episodes gives number and id "2", name
     * "Season 2", 10 episodes and the series cover.
     */
    public static SeasonInfo fromSeriesInfo(Object seasons, JSONObject episodes, String key, String seriesCover) throws JSONException {
        JSONObject details = seasons instanceof JSONObject && !((JSONObject) seasons).isNull(key)
                ? ((JSONObject) seasons).getJSONObject(key) : new JSONObject();
        SeasonInfo season = new SeasonInfo();
        season.airDate = details.optString("air_date", "");
        season.episodeCount = details.optInt("episode_count", episodes.getJSONArray(key).length());
        season.id = details.optString("id", key);
        season.name = details.optString("name", "Season " + key);
        season.overview = details.optString("overview", "");
        season.seasonNumber = details.has("season_number") ? String.valueOf(details.getInt("season_number")) : key;
        season.cover = details.optString("cover", seriesCover);
        season.coverBig = details.optString("cover_big", seriesCover);
        return season;
    }
}
