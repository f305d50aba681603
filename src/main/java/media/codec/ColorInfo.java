/*
 * Holds a colour space, range, transfer value and optional static HDR bytes as an immutable value
 * compared by content. A helper maps raw colour-space codes onto a few values.
 */
package media.codec;

import java.util.Arrays;

import k0.x_2;

public final class ColorInfo {
    public static final int defaultValue;
    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    public final byte[] hdrStaticInfo;
    /**
     * Zero means the hash is not computed yet, so a hash that really comes out as 0 is recomputed
     * on every call.
     */
    public int hashCodeCache;

    static {
        defaultValue = 0;
        int value = x_2.a;
        Integer.toString(0, 36);
        Integer.toString(1, 36);
        Integer.toString(2, 36);
        Integer.toString(3, 36);
    }

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
    }

    /**
     * Maps 1 to 1, 9 to 6, each of 4 through 7 to 2, and every other input to -1.
     */
    public static int mapColorSpace(int value) {
        return value != 1 ? value != 9 ? (value == 4 || value == 5 || value == 6 || value == 7) ? 2 : -1 : 6 : 1;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal. The byte arrays
        // are compared by content.
        if (obj == null || ColorInfo.class != obj.getClass()) {
            return false;
        }
        ColorInfo colorInfo = (ColorInfo) obj;
        return this.colorSpace == colorInfo.colorSpace && this.colorRange == colorInfo.colorRange && this.colorTransfer == colorInfo.colorTransfer && Arrays.equals(this.hdrStaticInfo, colorInfo.hdrStaticInfo);
    }

    public final int hashCode() {
        // For example, space 1, range 2, transfer 3 and no HDR bytes give ((528 * 31 + 2) * 31 +
        // 3) * 31 + 0 = 15731663.
        if (this.hashCodeCache == 0) {
            this.hashCodeCache = Arrays.hashCode(this.hdrStaticInfo) + ((((((527 + this.colorSpace) * 31) + this.colorRange) * 31) + this.colorTransfer) * 31);
        }
        return this.hashCodeCache;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ColorInfo(");
        sb.append(this.colorSpace);
        sb.append(", ");
        sb.append(this.colorRange);
        sb.append(", ");
        sb.append(this.colorTransfer);
        sb.append(", ");
        // Only whether HDR bytes are present is printed, as true or false, not their contents.
        byte[] staticInfo = this.hdrStaticInfo;
        sb.append(staticInfo != null);
        sb.append(")");
        return sb.toString();
    }
}
