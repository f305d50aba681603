package color

import android.graphics.Color
import kotlin.math.pow
import kotlin.math.roundToInt

/** sRGB helpers of the big player's background colour; channels are 0..1. */
object ColorMath {
    /** sRGB channel to linear light. */
    @JvmStatic
    fun toLinear(c: Float): Float =
        if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()

    /** Opaque colour from 0..1 channels (clamped). */
    @JvmStatic
    fun toColor(r: Float, g: Float, b: Float): Int =
        Color.rgb(channel(r), channel(g), channel(b))

    private fun channel(c: Float): Int = (c.coerceIn(0f, 1f) * 255f).roundToInt()
}
