package app.metadata

import java.nio.ByteBuffer

/** ExoPlayer's Metadata (a list of entries) under the name the metadata decoder uses. */
typealias ItemRequest = com.google.android.exoplayer2.metadata.Metadata

/** A metadata input buffer: the bytes and the buffer flags (ExoPlayer MetadataInputBuffer). */
class DecodeInput(@JvmField var buffer: ByteBuffer, @JvmField var flags: Int) {
    /** True when the buffer carries the given flag, e.g. C.BUFFER_FLAG_DECODE_ONLY. */
    fun isAtEnd(flag: Int): Boolean = flags and flag == flag
}

/** A metadata decoder (ExoPlayer MetadataDecoder): the entries of one buffer, or null. */
interface Loader {
    fun decode(decodeInput: DecodeInput): ItemRequest?
}
