/*
 * A FrameLayout holding one window of a stack of sliding windows, which the user can drag
 * rightwards with a finger that goes down near its left edge. onInterceptTouchEvent watches each
 * gesture until it qualifies as a drag. From then on, dispatchTouchEvent stops passing events to
 * the children, moves the attached SlideWindow itself, and on release picks animateIn or
 * animateOut. While the drag runs, parentSlide clips its children to its clipRight through
 * setStartMove. Separately, attachListeners grows the bottom padding by however much of the view
 * the keyboard covers.
 */
package sylario.lkmp.space.window;

import E0.e_2;
import E0.m_2;

import app.player.AttachStateListener;
import app.player.LayoutChangeListener;
import app.player.SlideWindow;
import app.player.WindowInsetsListener;

import V0.d_2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import app.view.B_2;
import app.view.t_2;
import app.view.v_2;

import app.animation.h_2;

public final class MultiSlideWindowView extends FrameLayout {

    /**
     * Set to 0 by the static block at the end of the class.
     */
    public static final int initialValue;
    /** The same class-loading marker under the name the inset listeners read. */
    public static final int stable = 0;
    /**
     * True from the move that starts a drag until the next up or cancel. While it is true,
     * dispatchTouchEvent handles events without calling super.
     */
    public boolean dragging;
    /**
     * True when the gesture began in the left quarter of the width; only such gestures can become
     * a drag.
     */
    public boolean edgeTouch;
    /**
     * Right edge, in pixels, of the area children may draw in while startMove is set.
     */
    public int clipRight;
    public boolean startMove;
    public SlideWindow multiSlideWindow;
    public final int touchSlop;
    /**
     * Finger x at down, then lowered to the leftmost x seen before a drag begins.
     */
    public int downX;
    /**
     * Slide offset minus finger x. It is added back to each move's x so the window keeps its
     * distance from the finger instead of jumping to it.
     */
    public float touchOffset;

    public MultiSlideWindowView(Context v) {
        this(v, null, 2, null);
    }

    /**
     * Takes the keyboard height from keyboardHeight.f. Example: with root height 2000 and f 800
     * the keyboard top is 1200; a view at top 1000 with height 600 ends at 1600, so overlap is 400
     * before d_2.q with 0 and the view height. Padding becomes base plus overlap, and falls back
     * to the base when f is 0 or less.
     */
    public static final void adjustBottomPadding(int basePaddingBottom, m_2 keyboardHeight, MultiSlideWindowView host, int[] loc) {
        host.getLocationInWindow(loc);
        int top = loc[1];
        int bottom = top + host.getHeight();
        int rootVisibleBottom = host.getRootView().getHeight();

        int overlap = 0;
        if (keyboardHeight.f > 0) {
            int keyboardTop = rootVisibleBottom - keyboardHeight.f;
            overlap = bottom - keyboardTop;
            overlap = d_2.q(overlap, 0, host.getHeight());
        }

        int newPadBottom = basePaddingBottom + overlap;
        // Comparing first avoids setPadding, which requests a new layout, when nothing changed.
        if (host.getPaddingBottom() != newPadBottom) {
            host.setPadding(host.getPaddingLeft(), host.getPaddingTop(), host.getPaddingRight(), newPadBottom);
        }
    }

    public final void attachListeners() {
        // The base is the padding at call time. Each call, including those made through
        // initialize, prepare and disableTransitionAnimation, adds another layout-change listener
        // that measures from that base.
        final int baseBottom = getPaddingBottom();
        // The same loc array and keyboardHeight object go to both listeners, so they work on
        // shared state.
        final int[] loc = new int[2];
        final m_2 keyboardHeight = new m_2();

        // reading the static field initializes B_2 before the listeners are set
        Field noDex = B_2.a;
        v_2.e(this, new WindowInsetsListener(baseBottom, keyboardHeight, this, loc));
        addOnLayoutChangeListener(new LayoutChangeListener(baseBottom, keyboardHeight, this, loc));
        // t_2.a runs at once only when the view is already attached; otherwise an attach listener
        // is added in its place.
        if (isAttachedToWindow()) {
            t_2.a(this);
        } else {
            addOnAttachStateChangeListener(new AttachStateListener(0, this));
        }
    }

    /** attachListeners under the names the screens with a text field call it. */
    /** A shadow under the window while it slides over the one below (elevation 8dp, view bounds). */
    public final void enableShadow() {
        setOutlineProvider(android.view.ViewOutlineProvider.BOUNDS);
        setElevation(8 * getResources().getDisplayMetrics().density);
    }

    public final void initialize() {
        attachListeners();
    }

    public final void prepare() {
        attachListeners();
    }

    public final void disableTransitionAnimation() {
        attachListeners();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The canvas is restored to the saved count in finally, so the clip cannot leak into later
        // drawing even if a child throws.
        if (startMove) {
            int newValue = this.clipRight;
            int height = getHeight();
            int count = canvas.save();
            canvas.clipRect(0, 0, newValue, height);

            try {
                super.dispatchDraw(canvas);
            } finally {
                canvas.restoreToCount(count);
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        SlideWindow slide = this.multiSlideWindow;
        // With no SlideWindow attached, the view acts as a plain FrameLayout.
        if (slide == null) {
            return super.dispatchTouchEvent(ev);
        }

        // While the window is closing, every event is consumed and none reach the children.
        if (!slide.isClosing) {
            if (ev.getAction() == 0) {
                SlideWindow currentSlide = this.multiSlideWindow;
                this.touchOffset = currentSlide.getSlideOffset() - ev.getX();
                this.downX = (int) ev.getX();
            }
            // Before a drag starts, events go through super, which calls onInterceptTouchEvent and
            // then the children.
            if (!this.dragging) {
                return super.dispatchTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case 0: {
                    SlideWindow currentSlide = this.multiSlideWindow;
                    this.touchOffset = currentSlide.getSlideOffset() - ev.getX();
                    return true;
                }
                // Up or cancel ends the drag: parentSlide stops clipping and is invalidated,
                // because setStartMove does not redraw on its own.
                case 1:
                case 3:
                    if (this.dragging) {
                        SlideWindow currentSlide = this.multiSlideWindow;

                        MultiSlideWindowView parentSlide = currentSlide.parentSlide;
                        parentSlide.setStartMove(false);
                        View parentView = currentSlide.parentSlide;
                        parentView.invalidate();
                        Log.d("WindowSlide", "transformSlideEnd");
                        ViewGroup child = currentSlide.getSlideView();
                        Float translation = null;
                        if (child != null) {
                            View childAt = child.getChildAt(0);
                            if (childAt != null) {
                                translation = Float.valueOf(childAt.getTranslationX());
                            }
                        }
                        boolean belowThreshold = false;
                        // Released past 30% of slideWidth (300 for a width of 1000), the window
                        // closes when canClose() allows it; otherwise (or with no slide view to
                        // measure) it settles back in.
                        if (translation == null || translation.floatValue() <= currentSlide.getSlideWidth() * 0.3f) {
                            belowThreshold = true;
                        }
                        if (!belowThreshold) {
                            if (!currentSlide.isClosing) {
                                if (currentSlide.canClose()) {
                                    currentSlide.animateOut();
                                } else {
                                    currentSlide.animateIn();
                                }
                            }
                        } else {
                            currentSlide.animateIn();
                        }
                    }
                    this.dragging = false;
                    return true;
                case 2:
                    // The window moves to finger x plus touchOffset. An offset of 100 with the
                    // finger at 300 gives -200, so a move to 450 calls updateSlide(250).
                    float offset = this.touchOffset;
                    float x = ev.getX() + offset;
                    if (this.dragging) {
                        SlideWindow currentSlide = this.multiSlideWindow;
                        currentSlide.updateSlide(x);
                    }
                    return true;
                default:
                    return true;
            }
        }
        return true;
    }

    public final int getClipRight() {
        return this.clipRight;
    }

    public final SlideWindow getMultiSlideWindow() {
        return this.multiSlideWindow;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.multiSlideWindow == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Up and cancel are matched on the raw action here. The default branch masks the action
        // with 255, which drops the pointer-index bits.
        switch (ev.getAction()) {
            case 1:
            case 3:
                this.dragging = false;
                boolean result = super.onInterceptTouchEvent(ev);
                return result;
            default:
                int i = ev.getAction() & 255;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                this.dragging = false;
                            }
                        } else {
                            int x = (int) ev.getX();
                            // downX follows the finger leftwards only, so a drag starts once the
                            // finger is more than 1.5 × touchSlop (24 px for a slop of 16) right of
                            // the leftmost point, however slowly it moves. The gesture must also
                            // have begun near the edge.
                            if (x - this.downX > this.touchSlop * 1.5d && this.edgeTouch) {
                                this.dragging = true;
                                SlideWindow slide = this.multiSlideWindow;
                                Log.d("WindowSlide", "transformSlideStart");

                                // At drag start, parentSlide begins clipping and slide.animator,
                                // if present, gets b(). Ancestors are then told not to intercept,
                                // so they cannot take the gesture. touchOffset is re-based on the
                                // current x so the window does not jump.
                                MultiSlideWindowView parentSlide = slide.parentSlide;
                                parentSlide.setStartMove(true);
                                h_2 drag = slide.animator;
                                if (drag != null) {
                                    drag.b();
                                }
                                ViewParent parent = getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                                SlideWindow currentSlide = this.multiSlideWindow;
                                this.touchOffset = currentSlide.getSlideOffset() - ev.getX();
                            } else {
                                this.downX = Math.min(this.downX, x);
                            }
                        }
                    } else {
                        this.dragging = false;
                    }
                } else {
                    ev.getY();
                    // A down sets edgeTouch when x is under a quarter of the width (below 250 for
                    // width 1000) and restarts downX.
                    int x2 = (int) ev.getX();
                    boolean nearEdge = false;
                    if (x2 < ((int) (getWidth() * 0.250f))) {
                        nearEdge = true;
                    }
                    this.edgeTouch = nearEdge;
                    this.downX = x2;
                }
                // Returning true hands the gesture from the children to this view as soon as
                // dragging becomes true.
                return this.dragging;
        }
    }

    public final void setClipRight(int value) {
        this.clipRight = value;
    }

    public final void setMultiSlideWindow(SlideWindow slideWindow) {
        this.multiSlideWindow = slideWindow;
    }

    /**
     * Only stores the flag; the caller must invalidate for dispatchDraw to pick it up.
     */
    public final void setStartMove(boolean startMove) {
        this.startMove = startMove;
    }

    public MultiSlideWindowView(Context v, AttributeSet set) {
        super(v, set);
        setTag("MultiSlideWindowView");
        // The scaled system touch slop, used by the drag threshold in onInterceptTouchEvent.
        this.touchSlop = ViewConfiguration.get(v).getScaledTouchSlop();
    }

    public MultiSlideWindowView(Context v, AttributeSet set, int i, e_2 defaultMarker) {
        // Bit 2 of i discards set. The one-argument constructor passes 2, so it always builds
        // without attributes.
        this(v, (i & 2) != 0 ? null : set);
    }

    static {
        initialValue = 0;
    }

}
