/*
 * Custom view that plays a five-column tile-matching game: a touch picks a cell, a drag along one
 * axis targets a neighbouring cell, and release either commits a swap or slides the tile back. The
 * live board is the int array inside boardStore; tileTypes is a separate copy that drawing reads,
 * so finishDrag can resolve a swap and all its cascades ahead of time into TileMatch steps while
 * the screen still shows the old layout. applyMatch then plays a step, replacing tileTypes and
 * adding score. Touches are ignored until onSizeChanged has set a cell size, and are swallowed
 * while animator is set.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TileBoardView extends View {
    /**
     * Indexed by tile type 0 to 3, in step with both palettes; new tiles come from nextInt(4), so
     * these arrays need four entries.
     */
    public static final String[] SYMBOLS = {"♪", "◉", "≋", "✦"};
    /** The tile symbols under the name the class initialiser task reads. */
    public static final String[] LABELS = SYMBOLS;

    /**
     * Cosines and sines of six directions 60 degrees apart, used for the burst rays in drawTile.
     */
    public static final float[] COS_ANGLES = {1.0F, 0.5F, -0.5F, -1.0F, -0.5F, 0.5F};

    public static final float[] SIN_ANGLES = {0.0F, 0.866F, 0.866F, 0.0F, -0.866F, -0.866F};

    /**
     * One of the two palettes is chosen per view from the background's brightness in the
     * constructor; indexed by tile type like SYMBOLS.
     */
    public static final int[] LIGHT_PALETTE = {-8917576, -3692033, -8336129, -12677};

    public static final int[] DARK_PALETTE = {-16750775, -11127152, -16753263, -8174326};

    public final float boardPadding;
    public final float density;
    public final Paint scorePaint;
    public final float scoreTextSize;
    public final Paint textPaint;
    public final int touchSlop;
    public final int[] palette;

    public final android.support.v4.media.session.q_2 boardStore;
    /**
     * Per-cell fall distance in rows for the drop-in animation; when null no tile is offset.
     */
    public int[] cellOffsets;
    public float boardTop;
    public float cellHeight;
    public float cellWidth;
    /**
     * Cells cleared in the current step; while non-null, those cells pop in drawTile and the score
     * text pulses in onDraw.
     */
    public boolean[] clearedMask;

    public int[] tileTypes;

    public ValueAnimator animator;
    public float animationProgress;
    public long score;
    public String scoreText;
    public float textBaseline;
    public float textSize;
    public float dragOffsetX;
    public float dragOffsetY;
    /**
     * Id of the pointer that started the drag, or -1 when none is tracked.
     */
    public int pointerId;
    /**
     * Board index under the touch-down, -1 when idle.
     */
    public int selectedIndex;
    /**
     * Neighbour the drag points to, or -1 when that move is not allowed.
     */
    public int targetIndex;
    public float scale;
    public float touchDownX;
    public float touchDownY;
    /**
     * Null until the drag passes touch slop, then locked to true (horizontal) or false (vertical)
     * for the rest of the gesture.
     */
    public Boolean dragAxisHorizontal;

    /**
     * baseColor is both the background and the input to the palette choice.
     */
    public TileBoardView(int baseColor, Context context) {
        super(context);
        boardStore = new android.support.v4.media.session.q_2(16, false);

        int[] state = (int[]) boardStore.g;
        // A copy, so swaps later made directly in the store's array do not show until tileTypes is
        // replaced.
        tileTypes = Arrays.copyOf(state, state.length);
        final Paint paint = new Paint(1);
        paint.setTextAlign(Paint.Align.CENTER);
        textPaint = paint;

        ThreadLocal tls = h.a_2.a;
        // A per-thread double[3] from h.a_2.a is reused for the colour conversion and created on
        // first use.
        final double[] xyz = (double[]) tls.get();
        double[] holder = xyz;
        if (xyz == null) {
            holder = new double[3];
            tls.set(holder);
        }
        int baseR = Color.red(baseColor);
        int baseG = Color.green(baseColor);
        int baseB = Color.blue(baseColor);
        if (holder.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel is linearised with the sRGB curve, then the standard linear-to-XYZ matrix
        // is applied; only Y, luminance times 100, is used below.
        double r = baseR / 255.0;
        r = (r < 0.04045) ? r / 12.92 : Math.pow(((r + 0.055) / 1.055), 2.4);
        double g = baseG / 255.0;
        g = (g < 0.04045) ? g / 12.92 : Math.pow(((g + 0.055) / 1.055), 2.4);
        double b = baseB / 255.0;
        b = (b < 0.04045) ? b / 12.92 : Math.pow(((b + 0.055) / 1.055), 2.4);
        double x = (b * 0.1805 + (g * 0.3576 + r * 0.4124)) * 100.0;
        double y = (b * 0.0722 + (g * 0.7152 + r * 0.2126)) * 100.0;
        double z = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0;
        holder[0] = x;
        holder[1] = y;
        holder[2] = z;
        // a bright background gets the dark tile colours and a dark score
        boolean dark = (y / 100.0) > 0.4;
        palette = dark ? DARK_PALETTE : LIGHT_PALETTE;
        final Paint scoreColor = new Paint(1);
        scoreColor.setTextAlign(Paint.Align.CENTER);
        scoreColor.setColor(dark ? -15196116 : -1);
        scoreColor.setTypeface(Typeface.create("sans-serif-medium", 0));
        scorePaint = scoreColor;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        boardPadding = 10 * density;
        // Unit 2 is scaled pixels, so the score text is 20sp and follows the user's font size.
        scoreTextSize = TypedValue.applyDimension(2, 20.0f, getResources().getDisplayMetrics());
        scoreText = "0";
        pointerId = -1;
        selectedIndex = -1;
        targetIndex = -1;
        scale = 1.0f;
        setBackgroundColor(baseColor);
        setContentDescription("Три в ряд. Перетаскивайте соседние фишки");
    }

    /**
     * Runs on each move and on release. Nothing happens until the finger leaves touchSlop on
     * either axis; then the larger axis wins, ties go horizontal, and the choice stays locked.
     * Example: slop 8, dx 12, dy -30 picks vertical, delta -30, and the candidate is selectedIndex
     * - 5, the cell one row up.
     */
    public final void updateDrag(float x, float y) {
        float horiz = x - touchDownX;
        float vert = y - touchDownY;

        boolean axisHorizontal;
        Boolean locked = dragAxisHorizontal;
        if (locked != null) {
            axisHorizontal = locked;
        } else {
            if (Math.max(Math.abs(horiz), Math.abs(vert)) < touchSlop) {
                return;
            }

            if (Math.abs(horiz) >= Math.abs(vert)) {
                axisHorizontal = true;
            } else {
                axisHorizontal = false;
            }
            dragAxisHorizontal = axisHorizontal;
        }

        float delta = axisHorizontal ? horiz : vert;
        // one cell sideways or one row (5 cells) up or down
        int step = axisHorizontal ? 1 : 5;
        int candidate = selectedIndex + (delta >= 0.0F ? step : -step);

        // boardStore.g decides whether this pair may swap; if not, no target is shown.
        if (boardStore.g(selectedIndex, candidate)) {
            targetIndex = candidate;
        } else {
            targetIndex = -1;
        }

        float limit = axisHorizontal ? cellWidth : cellHeight;
        // The offset goes through V0.d_2.p with one cell either way as bounds, and is shrunk to
        // 15% when there is no valid target, so a refused move only nudges the tile.
        float clamped = V0.d_2.p(delta, -limit, limit) * (targetIndex >= 0 ? 1.0f : 0.15f);
        dragOffsetX = axisHorizontal ? clamped : 0.0f;
        dragOffsetY = !axisHorizontal ? clamped : 0.0f;
        invalidate();
    }

    /**
     * Runs a ValueAnimator from 0 to 1 over duration ms, feeding values to update and attaching
     * SheetAnimatorListener with endAction. update gets 0 before start so the first frame already
     * shows the start state; storing the animator makes onTouchEvent ignore input and lets detach
     * cancel it.
     */
    public final void startAnimation(long duration, D0.l_2 update, D0.a_2 endAction) {
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(duration);
        anim.addUpdateListener(new FloatAnimationListener(update, this));

        anim.addListener(new SheetAnimatorListener(this, endAction, 0));
        animator = anim;
        update.a(0.0f);
        invalidate();
        anim.start();
    }

    /**
     * Ends a gesture. With commit, a valid target and a drag of at least 40% of a cell (with 100px
     * cells, 45px passes and 35px does not), it resolves the swap and animates the tile the rest
     * of the way; otherwise the tile slides back or, if it never moved, the drag clears at once.
     */
    public final void finishDrag(boolean commit) {
        pointerId = -1;
        if (selectedIndex < 0) {
            return;
        }
        boolean exceeded = Math.abs(dragOffsetX) >= cellWidth * 0.4f || Math.abs(dragOffsetY) >= cellHeight * 0.4f;
        if (commit && targetIndex >= 0 && exceeded) {
            int from = selectedIndex,
                    to = targetIndex;

            // moves keeps this value unless the swap produces matches, in which case it becomes
            // the list of cascade steps.
            Object moves = r0.p_2.f;
            if (boardStore.g(from, to)) {
                int[] state = (int[]) boardStore.g;
                int valueFrom = state[from];
                int valueTo = state[to];
                // Equal types need no swap and produce no steps.
                if (valueFrom != valueTo) {
                    state[from] = valueTo;
                    state[to] = valueFrom;

                    // The result of boardStore.C is used as a mask of matched cells; any true
                    // entry means the swap scores.
                    boolean[] currentMatch = boardStore.C();
                    boolean anyMatch = false;
                    for (int i = 0; i < currentMatch.length; i++) {
                        if (currentMatch[i]) {
                            anyMatch = true;
                            break;
                        }
                    }

                    if (!anyMatch) {
                        // the swap makes no match, so it is undone
                        int swapped = state[from];
                        state[from] = state[to];
                        state[to] = swapped;
                    } else {
                        ArrayList<TileMatch> moveList = new ArrayList<>();
                        moves = moveList;

                        // Each pass records one cascade step: copy the board, let surviving tiles
                        // fall per column, refill the gaps with random types 0 to 3, then
                        // recompute the mask and repeat until no cell matches.
                        find_matches:
                        while (true) {
                            int length = currentMatch.length;
                            for (int i = 0; i < length; i++) {
                                if (currentMatch[i]) {
                                    int[] originalBoard = Arrays.copyOf(state, state.length);
                                    int[] fillSource = new int[state.length];
                                    for (int col = 0; col < 5; col++) {
                                        int write = 4;
                                        // Scans a column from row 4 up to row 0, moving each
                                        // unmatched tile to the lowest free row and recording how
                                        // far it fell. Example: only row 4 matched, so rows 3 to 0
                                        // move to rows 4 to 1 with distance 1, and write ends at
                                        // 0.
                                        for (int read = 4; -1 < read; read--) {
                                            int cell = read * 5 + col;
                                            if (!currentMatch[cell]) {
                                                int target = write * 5 + col;
                                                state[target] = state[cell];
                                                fillSource[target] = write - read;
                                                write--;
                                            }
                                        }

                                        // Rows 0 to write are now empty; each new tile starts
                                        // write + 1 rows higher, so in the example one new tile at
                                        // row 0 falls one row along with the rest.
                                        int fallDistance = write + 1;
                                        for (; write >= 0; write--) {
                                            int cell = write * 5 + col;
                                            state[cell] = ((kotlin.random.Random) boardStore.f).nextInt(4);
                                            fillSource[cell] = fallDistance;
                                        }
                                    }
                                    int[] filledBoard = Arrays.copyOf(state, state.length);
                                    moveList.add(new TileMatch(originalBoard, currentMatch, filledBoard, fillSource));
                                    currentMatch = boardStore.C();
                                    continue find_matches;
                                }
                            }

                            // After the last cascade, boardStore.B runs whenever boardStore.n
                            // returns false.
                            if (!boardStore.n()) {
                                boardStore.B();
                            }
                            break;
                        }
                    }
                }
            }

            // Column and row difference from the selected cell to the target: 7 to 8 gives (1, 0)
            // and 7 to 12 gives (0, 1), so the tile ends exactly one cell over.
            int offsetX = to % 5 - from % 5,
                offsetY = to / 5 - from / 5;
            float dragX = dragOffsetX,
                dragY = dragOffsetY;
            FloatAnimationUpdater frameUpdate = new FloatAnimationUpdater(this, dragX, offsetX * cellWidth, dragY, offsetY * cellHeight);
            // Played even when the swap was undone for lack of a match; DeferredAction is built
            // with moves and is the end action of this animation.
            DeferredAction endAction = new DeferredAction(moves, this, 0);

            startAnimation(115L, frameUpdate, endAction);
            return;
        }

        // Not committed: a shifted tile slides back to zero in 115 ms and then clearDrag runs
        // through a kind 0 CallbackReference.
        if (dragOffsetX != 0.0f || dragOffsetY != 0.0f) {
            D0.a_2 clearDrag = new CallbackReference(0, this, TileBoardView.class, "clearDrag", "clearDrag()V", 0);
            startAnimation(115L, new FloatAnimationUpdater(this, dragOffsetX, 0.0f, dragOffsetY, 0.0f), clearDrag);
        } else {
            clearDrag();
        }
    }

    /** DeferredAction's name for clearDrag (before the matches are applied). */
    public final void reset() {
        clearDrag();
    }

    /**
     * Returns to idle; pointerId is reset separately in finishDrag.
     */
    public final void clearDrag() {
        selectedIndex = -1;
        targetIndex = -1;
        dragAxisHorizontal = null;
        dragOffsetX = 0.0f;
        dragOffsetY = 0.0f;
        invalidate();
    }

    /**
     * Plays step index of the list. Score grows with the step: 10 points per cleared cell times
     * index + 1, so 3 cells on the second step (index 1) add 60.
     */
    public final void applyMatch(int index, List playableMoves) {
        TileMatch move = (TileMatch) playableMoves.get(index);

        long previousScore = score;
        int cleared = 0;
        boolean[] boolean1 = move.removed;
        int length = boolean1.length;
        for (int i = 0; i < length; i++) {
            if (boolean1[i]) {
                cleared++;
            }
        }
        score = previousScore + cleared * 10L * (index + 1);
        scoreText = String.valueOf(score);

        // From here drawTile shows this step's tiles with the cleared ones popping over 205 ms;
        // ResetTask gets the step, index and list.
        tileTypes = move.tiles;
        clearedMask = move.removed;
        startAnimation(205L, new ValueUpdater(this, 0), new ResetTask(this, move, index, playableMoves));
    }

    /**
     * Draws one tile symbol at its cell plus an offset. For a cleared tile popT starts once
     * animationProgress passes 0.22 and reaches 1 at the end, fading the tile out while it swells
     * by up to 12% and then shrinks; at progress 0.5, popT is about 0.36 and the scale about 0.94.
     */
    public final void drawTile(Canvas canvas, int index, float offsetX, float offsetY) {
        boolean cleared;
        float popT;

        if (clearedMask != null && clearedMask[index] != false) {
            cleared = true;
        } else {
            cleared = false;
        }

        if (cleared) {
            popT = (animationProgress - 0.22f) / 0.78f;
            if (popT < 0.0f) {
                popT = 0.0f;
            }
        } else {
            popT = 0.0f;
        }

        float popScale = 1.0f;
        if (cleared) {
            popScale = 1.0f + (float) Math.sin(animationProgress * 3.1415927f) * 0.12f - popT * 0.5f;
        }

        float shakeX = 0.0f;
        if (cleared) {
            // Horizontal shake of up to 9% of textSize that decays with the square of the
            // remaining progress.
            float oscillation = (float) Math.sin(animationProgress * 24.0f) * textSize * 0.09f;
            float remaining = 1.0f - animationProgress;
            shakeX = oscillation * remaining * remaining;
        }

        int fall = (cellOffsets != null) ? cellOffsets[index] : 0;
        // A tile that fell n rows is drawn n rows higher at progress 0 and lands in its cell at
        // progress 1.
        float dropOffset = fall * cellHeight * (1.0f - animationProgress);

        float centerX = (index % 5 + 0.5f) * cellWidth + boardPadding + offsetX;
        float centerY = (index / 5 + 0.5f) * cellHeight + boardTop + offsetY - dropOffset;

        int typeIndex = tileTypes[index];

        Paint p = textPaint;
        p.setTextSize(textSize * popScale);
        p.setColor(palette[typeIndex]);
        // scale sets overall opacity, and popT fades cleared tiles to transparent.
        p.setAlpha((int) ((255.0F * scale) * (1.0F - popT)));
        canvas.drawText(SYMBOLS[typeIndex], centerX + shakeX, centerY + textBaseline * popScale, p);

        // burst rays around a tile that is being cleared
        if (popT > 0.0F && popT < 1.0F) {
            // Each ray runs from innerRadius to radius, both growing with popT; the stroke is at
            // least one density unit wide.
            float radius = textSize * (0.25f + popT * 0.42f);
            float innerRadius = radius - textSize * 0.13f * (1.0f - popT);
            float strokeW = textSize * 0.035f;
            if (strokeW < density) {
                strokeW = density;
            }

            p.setStrokeWidth(strokeW);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setAlpha((int) ((1.0F - popT) * 220.0F));
            for (int i = 0; i < 6; i++) {
                float startCos = COS_ANGLES[i];
                float startSin = SIN_ANGLES[i];
                canvas.drawLine(centerX + startCos * innerRadius, centerY + startSin * innerRadius, centerX + startCos * radius, centerY + startSin * radius, p);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The field is cleared before cancel so the view no longer counts as animating.
        ValueAnimator anim = animator;
        animator = null;
        if (anim != null) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // While a clear step is shown the score text swells by up to 16% at mid-animation.
        float scoreScale = 1.0f;
        if (clearedMask != null) {
            scoreScale = 1.0f + (float) Math.sin(animationProgress * 3.1415927f) * 0.16f;
        }

        Paint p = scorePaint;
        p.setTextSize(scoreTextSize * scoreScale);

        canvas.drawText(scoreText, getWidth() * 0.5f, boardTop - 16 * density, p);
        canvas.save();
        // Tiles shifted by a drag or a drop-in are clipped to the five-row board area.
        canvas.clipRect(boardPadding, boardTop, getWidth() - boardPadding, boardTop + cellHeight * 5);

        int length = tileTypes.length;
        // Still tiles first, then the target moving opposite to the drag, then the selected tile
        // last so it draws on top.
        for (int i = 0; i < length; i++) {
            if (i != selectedIndex && i != targetIndex) {
                drawTile(canvas, i, 0.0f, 0.0f);
            }
        }

        if (targetIndex >= 0) {
            drawTile(canvas, targetIndex, -dragOffsetX, -dragOffsetY);
        }
        if (selectedIndex >= 0) {
            drawTile(canvas, selectedIndex, dragOffsetX, dragOffsetY);
        }

        canvas.restore();
    }

    /**
     * Cells fill the width between paddings in five columns; their height is capped so five rows
     * fit between the score area and a bottom margin. Example at density 3, 1080x2000 and a 60px
     * score size: cellWidth 204, cellSize about 357, so cellHeight 204.
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        cellWidth = (width - boardPadding * 2.0f < 0.0f) ? 0.0f : (width - boardPadding * 2.0f) / 5;

        float topBlank = scoreTextSize + 28 * density;
        float bottomBlank = 24 * density;
        float cellSize = (height - topBlank - bottomBlank < 0.0f) ? 0.0f : (height - topBlank - bottomBlank) / 5;
        cellHeight = Math.min(cellWidth, cellSize);

        // boardTop aims a little below centre (half the free height plus 9% of the view height),
        // kept below the score area and no lower than the bottom margin allows. In the example,
        // free height 980 gives a preferred 670 and a limit of 908, so boardTop is 670.
        float contentHeight = height - cellHeight * 5;
        float preferredTop = contentHeight * 0.5f + height * 0.09f;
        float maxTop = (preferredTop < topBlank) ? topBlank : preferredTop;
        float maxStart = contentHeight - bottomBlank;
        if (maxStart < 0.0f) {
            maxStart = 0.0f;
        }

        boardTop = (maxTop > maxStart) ? maxStart : maxTop;
        textSize = Math.min(cellWidth, cellHeight) * 0.69f;

        Paint p = textPaint;
        p.setTextSize(textSize);
        // Offset that puts the middle of the glyph on the cell centre.
        textBaseline = -(p.ascent() + p.descent()) * 0.5f;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Input is swallowed while an animation runs, so no drag can start during a cascade.
        if (animator != null) {
            return true;
        }
        switch (event.getActionMasked()) {
            // Action down: ignored before layout and outside the board; otherwise picks the cell,
            // with column and row passed through V0.d_2.q with 0 and 4 as bounds.
            case 0:
                if (cellWidth <= 0.0F || cellHeight <= 0.0F)
                    break;
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (touchDownX < boardPadding || touchDownX >= (getWidth() - boardPadding) ||
                        touchDownY < boardTop || touchDownY >= (boardTop + cellHeight * 5)) break;
                int col = V0.d_2.q((int) ((touchDownX - boardPadding) / cellWidth), 0, 4);
                int row = V0.d_2.q((int) ((touchDownY - boardTop) / cellHeight), 0, 4);
                int index = row * 5 + col;
                selectedIndex = index;
                pointerId = event.getPointerId(0);
                break;

            case 2:
                // findPointerIndex returns -1 for an id it does not know, including pointerId -1,
                // so such moves are ignored.
                int pointer = event.findPointerIndex(pointerId);
                if (pointer >= 0)
                    updateDrag(event.getX(pointer), event.getY(pointer));
                break;

            // Release: the final position updates the target before the swap is tried.
            case 1:
                if (selectedIndex >= 0) {
                    updateDrag(event.getX(), event.getY());
                    finishDrag(true);
                }
                break;

            // Secondary pointer up: only lifting the tracked finger ends the drag, without
            // committing.
            case 6:
                pointer = event.getActionIndex();
                if (event.getPointerId(pointer) == pointerId) {
                    finishDrag(false);
                }
                break;

            case 3:
                // Cancel always drops the drag without committing.
                finishDrag(false);
                break;
        }
        return true;
    }
}
