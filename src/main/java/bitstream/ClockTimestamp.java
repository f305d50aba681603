package bitstream;

/** ExoPlayer's TrackOutput: where an extractor writes the samples of one track. */
public interface ClockTimestamp {
}
