/*
 * Gives short names to ExoPlayer's byte cursor, the device SDK level and a null check that fails
 * with IllegalStateException.
 */
package app.media.util

import android.os.Build

/** ExoPlayer's ParsableByteArray (bytesLeft()). */
typealias ByteCursor = com.google.android.exoplayer2.util.ParsableByteArray

/** Util.SDK_INT. */
object DeviceInfo {
    /**
     * Read once, when DeviceInfo is first used.
     */
    @JvmField val sdkInt: Int = Build.VERSION.SDK_INT
}

/** Assertions.checkStateNotNull. */
object StateChecks {
    @JvmStatic
    fun <T> checkNotNullState(value: T?): T = checkNotNull(value)
}
