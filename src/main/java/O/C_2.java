/*
 * Holds a program number and first track id, fixed once constructed.
 */
package O;

/** TsPayloadReader.TrackIdGenerator. */
public final class C_2 {
    public final int a;
    public final int b;

    public C_2(int programNumber, int firstTrackId) {
        this.a = programNumber;
        this.b = firstTrackId;
    }
}
