package app.layout2;

/**
 * Tests a child's start/end (boundsStart, boundsEnd) against the parent's visible start/end
 * (viewStart, viewEnd). flags holds, per comparison, the allowed results 1 (greater), 2 (equal)
 * and 4 (less): bits 0-2 child start vs parent start, 4-6 child start vs parent end, 8-10 child end
 * vs parent start, 12-14 child end vs parent end. A comparison with no bits set is not tested.
 */
public final class BoundsMatcher {
    public int flags;
    public int viewStart;
    public int viewEnd;
    public int boundsStart;
    public int boundsEnd;

    private static int compare(int x, int y) {
        if (x > y) return 1;
        if (x == y) return 2;
        return 4;
    }

    public boolean matches() {
        if ((flags & 0x7) != 0 && (flags & compare(boundsStart, viewStart)) == 0) return false;
        if ((flags & 0x70) != 0 && (flags & (compare(boundsStart, viewEnd) << 4)) == 0) return false;
        if ((flags & 0x700) != 0 && (flags & (compare(boundsEnd, viewStart) << 8)) == 0) return false;
        if ((flags & 0x7000) != 0 && (flags & (compare(boundsEnd, viewEnd) << 12)) == 0) return false;
        return true;
    }
}
