package k0;

import com.google.android.exoplayer2.util.NalUnitUtil;

/**
 * NalUnitUtil.H265SpsData: a profile space, b tier flag, c profile, d compatibility flags,
 * e constraint bytes, f level, g pixel ratio.
 */
public final class j_2 {
    public final int a;
    public final boolean b;
    public final int c;
    public final int d;
    public final int[] e;
    public final int f;
    public final float g;

    public j_2(NalUnitUtil.H265SpsData sps) {
        this.a = sps.generalProfileSpace;
        this.b = sps.generalTierFlag;
        this.c = sps.generalProfileIdc;
        this.d = sps.generalProfileCompatibilityFlags;
        this.e = sps.constraintBytes;
        this.f = sps.generalLevelIdc;
        this.g = sps.pixelWidthHeightRatio;
    }
}
