/*
 * Stand-in for the IPTV portal and the app's backend, which can't be had here: this class reads
 * the stand-in's data file (catalogue.json) and derives the EPG schedule from it. Every answer of
 * StandInServer is computed from this data, the request and the clock.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final long DAY = 86400L;

    static final class Account {
        String username, password, status;
        int expiresInDays, createdDaysAgo, maxConnections;
    }

    static final class Category {
        String id, name;
    }

    static final class Channel {
        int id, num, archiveDays;
        String name, epgId, categoryId, about;
        List<String> shows = new ArrayList<>();
    }

    static final class Movie {
        int id, minutes;
        String name, ext, released, genre, director, cast, plot, tmdb, trailer, categoryId;
        double rating;
    }

    static final class Series {
        int id, runTime;
        String name, ext, released, genre, director, cast, plot, tmdb, trailer, categoryId;
        double rating;
        List<List<Episode>> seasons = new ArrayList<>();
    }

    static final class Episode {
        int id, season, number;
        String title, tmdb;
        Series series;
    }

    static final class Programme {
        long start, stop;
        String title, description;
    }

    /** One subtitle subject: a movie or an episode. file_id = subject number * 100 + language index. */
    static final class Subject {
        int number, seconds;
        String name, tmdb;
    }

    long addedBase;
    final List<Account> accounts = new ArrayList<>();
    final List<Category> liveCategories = new ArrayList<>();
    final List<Category> vodCategories = new ArrayList<>();
    final List<Category> seriesCategories = new ArrayList<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<Integer, Movie> movies = new LinkedHashMap<>();
    final Map<Integer, Series> series = new LinkedHashMap<>();
    final Map<Integer, Episode> episodes = new LinkedHashMap<>();
    final List<Subject> subjects = new ArrayList<>();
    final List<String[]> languages = new ArrayList<>();
    int subtitlePageSize;
    /** The colour of each banner, "#rrggbb". */
    final List<String> banners = new ArrayList<>();
    String packageName, versionName;
    int versionCode;

    /** Reads /standin/catalogue.json from the class path (the build copies it beside the classes). */
    static Catalogue loadDefault() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/standin/catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("no resource /standin/catalogue.json on the class path");
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read catalogue resource", e);
        }
    }

    static Catalogue parse(String text) {
        try {
            return new Catalogue(new JSONObject(text));
        } catch (Exception e) {
            throw new IllegalStateException("bad catalogue: " + e, e);
        }
    }

    private Catalogue(JSONObject root) throws Exception {
        addedBase = root.getLong("added_base");
        JSONArray acc = root.getJSONArray("accounts");
        for (int i = 0; i < acc.length(); i++) {
            JSONObject o = acc.getJSONObject(i);
            Account a = new Account();
            a.username = o.getString("username");
            a.password = o.getString("password");
            a.status = o.getString("status");
            a.expiresInDays = o.getInt("expires_in_days");
            a.createdDaysAgo = o.getInt("created_days_ago");
            a.maxConnections = o.getInt("max_connections");
            accounts.add(a);
        }
        int num = 1;
        JSONArray live = root.getJSONArray("live");
        for (int i = 0; i < live.length(); i++) {
            JSONObject c = live.getJSONObject(i);
            Category cat = category(c, liveCategories);
            JSONArray list = c.getJSONArray("channels");
            for (int j = 0; j < list.length(); j++) {
                JSONObject o = list.getJSONObject(j);
                Channel ch = new Channel();
                ch.id = o.getInt("id");
                ch.num = num++;
                ch.name = o.getString("name");
                ch.epgId = o.getString("epg");
                ch.archiveDays = o.optInt("archive_days", 0);
                ch.about = o.optString("about", ch.name);
                ch.categoryId = cat.id;
                JSONArray shows = o.getJSONArray("shows");
                for (int k = 0; k < shows.length(); k++) {
                    ch.shows.add(shows.getString(k));
                }
                channels.put(ch.id, ch);
            }
        }
        JSONArray vod = root.getJSONArray("vod");
        for (int i = 0; i < vod.length(); i++) {
            JSONObject c = vod.getJSONObject(i);
            Category cat = category(c, vodCategories);
            JSONArray list = c.getJSONArray("movies");
            for (int j = 0; j < list.length(); j++) {
                JSONObject o = list.getJSONObject(j);
                Movie m = new Movie();
                m.id = o.getInt("id");
                m.name = o.getString("name");
                m.ext = o.getString("ext");
                m.released = o.getString("released");
                m.rating = o.getDouble("rating");
                m.minutes = o.getInt("minutes");
                m.genre = o.getString("genre");
                m.director = o.getString("director");
                m.cast = o.getString("cast");
                m.plot = o.getString("plot");
                m.tmdb = o.getString("tmdb");
                m.trailer = o.optString("trailer", "");
                m.categoryId = cat.id;
                movies.put(m.id, m);
                addSubject(m.name, m.tmdb, m.minutes * 60);
            }
        }
        int episodeId = 10001;
        JSONArray ser = root.getJSONArray("series");
        for (int i = 0; i < ser.length(); i++) {
            JSONObject c = ser.getJSONObject(i);
            Category cat = category(c, seriesCategories);
            JSONArray list = c.getJSONArray("series");
            for (int j = 0; j < list.length(); j++) {
                JSONObject o = list.getJSONObject(j);
                Series s = new Series();
                s.id = o.getInt("id");
                s.name = o.getString("name");
                s.ext = o.getString("ext");
                s.released = o.getString("released");
                s.rating = o.getDouble("rating");
                s.runTime = o.getInt("run_time");
                s.genre = o.getString("genre");
                s.director = o.getString("director");
                s.cast = o.getString("cast");
                s.plot = o.getString("plot");
                s.tmdb = o.getString("tmdb");
                s.trailer = o.optString("trailer", "");
                s.categoryId = cat.id;
                JSONArray seasons = o.getJSONArray("seasons");
                for (int k = 0; k < seasons.length(); k++) {
                    JSONArray titles = seasons.getJSONArray(k);
                    List<Episode> eps = new ArrayList<>();
                    for (int e = 0; e < titles.length(); e++) {
                        Episode ep = new Episode();
                        ep.id = episodeId++;
                        ep.season = k + 1;
                        ep.number = e + 1;
                        ep.title = titles.getString(e);
                        ep.series = s;
                        ep.tmdb = s.tmdb.isEmpty() ? "" : s.tmdb + String.format("%02d%02d", ep.season, ep.number);
                        eps.add(ep);
                        episodes.put(ep.id, ep);
                        addSubject(episodeTitle(ep), ep.tmdb,
                                s.runTime * 60);
                    }
                    s.seasons.add(eps);
                }
                series.put(s.id, s);
            }
        }
        JSONArray ban = root.getJSONArray("banners");
        for (int i = 0; i < ban.length(); i++) {
            banners.add(ban.getString(i));
        }
        JSONObject up = root.getJSONObject("update");
        packageName = up.getString("package_name");
        versionCode = up.getInt("version_code");
        versionName = up.getString("version_name");
        JSONObject sub = root.getJSONObject("subtitles");
        subtitlePageSize = Math.max(1, sub.getInt("page_size"));
        JSONArray langs = sub.getJSONArray("languages");
        for (int i = 0; i < langs.length(); i++) {
            JSONObject o = langs.getJSONObject(i);
            languages.add(new String[] {o.getString("code"), o.getString("word")});
        }
    }

    private static Category category(JSONObject o, List<Category> into) throws Exception {
        Category c = new Category();
        c.id = o.getString("id");
        c.name = o.getString("name");
        into.add(c);
        return c;
    }

    private void addSubject(String name, String tmdb, int seconds) {
        Subject s = new Subject();
        s.number = subjects.size() + 1;
        s.name = name;
        s.tmdb = tmdb;
        s.seconds = seconds;
        subjects.add(s);
    }

    /** The episode title a portal shows: "Series - S01E02 - Title". */
    static String episodeTitle(Episode ep) {
        return ep.series.name + " - " + String.format("S%02dE%02d", ep.season, ep.number) + " - " + ep.title;
    }

    Account account(String user, String pass) {
        for (Account a : accounts) {
            if (a.username.equals(user) && a.password.equals(pass)) {
                return a;
            }
        }
        return null;
    }

    /** Epoch seconds at which an item with this id was "added" (fixed by the data, not the clock). */
    long added(int id) {
        return addedBase + (long) id * 3600L;
    }

    // ---- EPG schedule ----
    // Each UTC day of a channel is filled from 00:00 with 30, 45 or 60 minute programmes, chosen by a
    // hash of (channel, day, slot); the last one ends at midnight. The same day always gives the same
    // schedule, so programme boundaries do not move as the clock runs.

    static int mix(long a, long b, long c) {
        long h = a * 0x9E3779B97F4A7C15L ^ (b + 0x632BE59BD9B4E019L) * 0xC2B2AE3D27D4EB4FL ^ c * 0x165667B19E3779F9L;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (int) (h & 0x7fffffff);
    }

    List<Programme> schedule(Channel ch, long from, long to) {
        List<Programme> out = new ArrayList<>();
        int[] lengths = {30, 45, 60};
        for (long day = Math.floorDiv(from, DAY); day * DAY < to; day++) {
            long dayEnd = (day + 1) * DAY;
            long t = day * DAY;
            for (int slot = 0; t < dayEnd; slot++) {
                long stop = Math.min(dayEnd, t + 60L * lengths[mix(ch.id, day, slot) % lengths.length]);
                if (stop > from && t < to) {
                    Programme p = new Programme();
                    p.start = t;
                    p.stop = stop;
                    p.title = ch.shows.get((mix(ch.id, day, -1) + slot) % ch.shows.size());
                    p.description = p.title + " on " + ch.name + ". " + ch.about + ". Part " + (slot + 1)
                            + " of the day's schedule, " + Portal.hhmm(t) + " to " + Portal.hhmm(stop) + " UTC.";
                    out.add(p);
                }
                t = stop;
            }
        }
        return out;
    }
}
