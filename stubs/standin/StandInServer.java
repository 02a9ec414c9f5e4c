/*
 * Stand-in for the IPTV portal (an Xtream-style server) and for the app's own backend, neither of
 * which can be had here. One loopback HTTP server plays both roles; every answer is computed from
 * the data file catalogue.json, the request and the clock. It binds 127.0.0.1 only.
 *
 *   StandInServer s = StandInServer.start(0);   // 0 = any free port
 *   s.baseUrl();                                 // http://127.0.0.1:PORT/
 *   s.stop();
 *
 * From a shell: java -cp CLASSES:CLASSPATH standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;

public final class StandInServer {

    private final HttpServer server;
    private final ExecutorService pool;
    private final Portal portal;
    private final Backend backend;
    // A lambda, not a method reference: where the caller's classes have System.currentTimeMillis
    // redirected (as Robolectric does), this call is redirected the same way.
    private static final LongSupplier SYSTEM_CLOCK = () -> System.currentTimeMillis();
    private volatile LongSupplier clock = SYSTEM_CLOCK;

    private StandInServer(int port, Catalogue catalogue) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        portal = new Portal(this, catalogue);
        backend = new Backend(this, catalogue);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the default catalogue. */
    public static StandInServer start(int port) {
        return start(port, Catalogue.loadDefault());
    }

    /** Starts the server with a catalogue given as JSON text (same shape as catalogue.json). */
    public static StandInServer start(int port, String catalogueJson) {
        return start(port, Catalogue.parse(catalogueJson));
    }

    private static StandInServer start(int port, Catalogue catalogue) {
        try {
            return new StandInServer(port, catalogue);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Replaces the clock (epoch milliseconds); null restores System.currentTimeMillis. */
    public void setClock(LongSupplier millis) {
        clock = millis == null ? SYSTEM_CLOCK : millis;
    }

    long nowMillis() {
        return clock.getAsLong();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Http h = new Http(ex);
            String p = h.path;
            if (p.equals("/player_api.php")) {
                portal.playerApi(h);
            } else if (p.equals("/xmltv.php")) {
                portal.xmltv(h);
            } else if (p.startsWith("/live/") || p.startsWith("/movie/") || p.startsWith("/series/")
                    || p.startsWith("/timeshift/")) {
                portal.stream(h);
            } else if (p.startsWith("/images/")) {
                portal.image(h);
            } else {
                backend.handle(h);
            }
        } catch (Exception e) {
            try {
                byte[] msg = ("500 " + e + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
