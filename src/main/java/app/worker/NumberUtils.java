/*
 * Static helpers used across the package for combining hash codes, building strings, logging
 * warnings, checking int flags and releasing resources. Several methods are aliases that forward
 * to another helper under a second name, so behaviour changes belong in the target method.
 */
package app.worker;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.recyclerview.widget.RecyclerView;

import app.common.LogUtils;
import app.effects.PresetJson;
import app.lang.Intrinsics;
import app.range.IntRange2;
import app.util.CompatUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NumberUtils {

    public static int combineFlags(int a, int b, int c) {
        // ORs the three values together and always sets bit 0x80; for example 1, 2 and 4 give 0x87
        // (135).
        return a | b | c | 0x80;
    }

    public static int readIntField(int a, int b, int c, JSONObject json, String key) throws JSONException {
        // Wraps a, b and c in an IntRange2 and lets PresetJson.readRangedField read key from json
        // with that range; a JSONException passes through.
        return PresetJson.readRangedField(json, key, new IntRange2(a, b, c));
    }

    public static int hashWithSeed(String value, int seed, int multiplier) {
        // One step of a 31-style hash chain: for "a" (hash 97), seed 3 and multiplier 31 the
        // result is (3 + 97) × 31 = 3100. A null value throws NullPointerException.
        return (seed + value.hashCode()) * multiplier;
    }

    /** hashWithSeed under the names the value classes' hashCode use. */
    public static int hashCombine(String value, int seed, int multiplier) {
        return hashWithSeed(value, seed, multiplier);
    }

    public static int addHashCode(String value, int seed, int multiplier) {
        // Same as hashWithSeed, so a null value throws.
        return hashWithSeed(value, seed, multiplier);
    }

    /** hashWithSeed for a field that may be null (a null value hashes as 0). */
    public static int mixHash(String value, int seed, int multiplier) {
        return (seed + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int addHash(String value, int seed, int multiplier) {
        // Same as mixHash, so a null value hashes as 0.
        return mixHash(value, seed, multiplier);
    }

    /** concatFields and appendIntChar under the names some callers use. */
    public static String describe(int a, int b, String prefix, String separator) {
        return concatFields(a, b, prefix, separator);
    }

    public static String appendAndBuild(StringBuilder sb, int value, char separator) {
        return appendIntChar(sb, value, separator);
    }

    public static String concatFields(int a, int b, String prefix, String separator) {
        // For a = 3, b = 4, prefix "x=" and separator "," the result is "x=3,4".
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(a);
        sb.append(separator);
        sb.append(b);
        return sb.toString();
    }

    public static String appendInt(int amount, String prefix) {
        // For example prefix "count " and 2 give "count 2".
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(amount);
        return sb.toString();
    }

    public static String appendChildText(RecyclerView view, StringBuilder sb) {
        // Appends a space, then the view, its adapter, layout manager and context, and returns the
        // whole builder content including any text already in it.
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return sb.toString();
    }

    public static String concatLong(String prefix, long value) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        return sb.toString();
    }

    public static String appendIntChar(StringBuilder sb, int value, char separator) {
        // The builder is changed in place and the returned string is its full content, not just
        // the appended part; e.g. a builder holding "a" with 5 and ',' returns "a5,".
        sb.append(value);
        sb.append(separator);
        return sb.toString();
    }

    public static String appendStringChar(StringBuilder sb, String value, char separator) {
        // Same contract as appendIntChar, for a string value.
        sb.append(value);
        sb.append(separator);
        return sb.toString();
    }

    public static void requireNonNullFlag(int value) {
        // A value of 0 throws a NullPointerException whose stack trace is first passed to
        // Intrinsics.sanitizeStackTrace.
        if (value == 0) {
            NullPointerException npe = new NullPointerException();
            Intrinsics.sanitizeStackTrace(npe, Intrinsics.class.getName());
            throw npe;
        }
    }

    public static void checkNotNullParam(int value, String paramName) {
        if (value == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            // Skip to the first frame after the Intrinsics frames
            int index;
            // Scans to the first Intrinsics frame, then past the whole run of Intrinsics frames;
            // the frame right after that run is named in the message.
            for (index = 0; !stackTrace[index].getClassName().equals(Intrinsics.class.getName()); ++index) {
            }

            while (stackTrace[index].getClassName().equals(Intrinsics.class.getName())) {
                ++index;
            }

            StackTraceElement element = stackTrace[index];
            // The message reads like "Parameter specified as non-null is null: method Foo.bar,
            // parameter x".
            StringBuilder message = new StringBuilder("Parameter specified as non-null is null: method ");
            message.append(element.getClassName());
            message.append(".");
            message.append(element.getMethodName());
            message.append(", parameter ");
            message.append(paramName);
            NullPointerException npe = new NullPointerException(message.toString());
            Intrinsics.sanitizeStackTrace(npe, Intrinsics.class.getName());
            throw npe;
        }
    }

    public static void logErrorCode(int code, String prefix, String tag) {
        // Logs prefix followed by the code as a warning; MainThreadTask uses it to log "Unknown
        // focus change type: " plus the code under tag AudioFocusManager.
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(code);
        LogUtils.warn(tag, sb.toString());
    }

    public static void putTwoInts(int first, HashMap map, String key1, int second, String key2) {
        // Both ints are boxed; if key1 equals key2 the second put overwrites the first.
        map.put(key1, first);
        map.put(key2, second);
    }

    public static void releaseResource(AutoCloseable resource) throws Exception {
        // A null resource matches none of the instanceof checks and ends in
        // IllegalArgumentException; a failure in close() propagates as the declared Exception.
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else if (resource instanceof ExecutorService) {
            CompatUtils.closeExecutor((ExecutorService) resource);
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource).release();
        } else if (resource instanceof MediaDrm) {
            ((MediaDrm) resource).release();
        } else if (resource instanceof DrmManagerClient) {
            ((DrmManagerClient) resource).release();
        } else {
            if (!(resource instanceof ContentProviderClient)) {
                throw new IllegalArgumentException();
            }

            ((ContentProviderClient) resource).release();
        }
    }

    public static void throwIfNotNull(Object value) {
        // Returns quietly on null and throws ClassCastException for any other value.
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static void logConcat(String prefix, String value, String tag) {
        // Logs prefix plus value as a warning under tag; a null value appears as "null" through
        // StringBuilder.append.
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        LogUtils.warn(tag, stringBuilder.toString());
    }

    public static boolean isNotNull(final Object o) {
        return o != null;
    }
}
