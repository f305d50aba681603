package app.media.section

import app.media.output.OutputSink
import app.media.util.ByteCursor
import app.media.util.TimeOffsetTracker

/** ExoPlayer's TS SectionPayloadReader: init with the timestamp adjuster and output, then consume sections. */
interface SectionReader {
    fun configureCodec(adjuster: TimeOffsetTracker, output: OutputSink, idGenerator: TrackIds)
    fun queueInput(p: ByteCursor)
}
