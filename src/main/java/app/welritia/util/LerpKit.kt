package app.welritia.util

/** Linear interpolation between two values by fraction (0 gives start, 1 gives end). */
object LerpKit {
    @JvmStatic
    fun lerp(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction

    /** Element by element (the arrays have the same length, e.g. a [min, max] range). */
    @JvmStatic
    fun lerp(start: FloatArray, end: FloatArray, fraction: Float): FloatArray =
        FloatArray(start.size) { lerp(start[it], end[it], fraction) }
}
