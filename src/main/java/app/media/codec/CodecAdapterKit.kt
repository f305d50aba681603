/*
 * Declares the calls that drive one codec's buffer cycle: take a free input index, fill that input
 * buffer, queue it as clear or encrypted input, then dequeue an output index with its buffer info,
 * read that buffer and release it back.
 */
package app.media.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import app.media.crypto.SampleCryptoInfo
import java.nio.ByteBuffer

/**
 * ExoPlayer's MediaCodecAdapter (the synchronous adapter around a platform MediaCodec) under the
 * member names AudioController implements.
 */
interface CodecAdapterKit {
    fun dequeueInputIndex(): Int
    fun dequeueOutput(info: MediaCodec.BufferInfo): Int
    fun flush()
    fun getInputBuffer2(index: Int): ByteBuffer?
    fun getOutputBuffer2(index: Int): ByteBuffer?
    fun getOutputFormat2(): MediaFormat
    fun releaseOutput(index: Int)
    fun setCodecParameters(params: Bundle)
    fun queueSecureInput(index: Int, crypto: SampleCryptoInfo, offset: Long)
    fun queueClearInput(index: Int, size: Int, timeUs: Long, flags: Int)
    fun releaseCodec()
}
