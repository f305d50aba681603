/*
 * Dispatches clicks for many screens through one listener. `type` picks the branch, and that
 * branch casts `target` to the class it needs. Several branches read a position or an item from
 * the clicked view's tag, so the tag must hold the type each branch expects: Int, String,
 * `AudioTrack2` or `AudioCollection`.
 */
package app.skin

import android.view.View
import android.view.ViewGroup
import app.album.AudioCollection
import app.album.AudioTrack2
import auth.AuthStepView
import app.auth2.LikedScreen
import app.core.PresetPanel
import app.functions.LoadCallback
import app.list.ArtistAdapter
import app.list.HomeSectionAdapter
import app.list.MultiTypeAdapter
import app.list.PlaylistAdapter
import app.list.PlaylistItemAdapter
import app.list.QueueAdapter
import app.list.RemoveItemAdapter
import app.list.SelectAdapter
import app.player.OverlayPanel
import app.player.PlayerPanel
import app.search.SearchBar
import app.ui.DialogBoxHolder
import app.ui.InfoPage
import app.ui.KeyboardDismissDialog
import app.ui.MessagePopup
import app.ui.PageController
import app.ui.PlaylistHolder
import app.ui.SearchScreen
import app.ui.SlidingPanelLayout
import app.worker.CallbackDispatcher
import sylario.lkmp.activity.URLActivity
import sylario.lkmp.skinner.Switch
import sylario.lkmp.skinner.SylarioLoader

class ClickDispatcher(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val switch = target as Switch
                // Flips the state first, then reports the new state to the listener, if one is
                // set.
                switch.setChecked(!switch.checked)
                switch.eventListener?.onChanged2(switch.checked)
            }
            1 -> {
                target as SylarioLoader
            }
            2 -> {
                (target as PlayerPanel).scrollToCurrent()
            }
            3 -> {
                (target as OverlayPanel).hide()
            }
            4 -> {
                (target as DialogBoxHolder).handleClick()
            }
            5 -> {
                (target as MessagePopup).handleClick()
            }
            6 -> {
                // The panel's `result` must be a `SlidingPanelLayout`.
                val w = (target as PresetPanel).result
                (w as SlidingPanelLayout).toggleState()
            }
            7 -> {
                (target as KeyboardDismissDialog).dismiss()
            }
            8 -> {
                (target as LoadCallback).invoke()
            }
            9 -> {
                (target as SlidingPanelLayout).hide()
            }
            10 -> {
                val v = (target as PlaylistHolder)
                // Loads only once the holder reports it is ready, so other clicks do nothing.
                if (v.ready) {
                    v.load()
                }
            }
            // Types 11, 12 and 13 all run the same handler.
            11 -> {
                (target as PageController).handleClick()
            }
            12 -> {
                (target as PageController).handleClick()
            }
            13 -> {
                (target as PageController).handleClick()
            }
            14 -> {
                // Opens a fixed information page. Closing it goes through `CallbackDispatcher`
                // type 24 with the same page controller.
                val pageController = target as PageController
                // InfoPage(content, title, subtitle, footer, note, listener) is Java: positional
                // arguments (container, title, message, button text, background colour, on close).
                InfoPage(
                    pageController.container4,
                    "Информация",
                    "После оплаты ожидайте 3 минуты и перезагрузите приложение.",
                    "Всё понятно",
                    "",
                    CallbackDispatcher(24, target),
                ).show()
            }
            15 -> {
                val view = target as AuthStepView
                // Sends the typed captcha text together with the step view.
                view.requestListener.submitCaptcha(view.captchaInputEt.text.toString(), view)
            }
            16 -> {
                val host = target as URLActivity
                // Closes the activity only when `canClose` allows it.
                if (host.canClose) {
                    host.finish()
                }
            }
            // The tag holds the item's position as an Int.
            17 -> {
                (target as ArtistAdapter).listener?.onItemClick(view.tag as Int)
            }
            18 -> {
                val v = (target as RemoveItemAdapter)
                // The tag holds the track itself, and its position is looked up in the selector's
                // queue.
                v.playlistPlayer?.onItemClick(v.selector.queue.indexOfItem(view.tag as AudioTrack2))
            }
            19 -> {
                // Toggles one row. A track already in the selection is removed, a new one is
                // appended unless restricted, and the row is redrawn either way. For example,
                // tapping row 3 twice adds and then removes that track.
                val index = view.tag as Int
                val v = (target as SelectAdapter)
                val item = v.currentSelector.queue.getItem(index) as AudioTrack2
                val selector = v.selector
                if (selector.queue.items.contains(item)) {
                    selector.queue.removeItem(item)
                } else if (!item.isRestricted) {
                    selector.queue.appendItem(v.currentSelector.queue.getItem(index))
                }
                v.updateItem(index)
            }
            20 -> {
                (target as QueueAdapter).queueListener?.onItemClick(
                    Integer.valueOf(view.tag as String),
                )
            }
            21 -> {
                ((target as HomeSectionAdapter).liveManager as CallbackDispatcher?)?.onItemClick(view.tag as Int)
            }
            22 -> {
                target as MultiTypeAdapter
            }
            23 -> {
                val v = (target as PlaylistAdapter)
                // The tag holds the collection, and its position is looked up in the main list.
                v.dragHelper?.onItemClick(v.mainList.list.indexOfItem(view.tag as AudioCollection))
            }
            24 -> {
                (target as PlaylistItemAdapter).listener?.onItemClick(view.tag as Int)
            }
            25 -> {
                val v = (target as LikedScreen)
                // Opens a search screen with an empty query. It throws if `contentView` is null.
                SearchScreen(v.activity, v.contentView!! as ViewGroup, "").show()
            }
            else -> {
                (target as SearchBar).input.text.clear()
            }
        }
    }
}
