package app.media

import com.google.android.exoplayer2.Format

/**
 * ExoPlayer's Format as far as the passthrough section reader (AudioController) uses it: the
 * sample MIME type and the subsample offset, rebuilt through buildUpon when the offset moves.
 */
class TrackFormat(builder: TrackFormatBuilder) {
    @JvmField val mimeType: String? = builder.mimeType
    @JvmField val offsetUs: Long = builder.offsetUs

    fun buildUpon(): TrackFormatBuilder {
        val builder = TrackFormatBuilder()
        builder.mimeType = mimeType
        builder.offsetUs = offsetUs
        return builder
    }

    /** The same format for the served library. */
    fun toFormat(): Format = Format.Builder().setSampleMimeType(mimeType).setSubsampleOffsetUs(offsetUs).build()
}

/** Format.Builder: offsetUs is Format.OFFSET_SAMPLE_RELATIVE (Long.MAX_VALUE) until set. */
class TrackFormatBuilder {
    @JvmField var mimeType: String? = null
    @JvmField var offsetUs: Long = Format.OFFSET_SAMPLE_RELATIVE
}
