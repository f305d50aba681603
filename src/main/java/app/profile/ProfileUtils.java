/*
 * Static helpers for ordinal values: a checked decrement, a two-string append, and prefixes of the
 * ordinals 1 through 14.
 */
package app.profile;

public abstract class ProfileUtils {
    /**
     * Returns a minus 1 for any nonzero value, so 1 gives 0. Zero makes "throw null" raise a
     * NullPointerException.
     */
    public static int decrement(int a) {
        if (a != 0) {
            return a - 1;
        }
        // Zero is not a valid ordinal
        throw null;
    }

    /**
     * The result includes whatever sb already held. For example, "a" plus "b" and "c" returns
     * "abc".
     */
    public static String concat(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static final int[] ORDINALS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * copyPrefix(3) returns {1, 2, 3}. A length above 14 throws ArrayIndexOutOfBoundsException,
     * and a negative length throws NegativeArraySizeException.
     */
    public static int[] copyPrefix(int length) {
        int[] result = new int[length];
        System.arraycopy(ORDINALS, 0, result, 0, length);
        return result;
    }
}
