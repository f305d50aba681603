/*
 * Contract for a closable audio stream that can be cancelled, sought and read in chunks.
 */
package app.modules;

import java.io.Closeable;
import java.io.IOException;

public interface AudioSource extends Closeable {
    void cancel();

    void seek(long pos) throws IOException, InterruptedException;

    int read(byte[] input, byte[] output, int length) throws InterruptedException;
}
