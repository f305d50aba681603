package pool

/**
 * Read buffers for the loader threads of PLoader: each thread gets its own buffer, kept for reuse,
 * so a buffer handed to the native side is never filled by another thread meanwhile. [threads] is
 * the number of threads expected to ask (the loader pool size).
 */
class BufferPool(val threads: Int) {
    private val buffers = ThreadLocal<ByteArray>()

    fun get(): ByteArray {
        buffers.get()?.let { return it }
        val buffer = ByteArray(BUFFER_SIZE)
        buffers.set(buffer)
        return buffer
    }

    companion object {
        /** Large enough for one requested part of a track. */
        const val BUFFER_SIZE = 1 shl 20
    }
}
