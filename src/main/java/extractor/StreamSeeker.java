/*
 * Declares the read, seek-map and seek calls an Ogg reader makes.
 */
package extractor;

import bitstream.ClockState;

/** ExoPlayer's OggSeeker. */
public interface StreamSeeker {
    long read(ExtractorSource input);

    ClockState createSeekMap();

    void startSeek(long targetGranule);
}
