/*
 * Long-pressing a row looks up the tagged AudioCollection's index in host's main list, passes it
 * to itemDecoration's onItemClick when set, and always consumes the press.
 */
package app.list

import android.view.View
import app.album.AudioCollection

class PlaylistLongClickListener(val host: PlaylistAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val inf = host.itemDecoration
        inf?.let {
            val obj4 = host.mainList.list
            val obj5 = view.tag as AudioCollection
            it.onItemClick(obj4.indexOfItem(obj5))
        }
        return true
    }
}
