package app.epg;

import androidx.collection.ArrayMap;

import app.guide.ChannelEntry;
import app.guide.EpgItem;
import app.movie.ChannelPreference;
import app.movie.Movie;
import app.movie.Portal;
import app.movie.SeriesItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State of the running session, held in static fields: the device, the logged-in account, the
 * selected portal, and the catalogue lists the loaders in IptvPortalUtils fill, with one loaded
 * flag per loader chain.
 */
public class SessionState {

    // ── Device and activation ────────────────────────────────────────────────

    /** Activation credentials sent as sec_key and pub_key, and the user_type of this build. */
    public static String apiKey = "YOUR_SEC_KEY";
    public static String apiSecret = "YOUR_PUB_KEY";
    public static String deviceType = "android";

    /** MAC address or ANDROID_ID, set by Splash from IptvPortalUtils.getDeviceId. */
    public static String deviceId;

    /** Public IP of this device, looked up by Splash and sent with a key activation. */
    public static String publicIp;

    // ── Account ──────────────────────────────────────────────────────────────

    public static String username;
    public static String password;
    /** user_info values as the server sends them: a count and two epoch-second times, or "null". */
    public static String maxConnections;
    public static String expDate;
    public static String createdAt;

    // ── Portal ───────────────────────────────────────────────────────────────

    /** The active portal; its id keys every per-portal preference and database row. */
    public static Portal currentPortal;
    /** Position of currentPortal in IptvPortalUtils.portals, not its id. */
    public static int selectedPortalIndex;
    public static String selectedPortalName;
    /** The portal URL, always ending in "/". */
    public static String selectedPortalUrl;

    // ── Catalogue ────────────────────────────────────────────────────────────

    /** Channel and programme cache of the XMLTV guide. */
    public static EpgDatabase playerState;

    /** One flag per loader chain, cleared when the chain starts and set when it ends. */
    public static boolean isEpgLoaded, isLiveLoaded, isSeriesLoaded, isVodLoaded;

    public static ArrayList<ChannelPreference> liveCategories = new ArrayList<>();
    public static ArrayList<ChannelPreference> seriesCategories = new ArrayList<>();

    /** The newest ApiUrls.pageSize streams, and all streams by category id. */
    public static ArrayList<Movie> liveStreams = new ArrayList<>();
    public static ArrayMap<String, ArrayList<Movie>> liveStreamsByCategory = new ArrayMap<>();

    /** The newest ApiUrls.pageSize series, and all series by category id. */
    public static ArrayList<SeriesItem> seriesList = new ArrayList<>();
    public static ArrayMap<String, ArrayList<SeriesItem>> seriesByCategory = new ArrayMap<>();

    /** Category objects as received, and the raw stream objects grouped by category_id. */
    public static ArrayList<JSONObject> cachedJsonObjects = new ArrayList<>();
    public static ArrayMap<String, JSONArray> cachedJsonArrays = new ArrayMap<>();

    /** XMLTV channels by display name, and XMLTV programmes by channel id. */
    public static ArrayMap<String, ChannelEntry> vodInfoById = new ArrayMap<>();
    public static ArrayMap<String, ArrayList<EpgItem>> epgByStream = new ArrayMap<>();

    /**
     * Called by loadLiveStreams after its lists are complete and the loaded flag is set. Nothing
     * in the session needs further work at that point.
     */
    public static void onLiveStreamsLoaded() {
    }

    /**
     * Called by SeriesLoadTask after the series lists are complete and the loaded flag is set.
     * Nothing in the session needs further work at that point.
     */
    public static void onSeriesLoaded() {
    }

    /**
     * The streams of one category; an empty list when the category has none.
     */
    public static ArrayList<Movie> getLiveStreamsByCategory(String categoryId) {
        ArrayList<Movie> list = liveStreamsByCategory.get(categoryId);
        return list != null ? list : new ArrayList<Movie>();
    }

    /**
     * The series of one category; an empty list when the category has none.
     */
    public static ArrayList<SeriesItem> getSeriesByCategory(String categoryId) {
        ArrayList<SeriesItem> list = seriesByCategory.get(categoryId);
        return list != null ? list : new ArrayList<SeriesItem>();
    }

    /**
     * The loaded streams whose ids are in ids, in the order of ids. Ids not loaded (any more) are
     * skipped.
     */
    public static ArrayList<Movie> filterLiveStreams(ArrayList<String> ids) {
        ArrayList<Movie> result = new ArrayList<>();
        for (String id : ids) {
            Movie movie = findLiveStreamById(id);
            if (movie != null) {
                result.add(movie);
            }
        }
        return result;
    }

    /**
     * The loaded series whose ids are in ids, in the order of ids. Ids not loaded (any more) are
     * skipped.
     */
    public static ArrayList<SeriesItem> filterSeries(ArrayList<String> ids) {
        ArrayList<SeriesItem> result = new ArrayList<>();
        for (String id : ids) {
            SeriesItem series = findSeriesById(id);
            if (series != null) {
                result.add(series);
            }
        }
        return result;
    }

    /**
     * Searches every category, since liveStreams holds only the newest streams. Null when no
     * loaded stream has this id.
     */
    public static Movie findLiveStreamById(String id) {
        if (id == null) return null;
        for (int i = 0; i < liveStreamsByCategory.size(); i++) {
            ArrayList<Movie> list = liveStreamsByCategory.valueAt(i);
            if (list == null) continue;
            for (Movie movie : list) {
                if (id.equals(movie.getMovieId())) {
                    return movie;
                }
            }
        }
        return null;
    }

    /**
     * Searches every category, since seriesList holds only the newest series. Null when no loaded
     * series has this id.
     */
    public static SeriesItem findSeriesById(String id) {
        if (id == null) return null;
        for (int i = 0; i < seriesByCategory.size(); i++) {
            ArrayList<SeriesItem> list = seriesByCategory.valueAt(i);
            if (list == null) continue;
            for (SeriesItem series : list) {
                if (id.equals(series.seriesId)) {
                    return series;
                }
            }
        }
        return null;
    }
}
