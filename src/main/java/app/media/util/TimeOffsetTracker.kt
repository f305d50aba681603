package app.media.util

/**
 * ExoPlayer's TimestampAdjuster as the section reader reads it: the last raw time seen, the
 * offset added to raw times, the first sample time, and the offset once it is known (unset
 * values are C.TIME_UNSET).
 */
class TimeOffsetTracker(@JvmField var firstSampleTimestampUs: Long) {
    @JvmField var lastRawTimeUs: Long = UNSET
    @JvmField var offsetUs: Long = UNSET

    @Synchronized
    fun firstSampleTimeUs(): Long =
        if (firstSampleTimestampUs == Long.MAX_VALUE || firstSampleTimestampUs == 9223372036854775806L) UNSET else firstSampleTimestampUs

    @Synchronized
    fun currentOffsetUs(): Long = offsetUs

    companion object {
        const val UNSET = -9223372036854775807L
    }
}
