package loader

import sylario.mp3decoder.PLoader

/**
 * Feeds the native player one source in parts of size bytes from offset (PLoader.loadingChunks):
 * an http(s) URL over the network, anything else as a local file. type and requestId go back to
 * the native side with every part.
 */
class ChunkLoadTask(
    private val url: String?,
    private val offset: Int,
    private val requestId: Int,
    private val size: Int,
    private val type: Int
) : Runnable {
    override fun run() {
        val source = url ?: ""
        if (source.startsWith("http://", true) || source.startsWith("https://", true)) {
            PLoader.makeHttpsPartsRequest(source, size, offset, type, requestId)
        } else {
            PLoader.makeFilePartsRequest(source, size, offset, type, requestId)
        }
    }
}
