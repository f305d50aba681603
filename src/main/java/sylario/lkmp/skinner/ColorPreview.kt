/*
 * Draws a color swatch sized from the view's height: a filled circle in mainPaint, an outline
 * around it and an outer ring, plus, when showStar is set, a star image from the skin in the
 * top-left corner. onSizeChanged derives every radius, the stroke width and the star size, and
 * drops any loaded star bitmap, which onDraw then reloads at the new size.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt
import skin.view.attr.AttributeValue
import sylario.lkmp.Main

internal class ColorPreview(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)
    constructor(context: Context, a: Map<String, AttributeValue>) : this(context, null, 0)
    constructor(context: Context, a: HashMap<String, String>) : this(context, null, 0)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(centerCoord, centerCoord, innerRadius, mainPaint)
        canvas.drawCircle(centerCoord, centerCoord, innerRadius, strokePaint)
        canvas.drawCircle(centerCoord, centerCoord, ringRadius, strokePaint)
        if (showStar) {
            if (starBitmap == null) {
                val skin = (context as Main).skin
                // Loaded lazily and cached; requires a Main context and a current skin style.
                starBitmap = skin.getBitmap("img/star.svg",skin.currentStyle!!, starWidth, starWidth)
            }
            starBitmap?.let {
                canvas.drawBitmap(it, null, starBounds, mainPaint)
            }
        }
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Width is ignored. For a height of 100: centre 50, inner radius 35, stroke 4.5, and ring
        // radius 47.75 so the stroke's outer edge stays inside the view; the star is 30 pixels.
        viewSize = h
        centerCoord = h / 2f
        ringRadius = centerCoord
        innerRadius = centerCoord * 0.70f
        strokePaint.style = Paint.Style.STROKE
        val strokeWidth = centerCoord * 0.09f
        ringRadius -= strokeWidth / 2f
        starWidth = (viewSize * 0.30f).toInt()
        starBounds.set(0, 0, starWidth, starWidth)
        strokePaint.strokeWidth = strokeWidth
        if (starBitmap != null && !starBitmap!!.isRecycled) {
            starBitmap!!.recycle()
            starBitmap = null
        }
    }
    /**
     * Changes only the fill; outline colors stay fixed.
     */
    fun setMainColorPreview(colorVal: Int) {
        mainPaint.color = colorVal
        invalidate()
    }
    var showStar = false
    var viewSize = 100
    var centerCoord = 5f
    var ringRadius = centerCoord
    var innerRadius = centerCoord
    val mainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = "#19191a".toColorInt() }
    val starBounds = Rect(0, 0, 10, 10)
    var starBitmap: Bitmap? = null
    var starWidth = 50
    val strokePaint =  Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color =  "#3f3f41".toColorInt()
    }
}
