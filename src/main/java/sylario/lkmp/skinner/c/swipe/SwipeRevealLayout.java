/*
 * Lays out a horizontally swipeable row and drives its drag with a ViewDragHelper. Touches go
 * through onInterceptTouchEvent and onTouchEvent to the helper, whose DragCallback clamps the main
 * view between 0 and openLeft() and, on release, picks open(true) or close(true). computeScroll
 * advances those settle animations. Each state change goes through setState to the listener, which
 * ViewBinderHelper uses to save the state per row. open and close record isOpenBeforeInit, so
 * onLayout can put the main view back in place after each layout.
 */
package sylario.lkmp.skinner.c.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.Map;

import skin.view.attr.AttributeValue;

/**
 * A row whose main view (the last child) slides sideways to reveal the secondary view (the first
 * child) lying under it. The skin picks the side with app:dragEdge ("left", the default, or
 * "right"). dragState is one of the STATE_ constants; ViewBinderHelper keeps it per row key.
 */
public class SwipeRevealLayout extends ViewGroup {
    /**
     * The STATE_ values are this view's own, not ViewDragHelper's; OPENING and CLOSING last from
     * the animated call to the next idle state.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;

    /** Told every time dragState changes. */
    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    public View mainView;
    public View secondaryView;
    public int dragEdge = DRAG_EDGE_LEFT;
    public int dragState = STATE_CLOSE;
    /**
     * While true, both touch methods fall back to the plain ViewGroup behaviour and tryCaptureView
     * refuses the drag.
     */
    public boolean lockDrag;
    /**
     * Holds the last open/close request even when mainView did not exist yet or a layout is still
     * to come.
     */
    public boolean isOpenBeforeInit;
    /**
     * Set by abort() so the helper's state changes during a rebind are not reported; cleared by
     * open, close, onLayout and the next capture.
     */
    public boolean aborted;
    public DragStateChangeListener dragStateChangeListener;
    // Fling speed in dp/s that opens or closes the row regardless of how far it was dragged.
    public final int minFlingVelocity = 300;
    public final ViewDragHelper dragHelper;
    private float downX;

    public SwipeRevealLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);
    }

    public SwipeRevealLayout(Context context, Map<String, AttributeValue> attributes) {
        this(context, (AttributeSet) null);
        // Any value other than "right", or no attribute, keeps the left edge.
        AttributeValue edge = attributes == null ? null : attributes.get("app:dragEdge");
        if (edge != null && "right".equals(edge.asString())) {
            dragEdge = DRAG_EDGE_RIGHT;
        }
    }

    /** Called by the skin inflater once all children exist. */
    public void onInflated() {
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children past the second get no role but are still measured and laid out at left 0; with
        // one child there is no secondary view, openLeft() is 0 and the row cannot be dragged.
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    /** Drops a running settle animation (a recycled row is about to be rebound). */
    public void abort() {
        aborted = true;
        dragHelper.abort();
    }

    /**
     * The left the main view has when open: a secondary view 120 px wide gives 120 on the left
     * edge and -120 on the right edge.
     */
    private int openLeft() {
        if (mainView == null || secondaryView == null) return 0;
        return dragEdge == DRAG_EDGE_LEFT ? secondaryView.getWidth() : -secondaryView.getWidth();
    }

    public void open(boolean animation) {
        // Recorded before the null check so a later onLayout still applies it.
        isOpenBeforeInit = true;
        aborted = false;
        if (mainView == null) return;
        if (animation) {
            setState(STATE_OPENING);
            dragHelper.smoothSlideViewTo(mainView, openLeft(), mainView.getTop());
            postInvalidateOnAnimation();
        } else {
            dragHelper.abort();
            // Moves by the difference, so from left 30 to an open left of 120 the view shifts 90
            // px.
            mainView.offsetLeftAndRight(openLeft() - mainView.getLeft());
            setState(STATE_OPEN);
        }
    }

    public void close(boolean animation) {
        isOpenBeforeInit = false;
        aborted = false;
        if (mainView == null) return;
        if (animation) {
            setState(STATE_CLOSING);
            dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop());
            postInvalidateOnAnimation();
        } else {
            dragHelper.abort();
            mainView.offsetLeftAndRight(-mainView.getLeft());
            setState(STATE_CLOSE);
        }
    }

    private void setState(int state) {
        // Repeating a state notifies nobody, so the listener sees each state once per change.
        if (dragState != state) {
            dragState = state;
            if (dragStateChangeListener != null) {
                dragStateChangeListener.onDragStateChanged(state);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Keeps the smoothSlideViewTo animation started by open or close going one frame at a time
        // until it settles.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        dragHelper.processTouchEvent(ev);
        // A horizontal move past the touch slop starts a drag; a plain tap reaches the children.
        boolean moved = Math.abs(ev.getX() - downX) > dragHelper.getTouchSlop();
        // Claims the gesture once the helper is dragging, or on a move whose horizontal travel
        // from the down point passes the slop.
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING || (moved && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row is as big as its largest child, within the parent's limits.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        aborted = false;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int left;
            if (child == secondaryView) {
                left = dragEdge == DRAG_EDGE_LEFT ? 0 : width - childWidth;
            } else {
                left = 0;
            }
            // Layout puts every view back at its laid-out left, dropping any drag offset.
            child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
        }
        // Re-applies the open position after layout, so a row opened before it was laid out shows
        // open.
        if (mainView != null && isOpenBeforeInit) {
            mainView.offsetLeftAndRight(openLeft() - mainView.getLeft());
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            aborted = false;
            if (lockDrag) return false;
            // Whichever child was touched, the main view is captured here; returning false leaves
            // that capture in place.
            dragHelper.captureChildView(mainView, pointerId);
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int open = openLeft();
            // With open 120, left 150 gives 120 and -10 gives 0; with open -120, -150 gives -120
            // and 10 gives 0.
            return open >= 0 ? Math.max(0, Math.min(left, open)) : Math.max(open, Math.min(left, 0));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.abs(openLeft());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int open = openLeft();
            // Pixels per second divided by density gives dp/s: 800 px/s at density 2 is 400 dp/s,
            // past the 300 limit.
            float velocityDp = xvel / getResources().getDisplayMetrics().density;
            boolean towardsOpen = open >= 0 ? velocityDp > minFlingVelocity : velocityDp < -minFlingVelocity;
            boolean towardsClose = open >= 0 ? velocityDp < -minFlingVelocity : velocityDp > minFlingVelocity;
            // The integer halving means with open 121 a left of 61 counts as past half.
            boolean pastHalf = Math.abs(mainView.getLeft()) > Math.abs(open) / 2;
            if (towardsOpen || (!towardsClose && pastHalf)) {
                // A fling towards open wins; without a fling either way, the drag distance
                // decides.
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (aborted) return;
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (state == ViewDragHelper.STATE_IDLE && mainView != null) {
                // An idle helper at left 0 is closed; any other resting left counts as open.
                setState(mainView.getLeft() == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            invalidate();
        }
    }
}
