/*
 * Serves as one of several small helpers chosen by kind. Kind 1 scans FLAC data for the next valid
 * frame and returns its sample number, and kind 2 watches a NestedScrollView for reaching its end.
 * Kind 4 pairs a track group with a byte buffer, kind 5 formats an HTTP status line, kind 6 looks
 * values up in a SparseArray by key, and kind 7 splits text through a SplitIterator. The fields
 * source, index and state hold different objects per kind, and each method casts them to its
 * kind's types. Kind 5 is reachable only through the general constructor, which takes the kind as
 * an argument.
 */
package app.core

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.media.hls.TrackHandler
import app.welritia.util.LkmpUtils
import app.welritia.util.MediaUtils
import app.settings.DispatchAdapter
import app.worker.CallbackDispatcher
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.FlacFrameReader
// Kind 1 is ExoPlayer's FLAC timestamp seeker: the stream metadata and the sample-number holder.
import com.google.android.exoplayer2.extractor.FlacStreamMetadata as PlaybackState2
import com.google.android.exoplayer2.extractor.FlacFrameReader.SampleNumberHolder as SeekMap
import http.HttpProtocol
import media.ParsableByteArray
import media.TrackGroup
import media.Util
import text.EmptyPattern
import text.SplitIterator
import java.io.Serializable
import java.util.Collections

class StreamHelper {
    val kind: Int
    var index: Int = 0
    var source: Any? = null
    var state: Any? = null

    constructor(source: Any?, index: Int, state: Serializable?, kind: Int) {
        this.kind = kind
        this.source = source
        this.index = index
        this.state = state
    }

    private fun clearState() {}

    /**
     * Kind 2: does nothing until state holds a DispatchAdapter. remaining is the gap from the
     * visible bottom edge to the child's bottom margin edge; e.g. bottom 2000 plus margin 40,
     * height 800, scroll 1200, padding 0 gives 2040 - 2000 = 40, which fires when index is 40 or
     * more. state is cleared before the callback, so the listener must set it again to be called
     * again.
     */
    fun checkScrollBottom() {
        val listener = state as DispatchAdapter?
        if (listener != null) {
            val scrollView = source as NestedScrollView
            val childAt: View? = scrollView.getChildAt(0)
            if (childAt != null) {
                val layoutParams = childAt.layoutParams
                val bottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val childBottom = childAt.bottom + bottomMargin
                val scrollY = scrollView.scrollY
                val remaining = childBottom - (scrollView.height + scrollY - scrollView.paddingBottom)
                // Fires once when the remaining distance drops below the threshold
                if (remaining <= index) {
                    this.state = null
                    listener.onItemClick(remaining)
                }
            }
        }
    }

    /**
     * Kind 1: moves the peek position one byte at a time, and where two bytes equal index it asks
     * FlacFrameReader to check the frame header, which stores the frame's sample number in the
     * holder. On success the peek is left at the frame start and that number is returned. If no
     * frame turns up before 6 bytes from the end, the peek moves to the end and the stream's total
     * sample count is returned.
     */
    fun readSyncPosition(input: ExtractorInput): Long {
        var length = 0L
        var limit = 0L
        val seekMap = state as SeekMap
        val playbackState = source as PlaybackState2
        // Scans for the two-byte sync code and checks the frame header at each match
        while (true) {
            val position = input.peekPosition
            length = input.length
            limit = length - 6L
            if (position >= limit) {
                break
            }
            val startPosition = input.peekPosition
            val header = ByteArray(2)
            input.peekFully(header, 0, 2, false)
            // Reads the two bytes as an unsigned big-endian value; bytes 0x12 and 0x34 give
            // 0x1234.
            val syncCode = ((header[0].toInt() and 0xff) shl 8) or (header[1].toInt() and 0xff)
            val expected = index
            val found: Boolean
            if (syncCode != expected) {
                // After resetPeekPosition the peek sits at the read position, so advancing by
                // startPosition minus it puts the peek back on the candidate byte.
                input.resetPeekPosition()
                input.advancePeekPosition((startPosition - input.peekPosition).toInt(), false)
                found = false
            } else {
                val frame = ParsableByteArray(16)
                System.arraycopy(header, 0, frame.data, 0, 2)
                // Keeps the 2 sync bytes and peeks up to 14 more behind them, filling at most the
                // 16-byte buffer.
                frame.setLimit(LkmpUtils.readIntoArray(input, frame.data, 2, 14))
                input.resetPeekPosition()
                input.advancePeekPosition((startPosition - input.peekPosition).toInt(), false)
                found = FlacFrameReader.checkAndReadFrameHeader(frame, playbackState, expected, seekMap)
            }
            if (found) {
                break
            }
            input.advancePeekPosition(1, false)
        }
        if (input.peekPosition >= limit) {
            input.advancePeekPosition((length - input.peekPosition).toInt(), false)
            return playbackState.totalSamples
        }
        return seekMap.sampleNumber
    }

    /**
     * Kind 6: steps the remembered cursor down while key is below the cursor's key, then up while
     * the next key is at most key. It returns the value of the entry with the largest key not
     * above key, or of the first entry when key is below all of them. Example with keys 0, 100,
     * 250: key 180 stops at 100, and a later key 50 walks back to 0. -1 marks an unplaced cursor
     * and starts at 0; at least one entry is needed, since valueAt is read unconditionally.
     */
    fun findValueAt(key: Int): Any? {
        if (index == -1) {
            index = 0
        }
        val array = source as SparseArray<Any?>
        while (true) {
            val current = index
            if (current <= 0 || key >= array.keyAt(current)) {
                break
            }
            index--
        }
        while (index < array.size() - 1 && key >= array.keyAt(index + 1)) {
            index++
        }
        return array.valueAt(index)
    }

    /**
     * Kind 1 keeps its state; the others reset the ParsableByteArray in state to an empty array of
     * length 0, dropping the earlier data.
     */
    fun clearBuffer() {
        when (kind) {
            1 -> {}
            else -> {
                val empty = Util.EMPTY_BYTE_ARRAY
                val buffer = state as ParsableByteArray
                buffer.reset(empty, empty.size)
            }
        }
    }

    /**
     * Kind 7: drains a SplitIterator over sequence, built from the handler and this object, into a
     * read-only list.
     */
    fun splitLines(sequence: CharSequence): List<String> {
        val handler = state as TrackHandler
        val iterator = SplitIterator(handler, this, sequence)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(list)
    }

    /**
     * Kind 5 writes version, code and message; any protocol other than HTTP_1_0 prints as
     * HTTP/1.1. Example: a non-1.0 protocol with index 200 and state OK gives HTTP/1.1 200 OK.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                val builder = StringBuilder()
                val protocol = HttpProtocol.HTTP_1_0
                if ((source as HttpProtocol) == protocol) {
                    builder.append("HTTP/1.0")
                } else {
                    builder.append("HTTP/1.1")
                }
                val text = builder.append(' ').append(index).append(' ').append(state as String).toString()
                return text
            }
            else -> return super.toString()
        }
    }

    /**
     * Kind 2 installs its scroll listener here; index, the pixel threshold, starts at 0 and state
     * stays null until set.
     */
    constructor(scrollView: NestedScrollView) {
        kind = 2
        source = scrollView
        scrollView.setOnScrollChangeListener(CallbackDispatcher(7, this))
    }

    /**
     * Kind 6 starts with an empty array and an unplaced cursor.
     */
    constructor(frame: LevelFrame) {
        kind = 6
        source = SparseArray<Any?>()
        state = frame
        index = -1
    }

    /**
     * Kind 1: the expected sync code goes into index and a fresh sample number holder into state.
     */
    constructor(playbackState: PlaybackState2, syncCode: Int) {
        kind = 1
        source = playbackState
        index = syncCode
        state = SeekMap()
    }

    constructor(id: Int, group: TrackGroup) {
        kind = 4
        index = id
        source = group
        state = ParsableByteArray()
    }

    constructor(handler: TrackHandler) {
        kind = 7
        state = handler
        source = EmptyPattern.instance
        index = Int.MAX_VALUE
    }
}
