package retry;

/** ExoPlayer's FallbackSelection: which fallback type, excluded for how long. */
public final class BackoffDecision {
    public final int type;
    public final long exclusionDurationMs;

    public BackoffDecision(int type, long exclusionDurationMs) {
        this.type = type;
        this.exclusionDurationMs = exclusionDurationMs;
    }
}
