package app.media.output

import app.media.TrackFormat
import app.media.util.ByteCursor

/** ExoPlayer's ExtractorOutput: one sample sink per track id and type. */
fun interface OutputSink {
    fun track(id: Int, type: Int): SampleSink
}

/** ExoPlayer's TrackOutput: the format, then sample bytes and their metadata. */
interface SampleSink {
    fun format(format: TrackFormat)
    fun sampleData(length: Int, data: ByteCursor)
    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}
