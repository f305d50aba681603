/*
 * Gathers unrelated static helpers around one class that implements twelve media-pipeline
 * interfaces. The helpers cover a bytewise binary search over a newline-separated suffix list,
 * GLES20 shader and program setup with small easing functions, length-prefixed protocol names, hex
 * and text to ByteSequence conversion, retry and fallback policies for load errors, and JSON
 * parsing of tracks and playlists into the app's album types. Most interface methods give fixed
 * answers: they do nothing, return a constant, or throw for operations the class does not support.
 * classId is set at construction and read only by createAdapter, where 10 picks an asynchronous
 * codec adapter on SDK 31 and above and any other id a started synchronous MediaCodec. parseAudio,
 * fillPlaylist and createAdapter pass every failure on unchanged through rethrow, while
 * loadPlaylist prepares a collection and hands the actual loading to a shared executor.
 */
package app.worker;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.media.session.q_2;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.VkApiClient;
import app.collections2.CollectionUtils;
import app.skin.CallDispatcher;
import app.auth.AuthFlow;
import bufferio.BufferWriter;
import bufferio.ByteSequence;
import bytes.ByteTables;
import charsets.TextCharsets;
import checks.FloatHolder;
import checks.NullChecks;
import chunk.ChunkIterator;
import codec.AsyncCodecAdapter;
import codec.CodecAdapterFactory;
import codec.CodecAdapterResult;
import codec.CodecConfiguration;
import codec.CodecInfoHolder;
import codec.CodecListProvider;
import codec.ThreadSupplier;
import codec.AudioController;
import decoder.SampleBuffer;
import app.media.DecodeException;
import app.media.DrmKitEvents;
import app.media.DrmKitResult;
import drm.DrmSessionProvider;
import app.media.EventDispatcher;
import app.effects.PresetStore;
import app.settings.AppAdapter;
import events.EventCallback;
import app.util.ExecutorHolder;
import bitstream.ClockOffset;
import bitstream.ClockState;
import bitstream.ClockTimestamp;
import extractor.ExtractorSource;
import extractor.StreamSeeker;
import extractor.TrackSink;
import app.functions.LoadCallback;
import app.functions.ResultCallback;
import hex.HexDigits;
import hls.PlaylistParserFactory;
import hls.TrackEmitter;
import hls.TrackRequest;
import hls.TrackRequestSpec;
import listeners.ChangeListener;
import loaderror.LoadErrorDetails;
import mediautil.MimeTypeUtils;
import mediautil.SystemInfo;
import mediautil.TraceUtils;
import app.album.Artist;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Followed;
import app.album.Genre;
import app.album.Original;
import app.album.OriginalRef;
import app.album.Permissions;
import app.album.VAlbum;
import network.ErrorCodeException;
import network.HttpException;
import network.NetworkException;
import network.SampleStream;
import network.ServerException;
import app.music.browse.AudioLibraryLoader;
import app.music.browse.PageConstants;
import playback.PlaybackHook;
import protocol.HttpProtocol;
import app.welritia.util.LkmpUtils;
import retry.BackoffDecision;
import app.core.DrmEventDispatcher;
import app.core.NestedScrollState;
import stream.SampleSource;
import timing.TimeMapper;
import app.db.AppUtilsKt;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.VortexScene;
import sylario.lkmp.space.window.MultiSlideWindowView;

/**
 * Most interface methods here need no state, so one instance can stand in as a do-nothing track
 * sink, seek map source, sample source or DRM provider wherever one of those is required.
 */
public class TrackParser implements DrmSessionProvider, TrackSink, StreamSeeker, ChangeListener, CodecAdapterFactory, CodecListProvider, SampleSource, ChunkIterator, TimeMapper, PlaylistParserFactory, EventCallback, PlaybackHook {
    /**
     * Read only by createAdapter: 10 selects the asynchronous codec path and any other value the
     * synchronous one; the no-argument constructor sets 6.
     */
    public final int classId;

    public TrackParser(int classId) {
        this.classId = classId;
    }

    // Binary search over newline-separated suffixes for the one matching the domain labels from labelIndex on.
    public static final String binarySearch(byte[] labels, byte[][] domainLabels, int labelIndex) {
        // okhttp's PublicSuffixDatabase wildcard label (private there); unused.
        byte[] unusedLabel = {(byte) '*'};
        // labels must hold the entries sorted bytewise, each ended by a newline byte (10), the
        // last one included, because the forward scan for an entry's end reads until it meets one.
        // low and high bound a byte range, not an entry range: each step lands mid somewhere
        // inside an entry, then backs up to the previous newline, or to -1 at the start of the
        // array, to find where that entry begins.
        int high = labels.length;
        int low = 0;
        while (low < high) {
            int mid;
            for (mid = (low + high) / 2; mid > -1 && labels[mid] != 10; mid--) {}
            int begin = mid + 1;
            int lengthOffset = 1;
            int end;
            // Scans forward from begin for the newline that ends the entry; starting the check at
            // begin + 1 assumes every entry holds at least one byte.
            while (true) {
                end = begin + lengthOffset;
                if (labels[end] == 10) {
                    break;
                }
                lengthOffset++;
            }
            int suffixLength = end - begin;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int currentLabelByte = 0;
            int suffixByte = 0;
            int compareResult;
            // Compares the domain, read from labelIndex on as labels joined by dots, against the
            // entry byte by byte; the loop stops at the first difference, at the end of the entry,
            // or when the last domain label runs out.
            while (true) {
                int domainByte;
                // A dot is produced between labels; currentLabelByte was set to -1, so the
                // increment after this comparison brings it to 0, the first byte of the next
                // label.
                if (expectDot) {
                    domainByte = 46;
                    expectDot = false;
                } else {
                    byte value = domainLabels[currentLabel][currentLabelByte];
                    byte[] unusedTable = ByteTables.table;
                    domainByte = value & 0xff;
                }
                byte suffixValue = labels[begin + suffixByte];
                byte[] unusedTable = ByteTables.table;
                compareResult = domainByte - (suffixValue & 0xff);
                if (compareResult != 0) {
                    break;
                }
                suffixByte++;
                currentLabelByte++;
                if (suffixByte == suffixLength) {
                    break;
                }
                if (domainLabels[currentLabel].length != currentLabelByte) {
                    continue;
                }
                if (currentLabel == domainLabels.length - 1) {
                    break;
                }
                currentLabel++;
                expectDot = true;
                currentLabelByte = -1;
            }
            // Positive means the domain sorts after this entry, so the search moves past its
            // newline; negative means it sorts before, so high drops to mid; zero means one is a
            // prefix of the other and the remaining lengths decide.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = end + 1;
                    continue;
                }
                // Counts what is left of the domain, including later labels but not the dots
                // between them, against what is left of the entry.
                int suffixBytesLeft = suffixLength - suffixByte;
                int labelBytesLeft = domainLabels[currentLabel].length - currentLabelByte;
                int labelCount = domainLabels.length;
                for (int index = currentLabel + 1; index < labelCount; index++) {
                    labelBytesLeft += domainLabels[index].length;
                }
                // A longer remainder on the domain side sorts after the entry; a shorter one falls
                // through to high = mid; equal remainders are an exact match.
                if (labelBytesLeft >= suffixBytesLeft) {
                    if (labelBytesLeft <= suffixBytesLeft) {
                        Charset charset = StandardCharsets.UTF_8;
                        NullChecks.requireValue(charset, "UTF_8");
                        // With labels co.uk\ncom\nuk\n and domain labels {co, uk}, the first mid
                        // lands in com, where the dot after co (46) is less than m, so high
                        // becomes 5; the next mid backs up to -1, the entry co.uk matches all five
                        // bytes with nothing left on either side, and co.uk is returned.
                        return new String(labels, begin, suffixLength, charset);
                    }
                    low = end + 1;
                    continue;
                }
            }
            high = mid;
        }
        // Reached when the range empties; an entry that only begins with the domain, or a domain
        // that only begins with an entry, never counts as found.
        return null;
    }

    // Moves current toward level/255, rising faster than falling.
    public static final float smoothLevel(float current, float speed, int level) {
        float[] table = VortexScene.SINE_TABLE;
        // level is a 0..255 value mapped to a 0..1 target. The step is speed times 17 when rising
        // and times 5 when falling, capped at 1 so the result never passes the target. From
        // current 0.2 with speed 0.01 and level 255, the factor is 0.17 and the result is 0.2 +
        // 0.17 * 0.8 = 0.336; falling from 1 to level 0 at the same speed gives 1 - 0.05 = 0.95.
        float target = level / 255.0f;
        return Math.min(1.0f, speed * (target > current ? 17.0f : 5.0f)) * (target - current) + current;
    }

    public static final int createProgram(String vertexSource, String fragmentSource) {
        // Compiles both stages through compileShader, then attaches and links them, all of which
        // needs a current GL context on the calling thread. A failed compile or link is only
        // logged, and the program id is returned either way.
        int glCreateProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glCreateProgram, compileShader(35633, vertexSource));
        GLES20.glAttachShader(glCreateProgram, compileShader(35632, fragmentSource));
        GLES20.glLinkProgram(glCreateProgram);
        int[] status = new int[1];
        // status[0] receives the queried program parameter; zero is treated as failure and the
        // info log goes out under the LogoSplash tag.
        GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
        if (status[0] == 0) {
            Log.e("LogoSplash", "link: " + GLES20.glGetProgramInfoLog(glCreateProgram));
        }
        return glCreateProgram;
    }

    public static final float smoothstep(float edge0, float edge1, float x) {
        // Clamps x's position between the edges to 0..1 and applies 3t² - 2t³, which is 0 at edge0
        // and 1 at edge1. For edges 0 and 2 and x = 1, t = 0.5 and the result is 2 * 0.25 = 0.5.
        float clamped = LkmpUtils.coerceInFloat((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return (3.0f - (clamped * 2.0f)) * (clamped * clamped);
    }

    public static final float fastSin(float value) {
        float[] table = VortexScene.SINE_TABLE;
        // Scales the input by 2048 and keeps the low 11 bits, so the index repeats with a period
        // of 1.0 in value and the table needs at least 2048 entries. 0.25 reads entry 512, and
        // -0.25 reads entry 1536 because the mask also wraps negatives.
        return VortexScene.SINE_TABLE[((int) (value * 2048)) & 2047];
    }

    public static ArrayList alpnProtocolNames(List protocols) {
        // Drops HTTP_1_0 and maps the rest, in their given order, to their protocolName strings.
        // Every element must be an HttpProtocol, or the cast throws; a list holding only HTTP_1_0
        // yields an empty list.
        NullChecks.requireParameter(protocols, "protocols");
        ArrayList filtered = new ArrayList();
        for (Object protocol : protocols) {
            if (((HttpProtocol) protocol) != HttpProtocol.HTTP_1_0) {
                filtered.add(protocol);
            }
        }
        ArrayList names = new ArrayList(CollectionUtils.collectionSizeOrDefault(filtered, 10));
        int size = filtered.size();
        for (int index = 0; index < size; index++) {
            names.add(((HttpProtocol) filtered.get(index)).protocolName);
        }
        return names;
    }

    public static int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] == 0) {
            Log.e("LogoSplash", "shader: " + GLES20.glGetShaderInfoLog(glCreateShader));
        }
        return glCreateShader;
    }

    public static byte[] concatLengthPrefixed(List protocols) throws EOFException {
        // Writes each name from alpnProtocolNames as one length byte followed by its UTF-8 bytes,
        // then drains the whole buffer; names a and bc become the five bytes 1, a, 2, b, c. The
        // length is the String's char count, which matches the byte count only for single-byte
        // characters.
        NullChecks.requireParameter(protocols, "protocols");
        BufferWriter bufferWriter = new BufferWriter();
        for (Object name : alpnProtocolNames(protocols)) {
            String protocolName = (String) name;
            bufferWriter.writeByte(protocolName.length());
            bufferWriter.writeUtf8(protocolName);
        }
        return bufferWriter.readByteArray(bufferWriter.size);
    }

    public static MediaCodec createCodec(CodecConfiguration configuration) throws IOException {
        // getClass() forces a NullPointerException here when the configuration has no codec info,
        // before any codec is created. The codec comes back created by name but not yet
        // configured.
        CodecInfoHolder codecInfoHolder = configuration.codecInfo;
        codecInfoHolder.getClass();
        String name = codecInfoHolder.name;
        TraceUtils.beginSection("createCodec:".concat(name));
        MediaCodec codec = MediaCodec.createByCodecName(name);
        TraceUtils.endSection();
        return codec;
    }

    public static FrameLayout wrapInMultiSlideWindow(Context ctx, View view) {
        // Builds two nested full-size layers: the tagged FrameLayout holds a MultiSlideWindowView,
        // which holds the given view. Width and height -1 is the platform's match-parent value.
        // The view must not already have a parent, since addView refuses one that has.
        NullChecks.requireParameter(ctx, "ctx");
        FrameLayout frameLayout = new FrameLayout(ctx);
        frameLayout.setTag("MultiSlideWindow");
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        MultiSlideWindowView multiSlideWindowView = new MultiSlideWindowView(ctx);
        multiSlideWindowView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        multiSlideWindowView.addView(view);
        frameLayout.addView(multiSlideWindowView);
        return frameLayout;
    }

    public static ByteSequence decodeHex(String hex) {
        // Two characters make one byte, high nibble first: 3f gives 3 << 4 plus 15 = 63, and ff
        // gives 255, stored as the byte -1. An odd length is rejected before any digit is read,
        // and an empty string gives an empty sequence.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(hex));
        }
        int size = hex.length() / 2;
        byte[] bytes = new byte[size];
        for (int index = 0; index < size; index++) {
            int charIndex = index * 2;
            int high = HexDigits.decodeHexDigit(hex.charAt(charIndex)) << 4;
            bytes[index] = (byte) (HexDigits.decodeHexDigit(hex.charAt(charIndex + 1)) + high);
        }
        return new ByteSequence(bytes);
    }

    public static ByteSequence encodeString(String text) {
        // The source text is kept in the sequence's utf8 field beside the encoded bytes, so the
        // sequence already carries its string form.
        NullChecks.requireParameter(text, "<this>");
        byte[] bytes = text.getBytes(TextCharsets.DEFAULT);
        NullChecks.requireValue(bytes, "this as java.lang.String).getBytes(charset)");
        ByteSequence byteSequence = new ByteSequence(bytes);
        byteSequence.utf8 = text;
        return byteSequence;
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Allocates 4 bytes per float in a direct buffer in native byte order, the form GLES20
        // calls accept for vertex data; three floats take 12 bytes.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(values);
        // put leaves the position at the end; resetting it to 0 makes readers start from the first
        // value.
        floatBuffer.position(0);
        return floatBuffer;
    }

    public static BackoffDecision getFallbackSelectionFor(NestedScrollState options, LoadErrorDetails errorInfo) {
        // errorInfo.exception must be an IOException, or the cast throws. Only an HttpException
        // with status 403, 404, 410, 416, 500 or 503 qualifies, and only while more than one track
        // is not excluded: with trackCount 3 and excludedCount 2 the difference is 1 and the
        // result is null.
        IOException exception = (IOException) errorInfo.exception;
        if (exception instanceof HttpException) {
            int responseCode = ((HttpException) exception).responseCode;
            if ((responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 || responseCode == 500 || responseCode == 503) && options.trackCount - options.excludedCount > 1) {
                // The decision carries 2 and a duration of 60000 ms, one minute; every other case
                // returns null.
                return new BackoffDecision(2, 60000L);
            }
        }
        return null;
    }

    public static String parsePhoto(JSONObject object) {
        // photo_300 wins when present; otherwise the first key of PageConstants.photoSizes, in
        // that collection's iteration order, that the object has. An object with none of them
        // yields an empty string, never null.
        if (object.has("photo_300")) {
            return AppUtilsKt.getString(object, "photo_300", "");
        }
        Iterator iterator = PageConstants.photoSizes.iterator();
        NullChecks.requireValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (object.has(key)) {
                return AppUtilsKt.getString(object, key, "");
            }
        }
        return "";
    }

    public static long getRetryDelayMsFor(LoadErrorDetails errorInfo) {
        // errorInfo.exception must be an IOException, or the cast throws.
        Throwable error = (IOException) errorInfo.exception;
        if (!(error instanceof AudioRestrictedException) && !(error instanceof FileNotFoundException) && !(error instanceof NetworkException) && !(error instanceof ServerException)) {
            int unusedCode = ErrorCodeException.defaultCode;
            // Walks the cause chain starting from the error itself; an ErrorCodeException with
            // code 2008 anywhere on it gives the same fixed result as the excluded types.
            while (error != null) {
                if ((error instanceof ErrorCodeException) && ((ErrorCodeException) error).code == 2008) {
                    return -9223372036854775807L;
                }
                error = error.getCause();
            }
            // Otherwise the delay grows by one second per earlier error and is capped at five:
            // errorCount 1 gives 0 ms, 3 gives 2000 ms, and 7 or more gives 5000 ms.
            return Math.min((errorInfo.errorCount - 1) * 1000, 5000);
        }
        // AudioRestrictedException, FileNotFoundException, NetworkException and ServerException
        // all return Long.MIN_VALUE + 1 instead of a delay.
        return -9223372036854775807L;
    }

    public static boolean isAndroid() {
        // A missing java.vm.name property gives false, since equals on the literal accepts null.
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    public static AudioTrack2 parseAudio(JSONObject o, AuthFlow authFlow, String firstPhotoKey, String secondPhotoKey) {
        try {
            // Absent keys fall back to the defaults passed to the AppUtilsKt getters, and a thrown
            // JSONException leaves through rethrow unchanged.
            NullChecks.requireParameter(o, "o");
            // content_restricted counts only when present and exactly 1.
            boolean restricted = o.has("content_restricted") && o.getInt("content_restricted") == 1;
            Integer cachedId = null;
            VAlbum album;
            if (o.has("album")) {
                JSONObject albumJson = o.getJSONObject("album");
                String firstPhoto;
                String secondPhoto;
                String largePhoto;
                // The two caller-chosen keys fill the album's first two photos and photo_1200 the
                // third; without a thumb object all three are empty strings.
                if (albumJson.has("thumb")) {
                    JSONObject thumbJson = albumJson.getJSONObject("thumb");
                    NullChecks.requireNonNull(thumbJson);
                    firstPhoto = AppUtilsKt.getString(thumbJson, firstPhotoKey, "");
                    secondPhoto = AppUtilsKt.getString(thumbJson, secondPhotoKey, "");
                    largePhoto = AppUtilsKt.getString(thumbJson, "photo_1200", "");
                } else {
                    firstPhoto = "";
                    secondPhoto = "";
                    largePhoto = "";
                }
                String accessKey = AppUtilsKt.getString(albumJson, "access_key", "");
                int albumId = AppUtilsKt.getInt(albumJson, "id", 0);
                int ownerId = AppUtilsKt.getInt(albumJson, "owner_id", 0);
                String title = AppUtilsKt.getString(albumJson, "title", "");
                album = new VAlbum(accessKey, albumId, ownerId, firstPhoto, secondPhoto, largePhoto, title);
                try {
                    // A main_color that Color.parseColor rejects is caught here, so a bad colour
                    // string never fails the track.
                    Color.parseColor(AppUtilsKt.getString(albumJson, "main_color", "#00000000"));
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                album = null;
            }
            AudioTrack2 audioTrack2 = new AudioTrack2(AppUtilsKt.getString(o, "artist", ""), AppUtilsKt.getString(o, "title", ""), AppUtilsKt.getInt(o, "id", 0), AppUtilsKt.getInt(o, "owner_id", 0), AppUtilsKt.getInt(o, "duration", 0), album, AppUtilsKt.getInt(o, "date", 0), AppUtilsKt.getInt(o, "genre_id", 0), AppUtilsKt.getBoolean(o, "is_explicit"), AppUtilsKt.getBoolean(o, "is_licensed"), AppUtilsKt.getString(o, "track_code", ""), AppUtilsKt.getString(o, "url", ""), AppUtilsKt.getString(o, "access_key", ""), false, restricted);
            audioTrack2.isFavorite = AppUtilsKt.getBoolean(o, "like");
            audioTrack2.releaseAudioId = AppUtilsKt.getString(o, "release_audio_id", "");
            // authFlow may be null, in which case no cache lookup happens.
            if (authFlow != null) {
                cachedId = (Integer) ((ConcurrentHashMap) authFlow.cache).get(audioTrack2.idKey);
            }
            // A cache hit on idKey makes the track playable with the cached id; without one, an
            // empty url marks it restricted, so a track can be restricted through
            // content_restricted or through a missing url.
            if (cachedId != null) {
                audioTrack2.isPlayable = true;
                audioTrack2.audioId = cachedId;
            } else if (audioTrack2.url.length() == 0) {
                audioTrack2.isRestricted = true;
            }
            // Main artists and then featured artists go into the same artists list, which keeps
            // that order but does not record which group an artist came from.
            if (o.has("main_artists")) {
                JSONArray artistsJson = o.getJSONArray("main_artists");
                int length = artistsJson.length();
                for (int index = 0; index < length; index++) {
                    JSONObject artistJson = artistsJson.getJSONObject(index);
                    NullChecks.requireNonNull(artistJson);
                    audioTrack2.artists.add(new Artist(AppUtilsKt.getString(artistJson, "id", ""), AppUtilsKt.getString(artistJson, "name", ""), AppUtilsKt.getString(artistJson, "domain", "")));
                }
            }
            if (o.has("featured_artists")) {
                JSONArray artistsJson = o.getJSONArray("featured_artists");
                int length = artistsJson.length();
                for (int index = 0; index < length; index++) {
                    JSONObject artistJson = artistsJson.getJSONObject(index);
                    NullChecks.requireNonNull(artistJson);
                    audioTrack2.artists.add(new Artist(AppUtilsKt.getString(artistJson, "id", ""), AppUtilsKt.getString(artistJson, "name", ""), AppUtilsKt.getString(artistJson, "domain", "")));
                }
            }
            return audioTrack2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ArrayList parseArray(JSONArray array, ResultCallback resultCallback) {
        // A null array gives an empty list. Entries that are not JSON objects are skipped
        // silently, since optJSONObject returns null for them.
        ArrayList list = new ArrayList();
        int count = array != null ? array.length() : 0;
        for (int index = 0; index < count; index++) {
            if (array != null) {
                JSONObject item = array.optJSONObject(index);
                if (item != null) {
                    try {
                        // the callback may throw JSONException without declaring it
                        if (false) {
                            throw (JSONException) null;
                        }
                        // The callback's result is added as is, null included. An
                        // IllegalArgumentException or JSONException skips only that item, with its
                        // index in the warning, while any other exception ends the whole parse.
                        list.add(resultCallback.apply(item));
                    } catch (IllegalArgumentException ignored) {
                        Log.w("VKParser", "Skipping invalid item at ".concat(String.valueOf(index)));
                    } catch (JSONException ignored) {
                        Log.w("VKParser", "Skipping malformed item at ".concat(String.valueOf(index)));
                    }
                }
            }
        }
        return list;
    }

    /** parseArray under the name the playlist loader uses. */
    public static ArrayList parseItems(JSONArray array, ResultCallback resultCallback) {
        return parseArray(array, resultCallback);
    }

    public static void fillPlaylist(JSONObject o, ArrayList originalRefs, AudioCollection field) {
        try {
            // Writes into field in place. Each call gives it new followed, permissions and
            // original holders, but artists and genres are the collection's own lists, cleared and
            // refilled, so filling the same collection twice does not duplicate entries.
            NullChecks.requireParameter(o, "o");
            NullChecks.requireParameter(originalRefs, "originalRefs");
            NullChecks.requireParameter(field, "field");
            Followed followed = new Followed(0, 0);
            Permissions permissions = new Permissions();
            OriginalRef emptyPage = PageConstants.emptyOriginal;
            Original original = new Original(emptyPage);
            ArrayList thumbs = new ArrayList();
            String albumType = AppUtilsKt.getString(o, "album_type", "");
            if (o.has("followed")) {
                JSONObject followedJson = o.getJSONObject("followed");
                NullChecks.requireNonNull(followedJson);
                followed.ownerId = AppUtilsKt.getInt(followedJson, "owner_id", 0);
                followed.playlistId = AppUtilsKt.getInt(followedJson, "playlist_id", 0);
            }
            // Without an original object the playlist is its own original: its access_key,
            // owner_id and id are used instead.
            if (o.has("original")) {
                JSONObject originalJson = o.getJSONObject("original");
                NullChecks.requireNonNull(originalJson);
                original.accessKey = AppUtilsKt.getString(originalJson, "access_key", "");
                original.ownerId = AppUtilsKt.getInt(originalJson, "owner_id", 0);
                original.playlistId = AppUtilsKt.getInt(originalJson, "playlist_id", 0);
            } else {
                original.accessKey = AppUtilsKt.getString(o, "access_key", "");
                original.ownerId = AppUtilsKt.getInt(o, "owner_id", 0);
                original.playlistId = AppUtilsKt.getInt(o, "id", 0);
            }
            // A negative owner id is looked up with type page and a positive one with type
            // profile, always by the absolute id: owner_id -42 matches the entry with id 42 and
            // type page.
            int ownerId = original.ownerId;
            if (ownerId < 0) {
                ownerId *= -1;
            }
            Iterator iterator = originalRefs.iterator();
            NullChecks.requireValue(iterator, "iterator(...)");
            while (true) {
                // When no entry matches, a new reference is built from the absolute id with empty
                // strings; it is not added to originalRefs.
                if (!iterator.hasNext()) {
                    int abs = Math.abs(original.ownerId);
                    original.original = new OriginalRef(abs, "", "", "", "");
                    break;
                }
                Object next = iterator.next();
                NullChecks.requireValue(next, "next(...)");
                OriginalRef originalRef = (OriginalRef) next;
                // The first match wins, and it is the list's own object, so the name written to it
                // below changes that shared entry too.
                if (originalRef.id == ownerId && NullChecks.areEqual(originalRef.type, original.ownerId < 0 ? "page" : "profile")) {
                    original.original = originalRef;
                    break;
                }
            }
            // photo and source are the same reference under the offline cache's names.
            original.photo = original.original;
            original.source = original.original;
            if (o.has("thumbs")) {
                JSONArray thumbsJson = o.getJSONArray("thumbs");
                int length = thumbsJson.length();
                for (int index = 0; index < length; index++) {
                    JSONObject thumbJson = thumbsJson.getJSONObject(index);
                    NullChecks.requireNonNull(thumbJson);
                    // Each thumb object adds one URL chosen by parsePhoto, possibly empty, so
                    // thumbs has one entry per array element.
                    thumbs.add(parsePhoto(thumbJson));
                }
            }
            if (o.has("permissions")) {
                JSONObject permissionsJson = o.getJSONObject("permissions");
                NullChecks.requireNonNull(permissionsJson);
                permissions.canDelete = AppUtilsKt.getBoolean(permissionsJson, "delete");
                permissions.canPlay = AppUtilsKt.getBoolean(permissionsJson, "play");
                permissions.canFollow = AppUtilsKt.getBoolean(permissionsJson, "follow");
                permissions.canShare = AppUtilsKt.getBoolean(permissionsJson, "share");
                permissions.canEdit = AppUtilsKt.getBoolean(permissionsJson, "edit");
            }
            // The code name is the playlist id followed by _MYPS, as in 17_MYPS; a missing id
            // gives 0_MYPS.
            String codeName = AppUtilsKt.getInt(o, "id", 0) + "_MYPS";
            String photo;
            if (o.has("photo")) {
                JSONObject photoJson = o.getJSONObject("photo");
                NullChecks.requireValue(photoJson, "getJSONObject(...)");
                photo = parsePhoto(photoJson);
            } else {
                photo = "";
            }
            NullChecks.requireParameter(codeName, "<set-?>");
            field.codeName = codeName;
            field.playlistId = AppUtilsKt.getInt(o, "id", 0);
            field.ownerId = AppUtilsKt.getInt(o, "owner_id", 0);
            field.title = AppUtilsKt.getString(o, "title", "");
            field.accessKey = AppUtilsKt.getString(o, "access_key", "");
            // The collection's fields in the order of its constructor: followers holds the track
            // count, commentCount the creation time, viewCount the update time, downloadCount the
            // followers, playCount the plays.
            field.followers = AppUtilsKt.getInt(o, "count", 0);
            field.followed = followed;
            field.commentCount = AppUtilsKt.getInt(o, "create_time", 0);
            field.viewCount = AppUtilsKt.getInt(o, "update_time", 0);
            field.description = AppUtilsKt.getString(o, "description", "");
            field.downloadCount = AppUtilsKt.getInt(o, "followers", 0);
            // liked, editable and collaborative take is_following, play_button and subtitle_badge
            // respectively.
            field.liked = AppUtilsKt.getBoolean(o, "is_following");
            field.editable = AppUtilsKt.getBoolean(o, "play_button");
            field.playCount = AppUtilsKt.getInt(o, "plays", 0);
            field.collaborative = AppUtilsKt.getBoolean(o, "subtitle_badge");
            field.photo = photo;
            field.type = AppUtilsKt.getString(o, "type", "");
            field.year = AppUtilsKt.getInt(o, "year", 2025);
            field.original = original;
            field.albumType = albumType;
            field.thumbs = thumbs;
            field.permissions = permissions;
            field.visible = false;
            ArrayList artists = field.artists;
            artists.clear();
            // The genres go to the collection's own element list, not to its track list (queue).
            ArrayList tracks = field.genres;
            tracks.clear();
            if (o.has("main_artists")) {
                JSONArray artistsJson = o.getJSONArray("main_artists");
                int length = artistsJson.length();
                String names = "";
                // names accumulates the artist names joined by a comma and space, such as A, B
                // after two artists.
                for (int index = 0; index < length; index++) {
                    JSONObject artistJson = artistsJson.getJSONObject(index);
                    if (index != 0) {
                        names = names + ", ";
                    }
                    NullChecks.requireNonNull(artistJson);
                    names = names + AppUtilsKt.getString(artistJson, "name", "");
                    artists.add(new Artist(AppUtilsKt.getString(artistJson, "id", ""), AppUtilsKt.getString(artistJson, "name", ""), AppUtilsKt.getString(artistJson, "domain", "")));
                    if (index == 0) {
                        albumType.equals("main_only");
                    }
                    // For album_type collection, main_feat or main_only the reference's name is
                    // reset after each artist to the running list, so it ends as all main artists
                    // joined; any other type leaves it untouched. The hash comparison only narrows
                    // the candidates, and equals still decides.
                    int hashCode = albumType.hashCode();
                    if (hashCode == -1741312354 ? albumType.equals("collection") : hashCode == -251444232 ? albumType.equals("main_feat") : hashCode == -251167118 && albumType.equals("main_only")) {
                        original.original.name = names;
                    }
                }
            }
            if (o.has("genres")) {
                JSONArray genresJson = o.getJSONArray("genres");
                int length = genresJson.length();
                for (int index = 0; index < length; index++) {
                    JSONObject genreJson = genresJson.getJSONObject(index);
                    NullChecks.requireNonNull(genreJson);
                    int genreId = AppUtilsKt.getInt(genreJson, "id", 0);
                    String genreName = AppUtilsKt.getString(genreJson, "name", "");
                    // Each genre keeps its id and name, 0 and an empty string when absent.
                    Genre genre = new Genre();
                    genre.id = genreId;
                    genre.name = genreName;
                    tracks.add(genre);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static AudioCollection parsePlaylist(JSONObject object, ArrayList originalRefs) {
        // Starts from an empty collection, so every field that fillPlaylist does not write keeps
        // its constructor default.
        AudioCollection audioCollection = new AudioCollection("", "");
        fillPlaylist(object, originalRefs, audioCollection);
        return audioCollection;
    }

    public static Future loadPlaylist(CallDispatcher audioModel, boolean main, int index, AuthFlow authFlow, app.music.browse.LoadCallback loadListener, LoadCallback loadCallback) {
        NullChecks.requireParameter(audioModel, "audioModel");
        // audioModel.executor must hold the AudioCollection to fill. It is reset before the loader
        // runs: main loads are renamed MAIN_ plus the index, the audio list is cleared, position
        // is set to 26 and playlistId to twice the index.
        AudioCollection audioCollection = (AudioCollection) audioModel.executor;
        if (main) {
            String codeName = "MAIN_" + index;
            NullChecks.requireParameter(codeName, "<set-?>");
            audioCollection.codeName = codeName;
        }
        audioCollection.clearAudios();
        audioCollection.position = 26;
        audioCollection.playlistId = index * 2;
        // The Handler is bound to the main looper and handed to the loader together with the
        // collection and the model.
        Handler handler = new Handler(Looper.getMainLooper());
        // authFlow must be non-null here, with a VkApiClient client and a Main app as its
        // executor. The loader takes the signed-in user's id: the owner of the library it asks for,
        // and the session id its "still current?" check compares with.
        String token = ((VkApiClient) authFlow.client).credentials.userId;
        Main app = (Main) ((Context) authFlow.executor);
        // The photo sizes the parsed tracks take (mini player's, album's).
        String requestParam = app.getGlobalSettings().primary;
        String requestOption = app.getGlobalSettings().secondary;
        FloatHolder floatHolder = new FloatHolder();
        // The track count: the user's own loads take loading_main_self, others' loading_main_friends.
        floatHolder.value = main ? app.getGlobalSettings().loadingSelf : app.getGlobalSettings().loadingFriends;
        // The loader calls the "still current?" check by its execute name.
        app.music.browse.JsonParserKit.LoadCallback check = loadCallback instanceof app.music.browse.JsonParserKit.LoadCallback
                ? (app.music.browse.JsonParserKit.LoadCallback) loadCallback : loadCallback::invoke;
        // A loadCallback that already has the loader's type is passed through, and any other is
        // wrapped by a method reference to its invoke, so both forms reach the loader as its
        // check. The returned Future is the caller's only handle for cancelling or awaiting the
        // load.
        Future submit = ExecutorHolder.executor.submit(new AudioLibraryLoader(main, index, token, floatHolder, check, authFlow, requestParam, requestOption, audioCollection, handler, audioModel, loadListener));
        NullChecks.requireValue(submit, "submit(...)");
        return submit;
    }

    @Override
    public boolean secureDecodersExplicit() {
        return false;
    }

    @Override
    public long getChunkStartTimeUs() {
        // next() always returns false, so there is never a current chunk and both chunk time
        // getters throw.
        throw new NoSuchElementException();
    }

    @Override
    public ClockTimestamp track(int id, int type) {
        // track, endTracks and seekMap all throw, so this sink accepts no tracks and no seek map.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPlayer(Looper looper, DrmEventDispatcher player) {
    }

    @Override
    public SampleStream createPlaylistParser() {
        // Each call returns a new emitter; nothing is shared between parsers.
        return new TrackEmitter();
    }

    public CodecAdapterResult createAdapter(CodecConfiguration configuration) throws IOException {
        try {
            // The outer catch passes any failure on unchanged through rethrow, so the IOException
            // and RuntimeException paths below still reach the caller as thrown.
            switch (this.classId) {
                case 10: {
                    int sdkInt = SystemInfo.sdkInt;
                    CodecAdapterResult adapter;
                    // The condition reduces to SDK 31 and above; below that, a TrackParser with id
                    // 12 builds the adapter through the synchronous default branch.
                    if (sdkInt >= 23 && sdkInt >= 31) {
                        int trackType = MimeTypeUtils.getTrackType(configuration.format.sampleMimeType);
                        StringBuilder builder = new StringBuilder("Creating an asynchronous MediaCodec adapter for track type ");
                        String trackTypeName;
                        // The names serve only the log line: 10005 logs custom (10005), and an
                        // unlisted value below 10000, such as 7, logs ?.
                        switch (trackType) {
                            case -2:
                                trackTypeName = "none";
                                break;
                            case -1:
                                trackTypeName = "unknown";
                                break;
                            case 0:
                                trackTypeName = "default";
                                break;
                            case 1:
                                trackTypeName = "audio";
                                break;
                            case 2:
                                trackTypeName = "video";
                                break;
                            case 3:
                                trackTypeName = "text";
                                break;
                            case 4:
                                trackTypeName = "image";
                                break;
                            case 5:
                                trackTypeName = "metadata";
                                break;
                            case 6:
                                trackTypeName = "camera motion";
                                break;
                            default:
                                trackTypeName = trackType >= 10000 ? "custom (" + trackType + ")" : "?";
                                break;
                        }
                        TraceUtils.logInfo("DMCodecAdapterFactory", builder.append(trackTypeName).toString());
                        int unusedFlag = q_2.h;
                        // Two suppliers for the same track type, told apart by their second
                        // argument 0 and 1, provide the callback and queueing threads that the
                        // adapter receives in that order.
                        ThreadSupplier callbackThreadSupplier = new ThreadSupplier(trackType, 0);
                        ThreadSupplier queueingThreadSupplier = new ThreadSupplier(trackType, 1);
                        q_2 suppliers = new q_2();
                        suppliers.f = callbackThreadSupplier;
                        suppliers.g = queueingThreadSupplier;
                        String codecName = configuration.codecInfo.name;
                        AsyncCodecAdapter asyncAdapter = null;
                        MediaCodec codec = null;
                        try {
                            TraceUtils.beginSection("createCodec:" + codecName);
                            codec = MediaCodec.createByCodecName(codecName);
                            HandlerThread callbackThread = (HandlerThread) ((ThreadSupplier) suppliers.f).get();
                            HandlerThread queueingThread = (HandlerThread) ((ThreadSupplier) suppliers.g).get();
                            asyncAdapter = new AsyncCodecAdapter(codec, callbackThread, queueingThread);
                            adapter = asyncAdapter;
                            TraceUtils.endSection();
                            // The trace section is already closed, so configuration time is not
                            // part of it.
                            AsyncCodecAdapter.configure(asyncAdapter, configuration.mediaFormat, configuration.crypto);
                        } catch (Exception e) {
                            // Cleanup depends on how far creation got: once the adapter exists it
                            // owns the codec and is released; before that only the codec is
                            // released, if it was created. The exception is then rethrown.
                            if (asyncAdapter == null) {
                                if (codec != null) {
                                    codec.release();
                                }
                            } else {
                                asyncAdapter.release();
                            }
                            throw e;
                        }
                    } else {
                        adapter = new TrackParser(12).createAdapter(configuration);
                    }
                    return adapter;
                }
                default: {
                    MediaCodec mediaCodec = null;
                    try {
                        mediaCodec = createCodec(configuration);
                        TraceUtils.beginSection("configureCodec");
                        // No output Surface is given and the flags are 0, so the codec is set up
                        // to decode into buffers the caller reads.
                        mediaCodec.configure(configuration.mediaFormat, (Surface) null, configuration.crypto, 0);
                        TraceUtils.endSection();
                        TraceUtils.beginSection("startCodec");
                        mediaCodec.start();
                        TraceUtils.endSection();
                        AudioController audioController = new AudioController();
                        audioController.host = mediaCodec;
                        // Below SDK 21 the codec's input and output buffer arrays are fetched once
                        // and stored on the controller; newer levels leave them unset.
                        if (SystemInfo.sdkInt < 21) {
                            audioController.container = mediaCodec.getInputBuffers();
                            audioController.store = mediaCodec.getOutputBuffers();
                        }
                        return audioController;
                    } catch (IOException e) {
                        // A codec created before the failure is released before the exception goes
                        // on, so a failed configure or start does not keep it open.
                        if (mediaCodec != null) {
                            mediaCodec.release();
                        }
                        throw e;
                    } catch (RuntimeException e) {
                        if (mediaCodec != null) {
                            mediaCodec.release();
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public PresetStore getPresetStore(Context context) {
        // Double-checked creation of one shared PresetStore under the class lock. The context is
        // used only by the call that creates the store, and later calls return the existing store
        // whatever context they pass.
        NullChecks.requireParameter(context, "context");
        PresetStore presetStore = PresetStore.instance;
        if (presetStore == null) {
            synchronized (PresetStore.class) {
                presetStore = PresetStore.instance;
                if (presetStore == null) {
                    presetStore = new PresetStore(context);
                    PresetStore.instance = presetStore;
                }
            }
        }
        return presetStore;
    }

    public int getMinimumLoadableRetryCount(int dataType) {
        // Data type 7 gets 6 retries; every other type gets 3.
        return dataType == 7 ? 6 : 3;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    @Override
    public DrmKitResult preacquireSession(EventDispatcher eventDispatcher, Format format) {
        // Returns the shared EMPTY result on every call, whatever the format.
        return DrmKitResult.EMPTY;
    }

    @Override
    public long adjustTime(long time) {
        // Times pass through unchanged.
        return time;
    }

    @Override
    public void onStateChanged(int first, int second, int third, boolean flag) {
    }

    @Override
    public boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public long read(ExtractorSource input) {
        // Always returns -1 without reading from input.
        return -1L;
    }

    @Override
    public ClockState createSeekMap() {
        // Each call builds a new ClockOffset with Long.MIN_VALUE + 1.
        return new ClockOffset(-9223372036854775807L);
    }

    @Override
    public int getCodecCount() {
        // Delegates to the platform codec list; getCodecInfoAt takes indices from 0 to one less
        // than this count.
        return MediaCodecList.getCodecCount();
    }

    @Override
    public long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public SampleStream createPlaylistParser(TrackRequest trackRequest, TrackRequestSpec trackRequestSpec) {
        return new TrackEmitter(trackRequest, trackRequestSpec);
    }

    @Override
    public int readData(q_2 holder, SampleBuffer sampleBuffer, int readFlags) {
        // Every read sets the buffer's flags to 4 and returns -4, leaving its data untouched, and
        // skipData likewise skips nothing.
        sampleBuffer.flags = 4;
        return -4;
    }

    @Override
    public boolean isReady() {
        // Reports ready at once, in line with readData never waiting for data.
        return true;
    }

    @Override
    public boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // True only for the pair secure-playback and video/avc; the capabilities argument is not
        // consulted.
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public MediaCodecInfo getCodecInfoAt(int index) {
        // Reads straight from the platform list, which rejects an index outside 0 to
        // getCodecCount() - 1.
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public void onMessage(int what, Serializable payload) {
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }

    @Override
    public AppAdapter acquireSession(EventDispatcher eventDispatcher, Format format) {
        // Formats without DRM init data get null; any format with it gets an AppAdapter built from
        // 7 and a DecodeException carrying code 6001.
        if (format.drmInitData == null) {
            return null;
        }
        return new AppAdapter(7, new DecodeException(new DrmKitEvents(), 6001));
    }

    @Override
    public int getCryptoType(Format format) {
        // Agrees with acquireSession: 1 exactly when the format carries DRM init data, else 0.
        return format.drmInitData != null ? 1 : 0;
    }

    @Override
    public void onBoundsChanged(int first, int second, int third, int fourth) {
    }

    @Override
    public void endTracks() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void seekMap(ClockState clockState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void startSeek(long targetGranule) {
    }

    public TrackParser() {
        // Sets classId 6, which createAdapter treats like any id other than 10.
        classId = 6;
        new LinkedHashMap<>();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original throwable leaves as it was thrown. The declared RuntimeException return lets
        // callers write throw rethrow(x), though no value is ever returned.
        throw (T) thrown;
    }
}
