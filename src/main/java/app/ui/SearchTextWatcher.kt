/*
 * Reacts to text changes in several inputs: the integer type picks the behaviour, and target is
 * cast to the matching class. Most kinds work in afterTextChanged. Some run a cancel step and then
 * post a delayed task, while others store the trimmed query and refresh at once. Kind 2 works in
 * onTextChanged instead: it filters the playlists and tracks that FriendPlaylistView has already
 * loaded and shows the matches in its search controller. beforeTextChanged does nothing for any
 * kind.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.AudioTrack2
import app.collections2.ListUtils2
import app.db.hideView
import app.db.showView
import dialogs.CookieBuilder
import app.list.SearchFilter
import app.observable.ObservableList
import app.catalog2.SearchField
import app.search.SearchBar
import app.worker.TaskRunner
import java.util.Locale
import java.util.regex.Pattern

class SearchTextWatcher(val type: Int, target: Any) : TextWatcher {
    val target: Any = target

    override fun afterTextChanged(s: Editable?) {
        val host = target
        when (type) {
            0 -> (host as CookieBuilder).update()
            1 -> {
                val binding = host as AddToPlaylistSheet
                // The query is trimmed before it is stored, so leading and trailing spaces never
                // reach refreshPlaylists.
                binding.searchQuery = s.toString().trim()
                binding.refreshPlaylists(true)
            }
            // Kind 2 does its work in onTextChanged.
            2 -> {}
            3 -> {
                val binding = host as GenreSearchPage
                binding.cancelPendingSearch()
                // cancelPendingSearch runs on every edit, but a new search is posted, 160 ms
                // later, only while searchActive is true.
                if (binding.searchActive) {
                    binding.searchHandler.postDelayed(binding.searchRunnable, 160L)
                }
            }
            4 -> {
                val binding = host as SearchScreen
                val query = s.toString().trim()
                // Compares the trimmed text, so adding a trailing space to "abc" triggers no
                // refresh.
                if (query != binding.query) {
                    binding.query = query
                    binding.refreshResults()
                }
            }
            5 -> {
                val binding = host as SearchField
                binding.cancelPending()
                if (binding.enabled) {
                    val handler = binding.handler
                    // An emptied field posts the search with no delay, and any other text after
                    // 160 ms; nothing is posted while the field is disabled.
                    handler.postDelayed(binding.searchTask, if (binding.input.getText().length == 0) 0L else 160L)
                }
            }
            else -> {
                val binding = host as SearchBar
                // Removing the earlier post first means edits at 0 and 50 ms leave a single run,
                // at 170 ms.
                binding.input.removeCallbacks(binding.showKeyboardTask)
                // The clear button, if present, is VISIBLE (0) when there is text and GONE (8)
                // otherwise.
                binding.clearButton?.setVisibility(if (binding.input.getText().length > 0) 0 else 8)
                if (binding.active) {
                    binding.input.postDelayed(binding.showKeyboardTask, if (binding.input.getText().length == 0) 0L else 120L)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {
                // s must be non-null; empty text returns without touching the current results.
                if (s!!.length > 0) {
                    val window = target as FriendPlaylistView
                    val edittext = window.viewFinder.findViewByKey("searchText") as EditText

                    // Reads the field itself rather than s; with one character or fewer nothing
                    // changes, so results start at two characters.
                    if (edittext.getText().toString().length <= 1) {
                        return
                    }
                    val fragment = window.searchFragment
                    val current = fragment.currentPlaylist

                    // Clears earlier matches from the controller's current playlist and binds the
                    // controller's list to it before refilling.
                    current.clearAudios()
                    val playlist = fragment.list
                    playlist.bind(current)

                    val filter = SearchFilter.ALL
                    fragment.adapter.setFilterType(filter)

                    val parent = fragment.mainActivity as SearchController?
                    if (parent != null) {
                        // If mainActivity holds a SearchController, it receives
                        // onPlaylistItemClick(0) here and again after the matches are added.
                        parent.onPlaylistItemClick(0)
                    }

                    val searchFragment = window.searchFragment
                    val repository = window.playlistRepository
                    val edittext2 = window.viewFinder.findViewByKey("searchText") as EditText
                    val text = edittext2.getText().toString()
                    val list = ArrayList<AudioTrack2>()
                    val collections = ArrayList<AudioCollection>()
                    val locale = Locale.getDefault()
                    val lowered = text.lowercase(locale)
                    val pattern = Pattern.compile(" ")
                    // Lower-cases the query in the default locale and deletes spaces, so "My Mix"
                    // becomes "mymix".
                    val query = pattern.matcher(lowered).replaceAll("")

                    // Titles and track keys are compared lower-cased and without spaces
                    if (query.length > 1) {
                        // A query of " a" passes the length check above but becomes "a", which
                        // skips the scan and leaves the nothing-found block. The scan holds the
                        // monitor of repository.items, so code that locks the same list waits for
                        // it.
                        synchronized(repository.items) {
                            // An empty list gives a last index below 0, which skips the loop.
                            val last = ListUtils2.indices(repository.items.items).last
                            if (last >= 0) {
                                var index = 0
                                while (true) {
                                    val queue = (repository.items.getItem(index) as AudioCollection).queue

                                    val title = (repository.items.getItem(index) as AudioCollection).title
                                    val locale2 = Locale.getDefault()
                                    val lowercase = title.lowercase(locale2)
                                    val pattern1 = Pattern.compile(" ")
                                    val normalized = pattern1.matcher(lowercase).replaceAll("")

                                    // A playlist matches on its normalized title, as "rock" does
                                    // in "classicrock". Its tracks are checked separately, so
                                    // tracks can match without their playlist.
                                    if (normalized.contains(query, false)) {
                                        collections.add(repository.items.getItem(index) as AudioCollection)
                                    }
                                    val size = queue.items.size
                                    for (trackIndex in 0 until size) {
                                        // searchKey is matched as stored, without the lower-casing
                                        // that titles get here.
                                        if ((queue.getItem(trackIndex) as AudioTrack2).searchKey.contains(query, false)) {
                                            list.add(queue.getItem(trackIndex) as AudioTrack2)
                                        }
                                    }
                                    if (index == last) {
                                        break
                                    }
                                    index++
                                }
                            }
                        }
                    }

                    // Matched tracks are appended to the current playlist's queue, which was
                    // emptied above.
                    ObservableList.addAll(searchFragment.currentPlaylist.queue, list)

                    val nothingFound = list.isEmpty() && collections.isEmpty()
                    val resultBlock = searchFragment.attachment as View
                    val infoBlock = searchFragment.infoBlock as View
                    // The info block appears only when neither tracks nor playlists matched;
                    // otherwise the result block shows.
                    if (nothingFound) {
                        showView(infoBlock)
                        hideView(resultBlock)
                    } else {
                        hideView(infoBlock)
                        showView(resultBlock)
                    }

                    val playlistTitle = searchFragment.playlistTitle as View
                    val playlistsView = searchFragment.playlistsView as RecyclerView
                    // The playlist list and its title appear only when at least one playlist
                    // matched.
                    if (collections.isEmpty()) {
                        hideView(playlistsView)
                        hideView(playlistTitle)
                    } else {
                        showView(playlistsView)
                        showView(playlistTitle)
                    }

                    val size2 = collections.size
                    for (collectionIndex in 0 until size2) {
                        val items = searchFragment.list.items
                        val item = collections.get(collectionIndex)
                        items.appendItem(item)
                    }
                    val parent2 = searchFragment.mainActivity as SearchController?
                    if (parent2 != null) {
                        parent2.onPlaylistItemClick(0)
                    }
                    // TaskRunner(10, searchFragment) is posted to the main looper, so it runs
                    // after this callback returns.
                    Handler(Looper.getMainLooper()).post(TaskRunner(10, searchFragment))
                    return
                } else {
                    return
                }

            }
            else -> return
        }
    }
}
