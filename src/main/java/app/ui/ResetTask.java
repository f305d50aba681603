/*
 * One step of the tile-match sequence. It installs the match's next tiles and drop rows on the
 * board, then starts a 200 ms animation of animationProgress, with a ReadjustTask for the same
 * index and list as its last argument.
 */
package app.ui;

import java.util.List;

public final class ResetTask implements D0.a_2 {
    public final TileBoardView target;
    public final TileMatch source;
    public final int index;
    public final Object list;

    public ResetTask(TileBoardView target, TileMatch source, int index, List list) {
        this.target = target;
        this.source = source;
        this.index = index;
        this.list = list;
    }

    @Override
    public final Object b() {
        TileBoardView target = this.target;
        target.clearedMask = null;
        TileMatch source = this.source;
        target.tileTypes = source.nextTiles;
        target.cellOffsets = source.dropRows;
        ValueUpdater updater = new ValueUpdater(target, 1);
        Object list = this.list;
        int index = this.index;
        // ReadjustTask later clears cellOffsets and moves on to index + 1, so this class and
        // ReadjustTask walk the match list one entry per animation.
        target.startAnimation(200L, updater, new ReadjustTask(target, index, (List) list));
        return q0.k_2.c;
    }
}
