/*
 * Slide-in page for picking a playlist. bindContentView builds the list from the main activity's
 * data caches, sets up the RecyclerView and wires the finish and cancel buttons. The list is not
 * put into the adapter here. It goes to the adapter's DispatchAdapter listener and to a task
 * subscribed to the "animationEnd" event. On removal, onFinish is told true only if shouldFinish
 * was set beforehand.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.AudioCollection
import app.album.Playlist
import app.list.PlaylistItemAdapter
import app.player.SlideWindow
import app.player.ValueAction
import app.settings.DispatchAdapter
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinManager
import app.worker.CallbackDispatcher
import app.worker.DispatchTask
import sylario.lkmp.Main

/** The page's finish/cancel listener under the name the page uses. */
typealias PageClickListener = FlagClickListener

// Выбор плейлиста из списка. При offlineOnly — только оффлайн-плейлисты,
// кроме исходного (exclude).
class PlaylistPickerPage(
    val containerParam: ViewGroup,
    val selector: AudioCollection,
    val exclude: AudioCollection,    // исходный плейлист, в оффлайн-режиме скрывается
    val offlineOnly: Boolean,        // true — только оффлайн-плейлисты
    val onFinish: CallbackDispatcher
) : SlideWindow(24, containerParam, true) {

    /**
     * Assigned only in bindContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trackPlaylist: RecyclerView
    /**
     * onSlideRemoved calls onFinish only when this is true; it starts false, so a plain removal
     * reports nothing.
     */
    @JvmField var shouldFinish = false
    val screenViews: SkinBinding

    init {
        // Throws if the skin has no current style, because of the non-null assertion.
        backgroundColor = SkinManager.resolveColor("main_background", (context as Main).skin.currentStyle!!)
        screenViews = SkinBinding()
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View =
        q_2.O(
            (context as Main).skin.fileCache, "page_select_playlist.xml", root, screenViews
        )

    override fun bindContentView(rootContent: View) {
        screenViews.setTextByName("pageTitle", "Плейлисты")

        val adapter = PlaylistItemAdapter(context)
        val playlists = ArrayList<AudioCollection>()
        if (offlineOnly) {
            // Только оффлайн-плейлисты, без исходного.
            val offline = (context as Main).dataCaches.offline as Playlist
            for (p in offline.data.items) {
                val ac = p as AudioCollection
                // Entries whose albumType is not "offline" are always skipped. The != here calls
                // equals, so whether exclude is dropped depends on AudioCollection's equality.
                if (ac.albumType == "offline" && ac != exclude) playlists.add(ac)
            }
        } else {
            // Все основные плейлисты.
            val general = (context as Main).dataCaches.general as Playlist
            for (p in general.data.items) playlists.add(p as AudioCollection)
        }

        trackPlaylist = screenViews.findView("list") as RecyclerView
        trackPlaylist.setLayoutManager(SafeLinearLayoutManager(LinearLayoutManager.VERTICAL))
        (trackPlaylist.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        trackPlaylist.setAdapter(adapter)

        selector.playingState.observe(this, ValueAction(7, this))

        // Index 0 marks the finish button and 1 the cancel button; the shared listener class tells
        // them apart by this number.
        screenViews.bindFirstView("finishCreate", PageClickListener(this, 0), null)
        screenViews.bindFirstView("cancel", PageClickListener(this, 1), null)

        adapter.listener = DispatchAdapter(this, playlists, 13)

        eventBus.subscribe("animationEnd", DispatchTask(adapter, playlists, 22))
    }

    override fun onSlideRemoved() {
        if (shouldFinish) onFinish.onChanged(true)
    }
}
