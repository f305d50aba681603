/*
 * Draws a horizontal slider as a background bar and a progress bar colored from the skin, with an
 * optional band display fed from the player's FFT output, and turns touches into a progress value
 * between 0 and max. Touch input flows through dispatchTouchEvent, becomes progress through
 * seekToPixel, and lands in setProgress, which clamps the value, resizes progressRect and reports
 * to the Listener. onSizeChanged must run before the bars get real geometry; until then mWidth and
 * mHeight default to 100. The start and end of a gesture toggle isTracking, the listener's
 * tracking callback and a scale animation together.
 */
package sylario.lkmp.skinner.c

import widget.Listener
import widget.SmoothInterpolator
import units.dpToPx
import app.welritia.util.MediaUtils
import app.skin.AnimationDispatcher
import app.skin.SkinHost
import app.skin.SkinManager
import app.startup.ResourceIds
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import skin.view.attr.AttributeValue
import sylario.mp3decoder.LKMPlayer
import kotlin.math.abs
import kotlin.math.roundToInt

class MSlider @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0 ): View(context,attrs,defStyleAttr) {
    private var dragStarted = false
    /**
     * Holds the pixel position of the progress at touch-down, not a progress value. Drags with
     * moveProgress add the finger's x offset to it.
     */
    private var dragStartProgress = 0
    /**
     * The JvmName renames the generated setter so it does not share a JVM signature with the
     * explicit setAllowVerticalScrolling below. When this is true, dispatchTouchEvent waits for
     * the touch slop before choosing between a horizontal drag and a vertical scroll left to the
     * parent.
     */
    @set:JvmName("allowVerticalScrolling")
    var allowVerticalScrolling = false

    /** Setter under the name the effects panel calls. */
    fun setAllowVerticalScrolling(allow: Boolean) {
        allowVerticalScrolling = allow
    }
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Gesture phase in the vertical-scrolling mode: 0 is idle, 1 means down with no direction
     * decided yet, 2 is a horizontal drag owned by the slider, and 3 is vertical movement left to
     * the parent.
     */
    private var touchState = 0
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var touchDownX = 0.0f
    private var touchDownY = 0.0f

    var scaleJumpAnimation: ValueAnimator? = null
    var scaleOld = 0.0f
    var scaleCurrent  = 0.0f
    var scaleTarget  = 0.0f


    /**
     * Runs the default constructor first, so fields start at their declared defaults, such as
     * "#323232", and change only for keys that are present. The radius and height strings are dp
     * integers; a non-integer makes toInt throw NumberFormatException.
     */
    constructor(context: Context, a: Map<String, AttributeValue>): this(context, null, 0) {
        if (a.containsKey("app:slider")) {
            slider = a["app:slider"]!!.asString()
        }
        if (a.containsKey("app:moveProgress")) {
            moveProgress = a["app:moveProgress"]!!.asString().toBoolean()
        }
        if (a.containsKey("app:slider_thumb")) {
            slider_thumb = a["app:slider_thumb"]!!.asString()
        }
        // The key's presence alone turns the band display on; its value is never read.
        if (a.containsKey("app:visual_eq")) {
            visualEq = true
        }
        if (a.containsKey("app:slider_ph_background")) {
            slider_ph_background = a["app:slider_ph_background"]!!.asString()
        }
        if (a.containsKey("app:slider_ph_background_progress")) {
            slider_ph_background_progress = a["app:slider_ph_background_progress"]!!.asString()
        }
        if (a.containsKey("app:slider_ph_radius")) {
            slider_ph_radius = dpToPx(a["app:slider_ph_radius"]!!.asString().toInt(),context)
        }
        if (a.containsKey("app:slider_ph_height")) {
            slider_ph_height = dpToPx(a["app:slider_ph_height"]!!.asString().toInt(),context)
        }
        // Called with null attrs only to run updateColors again, because the paints were colored
        // from the defaults before the map values were assigned.
        initAttributes(context, null)
    }

    companion object {
        // Maps a horizontal pixel position to a progress value
        @kotlin.jvm.JvmStatic
        fun seekToPixel(slider: MSlider, pixel: Int) {
            val max = slider.max
            if (max == 0) {
                slider.setProgress(0, true)
            } else {
                // Example: with max 100 and mWidth 400, pixel 150 gives 100 / 400 * 150 = 37.5,
                // which rounds to 38. Pixel 500 gives 125 and a negative pixel gives a value below
                // zero; setProgress clamps both into 0..100.
                slider.setProgress(Math.round(max.toFloat() / slider.mWidth * pixel), true)
            }
        }

    }

    var ctx: Context = context // Overridden by initAttributes() or constructor

    var slider: String? = null
    var slider_ph_background: String = "#323232"
    var slider_ph_background_progress: String = "#626262"
    var slider_ph_height: Int = 0
    var slider_ph_radius: Int = 0
    var slider_thumb: String? = null

    private var skin: SkinManager? = null

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundRect: RectF = RectF()
    private val progressRect: RectF = RectF()
    private var moveProgress = false

    private var seekBarListener: Listener? = null

    private var visualEq = false
    var mWidth = 100
    var mHeight = 100

    /**
     * Stroke paint for the band lines. SRC mode makes each line replace the pixels beneath it in
     * the offscreen layer instead of blending with them.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Visualizer barları için keskin hatlar
        strokeWidth = 17.0f
        style = Paint.Style.STROKE
        color = Color.GREEN
        strokeCap = Paint.Cap.ROUND
        // Stroke işleminde varsayılan birleşimi devre dışı bırakıyoruz
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }
    /**
     * Only the first 32 entries are read when drawing.
     */
    val bands = FloatArray(32 * 2) // FFT buffer alanı (örnek boyut: 64 değer)

    var totalNanos: Float = 0.0f
    var batches = 0
    var mLastMotionX = 0
    var mLastMotionY = 0
    var mCurrentProgress = 0

    /**
     * A zero max is stored as 100, so the setter can never give the divisions by max in this class
     * a zero.
     */
    var max : Int = 100
        set(max) {
            field = if (max == 0) {
                100
            } else {
                max
            }
        }

    private var isTracking = false

    init {
        initAttributes(context, attrs)
        activePointerId = -1
        scaleOld = 1.0f
        scaleCurrent = 1.0f
        scaleTarget = 1.0f
    }

    /**
     * Ends a gesture in the vertical-scrolling mode and hands interception back to the parent.
     * Only a gesture that reached state 2 shrinks the scale and reports the end of tracking, so an
     * undecided touch or a vertical scroll causes no tracking callback.
     */
    private fun resetTouchState() {
        val hadScaleJump = touchState == 2
        touchState = 0
        activePointerId = -1
        isTracking = false
        parent?.requestDisallowInterceptTouchEvent(false)
        if (hadScaleJump) {
            setScaleJump(false)
            seekBarListener?.onTrackingChanged(mCurrentProgress, false)
        }
    }

    /**
     * In the XML path, attributes missing from the layout fall back to "#333333" and 0 dp. The map
     * path instead keeps the field defaults. updateColors runs last so the paints match the
     * strings just set.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        ctx = context
        attrs?.let {
            val ta = context.theme.obtainStyledAttributes(
                attrs,
                ResourceIds.styleableLayoutAttrs,
                0, 0
            )
            slider = ta.getString(sylario.lkmp.R.styleable.Layout_app_slider)
            slider_thumb = ta.getString(sylario.lkmp.R.styleable.Layout_app_slider_thumb)
            slider_ph_background = ta.getString(sylario.lkmp.R.styleable.Layout_app_slider_ph_background) ?: "#333333"
            slider_ph_background_progress = ta.getString(sylario.lkmp.R.styleable.Layout_app_slider_ph_background_progress) ?: "#333333"
            slider_ph_height = dpToPx(ta.getInt(sylario.lkmp.R.styleable.Layout_app_slider_ph_height, 0), ctx)
            slider_ph_radius = dpToPx(ta.getInt(sylario.lkmp.R.styleable.Layout_app_slider_ph_radius, 0), ctx)
            ta.recycle()
        }
        updateColors()
        backgroundPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL
    }

    fun setTrackHeight(height: Int) {
        // A height of zero or less leaves both rects at the full view height set by onSizeChanged.
        // Example: mHeight 48 and height 8 give top 20 and bottom 28, which centers the track.
        if (height > 0) {
            progressRect.apply {
                top = (mHeight / 2f) - height / 2f
                bottom = (mHeight / 2f) + height / 2f
            }
            backgroundRect.apply {
                top = (mHeight / 2f) - height / 2f
                bottom = (mHeight / 2f) + height / 2f
            }
        }
    }

    /** setProgress under the name the effects panel calls. */
    fun setValue(value: Int, animate: Boolean) = setProgress(value, animate)

    /**
     * While tracking, calls with animate false are dropped, so outside updates cannot override the
     * finger; seekToPixel always passes true. The value is clamped to 0..max before the fill rect
     * and the listener see it.
     */
    fun setProgress(progress: Int, animate: Boolean) {
        if (animate || !isTracking) {
            mCurrentProgress = minOf(max, maxOf(progress, 0))
            updateFillRect()
            seekBarListener?.onProgressChanged(mCurrentProgress)
        }
    }

    /**
     * Touches are handled here instead of in onTouchEvent, and every event is consumed while the
     * view is enabled. With allowVerticalScrolling, the first move past the slop chooses between a
     * drag and a vertical hand-off. Otherwise the slider takes the gesture at touch-down.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (allowVerticalScrolling) {
            if (!isEnabled) {
                resetTouchState()
                return false
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchState = 1
                    activePointerId = event.getPointerId(0)
                    touchDownX = event.x
                    touchDownY = event.y
                    // Example: mWidth 400, progress 25 and max 100 give pixel 100, the starting
                    // point for relative drags.
                    dragStartProgress =
                        ((mWidth.toFloat() * mCurrentProgress) / max.toFloat()).roundToInt()
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex < 0) {
                        resetTouchState()
                        return true
                    }
                    val x = event.getX(pointerIndex)
                    val dx = abs(x - touchDownX)
                    val dy = abs(event.getY(pointerIndex) - touchDownY)

                    if (touchState == 1) {
                        // Ties go to vertical. After state 3 nothing changes until up or cancel;
                        // the cancel arrives when the parent intercepts.
                        if (dy > touchSlop && dy >= dx) {
                            touchState = 3
                            parent?.requestDisallowInterceptTouchEvent(false)
                        } else if (dx > touchSlop && dx > dy) {
                            touchState = 2
                            isTracking = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                            seekBarListener?.onTrackingChanged(mCurrentProgress, true)
                            setScaleJump(true)
                        }
                    }

                    if (touchState == 2) {
                        val pixelPosition = if (moveProgress) {
                            // Relative mode example: from pixel 100, a drag of 30 pixels to the
                            // right seeks pixel 130. On a 400-pixel slider with max 100 that is
                            // 32.5, which rounds to 33.
                            dragStartProgress + (x - touchDownX).roundToInt()
                        } else {
                            x.roundToInt()
                        }
                        seekToPixel(this, pixelPosition)
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex >= 0) {
                        val x = event.getX(pointerIndex)
                        // A release within the slop that never left state 1 counts as a tap. It
                        // starts tracking so the seek below applies, then fires performClick, and
                        // resetTouchState ends tracking again.
                        val isTap = touchState == 1 &&
                            abs(x - touchDownX) <= touchSlop &&
                            abs(event.getY(pointerIndex) - touchDownY) <= touchSlop
                        if (isTap) {
                            touchState = 2
                            isTracking = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                            seekBarListener?.onTrackingChanged(mCurrentProgress, true)
                            setScaleJump(true)
                        }
                        if (touchState == 2) {
                            val pixelPosition = if (moveProgress) {
                                dragStartProgress + (x - touchDownX).roundToInt()
                            } else {
                                x.roundToInt()
                            }
                            seekToPixel(this, pixelPosition)
                        }
                        if (isTap) {
                            performClick()
                        }
                    }
                    resetTouchState()
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    resetTouchState()
                    return true
                }
                // Only lifting the followed pointer ends the gesture; other fingers are ignored.
                MotionEvent.ACTION_POINTER_UP -> {
                    val actionIndex = event.actionIndex
                    val pointerId = event.getPointerId(actionIndex)
                    if (pointerId == activePointerId) {
                        resetTouchState()
                        return true
                    }
                }
            }
            return true
        }

        if (!isEnabled) return false
        // This matches event.action rather than actionMasked, so secondary-pointer down and up
        // actions match no branch.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTracking = true
                dragStarted = false
                mLastMotionX = event.x.toInt()
                mLastMotionY = event.y.toInt()
                parent?.requestDisallowInterceptTouchEvent(true)
                // In relative mode the thumb does not jump to the finger; it moves only by the
                // drag distance.
                if (!moveProgress) {
                    seekToPixel(this, mLastMotionX)
                }
                seekBarListener?.onTrackingChanged(mCurrentProgress, true)
                val w = mWidth.toFloat()
                dragStartProgress = (w / max.toFloat() * mCurrentProgress.toFloat()).roundToInt()
                setScaleJump(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTracking = false
                // In absolute mode the lift position sets the final value; relative mode keeps the
                // last value set by a move.
                if (!moveProgress) {
                    val x = event.x.toInt()
                    if (max == 0) {
                        setProgress(0, true)
                    } else {
                        setProgress(Math.round(max.toFloat() / mWidth * x), true)
                    }
                }
                setScaleJump(false)
                seekBarListener?.onTrackingChanged(mCurrentProgress, false)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x.toInt()
                val dy = abs(event.y.toInt() - mLastMotionY)
                val dx = abs(x - mLastMotionX)
                if (moveProgress) {
                    // mLastMotionX stays at the down position, so the offset is measured from
                    // touch-down, not from the previous move.
                    seekToPixel(this, dragStartProgress + (x - mLastMotionX))
                } else {
                    seekToPixel(this, x)
                }
                if (dx > dy && !dragStarted) {
                    dragStarted = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return true
    }

    // Re-skin under the name SkinBinding uses.
    fun refreshSkin() {
        updateColors()
    }

    /**
     * Outside edit mode the context must implement SkinHost, or the cast throws
     * ClassCastException. The skin is fetched once and kept, and the color strings are resolved
     * against it.
     */
    private fun updateColors() {
        // Ensure skin is initialized
        if (skin == null) {
            skin = if (isInEditMode) {
                SkinManager(ctx, true)
            } else {
                (ctx as SkinHost).skin
            }
        }

        backgroundPaint.color = MediaUtils.parseColorRef(slider_ph_background, skin!!)
        progressPaint.color = MediaUtils.parseColorRef(slider_ph_background_progress, skin!!)
    }

    /**
     * The fill never gets narrower than half the corner radius, which keeps the rounded end
     * visible at low progress. Example: mWidth 400, max 100 and progress 1 give 4 pixels, but a
     * 16-pixel radius raises the width to 8.
     */
    private fun updateFillRect() {
        val progressWidth = (mWidth.toFloat() / max.toFloat()) * mCurrentProgress
        val thumbWidth = slider_ph_radius / 2f
        progressRect.right = maxOf(progressWidth, thumbWidth)
        if (max == 0) progressRect.right = thumbWidth
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 0. Offscreen save layer to apply Xfermode on top of background
        val effectiveSaveCount = if (visualEq) canvas.saveLayer(null, null) else 0

        // 1. Standart Arka Plan ve İlerleme
        paint.color = backgroundPaint.color
        // With visualEq on, a layer saved above holds the background and the band lines, which
        // take the background color. The layer is restored before the progress bar is drawn on the
        // canvas.
        if (slider_ph_radius == 0) {
            canvas.drawRect(backgroundRect, backgroundPaint)
        } else {
            canvas.drawRoundRect(backgroundRect, slider_ph_radius.toFloat(), slider_ph_radius.toFloat(), backgroundPaint)
        }

        // 2. Visual EQ Çizimi (Eğer aktifse)
        if (visualEq) {
            val w = this.width.toFloat()
            val h = this.height.toFloat()
            // If the view has no size, the layer is restored and the method returns, which skips
            // the progress bar and the redraw request.
            if (w <= 0f || h <= 0f) {
                canvas.restoreToCount(effectiveSaveCount)
                return
            }

            LKMPlayer.getFFTValue(bands)

            val centerY = h * 0.5f
            val bars = 32
            // Example: a width of 320 gives 10-pixel slots, with lines at 5, 15, 25 and so on,
            // each centered in its slot.
            val barWidth = w / bars
            val startX = barWidth * 0.5f

            for (i in 0 until bars) {
                val b = bands[i].coerceIn(0f, 1f)
                // Values are clamped to 0..1 and scaled by 1.3 times half the height, so values
                // above about 0.77 reach past the view edge and are clipped.
                val barH = b * 1.3f * centerY

                val x = i * barWidth + startX

                canvas.drawLine(x, centerY - barH, x, centerY + barH, paint)
            }

            canvas.restoreToCount(effectiveSaveCount)
        }

        if (slider_ph_radius == 0) {
            canvas.drawRect(progressRect, progressPaint)
        } else {
            canvas.drawRoundRect(progressRect, slider_ph_radius.toFloat(), slider_ph_radius.toFloat(), progressPaint)
        }

        if (visualEq) {
            // Requests another frame on every draw while the band display is on, which keeps
            // redrawing with fresh FFT data.
            postInvalidateOnAnimation()
        }
    }

    /**
     * Resets both rects to the new size, narrows them to slider_ph_height, and then sets the fill
     * width. progressRect stays at zero width until updateFillRect sets its right edge.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        progressRect.set(0f, 0f, 0f, h.toFloat())
        backgroundRect.set(0f, 0f, w.toFloat(), h.toFloat())
        setTrackHeight(slider_ph_height)
        updateFillRect()
    }

    /**
     * Takes effect on the next onDraw; this setter does not invalidate the view.
     */
    fun setEq(enabled: Boolean) {
        visualEq = enabled
    }

    fun setOnSeekBarChangeListener(listener: Listener) {
        seekBarListener = listener
    }

    /**
     * Stores the current scale as the start and 2.0 or 1.0 as the target, and cancels a running
     * animation. It then starts a fresh 750 ms animator from 0 to 1 whose updates go to
     * AnimationDispatcher; scaleCurrent is not changed here.
     */
    fun setScaleJump(scaleJump: Boolean) {
        if (scaleJump) {
            scaleOld = scaleCurrent
            scaleTarget = 2.0f
        } else {
            scaleOld = scaleCurrent
            scaleTarget = 1.0f
        }

        scaleJumpAnimation?.let { animation ->
            if (animation.isRunning) {
                animation.cancel()
            }
        }

        scaleJumpAnimation = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = SmoothInterpolator()
            addUpdateListener(AnimationDispatcher(3, this@MSlider))
            duration = 750L
            start()
        }
    }
}
