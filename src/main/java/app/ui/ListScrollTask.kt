/*
 * Runs one of two jobs for an AdapterTarget host, chosen by kind: kind 0 may reset the list to the
 * top and then calls runWhenReady. Any other kind scans the visible rows and starts at most one
 * membership check.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Runnable for [AdapterTarget]: kind 0 scrolls the list back to the top when requested,
 * any other kind starts a membership check for the next unchecked visible playlist.
 */
internal class ListScrollTask(private val host: AdapterTarget, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (host.forceRefresh) {
                    (host.list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                    host.forceRefresh = false
                }
                // runWhenReady runs whether or not forceRefresh was set, and the return keeps kind
                // 0 out of the scan below.
                host.runWhenReady()
                return
            }
            else -> {}
        }
        val activeHost = host
        if (!activeHost.dialog.isShowing) return
        // Only one check runs at a time. While any state is CHECKING, this run does nothing.
        if (activeHost.checkStates.values.contains(MembershipState.CHECKING)) return
        val layoutManager = activeHost.list.layoutManager as LinearLayoutManager
        val end = if (activeHost.expanded) {
            layoutManager.findLastVisibleItemPosition()
        } else {
            // When collapsed, the scan stops at position 2, so last visible 7 gives end 2. With no
            // visible rows (-1), the range 0..-1 is empty.
            minOf(2, layoutManager.findLastVisibleItemPosition())
        }
        val visibleStart = layoutManager.findFirstVisibleItemPosition()
        for (position in visibleStart.coerceAtLeast(0)..end) {
            val current = activeHost.adapter.currentList.getOrNull(position) ?: continue
            val playlist = current.playlist
            if (playlist != activeHost.defaultPlaylist &&
                playlist.systemKind == 0 &&
                !activeHost.checkStates.containsKey(playlist)
            ) {
                activeHost.checkMembership(playlist)
                return
            }
        }
    }
}
