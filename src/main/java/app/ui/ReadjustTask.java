/*
 * Runs after a tile animation in TileBoardView. It clears cellOffsets, then either applies the
 * next entry of the match list or, once the list is used up, compares the board store's cells with
 * tileTypes. If they differ, it animates the change.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;
import java.util.List;

public final class ReadjustTask implements D0.a_2 {
    public final TileBoardView target;
    public final int index;
    public final Object list;

    public ReadjustTask(TileBoardView target, int index, List list) {
        this.target = target;
        this.index = index;
        this.list = list;
    }

    @Override
    public final Object b() {
        TileBoardView target = this.target;
        target.cellOffsets = null;
        int next = index + 1;

        Object list = this.list;
        // For example, with three matches and index 2, next is 3, so the final branch runs.
        if (next < ((List) list).size()) {
            target.applyMatch(next, (List) list);
        } else {
            int[] cells = (int[]) target.boardStore.g;
            // Works on a copy made by Arrays.copyOf, so the array given to DeferredAction is not
            // shared with the board store.
            int[] arr = Arrays.copyOf(cells, cells.length);
            Intrinsics.checkNotNullExpressionValue(arr, "copyOf(...)");
            if (!Arrays.equals(target.tileTypes, arr)) {
                DeferredAction action = new DeferredAction(target, arr);
                // ValueUpdater mode 2 sets scale to 1 minus each animated value over 100 ms, and
                // DeferredAction receives the new cells.
                target.startAnimation(100L, new ValueUpdater(target, 2), action);
            }
        }
        return q0.k_2.c;
    }
}
