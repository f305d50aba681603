package app.profile;

/**
 * The profile format versions of androidx.profileinstaller (ProfileVersion, package-private there):
 * the version bytes a device profile is written in, per Android release.
 */
public final class ByteKeys {
    private ByteKeys() {
    }

    /** N (API 24-25): "001". */
    public static final byte[] API_24 = {'0', '0', '1', 0};
    /** O (API 26): "005". */
    public static final byte[] API_26 = {'0', '0', '5', 0};
    /** O MR1 (API 27): "009". */
    public static final byte[] API_27 = {'0', '0', '9', 0};
    /** P to R (API 28-30): "010". */
    public static final byte[] API_28 = {'0', '1', '0', 0};
    /** S and later (API 31-34): "015". */
    public static final byte[] API_31 = {'0', '1', '5', 0};
}
