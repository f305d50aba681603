package app.welritia.util

/** Linear interpolation between two values by fraction (0 gives start, 1 gives end). */
object LerpKit {
    @JvmStatic
    fun lerp(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction
}
