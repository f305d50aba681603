/*
 * Shows the liked-tracks collection from the activity's data caches as a skinned track list.
 * `createView` builds the page from the skin's file cache and wraps it in a slide window.
 * `bindViews` then looks up views by name in the same `SkinBinding` passed to that layout call, so
 * it expects `createView` to have run first. It feeds one `AudioAdapter` from the liked
 * collection, observes that collection's shuffle and playing state, and wires the shuffle, revert
 * and search buttons.
 */
package app.auth2

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.list.AudioAdapter
import app.observable.BaseScreen
import app.render.AdapterBinding
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.skin.SkinHost
import app.views.wrapInSlideWindow
import sylario.lkmp.Main

class LikedScreen(context: Context) : BaseScreen(context) {
    val activity: Main = context as Main
    /** The activity under the name the Java listeners read. */
    @JvmField
    val main: Main = activity
    @JvmField
    val views: SkinBinding = SkinBinding()

    /** The container pages opened from this screen are shown in. */
    val contentView: View?
        get() = contentParent

    override fun createView(inflater: LayoutInflater): View {
        val xml = (context as SkinHost).skin.fileCache
        val root = q_2.O(xml, "route_liked.xml", null, views, false, 24)
        return wrapInSlideWindow(context, root)
    }

    override fun bindViews() {
        val act = activity
        val v = views

        val list = v.findView("list") as RecyclerView
        // With no item animator, adapter updates redraw rows at once instead of animating them.
        list.itemAnimator = null
        val adapter = AudioAdapter(act, this, list, v.findViewByKey("emptyView"))
        list.adapter = adapter

        // The pool for view type 0 keeps up to 30 spare holders, so long scrolls reuse rows
        // instead of inflating new ones.
        list.recycledViewPool.setMaxRecycledViews(0, 30)
        list.layoutManager = act.skin.getLayoutType("player.io.trackplaylist")

        // The same liked collection is cast again for the two observers below; the adapter and
        // both observers all read that one object.
        adapter.setPlayList(act.dataCaches.liked as AudioCollection)

        (act.dataCaches.liked as AudioCollection).shuffleState.observe(this, QuotaSource(this, 0))
        (act.dataCaches.liked as AudioCollection).playingState.observe(this, QuotaSource(this, 1))

        AdapterBinding(act, this, adapter, false)

        // Both buttons use `ToggleSortClickListener`, but with the screen and adapter arguments in
        // opposite order, which selects a different constructor for each.
        v.bindFirstView("shuffle", ToggleSortClickListener(this, adapter), null)
        v.bindFirstView("revert", ToggleSortClickListener(adapter, this), null)
        v.bindFirstView("search", ClickDispatcher(25, this), null)
    }
}
