package app.media.section

/**
 * ExoPlayer's TsPayloadReader.TrackIdGenerator: the first generateId gives firstTrackId, each
 * later one adds trackIdIncrement; reading before the first generateId is an error.
 */
class TrackIds @JvmOverloads constructor(
    private val programNumber: Int = Int.MIN_VALUE,
    private val firstTrackId: Int = 0,
    private val trackIdIncrement: Int = 1
) {
    var trackId = Int.MIN_VALUE
        private set
    var formatId: String? = null
        private set

    fun generateId() {
        trackId = if (trackId == Int.MIN_VALUE) firstTrackId else trackId + trackIdIncrement
        formatId = (if (programNumber != Int.MIN_VALUE) "$programNumber/" else "") + trackId
    }

    fun ensureInitialized() {
        check(trackId != Int.MIN_VALUE) { "generateNewId() must be called before retrieving ids." }
    }
}
