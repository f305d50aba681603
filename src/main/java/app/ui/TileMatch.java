/*
 * Holds four arrays that describe a tile match. The constructor stores the caller's arrays as
 * given, so later changes to those arrays show through this object. equals compares the arrays one
 * by one with Intrinsics.areEqual. hashCode and toString work on array contents through
 * java.util.Arrays.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;

/*
 * Match: tiles, removed cells, next tiles and rows to drop.
 */
public final class TileMatch {
    public final int[]      tiles;
    public final boolean[]  removed;
    public final int[]      nextTiles;
    public final int[]      dropRows;

    public TileMatch(int[] tiles, boolean[] removed, int[] nextTiles, int[] dropRows) {
        this.tiles    = tiles;
        this.removed  = removed;
        this.nextTiles = nextTiles;
        this.dropRows = dropRows;
    }

    /**
     * Checks the arrays in constructor order and stops at the first pair that Intrinsics.areEqual
     * rejects.
     */
    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TileMatch)) return false;
        TileMatch other = (TileMatch) obj;
        if (!Intrinsics.areEqual(this.tiles,      other.tiles))      return false;
        if (!Intrinsics.areEqual(this.removed,    other.removed))    return false;
        if (!Intrinsics.areEqual(this.nextTiles,  other.nextTiles))  return false;
        return Intrinsics.areEqual(this.dropRows, other.dropRows);
    }

    @Override public final int hashCode() {
        // Combines the four content hashes in field order, multiplying by 31 before adding each
        // next one.
        int h = java.util.Arrays.hashCode(tiles);
        h = h * 31 + java.util.Arrays.hashCode(removed);
        h = h * 31 + java.util.Arrays.hashCode(nextTiles);
        h = h * 31 + java.util.Arrays.hashCode(dropRows);
        return h;
    }

    @Override public final String toString() {
        // Prints as Match(...) with each array in Arrays.toString form, for example tiles=[1, 2].
        return "Match(tiles=" + Arrays.toString(tiles) + ", removed=" + Arrays.toString(removed)
                + ", nextTiles=" + Arrays.toString(nextTiles) + ", dropRows=" + Arrays.toString(dropRows) + ")";
    }
}
