/*
 * Computes the matching runs between an old and a new item list with a divide-and-conquer Myers
 * diff, then hands the outcome to the owner's executor. run keeps a stack of sub-ranges. For each
 * one it looks for the middle snake by growing forward and backward diagonal frontiers in two
 * shared arrays until they overlap, then records the snake and pushes the ranges before and after
 * it. Range objects that yield no snake go into a pool for reuse. Item equality comes only from
 * callback.areContentsTheSame on an old and a new index, and the sorted snakes plus both frontier
 * arrays go into a DiffResult posted through a DispatchRunnable.
 */
package app.layout2;

import app.image.DispatchRunnable;
import app.media.hls.TrackHandler;
import app.ui.ListScrollTask;
import app.ui.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Calculates the diff between two lists in background.
 */
public final class DiffCalculator implements Runnable {
    /**
     * Read here only for their sizes; comparing elements goes through the TrackHandler built at
     * the start of run.
     */
    public final ArrayList oldItems;
    public final ArrayList newItems;
    public final ListScrollTask updateCallback;
    /**
     * Supplies the executor that receives the finished result.
     */
    public final AdapterState owner;
    /**
     * run does not read this itself; it travels with this object into the DispatchRunnable.
     */
    public final int requestId;

    public DiffCalculator(AdapterState adapter, ArrayList oldList, ArrayList newList, int callerId, ListScrollTask callback) {
        owner = adapter;
        oldItems = oldList;
        newItems = newList;
        requestId = callerId;
        updateCallback = callback;
    }

    @Override
    public final void run() {
        TrackHandler callback = new TrackHandler(this);
        int oldSize = oldItems.size();
        int newSize = newItems.size();
        ArrayList snakes = new ArrayList<>();
        ArrayList stack = new ArrayList<>();
        BoundView initial = new BoundView();
        initial.oldStart = 0;
        initial.oldEnd = oldSize;
        initial.newStart = 0;
        initial.newEnd = newSize;
        stack.add(initial);
        // The total length is rounded up to even, then one is added, so diagonal k maps to index k
        // + mid with mid at the centre. For 3 old and 4 new items max is 9 and mid is 4, leaving
        // room for k from -4 to 4.
        int max = (oldSize + newSize + 1) / 2 * 2 + 1;
        int[] forward = new int[max];
        int mid = max / 2;
        int[] backward = new int[max];
        // Holds range objects that found no snake, so later left halves can reuse them instead of
        // allocating.
        ArrayList rangePool = new ArrayList<>();
        while (!stack.isEmpty()) {
            BoundView range = (BoundView) stack.remove(stack.size() - 1);
            SnakeMatch snake;
            findSnake: {
                // If either side is empty there can be no matching run, so the search is skipped
                // and snake falls through to null at the end of the block.
                if (range.oldLength() >= 1 && range.newLength() >= 1) {
                    int oldLength = range.oldLength();
                    // Half the combined length, rounded up: each pass adds d steps, so the two
                    // paths must meet before d reaches this value; 3 old and 4 new items give 4.
                    int maxD = (range.newLength() + oldLength + 1) / 2;
                    // Seeding diagonal 1 lets the first step at d = 0 start from oldStart going
                    // forward and from oldEnd going backward.
                    forward[1 + mid] = range.oldStart;
                    backward[1 + mid] = range.oldEnd;
                    for (int d = 0; d < maxD; d++) {
                        // forward pass
                        boolean checkForSnake = Math.abs(range.oldLength() - range.newLength()) % 2 == 1;
                        int delta = range.oldLength() - range.newLength();
                        int minK = -d;
                        int k = minK;
                        while (true) {
                            if (k > d) {
                                snake = null;
                                break;
                            }
                            int prevX;
                            int x;
                            // Step from the neighbouring diagonal that reached further. Coming
                            // from k - 1 moves one old item right, and coming from k + 1 moves one
                            // new item down with x unchanged. At k = -d only k + 1 exists, and at
                            // k = d only k - 1 does.
                            if (k != minK && (k == d || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                                prevX = forward[k - 1 + mid];
                                x = prevX + 1;
                            } else {
                                prevX = forward[k + 1 + mid];
                                x = prevX;
                            }
                            // y follows from x and the diagonal, offset by the range start; prevY
                            // goes back one when the step came from k + 1.
                            int y = x - range.oldStart + range.newStart - k;
                            int prevY;
                            if (d != 0 && x == prevX) {
                                prevY = y - 1;
                            } else {
                                prevY = y;
                            }
                            // Slide along the diagonal while old item x matches new item y; that
                            // run of matches is the snake.
                            for (; x < range.oldEnd && y < range.newEnd && callback.areContentsTheSame(x, y); x++, y++) {}
                            forward[k + mid] = x;
                            if (checkForSnake) {
                                int backwardK = delta - k;
                                // Backward diagonal delta - k is the same line measured from the
                                // end corner. If the backward frontier there is at or left of x,
                                // the paths overlap and this forward move is the middle snake.
                                if (backwardK >= minK + 1 && backwardK <= d - 1 && backward[backwardK + mid] <= x) {
                                    snake = new SnakeMatch();
                                    snake.startX = prevX;
                                    snake.startY = prevY;
                                    snake.endX = x;
                                    snake.endY = y;
                                    snake.reverse = false;
                                    break;
                                }
                            }
                            k += 2;
                        }
                        if (snake != null) {
                            break findSnake;
                        }
                        // backward pass
                        boolean checkBackward = (range.oldLength() - range.newLength()) % 2 == 0;
                        int backwardDelta = range.oldLength() - range.newLength();
                        int backK = minK;
                        while (true) {
                            if (backK > d) {
                                snake = null;
                                break;
                            }
                            int prevX;
                            int x;
                            if (backK != minK && (backK == d || backward[backK + 1 + mid] >= backward[backK - 1 + mid])) {
                                prevX = backward[backK - 1 + mid];
                                x = prevX - 1;
                            } else {
                                prevX = backward[backK + 1 + mid];
                                x = prevX;
                            }
                            // Backward diagonals are counted from the range's end corner, so y is
                            // rebuilt from the distance to oldEnd and newEnd.
                            int prevY = range.newEnd - (range.oldEnd - x - backK);
                            int y;
                            if (d != 0 && x == prevX) {
                                y = prevY;
                                prevY++;
                            } else {
                                y = prevY;
                            }
                            // Slide back while the items just before x and y match.
                            for (; x > range.oldStart && y > range.newStart && callback.areContentsTheSame(x - 1, y - 1); x--, y--) {}
                            backward[backK + mid] = x;
                            if (checkBackward) {
                                int forwardK = backwardDelta - backK;
                                // Overlap with the forward frontier on the mirrored diagonal ends
                                // the search with a reverse snake running from (x, y) up to where
                                // this step began.
                                if (forwardK >= minK && forwardK <= d && forward[forwardK + mid] >= x) {
                                    snake = new SnakeMatch();
                                    snake.startX = x;
                                    snake.startY = y;
                                    snake.endX = prevX;
                                    snake.endY = prevY;
                                    snake.reverse = true;
                                    break;
                                }
                            }
                            backK += 2;
                        }
                        if (snake != null) {
                            break findSnake;
                        }
                    }
                }
                // Reached only when no snake was found or a side was empty; break findSnake skips
                // this assignment.
                snake = null;
            }
            if (snake != null) {
                if (snake.span() > 0) {
                    int endY = snake.endY;
                    int startY = snake.startY;
                    int yDiff = endY - startY;
                    int endX = snake.endX;
                    int startX = snake.startX;
                    int xDiff = endX - startX;
                    // When x and y advanced by different amounts, the snake begins with one insert
                    // or delete step that must be dropped. A forward snake whose y grew more skips
                    // one new item, and one whose x grew more skips one old item. A reverse snake
                    // keeps its start because its extra step sits at the end. Example: a forward
                    // snake from (2,3) to (5,7) becomes DiffSnake(2, 4, span).
                    snakes.add(yDiff != xDiff
                            ? snake.reverse ? new DiffSnake(startX, startY, snake.span()) : yDiff > xDiff ? new DiffSnake(startX, startY + 1, snake.span()) : new DiffSnake(startX + 1, startY, snake.span())
                            : new DiffSnake(startX, startY, xDiff));
                }
                BoundView left;
                if (rangePool.isEmpty()) {
                    left = new BoundView();
                } else {
                    left = (BoundView) rangePool.remove(rangePool.size() - 1);
                }
                left.oldStart = range.oldStart;
                left.newStart = range.newStart;
                left.oldEnd = snake.startX;
                left.newEnd = snake.startY;
                // The part before the snake is pushed first and the part after it last, so the
                // later part is popped next; range is reused in place for that later part.
                stack.add(left);
                range.oldEnd = range.oldEnd;
                range.newEnd = range.newEnd;
                range.oldStart = snake.endX;
                range.newStart = snake.endY;
                stack.add(range);
            } else {
                // A range with no snake needs no further split, so its object is kept to serve as
                // a future left range.
                rangePool.add(range);
            }
        }
        // The stack finds snakes out of positional order, so they are sorted before the result is
        // built.
        Collections.sort(snakes, new SortComparator(3));
        DiffResult result = new DiffResult(callback, snakes, forward, backward);
        // The result goes to the owner's executor, wrapped together with this calculator.
        owner.executor.execute(new DispatchRunnable(this, result, 1));
    }
}
