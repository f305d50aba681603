/*
 * Wraps a native MP3 encoder instance behind a long handle. The library is loaded once in a static
 * block, which records success instead of letting class loading fail. The constructor refuses to
 * build when loading failed or native creation returned 0. flush and end both go through finish
 * and differ only in the includeEof flag. close destroys the handle once and zeroes it, so
 * repeated closes do nothing.
 */
package sylario.mp3decoder;

import java.nio.ByteBuffer;

public final class Mp3Encoder implements AutoCloseable {
    public static final boolean nativeLoaded;
    public long handle;

    static {
        boolean loaded = false;
        try {
            System.loadLibrary("lkmp_mp3_encoder");
            loaded = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
        nativeLoaded = loaded;
    }

    public Mp3Encoder(int sampleRate, int bitrateKbps) {
        if (!nativeLoaded) {
            throw new IllegalStateException("MP3-кодировщик недоступен на этом устройстве");
        }
        handle = create(sampleRate, bitrateKbps);
        if (handle == 0L) {
            throw new IllegalStateException("Не удалось создать MP3-кодировщик");
        }
    }

    public int encodeBuffer(int sampleCount, ByteBuffer pcm, byte[] output) {
        return encode(handle, pcm, sampleCount, output);
    }

    public int flush(byte[] output) {
        return finish(handle, output, false);
    }

    public int end(byte[] output) {
        return finish(handle, output, true);
    }

    @Override
    public void close() {
        if (handle != 0L) {
            destroy(handle);
            handle = 0L;
        }
    }

    private static native long create(int sampleRate, int bitrateKbps);

    private static native int encode(long handle, ByteBuffer pcm, int sampleCount, byte[] output);

    private static native int finish(long handle, byte[] output, boolean includeEof);

    private static native void destroy(long handle);
}
