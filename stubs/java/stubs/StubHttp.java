/*
 * Runs a loopback HTTP or HTTPS server whose single root context passes every request to the
 * subclass's handle method on a four-thread daemon pool. A TooLarge becomes a 413 reply, any other
 * exception a 500, and the exchange is closed either way. start and stop are synchronized and do
 * nothing extra when repeated; origin needs a started server, and tls only takes effect when start
 * creates the server. The static helpers read bodies capped at MAX_BODY, merge query and form
 * fields, and write replies, including single byte ranges for media.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared plumbing of the stand-in servers (not a stand-in itself): a JDK HttpServer bound to
 * 127.0.0.1 on a free port with a small fixed thread pool, bounded request bodies, form/query
 * parsing and reply helpers.
 */
abstract class StubHttp {
    /** Request bodies above this size are refused (413). */
    static final int MAX_BODY = 1 << 20;

    private HttpServer server;
    private ExecutorService pool;
    /** When set before start, the server speaks https with this context (see MusicApiServer's images). */
    javax.net.ssl.SSLContext tls;

    /** Starts on 127.0.0.1, port 0 (any free port); returns the base URL the app is pointed at. */
    public synchronized String start() {
        if (server == null) {
            try {
                InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
                server = tls == null ? HttpServer.create(address, 16) : com.sun.net.httpserver.HttpsServer.create(address, 16);
                if (tls != null) {
                    ((com.sun.net.httpserver.HttpsServer) server).setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, getClass().getSimpleName());
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", new Dispatch());
            server.start();
        }
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    /** http://127.0.0.1:PORT, or https:// when tls is set (no trailing slash). */
    public synchronized String origin() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return (tls == null ? "http" : "https") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL the app's setting takes (see each server). */
    public abstract String baseUrl();

    /** Handles one request; path is the decoded request path. */
    abstract void handle(HttpExchange ex, String path) throws Exception;

    private final class Dispatch implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                StubHttp.this.handle(ex, ex.getRequestURI().getPath());
            } catch (TooLarge e) {
                send(ex, 413, "text/plain", "too large".getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    }

    static final class TooLarge extends RuntimeException {
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                throw new TooLarge();
            }
        }
        return out.toByteArray();
    }

    /** Parses "a=1&b=2" (form body or query string), later keys replacing earlier ones. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Query parameters plus, for a form POST, the body's fields. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            map.putAll(parseForm(new String(readBody(ex), StandardCharsets.UTF_8)));
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void sendJson(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves bytes with Range support (206), as media players ask for parts of a file. */
    static void sendMedia(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Example: "bytes=-500" on 1000 bytes gives start 500 and end 999. A list of ranges with a
        // comma falls through to the whole 200 reply.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            long start;
            long end;
            try {
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1));
                    start = Math.max(0, data.length - suffix);
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                start = -1;
                end = -1;
            }
            if (start < 0 || start >= data.length || end < start) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, part, 0, part.length);
            send(ex, 206, type, part);
            return;
        }
        send(ex, 200, type, data);
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
