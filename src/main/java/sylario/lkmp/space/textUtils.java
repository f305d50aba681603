package sylario.lkmp.space;

/**
 * Text helpers of the backend session.
 */
public final class textUtils {
    private textUtils() {
    }

    /** Lower-case hex of the bytes, two digits each: {0x0f, 0xa0} gives "0fa0". */
    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
