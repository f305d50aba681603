/*
 * Owns one native decoder handle, created in MP3 mode or not according to the mp3 flag, with the
 * sample rate and channel count fixed at creation. decode refuses to run after close by checking
 * for a zero handle. close destroys the handle once and zeroes it, so a second close does nothing.
 */
package sylario.mp3decoder;

import java.nio.ByteBuffer;

public final class OfflineDecoder implements AutoCloseable {
    private long handle;

    public OfflineDecoder(boolean mp3, int sampleRate, int channels) {
        handle = create(mp3, sampleRate, channels);
        if (handle == 0L) {
            throw new IllegalStateException("Cannot create offline decoder");
        }
    }

    public int decode(ByteBuffer packet, int size, ByteBuffer pcm) {
        long current = handle;
        if (current == 0L) {
            throw new IllegalStateException("Decoder closed");
        }
        return decodePacket(current, packet, size, pcm);
    }

    @Override
    public void close() {
        long current = handle;
        if (current != 0L) {
            destroy(current);
            handle = 0L;
        }
    }

    private static native long create(boolean mp3, int sampleRate, int channels);
    private static native int decodePacket(long handle, ByteBuffer packet, int size, ByteBuffer pcm);
    private static native void destroy(long handle);
}
