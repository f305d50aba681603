/*
 * Slide-in page that edits a playlist through draft, a copy made at construction. bindContentView
 * fills the name and description fields and a removable, draggable track list from the draft. It
 * also decides offline mode and wires the finish and cancel buttons to PlaylistEditClick. The
 * original playlist is written only by refreshTracks, which replaces its queue with the draft's
 * items. setBusy and setLoading both just forward to showUi.
 */
package app.ui

import app.audio2.AudioSaveHelper
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.core.Callback
import app.layout2.DragHelper
import app.list.ItemSwipeCallback
import app.list.RemoveItemAdapter
import app.observable.ObservableList
import app.player.SlideWindow
import app.settings.ClickHandler
import app.settings.DispatchAdapter
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.worker.DispatchTask
import sylario.lkmp.Main

class PlaylistEditPage(
    val container9: ViewGroup,
    val playlist: AudioCollection,
    val creating: Boolean,
    val callback: PageCallback
) : SlideWindow(16, container9, true) {

    /**
     * The cast needs container9's context to be a Main; any other context makes construction
     * throw.
     */
    val activity = container9.context as Main
    val views = SkinBinding()

    /**
     * Edits land here, while playlist stays untouched until refreshTracks runs.
     */
    val draft = playlist.copy()
    /**
     * This stays false until bindContentView sees albumType "offline", and nothing shown resets
     * it.
     */
    var offline = false

    lateinit var trackList: RecyclerView
    lateinit var albumImage: ImageView
    lateinit var defaultDrawable: Drawable
    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup): View {
        // views is passed into the inflation. Every later findView and setTextByName call in this
        // page and in PlaylistEditClick looks names up in it.
        return q_2.O((ctx as Main).skin.fileCache, "page_edit_playlist.xml", parent, views, false, 16)
    }

    override fun bindContentView(view: View) {
        // The overlay goes up at the start of binding, and nothing in this method takes it down
        // again.
        showUi(true, true)
        albumImage = views.findView("playlistImagePreview") as ImageView

        val adapter = RemoveItemAdapter(ctx)
        // This local shadows the playlist property, so everything bound below comes from the
        // draft, not the original.
        val playlist = draft
        // Only an exact "offline" switches the descriptions: the offline text is enabled and the
        // online text is disabled.
        if (playlist.albumType == "offline") {
            offline = true
            views.setEnabledByName("offline_description", true)
            views.setEnabledByName("online_description", false)
        }
        trackList = views.findViewByKey("trackPlaylist") as RecyclerView
        trackList.layoutManager = SafeLinearLayoutManager(1)
        trackList.itemAnimator = null
        trackList.adapter = adapter
        adapter.playlistPlayer = DispatchAdapter(this, adapter, 9)
        views.setTextByName("playlistName", playlist.title)
        views.setTextByName("playlistDescription", playlist.description)
        views.bindFirstView("buttonAddAudio", ClickHandler(this, adapter, 7), null as View.OnClickListener?)
        // One DragHelper is attached to the list and also stored on the adapter, so both refer to
        // the same helper.
        val touchHelper = DragHelper(ItemSwipeCallback(adapter, Callback(16)))
        touchHelper.attachToRecyclerView(trackList)
        adapter.touchHelper = touchHelper
        eventBus.subscribe("animationEnd", DispatchTask(this, adapter, 19))

        // The layout's own image is captured before displayById and passed to it along with the
        // photo and id. The `!!` throws if mediaRouter is null.
        defaultDrawable = albumImage.drawable
        (ctx as Main).mediaRouter!!.displayById(defaultDrawable, albumImage, playlist.photo, playlist.playlistId.toString(), false)
        // The buttons are bound last, with finishCreate as action 0 and cancel as action 1,
        // matching the when in PlaylistEditClick.
        views.bindFirstView("finishCreate", PlaylistEditClick(this, 0), null as View.OnClickListener?)
        views.bindFirstView("cancel", PlaylistEditClick(this, 1), null as View.OnClickListener?)
    }

    /** The loading overlay under the name the save task clears it by. */
    fun setBusy(visible: Boolean, animate: Boolean) = showUi(visible, animate)

    /** The user's library (its offline store saves an offline playlist: DispatchTask kind 20). */
    val library: AudioSaveHelper get() = activity.getLibrary()

    fun setLoading(visible: Boolean, animate: Boolean) = showUi(visible, animate)

    /** After a save changed the playlist's title and tracks: observers of the library's changes refresh. */
    fun notifyChanged() = activity.audioPlayer.changes.notifyChanged()

    /**
     * Clearing first and then adding makes the original hold exactly the draft's items in draft
     * order. For example, three draft items leave playlist.queue with those three and followers
     * set to 3.
     */
    fun refreshTracks() {
        ObservableList.clear(playlist.queue)
        ObservableList.addAll(playlist.queue, draft.queue.items)
        playlist.followers = draft.queue.items.size
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
