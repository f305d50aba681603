package app.screens

import app.album.AudioCollection
import app.library.LibraryModel
import app.loading.LoadCallback
import app.observable.ChangeType
import app.observable.ListChangeListener
import app.observable.ListSource
import app.welritia.util.LkmpUtils

/** What observes the library: the screen (an observable list's owner). */
typealias Screen = ListSource

/**
 * Kind 4: a change of the user's playlist list re-syncs the per-playlist track observers
 * (LkmpUtils.syncPlaylistObservers), which then runs onChange.
 */
class ScreenAction(
    private val library: LibraryModel,
    private val observed: LinkedHashSet<AudioCollection>,
    private val owner: Screen,
    private val onChange: LoadCallback,
    private val kind: Int
) : ListChangeListener {
    override fun onChanged(list: List<*>?, type: ChangeType?, start: Int, end: Int, remove: Int, msgObject: Any?) {
        LkmpUtils.syncPlaylistObservers(library, observed, owner, onChange)
    }
}

/** Kind 2: a change of a playlist's tracks runs onChange. */
class CallbackAction(private val onChange: LoadCallback, private val kind: Int) : ListChangeListener {
    override fun onChanged(list: List<*>?, type: ChangeType?, start: Int, end: Int, remove: Int, msgObject: Any?) {
        onChange.invoke()
    }
}
