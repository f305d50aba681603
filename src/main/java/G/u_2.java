/*
 * Reads bit fields MSB-first from a byte array through a ParsableBitArray. Positions and counts
 * are in bits, so p(12) followed by i(4) returns the low nibble of the second byte.
 */
package G;

import com.google.android.exoplayer2.util.ParsableBitArray;

/** ParsableBitArray over b: p setPosition, i readBits, s skipBits. */
public final class u_2 {
    public final byte[] b;
    public final ParsableBitArray exo;

    public u_2(byte[] data) {
        this.b = data;
        this.exo = new ParsableBitArray(data);
    }

    public void p(int position) {
        exo.setPosition(position);
    }

    public int i(int bits) {
        return exo.readBits(bits);
    }

    public void s(int bits) {
        exo.skipBits(bits);
    }
}
