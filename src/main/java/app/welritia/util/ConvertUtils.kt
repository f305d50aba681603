/*
 * Static Java entry points for OkHttp media type parsing and Kotlin float rounding.
 */
package app.welritia.util

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import kotlin.math.roundToInt

/** Conversions the API request code uses. */
object ConvertUtils {
    @JvmStatic
    fun toMediaType(value: String): MediaType = value.toMediaType()

    /**
     * Ties round up: 2.5f gives 3, -2.5f gives -2; NaN throws.
     */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
