package B;

/**
 * PlaybackInfo as the callers read it: a timeline, b period id, r position (us), p buffered
 * position (us), q total buffered duration (us), and the playback state.
 */
public final class x0_2 {
    public final P0_2 a;
    public final b0.w_2 b;
    public long r;
    public long p;
    public long q;
    public int e;
    public b0.w_2 loadingPeriodId;

    public x0_2(P0_2 timeline, b0.w_2 periodId, long positionUs) {
        this.a = timeline;
        this.b = periodId;
        this.r = positionUs;
        this.p = positionUs;
        this.loadingPeriodId = periodId;
    }

    private x0_2 copy() {
        x0_2 info = new x0_2(a, b, r);
        info.p = p;
        info.q = q;
        info.e = e;
        info.loadingPeriodId = loadingPeriodId;
        return info;
    }

    /** copyWithPlaybackState. */
    public x0_2 e(int playbackState) {
        x0_2 info = copy();
        info.e = playbackState;
        return info;
    }

    /** copyWithLoadingMediaPeriodId. */
    public x0_2 a(b0.w_2 loadingPeriodId) {
        x0_2 info = copy();
        info.loadingPeriodId = loadingPeriodId;
        return info;
    }
}
