package app.network

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The current network type (ExoPlayer's NetworkTypeObserver codes: 0 unknown, 1 offline, 2 wifi,
 * 3 2G, 4 3G, 5 4G, 6 cellular other, 7 ethernet, 8 other, 9 5G SA, 10 5G NSA), updated by
 * ActionReceiver on connectivity broadcasts; listeners hear each change.
 */
class NetworkTypeReporter {
    @Volatile
    @JvmField
    var networkType = 0

    @JvmField
    val listeners = CopyOnWriteArrayList<(Int) -> Unit>()

    fun networkTypeCode(): Int = networkType

    companion object {
        @JvmStatic
        fun report(reporter: NetworkTypeReporter, type: Int) {
            if (reporter.networkType == type) {
                return
            }
            reporter.networkType = type
            for (listener in reporter.listeners) {
                listener(type)
            }
        }
    }
}
