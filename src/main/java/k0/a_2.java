/*
 * Static pass-throughs to ExoPlayer utility classes, so callers reach assertion, logging,
 * file-type, SPS parsing and codec-string helpers through one class. SPS results are converted
 * into l_2 and j_2, whose single-letter fields the callers read.
 */
package k0;

import android.net.Uri;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.CodecSpecificDataUtil;
import com.google.android.exoplayer2.util.FileTypes;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.NalUnitUtil;

/**
 * ExoPlayer utilities under one obfuscated name: Assertions (g, h), Log (q, z, A), FileTypes
 * (r, s), NalUnitUtil (a, d, u, t) and CodecSpecificDataUtil (c).
 */
public final class a_2 {
    /** NalUnitUtil.NAL_START_CODE (AVC). */
    public static final byte[] a = NalUnitUtil.NAL_START_CODE;
    /** NalUnitUtil.NAL_START_CODE (HEVC). */
    public static final byte[] d = NalUnitUtil.NAL_START_CODE;

    private a_2() {
    }

    /** Assertions.checkState. */
    public static void g(boolean expression) {
        // Throws IllegalStateException when expression is false; p_2.B rejects a position past its
        // limit this way.
        Assertions.checkState(expression);
    }

    /** Assertions.checkStateNotNull. */
    public static <T> T h(T reference) {
        // Returns reference unchanged when it is non-null, otherwise throws IllegalStateException.
        return Assertions.checkStateNotNull(reference);
    }

    /** Log.i. */
    public static void q(String tag, String message) {
        Log.i(tag, message);
    }

    /** Log.w. */
    public static void z(String tag, String message) {
        Log.w(tag, message);
    }

    /** Log.e. */
    public static void A(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /** FileTypes.inferFileTypeFromMimeType. */
    public static int r(String mimeType) {
        // Returns a FileTypes constant, or FileTypes.UNKNOWN when the MIME type is null or not
        // recognised.
        return FileTypes.inferFileTypeFromMimeType(mimeType);
    }

    /** FileTypes.inferFileTypeFromUri. */
    public static int s(Uri uri) {
        return FileTypes.inferFileTypeFromUri(uri);
    }

    /** NalUnitUtil.parseSpsNalUnit. */
    public static l_2 u(byte[] data, int offset, int limit) {
        // limit is an exclusive end position in data, not a length; the parsed SpsData is
        // converted into l_2's single-letter fields.
        return new l_2(NalUnitUtil.parseSpsNalUnit(data, offset, limit));
    }

    /** NalUnitUtil.parseH265SpsNalUnit. */
    public static j_2 t(byte[] data, int offset, int limit) {
        // Uses the same range convention as u, for H.265; the result goes into j_2.
        return new j_2(NalUnitUtil.parseH265SpsNalUnit(data, offset, limit));
    }

    /** CodecSpecificDataUtil.buildHevcCodecString. */
    public static String c(int generalProfileSpace, boolean generalTierFlag, int generalProfileIdc,
                           int generalProfileCompatibilityFlags, int[] constraintBytes, int generalLevelIdc) {
        return CodecSpecificDataUtil.buildHevcCodecString(generalProfileSpace, generalTierFlag, generalProfileIdc,
                generalProfileCompatibilityFlags, constraintBytes, generalLevelIdc);
    }
}
