/*
 * Declares where an extractor reports its tracks, their end and its seek map.
 */
package extractor;

import bitstream.ClockState;
import bitstream.ClockTimestamp;

/** ExoPlayer's ExtractorOutput. */
public interface TrackSink {
    ClockTimestamp track(int id, int type);

    void endTracks();

    void seekMap(ClockState seekMap);
}
