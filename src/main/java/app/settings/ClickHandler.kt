/*
 * Routes clicks for many unrelated screens through one listener. The constructor stores a target
 * object, an argument and a kind number, and onClick casts target and argument to the types that
 * kind expects before running the matching action. The creator must pair each kind with objects of
 * the types its branch casts to, or the click throws a ClassCastException. Most branches do one of
 * three things: open a new page or dialog, update a stored setting, or invoke a function value
 * kept in a field of the target.
 */
package app.settings

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.auth2.LibraryFilter
import app.auth2.PlaylistsFragment
import app.album.AudioCollection
import app.album.ElementListVk
import app.album.Playlist
import app.catalog.Link
import app.catalog.VKRecommendedPlaylist
import app.common.Pair2
import app.core.Callback
import app.core.PresetPanel
import dialogs.CookieBuilder
import app.effects.PresetEntry
import app.effects.PresetLibrary
import app.list.CachePlaylistAdapter
import app.list.HomeSectionAdapter
import app.list.MultiTypeAdapter
import app.list.OfflineRowHolder
import app.list.OptionsRowHolder
import app.list.PlaylistViewHolder
import app.list.QueueAdapter
import app.list.RemoveItemAdapter
import app.list.SearchResultsAdapter
import app.list.SelectAdapter
import app.list.TrackRowHolder
import app.welritia.util.LkmpUtils
import app.player.IndexSelectionListener
import app.player.MenuItem
import app.player.OverlayPanel
import app.startup.PlaySource
import app.ui.ActionDispatcher
import app.ui.DialogBoxHolder
import app.ui.ListenerHub
import app.ui.ModulesPage
import app.ui.PageController
import app.ui.PlaylistEditPage
import app.ui.PlaylistSelectorPage
import app.ui.SingleTrackPage
import app.worker.CallbackDispatcher
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.ActivityController

/**
 * Holds no state beyond the three constructor values, and kind is fixed per instance, so a given
 * view's click always runs the same branch.
 */
class ClickHandler(
    val target: Any?,
    val argument: Any?,
    val kind: Int
) : View.OnClickListener {
    /**
     * Dispatches on kind. The clicked view v is read only by branches 1 and 17, which read its
     * tag; the other branches ignore it.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val dialog0 = target as AudioSettingsPage?
                dialog0!!.enabled = true
                val item = argument as RadioItem
                val method = item.selector.tag as String
                dialog0.highlightOption(method)
                val tag0 = item.selector.tag as String
                dialog0.session.Y("audio_method", tag0)
            }

            1 -> {
                val panel = target as OverlayPanel?
                panel!!.hide()

                val index0 = (v!!.tag as Int)
                val item0 = argument as MenuItem
                if (item0.action != null) {
                    item0.action!!.perform()
                }
            }

            2 -> {
                val holder = target as DialogBoxHolder?
                val owner = holder!!.context as Main?
                val intent0 = Intent("android.intent.action.VIEW")
                intent0.setData(Uri.parse(argument as String?))
                owner!!.startActivity(intent0)

                holder.dismissPopup()
            }

            3 -> {
                val ui0 = target as CookieBuilder
                val skin0 = ui0.binding as ActivityController
                // Swaps the question section for the donation section and fades the latter in from
                // alpha 0 to 1 over 150 ms. It then scrolls the ScrollView in argument back to the
                // top so the new content starts at its first line.
                skin0.findView("questionContent").setVisibility(View.GONE)

                val section = skin0.findView("donationContent")
                section.setVisibility(View.VISIBLE)
                section.setAlpha(0f)
                section.animate().alpha(1f).setDuration(150).start()

                (argument as ScrollView).scrollTo(0, 0)
            }

            4 -> {
                val dialog = target as Dialog?
                dialog!!.dismiss()

                val callback = argument as () -> Unit
                callback()
            }

            5 -> {
                val contents = target as PresetPanel
                // Looks the clicked entry up again by id in the library and passes the library's
                // entry, not the argument, to the function stored in presetKey. When no entry has
                // that id nothing happens, and no media player warning is shown.
                val match = (contents.presets as PresetLibrary)
                    .findById((argument as PresetEntry).id)
                if (match != null) {
                    (contents.presetKey as (PresetEntry) -> Unit)(match)
                    LkmpUtils.showMediaPlayerWarning(contents.host as Main)
                }
            }

            6 -> {
                val view = target as TextView
                // Toggles between three lines and unlimited lines. With maxLines 3 the flag is
                // true, so lines become Int.MAX_VALUE and bioMore shows "Свернуть". On the next
                // click maxLines is no longer 3, so it drops back to 3 and the label becomes
                // "Подробнее".
                val expanded = view.getMaxLines() == 3

                view.setMaxLines(if (expanded) Int.MAX_VALUE else 3)
                (argument as ActivityController)
                    .setTextByName("bioMore", if (expanded) "Свернуть" else "Подробнее")
            }

            7 -> {
                val page = target as PlaylistEditPage
                val source: AudioCollection?
                if (page.offline) {
                    val offline = page.activity.dataCaches.playlistCache as Playlist
                    source = offline.toCollection()
                    if (source == null) return
                } else {
                    source = page.activity.dataCaches.currentCollection as AudioCollection
                }

                // The selector works on a copy of the draft, and the same copy is handed to the
                // ListenerHub together with the page and the adapter.
                val playlist = page.draft.copy()
                val offline2 = page.offline
                val listener = argument as RemoveItemAdapter?
                val picker = PlaylistSelectorPage(
                    page.container9,
                    source,
                    playlist,
                    true,
                    offline2,
                    ListenerHub(page, playlist, listener)
                )
                picker.show()
            }

            8 -> {
                // Creates an empty collection titled "new" followed by the current time in
                // milliseconds. Its id comes from the same clock converted to Int, which keeps
                // only the low 32 bits of the Long.
                val playlist = AudioCollection(
                    "new" + System.currentTimeMillis(),
                    ""
                )
                playlist.playlistId = System.currentTimeMillis().toInt()
                val fragment = target as PageController
                val handler = argument as CachePlaylistAdapter?
                val dispatcher = CallbackDispatcher(18, handler)
                // Opens the edit page for the new collection in the controller's container, with a
                // CallbackDispatcher wrapping the adapter from argument.
                val clicked = PlaylistEditPage(
                    fragment.container4 as ViewGroup,
                    playlist,
                    true,
                    dispatcher
                )
                clicked.show()
            }

            9 -> PlaylistSelectorPage.loadTracks(
                target as PlaylistSelectorPage,
                argument as SelectAdapter
            )

            10 -> {
                val sourceRow = target as ModulesPage
                val parent = sourceRow.moduleRowsHolder
                val callback = Callback(22)
                // Builds a page from the JSON description in argument inside the modules page's
                // row holder.
                val clicked = PageController(
                    parent as ViewGroup,
                    argument as JSONObject,
                    callback
                )
                clicked.show()
            }

            11 -> {
                val source0 = target as Main
                // Only the second element of the pair is used, as the route to select.
                source0.selectRoute((argument as Pair2).second as PlaySource?)
            }

            12 -> {
                val row = target as OfflineRowHolder
                val index = row.bindingAdapterPosition
                // A bindingAdapterPosition of -1 means the holder no longer maps to an adapter
                // item, so the click is dropped. It is also dropped when the adapter has no
                // listener.
                if (index != -1) {
                    val selector = (argument as QueueAdapter)
                        .touchHelper as IndexSelectionListener?
                    if (selector != null) {
                        selector.onItemClick(index)
                    }
                }
            }

            // Branches 13 and 14 call a function value stored on the adapter, passing the clicked
            // link or element list.
            13 -> ((target as MultiTypeAdapter).lyricLines as (Link?) -> Unit)(argument as Link?)
            14 -> ((target as MultiTypeAdapter).host as (ElementListVk?) -> Unit)(argument as ElementListVk?)
            15 -> {
                val source2 = target as PlaylistViewHolder
                val playlist2 = source2.playlist
                // Nothing happens while the holder has no playlist bound.
                if (playlist2 != null) {
                    @Suppress("UNCHECKED_CAST")
                    ((argument as MultiTypeAdapter).lyricLines as (Any?) -> Any?).invoke(playlist2)
                }
            }

            16 -> {
                val item2 = target as TrackRowHolder
                val track = item2.track
                if (track != null) {
                    val adapter = argument as SearchResultsAdapter
                    // Starts playback of the row's track and passes the adapter's queue along with
                    // it.
                    adapter.main.audioPlayer.play(
                        track,
                        adapter.queue
                    )
                }
            }

            17 -> {
                // The entry index comes from the controller stored in the clicked view's tag, not
                // from this holder's position. The item at that index must be a recommended
                // playlist.
                val entryIndex = (v!!.tag as ActivityController).currentIndex
                val holder0 = target as OptionsRowHolder
                val parent0 = holder0.itemView.getContext() as Main?
                val container = parent0!!.rootContent
                val playlist3 =
                    (argument as HomeSectionAdapter).items.get(entryIndex) as VKRecommendedPlaylist
                // Opens that playlist's full playlist in a single-track page placed in the
                // activity's root content.
                val page0 = SingleTrackPage(
                    container as ViewGroup,
                    playlist3.fullPlaylist,
                    Callback(22)
                )
                page0.show()
            }

            else -> {
                // Applies the library filter carried as the pair's second element to the playlists
                // fragment.
                val lister = target as PlaylistsFragment?
                lister!!.setRoute((argument as Pair2).second as LibraryFilter)
            }
        }
    }
}
