package k0;

import com.google.android.exoplayer2.util.NalUnitUtil;

/** NalUnitUtil.SpsData: a profile, b constraint flags, c level, e width, f height, g pixel ratio. */
public final class l_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int e;
    public final int f;
    public final float g;

    public l_2(NalUnitUtil.SpsData sps) {
        this.a = sps.profileIdc;
        this.b = sps.constraintsFlagsAndReservedZero2Bits;
        this.c = sps.levelIdc;
        this.e = sps.width;
        this.f = sps.height;
        this.g = sps.pixelWidthHeightRatio;
    }
}
