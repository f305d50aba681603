/*
 * Reads an HEVC decoder configuration record into one byte buffer that holds every NAL unit behind
 * a 4-byte prefix. A first pass only totals the buffer size. A second pass over the same arrays
 * copies the units and parses the first unit of a type-33 array for pixel ratio and codec string.
 */
package media.codec;

import B.v0_2;

import java.util.Collections;
import java.util.List;

import k0.a_2;
import k0.j_2;
import k0.p_2;

public final class HevcConfig {
    public final List initializationData;
    public final int nalUnitLengthFieldLength;
    public final String codecs;
    public final float pixelWidthHeightRatio;

    public HevcConfig(List initializationData, int nalUnitLengthFieldLength, float pixelWidthHeightRatio, String codecs) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    public static HevcConfig parse(p_2 data) throws v0_2 {
        String codecs;
        int lengthMarker;
        try {
            data.C(21);
            // The two low bits plus one give the length field size, and unlike the AVC parser no
            // value is refused.
            int nalUnitLengthFieldLength = (data.r() & 3) + 1;
            int numberOfArrays = data.r();
            // This position, taken after the array count, is where the second pass starts again,
            // so both passes see the same arrays.
            int startPosition = data.b;
            int csdLength = 0;
            // First pass: total size of all NAL units, each with a 4-byte start code.
            for (int arrayIndex = 0; arrayIndex < numberOfArrays; arrayIndex++) {
                data.C(1);
                int nalUnitCount = data.w();
                for (int unitIndex = 0; unitIndex < nalUnitCount; unitIndex++) {
                    int nalUnitLength = data.w();
                    // Each unit adds its length plus 4 prefix bytes, so units of 20 and 8 bytes
                    // give 24 + 12 = 36.
                    csdLength += nalUnitLength + 4;
                    data.C(nalUnitLength);
                }
            }
            data.B(startPosition);
            byte[] buffer = new byte[csdLength];
            int bufferPosition = 0;
            String spsCodecs = null;
            float pixelWidthHeightRatio = 1.0f;
            for (int arrayIndex = 0; arrayIndex < numberOfArrays; arrayIndex++) {
                // Only the low six bits of the array header byte are kept as the unit type.
                int nalUnitType = data.r() & 63;
                int nalUnitCount = data.w();
                for (int unitIndex = 0; unitIndex < nalUnitCount; unitIndex++) {
                    int nalUnitLength = data.w();
                    System.arraycopy(a_2.d, 0, buffer, bufferPosition, 4);
                    int unitStart = bufferPosition + 4;
                    System.arraycopy(data.a, data.b, buffer, unitStart, nalUnitLength);
                    // Type 33 is the sequence parameter set.
                    if (nalUnitType == 33 && unitIndex == 0) {
                        // Only the first unit of each type-33 array is parsed, and a later type-33
                        // array overwrites the ratio and codecs found earlier.
                        j_2 hevcSps = a_2.t(buffer, unitStart, unitStart + nalUnitLength);
                        pixelWidthHeightRatio = hevcSps.g;
                        spsCodecs = a_2.c(hevcSps.a, hevcSps.b, hevcSps.c, hevcSps.d, hevcSps.e, hevcSps.f);
                    }
                    bufferPosition = unitStart + nalUnitLength;
                    data.C(nalUnitLength);
                }
            }
            // An empty buffer yields an empty list and null codecs. Otherwise the single buffer is
            // returned, and codecs stays null when no type-33 array was seen.
            if (csdLength == 0) {
                codecs = null;
                lengthMarker = -1;
            } else {
                codecs = spsCodecs;
                lengthMarker = nalUnitLengthFieldLength;
            }
            return new HevcConfig(lengthMarker == -1 ? Collections.emptyList() : Collections.singletonList(buffer), nalUnitLengthFieldLength, pixelWidthHeightRatio, codecs);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Only an out-of-range array access becomes this error; other exceptions pass through
            // unchanged.
            throw v0_2.a("Error parsing HEVC config", e);
        }
    }
}
