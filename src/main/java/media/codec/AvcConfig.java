/*
 * Reads an AVC decoder configuration record, copying each sequence and picture parameter set into
 * its own array behind a 4-byte prefix. The first sequence parameter set, if present, is parsed
 * again to fill size, pixel ratio and a codec string.
 */
package media.codec;

import B.v0_2;

import java.util.ArrayList;

import k0.a_2;
import k0.l_2;
import k0.p_2;

public final class AvcConfig {
    public final ArrayList initializationData;
    public final int nalUnitLengthFieldLength;
    public final String codecs;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;

    public AvcConfig(ArrayList initializationData, int nalUnitLengthFieldLength, int width, int height, float pixelWidthHeightRatio, String codecs) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    public static AvcConfig parse(p_2 data) throws v0_2 {
        try {
            data.C(4);
            // The two low bits plus one give a length field size of 1 to 4. A size of 3 is refused
            // with an IllegalStateException, which the catch below does not convert.
            int nalUnitLengthFieldLength = (data.r() & 3) + 1;
            if (nalUnitLengthFieldLength == 3) {
                throw new IllegalStateException();
            }
            ArrayList initializationData = new ArrayList();
            // Only the low five bits give the sequence parameter set count, while the picture
            // parameter set count below uses the whole byte.
            int numSequenceParameterSets = data.r() & 31;
            for (int i = 0; i < numSequenceParameterSets; i++) {
                // Each NAL unit is stored with a 4-byte start code in front of it.
                int length = data.w();
                int offset = data.b;
                data.C(length);
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(a_2.a, 0, nalUnit, 0, 4);
                System.arraycopy(data.a, offset, nalUnit, 4, length);
                initializationData.add(nalUnit);
            }
            int numPictureParameterSets = data.r();
            for (int i = 0; i < numPictureParameterSets; i++) {
                int length = data.w();
                int offset = data.b;
                data.C(length);
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(a_2.a, 0, nalUnit, 0, 4);
                System.arraycopy(data.a, offset, nalUnit, 4, length);
                initializationData.add(nalUnit);
            }
            // Only the first entry is parsed, and it is always a sequence parameter set because
            // those are added before any picture set.
            l_2 sps = numSequenceParameterSets > 0 ? a_2.u((byte[]) initializationData.get(0), nalUnitLengthFieldLength, ((byte[]) initializationData.get(0)).length) : null;
            // Without a sequence parameter set, the size is -1 by -1, the ratio 1.0 and codecs
            // null. Otherwise three parsed values print as two upper-case hex digits each, so 100,
            // 0 and 40 give avc1.640028.
            return new AvcConfig(initializationData, nalUnitLengthFieldLength, sps == null ? -1 : sps.e, sps == null ? -1 : sps.f, sps == null ? 1.0f : sps.g, sps != null ? String.format("avc1.%02X%02X%02X", Integer.valueOf(sps.a), Integer.valueOf(sps.b), Integer.valueOf(sps.c)) : null);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw v0_2.a("Error parsing AVC config", e);
        }
    }
}
