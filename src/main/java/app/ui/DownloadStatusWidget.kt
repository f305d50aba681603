package app.ui

/**
 * A view that shows a download's state and redraws it from that state (TaskRunner kind 13 calls
 * it). Nothing in the tree posts that kind yet, so no widget implements it.
 */
interface DownloadStatusWidget {
    fun applyStateToViews()
}
