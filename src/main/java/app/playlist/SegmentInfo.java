package app.playlist;

/** One segment of an HLS media playlist as the PCM player seeks in it: where it starts. */
public final class SegmentInfo {
    public final long startTimeUs;
    public final long durationUs;

    public SegmentInfo(long startTimeUs, long durationUs) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
