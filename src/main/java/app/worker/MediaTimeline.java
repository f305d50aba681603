/*
 * Derives emptiness, period lookup by uid and window navigation from six abstract lookups that
 * subclasses fill in. Navigation ignores the shuffle flag: the first window is 0 and the last is
 * the count minus one, with -1 for both on an empty timeline.
 */
package app.worker;

/**
 * Timeline as the in-tree copies (ConcatenatedTimeline, the playback-info update) use it, with
 * WindowHolder as its period and ViewState as its window. Next/previous follow ExoPlayer's
 * repeat modes (0 off, 1 one, 2 all).
 */
public abstract class MediaTimeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public abstract ViewState getWindow(int windowIndex, ViewState window, long defaultPositionProjectionUs);

    public abstract WindowHolder getPeriod(int periodIndex, WindowHolder period, boolean setIds);

    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /**
     * Resolves the uid to a period index first, then fills the given period with its ids set.
     */
    public WindowHolder getPeriodByUid(Object uid, WindowHolder period) {
        return getPeriod(getIndexOfPeriod(uid), period, true);
    }

    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? -1 : 0;
    }

    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? -1 : getWindowCount() - 1;
    }

    /**
     * Repeat one stays on the same window; at the last window, repeat all wraps to the first and
     * repeat off gives -1. With three windows, index 2 gives -1 under off and 0 under all.
     */
    public int getNextWindowIndex(boolean shuffleModeEnabled, int windowIndex, int repeatMode) {
        if (repeatMode == 1) return windowIndex;
        if (windowIndex == getLastWindowIndex(shuffleModeEnabled)) {
            return repeatMode == 2 ? getFirstWindowIndex(shuffleModeEnabled) : -1;
        }
        return windowIndex + 1;
    }

    public int getPreviousWindowIndex(int windowIndex, int repeatMode) {
        if (repeatMode == 1) return windowIndex;
        if (windowIndex == getFirstWindowIndex(false)) {
            return repeatMode == 2 ? getLastWindowIndex(false) : -1;
        }
        return windowIndex - 1;
    }
}
