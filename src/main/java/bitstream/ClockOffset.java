package bitstream;

/** ExoPlayer's SeekMap.Unseekable: a stream of known (or unset) duration that cannot seek. */
public final class ClockOffset implements ClockState {
    public final long durationUs;

    public ClockOffset(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
