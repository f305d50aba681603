package app.math

/** Colour helpers of the stream screen's orbit palette. */
object ColorMath {
    /**
     * HSV to RGB channels in 0..1. The hue wraps around 360 (hue - 25 or hue + 12 stay valid);
     * saturation and value are taken as given.
     */
    @JvmStatic
    fun hsvToRgb(hue: Float, saturation: Float, value: Float): FloatArray {
        val h = ((hue % 360f) + 360f) % 360f / 60f
        val sector = h.toInt() % 6
        val f = h - h.toInt()
        val p = value * (1f - saturation)
        val q = value * (1f - saturation * f)
        val t = value * (1f - saturation * (1f - f))
        return when (sector) {
            0 -> floatArrayOf(value, t, p)
            1 -> floatArrayOf(q, value, p)
            2 -> floatArrayOf(p, value, t)
            3 -> floatArrayOf(p, q, value)
            4 -> floatArrayOf(t, p, value)
            else -> floatArrayOf(value, p, q)
        }
    }
}
