package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own backend (core.ApiRequests / app.donation.SessionTracker,
 * EventResponseHandler, UpdatePage/UpdateActivity, DonationPrompt, setting
 * `lkmp.app_api_base_url`) and its vocal-removal module service (`/modules/*`, reached through
 * LkmpUtils.openModuleConnection at the same host's root). Form POSTs to `<base><method>` are
 * answered `{"out": {...}}` or `{"error": {...}}`. It answers an unpaid account: level 0, no
 * premium, no payments flag, the 15-track demo quota of the module service, no update unless one
 * is configured, no ban, no messages unless a test queues them. Loopback only.
 */
public class BackendServer extends StubHttp {

    /** The demo quota of the module service (tracks), as the app's code expects it (15). */
    public volatile int moduleDemoLimit = 15;
    /** An update offered by app.getUpdate / app.event when its vcode is above the caller's; null = none. */
    public volatile Update update = null;
    /** The release file of an update, served at `/files/update.apk` (see updateApkUrl). */
    public volatile byte[] updateApk = "PK update".getBytes(StandardCharsets.UTF_8);
    /** When set, app.event carries "ban" with this reason (the app then closes). */
    public volatile String banReason = null;
    /** When set, the next app.event carries it as "box" (a dialog, DialogBoxHolder), once. */
    public volatile JSONObject box = null;
    /** When set, the next app.event carries it as "url" ({url, time}: a page the app opens), once. */
    public volatile JSONObject url = null;
    /** What app.donationPrompt (mode=claim) answers for "show". */
    public volatile boolean donationPromptShow = false;

    /** Session uid -> the device string it registered with. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Session uid -> the user info app.userConnect sent. */
    public final Map<String, Map<String, String>> users = new HashMap<>();
    /** Events received, "session:event", newest last (at most 500). */
    public final Deque<String> events = new ArrayDeque<>();
    /** Server messages delivered once with the next app.event (title, text, queued at: epoch ms). */
    public final List<String[]> pendingMessages = new ArrayList<>();
    /** Module catalog entries (app's catalog format), and the archives they point at. */
    public final List<JSONObject> modules = new ArrayList<>();
    private final Map<String, byte[]> archives = new HashMap<>();
    /** Account (accessToken) -> distinct trackSha256 values already granted. */
    private final Map<String, Set<String>> moduleUse = new HashMap<>();

    public static final class Update {
        public String title = "Обновление";
        public String text = "Новая версия";
        public int vcode = 39;
        public String vname = "2.0.6";
        public boolean market = false;
        public String url = "";
    }

    /** Where an Update's url may point: the served updateApk. */
    public String updateApkUrl() {
        return origin() + "/files/update.apk";
    }

    /** `<origin>/method/`: the value of `lkmp.app_api_base_url`; /modules/* is served at `<origin>`. */
    @Override
    public String baseUrl() {
        return origin() + "/method/";
    }

    /** Starts and sets the system property the app reads (lkmp.app_api_base_url). */
    public String startAndPoint() {
        String base = start();
        System.setProperty("lkmp.app_api_base_url", base);
        return base;
    }

    public synchronized void queueMessage(String title, String text) {
        pendingMessages.add(new String[]{title, text, String.valueOf(System.currentTimeMillis())});
    }

    /** Tracks of the demo quota used by an account (its accessToken). */
    public synchronized int moduleTracksUsed(String accessToken) {
        Set<String> used = moduleUse.get(accessToken);
        return used == null ? 0 : used.size();
    }

    /**
     * Adds a module to the catalog, signed with the stand-in's own key (stubs/module-signing-key.pem,
     * whose public half the app ships as its asset audio-module-public.pem; a release ships its own
     * pair): the app's manifest (schema 1, engineApi 2, id, versionCode, ...) gets "files" (size and
     * sha256 of each), is signed (SHA256withRSA over its exact bytes), and the archive served at the
     * entry's url holds manifest.json, manifest.sig and the files.
     */
    public synchronized JSONObject publishModule(JSONObject manifestJson, Map<String, byte[]> files) throws Exception {
        JSONObject listed = new JSONObject();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            listed.put(file.getKey(), new JSONObject().put("size", file.getValue().length)
                    .put("sha256", hex(MessageDigest.getInstance("SHA-256").digest(file.getValue()))));
        }
        byte[] manifest = manifestJson.put("files", listed).toString().getBytes(StandardCharsets.UTF_8);
        String pem = new String(Files.readAllBytes(Paths.get("stubs", "module-signing-key.pem")), StandardCharsets.US_ASCII);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""))));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(manifest);
        byte[] signature = signer.sign();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("manifest.json", manifest);
            entries.put("manifest.sig", signature);
            entries.putAll(files);
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        byte[] archive = zipped.toByteArray();
        String path = "/modules/files/" + manifestJson.getString("id") + "-" + manifestJson.getInt("versionCode") + ".zip";
        archives.put(path, archive);
        JSONObject entry = new JSONObject()
                .put("manifest", Base64.getEncoder().encodeToString(manifest))
                .put("signature", Base64.getEncoder().encodeToString(signature))
                .put("archiveBytes", archive.length)
                .put("archiveSha256", hex(MessageDigest.getInstance("SHA-256").digest(archive)))
                .put("url", path);
        modules.add(entry);
        return entry;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    @Override
    void handle(HttpExchange ex, String path) throws Exception {
        if (path.startsWith("/modules/")) {
            modulesRequest(ex, path);
            return;
        }
        if (path.equals("/files/update.apk")) {
            sendMedia(ex, "application/vnd.android.package-archive", updateApk);
            return;
        }
        if (!path.startsWith("/method/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = path.substring("/method/".length());
        Map<String, String> p = params(ex);
        JSONObject reply;
        synchronized (this) {
            try {
                reply = new JSONObject().put("out", call(method, p));
            } catch (BackendError e) {
                reply = new JSONObject().put("error", new JSONObject().put("code", e.code).put("msg", e.getMessage()));
            }
        }
        sendJson(ex, 200, reply);
    }

    static final class BackendError extends RuntimeException {
        final int code;

        BackendError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String session(Map<String, String> p) {
        String session = p.get("session");
        if (session == null || !sessions.containsKey(session)) {
            throw new BackendError(2, "unknown session");
        }
        return session;
    }

    private static int integer(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JSONObject updateJson(int callerVcode) throws JSONException {
        Update u = update;
        if (u == null || u.vcode <= callerVcode) {
            return null;
        }
        return new JSONObject().put("title", u.title).put("text", u.text).put("vcode", String.valueOf(u.vcode))
                .put("vname", u.vname).put("market", u.market).put("url", u.url);
    }

    JSONObject call(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "app.registerDevice": {
                String device = p.get("device");
                if (device == null || device.isEmpty()) {
                    throw new BackendError(1, "device is required");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, device);
                return new JSONObject().put("session", session);
            }
            case "app.event": {
                String session = session(p);
                String event = p.getOrDefault("event", "");
                events.addLast(session + ":" + event);
                while (events.size() > 500) {
                    events.removeFirst();
                }
                // unpaid: level 0 (a level above 0 would need the salted hash the app checks)
                JSONObject out = new JSONObject().put("level", 0).put("level_name", "Free")
                        .put("version_p_accept_payments", false);
                if (!pendingMessages.isEmpty()) {
                    JSONArray messages = new JSONArray();
                    for (String[] m : pendingMessages) {
                        messages.put(new JSONObject().put("title", m[0]).put("text", m[1]).put("button", "Понятно")
                                .put("date_start", m[2]).put("color", "#2B2B2B"));
                    }
                    pendingMessages.clear();
                    out.put("messages", messages);
                }
                JSONObject u = updateJson(integer(p, "vcode", 0));
                if (u != null) {
                    out.put("update", u);
                }
                if (box != null) {
                    out.put("box", box);
                    box = null;
                }
                if (url != null) {
                    out.put("url", url);
                    url = null;
                }
                if (banReason != null) {
                    out.put("ban", banReason);
                }
                return out;
            }
            case "app.userConnect": {
                String session = session(p);
                Map<String, String> info = new HashMap<>(p);
                info.remove("session");
                users.put(session, info);
                return new JSONObject().put("ok", 1);
            }
            case "app.getUpdate": {
                int vcode = integer(p, "v_code", integer(p, "vcode", 0));
                JSONObject out = new JSONObject();
                JSONObject u = updateJson(vcode);
                if (u != null) {
                    out.put("update", u);
                }
                return out;
            }
            case "app.donationPrompt": {
                String vkId = p.getOrDefault("vk_id", "");
                long now = System.currentTimeMillis();
                JSONObject out = new JSONObject().put("vk_id", vkId).put("server_now", now)
                        .put("next_check_at", now + 86_400_000L);
                if ("claim".equals(p.get("mode"))) {
                    out.put("show", donationPromptShow);
                } else {
                    out.put("ok", true);
                }
                return out;
            }
            case "app.actions": {
                // The account levels the upgrade page lists; the level is an index into them, and
                // this stand-in answers unpaid (level 0).
                String[][] levels = {{"Free", "0", "Базовые функции"}, {"Premium", "99", "Без лимита разделения"},
                        {"Exclusive", "199", "Загрузка треков в файл"}};
                JSONArray actions = new JSONArray();
                for (int i = 0; i < levels.length; i++) {
                    actions.put(new JSONObject().put("name", levels[i][0]).put("sprice", levels[i][1])
                            .put("description", levels[i][2]).put("current", i == 0).put("enabled", i > 0));
                }
                return new JSONObject().put("activate", false).put("level", 0).put("actions", actions);
            }
            default:
                throw new BackendError(404, "unknown method " + method);
        }
    }

    // ---- /modules/*

    private void modulesRequest(HttpExchange ex, String path) throws Exception {
        if (path.equals("/modules/catalog")) {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (JSONObject m : modules) {
                    list.put(m);
                }
            }
            sendJson(ex, 200, new JSONObject().put("modules", list));
            return;
        }
        byte[] archive;
        synchronized (this) {
            archive = archives.get(path);
        }
        if (archive != null) {
            sendMedia(ex, "application/zip", archive);
            return;
        }
        if (path.equals("/modules/access") || path.equals("/modules/access/status")) {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(new String(readBody(ex), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                sendJson(ex, 400, new JSONObject().put("error", "bad json"));
                return;
            }
            String session = body.optString("session");
            String token = body.optString("accessToken");
            synchronized (this) {
                // the session must come from app.registerDevice and carry the user's token
                if (!sessions.containsKey(session) || token.isEmpty()) {
                    sendJson(ex, 403, new JSONObject().put("error", "sign in"));
                    return;
                }
                Set<String> used = moduleUse.computeIfAbsent(token, k -> new HashSet<>());
                int limit = moduleDemoLimit;
                if (path.equals("/modules/access/status")) {
                    sendJson(ex, 200, new JSONObject().put("premium", false).put("limit", limit)
                            .put("remaining", Math.max(0, limit - used.size())));
                    return;
                }
                String track = body.optString("trackSha256");
                if (!track.matches("[a-f0-9]{64}")) {
                    sendJson(ex, 400, new JSONObject().put("error", "trackSha256"));
                    return;
                }
                if (!used.contains(track)) {
                    if (used.size() >= limit) {
                        sendJson(ex, 402, new JSONObject().put("limit", limit));
                        return;
                    }
                    used.add(track);
                }
                sendJson(ex, 200, new JSONObject().put("allowed", true).put("premium", false).put("limit", limit)
                        .put("remaining", Math.max(0, limit - used.size())));
            }
            return;
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
