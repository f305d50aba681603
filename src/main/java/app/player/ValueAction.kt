/*
 * Observes values and dispatches on kind: each kind casts the incoming value and the stored target
 * to the types that branch expects, then updates that screen. Most branches refresh text, enabled
 * state or rows from the value. Some ignore the value and only use its arrival as a trigger to
 * search or refresh. The kind and target are fixed at construction, so a registration with a
 * mismatched pair fails with a ClassCastException on the first value.
 */
package app.player

import app.ui.FriendPlaylistView
import app.ui.GenreSearchPage
import app.ui.PlaylistPickerPage
import app.ui.PlaylistSelectorPage
import app.ui.SingleTrackPage
import app.ui.TrackPlaylistPage
import app.list.QueueAdapter
import app.download.DownloadHelper
import app.download.DownloadStatus
import app.observable.ItemList
import app.observable.ListChangeListener
import app.observable.UpdateEvent
import app.observable.ValueObserver
import app.album.AudioCollection
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.MSlider
import app.auth2.PlaylistScreen
import app.auth2.PlaylistsFragment
import app.auth2.RadioScreen
import app.donation.UserApiInfo

class ValueAction(kind: Int, target: Any?) : ValueObserver {
    @JvmField val kind: Int
    @JvmField val target: Any?

    init {
        this.kind = kind
        this.target = target
    }

    override fun accept(value: Any) {
        // Label shown on the finish button when nothing is selected; kinds 6 and 7 add the count
        // otherwise.
        val addLabel = "Добавить"
        val target = this.target
        when (kind) {
            0 -> {
                // Boolean becomes 1 or 0 and is written to both the repeat and state.repeatOnOff
                // entries.
                val repeat = if (value as Boolean) 1 else 0
                val binding = (target as PlayerControls).binding
                binding.setIntByName(repeat, "repeat")
                binding.setIntByName(repeat, "state.repeatOnOff")
            }
            1 -> {
                val playing = value as Boolean
                val adapter = target as QueueAdapter
                // Only the current row is rebound. It is skipped when currentIndex is -1 or not
                // below itemCount; for example, index 3 with 10 rows notifies row 3.
                adapter.isPlaying = playing
                val count = adapter.itemCount
                val current = adapter.currentIndex
                if (current >= 0 && current < count) {
                    adapter.notifyItemChanged(current)
                }
            }
            2 -> {
                // The Int value is only cast and never used; any value triggers a new search, as
                // in kinds 4 and 5.
                value as Int
                (target as GenreSearchPage).search()
            }
            3 -> {
                val update = value as UpdateEvent
                // Kind 3 is registered by FriendPlaylistView (its friends' playlists list).
                val page = target as FriendPlaylistView
                if (!page.destroyed) {
                    val source = page.source
                    // Key is the (ownerId, id) pair. Because known.add returns false for a pair
                    // already seen, duplicates inside the update are skipped too. For example,
                    // with (1,7) listed and an update of (1,7), (1,8), (1,8), only one (1,8) is
                    // appended.
                    val known = HashSet<Pair<*, *>>()
                    for (item in source.list.items) {
                        val collection = item as AudioCollection
                        known.add(Pair(collection.ownerId, collection.id))
                    }
                    // keep only entries that are not in the list yet
                    val added = ArrayList<Any?>()
                    for (item in update.items) {
                        val collection = item as AudioCollection
                        if (known.add(Pair(collection.ownerId, collection.id))) {
                            added.add(item)
                        }
                    }
                    ItemList.appendAll(source.list, added)
                }
            }
            4 -> {
                value as Int
                (target as TrackPlaylistPage).radioSearchController?.refresh()
            }
            5 -> {
                value as Int
                (target as GenreSearchPage).search()
            }
            6 -> {
                val items = (value as UpdateEvent).items
                // For example, 3 selected items give "Добавить(3)", and an empty selection gives
                // the plain label.
                val label = if (!items.isEmpty()) "Добавить(" + items.size + ")" else addLabel
                (target as PlaylistSelectorPage).views.setTextByName("finishCreate", label)
            }
            7 -> {
                val items = (value as UpdateEvent).items
                val label = if (!items.isEmpty()) "Добавить(" + items.size + ")" else addLabel
                (target as PlaylistPickerPage).screenViews.setTextByName("finishCreate", label)
            }
            8 -> {
                (target as SingleTrackPage).screenViews.setEnabledByName("links.isShuffleEnabled", value as Boolean)
            }
            9 -> {
                value as List<*>
                (target as Main).onListChanged()
            }
            10 -> {
                val event = value as UpdateEvent
                // Source is the object held by the event's caller reference, or null when the
                // event has no caller.
                val source = event.caller?.get()
                (target as ListChangeListener).onChanged(
                    event.items,
                    event.type,
                    event.updateStart,
                    event.updateEnd,
                    event.removeCount,
                    source
                )
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val statuses = value as List<DownloadStatus>
                // Only the first status whose format is "mp3" drives the progress row.
                val mp3 = statuses.firstOrNull { it.format == "mp3" }
                val panel = target as PlaylistScreen
                // 8 is GONE and 0 is VISIBLE, so the row disappears when there is no mp3 status.
                panel.views.findView("mp3Status").visibility = if (mp3 == null) 8 else 0
                if (mp3 != null) {
                    val percent = mp3.percent
                    val binding = panel.views
                    // For example, done 4, total 10 and percent 40 give "4 из 10 · 40%".
                    binding.setTextByName("mp3Label", "${mp3.done} из ${mp3.total} · $percent%")
                    val slider = binding.findView("mp3Progress") as MSlider
                    // The slider is disabled so it only shows progress, and a max of 100 lets the
                    // percent be used directly.
                    slider.isEnabled = false
                    slider.max = 100
                    slider.setProgress(percent, false)
                }
                panel.setLoading(false)
                val adapter = panel.playlistAdapter
                val previous = adapter.statuses
                // Statuses are keyed by format, and a later status with the same format replaces
                // an earlier one; the previous map is kept for comparison.
                adapter.statuses = statuses.associateBy { it.format }
                adapter.items.forEachIndexed { index, item ->
                    val collection = item as AudioCollection
                    // Without a downloader the key is null, so each row compares the null-keyed
                    // entries of the old and new maps.
                    val key = if (adapter.downloader != null) DownloadHelper.keyOf(collection) else null
                    // rebind only the rows whose download status changed
                    if (previous[key] != adapter.statuses[key]) {
                        // The "download" payload lets the adapter rebind just the download part of
                        // the row.
                        adapter.notifyItemChanged(index, "download")
                    }
                }
            }
            12 -> {
                (target as PlaylistsFragment).views.setEnabledByName("pl_vip", (value as UserApiInfo).level >= 3)
            }
            else -> {
                // The list's contents are not used; any list arrival refreshes the radio search.
                value as List<*>
                (target as RadioScreen).searchController.refresh()
            }
        }
    }
}
