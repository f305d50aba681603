/*
 * A sample stream is polled for readiness, asked to rethrow load errors, and read from or skipped.
 */
package stream;

import android.support.v4.media.session.q_2;
import decoder.SampleBuffer;

/** ExoPlayer's SampleStream. */
public interface SampleSource {
    boolean isReady();

    void maybeThrowError() throws java.io.IOException;

    int readData(q_2 formatHolder, SampleBuffer buffer, int readFlags);

    int skipData(long positionUs);
}
