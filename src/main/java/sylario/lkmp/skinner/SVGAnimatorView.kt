/*
 * Holds the skin manager for this view: a fresh one in the layout editor, otherwise the one owned
 * by the Main activity, which the context must then be. It also reads the display's refresh rate
 * once at construction into refreshRating and turns off the drawing cache.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import app.skin.SkinManager
import sylario.lkmp.Main

internal class SVGAnimatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    lateinit var skin: SkinManager

    var animationEnabled = true
    var refreshRating = 60f

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    init {
        if (isInEditMode()) {
            skin = SkinManager(getContext(), true)
        } else {
            skin = (getContext() as Main).skin
        }

        refreshRating = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.refreshRate

        setDrawingCacheEnabled(false)
    }

    fun setSvgPath(svgPath: String) {
    }
}
