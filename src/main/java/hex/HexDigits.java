/*
 * Maps one hex character to 0–15, for example 'b' or 'B' to 11; any other character throws.
 */
package hex;

/** okio's hex digit decoding. */
public final class HexDigits {
    private HexDigits() {
    }

    public static int decodeHexDigit(char c) {
        int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return digit;
    }
}
