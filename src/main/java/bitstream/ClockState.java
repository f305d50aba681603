package bitstream;

/** ExoPlayer's SeekMap: whether and where a stream can seek. */
public interface ClockState {
    boolean isSeekable();

    long getDurationUs();
}
