package app.epg;

import android.net.Uri;

import com.belvofen.boxy.utils.AppController;

/**
 * Every URL the app calls. Backend URLs are built from backendBaseUrl; portal URLs from the
 * selected portal in SessionState (selectedPortalUrl, username, password), in the Xtream shapes
 * player_api.php, xmltv.php and live|movie|series|timeshift/USER/PASS/....
 */
public class ApiUrls {

    // ── Backend ──────────────────────────────────────────────────────────────

    /**
     * Base address of the app's own backend, ending in "/". Change it through setBackendBaseUrl,
     * which rebuilds the backend fields below; the backend methods read it at call time.
     */
    public static String backendBaseUrl = "http://127.0.0.1:8080/";

    /** Answers {"ip"}. */
    public static String ipLookupUrl;
    /** Licence check (Splash) and key activation (KeyCodeActivity), both form POSTs. */
    public static String activationCheckUrl, activationUrl;
    /** LoginActivity appends "?device_id=..." to these two and "?otp=..." to codeLoginUrl. */
    public static String requestCodeUrl, registerDeviceUrl, codeLoginUrl;
    /** The page where a playlist is added for a code; the code is appended (LoginActivity QR). */
    public static String addPlaylistUrl;
    public static String bannersUrl, updateUrl;
    /**
     * Speed test: the info GET answers {"server"}; the download URL takes the byte count to send
     * appended; the upload URL takes a POSTed body and answers {"bytes"} received.
     */
    public static String speedTestUrl, speedTestDownloadUrl, speedTestUploadUrl;

    static {
        setBackendBaseUrl(backendBaseUrl);
    }

    public static void setBackendBaseUrl(String base) {
        backendBaseUrl = base.endsWith("/") ? base : base + "/";
        ipLookupUrl = backendBaseUrl + "api/ip";
        activationCheckUrl = backendBaseUrl + "api/licence/check";
        activationUrl = backendBaseUrl + "api/licence/activate";
        requestCodeUrl = backendBaseUrl + "api/code/request";
        registerDeviceUrl = backendBaseUrl + "api/device/register";
        codeLoginUrl = backendBaseUrl + "api/code/login";
        addPlaylistUrl = backendBaseUrl + "add-playlist?code=";
        bannersUrl = backendBaseUrl + "api/banners";
        updateUrl = backendBaseUrl + "api/update";
        speedTestUrl = backendBaseUrl + "api/speedtest";
        speedTestDownloadUrl = backendBaseUrl + "api/speedtest/download?bytes=";
        speedTestUploadUrl = backendBaseUrl + "api/speedtest/upload";
    }

    public static String subtitlesByTmdb(String tmdbId, int page) {
        return backendBaseUrl + "api/subtitles?tmdb_id=" + Uri.encode(tmdbId) + "&page=" + page;
    }

    public static String subtitlesByQuery(String query, int page) {
        return backendBaseUrl + "api/subtitles?query=" + Uri.encode(query) + "&page=" + page;
    }

    public static String subtitleDownloadUrl(long fileId) {
        return backendBaseUrl + "api/subtitles/download?file_id=" + fileId;
    }

    // ── Portal ───────────────────────────────────────────────────────────────

    /** How many of the newest movies and series the loaders keep for the "last added" rows. */
    public static int pageSize = 100;
    /** The first .mp4 movie URL the movie loader meets; refilled after buildCategoryUrls. */
    public static String playlistName;
    /**
     * Seconds asked for by the last timeshiftUrl. A catch-up stream starts that many seconds
     * before the programme's end, which LiveChannelPlayer uses to place the ExoPlayer position.
     */
    public static int timeshiftStart;
    /** Set by LiveChannelPlayer after a favourite change; nothing reads it. */
    public static boolean testMode;

    /**
     * The catalogue lists, named after the loaders and SessionState lists they feed:
     * liveCategoriesUrl and vodStreamsUrl fill the movie lists (SessionState.liveCategories,
     * liveStreams), liveStreamsUrl the live categories (cachedJsonObjects) and
     * categoryStreamsUrl the live channels (cachedJsonArrays).
     */
    public static String liveCategoriesUrl, vodStreamsUrl, liveStreamsUrl, categoryStreamsUrl;
    public static String seriesCategoriesUrl, seriesUrl;

    /** Rebuilds the catalogue URLs for the selected portal; called at every login. */
    public static void buildCategoryUrls() {
        liveCategoriesUrl = playerApi("get_vod_categories");
        vodStreamsUrl = playerApi("get_vod_streams");
        liveStreamsUrl = playerApi("get_live_categories");
        categoryStreamsUrl = playerApi("get_live_streams");
        seriesCategoriesUrl = playerApi("get_series_categories");
        seriesUrl = playerApi("get_series");
        playlistName = "";
    }

    public static String xmltvUrl() {
        return portal() + "xmltv.php?username=" + Uri.encode(SessionState.username)
                + "&password=" + Uri.encode(SessionState.password);
    }

    public static String vodInfoUrl(String vodId) {
        return playerApi("get_vod_info") + "&vod_id=" + vodId;
    }

    public static String seriesInfoUrl(String seriesId) {
        return playerApi("get_series_info") + "&series_id=" + seriesId;
    }

    /** The full EPG of one channel, with has_archive per programme. */
    public static String simpleDataTableUrl(String streamId) {
        return playerApi("get_simple_data_table") + "&stream_id=" + streamId;
    }

    /** The next programmes of one channel, as many as limit. */
    public static String shortEpgUrl(int streamId, int limit) {
        return playerApi("get_short_epg") + "&stream_id=" + streamId + "&limit=" + limit;
    }

    public static String vodUrl(String streamId, String extension) {
        return portal() + "movie/" + credentials() + streamId + "." + extension;
    }

    /** A movie without a container_extension. */
    public static String movieUrl(String streamId) {
        return vodUrl(streamId, "mp4");
    }

    public static String seriesEpisodeUrl(String episodeId, String extension) {
        return portal() + "series/" + credentials() + episodeId + "." + extension;
    }

    /** In the stream format chosen for the portal in the settings ("ts" or "m3u8"). */
    public static String liveStreamUrl(String streamId) {
        return portal() + "live/" + credentials() + streamId + "." + format("STREAM_FORMAT_");
    }

    /**
     * An archived stretch of a channel: durationSec from date (yyyy-MM-dd) and time (HH:mm),
     * in the catch-up format chosen for the portal. The portal counts whole minutes, so the
     * seconds are rounded up.
     */
    public static String timeshiftUrl(int durationSec, String date, String time, String streamId) {
        timeshiftStart = durationSec;
        return portal() + "timeshift/" + credentials() + ((durationSec + 59) / 60) + "/"
                + date + ":" + time.replace(':', '-') + "/" + streamId + "." + format("CATCHUP_FORMAT_");
    }

    private static String portal() {
        return IptvPortalUtils.withTrailingSlash(SessionState.selectedPortalUrl);
    }

    private static String credentials() {
        return Uri.encode(SessionState.username) + "/" + Uri.encode(SessionState.password) + "/";
    }

    /**
     * The account check of one portal: player_api.php with the credentials encoded, so a password
     * "a&b" is sent as "a%26b" and does not start a new parameter. The portal URL gets a trailing
     * slash if it lacks one.
     */
    public static String accountUrl(String portalUrl, String username, String password) {
        return IptvPortalUtils.withTrailingSlash(portalUrl) + "player_api.php?username="
                + Uri.encode(username) + "&password=" + Uri.encode(password);
    }

    private static String playerApi(String action) {
        return accountUrl(SessionState.selectedPortalUrl, SessionState.username, SessionState.password)
                + "&action=" + action;
    }

    private static String format(String key) {
        return Prefs.getString(AppController.getInstance(), key + SessionState.currentPortal.id, "ts");
    }
}
