package loader

import sylario.mp3decoder.PLoader

/**
 * Fetches a whole small resource (PLoader.loadingPush) and hands it to the native player at offset;
 * at most size bytes are passed when size is positive.
 */
class PushLoadTask(private val url: String?, private val offset: Int, private val size: Int) : Runnable {
    override fun run() {
        val data = PLoader.makeHttpsRequest(url)
        val length = if (size > 0) minOf(size, data.size) else data.size
        PLoader.dispatchLoaded(data, offset, length)
    }
}
