/*
 * Routes a click on a track row to one callback of the adapter's listener, chosen by the action
 * code fixed at construction. The listener is read from the adapter on every click, so setting or
 * clearing it later takes effect at once. A click with no listener set does nothing.
 */
package app.list

import android.view.View
import app.album.AudioTrack2 as AudioTrack
import app.skin.SkinBinding

class ActionClickListener(
    private val adapter: AudioAdapter,
    private val action: Int,
) : View.OnClickListener {

    /**
     * Действие по коду: 0 → onRemove для трека из тега строки; 1 → onPlay, 2 → onOpen,
     * 3 → onAddToLibrary, прочие → onShare для позиции строки (при позиции < 0 ничего не делается).
     */
    override fun onClick(view: View) {
        // Codes 1 to 3 and every other value, such as 4 or -1, follow the same steps and differ
        // only in which callback receives the index.
        when (action) {
            0 -> {
                val current = adapter.listener
                if (current != null) {
                    val selector = adapter.currentSelector
                    // Action 0 needs the row tag to be a SkinBinding whose owner is an AudioTrack;
                    // any other tag makes these casts throw ClassCastException.
                    val b = view.tag as SkinBinding
                    val audio = b.owner as AudioTrack
                    // The track is mapped to its position in the adapter's playlist queue before
                    // removal.
                    val pi = selector.queue.indexOfItem(audio)
                    current.onRemove(pi)
                }
            }

            1 -> {
                // removeAudio is called before the listener is checked, so it runs even when no
                // listener is set. A result of -1 becomes null and the click ends there, while a
                // result of 3 reaches onPlay(3).
                val removeAudio = adapter.removeAudio(view)
                val number: Int? = if (removeAudio < 0) null else removeAudio
                if (number != null) {
                    val idx = number
                    val current = adapter.listener
                    if (current != null) {
                        current.onPlay(idx)
                    }
                }
            }

            2 -> {
                val removeAudio = adapter.removeAudio(view)
                val number: Int? = if (removeAudio < 0) null else removeAudio
                if (number != null) {
                    val idx = number
                    val current = adapter.listener
                    if (current != null) {
                        current.onOpen(idx)
                    }
                }
            }

            3 -> {
                val removeAudio = adapter.removeAudio(view)
                val number: Int? = if (removeAudio < 0) null else removeAudio
                if (number != null) {
                    val idx = number
                    val current = adapter.listener
                    if (current != null) {
                        current.onAddToLibrary(idx)
                    }
                }
            }

            else -> {
                val removeAudio = adapter.removeAudio(view)
                val number: Int? = if (removeAudio < 0) null else removeAudio
                if (number != null) {
                    val idx = number
                    val current = adapter.listener
                    if (current != null) {
                        current.onShare(idx)
                    }
                }
            }
        }
    }
}
