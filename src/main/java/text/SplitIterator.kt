package text

import app.core.StreamHelper
import app.media.hls.TrackHandler
import com.google.common.base.CharMatcher

/** The trimmer of a splitter that trims nothing (Guava CharMatcher.none()). */
object EmptyPattern {
    @JvmField
    val instance: CharMatcher = CharMatcher.none()
}

/**
 * The pieces of a StreamHelper splitter (kind 7, used by splitLines): the text is cut at line breaks
 * ("\r\n", "\n" or "\r"), each piece trimmed by the splitter's trimmer (source); once limit (index)
 * pieces are reached, the last piece keeps the rest of the text.
 */
class SplitIterator(
    @Suppress("unused") private val handler: TrackHandler,
    private val splitter: StreamHelper,
    private val toSplit: CharSequence
) : Iterator<String> {
    private var offset = 0
    private var limit = splitter.index
    private var done = false

    override fun hasNext(): Boolean = !done

    override fun next(): String {
        if (done) throw NoSuchElementException()
        val trimmer = splitter.source as CharMatcher
        var end = toSplit.length
        var nextOffset = -1
        if (limit != 1) {
            var i = offset
            while (i < toSplit.length) {
                val c = toSplit[i]
                if (c == '\n' || c == '\r') {
                    end = i
                    nextOffset = if (c == '\r' && i + 1 < toSplit.length && toSplit[i + 1] == '\n') i + 2 else i + 1
                    break
                }
                i++
            }
        }
        val piece = trimmer.trimFrom(toSplit.subSequence(offset, end))
        if (nextOffset == -1) {
            done = true
        } else {
            offset = nextOffset
            if (limit != Int.MAX_VALUE) limit--
        }
        return piece
    }
}
