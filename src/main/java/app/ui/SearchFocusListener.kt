/*
 * On gaining focus, each of three kinds reveals the owner screen's search field, focuses its
 * searchText view and shows the soft keyboard only if that focus request succeeded. Losing focus
 * does nothing. Kind 0 also turns on shuffleEnabled in the sheet's search controller and moves its
 * track layout up out of view.
 */
package app.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.auth2.PlaylistScreen
import app.auth2.PlaylistsFragment
import app.db.showKeyboard
import app.observable.BaseScreen

class SearchFocusListener(private val owner: BaseScreen, private val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> if (hasFocus) {
                val sheet = owner as FriendPlaylistView
                val skinBinding = sheet.viewFinder
                skinBinding.setCheckedByName("isShowSearchField", true)
                // "input_method" is the Context.INPUT_METHOD_SERVICE name; SHOW_IMPLICIT asks for
                // the keyboard without forcing it.
                if (skinBinding.findViewByKey("searchText").requestFocus()) (sheet.context.getSystemService("input_method") as InputMethodManager).showSoftInput(skinBinding.findViewByKey("searchText"), InputMethodManager.SHOW_IMPLICIT)
                val searchController = sheet.searchController()
                searchController.shuffleEnabled = true
                val tracksContentView = searchController.trackLayout as View
                // The shift uses the layout's current height, so a view not yet measured (height
                // 0) does not move.
                tracksContentView.translationY = -tracksContentView.height.toFloat()
                val fragmentView = searchController.fragment as View
                showKeyboard(fragmentView)
            }
            1 -> if (hasFocus) {
                val playlistFragment = owner as PlaylistScreen
                // The dirty flag is set before the field is revealed, on every focus gain.
                playlistFragment.dirty = true
                val skinBinding2 = playlistFragment.views
                skinBinding2.setEnabledByName("links.isShowSearchField", true)
                if (skinBinding2.findView("searchText").requestFocus()) (playlistFragment.context.getSystemService("input_method") as InputMethodManager).showSoftInput(skinBinding2.findView("searchText"), InputMethodManager.SHOW_IMPLICIT)
            }
            else -> if (hasFocus) {
                val playlistsFragment = owner as PlaylistsFragment
                // The same reveal as the previous branch, but it sets initialized on a
                // PlaylistsFragment.
                playlistsFragment.initialized = true
                val skinBinding3 = playlistsFragment.views
                skinBinding3.setEnabledByName("links.isShowSearchField", true)
                if (skinBinding3.findView("searchText").requestFocus()) (playlistsFragment.context.getSystemService("input_method") as InputMethodManager).showSoftInput(skinBinding3.findView("searchText"), InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
