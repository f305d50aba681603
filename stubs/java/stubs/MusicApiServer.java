package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the remote music API (the app's `api.VkApiClient` / `app.auth.AuthFlow`, setting
 * `lkmp.vk_api_base_url`): `<base>method/<name>` form POSTs answered in the envelope
 * `{"response": ...}` / `{"error": {"error_code", "error_msg"}}`, `<base>oauth/token` and
 * `<base>oauth/get_anonym_token`, plus the track audio, cover images and the captcha page it
 * links to. The images (covers, photos) come from a second server over https, as the API serves
 * them, with a self-signed certificate made at start (`certificate`, which the tests' start trusts). It keeps a small library in memory (one configured user, a friend, a group, two
 * artists, playlists, a catalog section, a stream mix) and the methods change it for real.
 * Sign-in is a plain stand-in: one login/password, an optional second-factor code and a captcha
 * switch. Loopback only; state is public so tests can change it.
 */
public class MusicApiServer extends StubHttp {

    // ---- sign-in settings (tests change them) ----
    public volatile String login = "user@example.com";
    public volatile String password = "secret";
    /** When set, a correct password is answered with need_validation (2fa_sms) and this code is asked. */
    public volatile String secondFactorCode = null;
    /** validateAccount's next step: "password", or "sms"/"push"/"email" (a code, otpCode, is sent). */
    public volatile String verificationMethod = "password";
    /** The code sent by ecosystem.sendOtp* for the passwordless ways. */
    public volatile String otpCode = "123456";
    /** While true, validateAccount and oauth/token want a solved captcha. */
    public volatile boolean captchaRequired = false;
    public volatile String captchaAnswer = "ok123";
    /** Answered with error 1117 this many times before the next method call is served. */
    public volatile int failNextWith1117 = 0;

    // ---- the library ----
    public final long userId = 100;
    public String firstName = "Test";
    public String lastName = "User";

    public final Map<String, Track> tracks = new LinkedHashMap<>();
    /** Owner id -> keys ("owner_id") of the owner's audio, newest first. */
    public final Map<Long, List<String>> audioLists = new HashMap<>();
    public final Map<String, Playlist> playlists = new LinkedHashMap<>();
    /** Owner id -> keys of the owner's playlists (own and followed), newest first. */
    public final Map<Long, List<String>> playlistLists = new HashMap<>();
    public final Map<String, Artist> artists = new LinkedHashMap<>();
    /** Users (positive ids) and groups (negative ids) by id. */
    public final Map<Long, Owner> owners = new LinkedHashMap<>();
    public final List<Long> friends = new ArrayList<>();
    public final List<Long> groups = new ArrayList<>();
    /** Owners whose audio is closed (audio.get answers error 201). */
    public final Set<Long> closedOwners = new HashSet<>();
    /** Keys of the tracks and playlists the catalog's main section shows. */
    public final List<String> catalogTracks = new ArrayList<>();
    public final List<String> catalogPlaylists = new ArrayList<>();
    /**
     * Stream mix categories: id -> (title, option id -> title), under the ids the app reads:
     * "vibes" picks genre ids, "recognitions" tracks the user has ("familiar") or not ("new").
     */
    public final Map<String, MixCategory> mixCategories = new LinkedHashMap<>();

    /** The last method names called (at most 500), for tests. */
    public final Deque<String> calls = new ArrayDeque<>();

    private final Set<String> userTokens = new HashSet<>();
    private final Set<String> anonTokens = new HashSet<>();
    private final Map<String, LoginState> logins = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> captchaTokens = new HashSet<>();
    private int nextId = 1000;
    private int mixCursor = 0;
    private final byte[] wav = AudioFiles.sineWav(2, 8000, 440);
    private final byte[] aac = AudioFiles.silentAdts(3);
    private final AudioFiles.Hls hls = new AudioFiles.Hls(3);
    /** The image server's self-signed certificate for 127.0.0.1, made at start. */
    public okhttp3.tls.HeldCertificate certificate;
    private final StubHttp images = new StubHttp() {
        @Override
        public String baseUrl() {
            return origin() + "/";
        }

        @Override
        void handle(HttpExchange ex, String path) throws Exception {
            MusicApiServer.this.handle(ex, path.startsWith("/img/") ? path : "/none");
        }
    };

    public static final class Track {
        public long ownerId;
        public int id;
        public String artist;
        public String title;
        public int duration = 3;
        public int genreId;
        public int date = 1700000000;
        public String accessKey = "";
        /** Artist id (Artist.id) or "" */
        public String artistId = "";
        public String lyrics = "";
        /** Album playlist key ("owner_id") or null. */
        public String album;
        /** "mp3" (default), "wav", "aac" (ADTS) or "m3u8" (HLS: playlist, key and segments under "audio/<key>/"). */
        public String format = "mp3";
        /** The release this track is a copy of ("owner_id"), or null for an original. */
        public String release;

        public String key() {
            return ownerId + "_" + id;
        }
    }

    public static final class Playlist {
        public long ownerId;
        public int id;
        public String title;
        public String description = "";
        public final List<String> tracks = new ArrayList<>();
        public int followers;
        public int plays;
        public int createTime = 1700000000;
        public int updateTime = 1700000000;
        public String accessKey = "";
        /** For a followed copy: the original's key. */
        public String followedFrom;
        /** Album (type 1) or playlist (0); answered as the API's "type" string, "album" or "ugc". */
        public int type;
        public String artistId = "";
        public int year = 2024;

        public String key() {
            return ownerId + "_" + id;
        }
    }

    public static final class Artist {
        public String id;
        public String name;
        public String domain;
        public String bio = "";
    }

    public static final class Owner {
        public long id;
        public String firstName = "";
        public String lastName = "";
        /** Group name (groups only). */
        public String name = "";
    }

    public static final class MixCategory {
        public String title;
        public final Map<String, String> options = new LinkedHashMap<>();
        public final Set<String> selected = new HashSet<>();
    }

    private static final class LoginState {
        String login;
        boolean loginKnown;
        String expectedCode;
    }

    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public MusicApiServer() {
        seed();
    }

    /** `<origin>/`: the value of `lkmp.vk_api_base_url` (the app appends "method/<name>", "oauth/token"). */
    @Override
    public String baseUrl() {
        return origin() + "/";
    }

    /** Starts and sets the system property the app reads (lkmp.vk_api_base_url). */
    public String startAndPoint() {
        String base = start();
        certificate = new okhttp3.tls.HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        images.tls = new okhttp3.tls.HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext();
        images.start();
        System.setProperty("lkmp.vk_api_base_url", base);
        return base;
    }

    // ------------------------------------------------------------------ seed & test helpers

    private void seed() {
        Owner me = new Owner();
        me.id = userId;
        me.firstName = firstName;
        me.lastName = lastName;
        owners.put(me.id, me);
        Owner friend = new Owner();
        friend.id = 101;
        friend.firstName = "Friend";
        friend.lastName = "One";
        owners.put(friend.id, friend);
        friends.add(friend.id);
        Owner label = new Owner();
        label.id = -200;
        label.name = "Music Label";
        owners.put(label.id, label);
        Owner club = new Owner();
        club.id = -300;
        club.name = "Fans Club";
        owners.put(club.id, club);
        groups.add(club.id);

        Artist alpha = addArtist("1001", "Alpha Band", "alphaband");
        alpha.bio = "A band that plays test tones.";
        Artist beta = addArtist("1002", "Beta Singer", "betasinger");

        Track t1 = addTrack(-200, alpha, "Morning Light", 1);
        Track t2 = addTrack(-200, alpha, "Night Drive", 1);
        Track t3 = addTrack(-200, alpha, "Open Road", 2);
        Track t4 = addTrack(-200, beta, "Quiet Song", 2);
        Track t5 = addTrack(-200, beta, "Loud Song", 1);
        Track t6 = addTrack(-200, beta, "Last Dance", 2);
        t1.lyrics = "First line\nSecond line\nThird line";
        for (Track t : new Track[]{t1, t2, t3, t4, t5, t6}) {
            catalogTracks.add(t.key());
        }
        Playlist album = addPlaylist(-200, "Alpha Album", t1, t2, t3);
        album.type = 1;
        album.artistId = alpha.id;
        t1.album = t2.album = t3.album = album.key();
        Playlist top = addPlaylist(-200, "Top Hits", t5, t1, t4);
        top.followers = 10;
        catalogPlaylists.add(top.key());
        catalogPlaylists.add(album.key());

        // the user's own audio: copies of catalog tracks, and one playlist
        Track m1 = copyTrack(t1, userId);
        copyTrack(t4, userId);
        Track m3 = copyTrack(t5, userId);
        addPlaylist(userId, "Road Songs", m1, m3);
        // the friend's and the group's audio
        copyTrack(t2, friend.id);
        copyTrack(t6, friend.id);
        copyTrack(t3, club.id);

        MixCategory vibes = new MixCategory();
        vibes.title = "Настроение";
        vibes.options.put("1", "Бодрое");
        vibes.options.put("2", "Спокойное");
        mixCategories.put("vibes", vibes);
        MixCategory known = new MixCategory();
        known.title = "Знакомое или новое";
        known.options.put("familiar", "Знакомое");
        known.options.put("new", "Новое");
        mixCategories.put("recognitions", known);
    }

    public synchronized Artist addArtist(String id, String name, String domain) {
        Artist a = new Artist();
        a.id = id;
        a.name = name;
        a.domain = domain;
        artists.put(id, a);
        return a;
    }

    /** A new track in owner's audio (at the top). artist may be null (plain artist name "Unknown"). */
    public synchronized Track addTrack(long ownerId, Artist artist, String title, int genreId) {
        Track t = new Track();
        t.ownerId = ownerId;
        t.id = ++nextId;
        t.artist = artist != null ? artist.name : "Unknown";
        t.artistId = artist != null ? artist.id : "";
        t.title = title;
        t.genreId = genreId;
        t.accessKey = Long.toHexString(t.id * 7919L);
        tracks.put(t.key(), t);
        audioLists.computeIfAbsent(ownerId, k -> new ArrayList<>()).add(0, t.key());
        return t;
    }

    /** Copies a track into owner's audio under a new id (what audio.add does). */
    public synchronized Track copyTrack(Track source, long ownerId) {
        Track t = new Track();
        t.ownerId = ownerId;
        t.id = ++nextId;
        t.artist = source.artist;
        t.artistId = source.artistId;
        t.title = source.title;
        t.genreId = source.genreId;
        t.duration = source.duration;
        t.lyrics = source.lyrics;
        t.album = source.album;
        t.format = source.format;
        t.release = source.release != null ? source.release : source.key();
        tracks.put(t.key(), t);
        audioLists.computeIfAbsent(ownerId, k -> new ArrayList<>()).add(0, t.key());
        return t;
    }

    public synchronized Playlist addPlaylist(long ownerId, String title, Track... items) {
        Playlist p = new Playlist();
        p.ownerId = ownerId;
        p.id = ++nextId;
        p.title = title;
        p.accessKey = Long.toHexString(p.id * 104729L);
        for (Track t : items) {
            p.tracks.add(t.key());
        }
        playlists.put(p.key(), p);
        playlistLists.computeIfAbsent(ownerId, k -> new ArrayList<>()).add(0, p.key());
        return p;
    }

    /** The keys of the user's own audio ("my music"), newest first. */
    public synchronized List<String> myAudio() {
        return new ArrayList<>(audioLists.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized List<String> myPlaylists() {
        return new ArrayList<>(playlistLists.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized void setCaptchaRequired(boolean on) {
        captchaRequired = on;
    }

    /** A user token valid for the configured user (for tests that skip the sign-in screens). */
    public synchronized String issueUserToken() {
        String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
        userTokens.add(token);
        return token;
    }

    // ------------------------------------------------------------------ transport

    @Override
    void handle(HttpExchange ex, String path) throws JSONException, IOException {
        if (path.startsWith("/audio/")) {
            serveAudio(ex, path.substring("/audio/".length()));
            return;
        }
        if (path.startsWith("/img/")) {
            StubHttp.send(ex, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.startsWith("/captcha/")) {
            captchaPage(ex, path.substring("/captcha/".length()));
            return;
        }
        Map<String, String> p = params(ex);
        Object reply;
        synchronized (this) {
            if (path.equals("/oauth/get_anonym_token")) {
                record("oauth/get_anonym_token");
                String token = "anon_" + UUID.randomUUID().toString().replace("-", "");
                anonTokens.add(token);
                reply = new JSONObject().put("response", new JSONObject().put("token", token).put("expired_at", 0));
            } else if (path.equals("/oauth/token")) {
                record("oauth/token");
                reply = oauthToken(p);
            } else if (path.startsWith("/method/")) {
                String method = path.substring("/method/".length());
                record(method);
                reply = callEnvelope(method, p);
            } else {
                StubHttp.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        sendJson(ex, 200, reply);
    }

    private void record(String method) {
        calls.addLast(method);
        while (calls.size() > 500) {
            calls.removeFirst();
        }
    }

    private JSONObject callEnvelope(String method, Map<String, String> p) throws JSONException {
        try {
            if (failNextWith1117 > 0) {
                failNextWith1117--;
                throw new ApiError(1117, "Try again later");
            }
            if (method.equals("execute")) {
                return execute(p.getOrDefault("code", ""), p);
            }
            return new JSONObject().put("response", call(method, p));
        } catch (ApiError e) {
            JSONObject error = e instanceof CaptchaError ? ((CaptchaError) e).json : new JSONObject();
            error.put("error_code", e.code).put("error_msg", e.getMessage()).put("error_text", e.getMessage());
            JSONArray requestParams = new JSONArray();
            requestParams.put(new JSONObject().put("key", "method").put("value", method));
            error.put("request_params", requestParams);
            return new JSONObject().put("error", error);
        }
    }

    private static final class CaptchaError extends ApiError {
        final JSONObject json;

        CaptchaError(JSONObject json) {
            super(14, "Captcha needed");
            this.json = json;
        }
    }

    // ------------------------------------------------------------------ helpers for params

    private static String str(Map<String, String> p, String key, String def) {
        String v = p.get(key);
        return v == null ? def : v;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: " + key + " is undefined");
        }
        return v;
    }

    private static int integer(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: " + key + " not integer");
        }
    }

    private long ownerParam(Map<String, String> p) {
        String v = p.get("owner_id");
        if (v == null || v.isEmpty()) {
            return userId;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: owner_id not integer");
        }
    }

    private void requireUser(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null || !userTokens.contains(token)) {
            throw new ApiError(5, "User authorization failed: invalid access_token");
        }
    }

    private void requireAnyToken(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null || !(userTokens.contains(token) || anonTokens.contains(token))) {
            throw new ApiError(5, "User authorization failed: no access_token passed");
        }
    }

    private static int clampCount(int count, int max) {
        return Math.max(0, Math.min(count, max));
    }

    private static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = Math.min(list.size(), from + Math.max(count, 0));
        return new ArrayList<>(list.subList(from, to));
    }

    // ------------------------------------------------------------------ JSON of the shapes

    private JSONObject photo(String name) throws JSONException {
        String base = images.origin() + "/img/" + name;
        return new JSONObject()
                .put("photo_34", base + "_34.png").put("photo_68", base + "_68.png")
                .put("photo_135", base + "_135.png").put("photo_270", base + "_270.png")
                .put("photo_300", base + "_300.png").put("photo_600", base + "_600.png")
                .put("photo_1200", base + "_1200.png").put("width", 300).put("height", 300);
    }

    private JSONArray artistRefs(String artistId) throws JSONException {
        JSONArray array = new JSONArray();
        Artist a = artists.get(artistId);
        if (a != null) {
            array.put(new JSONObject().put("id", a.id).put("name", a.name).put("domain", a.domain));
        }
        return array;
    }

    JSONObject trackJson(Track t) throws JSONException {
        JSONObject o = new JSONObject()
                .put("artist", t.artist).put("title", t.title).put("id", t.id).put("owner_id", t.ownerId)
                .put("duration", t.duration).put("date", t.date).put("genre_id", t.genreId)
                .put("is_explicit", false).put("is_licensed", true).put("track_code", "tc" + t.id)
                .put("url", origin() + "/audio/" + t.key() + "." + t.format)
                .put("access_key", t.accessKey)
                .put("main_artists", artistRefs(t.artistId));
        if (!t.lyrics.isEmpty()) {
            o.put("lyrics_id", t.id).put("has_lyrics", true);
        }
        o.put("release_audio_id", t.release != null ? t.release : t.key());
        Playlist album = t.album != null ? playlists.get(t.album) : null;
        if (album != null) {
            o.put("album", new JSONObject().put("id", album.id).put("owner_id", album.ownerId)
                    .put("title", album.title).put("access_key", album.accessKey)
                    .put("main_color", "#335577").put("thumb", photo("album" + album.id)));
        }
        return o;
    }

    JSONObject playlistJson(Playlist p) throws JSONException {
        Playlist source = p.followedFrom != null ? playlists.get(p.followedFrom) : null;
        Playlist content = source != null ? source : p;
        boolean mine = p.ownerId == userId;
        boolean following = false;
        for (String key : playlistLists.getOrDefault(userId, new ArrayList<>())) {
            Playlist mineP = playlists.get(key);
            if (mineP != null && p.key().equals(mineP.followedFrom)) {
                following = true;
            }
        }
        JSONObject o = new JSONObject()
                .put("id", p.id).put("owner_id", p.ownerId).put("title", content.title)
                .put("description", content.description).put("count", content.tracks.size())
                .put("create_time", p.createTime).put("update_time", content.updateTime)
                .put("followers", content.followers).put("plays", content.plays)
                .put("is_following", following || source != null).put("type", content.type == 1 ? "album" : "ugc")
                .put("year", content.year).put("access_key", p.accessKey)
                .put("album_type", content.type == 1 ? "main_only" : "playlist")
                .put("photo", photo("playlist" + content.id))
                .put("thumbs", new JSONArray().put(photo("playlist" + content.id)))
                .put("permissions", new JSONObject().put("play", true).put("share", true)
                        .put("edit", mine && source == null).put("follow", !mine)
                        .put("delete", mine).put("boom_download", false).put("save_as_copy", true))
                .put("main_artists", artistRefs(content.artistId))
                .put("genres", new JSONArray());
        if (source != null) {
            o.put("followed", new JSONObject().put("owner_id", source.ownerId).put("playlist_id", source.id));
            o.put("original", new JSONObject().put("owner_id", source.ownerId).put("playlist_id", source.id)
                    .put("access_key", source.accessKey));
        }
        return o;
    }

    private JSONObject ownerJson(Owner o) throws JSONException {
        JSONObject j = new JSONObject().put("id", Math.abs(o.id));
        if (o.id > 0) {
            j.put("first_name", o.firstName).put("last_name", o.lastName).put("name", o.firstName + " " + o.lastName);
        } else {
            j.put("name", o.name).put("screen_name", "club" + Math.abs(o.id)).put("type", "page");
        }
        String base = images.origin() + "/img/owner" + Math.abs(o.id);
        return j.put("photo_50", base + "_50.png").put("photo_100", base + "_100.png")
                .put("photo_200", base + "_200.png").put("photo_200_orig", base + "_200.png")
                .put("photo_max_orig", base + "_400.png").put("photo_base", base + "_200.png");
    }

    private JSONArray tracksJson(List<String> keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (String key : keys) {
            Track t = tracks.get(key);
            if (t != null) {
                array.put(trackJson(t));
            }
        }
        return array;
    }

    private JSONArray playlistsJson(List<String> keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (String key : keys) {
            Playlist p = playlists.get(key);
            if (p != null) {
                array.put(playlistJson(p));
            }
        }
        return array;
    }

    private JSONObject list(int count, JSONArray items) throws JSONException {
        return new JSONObject().put("count", count).put("items", items);
    }

    /** Adds profiles[] and groups[] for the given owner ids (extended lists). */
    private void addOwners(JSONObject target, Set<Long> ids) throws JSONException {
        JSONArray profiles = new JSONArray();
        JSONArray groupsJson = new JSONArray();
        for (Long id : ids) {
            Owner o = owners.get(id);
            if (o != null) {
                (id > 0 ? profiles : groupsJson).put(ownerJson(o));
            }
        }
        target.put("profiles", profiles).put("groups", groupsJson);
    }

    // ------------------------------------------------------------------ methods

    /** Runs one method; returns the value of "response" or throws ApiError. */
    Object call(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "auth.validateAccount":
                return validateAccount(p);
            case "ecosystem.sendOtpSms":
            case "ecosystem.sendOtpEmail":
            case "ecosystem.sendOtpPush":
                return sendOtp(p, method);
            case "ecosystem.getVerificationMethods":
                return verificationMethods(p);
            case "execute.getUserInfo":
                requireUser(p);
                return new JSONObject().put("exchange_token", "xch_" + UUID.randomUUID().toString().replace("-", ""))
                        .put("profile", new JSONObject().put("id", userId));
            case "auth.refreshToken": {
                requireUser(p);
                String token = issueUserToken();
                return new JSONObject().put("token", token).put("secret", UUID.randomUUID().toString().replace("-", ""));
            }
            case "account.getProfileInfo":
                requireUser(p);
                return new JSONObject().put("id", userId).put("first_name", firstName).put("last_name", lastName)
                        .put("bdate", "1.1.1990").put("sex", 2).put("screen_name", "id" + userId)
                        .put("photo_200", images.origin() + "/img/owner" + userId + "_200.png")
                        .put("city", new JSONObject().put("id", 1).put("title", "Moscow"))
                        .put("country", new JSONObject().put("id", 1).put("title", "Russia"));
            default:
                break;
        }
        requireAnyToken(p);
        switch (method) {
            case "audio.get":
                return audioGet(p);
            case "audio.getPlaylists":
                return getPlaylists(p);
            case "execute.getPlaylist":
                return executeGetPlaylist(p);
            case "podcasts.getEpisodes":
                return list(0, new JSONArray());
            case "audio.search":
                return search(p);
            case "audio.searchPlaylists":
                return searchPlaylists(p);
            case "audio.getRecommendations":
                return recommendations(p);
            case "audio.getLyrics":
                return lyrics(p);
            case "audio.getStreamMixSettings":
                return mixSettings();
            case "audio.getStreamMixAudios":
                return mixAudios(p);
            case "catalog.getAudio":
                return catalogMain(null);
            case "catalog.getAudioCurator":
                return catalogMain(need(p, "curator_id"));
            case "catalog.getSection":
                return catalogSection(need(p, "section_id"), str(p, "start_from", ""), integer(p, "count", 20));
            case "catalog.getAudioArtist":
                return catalogArtist(need(p, "artist_id"));
            case "groups.get":
                return groupsGet(p);
            case "friends.get":
                return friendsGet(p);
            default:
                break;
        }
        requireUser(p);
        switch (method) {
            case "audio.add":
                return audioAdd(p);
            case "audio.delete":
                return audioDelete(p);
            case "audio.addToPlaylist":
                return addToPlaylist(p);
            case "audio.removeFromPlaylist":
                return removeFromPlaylist(p);
            case "audio.createPlaylist":
                return createPlaylist(p);
            case "audio.editPlaylist":
                return editPlaylist(p);
            case "audio.deletePlaylist":
                return deletePlaylist(p);
            case "audio.followPlaylist":
                return followPlaylist(p);
            default:
                throw new ApiError(3, "Unknown method passed");
        }
    }

    // ---- sign-in

    private boolean captchaSolved(Map<String, String> p) {
        String sid = p.get("captcha_sid");
        if (sid != null && captchas.containsKey(sid) && captchaAnswer.equals(p.get("captcha_key"))) {
            captchas.remove(sid);
            return true;
        }
        String token = p.get("success_token");
        if (token != null && captchaTokens.remove(token)) {
            return true;
        }
        return false;
    }

    private JSONObject newCaptcha() throws JSONException {
        String sid = String.valueOf(System.nanoTime());
        captchas.put(sid, "");
        return new JSONObject().put("captcha_sid", sid)
                .put("captcha_img", origin() + "/captcha/img?sid=" + sid)
                .put("captcha_ratio", 2.6).put("captcha_ts", String.valueOf(System.currentTimeMillis() / 1000))
                .put("captcha_attempt", 1)
                .put("redirect_uri", origin() + "/captcha/page?sid=" + sid);
    }

    private JSONObject validateAccount(Map<String, String> p) throws JSONException {
        requireAnyToken(p);
        String loginValue = need(p, "login");
        if (captchaRequired && !captchaSolved(p)) {
            throw new CaptchaError(newCaptcha());
        }
        LoginState state = new LoginState();
        state.login = loginValue;
        state.loginKnown = loginValue.equals(login);
        String sid = "sid_" + UUID.randomUUID().toString().replace("-", "");
        logins.put(sid, state);
        JSONObject r = new JSONObject().put("sid", sid).put("remember_hash", "rh" + sid.hashCode());
        if (!state.loginKnown) {
            return r.put("flow_name", "need_registration");
        }
        if ("password".equals(verificationMethod)) {
            return r.put("flow_name", "need_password_and_validation")
                    .put("next_step", new JSONObject().put("verification_method", "password")
                            .put("has_another_verification_methods", false));
        }
        return r.put("flow_name", "auth_without_password")
                .put("next_step", new JSONObject().put("verification_method", verificationMethod)
                        .put("has_another_verification_methods", true));
    }

    private JSONObject sendOtp(Map<String, String> p, String method) throws JSONException {
        requireAnyToken(p);
        String sid = need(p, "sid");
        LoginState state = logins.get(sid);
        if (state == null || !state.loginKnown) {
            throw new ApiError(104, "Not found: sid");
        }
        if (state.expectedCode == null) {
            state.expectedCode = otpCode;
        }
        String way = method.endsWith("Sms") ? "SMS на номер +7 *** ***-**-00" : method.endsWith("Email") ? "письмо на u***@example.com" : "push-уведомление";
        return new JSONObject().put("sid", sid).put("info", "Код отправлен: " + way).put("code_length", state.expectedCode.length());
    }

    private JSONObject verificationMethods(Map<String, String> p) throws JSONException {
        requireAnyToken(p);
        String sid = need(p, "sid");
        if (!logins.containsKey(sid)) {
            throw new ApiError(104, "Not found: sid");
        }
        JSONArray methods = new JSONArray();
        methods.put(new JSONObject().put("name", "password").put("priority", 0).put("timeout", 0).put("info", ""));
        methods.put(new JSONObject().put("name", "sms").put("priority", 1).put("timeout", 60).put("info", "+7 *** ***-**-00"));
        methods.put(new JSONObject().put("name", "email").put("priority", 2).put("timeout", 60).put("info", "u***@example.com"));
        return new JSONObject().put("methods", methods);
    }

    private JSONObject tokenReply() throws JSONException {
        return new JSONObject().put("access_token", issueUserToken()).put("user_id", userId).put("expires_in", 0);
    }

    private JSONObject oauthToken(Map<String, String> p) throws JSONException {
        String anon = p.get("anonymous_token");
        if (anon == null || !anonTokens.contains(anon)) {
            return new JSONObject().put("error", "invalid_token").put("error_description", "anonymous_token is invalid");
        }
        LoginState state = logins.get(str(p, "sid", ""));
        if (state == null || !state.loginKnown || !state.login.equals(p.get("username"))) {
            return new JSONObject().put("error", "invalid_request").put("error_description", "sid is invalid");
        }
        if (captchaRequired && !captchaSolved(p)) {
            JSONObject captcha = newCaptcha();
            captcha.put("error", "need_captcha");
            return captcha;
        }
        String code = p.get("code");
        if (code != null && !code.isEmpty()) {
            if (state.expectedCode != null && state.expectedCode.equals(code)) {
                logins.remove(str(p, "sid", ""));
                return tokenReply();
            }
            return new JSONObject().put("error", "invalid_request").put("error_type", "wrong_otp")
                    .put("error_description", "Неверный код");
        }
        if (!password.equals(p.get("password"))) {
            return new JSONObject().put("error", "invalid_client").put("error_type", "username_or_password_is_incorrect")
                    .put("error_description", "Неверный логин или пароль");
        }
        if (secondFactorCode != null) {
            LoginState second = new LoginState();
            second.login = state.login;
            second.loginKnown = true;
            second.expectedCode = secondFactorCode;
            String vsid = "vsid_" + UUID.randomUUID().toString().replace("-", "");
            logins.put(vsid, second);
            return new JSONObject().put("error", "need_validation").put("validation_type", "2fa_sms")
                    .put("validation_sid", vsid).put("phone_mask", "+7 *** ***-**-00")
                    .put("error_description", "use app code");
        }
        logins.remove(str(p, "sid", ""));
        return tokenReply();
    }

    // ---- library reads

    private JSONObject audioGet(Map<String, String> p) throws JSONException {
        long owner = ownerParam(p);
        int offset = integer(p, "offset", 0);
        int count = clampCount(integer(p, "count", 100), 6000);
        String albumId = p.get("album_id");
        List<String> keys;
        if (albumId != null && !albumId.isEmpty()) {
            Playlist pl = playlists.get(owner + "_" + albumId.trim());
            if (pl == null) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: playlist not found");
            }
            Playlist content = pl.followedFrom != null && playlists.containsKey(pl.followedFrom) ? playlists.get(pl.followedFrom) : pl;
            keys = content.tracks;
        } else {
            if (closedOwners.contains(owner)) {
                throw new ApiError(201, "Access denied");
            }
            keys = audioLists.getOrDefault(owner, new ArrayList<>());
        }
        return list(keys.size(), tracksJson(page(keys, offset, count)));
    }

    private JSONObject getPlaylists(Map<String, String> p) throws JSONException {
        long owner = ownerParam(p);
        if (closedOwners.contains(owner)) {
            throw new ApiError(201, "Access denied");
        }
        List<String> keys = playlistLists.getOrDefault(owner, new ArrayList<>());
        List<String> part = page(keys, integer(p, "offset", 0), clampCount(integer(p, "count", 50), 200));
        JSONObject r = list(keys.size(), playlistsJson(part));
        if (integer(p, "extended", 0) == 1) {
            Set<Long> ids = new HashSet<>();
            for (String key : part) {
                Playlist pl = playlists.get(key);
                ids.add(pl.ownerId);
                if (pl.followedFrom != null && playlists.containsKey(pl.followedFrom)) {
                    ids.add(playlists.get(pl.followedFrom).ownerId);
                }
            }
            addOwners(r, ids);
        }
        return r;
    }

    private Playlist playlistParam(Map<String, String> p, String idKey) {
        long owner = ownerParam(p);
        String id = need(p, idKey);
        Playlist pl = playlists.get(owner + "_" + id.trim());
        if (pl == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: playlist not found");
        }
        return pl;
    }

    private JSONObject executeGetPlaylist(Map<String, String> p) throws JSONException {
        Playlist pl = playlistParam(p, "id");
        Playlist content = pl.followedFrom != null && playlists.containsKey(pl.followedFrom) ? playlists.get(pl.followedFrom) : pl;
        int count = clampCount(integer(p, "audio_count", 100), 6000);
        JSONObject r = new JSONObject().put("audios", tracksJson(page(content.tracks, integer(p, "audio_offset", 0), count)));
        if (integer(p, "need_playlist", 0) == 1) {
            r.put("playlist", playlistJson(pl));
        }
        if (integer(p, "need_owner", 0) == 1 && owners.containsKey(pl.ownerId)) {
            r.put("owner", ownerJson(owners.get(pl.ownerId)));
        }
        return r;
    }

    private static boolean matches(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query);
    }

    /** Every distinct track (by release) that can be found: the originals, not the copies. */
    private List<String> searchable() {
        List<String> keys = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Track t : tracks.values()) {
            if (t.ownerId < 0 && seen.add(t.artist + "\u0000" + t.title)) {
                keys.add(t.key());
            }
        }
        return keys;
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String q = str(p, "q", "").trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (String key : searchable()) {
                Track t = tracks.get(key);
                if (matches(t.artist + " " + t.title, q) || matches(t.title, q) || matches(t.artist, q)) {
                    found.add(key);
                }
            }
        }
        JSONObject r = list(found.size(), tracksJson(page(found, integer(p, "offset", 0), clampCount(integer(p, "count", 30), 300))));
        addOwners(r, new HashSet<>());
        return r;
    }

    private JSONObject searchPlaylists(Map<String, String> p) throws JSONException {
        String q = str(p, "q", "").trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Playlist pl : playlists.values()) {
                if (pl.followedFrom == null && pl.ownerId < 0 && matches(pl.title, q)) {
                    found.add(pl.key());
                }
            }
        }
        List<String> part = page(found, integer(p, "offset", 0), clampCount(integer(p, "count", 30), 300));
        JSONObject r = list(found.size(), playlistsJson(part));
        Set<Long> ids = new HashSet<>();
        for (String key : part) {
            ids.add(playlists.get(key).ownerId);
        }
        addOwners(r, ids);
        return r;
    }

    private JSONObject recommendations(Map<String, String> p) throws JSONException {
        List<String> pool = searchable();
        List<String> result = new ArrayList<>();
        String target = p.get("target_audio");
        if (target != null && !target.isEmpty()) {
            Track t = tracks.get(target.trim());
            if (t == null) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: target_audio");
            }
            for (String key : pool) {
                Track c = tracks.get(key);
                if (c.artist.equals(t.artist) && !c.title.equals(t.title)) {
                    result.add(key);
                }
            }
            for (String key : pool) {
                Track c = tracks.get(key);
                if (!c.artist.equals(t.artist)) {
                    result.add(key);
                }
            }
        } else {
            Set<String> mine = new HashSet<>();
            for (String key : audioLists.getOrDefault(userId, new ArrayList<>())) {
                Track m = tracks.get(key);
                mine.add(m.artist + "\u0000" + m.title);
            }
            for (String key : pool) {
                Track c = tracks.get(key);
                if (!mine.contains(c.artist + "\u0000" + c.title)) {
                    result.add(key);
                }
            }
        }
        return list(result.size(), tracksJson(page(result, integer(p, "offset", 0), clampCount(integer(p, "count", 100), 1000))));
    }

    private JSONObject lyrics(Map<String, String> p) throws JSONException {
        Track t = tracks.get(need(p, "audio_id").trim());
        if (t == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: audio_id");
        }
        if (t.lyrics.isEmpty()) {
            throw new ApiError(15, "Access denied: no lyrics");
        }
        JSONArray text = new JSONArray();
        JSONArray timestamps = new JSONArray();
        int at = 0;
        for (String line : t.lyrics.split("\n")) {
            text.put(line);
            timestamps.put(new JSONObject().put("line", line).put("begin", at).put("end", at + 1000));
            at += 1000;
        }
        return new JSONObject().put("lyrics", new JSONObject().put("lyrics_id", t.id).put("language", "en")
                .put("text", text).put("timestamps", timestamps)).put("credits", t.artist);
    }

    private JSONObject mixSettings() throws JSONException {
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, MixCategory> e : mixCategories.entrySet()) {
            JSONArray options = new JSONArray();
            for (Map.Entry<String, String> o : e.getValue().options.entrySet()) {
                options.put(new JSONObject().put("id", o.getKey()).put("title", o.getValue())
                        .put("selected", e.getValue().selected.contains(o.getKey())));
            }
            categories.put(new JSONObject().put("id", e.getKey()).put("title", e.getValue().title).put("options", options));
        }
        return new JSONObject().put("settings", new JSONObject().put("mix_categories", categories));
    }

    private JSONArray mixAudios(Map<String, String> p) throws JSONException {
        int count = clampCount(integer(p, "count", 20), 100);
        List<String> pool = new ArrayList<>();
        String mixId = str(p, "mix_id", "");
        if (mixId.equals("artist_mix")) {
            Artist a = findArtist(need(p, "entity_id"));
            for (String key : searchable()) {
                if (a.id.equals(tracks.get(key).artistId)) {
                    pool.add(key);
                }
            }
        } else {
            String options = p.get("options");
            if (options != null && !options.isEmpty()) {
                try {
                    JSONObject selection = new JSONObject(options);
                    for (MixCategory c : mixCategories.values()) {
                        c.selected.clear();
                    }
                    for (String cat : selection.keySet()) {
                        MixCategory c = mixCategories.get(cat);
                        JSONArray ids = selection.optJSONArray(cat);
                        for (int i = 0; c != null && ids != null && i < ids.length(); i++) {
                            c.selected.add(ids.optString(i));
                        }
                    }
                } catch (JSONException e) {
                    throw new ApiError(100, "One of the parameters specified was missing or invalid: options");
                }
            }
            Set<String> vibes = mixCategories.get("vibes").selected;
            Set<String> known = mixCategories.get("recognitions").selected;
            Set<String> own = new HashSet<>();
            for (String key : audioLists.getOrDefault(userId, new ArrayList<>())) {
                own.add(tracks.get(key).release);
            }
            for (String key : searchable()) {
                if ((vibes.isEmpty() || vibes.contains(String.valueOf(tracks.get(key).genreId)))
                        && (known.isEmpty() || known.contains(own.contains(key) ? "familiar" : "new"))) {
                    pool.add(key);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(count, pool.size()); i++) {
            out.put(trackJson(tracks.get(pool.get((mixCursor + i) % pool.size()))));
        }
        mixCursor += Math.max(1, Math.min(count, pool.size()));
        return out;
    }

    private Artist findArtist(String idOrDomain) {
        for (Artist a : artists.values()) {
            if (a.id.equals(idOrDomain) || a.domain.equals(idOrDomain)) {
                return a;
            }
        }
        throw new ApiError(100, "One of the parameters specified was missing or invalid: artist not found");
    }

    // ---- catalog

    private JSONObject header(String id, String title, String sectionId) throws JSONException {
        JSONObject block = new JSONObject().put("id", id).put("data_type", "none").put("title", title)
                .put("layout", new JSONObject().put("name", "header_extended"));
        if (sectionId != null) {
            block.put("actions", new JSONArray().put(new JSONObject().put("type", "open_section")
                    .put("section_id", sectionId).put("title", "Показать все")
                    .put("action", new JSONObject().put("type", "open_section").put("url", "https://vk.com/audio?section=" + sectionId))));
        }
        return block;
    }

    private JSONObject audiosBlock(String id, String title, List<String> keys, String nextFrom) throws JSONException {
        return new JSONObject().put("id", id).put("data_type", "music_audios").put("title", title)
                .put("layout", new JSONObject().put("name", "triple_stacked_slider"))
                .put("audios_ids", new JSONArray(keys)).put("next_from", nextFrom);
    }

    private JSONObject playlistsBlock(String id, String title, List<String> keys, String nextFrom) throws JSONException {
        return new JSONObject().put("id", id).put("data_type", "music_playlists").put("title", title)
                .put("layout", new JSONObject().put("name", "large_slider"))
                .put("playlists_ids", new JSONArray(keys)).put("next_from", nextFrom);
    }

    private JSONObject withEntities(JSONObject r, List<String> trackKeys, List<String> playlistKeys) throws JSONException {
        Set<Long> ids = new HashSet<>();
        for (String key : playlistKeys) {
            Playlist pl = playlists.get(key);
            if (pl != null) {
                ids.add(pl.ownerId);
            }
        }
        r.put("audios", tracksJson(trackKeys)).put("playlists", playlistsJson(playlistKeys)).put("links", new JSONArray());
        addOwners(r, ids);
        return r;
    }

    private JSONObject catalogMain(String curatorId) throws JSONException {
        List<String> firstTracks = page(catalogTracks, 0, 6);
        List<String> firstPlaylists = page(catalogPlaylists, 0, 10);
        JSONArray blocks = new JSONArray()
                .put(header("main_h1", "Популярное", "main_audios"))
                .put(audiosBlock("main_b1", "Популярное", firstTracks, catalogTracks.size() > 6 ? "6" : ""))
                .put(header("main_h2", "Плейлисты", "main_playlists"))
                .put(playlistsBlock("main_b2", "Плейлисты", firstPlaylists, ""))
                .put(artistMixBlock());
        JSONObject section = new JSONObject().put("id", "main").put("title", "Главная")
                .put("url", "https://vk.com/audio?section=main").put("blocks", blocks).put("next_from", "");
        JSONObject catalog = new JSONObject().put("default_section", "main").put("pinned_section", "")
                .put("sections", new JSONArray().put(section));
        JSONObject r = withEntities(new JSONObject().put("catalog", catalog), firstTracks, firstPlaylists);
        if (curatorId != null) {
            r.put("curators", new JSONArray().put(new JSONObject().put("id", curatorId).put("name", "Редактор " + curatorId)));
        }
        return r;
    }

    /** One block whose actions start each artist's mix (play_vk_mix / artist_mix with the artist id). */
    private JSONObject artistMixBlock() throws JSONException {
        JSONArray actions = new JSONArray();
        for (Artist a : artists.values()) {
            actions.put(new JSONObject().put("action", new JSONObject().put("type", "play_vk_mix"))
                    .put("mix_id", "artist_mix").put("entity_id", a.id).put("title", a.name)
                    .put("description", "Микс артиста").put("foreground_images", new JSONArray()
                            .put(new JSONObject().put("url", origin() + "/img/artist" + a.id + "_600.png"))));
        }
        return new JSONObject().put("id", "main_mixes").put("data_type", "none").put("title", "Миксы артистов")
                .put("layout", new JSONObject().put("name", "large_slider")).put("actions", actions);
    }

    private JSONObject catalogSection(String sectionId, String startFrom, int count) throws JSONException {
        int offset;
        try {
            offset = startFrom.isEmpty() ? 0 : Integer.parseInt(startFrom);
        } catch (NumberFormatException e) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: start_from");
        }
        count = Math.max(1, clampCount(count, 100));
        List<String> trackKeys = new ArrayList<>();
        List<String> playlistKeys = new ArrayList<>();
        String title;
        if (sectionId.equals("main")) {
            JSONObject main = catalogMain(null);
            JSONObject section = main.getJSONObject("catalog").getJSONArray("sections").getJSONObject(0);
            main.remove("catalog");
            return main.put("section", section);
        } else if (sectionId.equals("main_audios")) {
            title = "Популярное";
            trackKeys = catalogTracks;
        } else if (sectionId.equals("main_playlists")) {
            title = "Плейлисты";
            playlistKeys = catalogPlaylists;
        } else if (sectionId.startsWith("artist_") && sectionId.endsWith("_audios")) {
            Artist a = findArtist(sectionId.substring(7, sectionId.length() - 7));
            title = a.name;
            trackKeys = artistTracks(a);
        } else if (sectionId.startsWith("artist_") && sectionId.endsWith("_albums")) {
            Artist a = findArtist(sectionId.substring(7, sectionId.length() - 7));
            title = a.name;
            playlistKeys = artistAlbums(a);
        } else {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: section_id");
        }
        List<String> source = trackKeys.isEmpty() ? playlistKeys : trackKeys;
        List<String> part = page(source, offset, count);
        String next = offset + part.size() < source.size() ? String.valueOf(offset + part.size()) : "";
        JSONObject block = trackKeys.isEmpty()
                ? playlistsBlock(sectionId + "_b", title, part, next)
                : audiosBlock(sectionId + "_b", title, part, next);
        JSONObject section = new JSONObject().put("id", sectionId).put("title", title)
                .put("blocks", new JSONArray().put(block)).put("next_from", next);
        return withEntities(new JSONObject().put("section", section),
                trackKeys.isEmpty() ? new ArrayList<>() : part, trackKeys.isEmpty() ? part : new ArrayList<>());
    }

    private List<String> artistTracks(Artist a) {
        List<String> keys = new ArrayList<>();
        for (String key : searchable()) {
            if (a.id.equals(tracks.get(key).artistId)) {
                keys.add(key);
            }
        }
        return keys;
    }

    private List<String> artistAlbums(Artist a) {
        List<String> keys = new ArrayList<>();
        for (Playlist pl : playlists.values()) {
            if (a.id.equals(pl.artistId)) {
                keys.add(pl.key());
            }
        }
        return keys;
    }

    private JSONObject catalogArtist(String artistId) throws JSONException {
        Artist a = findArtist(artistId);
        List<String> allTracks = artistTracks(a);
        List<String> firstTracks = page(allTracks, 0, 2);
        List<String> albums = artistAlbums(a);
        String audiosSection = "artist_" + a.id + "_audios";
        JSONArray blocks = new JSONArray()
                .put(header("artist_h1", "Популярные треки", audiosSection))
                .put(audiosBlock("artist_b1", "Популярные треки", firstTracks, allTracks.size() > 2 ? "2" : ""));
        if (!albums.isEmpty()) {
            blocks.put(header("artist_h2", "Альбомы", "artist_" + a.id + "_albums"))
                    .put(playlistsBlock("artist_b2", "Альбомы", albums, ""));
        }
        JSONObject section = new JSONObject().put("id", "artist_" + a.id).put("title", a.name)
                .put("blocks", blocks).put("next_from", "");
        JSONObject catalog = new JSONObject().put("default_section", "artist_" + a.id)
                .put("sections", new JSONArray().put(section));
        JSONObject r = withEntities(new JSONObject().put("catalog", catalog), firstTracks, albums);
        JSONArray photo = new JSONArray()
                .put(new JSONObject().put("url", images.origin() + "/img/artist" + a.id + "_400.png").put("width", 400).put("height", 400))
                .put(new JSONObject().put("url", images.origin() + "/img/artist" + a.id + "_800.png").put("width", 800).put("height", 800));
        r.put("artists", new JSONArray().put(new JSONObject().put("id", a.id).put("name", a.name)
                .put("domain", a.domain).put("bio", a.bio).put("photo", photo)));
        return r;
    }

    // ---- people

    private JSONObject groupsGet(Map<String, String> p) throws JSONException {
        requireUser(p);
        List<Long> part = page(groups, integer(p, "offset", 0), clampCount(integer(p, "count", 1000), 1000));
        JSONArray items = new JSONArray();
        for (Long id : part) {
            items.put(ownerJson(owners.get(id)));
        }
        return list(groups.size(), items);
    }

    private JSONObject friendsGet(Map<String, String> p) throws JSONException {
        requireUser(p);
        List<Long> part = page(friends, integer(p, "offset", 0), clampCount(integer(p, "count", 5000), 5000));
        JSONArray items = new JSONArray();
        for (Long id : part) {
            items.put(ownerJson(owners.get(id)));
        }
        return list(friends.size(), items);
    }

    // ---- library changes

    private Track trackParam(Map<String, String> p) {
        long owner = ownerParam(p);
        String id = need(p, "audio_id");
        Track t = tracks.get(owner + "_" + id.trim());
        if (t == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: audio not found");
        }
        return t;
    }

    private int audioAdd(Map<String, String> p) {
        Track source = trackParam(p);
        if (source.ownerId == userId) {
            throw new ApiError(15, "Access denied: audio is already yours");
        }
        return copyTrack(source, userId).id;
    }

    private int audioDelete(Map<String, String> p) {
        Track t = trackParam(p);
        if (t.ownerId != userId) {
            throw new ApiError(15, "Access denied");
        }
        audioLists.getOrDefault(userId, new ArrayList<>()).remove(t.key());
        tracks.remove(t.key());
        for (Playlist pl : playlists.values()) {
            pl.tracks.remove(t.key());
        }
        return 1;
    }

    private Playlist editablePlaylist(Map<String, String> p) {
        Playlist pl = playlistParam(p, "playlist_id");
        if (pl.ownerId != userId || pl.followedFrom != null) {
            throw new ApiError(15, "Access denied");
        }
        return pl;
    }

    /** "owner_id[_access_key],..." -> existing track keys, in the order given. */
    private List<String> audioIds(String text) {
        List<String> keys = new ArrayList<>();
        if (text == null) {
            return keys;
        }
        for (String item : text.split(",")) {
            String[] parts = item.trim().split("_");
            if (parts.length < 2) {
                continue;
            }
            String key = parts[0] + "_" + parts[1];
            if (!tracks.containsKey(key)) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: audio_ids " + key);
            }
            keys.add(key);
        }
        return keys;
    }

    private JSONArray addToPlaylist(Map<String, String> p) throws JSONException {
        Playlist pl = editablePlaylist(p);
        List<String> keys = audioIds(need(p, "audio_ids"));
        JSONArray out = new JSONArray();
        for (int i = keys.size() - 1; i >= 0; i--) {
            String key = keys.get(i);
            pl.tracks.remove(key);
            pl.tracks.add(0, key);
        }
        for (String key : keys) {
            Track t = tracks.get(key);
            out.put(new JSONObject().put("audio_id", t.id).put("owner_id", t.ownerId));
        }
        pl.updateTime = (int) (System.currentTimeMillis() / 1000);
        return out;
    }

    private int removeFromPlaylist(Map<String, String> p) {
        Playlist pl = editablePlaylist(p);
        pl.tracks.removeAll(audioIds(need(p, "audio_ids")));
        pl.updateTime = (int) (System.currentTimeMillis() / 1000);
        return 1;
    }

    private JSONObject createPlaylist(Map<String, String> p) throws JSONException {
        if (ownerParam(p) != userId) {
            throw new ApiError(15, "Access denied");
        }
        Playlist pl = addPlaylist(userId, need(p, "title"));
        pl.description = str(p, "description", "");
        pl.tracks.addAll(audioIds(p.get("audio_ids")));
        pl.createTime = pl.updateTime = (int) (System.currentTimeMillis() / 1000);
        return playlistJson(pl);
    }

    private int editPlaylist(Map<String, String> p) {
        Playlist pl = editablePlaylist(p);
        List<String> keys = p.containsKey("audio_ids") ? audioIds(p.get("audio_ids")) : null;
        if (p.containsKey("title")) {
            String title = p.get("title");
            if (title.trim().isEmpty()) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: title");
            }
            pl.title = title;
        }
        if (p.containsKey("description")) {
            pl.description = p.get("description");
        }
        if (keys != null) {
            pl.tracks.clear();
            pl.tracks.addAll(keys);
        }
        pl.updateTime = (int) (System.currentTimeMillis() / 1000);
        return 1;
    }

    private int deletePlaylist(Map<String, String> p) {
        Playlist pl = playlistParam(p, "playlist_id");
        if (pl.ownerId != userId) {
            throw new ApiError(15, "Access denied");
        }
        playlists.remove(pl.key());
        playlistLists.getOrDefault(userId, new ArrayList<>()).remove(pl.key());
        if (pl.followedFrom != null && playlists.containsKey(pl.followedFrom)) {
            Playlist source = playlists.get(pl.followedFrom);
            source.followers = Math.max(0, source.followers - 1);
        }
        return 1;
    }

    private JSONObject followPlaylist(Map<String, String> p) throws JSONException {
        Playlist source = playlistParam(p, "playlist_id");
        if (source.ownerId == userId) {
            throw new ApiError(15, "Access denied: own playlist");
        }
        for (String key : playlistLists.getOrDefault(userId, new ArrayList<>())) {
            Playlist mine = playlists.get(key);
            if (mine != null && source.key().equals(mine.followedFrom)) {
                return new JSONObject().put("owner_id", mine.ownerId).put("playlist_id", mine.id);
            }
        }
        Playlist copy = addPlaylist(userId, source.title);
        copy.followedFrom = source.key();
        copy.createTime = (int) (System.currentTimeMillis() / 1000);
        source.followers++;
        return new JSONObject().put("owner_id", copy.ownerId).put("playlist_id", copy.id);
    }

    // ---- execute

    private static final Pattern API_CALL = Pattern.compile("(\\w+)\\s*:\\s*API\\.([\\w.]+)\\(\\{([^}]*)\\}\\)");

    /**
     * The app's execute code is `return {name: API.method({k: v, ...}), ...};`: each call is run
     * with the caller's token; failed calls give false and an execute_errors entry.
     */
    private JSONObject execute(String code, Map<String, String> outer) throws JSONException {
        requireAnyToken(outer);
        Matcher m = API_CALL.matcher(code);
        JSONObject response = new JSONObject();
        JSONArray errors = new JSONArray();
        boolean any = false;
        while (m.find()) {
            any = true;
            Map<String, String> params = new HashMap<>();
            params.put("access_token", outer.get("access_token"));
            for (String arg : m.group(3).split(",")) {
                int colon = arg.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String value = arg.substring(colon + 1).trim();
                if (value.length() >= 2 && (value.startsWith("'") || value.startsWith("\""))) {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(arg.substring(0, colon).trim(), value);
            }
            String method = m.group(2);
            try {
                response.put(m.group(1), call(method, params));
            } catch (ApiError e) {
                response.put(m.group(1), false);
                errors.put(new JSONObject().put("method", method).put("error_code", e.code).put("error_msg", e.getMessage()));
            }
        }
        if (!any) {
            throw new ApiError(12, "Unable to compile code");
        }
        JSONObject reply = new JSONObject().put("response", response);
        if (errors.length() > 0) {
            reply.put("execute_errors", errors);
        }
        return reply;
    }

    // ------------------------------------------------------------------ media, images, captcha page

    private void serveAudio(HttpExchange ex, String name) throws JSONException, IOException {
        String key = name.split("[./]")[0];
        Track t;
        synchronized (this) {
            t = tracks.get(key);
        }
        if (t == null) {
            StubHttp.send(ex, 404, "text/plain", "no such audio".getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".wav")) {
            sendMedia(ex, "audio/wav", wav);
        } else if (name.endsWith(".aac")) {
            sendMedia(ex, "audio/aac", aac);
        } else if (name.endsWith(".m3u8")) {
            StubHttp.send(ex, 200, "application/vnd.apple.mpegurl", hls.playlist(key).getBytes(StandardCharsets.UTF_8));
        } else if (name.equals(key + "/key")) {
            StubHttp.send(ex, 200, "application/octet-stream", hls.key);
        } else if (name.endsWith(".ts")) {
            sendMedia(ex, "video/mp2t", hls.segment(Integer.parseInt(name.substring(key.length() + 1, name.length() - 3))));
        } else {
            sendMedia(ex, "audio/mpeg", AudioFiles.silentMp3(t.duration));
        }
    }

    /** A small plain PNG (colour from seed); no fonts needed. */
    static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0x3F3F3F);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? rgb : rgb ^ 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * img: the captcha picture; page: the web page the app opens (redirect_uri) whose script
     * hands {"token": ...} to AndroidBridge.VKCaptchaGetResult; check?sid&key: the answer check
     * the page calls, giving the success_token the app then sends.
     */
    private void captchaPage(HttpExchange ex, String what) throws JSONException, IOException {
        Map<String, String> q = params(ex);
        String sid = str(q, "sid", "");
        if (what.equals("img")) {
            StubHttp.send(ex, 200, "image/png", png(sid.hashCode()));
            return;
        }
        if (what.equals("check")) {
            String token = null;
            synchronized (this) {
                if (captchas.containsKey(sid) && captchaAnswer.equals(q.get("key"))) {
                    captchas.remove(sid);
                    token = "ct_" + UUID.randomUUID().toString().replace("-", "");
                    captchaTokens.add(token);
                }
            }
            sendJson(ex, token == null ? 400 : 200, token == null
                    ? new JSONObject().put("error", "wrong answer") : new JSONObject().put("token", token));
            return;
        }
        if (what.equals("page")) {
            String page = "<!doctype html><html><body><img src=\"img?sid=" + html(sid) + "\"><br>"
                    + "<input id=\"k\"><button onclick=\"go()\">OK</button><p id=\"m\"></p><script>"
                    + "function go(){var x=new XMLHttpRequest();x.open('GET','check?sid=" + html(sid)
                    + "&key='+encodeURIComponent(document.getElementById('k').value));"
                    + "x.onload=function(){if(x.status==200){AndroidBridge.VKCaptchaGetResult(x.responseText);}"
                    + "else{document.getElementById('m').textContent='Неверно';}};x.send();}</script></body></html>";
            StubHttp.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubHttp.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
