/*
 * Shows the big player, builds the tile board through LoadingTask kind 1 and lays it out at 500 by
 * 700. The test then scans the 5 by 5 board for two neighbouring tiles whose swap would clear
 * something. It drags from the centre of one cell to the other with a down, two moves and an up.
 * After ten seconds of looper time the score must be above zero.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import app.player.LoadingTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

/** The tile game of the big player: dragging a tile into a match clears it and scores. */
@RunWith(RobolectricTestRunner.class)
public class TileGameTest {
    @Test
    public void aMatchingSwapScores() throws Exception {
        Main main = AppRun.start(true);
        main.getPlayerContainer().setBigPlayerShown(true);
        AppRun.idle();
        // LoadingTask kind 1 builds the board while the big player is shown (no opener in the tree)
        TileBoardView board = (TileBoardView) new LoadingTask(main.getPlayerContainer(), 1).invoke();
        board.measure(500, 700);
        board.layout(0, 0, 500, 700);
        // The board is read as 25 entries in row-major order: index i is row i / 5, column i % 5.
        int[] tiles = (int[]) board.boardStore.g;
        int from = -1;
        int to = -1;
        for (int i = 0; i < 25 && from < 0; i++) {
            // i + 1 is the right neighbour and i + 5 the one below. The store's g(i, j) is
            // evaluated first, so tiles[j] is read only once that passes.
            for (int j : new int[]{i + 1, i + 5}) {
                if (board.boardStore.g(i, j) && tiles[i] != tiles[j] && matchesAfterSwap(board, tiles, i, j)) {
                    from = i;
                    to = j;
                    break;
                }
            }
        }
        // The scan must find at least one scoring swap, or the drag would have nowhere to go.
        assertTrue(from >= 0);
        // Cell centre, worked: for from = 7 (row 1, column 2), x = padding + 2.5 × cellWidth and y
        // = top + 1.5 × cellHeight.
        float x = board.boardPadding + (from % 5 + 0.5f) * board.cellWidth;
        float y = board.boardTop + (from / 5 + 0.5f) * board.cellHeight;
        // Exactly one of dx and dy is a whole cell, in the direction of the chosen neighbour.
        float dx = to == from + 1 ? board.cellWidth : 0;
        float dy = to == from + 5 ? board.cellHeight : 0;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves halfway first, then to the neighbour's centre, so the board sees a
        // gradual drag rather than a jump.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Ten seconds of looper time lets work posted after the drop run before the score is read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(board.score > 0);
    }

    /**
     * The swap is made in the store's own array, so the check runs on the swapped board. Swapping
     * back leaves the board as it was before the drag.
     */
    private static boolean matchesAfterSwap(TileBoardView board, int[] tiles, int i, int j) {
        int a = tiles[i];
        tiles[i] = tiles[j];
        tiles[j] = a;
        boolean any = false;
        for (boolean cleared : board.boardStore.C()) {
            any |= cleared;
        }
        tiles[j] = tiles[i];
        tiles[i] = a;
        return any;
    }
}
