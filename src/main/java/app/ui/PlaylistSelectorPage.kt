/*
 * Shows the tracks of root in a vertical list through a SelectAdapter built with exclude, and
 * tells listener when a page marked dirty is removed. bindContentView sets the title according to
 * selectorMode, wires the list, observes exclude's queue, binds the page's buttons and the
 * loadStatus view, then calls loadTracks. loadTracks runs the track load directly for a visible
 * root; otherwise it first asks the music service's online session to load the playlist, and shows
 * loadStatus when there is no session.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.AudioCollection
import app.list.SelectAdapter
import app.player.SlideWindow
import app.player.ValueAction
import app.settings.ClickHandler
import app.settings.DispatchAdapter
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinHost
import sylario.lkmp.Main

/** The page's button listener and delayed track load under the names the page uses. */
typealias PageActionCallback = ClickListener2
typealias TrackLoadRunnable = DelayedTask


class PlaylistSelectorPage(
    @JvmField val container6: ViewGroup, @JvmField val root: AudioCollection, @JvmField val exclude: AudioCollection, val selectorMode: Boolean, @JvmField val cancellable: Boolean, val listener: BooleanCallback
) : SlideWindow(24, container6, true) {
    lateinit var trackPlaylist: RecyclerView
    /**
     * Set through setDirty; onSlideRemoved calls listener with true only when it is set, so an
     * untouched page closes without a callback.
     */
    @JvmField var dirty: Boolean = false

    /** dirty under the setter name the picker's close callback uses. */
    fun setDirty(value: Boolean) {
        dirty = value
    }

    val views: SkinBinding = SkinBinding()

    override fun bindContentView(view: View) {
        showUi(visible = true, animate = false)
        val factory = SelectAdapter(ctx, exclude)
        if (!selectorMode) {
            views.setEnabledByName("selectorPlaylist", false)
            views.setTextByName("pageTitle", root.title)
        } else {
            views.setTextByName("pageTitle", "Музыка")
        }
        trackPlaylist = views.findView("list") as RecyclerView
        trackPlaylist.layoutManager = SafeLinearLayoutManager(RecyclerView.VERTICAL)
        (trackPlaylist.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        trackPlaylist.adapter = factory
        exclude.queue.observe(this, ValueAction(6, this))
        views.bindFirstView(
            "selectorPlaylist", PageActionCallback(
                this, 0
            ), null
        )
        views.bindFirstView(
            "finishCreate", PageActionCallback(
                this, 1
            ), null
        )
        views.bindFirstView(
            "cancel", PageActionCallback(
                this, 2
            ), null
        )
        views.bindFirstView(
            "loadStatus", ClickHandler(
                this, factory, 9
            ), null
        )
        // Loading starts only after the adapter is attached, since loadTracks hands this same
        // SelectAdapter to the load task.
        loadTracks(this, factory)
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val skin = (ctx as SkinHost).skin
        return q_2.O(skin.layouts, "page_select_audio.xml", root, views)
    }

    override fun onSlideRemoved() {
        if (dirty) {
            listener.onChanged(true)
        }
    }

    companion object {
        @JvmStatic
        fun loadTracks(page: PlaylistSelectorPage, adapter: SelectAdapter) {
            // Hides loadStatus on every attempt; it is shown again only when no online session
            // exists.
            page.views.findView("loadStatus").setVisibility(View.GONE)
            page.showUi(true, false)
            val loadTask = TrackLoadRunnable(page, adapter, 0)
            val root = page.root
            // A visible root is loaded at once through loadTask; otherwise the online session
            // loads root first and gets a DispatchAdapter wrapping the same loadTask.
            if (root.visible) {
                if (page.isClosing) {
                    return
                }
                loadTask.run()
            } else {
                val session = (page.ctx as Main).musicService?.onlineSession
                // Without a session, progress is hidden and loadStatus is shown instead, and no
                // request is made.
                if (session == null) {
                    page.showUi(visible = false, animate = false)
                    page.views.findView("loadStatus").setVisibility(View.VISIBLE)
                    return
                }
                session.loadPlaylist(
                    root, false, DispatchAdapter(page, loadTask, 12)
                )
            }
        }
    }
}
