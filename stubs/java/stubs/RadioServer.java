package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the radio servers (app.catalog2.CatalogStore / RadioCatalog2, settings
 * `lkmp.radio_catalog_base_url`, and `lkmp.radio_base_url` on the station host, a plain socket
 * server over https that writes headers as a radio server does) and for the iTunes-style song search of the
 * now-playing lookup (app.ui.ActionDispatcher):
 * - `/radio/catalog.bin.gz`: the station catalog in the app's gzip binary "LRAD" v4 format,
 *   built from the stations below, with ETag `"radio-v4-<revision>"` and 304 on If-None-Match;
 * - `/radio/stream/<id>` (and `/radio/stream/<id>/live.m3u8` + segments for HLS stations): a
 *   short MP3 stream; with `Icy-MetaData: 1` it carries ICY metadata `StreamTitle='Artist - Title';`
 *   (the station's now playing) every `icy-metaint` bytes;
 * - `/radio/logo/<id>`: a PNG logo;
 * - `/search?term=...&limit=N`: iTunes-style `{resultCount, results[{kind, trackId, artistName,
 *   trackName, artworkUrl100, trackViewUrl, previewUrl}]}` over a small song list; 429 while
 *   `rateLimited`.
 * Loopback only; state is public so tests can change it (call changed() after editing stations).
 */
public class RadioServer extends StubHttp {

    /** First table of the file: countries, code of at most 2 characters -> title. */
    public final Map<String, String> countries = new LinkedHashMap<>();
    /** Second table: categories, code [a-zA-Z0-9_-]{1,64} -> title. */
    public final Map<String, String> categories = new LinkedHashMap<>();
    public final List<Station> stations = new ArrayList<>();
    /** Songs the iTunes-style search knows: {artist, title}. */
    public final List<String[]> songs = new ArrayList<>();
    public volatile boolean rateLimited = false;
    /** Bytes of audio between two ICY metadata blocks. */
    public volatile int icyMetaInterval = 4096;

    private long revision = 1;
    private final byte[] mp3 = AudioFiles.silentMp3(4);

    public static final class Station {
        public int id;
        public String name;
        /** Logo revision; 0 = no logo. */
        public int logoRevision = 1;
        public String country;
        public final List<String> categories = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();
        /** Score in tenths, 0..50. */
        public int score = 40;
        public boolean hls;
        /** Now playing, "Artist - Title", sent as ICY StreamTitle. */
        public volatile String nowPlaying = "";
    }

    public RadioServer() {
        countries.put("RU", "Россия");
        countries.put("DE", "Германия");
        categories.put("pop", "Поп");
        categories.put("rock", "Рок");
        categories.put("news", "Новости");
        Station a = addStation(1, "Test FM", "RU", "pop");
        a.tags.add("hits");
        a.nowPlaying = "Alpha Band - Morning Light";
        Station b = addStation(2, "Rock Radio", "DE", "rock");
        b.tags.add("classic rock");
        b.nowPlaying = "Beta Singer - Loud Song";
        Station c = addStation(3, "News Live", "RU", "news");
        c.hls = true;
        c.logoRevision = 0;
        songs.add(new String[]{"Alpha Band", "Morning Light"});
        songs.add(new String[]{"Beta Singer", "Loud Song"});
        songs.add(new String[]{"Beta Singer", "Quiet Song"});
    }

    public synchronized Station addStation(int id, String name, String country, String category) {
        Station s = new Station();
        s.id = id;
        s.name = name;
        s.country = country;
        s.categories.add(category);
        stations.add(s);
        revision++;
        return s;
    }

    /** Call after changing stations, countries or categories: the catalog gets a new revision. */
    public synchronized void changed() {
        revision++;
    }

    public synchronized String revision() {
        return String.valueOf(revision);
    }

    /** `<origin>/`: the value of `lkmp.radio_catalog_base_url`. */
    @Override
    public String baseUrl() {
        return origin() + "/";
    }

    /**
     * Starts and sets the radio properties the app reads (catalog here, stations on the station host,
     * over https with the given certificate) and the song search (`lkmp.itunes_base_url`).
     */
    public String startAndPoint(okhttp3.tls.HeldCertificate certificate) {
        String base = start();
        System.setProperty("lkmp.radio_catalog_base_url", base);
        System.setProperty("lkmp.radio_base_url", startStations(certificate));
        System.setProperty("lkmp.itunes_base_url", base + "search");
        return base;
    }

    /**
     * Starts the station host (`/radio/stream/...`, `/radio/logo/...`) on 127.0.0.1 and returns its
     * base URL. It is a plain socket server: a radio server writes its headers in lower case
     * ("icy-metaint"), and the player looks them up as written; the JDK's HttpServer would send
     * "Icy-metaint". It speaks https with the certificate (the app's image loader opens https only).
     */
    public synchronized String startStations(okhttp3.tls.HeldCertificate certificate) {
        if (stationHost == null) {
            try {
                stationHost = new okhttp3.tls.HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()
                        .getServerSocketFactory().createServerSocket(0, 16, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ServerSocket listening = stationHost;
            Thread accept = new Thread(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        Thread serve = new Thread(() -> serveStation(socket), "RadioStation");
                        serve.setDaemon(true);
                        serve.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }, "RadioStationHost");
            accept.setDaemon(true);
            accept.start();
        }
        return "https://127.0.0.1:" + stationHost.getLocalPort() + "/";
    }

    private ServerSocket stationHost;

    /** One request on the station host: request line and headers, then a reply with its headers as written. */
    private void serveStation(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            Map<String, String> replyHeaders = new LinkedHashMap<>();
            Object[] reply = request.length < 2 ? new Object[]{400, "text/plain", new byte[0]}
                    : station(URI.create(request[1]).getPath(), headers.get("icy-metadata"), replyHeaders);
            byte[] body = (byte[]) reply[2];
            StringBuilder head = new StringBuilder("HTTP/1.0 " + reply[0] + (((int) reply[0]) == 200 ? " OK" : " Error") + "\r\n");
            replyHeaders.put("Content-Type", (String) reply[1]);
            replyHeaders.put("Content-Length", String.valueOf(body.length));
            for (Map.Entry<String, String> header : replyHeaders.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            OutputStream out = s.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(request[0])) {
                out.write(body);
            }
            out.flush();
        } catch (IOException | IllegalArgumentException ignored) {
            // the player closed the connection
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                bytes.write(c);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Override
    void handle(HttpExchange ex, String path) throws Exception {
        if (path.equals("/radio/catalog.bin.gz")) {
            byte[] body;
            String tag;
            synchronized (this) {
                tag = "\"radio-v4-" + revision + "\"";
                body = encodeCatalog();
            }
            ex.getResponseHeaders().set("ETag", tag);
            if (tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                send(ex, 304, "application/octet-stream", new byte[0]);
                return;
            }
            send(ex, 200, "application/octet-stream", body);
            return;
        }
        if (path.equals("/search")) {
            search(ex);
            return;
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Station station(int id) {
        for (Station s : stations) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** A reply of the station host: {status, content type, body}; extra headers go into replyHeaders. */
    private Object[] station(String path, String icyMetaData, Map<String, String> replyHeaders) throws IOException {
        if (path.startsWith("/radio/logo/")) {
            return new Object[]{200, "image/png", MusicApiServer.png(path.hashCode())};
        }
        String[] parts = path.startsWith("/radio/stream/") ? path.substring("/radio/stream/".length()).split("/") : new String[]{""};
        Station s;
        try {
            s = station(Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            s = null;
        }
        if (s == null) {
            return new Object[]{404, "text/plain", "no such station".getBytes(StandardCharsets.UTF_8)};
        }
        if (parts.length == 2 && parts[1].equals("live.m3u8") && s.hls) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:4.0,\nseg0.mp3\n#EXTINF:4.0,\nseg1.mp3\n#EXT-X-ENDLIST\n";
            return new Object[]{200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8)};
        }
        if (parts.length == 2 && parts[1].startsWith("seg") && s.hls) {
            return new Object[]{200, "audio/mpeg", mp3};
        }
        if (parts.length != 1) {
            return new Object[]{404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
        }
        replyHeaders.put("icy-name", s.name);
        if (!"1".equals(icyMetaData)) {
            return new Object[]{200, "audio/mpeg", mp3};
        }
        int interval = Math.max(16, icyMetaInterval);
        replyHeaders.put("icy-metaint", String.valueOf(interval));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] meta = icyBlock(s.nowPlaying);
        for (int at = 0; at < mp3.length; at += interval) {
            int n = Math.min(interval, mp3.length - at);
            body.write(mp3, at, n);
            if (n == interval) {
                body.write(meta);
            }
        }
        return new Object[]{200, "audio/mpeg", body.toByteArray()};
    }

    /** ICY metadata block: a length byte (in 16-byte units), then StreamTitle='...'; padded with zeros. */
    static byte[] icyBlock(String title) {
        byte[] text = ("StreamTitle='" + title.replace("'", "") + "';").getBytes(StandardCharsets.UTF_8);
        int units = Math.min(255, (text.length + 15) / 16);
        byte[] out = new byte[1 + units * 16];
        out[0] = (byte) units;
        System.arraycopy(text, 0, out, 1, Math.min(text.length, units * 16));
        return out;
    }

    private void search(HttpExchange ex) throws Exception {
        if (rateLimited) {
            send(ex, 429, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = params(ex);
        String term = q.getOrDefault("term", "").toLowerCase(Locale.ROOT).trim();
        int limit = 50;
        try {
            limit = Math.max(0, Math.min(200, Integer.parseInt(q.getOrDefault("limit", "50"))));
        } catch (NumberFormatException ignored) {
            // default
        }
        JSONArray results = new JSONArray();
        synchronized (this) {
            int index = 0;
            for (String[] song : songs) {
                index++;
                String text = (song[0] + " " + song[1]).toLowerCase(Locale.ROOT);
                boolean all = !term.isEmpty();
                for (String word : term.split("\\s+")) {
                    if (!word.isEmpty() && !text.contains(word)) {
                        all = false;
                    }
                }
                if (all && results.length() < limit) {
                    results.put(new JSONObject().put("wrapperType", "track").put("kind", "song")
                            .put("trackId", 9000 + index).put("artistName", song[0]).put("trackName", song[1])
                            .put("artworkUrl100", origin() + "/itunes/art/" + index + "/100x100bb.jpg")
                            .put("trackViewUrl", origin() + "/itunes/track/" + index)
                            .put("previewUrl", origin() + "/itunes/preview/" + index + ".mp3"));
                }
            }
        }
        sendJson(ex, 200, new JSONObject().put("resultCount", results.length()).put("results", results));
    }

    // ---- the "LRAD" v4 catalog file (as app.common.CatalogKt.readRadioCatalog reads it)

    /** Encodes the current catalog: gzip of the LRAD v4 binary. */
    public synchronized byte[] encodeCatalog() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        out.writeInt(0x4C524144);
        out.writeShort(4);
        string(out, String.valueOf(revision), 32);
        List<String> countryCodes = new ArrayList<>(countries.keySet());
        out.writeShort(countryCodes.size());
        for (String code : countryCodes) {
            string(out, code, 2);
            string(out, countries.get(code), 100);
        }
        List<String> categoryCodes = new ArrayList<>(categories.keySet());
        out.writeShort(categoryCodes.size());
        for (String code : categoryCodes) {
            if (!code.matches("[a-zA-Z0-9_-]{1,64}")) {
                throw new IllegalArgumentException("category code " + code);
            }
            string(out, code, 64);
            string(out, categories.get(code), 100);
        }
        List<String> tags = new ArrayList<>();
        for (Station s : stations) {
            for (String tag : s.tags) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        varint(out, tags.size());
        for (String tag : tags) {
            string(out, tag, 160);
        }
        out.writeInt(stations.size());
        for (Station s : stations) {
            out.writeInt(s.id);
            string(out, s.name, 512);
            int country = countryCodes.indexOf(s.country);
            if (country < 0) {
                throw new IllegalArgumentException("unknown country " + s.country);
            }
            out.writeShort(country);
            out.writeByte(Math.max(0, Math.min(50, s.score)));
            out.writeByte((s.hls ? 1 : 0) | (s.logoRevision > 0 ? 2 : 0));
            if (s.logoRevision > 0) {
                out.writeInt(s.logoRevision);
            }
            out.writeByte(s.categories.size());
            for (String category : s.categories) {
                int index = categoryCodes.indexOf(category);
                if (index < 0) {
                    throw new IllegalArgumentException("unknown category " + category);
                }
                out.writeShort(index);
            }
            out.writeByte(s.tags.size());
            for (String tag : s.tags) {
                varint(out, tags.indexOf(tag));
            }
        }
        out.flush();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (OutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(raw.toByteArray());
        }
        return zipped.toByteArray();
    }

    private static void string(DataOutputStream out, String s, int maxChars) throws IOException {
        if (s.length() > maxChars) {
            throw new IllegalArgumentException("too long: " + s);
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static void varint(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }
}
