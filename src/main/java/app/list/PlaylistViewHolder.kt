/*
 * Holds a playlist row's skin binding and cover image, and wires the row's click to a ClickHandler
 * tied to this holder and its adapter.
 */
package app.list

import android.view.View
import android.widget.ImageView
import app.album.AudioCollection
import app.layout2.ViewHolder
import app.settings.ClickHandler
import app.skin.SkinBinding

class PlaylistViewHolder(val adapter: MultiTypeAdapter, view: View, binder: SkinBinding) : ViewHolder(view) {
    val binder: SkinBinding
    val cover: ImageView
    var playlist: AudioCollection? = null
    var coverKey: String? = null

    init {
        // Throws if the layout lacks an ImageView named playlistCover.
        val b = binder.findView("playlistCover") as ImageView
        this.binder = binder
        this.cover = b
        binder.bindFirstView("playlistRow", ClickHandler(this, adapter, 15), null)
    }
}
