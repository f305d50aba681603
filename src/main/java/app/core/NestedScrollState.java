package app.core;

/**
 * The fallback options of a failed load (ExoPlayer's LoadErrorHandlingPolicy.FallbackOptions, track
 * part): how many tracks there are and how many are already excluded.
 */
public final class NestedScrollState {
    public final int trackCount;
    public final int excludedCount;

    public NestedScrollState(int trackCount, int excludedCount) {
        this.trackCount = trackCount;
        this.excludedCount = excludedCount;
    }
}
