/*
 * Stand-in for the IPTV portal and the app's backend, which can't be had here: one request to the
 * stand-in server, with its decoded parameters, and the ways of answering it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;

    Http(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        body = ex.getRequestBody().readAllBytes();
        if (header("Content-Type").toLowerCase().contains("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.putIfAbsent(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    String remoteIp() {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    void json(int code, Object jsonValue) throws IOException {
        send(code, "application/json; charset=utf-8", jsonValue.toString().getBytes(StandardCharsets.UTF_8));
    }

    void text(int code, String contentType, String text) throws IOException {
        send(code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (data.length == 0) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    /** Sends a media file, honouring a single "Range: bytes=a-b" request. */
    void media(String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = header("Range");
        if (range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).split("-", -1);
            try {
                long len = data.length;
                long a;
                long b;
                if (ab[0].isEmpty()) {
                    a = Math.max(0, len - Long.parseLong(ab[1]));
                    b = len - 1;
                } else {
                    a = Long.parseLong(ab[0]);
                    b = ab[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(ab[1]));
                }
                if (a >= len || a > b) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    send(416, contentType, new byte[0]);
                    return;
                }
                byte[] part = java.util.Arrays.copyOfRange(data, (int) a, (int) b + 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
                send(206, contentType, part);
                return;
            } catch (NumberFormatException ignored) {
                // malformed range: send the whole file
            }
        }
        send(200, contentType, data);
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
