package app.core;

/** How many of a selection's tracks there are and how many are excluded (ExoPlayer FallbackOptions counts). */
public final class CountPair {
    public final int total;
    public final int excluded;

    public CountPair(int total, int excluded) {
        this.total = total;
        this.excluded = excluded;
    }
}
