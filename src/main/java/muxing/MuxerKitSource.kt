package muxing

import android.net.Uri

/**
 * A source that opens a picked file (app.worker.DispatchTask kind 28 clears its loading flag and
 * hands it the uri). Nothing posts that kind, so this is only what the branch reads.
 */
interface MuxerKitSource {
    var loading: Boolean

    fun open(uri: Uri)
}
