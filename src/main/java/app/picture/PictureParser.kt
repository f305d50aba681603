package app.picture

import com.google.android.exoplayer2.metadata.flac.PictureFrame
import com.google.android.exoplayer2.util.ParsableByteArray

/** A FLAC/Vorbis picture block as a metadata entry (ExoPlayer PictureFrame). */
object PictureParser {
    @JvmStatic
    fun parse(data: ParsableByteArray): PictureFrame = PictureFrame.fromPictureBlock(data)
}
