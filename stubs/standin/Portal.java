/*
 * Stand-in for the IPTV portal (an Xtream-style server), which can't be had here: player_api.php
 * with the actions the app sends, xmltv.php and the stream, timeshift and image paths. Answers are
 * computed from catalogue.json, the request and the clock; credentials are checked on every call.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the portal's player_api.php, xmltv.php, stream, timeshift and image paths that
 * StandInServer routes here, computing every reply from the in-memory catalogue and the server's
 * clock instead of stored accounts, guides and media. Expiry and creation dates, programme guides
 * and archive windows are all derived from now(), so replacing the server clock with setClock
 * moves them together.
 */
final class Portal {

    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC);
    private static final Pattern START = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\D+(\\d{1,2})\\D(\\d{1,2})");

    private final StandInServer server;
    private final Catalogue cat;

    Portal(StandInServer server, Catalogue cat) {
        this.server = server;
        this.cat = cat;
    }

    static String hhmm(long sec) {
        return HHMM.format(Instant.ofEpochSecond(sec));
    }

    static String full(long sec) {
        return FULL.format(Instant.ofEpochSecond(sec));
    }

    private long now() {
        return server.nowMillis() / 1000;
    }

    private static boolean active(Catalogue.Account a) {
        return "Active".equals(a.status) && a.expiresInDays > 0;
    }

    /** Answers 401 (unknown user, wrong password) or 403 (not active) and returns null, else the account. */
    private Catalogue.Account gate(Http h, String user, String pass) throws IOException {
        Catalogue.Account a = cat.account(user, pass);
        if (a == null) {
            h.text(401, "text/plain; charset=utf-8", "401 Unauthorized: unknown user or wrong password\n");
            return null;
        }
        if (!active(a)) {
            h.text(403, "text/plain; charset=utf-8", "403 Forbidden: account " + a.status + "\n");
            return null;
        }
        return a;
    }

    // ---- player_api.php ----

    void playerApi(Http h) throws Exception {
        String action = h.param("action");
        Catalogue.Account a = cat.account(h.param("username"), h.param("password"));
        if (a == null) {
            h.json(action.isEmpty() ? 200 : 401, new JSONObject().put("user_info", new JSONObject().put("auth", 0)));
            return;
        }
        if (action.isEmpty() || !active(a)) {
            h.json(action.isEmpty() ? 200 : 403, loginInfo(a));
            return;
        }
        String category = h.param("category_id");
        switch (action) {
            case "get_live_categories":
                h.json(200, categories(cat.liveCategories));
                break;
            case "get_vod_categories":
                h.json(200, categories(cat.vodCategories));
                break;
            case "get_series_categories":
                h.json(200, categories(cat.seriesCategories));
                break;
            case "get_live_streams":
                JSONArray live = new JSONArray();
                for (Catalogue.Channel c : cat.channels.values()) {
                    if (category.isEmpty() || category.equals(c.categoryId)) {
                        live.put(liveStream(c));
                    }
                }
                h.json(200, live);
                break;
            case "get_vod_streams":
                JSONArray vod = new JSONArray();
                for (Catalogue.Movie m : cat.movies.values()) {
                    if (category.isEmpty() || category.equals(m.categoryId)) {
                        vod.put(vodStream(m));
                    }
                }
                h.json(200, vod);
                break;
            case "get_series":
                JSONArray ser = new JSONArray();
                for (Catalogue.Series s : cat.series.values()) {
                    if (category.isEmpty() || category.equals(s.categoryId)) {
                        ser.put(seriesItem(s));
                    }
                }
                h.json(200, ser);
                break;
            case "get_vod_info":
                h.json(200, vodInfo(cat.movies.get(intParam(h, "vod_id"))));
                break;
            case "get_series_info":
                h.json(200, seriesInfo(cat.series.get(intParam(h, "series_id"))));
                break;
            case "get_simple_data_table":
                h.json(200, epg(cat.channels.get(intParam(h, "stream_id"))));
                break;
            default:
                // A real portal answers unknown actions with the account information.
                h.json(200, loginInfo(a));
        }
    }

    private static int intParam(Http h, String name) {
        try {
            return Integer.parseInt(h.param(name).trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private JSONObject loginInfo(Catalogue.Account a) throws Exception {
        long now = now();
        // Dates are rebuilt from day counts on each call rather than stored: now / DAY truncates
        // to a whole number of Catalogue.DAY periods, so with expiresInDays 30 exp_date is that
        // boundary plus 30 periods and keeps one value for every call within the same period.
        long exp = (now / Catalogue.DAY + a.expiresInDays) * Catalogue.DAY;
        long created = (now / Catalogue.DAY - a.createdDaysAgo) * Catalogue.DAY;
        String status = a.expiresInDays <= 0 && "Active".equals(a.status) ? "Expired" : a.status;
        JSONObject user = new JSONObject()
                .put("username", a.username)
                .put("password", a.password)
                .put("auth", 1)
                .put("status", status)
                .put("exp_date", String.valueOf(exp))
                .put("created_at", String.valueOf(created))
                .put("max_connections", String.valueOf(a.maxConnections));
        JSONObject info = new JSONObject()
                .put("timestamp_now", now)
                .put("time_now", full(now));
        return new JSONObject().put("user_info", user).put("server_info", info);
    }

    private static JSONArray categories(List<Catalogue.Category> list) throws Exception {
        JSONArray out = new JSONArray();
        for (Catalogue.Category c : list) {
            out.put(new JSONObject().put("category_id", c.id).put("category_name", c.name).put("parent_id", 0));
        }
        return out;
    }

    String image(String kind, String name) {
        return server.baseUrl() + "images/" + kind + "/" + name + ".png";
    }

    private static String rating(double r) {
        return String.valueOf(r);
    }

    private JSONObject liveStream(Catalogue.Channel c) throws Exception {
        return new JSONObject()
                .put("num", c.num)
                .put("name", c.name)
                .put("stream_id", c.id)
                .put("stream_icon", image("live", String.valueOf(c.id)))
                .put("epg_channel_id", c.epgId)
                .put("custom_sid", "")
                .put("tv_archive_duration", c.archiveDays)
                .put("category_id", c.categoryId);
    }

    private JSONObject vodStream(Catalogue.Movie m) throws Exception {
        return new JSONObject()
                .put("name", m.name)
                .put("stream_id", m.id)
                .put("stream_icon", image("movie", String.valueOf(m.id)))
                .put("added", String.valueOf(cat.added(m.id)))
                .put("category_id", m.categoryId)
                .put("container_extension", m.ext)
                .put("custom_sid", "");
    }

    private JSONObject seriesItem(Catalogue.Series s) throws Exception {
        return new JSONObject()
                .put("name", s.name)
                .put("series_id", s.id)
                .put("cover", image("series", String.valueOf(s.id)))
                .put("plot", s.plot)
                .put("cast", s.cast)
                .put("director", s.director)
                .put("genre", s.genre)
                .put("releaseDate", s.released)
                .put("last_modified", String.valueOf(lastModified(s)))
                .put("rating", rating(s.rating))
                .put("backdrop_path", new JSONArray().put(image("backdrop", "s" + s.id)))
                .put("youtube_trailer", s.trailer)
                .put("category_id", s.categoryId);
    }

    private long lastModified(Catalogue.Series s) {
        int episodes = 0;
        for (List<Catalogue.Episode> season : s.seasons) {
            episodes += season.size();
        }
        return cat.added(s.id) + episodes * 86400L;
    }

    private static String duration(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private JSONObject vodInfo(Catalogue.Movie m) throws Exception {
        if (m == null) {
            return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
        }
        JSONObject info = new JSONObject()
                .put("name", m.name)
                .put("movie_image", image("movie", String.valueOf(m.id)))
                .put("plot", m.plot)
                .put("cast", m.cast)
                .put("director", m.director)
                .put("genre", m.genre)
                .put("releasedate", m.released)
                .put("duration", duration(m.minutes * 60))
                .put("rating", rating(m.rating))
                .put("youtube_trailer", m.trailer)
                .put("tmdb_id", m.tmdb)
                .put("backdrop_path", new JSONArray().put(image("backdrop", "m" + m.id)));
        // movie_data last, so the text ends with "}}" as the app's readers check
        return new JSONObject().put("info", info).put("movie_data", new JSONObject().put("category_id", m.categoryId));
    }

    private JSONObject seriesInfo(Catalogue.Series s) throws Exception {
        if (s == null) {
            return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
        }
        // The app reads "seasons" as an object keyed like "episodes" (ActivitySeriesPreview:176).
        JSONObject seasons = new JSONObject();
        JSONObject episodes = new JSONObject();
        for (List<Catalogue.Episode> season : s.seasons) {
            int n = season.get(0).season;
            String key = String.valueOf(n);
            seasons.put(key, new JSONObject()
                    .put("air_date", airDate(s, n))
                    .put("episode_count", season.size())
                    .put("id", s.id * 100 + n)
                    .put("name", "Season " + n)
                    .put("overview", "Season " + n + " of " + s.name + ": " + season.size() + " episodes.")
                    .put("season_number", n)
                    .put("cover", image("season", s.id + "-" + n))
                    .put("cover_big", image("season", s.id + "-" + n)));
            JSONArray list = new JSONArray();
            for (Catalogue.Episode ep : season) {
                JSONObject info = new JSONObject();
                if (!ep.tmdb.isEmpty()) {
                    info.put("tmdb_id", ep.tmdb);
                }
                info.put("plot", ep.title + ": episode " + ep.number + " of season " + n + " of " + s.name + ".")
                        .put("movie_image", image("episode", String.valueOf(ep.id)));
                list.put(new JSONObject()
                        .put("id", String.valueOf(ep.id))
                        .put("title", Catalogue.episodeTitle(ep))
                        .put("container_extension", s.ext)
                        .put("info", info));
            }
            episodes.put(key, list);
        }
        // The app only checks that "info" is there; it takes the details from the series list.
        return new JSONObject().put("seasons", seasons).put("info", seriesItem(s)).put("episodes", episodes);
    }

    private static String airDate(Catalogue.Series s, int season) {
        try {
            return java.time.LocalDate.parse(s.released).plusYears(season - 1).toString();
        } catch (Exception e) {
            return s.released;
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * get_simple_data_table: every programme from the start of the archive window (at least one day
     * back) to two days ahead. Title and description are Base64, as the app decodes them
     * (ActivityLiveTvPreview:572,579).
     */
    private JSONObject epg(Catalogue.Channel c) throws Exception {
        JSONArray list = new JSONArray();
        if (c != null) {
            long now = now();
            long archiveFrom = now - c.archiveDays * Catalogue.DAY;
            for (Catalogue.Programme p : cat.schedule(c, now - Math.max(1, c.archiveDays) * Catalogue.DAY, now + 2 * Catalogue.DAY)) {
                // Archive flags come from the clock, not from recordings: a programme gets 1 only
                // when the channel keeps an archive, the programme has ended, and it began no
                // earlier than archiveDays before now; with archiveDays 0 one day back is still
                // listed, all of it flagged 0.
                boolean archived = c.archiveDays > 0 && p.stop <= now && p.start >= archiveFrom;
                list.put(new JSONObject()
                        .put("title", b64(p.title))
                        .put("start", full(p.start))
                        .put("end", full(p.stop))
                        .put("description", b64(p.description))
                        .put("start_timestamp", String.valueOf(p.start))
                        .put("stop_timestamp", String.valueOf(p.stop))
                        .put("has_archive", archived ? 1 : 0));
            }
        }
        return new JSONObject().put("epg_listings", list);
    }

    // ---- xmltv.php ----

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    void xmltv(Http h) throws Exception {
        if (gate(h, h.param("username"), h.param("password")) == null) {
            return;
        }
        long now = now();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<tv generator-info-name=\"standin\">\n");
        for (Catalogue.Channel c : cat.channels.values()) {
            sb.append("<channel id=\"").append(xml(c.epgId)).append("\"><display-name>").append(xml(c.name))
                    .append("</display-name><icon src=\"").append(xml(image("live", String.valueOf(c.id))))
                    .append("\"/></channel>\n");
        }
        for (Catalogue.Channel c : cat.channels.values()) {
            for (Catalogue.Programme p : cat.schedule(c, now - 2 * Catalogue.DAY, now + 2 * Catalogue.DAY)) {
                sb.append("<programme start=\"").append(XMLTV.format(Instant.ofEpochSecond(p.start)))
                        .append(" +0000\" stop=\"").append(XMLTV.format(Instant.ofEpochSecond(p.stop)))
                        .append(" +0000\" channel=\"").append(xml(c.epgId)).append("\"><title lang=\"en\">")
                        .append(xml(p.title)).append("</title><desc lang=\"en\">").append(xml(p.description))
                        .append("</desc></programme>\n");
            }
        }
        sb.append("</tv>\n");
        h.text(200, "application/xml; charset=utf-8", sb.toString());
    }

    // ---- stream files ----

    void stream(Http h) throws Exception {
        String[] seg = h.path.split("/");
        // seg: "", kind, user, pass, ..., "ID.ext"
        if (seg.length < 5) {
            h.text(404, "text/plain", "404 Not Found\n");
            return;
        }
        if (gate(h, seg[2], seg[3]) == null) {
            return;
        }
        String kind = seg[1];
        String file = seg[seg.length - 1];
        if (kind.equals("timeshift")) {
            // seg: "", "timeshift", user, pass, MINUTES, YYYY-MM-DD:HH-MM, "ID.ext"
            if (seg.length != 7) {
                h.text(404, "text/plain", "404 Not Found\n");
                return;
            }
            timeshift(h, file, seg[5], seg[4]);
            return;
        }
        int dot = file.lastIndexOf('.');
        String ext = dot < 0 ? "ts" : file.substring(dot + 1);
        int id;
        try {
            id = Integer.parseInt(dot < 0 ? file : file.substring(0, dot));
        } catch (NumberFormatException e) {
            id = Integer.MIN_VALUE;
        }
        if (seg.length != 5) {
            h.text(404, "text/plain", "404 Not Found\n");
        } else if (kind.equals("live") && cat.channels.containsKey(id) && (ext.equals("ts") || ext.equals("m3u8"))) {
            Catalogue.Channel c = cat.channels.get(id);
            if (ext.equals("m3u8")) {
                h.text(200, Media.contentType("m3u8"), Media.livePlaylist(now(), id + ".ts"));
            } else {
                // Without a seq parameter the segment label is now / 10, so it changes every 10
                // seconds of the server clock.
                String seq = h.param("seq").isEmpty() ? String.valueOf(now() / 10) : h.param("seq");
                h.media(Media.contentType("ts"), Media.videoFile("mp4", "live " + c.id + " " + c.name + " segment " + seq, 6 * 3600));
            }
        } else if (kind.equals("movie") && cat.movies.containsKey(id)) {
            Catalogue.Movie m = cat.movies.get(id);
            h.ex.getResponseHeaders().set("X-Content-Duration", String.valueOf(m.minutes * 60));
            h.media(Media.contentType(ext), Media.videoFile(ext, "movie " + m.id + " " + m.name, m.minutes * 60));
        } else if (kind.equals("series") && cat.episodes.containsKey(id)) {
            Catalogue.Episode ep = cat.episodes.get(id);
            h.ex.getResponseHeaders().set("X-Content-Duration", String.valueOf(ep.series.runTime * 60));
            h.media(Media.contentType(ext), Media.videoFile(ext, "episode " + ep.id + " " + Catalogue.episodeTitle(ep), ep.series.runTime * 60));
        } else {
            h.text(404, "text/plain", "404 Not Found: no " + kind + " stream " + file + "\n");
        }
    }

    /** Archive playback: the channel must keep an archive and the start must lie inside it. */
    private void timeshift(Http h, String file, String start, String duration) throws IOException {
        int dot = file.lastIndexOf('.');
        String ext = dot < 0 ? "ts" : file.substring(dot + 1);
        Catalogue.Channel c;
        try {
            c = cat.channels.get(Integer.parseInt(dot < 0 ? file : file.substring(0, dot)));
        } catch (NumberFormatException e) {
            c = null;
        }
        Matcher m = START.matcher(start);
        int minutes;
        try {
            minutes = Integer.parseInt(duration.trim());
        } catch (NumberFormatException e) {
            minutes = -1;
        }
        if (!m.find() || minutes <= 0) {
            h.text(400, "text/plain", "400 Bad Request: start must be YYYY-MM-DD:HH-MM and duration a positive number\n");
            return;
        }
        long startSec;
        try {
            startSec = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))).toEpochSecond(ZoneOffset.UTC);
        } catch (Exception e) {
            h.text(400, "text/plain", "400 Bad Request: no such time " + start + "\n");
            return;
        }
        long now = now();
        if (c == null || c.archiveDays <= 0) {
            h.text(404, "text/plain", "404 Not Found: no archive for " + file + "\n");
        } else if (startSec > now || startSec < now - c.archiveDays * Catalogue.DAY - 3600) {
            h.text(404, "text/plain", "404 Not Found: " + start + " is outside the " + c.archiveDays + " day archive\n");
        } else if (ext.equals("m3u8")) {
            // Instead of a recording, the playlist is fixed: one 10-second segment naming the
            // channel's .ts file, whatever duration was asked for.
            h.text(200, Media.contentType("m3u8"), "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:10.0,\n" + c.id + ".ts\n#EXT-X-ENDLIST\n");
        } else {
            // The clip length comes from the requested minutes, so a timeshift of 90 minutes asks
            // Media.videoFile for 5400 seconds.
            h.media(Media.contentType("ts"), Media.videoFile("mp4", "timeshift " + c.id + " " + c.name + " from "
                    + full(startSec) + " for " + minutes, minutes * 60));
        }
    }

    // ---- images for icons, covers and backdrops ----

    void image(Http h) throws IOException {
        String[] seg = h.path.split("/");
        if (seg.length != 4 || !seg[3].endsWith(".png")) {
            h.text(404, "text/plain", "404 Not Found\n");
            return;
        }
        String kind = seg[2];
        String name = seg[3].substring(0, seg[3].length() - 4);
        int w;
        int hgt;
        boolean known;
        switch (kind) {
            case "live": w = 128; hgt = 128; known = cat.channels.containsKey(num(name)); break;
            case "movie": w = 200; hgt = 300; known = cat.movies.containsKey(num(name)); break;
            case "series": w = 200; hgt = 300; known = cat.series.containsKey(num(name)); break;
            case "season": w = 200; hgt = 300; known = name.contains("-") && cat.series.containsKey(num(name.split("-")[0])); break;
            case "episode": w = 320; hgt = 180; known = cat.episodes.containsKey(num(name)); break;
            case "backdrop":
                w = 480;
                hgt = 270;
                known = name.length() > 1 && (name.charAt(0) == 'm' ? cat.movies : cat.series).containsKey(num(name.substring(1)));
                break;
            default: w = 0; hgt = 0; known = false;
        }
        if (!known) {
            h.text(404, "text/plain", "404 Not Found: no image " + kind + "/" + name + "\n");
            return;
        }
        // Artwork is made here rather than stored: Media.png gets the size chosen for the kind and
        // a colour mixed from the hashes of kind and name, masked to 24 bits, so the colour
        // depends only on those two.
        h.send(200, "image/png", Media.png(w, hgt, Catalogue.mix(kind.hashCode(), name.hashCode(), 7) & 0xFFFFFF));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
