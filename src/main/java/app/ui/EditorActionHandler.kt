/*
 * Routes an IME editor action from a text field to one of several screens. The integer type given
 * at construction picks the behaviour, and target is cast to the class that kind expects. Most
 * kinds first check the action id, then hide the soft keyboard, clear focus or start a search on
 * the target; kinds 4, 7 and the fallback act on any action. Returning true marks the action as
 * handled, while false leaves it to the TextView's default handling. A type paired with the wrong
 * target fails with ClassCastException only when an action arrives.
 */
package app.ui

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.album.AudioCollection
import auth.AuthStepView
import app.core.Callback as LoadCallback
import app.db.hideKeyboard
import app.auth2.OfflineTracksScreen
import app.auth2.PlaylistScreen
import app.auth2.PlaylistsFragment
import app.catalog2.SearchField
import app.search.SearchBar
import sylario.lkmp.Main

class EditorActionHandler(val type: Int, target: Any) : TextView.OnEditorActionListener {
    /**
     * Held as Any and cast inside each branch, so nothing checks it against type at construction.
     */
    val target: Any = target

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                // 6 is EditorInfo.IME_ACTION_DONE; any other action returns false and keeps the
                // field's default handling.
                if (actionId == 6) {
                    val editText = target as EditText
                    hideKeyboard(editText)
                    editText.clearFocus()
                    return true
                }
                return false
            }
            1 -> {
                // 3 is EditorInfo.IME_ACTION_SEARCH; this kind only dismisses the keyboard and
                // drops focus, and starts no search itself.
                if (actionId == 3) {
                    val window = target as FriendPlaylistView
                    val systemService = window.ctx.getSystemService("input_method")
                    val manager = systemService as InputMethodManager
                    // The window's context must be the Main activity. The keyboard is hidden from
                    // whichever view currently has focus, and flag 2 (HIDE_NOT_ALWAYS) leaves a
                    // keyboard the user opened explicitly.
                    val activity: Activity = window.ctx as Main
                    if (activity.getCurrentFocus() != null) {
                        val currentFocus = activity.getCurrentFocus()!!
                        manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2)
                    }
                    window.viewFinder.findViewByKey("searchText").clearFocus()
                    return true
                }
                return false
            }
            2 -> {
                if (actionId == 3) {
                    val page = target as GenreSearchPage
                    // The search runs before the keyboard is hidden, and hiding uses the input's
                    // own token with no flags.
                    page.search()
                    val manager = page.activity.getSystemService("input_method") as InputMethodManager
                    manager.hideSoftInputFromWindow(page.input.getWindowToken(), 0)
                    return true
                }
                return false
            }
            3 -> {
                // Accepts either the search action or a raw Enter key-down (keycode 66, action 0).
                // An Enter key-up under any other action id returns false, so one key press does
                // not search twice.
                if (actionId != 3 && (event == null || event.getKeyCode() != 66 || event.getAction() != 0)) {
                    return false
                }
                val screen = target as SearchScreen
                screen.hideKeyboard()
                // Drops any pending delayed search so that it cannot run again after this explicit
                // one.
                screen.searchHandler.removeCallbacks(screen.searchRunnable)
                // A new search runs only from the first page or after a failed search; otherwise
                // the results already shown are kept.
                if (screen.offset == 0 || screen.searchFailed) {
                    screen.performSearch()
                }
                return true
            }
            4 -> {
                val step = target as AuthStepView
                // Submits the current input text on any action, with no action id check.
                step.listener.onSubmit(step.inputField.getText().toString(), step)
                return true
            }
            5 -> {
                if (actionId != 3) {
                    return false
                }
                val field = target as SearchField
                field.search()
                val manager = field.main.getSystemService("input_method") as InputMethodManager
                manager.hideSoftInputFromWindow(field.input.getWindowToken(), 0)
                return true
            }
            6 -> {
                // 2 is EditorInfo.IME_ACTION_GO. The first playlist in the adapter, if there is
                // one, opens in a SingleTrackPage over the content view, which must be non-null
                // and a ViewGroup.
                if (actionId == 2) {
                    val screen = target as PlaylistScreen
                    if (!screen.playlistAdapter.items.isEmpty()) {
                        val contentView = screen.contentView!!
                        val group = contentView as ViewGroup
                        val collection = screen.playlistAdapter.items.get(0) as AudioCollection
                        val callback = LoadCallback(22)
                        SingleTrackPage(group, collection, callback).show()
                    }
                    val manager = screen.appContext.getSystemService("input_method") as InputMethodManager
                    val currentFocus = screen.activity.getCurrentFocus()
                    // The keyboard is hidden even when the list was empty; with no focused view, a
                    // null token is passed.
                    manager.hideSoftInputFromWindow(currentFocus?.getWindowToken(), 2)
                    return true
                }
                return false
            }
            7 -> {
                val screen = target as OfflineTracksScreen
                screen.hideKeyboard()
                return true
            }
            8 -> {
                // Same flow as kind 6, but on a PlaylistsFragment and taking the focused view from
                // its main activity.
                if (actionId == 2) {
                    val fragment = target as PlaylistsFragment
                    if (!fragment.playlistAdapter.items.isEmpty()) {
                        val contentView = fragment.contentView!!
                        val group = contentView as ViewGroup
                        val collection = fragment.playlistAdapter.items.get(0) as AudioCollection
                        val callback = LoadCallback(22)
                        SingleTrackPage(group, collection, callback).show()
                    }
                    val manager = fragment.appContext.getSystemService("input_method") as InputMethodManager
                    val currentFocus = fragment.main.getCurrentFocus()
                    manager.hideSoftInputFromWindow(currentFocus?.getWindowToken(), 2)
                    return true
                }
                return false
            }
            else -> {
                // Any type outside 0 to 8 lands here, so target must be a SearchBar; it re-reads
                // the query and hides the keyboard on any action.
                val bar = target as SearchBar
                bar.onQueryChanged()
                bar.hideKeyboard()
                return true
            }
        }
    }
}
