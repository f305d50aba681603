/*
 * Wraps a gzip stream and limits the decompressed bytes it hands out to 67108864 (64 × 1024 ×
 * 1024). Both read methods check the remaining budget and the thread's interrupt flag before
 * reading. They then take the bytes read from the budget. Any throwable, checked or not, leaves
 * unwrapped.
 */
package app.catalog2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class SizeLimitedInputStream extends FilterInputStream {
    /**
     * Counts down decompressed bytes, because the wrapped stream is a GZIPInputStream.
     */
    public int remainingBytes = 67108864;

    public SizeLimitedInputStream(GZIPInputStream input) {
        super(input);
    }

    @Override
    public final int read() throws IOException {
        try {
            // The check runs before reading, so exactly the budget can be consumed and the next
            // call throws even if the stream has ended.
            if (remainingBytes <= 0) {
                throw new IllegalArgumentException("Radio catalog too large");
            }
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int value = super.read();
            if (value >= 0) {
                remainingBytes--;
            }
            return value;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        try {
            if (remainingBytes <= 0) {
                throw new IllegalArgumentException("Radio catalog too large");
            }
            if (Thread.currentThread().isInterrupted()) {
                // The checked InterruptedException passes through unwrapped, even though the
                // signature declares only IOException.
                throw new InterruptedException();
            }
            // Clamping stops one call from overshooting: with 100 bytes left and len 8192, at most
            // 100 bytes are requested.
            int maxLen = Math.min(len, remainingBytes);
            int value = super.read(b, off, maxLen);
            // End of stream (-1) and zero-length reads leave the budget unchanged.
            if (value > 0) {
                remainingBytes -= value;
            }
            return value;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
