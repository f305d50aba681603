package app.network

import android.os.Build

/** The SDK level the network type checks branch on. */
object Util {
    @JvmField
    val SDK_INT: Int = Build.VERSION.SDK_INT
}
