package app.layout2;

import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.List;

import app.media.hls.TrackHandler;

/**
 * The outcome of DiffCalculator: the matching runs (snakes, sorted by old position) between the
 * old and the new list. dispatchUpdatesTo turns the gaps between them into removals and
 * insertions, and matched items whose contents differ into changes (moves are reported as a
 * removal plus an insertion).
 */
public final class DiffResult {
    public final TrackHandler callback;
    public final List<DiffSnake> snakes;
    public final int[] forward;
    public final int[] backward;
    public final int oldSize;
    public final int newSize;

    public DiffResult(TrackHandler callback, List snakes, int[] forward, int[] backward) {
        this.callback = callback;
        this.forward = forward;
        this.backward = backward;
        DiffCalculator calculator = (DiffCalculator) callback.target;
        this.oldSize = calculator.oldItems.size();
        this.newSize = calculator.newItems.size();
        this.snakes = new ArrayList<>(snakes);
    }

    public void dispatchUpdatesTo(ListUpdateCallback updateCallback) {
        int oldPos = oldSize;
        int newPos = newSize;
        // From the end backwards, so an edit never shifts a position still to be reported.
        for (int i = snakes.size(); i >= 0; i--) {
            DiffSnake snake = i > 0 ? snakes.get(i - 1) : new DiffSnake(0, 0, 0);
            int endX = snake.position + snake.size;
            int endY = snake.y + snake.size;
            if (oldPos > endX) {
                updateCallback.onRemoved(endX, oldPos - endX);
            }
            if (newPos > endY) {
                updateCallback.onInserted(endX, newPos - endY);
            }
            for (int j = snake.size - 1; j >= 0; j--) {
                // TrackHandler.areItemsTheSame compares the whole rows (the search matched ids).
                if (!callback.areItemsTheSame(snake.position + j, snake.y + j)) {
                    updateCallback.onChanged(snake.position + j, 1, null);
                }
            }
            oldPos = snake.position;
            newPos = snake.y;
        }
    }
}
