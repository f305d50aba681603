/*
 * Holds a profile's version number, its bytes, and whether those bytes are compressed.
 */
package app.profile;

public final class ProfileData {
    public final int version;
    public final byte[] data;
    public final boolean compressed;

    public ProfileData(int version, boolean compressed, byte[] data) {
        this.version = version;
        this.data = data;
        this.compressed = compressed;
    }

}
