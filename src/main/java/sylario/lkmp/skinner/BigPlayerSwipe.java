package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.Map;

import app.animation.DragEvent;
import app.animation.FloatHolder;
import app.animation.SpringForce;
import app.animation.SpringMotion;
import app.skin.BigPlayerSwipeCallback;
import app.skin.BigPlayerSwipeListener;
import app.skin.SwipeSettingsSupplier;
import kotlin.jvm.functions.Function0;
import skin.view.attr.AttributeValue;

/**
 * The container of the big player. Dragging its content (child 0) down moves it away; released
 * past a quarter of the height, or flung down, it settles off screen and BigPlayerSwipeListener(0)
 * hides the big player through the controller in callback. Dragging up pulls in a deep page made
 * by createDeepPage over a dimming overlayView; released past 30% or flung up it stays open
 * (deepPageOpened), otherwise it settles back and BigPlayerSwipeListener(1) removes it. The offset
 * is in pixels: positive = content moved down, negative = deep page pulled up.
 */
public final class BigPlayerSwipe extends FrameLayout {
    // Read by the listeners only to load this class.
    public static int swipeFlag;

    /** The controller's events object (q_2 whose f is the BigPlayerController). */
    public Object callback;
    /** Makes the page pulled up from the bottom; null disables the upward swipe. */
    public Function0<? extends View> createDeepPage;
    /** Runs when a downward swipe commits to hiding the big player. */
    public Runnable onSwipeAction;
    public DragEvent settleAnimation;
    public View deepPage;
    public boolean deepPageOpened;
    public boolean deepPageDragging;
    public View overlayView;
    public boolean overlayAttached;
    public boolean overlayVisible;
    public float offset;
    public float progress;
    public final float touchSlop;
    public final float flingThreshold;
    public VelocityTracker velocityTracker;
    public boolean dragging;
    public float downX;
    public float downY;
    public float startOffset;

    public BigPlayerSwipe(Context context) {
        this(context, (AttributeSet) null);
    }

    public BigPlayerSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fling counts above a tenth of the fastest fling the device reports.
        flingThreshold = ((Float) new SwipeSettingsSupplier(1, context).b()) / 10.0f;
    }

    public BigPlayerSwipe(Context context, Map<String, AttributeValue> attributes) {
        this(context, (AttributeSet) null);
    }

    public void setEvents(Object events) {
        callback = events;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Moves the content (offset >= 0) or the deep page (offset < 0) to the offset. */
    public void dragTo(float offset) {
        this.offset = offset;
        float height = Math.max(1, getHeight());
        View content = content();
        if (offset >= 0.0f || deepPage == null) {
            float down = Math.max(0.0f, offset);
            if (content != null) {
                content.setTranslationY(down);
                content.setAlpha(1.0f - Math.min(1.0f, down / height) * 0.5f);
            }
            if (deepPage != null) {
                deepPage.setTranslationY(height);
            }
            setOverlayAlpha(0.0f);
            progress = down / height;
        } else {
            deepPage.setTranslationY(height + offset);
            setOverlayAlpha(Math.min(1.0f, -offset / height));
            progress = offset / height;
        }
    }

    /** Puts the swipe at a fraction of the height: 0 rest, 1 content gone, -1 deep page open. */
    public void setProgress(float progress) {
        dragTo(progress * getHeight());
    }

    /** Back to rest: content in place and opaque. */
    public void resetLayout() {
        offset = 0.0f;
        progress = 0.0f;
        View content = content();
        if (content != null) {
            content.setTranslationY(0.0f);
            content.setAlpha(1.0f);
            content.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        requestLayout();
    }

    /** Drops the gesture being tracked. */
    public void stopTracking() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /** Removes the deep page and returns to rest (after the overlay went). */
    public void reset() {
        if (settleAnimation != null) {
            settleAnimation.cancel();
        }
        stopTracking();
        if (deepPage != null) {
            View page = deepPage;
            deepPage = null;
            removeView(page);
        }
        deepPageOpened = false;
        deepPageDragging = false;
        resetLayout();
    }

    private void setOverlayAlpha(float alpha) {
        if (overlayView == null) {
            return;
        }
        overlayView.setAlpha(alpha);
        overlayVisible = alpha > 0.0f;
    }

    // Adds the deep page (and the overlay under it) the first time the content is pulled up.
    private boolean ensureDeepPage() {
        if (deepPage != null) {
            return true;
        }
        if (createDeepPage == null) {
            return false;
        }
        View page = createDeepPage.invoke();
        if (page == null) {
            return false;
        }
        if (overlayView == null) {
            View overlay = new View(getContext());
            overlay.setBackgroundColor(0x99000000);
            overlay.setAlpha(0.0f);
            addView(overlay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView = overlay;
            overlayAttached = true;
        }
        if (page.getParent() == null) {
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        page.setTranslationY(getHeight());
        deepPage = page;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a vertical move takes the gesture from the children; an open deep page
                // keeps its own gestures and is closed by dragging it down.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (deepPageOpened && dy < 0.0f) {
                        return false;
                    }
                    if (!deepPageOpened && dy < 0.0f && !ensureDeepPage()) {
                        return false;
                    }
                    beginDrag(ev);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void beginDrag(MotionEvent ev) {
        dragging = true;
        if (settleAnimation != null) {
            settleAnimation.cancel();
        }
        deepPageDragging = deepPage != null && (deepPageOpened || ev.getY() < downY);
        startOffset = offset;
        downY = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        View content = content();
        if (content != null && !deepPageDragging) {
            content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float next = startOffset + ev.getY() - downY;
                // The deep page moves between fully up and gone; the content only goes down.
                next = deepPageDragging ? Math.max(-getHeight(), Math.min(0.0f, next)) : Math.max(0.0f, next);
                dragTo(next);
                return true;
            case MotionEvent.ACTION_UP:
                float velocity = 0.0f;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                }
                stopTracking();
                settle(velocity);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                settle(0.0f);
                return true;
            default:
                return true;
        }
    }

    // Springs to the end the release points at and tells the listeners when it gets there.
    private void settle(float velocity) {
        float height = getHeight();
        float target;
        BigPlayerSwipeListener onEnd = null;
        int kind;
        if (deepPageDragging) {
            boolean open = velocity < -flingThreshold || (velocity <= flingThreshold && offset < -height * 0.3f);
            target = open ? -height : 0.0f;
            deepPageOpened = open;
            if (!open) {
                onEnd = new BigPlayerSwipeListener(1, this);
            }
            // The page settles on whole pixels so its text stays sharp.
            kind = 1;
        } else {
            boolean close = velocity > flingThreshold || (velocity >= -flingThreshold && offset > height * 0.25f);
            target = close ? height : 0.0f;
            if (close) {
                onEnd = new BigPlayerSwipeListener(0, this);
                if (onSwipeAction != null) {
                    onSwipeAction.run();
                }
            }
            kind = 0;
        }
        if (settleAnimation != null) {
            settleAnimation.cancel();
        }
        FloatHolder holder = new FloatHolder();
        holder.value = offset;
        SpringMotion spring = new SpringMotion(holder);
        SpringForce force = new SpringForce(target);
        force.dampingRatio = 1.0;
        force.naturalFrequency = Math.sqrt(1500.0);
        spring.spring = force;
        spring.velocity = velocity;
        spring.addUpdateListener(new BigPlayerSwipeCallback(this, kind));
        if (onEnd != null) {
            spring.addEndListener(onEnd);
        }
        settleAnimation = spring;
        spring.start();
    }
}
