package util

import android.util.Log

/** ExoPlayer's Assertions.checkState and Log.e, as the player copy in DispatchTask calls them. */
object MediaUtil {
    @JvmStatic
    fun checkState(expression: Boolean) {
        check(expression)
    }

    @JvmStatic
    fun logError(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
