/*
 * Lays out one panel at the bottom of this FrameLayout and sizes it from slideOffset. The panel's
 * height is the available height minus the offset and a margin that shrinks as the panel opens.
 * The modes map to offsets: FULL is 0, COMPACT is compactHeight and HIDDEN is the available
 * height. setup must run first. The first onLayout derives compactHeight from the header and
 * previewRows, waits until the rows and the panel are measured, then slides the panel up from the
 * bottom edge. dispatchTouchEvent turns vertical drags into offset changes, and on release it
 * picks a mode from velocity and position for settle to animate to.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.welritia.util.LkmpUtils
import app.skin.AnimationDispatcher
import app.skin.AnimatorEndListener
import app.skin.ClickDispatcher
import app.skin.SlideAnimationListener
import sylario.lkmp.Main
import kotlin.math.min
import kotlin.math.roundToInt

/** Re-runs the panel's first layout once the rows or the panel are measured. */
typealias PanelLayoutRunnable = LayoutRefresher

/**
 * Bottom sheet that slides the panel into view and lets you drag it between
 * preview, full, and hidden.
 */
class SlidingPanelLayout(activity: Main) : FrameLayout(activity) {

    /**
     * header, list and panel are assigned only in setup; layout or touch before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var header: View
    lateinit var list: RecyclerView
    lateinit var panel: ViewGroup
    /** Told when the panel finished hiding. */
    @JvmField var dismissed: (() -> Any?)? = null
    /**
     * Receives progress from setOffset: 1 when fully open (offset 0) and 0 at or below the compact
     * offset. For example, with compactHeight 600 and offset 150, it receives 0.75.
     */
    lateinit var revealCallback: (Float) -> Any?
    /** Told when the panel settled open: true when it is full, false when compact. */
    @JvmField var settled: ((Boolean) -> Any?)? = null

    val padding: Int = (8 * resources.displayMetrics.density).toInt()
    /**
     * This is only the 64dp starting value; onLayout replaces it with the measured height of the
     * first row once that row is measured.
     */
    var itemHeight: Int = (64 * resources.displayMetrics.density).toInt()

    var previewRows: Float = 1f
        set(value) {
            // The value is kept between 1 and 4.5 rows, so setting 6 stores 4.5. Layout is
            // requested only on a real change, and onLayout then recomputes compactHeight.
            val clamped = LkmpUtils.coerceInFloat(value, 1f, 4.5f)
            if (clamped != field) {
                field = clamped
                requestLayout()
            }
        }

    /**
     * Stays -1 until the first onLayout. It is the offset at which the panel shows its header plus
     * previewRows rows.
     */
    var compactHeight: Float = -1f
    /**
     * Distance the panel's top is pushed down from fully open, kept between 0 and the available
     * height.
     */
    var slideOffset: Float = 0f
    var state: DisplayMode = DisplayMode.COMPACT

    val interpolator = DecelerateInterpolator(1.2f)
    @JvmField var settleAnimator: ValueAnimator? = null
    /**
     * True until the first reveal animation starts. The shown code never sets it back to true.
     */
    @JvmField var layoutPending = true

    val touchSlop: Int = ViewConfiguration.get(activity).scaledTouchSlop
    /**
     * Fling threshold of 500dp per second, in px/s to match computeCurrentVelocity(1000).
     */
    val flingVelocity: Float = 500f * resources.displayMetrics.density
    var velocityTracker: VelocityTracker? = null
    /**
     * -1 means no pointer is tracked, so findPointerIndex fails and touches pass straight to the
     * children.
     */
    var activePointerId = -1
    var downX = 0f
    var downY = 0f
    var startOffset = 0f
    var dragging = false
    var startedInList = false
    /**
     * While this is true, a move never starts a drag.
     */
    var holdGesture = false
    val hitRect = Rect()

    /**
     * Can be zero or negative before layout; setOffset guards its clamp with maxOf(0, ...).
     */
    private val availableHeight: Int get() = height - paddingTop - paddingBottom

    fun setup(
        container: ViewGroup,
        headerView: View,
        listView: RecyclerView,
        onShown: (Float) -> Any?,
        onSettled: ((Boolean) -> Any?)?,
        onDismissed: (() -> Any?)?
    ) {
        panel = container
        header = headerView
        list = listView
        settled = onSettled
        revealCallback = onShown
        dismissed = onDismissed

        // The panel stays invisible and the list stays gone until the first onLayout reveals them.
        panel.visibility = View.INVISIBLE
        list.visibility = View.GONE
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM))

        setOnClickListener(ClickDispatcher(9, this))
    }

    fun hide() = settle(DisplayMode.HIDDEN)

    /** hide under the name the add-to-playlist sheet's dialog cancel uses. */
    fun close() = hide()

    /**
     * resetPanel cancels any running animation and folds translationY into the offset, so the new
     * animation starts from where the panel actually is. state changes at once, so touches are
     * swallowed as soon as hiding begins. Hiding takes 150 ms and every other mode 200 ms.
     */
    private fun settle(target: DisplayMode) {
        resetPanel()
        state = target
        val from = slideOffset
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = if (target == DisplayMode.HIDDEN) 150L else 200L
            interpolator = this@SlidingPanelLayout.interpolator
            addUpdateListener(SlideAnimationListener(this@SlidingPanelLayout, from, target, 1))
            addListener(SheetAnimatorListener(this@SlidingPanelLayout, target, 1))
        }
        settleAnimator = animator
        animator.start()
    }

    /**
     * The `?.` lets this run when no tracker exists, as it does on every ACTION_DOWN and on
     * detach.
     */
    fun cancelTrackingState() {
        velocityTracker?.recycle()
        velocityTracker = null
        activePointerId = -1
        dragging = false
    }

    private fun beginTracking(event: MotionEvent, index: Int) {
        activePointerId = event.getPointerId(index)
        downX = event.getX(index)
        downY = event.getY(index)
        // Capturing startOffset here makes each drag relative to the offset at the moment tracking
        // began.
        startOffset = slideOffset
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While HIDDEN, every touch is consumed here and the children get none.
        if (state == DisplayMode.HIDDEN) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelTrackingState()
                panel.getHitRect(hitRect)
                // A down outside the panel leaves activePointerId at -1, so the rest of this
                // gesture passes straight through.
                if (!hitRect.contains(event.x.toInt(), event.y.toInt())) return super.dispatchTouchEvent(event)
                beginTracking(event, 0)
                // Remember whether the gesture started inside the list.
                startedInList = list.getGlobalVisibleRect(hitRect) &&
                        hitRect.contains(event.rawX.toInt(), event.rawY.toInt())
                velocityTracker = VelocityTracker.obtain()
            }
            MotionEvent.ACTION_POINTER_DOWN -> Unit
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers. Its new down point and startOffset restart dy at 0, so the panel
                    // does not jump.
                    val newIndex = if (pointerIndex == 0) 1 else 0
                    beginTracking(event, newIndex)
                }
            }
        }
        val index = event.findPointerIndex(activePointerId)
        if (index < 0) return super.dispatchTouchEvent(event)

        velocityTracker?.addMovement(event)
        val dy = event.getY(index) - downY

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // A drag starts once the vertical move passes touchSlop and is larger than the
                // horizontal one. For example, with a slop of 24 px, dy 30 and dx 10 start a drag,
                // while dy 30 and dx 40 do not.
                if (!dragging && !holdGesture && kotlin.math.abs(dy) > touchSlop && kotlin.math.abs(dy) > kotlin.math.abs(event.getX(index) - downX)) {
                    // In full mode, upward drags and drags on a list that can still scroll up
                    // stay with the children.
                    val allowCollapse = state != DisplayMode.FULL || (dy >= 0 && (!startedInList || !list.canScrollVertically(-1)))
                    if (!allowCollapse) {
                        // Moving the down point here measures the slop again from the current
                        // position before the panel can take over.
                        downY = event.getY(index); downX = event.getX(index); return@dispatchTouchEvent super.dispatchTouchEvent(event)
                    }
                    // The children get an ACTION_CANCEL copy, so they end their own handling of
                    // the gesture before the panel takes it.
                    val cancel = MotionEvent.obtain(event); cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel); cancel.recycle()
                    resetPanel()
                    // Reread after resetPanel, because folding translationY can change
                    // slideOffset.
                    startOffset = slideOffset
                    dragging = true
                }
                if (dragging) {
                    setOffset(startOffset + dy)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    velocityTracker?.computeCurrentVelocity(1000)
                    val vy = velocityTracker?.getYVelocity(activePointerId) ?: 0f
                    // The release position is clamped to the same range setOffset uses.
                    val finalOffset = LkmpUtils.coerceInFloat(startOffset + dy, 0f, availableHeight.toFloat())

                    // A cancel keeps the current mode. Worked example with availableHeight 2000
                    // and compactHeight 1400: a slow release at 1600 is 200 past compact, which
                    // exceeds 600/4 = 150, so the panel hides. A slow release at 1500 returns to
                    // COMPACT. A slow release at 600 is under 700, so it opens FULL. Only COMPACT
                    // can hide by drag; a downward fling from FULL lands in COMPACT.
                    val target = when {
                        event.actionMasked == MotionEvent.ACTION_CANCEL -> state
                        // Dragging down past the preview hides the sheet.
                        state == DisplayMode.COMPACT && finalOffset > compactHeight &&
                                (vy > flingVelocity || finalOffset - compactHeight > ((availableHeight - compactHeight) / 4)) ->
                            DisplayMode.HIDDEN

                        vy < -flingVelocity -> DisplayMode.FULL
                        vy > flingVelocity -> DisplayMode.COMPACT
                        finalOffset < compactHeight / 2 -> DisplayMode.FULL
                        else -> DisplayMode.COMPACT
                    }
                    // Tracking is cleared before settle, so the next ACTION_DOWN starts from a
                    // clean state.
                    cancelTrackingState()
                    settle(target)
                    return true
                }
                cancelTrackingState()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun offsetFor(target: DisplayMode): Float = when (target) {
        DisplayMode.COMPACT -> compactHeight
        DisplayMode.FULL -> 0f
        DisplayMode.HIDDEN -> availableHeight.toFloat()
    }

    /** One step up (compact to full) and one step down (full to compact), as the sheet's pager. */
    fun next() {
        // Does nothing in FULL or HIDDEN.
        if (state == DisplayMode.COMPACT) settle(DisplayMode.FULL)
    }

    fun previous() {
        if (state == DisplayMode.FULL) settle(DisplayMode.COMPACT)
    }

    fun toggleState() {
        // From HIDDEN this also opens to FULL, since any mode other than FULL goes to FULL.
        settle(if (state == DisplayMode.FULL) DisplayMode.COMPACT else DisplayMode.FULL)
    }

    fun resetPanel() {
        settleAnimator?.cancel()
        val ty = panel.translationY
        // Converts the translation into offset so the top edge stays put. For example, offset 1400
        // with translationY 300 becomes offset 1700 with no translation.
        if (ty != 0f) {
            val current = slideOffset + ty
            panel.translationY = 0f
            setOffset(current)
        }
    }

    fun setOffset(offset: Float) {
        slideOffset = LkmpUtils.coerceInFloat(offset, 0f, maxOf(0, availableHeight).toFloat())

        // maxOf(1f, ...) avoids dividing by the -1 or 0 that compactHeight holds before layout.
        val progress = LkmpUtils.coerceInFloat(1f - (slideOffset / maxOf(1f, compactHeight)), 0f, 1f)
        revealCallback(progress)

        // Side and bottom margins run from 0 when fully open to padding at compact and below. For
        // example, with a padding of 22, progress 0.5 gives 11.
        val horizontalMargin = ((1f - progress) * padding).toInt()
        val verticalMargin = horizontalMargin

        val lp = panel.layoutParams as LayoutParams
        // For example, with availableHeight 2000, offset 1400 and margin 22, the height is 578.
        val height = maxOf(0, availableHeight - slideOffset.toInt() - verticalMargin)

        // Reassigning layoutParams requests a layout, so it is done only when the size changes.
        // The left margin alone stands for all the margins, since they are set together.
        if (lp.height != height || lp.leftMargin != horizontalMargin) {
            lp.height = height
            lp.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin)
            panel.layoutParams = lp
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (state == DisplayMode.HIDDEN) return

        header.getDrawingRect(hitRect)
        // Turns the header's bounds into the panel's coordinates, so bottom is the header's lower
        // edge inside the panel.
        panel.offsetDescendantRectToMyCoords(header, hitRect)

        val firstChild = list.getChildAt(0)
        firstChild?.height?.takeIf { it > 0 }?.let { itemHeight = it }

        // For example, a header bottom of 180, a padding of 22, 1.5 rows and an itemHeight of 176
        // give 180 + 44 + 264 = 488. With availableHeight 2000, compactHeight becomes 1512.
        val collapsedContentHeight = hitRect.bottom + padding * 2 + (previewRows * itemHeight).roundToInt()
        val collapsedHeight = min(collapsedContentHeight, availableHeight)
        compactHeight = (availableHeight - collapsedHeight).coerceAtLeast(0).toFloat()

        val offset = compactHeight
        if (layoutPending) {
            setOffset(offset)
            list.visibility = View.VISIBLE

            val itemCount = list.adapter?.itemCount ?: 0
            // While the list has items but its first row is not yet measured, the reveal waits for
            // a posted re-run instead of using the default itemHeight.
            if (itemCount > 0 && (list.getChildAt(0)?.height ?: 0) == 0) {
                list.requestLayout()
                post(PanelLayoutRunnable(this, 0))
                return
            }

            val lp = panel.layoutParams as LayoutParams
            val scrimWidth = width - paddingLeft - paddingRight
            val expectedPanelWidth = scrimWidth - lp.leftMargin - lp.rightMargin
            // The panel counts as measured only once it has laid out at the height and width that
            // setOffset just set. Until then a re-run is posted.
            val panelMeasured = !panel.isLayoutRequested && panel.height == lp.height && panel.width == expectedPanelWidth

            if (!panelMeasured) {
                post(PanelLayoutRunnable(this, 1))
                return
            }

            layoutPending = false
            // Start with the panel's top at the bottom edge so it slides up into view.
            val screenBottom = height - paddingBottom
            // Places the panel's top at the bottom edge; the animator below brings translationY
            // back to 0 over 200 ms.
            panel.translationY = (screenBottom - panel.top).toFloat()
            panel.visibility = View.VISIBLE

            val animator = ValueAnimator.ofFloat(panel.translationY, 0f).apply {
                duration = 200
                interpolator = this@SlidingPanelLayout.interpolator
                addUpdateListener(AnimationDispatcher(6, this@SlidingPanelLayout))
                addListener(AnimatorEndListener(this@SlidingPanelLayout, 1))
            }
            settleAnimator = animator
            animator.start()
        } else if (!dragging && settleAnimator == null) {
            setOffset(offsetFor(state))
        }
    }

    override fun onDetachedFromWindow() {
        // Stops animation and drag tracking when the view leaves its window.
        settleAnimator?.cancel()
        cancelTrackingState()
        super.onDetachedFromWindow()
    }
}
