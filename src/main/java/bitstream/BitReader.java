/*
 * Reads bit fields of any width from a byte array in three fixed bit orders. Mode 2 also steps
 * over emulation prevention bytes whenever the cursor moves to a new byte. Exp-Golomb decoding
 * builds on readBit and readBits, and hasMoreData with hasBitsAhead lets mode-2 callers check for
 * a whole code before reading it. Methods with no mode switch, other than the mode-2 lookahead,
 * use the mode-1 field meanings.
 */
package bitstream;

import k0.a_2;
import k0.p_2;
import k0.x_2;

/**
 * Reads bits from a byte array. Mode 0 reads each byte least significant bit first,
 * mode 1 most significant bit first, and mode 2 most significant bit first while
 * skipping emulation prevention bytes (0x03 after two zero bytes).
 * In mode 1, bytePos is the byte offset, bitPos the bit offset and end the byte limit;
 * in modes 0 and 2, bitPos is the byte offset, end the bit offset and bytePos the byte limit.
 */
public final class BitReader {
    public final int mode;

    public byte[] buf;

    public int bytePos;

    public int bitPos;

    public int end;

    public BitReader() {
        this.mode = 1;
        this.buf = x_2.f;
    }

    public BitReader(byte[] buf) {
        this.mode = 0;
        this.buf = buf;
        this.bytePos = buf.length;
    }

    public BitReader(byte[] buf, int end) {
        this.mode = 1;
        this.buf = buf;
        this.end = end;
    }

    /**
     * Mode 2 starts at byte offset bitPos with byte limit bytePos, and that start is checked at
     * once.
     */
    public BitReader(byte[] buf, int bitPos, int bytePos) {
        this.mode = 2;
        this.buf = buf;
        this.bitPos = bitPos;
        this.bytePos = bytePos;
        this.end = 0;
        assertValid();
    }

    /**
     * In the mode-2 layout, finishing a byte also steps over the next byte if it is an emulation
     * prevention byte: finishing byte 1 of 00 00 03 lands on byte 3.
     */
    public final void advanceBit() {
        switch (this.mode) {
            case 1: {
                this.bitPos++;
                if (this.bitPos == 8) {
                    this.bitPos = 0;
                    this.bytePos++;
                }
                assertValid();
                break;
            }
            default: {
                int endBits = this.end;
                this.end = endBits + 1;
                if (this.end == 8) {
                    this.end = 0;
                    int position = this.bitPos;
                    this.bitPos = position + (isEscapeByte(position + 1) ? 2 : 1);
                }
                assertValid();
                break;
            }
        }
    }

    /**
     * The position must not be negative and must lie before the limit, or on it at bit 0. With a
     * 4-byte limit, byte 4 bit 0 passes and byte 4 bit 1 fails. The result goes to a_2.g.
     */
    public final void assertValid() {
        switch (this.mode) {
            case 1: {
                boolean valid;
                if (this.bytePos < 0 || (this.bytePos >= this.end && (this.bytePos != this.end || this.bitPos != 0))) {
                    valid = false;
                } else {
                    valid = true;
                }
                a_2.g(valid);
                break;
            }
            default: {
                boolean valid;
                if (this.bitPos < 0 || (this.bitPos >= this.bytePos && (this.bitPos != this.bytePos || this.end != 0))) {
                    valid = false;
                } else {
                    valid = true;
                }
                a_2.g(valid);
                break;
            }
        }
    }

    /**
     * In mode 1, end 10, bytePos 3 and bitPos 5 give (10 - 3) * 8 - 5 = 51.
     */
    public final int bitsLeft() {
        return ((this.end - this.bytePos) * 8) - this.bitPos;
    }

    public final void byteAlign() {
        if (this.bitPos == 0) {
            return;
        }
        this.bitPos = 0;
        this.bytePos++;
        assertValid();
    }

    /**
     * Mode-2 peek that changes no state. It finds the position numBits ahead, then pushes it one
     * byte further for each emulation prevention byte passed, since those hold no payload. From
     * byte 0 bit 6, 10 bits ahead is byte 2 bit 0, which a 2-byte limit still allows.
     */
    public final boolean hasBitsAhead(int numBits) {
        int bytePosMin = this.bitPos;
        int wholeBytes = numBits / 8;
        int finalBytePos = bytePosMin + wholeBytes;
        int finalBitPos = this.end + numBits - wholeBytes * 8;
        if (finalBitPos > 7) {
            finalBytePos++;
            finalBitPos -= 8;
        }
        // After an escape byte at k, bytes k+1 and k+2 cannot be escapes, because that would need
        // byte k to be zero, so the scan resumes at k+3.
        while (++bytePosMin <= finalBytePos && finalBytePos < this.bytePos) {
            if (isEscapeByte(bytePosMin)) {
                finalBytePos++;
                bytePosMin += 2;
            }
        }
        return finalBytePos < this.bytePos || (finalBytePos == this.bytePos && finalBitPos == 0);
    }

    /**
     * Peeks in mode 2 whether a whole unsigned Exp-Golomb code remains. It counts the n zeros
     * before the first 1, restores the cursor, then asks for 2n + 1 bits: the zeros, the 1 and the
     * n suffix bits. It returns false when the scan leaves the byte offset on the limit.
     */
    public final boolean hasMoreData() {
        int startBitPos = this.bitPos;
        int startEnd = this.end;
        int exponent = 0;
        while (this.bitPos < this.bytePos && !readBit()) {
            exponent++;
        }
        boolean eofAfterReadExpGolombUnsigned = this.bitPos == this.bytePos;
        this.bitPos = startBitPos;
        this.end = startEnd;
        return !eofAfterReadExpGolombUnsigned && hasBitsAhead((exponent * 2) + 1);
    }

    public final int getBytePos() {
        boolean aligned = this.bitPos == 0;
        a_2.g(aligned);
        return this.bytePos;
    }

    public final int getBitPos() {
        return (this.bytePos * 8) + this.bitPos;
    }

    // Whether the byte at the index is an emulation prevention byte (0x03 after two zero bytes)
    public final boolean isEscapeByte(int byteIndex) {
        return 2 <= byteIndex && byteIndex < this.bytePos && this.buf[byteIndex] == 3 && this.buf[byteIndex + (-2)] == 0 && this.buf[byteIndex + (-1)] == 0;
    }

    /**
     * Mode 0 counts the bit offset from the least significant bit. Modes 1 and 2 count from the
     * most significant bit via 128 >> offset, so offset 2 tests 0x20.
     */
    public final boolean readBit() {
        switch (this.mode) {
            case 0: {
                boolean result = (((this.buf[this.bitPos] & 255) >> this.end) & 1) == 1;
                skipBits(1);
                return result;
            }
            case 1: {
                boolean result = (this.buf[this.bytePos] & (128 >> this.bitPos)) != 0;
                advanceBit();
                return result;
            }
            default: {
                boolean result = (this.buf[this.bitPos] & (128 >> this.end)) != 0;
                advanceBit();
                return result;
            }
        }
    }

    /**
     * The first bit read becomes the most significant in modes 1 and 2 and the least significant
     * in mode 0. The final mask -1 >>> (32 - numBits) keeps the low numBits bits, e.g. 0x1F for 5.
     */
    public final int readBits(int numBits) {
        switch (this.mode) {
            case 0: {
                int localEnd = this.end;
                int localEnd2 = localEnd;
                int localByteIndex = this.bitPos;
                // In mode 0 the first byte gives its bits from offset end upward, and later bytes
                // are ORed in above them. With end 5 and 6 bits, bits 5 to 7 of the first byte
                // fill result bits 0 to 2, and the next byte goes in at shift 3.
                int localI2 = Math.min(numBits, 8 - localEnd2);
                int localByteIndex2 = localByteIndex + 1;
                int localResult = ((this.buf[localByteIndex] & 255) >> localEnd2) & (255 >> (8 - localI2));
                while (localI2 < numBits) {
                    localResult |= (this.buf[localByteIndex2] & 255) << localI2;
                    localI2 += 8;
                    localByteIndex2++;
                }
                skipBits(numBits);
                return localResult & (-1 >>> (32 - numBits));
            }
            case 1: {
                // Java takes shift counts mod 32, so for a width of 0, -1 >>> 32 stays -1 and the
                // mask would keep every bit.
                if (numBits == 0) {
                    return 0;
                }
                // The width is added to the offset first. Then, while more than 8 bits are owed,
                // each byte goes in shifted by the bits still owed. From bit 6, reading 5 bits
                // makes the offset 11, puts the current byte in shifted left 3, and fills the rest
                // with the next byte's top 3 bits, ending at bit 3.
                this.bitPos += numBits;
                int mergedResult = 0;
                while (this.bitPos > 8) {
                    this.bitPos -= 8;
                    mergedResult |= (this.buf[this.bytePos] & 255) << this.bitPos;
                    this.bytePos++;
                }
                mergedResult |= (this.buf[this.bytePos] & 255) >> (8 - this.bitPos);
                int resultMask = -1 >>> (32 - numBits);
                // The loop stops at exactly 8 so that the last byte is still read above; only
                // after that does the cursor move to the next byte. Mode 2 below uses the same
                // scheme, skipping escape bytes on each byte step.
                if (this.bitPos == 8) {
                    this.bitPos = 0;
                    this.bytePos++;
                }
                assertValid();
                return mergedResult & resultMask;
            }
            default: {
                this.end += numBits;
                int localEnd3 = 0;
                while (this.end > 8) {
                    this.end -= 8;
                    localEnd3 |= (this.buf[this.bitPos] & 255) << this.end;
                    this.bitPos += isEscapeByte(this.bitPos + 1) ? 2 : 1;
                }
                int mergedResult2 = localEnd3 | ((this.buf[this.bitPos] & 255) >> (8 - this.end));
                int resultMask2 = -1 >>> (32 - numBits);
                if (this.end == 8) {
                    this.end = 0;
                    this.bitPos += isEscapeByte(this.bitPos + 1) ? 2 : 1;
                }
                assertValid();
                return mergedResult2 & resultMask2;
            }
        }
    }

    /**
     * Mode-1 copy into dest, most significant bit first; each whole byte joins the current byte's
     * tail with the next byte's head. A partial last byte replaces only the top bits of dest[i]:
     * for 12 bits, dest[0] is whole and dest[1] gets 4 new top bits.
     */
    public final void readBitsInto(byte[] dest, int numBits) {
        int i = numBits >> 3;
        for (int j = 0; j < i; j++) {
            byte[] data = this.buf;
            int index = this.bytePos;
            this.bytePos = index + 1;
            dest[j] = (byte) (data[index] << this.bitPos);
            dest[j] = (byte) (((255 & data[index + 1]) >> (8 - this.bitPos)) | dest[j]);
        }
        int remainingBits = numBits & 7;
        if (remainingBits == 0) {
            return;
        }
        dest[i] = (byte) (dest[i] & (255 >> remainingBits));
        // For bits that straddle a boundary, the current byte's tail goes in first. The offset
        // then drops by 8 as the byte index rises, so the shift below takes the rest from the next
        // byte.
        if (this.bitPos + remainingBits > 8) {
            dest[i] = (byte) (dest[i] | ((this.buf[this.bytePos] & 255) << this.bitPos));
            this.bitPos -= 8;
            this.bytePos++;
        }
        this.bitPos += remainingBits;
        dest[i] = (byte) (dest[i] | ((byte) (((255 & this.buf[this.bytePos]) >> (8 - this.bitPos)) << (8 - remainingBits))));
        if (this.bitPos == 8) {
            this.bitPos = 0;
            this.bytePos++;
        }
        assertValid();
    }

    public final void readBytes(byte[] dest, int numBytes) {
        boolean aligned = this.bitPos == 0;
        a_2.g(aligned);
        System.arraycopy(this.buf, this.bytePos, dest, 0, numBytes);
        this.bytePos += numBytes;
        assertValid();
    }

    /**
     * The code is n zeros, a 1, then n bits added to 2^n - 1: for 00111, n is 2, giving 3 + 3 = 6.
     */
    public final int readExpGolombUnsigned() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        int prefix = (1 << leadingZeros) - 1;
        int suffix = leadingZeros > 0 ? readBits(leadingZeros) : 0;
        return prefix + suffix;
    }

    /**
     * Zigzag mapping: code numbers 0, 1, 2, 3, 4 become 0, 1, -1, 2, -2.
     */
    public final int readExpGolombSigned() {
        int codelnum = readExpGolombUnsigned();
        int sign = codelnum % 2 == 0 ? -1 : 1;
        return ((codelnum + 1) / 2) * sign;
    }

    public final void resetFromRange(p_2 parsable) {
        setBuffer(parsable.a, parsable.c);
        seekToBit(parsable.b * 8);
    }

    public final void setBuffer(byte[] data, int end) {
        this.buf = data;
        this.bytePos = 0;
        this.bitPos = 0;
        this.end = end;
    }

    public final void seekToBit(int offset) {
        this.bytePos = offset / 8;
        this.bitPos = offset - (this.bytePos * 8);
        assertValid();
    }

    /**
     * Splits numBits into whole bytes and leftover bits, carrying past bit 7. From bit 5, a skip
     * of 12 adds one byte and makes the offset 9, which then carries to two bytes on at bit 1.
     */
    public final void skipBits(int numBits) {
        int i;
        switch (this.mode) {
            case 0: {
                this.bitPos += numBits / 8;
                this.end += numBits - ((numBits / 8) * 8);
                if (this.end > 7) {
                    this.bitPos++;
                    this.end -= 8;
                }
                if (this.bitPos >= 0) {
                    i = (this.bitPos >= this.bytePos && (this.bitPos != this.bytePos || this.end != 0)) ? 0 : 1;
                } else {
                    i = 0;
                }
                a_2.g(i != 0);
                return;
            }
            case 1: {
                this.bytePos += numBits / 8;
                this.bitPos += numBits - ((numBits / 8) * 8);
                if (this.bitPos > 7) {
                    this.bytePos++;
                    this.bitPos -= 8;
                }
                assertValid();
                return;
            }
            default: {
                // Mode 2 rescans the bytes passed, and each escape byte among them moves the byte
                // offset one further, since it carries no payload.
                int bytePosMin = this.bitPos;
                this.bitPos = this.bitPos + (numBits / 8);
                this.end += numBits - ((numBits / 8) * 8);
                if (this.end > 7) {
                    this.bitPos++;
                    this.end -= 8;
                }
                while (true) {
                    int bytePosMin2 = bytePosMin + 1;
                    if (bytePosMin2 <= this.bitPos) {
                        if (isEscapeByte(bytePosMin2)) {
                            this.bitPos++;
                            bytePosMin = bytePosMin2 + 2;
                        } else {
                            bytePosMin = bytePosMin2;
                        }
                    } else {
                        assertValid();
                        return;
                    }
                }
            }
        }
    }

    public final void skipBytes(int numBytes) {
        boolean aligned = this.bitPos == 0;
        a_2.g(aligned);
        this.bytePos += numBytes;
        assertValid();
    }
}
