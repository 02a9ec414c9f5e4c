/*
 * Stand-in for the app's own backend (the addresses app.epg.ApiUrls names), which can't be had
 * here: public IP, licence check and key activation (always refused), playlist upload codes and
 * code login, device registration, banners, update info, online subtitles and a speed test.
 * Answers are computed from catalogue.json, the request and what earlier requests left (codes).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Backend {

    private static final long MAX_SPEEDTEST_BYTES = 100_000_000L;

    /** The playlist added for an upload code (name and url null until then). */
    private static final class Code {
        String name, url;
    }

    private final StandInServer server;
    private final Catalogue cat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    Backend(StandInServer server, Catalogue cat) {
        this.server = server;
        this.cat = cat;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    private static JSONObject reply(boolean success, JSONObject data) throws Exception {
        return new JSONObject().put("success", success).put("data", data);
    }

    private static JSONObject refusal(String message) throws Exception {
        return reply(false, new JSONObject().put("message", message));
    }

    void handle(Http h) throws Exception {
        String p = h.path;
        switch (p) {
            case "/api/ip":
                h.json(200, new JSONObject().put("ip", h.remoteIp()));
                return;
            case "/api/licence/check":
                licenceCheck(h);
                return;
            case "/api/licence/activate":
                licenceActivate(h);
                return;
            case "/api/code/request":
                codeRequest(h);
                return;
            case "/api/code/login":
                codeLogin(h);
                return;
            case "/add-playlist":
                addPlaylist(h);
                return;
            case "/api/device/register":
                register(h);
                return;
            case "/api/banners":
                banners(h);
                return;
            case "/api/update":
                update(h);
                return;
            case "/api/subtitles":
                subtitleSearch(h);
                return;
            case "/api/subtitles/download":
                subtitleLink(h);
                return;
            case "/api/speedtest":
                h.json(200, new JSONObject().put("server", "stand-in 127.0.0.1:" + server.port()));
                return;
            case "/api/speedtest/download":
                speedDownload(h);
                return;
            case "/api/speedtest/upload":
                h.json(200, new JSONObject().put("bytes", h.body.length));
                return;
            default:
                break;
        }
        if (p.startsWith("/banners/") && p.endsWith(".png")) {
            int n = number(p.substring(9, p.length() - 4));
            if (n >= 1 && n <= cat.banners.size()) {
                h.send(200, "image/png", Media.png(960, 300, Media.parseColor(cat.banners.get(n - 1), 0x336699)));
                return;
            }
        } else if (p.equals("/update/" + apkName())) {
            h.send(200, Media.contentType("apk"), Media.updatePackage(cat));
            return;
        } else if (p.startsWith("/subtitles/") && p.endsWith(".srt")) {
            long fileId = number(p.substring(11, p.length() - 4));
            Catalogue.Subject s = subject(fileId);
            if (s != null) {
                String[] lang = cat.languages.get((int) (fileId % 100));
                h.text(200, Media.contentType("srt"), Media.srt(s, languageName(lang[0]), lang[1]));
                return;
            }
        }
        h.text(404, "text/plain", "404 Not Found: " + p + "\n");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- licence: always refused, as 200 {"success":false,"data":{"message"}} (Splash:274, KeyCodeActivity:162) ----

    private void licenceCheck(Http h) throws Exception {
        String serial = h.param("serial_number");
        String who = serial.isEmpty() ? "this device" : "device " + serial;
        h.json(200, refusal("No licence is registered for " + who + ". Enter a licence key to activate it."));
    }

    private void licenceActivate(Http h) throws Exception {
        String key = h.param("key").trim();
        String serial = h.param("serial_number");
        String message = key.isEmpty()
                ? "No licence key was sent."
                : "Licence key " + key + " is not valid" + (serial.isEmpty() ? "." : " for device " + serial + ".");
        h.json(200, refusal(message));
    }

    // ---- playlist upload codes ----

    private void codeRequest(Http h) throws Exception {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (codes.containsKey(code));
        codes.put(code, new Code());
        h.json(200, reply(true, new JSONObject().put("otp", code)));
    }

    private void codeLogin(Http h) throws Exception {
        String otp = h.param("otp").trim();
        Code c = codes.get(otp);
        if (c == null) {
            h.json(200, refusal("Unknown code " + otp + "."));
        } else if (c.url == null) {
            h.json(200, refusal("No playlist has been added for code " + otp + " yet."));
        } else {
            h.json(200, reply(true, new JSONObject().put("name", c.name).put("url", c.url)));
        }
    }

    /** The page the TV's QR code opens on a phone: a form (GET) that adds a playlist for a code (POST). */
    private void addPlaylist(Http h) throws Exception {
        String code = h.param("code").trim();
        if (h.method.equals("GET")) {
            h.text(200, "text/html; charset=utf-8", form(code, codes.containsKey(code) ? "" : code.isEmpty()
                    ? "Enter the code shown on the TV." : "Code " + code + " is unknown."));
            return;
        }
        Code c = codes.get(code);
        String error = null;
        String username = h.param("username").trim();
        String password = h.param("password").trim();
        String base = null;
        if (c == null) {
            error = "Unknown code " + code + ".";
        } else {
            try {
                URI uri = new URI(h.param("url").trim());
                if (uri.getScheme() == null || !uri.getScheme().toLowerCase().startsWith("http") || uri.getHost() == null) {
                    throw new IllegalArgumentException();
                }
                base = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "") + "/";
            } catch (Exception e) {
                error = "The URL must be an http address such as http://host:port/";
            }
            if (error == null && (username.isEmpty() || password.isEmpty())) {
                error = "Username and password are required.";
            }
        }
        if (error != null) {
            h.text(c == null ? 404 : 400, "text/html; charset=utf-8", form(code, error));
            return;
        }
        String name = h.param("name").trim();
        c.name = name.isEmpty() ? "Portal" : name;
        // The app takes the portal address and the credentials from this playlist URL.
        c.url = base + "get.php?username=" + enc(username) + "&password=" + enc(password) + "&type=m3u_plus&output=ts";
        h.text(200, "text/html; charset=utf-8", page("<p>" + Http.html("Playlist " + c.name + " added for code " + code + ".")
                + " Log in with the code on the TV.</p>"));
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Add playlist</title></head><body>"
                + "<h1>Add playlist</h1>" + body + "</body></html>\n";
    }

    private static String form(String code, String error) {
        StringBuilder sb = new StringBuilder();
        if (!error.isEmpty()) {
            sb.append("<p style=\"color:red\">").append(Http.html(error)).append("</p>");
        }
        sb.append("<form method=\"post\" action=\"/add-playlist\">");
        String[][] fields = {{"code", "Code", code}, {"name", "Playlist name", ""}, {"url", "Portal URL", ""},
            {"username", "Username", ""}, {"password", "Password", ""}};
        for (String[] f : fields) {
            sb.append("<p><label>").append(f[1]).append(" <input name=\"").append(f[0]).append("\" value=\"")
                    .append(Http.html(f[2])).append("\"></label></p>");
        }
        sb.append("<p><button type=\"submit\">Add</button></p></form>");
        return page(sb.toString());
    }

    // ---- device registration (the app does not read the answer) ----

    private void register(Http h) throws Exception {
        String id = h.param("device_id").trim();
        h.json(200, id.isEmpty() ? refusal("device_id is missing.") : reply(true, new JSONObject()));
    }

    // ---- banners and update ----

    private void banners(Http h) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < cat.banners.size(); i++) {
            list.put(new JSONObject()
                    .put("banner_type", "image")
                    .put("banner_link", server.baseUrl() + "banners/" + (i + 1) + ".png"));
        }
        h.json(200, new JSONObject().put("banners", list));
    }

    private String apkName() {
        return cat.packageName + "-" + cat.versionName + ".apk";
    }

    private void update(Http h) throws Exception {
        h.json(200, new JSONObject()
                .put("package_name", cat.packageName)
                .put("package_version", cat.versionCode)
                .put("package_url", server.baseUrl() + "update/" + apkName()));
    }

    // ---- online subtitles (OpenSubtitles-like shapes, MovieMediaPlayer:797-930) ----

    private Catalogue.Subject subject(long fileId) {
        long n = fileId / 100;
        int lang = (int) (fileId % 100);
        if (fileId < 0 || n < 1 || n > cat.subjects.size() || lang >= cat.languages.size()) {
            return null;
        }
        return cat.subjects.get((int) n - 1);
    }

    static String languageName(String code) {
        String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
        return name.isEmpty() ? code : name;
    }

    private static String norm(String s) {
        return " " + s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim() + " ";
    }

    private static boolean matches(String name, String query) {
        String n = norm(name);
        String q = norm(query);
        if (q.isBlank()) {
            return false;
        }
        if (n.contains(q)) {
            return true;
        }
        for (String word : q.trim().split(" ")) {
            if (!n.contains(" " + word + " ")) {
                return false;
            }
        }
        return true;
    }

    private void subtitleSearch(Http h) throws Exception {
        String tmdb = h.param("tmdb_id").trim();
        String query = h.param("query").trim();
        if (tmdb.isEmpty() && query.isEmpty()) {
            h.json(400, new JSONObject().put("message", "tmdb_id or query is required"));
            return;
        }
        List<Long> hits = new ArrayList<>();
        for (Catalogue.Subject s : cat.subjects) {
            boolean hit = !tmdb.isEmpty() ? tmdb.equals(s.tmdb) : matches(s.name, query);
            for (int i = 0; hit && i < cat.languages.size(); i++) {
                hits.add(s.number * 100L + i);
            }
        }
        int size = cat.subtitlePageSize;
        int pages = Math.max(1, (hits.size() + size - 1) / size);
        int page = Math.max(1, number(h.param("page")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            long fileId = hits.get(i);
            data.put(new JSONObject()
                    .put("type", "subtitle")
                    .put("attributes", new JSONObject()
                            .put("language", cat.languages.get((int) (fileId % 100))[0])
                            .put("files", new JSONArray().put(new JSONObject().put("file_id", fileId)))));
        }
        h.json(200, new JSONObject()
                .put("total_pages", pages)
                .put("page", page)
                .put("data", data));
    }

    private void subtitleLink(Http h) throws Exception {
        long fileId;
        try {
            fileId = Long.parseLong(h.param("file_id").trim());
        } catch (NumberFormatException e) {
            fileId = -1;
        }
        if (subject(fileId) == null) {
            h.json(404, new JSONObject().put("message", "file_id " + h.param("file_id") + " not found"));
            return;
        }
        h.json(200, new JSONObject().put("link", server.baseUrl() + "subtitles/" + fileId + ".srt"));
    }

    // ---- speed test ----

    private void speedDownload(Http h) throws IOException {
        long n;
        try {
            n = Long.parseLong(h.param("bytes").trim());
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0 || n > MAX_SPEEDTEST_BYTES) {
            h.text(400, "text/plain", "400 Bad Request: bytes must be 0.." + MAX_SPEEDTEST_BYTES + "\n");
            return;
        }
        h.ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        h.ex.getResponseHeaders().set("Cache-Control", "no-store");
        h.ex.sendResponseHeaders(200, n == 0 ? -1 : n);
        byte[] buf = new byte[65536];
        try (OutputStream out = h.ex.getResponseBody()) {
            for (long sent = 0; sent < n; ) {
                int len = (int) Math.min(buf.length, n - sent);
                Media.filler(buf, sent);
                out.write(buf, 0, len);
                sent += len;
            }
        }
        h.ex.close();
    }
}
