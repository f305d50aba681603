/*
 * Runs one of six actions on a single argument, picked by kind, casting both target and element to
 * the types that branch expects, so a mismatched pair throws ClassCastException. Kind 0 toggles a
 * track in a playlist from the add-to-playlist sheet, by three routes: the offline cache for
 * positive ids, the library for the default playlist, and the remote playlists. Kind 1 opens an
 * artist link in the app or in a browser. Kinds 2 to 4 open a playlist menu or a friend's playlist
 * view. Any other kind runs a blocking iTunes song search and returns its parsed results.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.SQLException
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.album.Artist
import app.album.AudioCollection
import app.album.ElementListVk
import app.audio2.AudioSaveHelper
import app.audio2.DeleteAudioCallback
import app.auth2.ItemLoadRequest
import app.auth2.ItemLoadTask
import app.auth2.PlaylistsFragment
import app.auth2.UserMenuScreen
import app.catalog.Link
import app.catalog2.RateLimitException
import app.catalog2.SearchResultParser
import app.catalog2.TrackQuery
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// The name the library-row branch uses for the sheet's refresh step.
typealias ProgressCallback = DialogAction

/**
 * Each instance keeps its target and kind for life, so every call runs the same branch on the same
 * receiver.
 */
class ActionDispatcher(private val target: Any, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(element: Any?): Any? {
        return when (kind) {
            0 -> {
                val item = element as AudioCollection
                val screen = target as AddToPlaylistSheet
                val playlistId = item.id
                val context = screen.main
                val trackKey = screen.track
                val dataSource = screen.dataSource
                // Positive ids are offline-cache playlists; zero or negative ids take the VK
                // routes below.
                if (playlistId > 0) {
                    val cached = dataSource.resolveCacheId(trackKey)
                    // Each failing step leaves this block early and falls through to the failure
                    // toast, while success returns from invoke itself, skipping both the toast and
                    // the final reload.
                    run update@{
                        if (cached == null) return@update
                        val cache = dataSource.main.cacheRepository
                        if (cache == null || item.id <= 0) return@update
                        // A queued track counts as present when its idKey equals the playback key
                        // or matchesIds accepts its ids; any match turns the tap into a removal.
                        val existingTrack = item.queue.items.filterIsInstance<app.album.AudioTrack2>().filter { it.idKey == trackKey.playbackKey || trackKey.matchesIds(it.idKey, it.releaseAudioId) }
                        try {
                            if (existingTrack.isEmpty()) {
                                // An insert result of zero or less counts as failure and ends at
                                // the toast.
                                if (cache.addTrackToPlaylist(cached, item.id) <= 0) return@update
                            } else {
                                // distinct keeps the same audio id from being removed twice when
                                // several queue entries share it.
                                existingTrack.map { it.audioId }.distinct().forEach { cache.removeTrackFromPlaylist(item, it) }
                            }
                        } catch (e: SQLException) {
                            Log.w("CachePlaylist", "Cannot update cached playlist", e)
                            return@update
                        }
                        dataSource.catchUpWithSession(trackKey)
                        screen.loadTracks(false)
                        return Unit
                    }
                    context.showToast("Не удалось изменить офлайн-плейлист")
                } else if (!screen.dataReady) {
                    context.showToast("Проверяем трек в VK")
                } else if (item === screen.defaultPlaylist) {
                    // While a library change for this track is pending, taps are ignored, so one
                    // change cannot start twice.
                    if (dataSource.isLibraryChangePending(trackKey)) return Unit
                    val onComplete = ProgressCallback(screen, 3)
                    if (dataSource.isInLibrary(trackKey)) {
                        if (dataSource.isInLibrary(trackKey) && !dataSource.isLibraryChangePending(trackKey)) {
                            // A user id that is not numeric gives null, and the removal is skipped
                            // without any message.
                            val currentUserId = dataSource.session.state.userId.toIntOrNull()
                            if (currentUserId != null) {
                                val releaseKey = trackKey.releaseKey
                                dataSource.savedKeys.add(releaseKey)
                                val deleteAudioCallback = DeleteAudioCallback(dataSource, releaseKey, onComplete, currentUserId, trackKey)
                                val main = dataSource.main
                                // The cached track is used only if it is marked favorite; if the
                                // found audio belongs to the current user it is deleted at once,
                                // otherwise the owner's audios are loaded first, starting from the
                                // id stored under the track's idKey in per-user preferences (0 if
                                // absent).
                                val cachedAudio = main.dataCaches.findTrack(trackKey).takeIf { it?.isFavorite == true } ?: dataSource.findMatchingAudio(trackKey)
                                if (cachedAudio?.ownerId == currentUserId) deleteAudioCallback.invoke(cachedAudio)
                                else AudioSaveHelper.loadOwnerAudios(currentUserId, main.getSharedPreferences("vk_audio_ids_${dataSource.session.state.userId}", 0).getInt(trackKey.idKey, 0), 0, trackKey, deleteAudioCallback, dataSource)
                            }
                        }
                    } else dataSource.addAudioToLibrary(trackKey, onComplete)
                } else {
                    // A queued operation for this track and playlist pair makes further taps
                    // no-ops.
                    if (AudioSaveHelper.buildKey(trackKey, item) in dataSource.queuedKeys) return Unit
                    if (!dataSource.playlistHasAudio(trackKey, item)) {
                        val state = screen.checkStates[item]
                        // PRESENT calls updatePlaylistMembership with false and ABSENT with true;
                        // an unknown state adds the playlist to pendingAdds and starts a check,
                        // unless one is already CHECKING.
                        when (state) {
                            PresenceState.PRESENT -> screen.updatePlaylistMembership(item, false)
                            PresenceState.ABSENT -> screen.updatePlaylistMembership(item, true)
                            else -> {
                                screen.pendingAdds.add(item)
                                if (state != PresenceState.CHECKING) screen.checkPlaylist(item)
                            }
                        }
                    } else screen.updatePlaylistMembership(item, false)
                }
                screen.loadTracks(false)
                Unit
            }
            1 -> {
                val link = element as Link
                val screen = target as ArtistScreen
                val context3 = screen.main
                val uri = Uri.parse(link.artistLink)
                val road = uri.pathSegments
                if (uri.host in setOf("vk.com", "vk.ru", "m.vk.com", "m.vk.ru") && road.size == 2 && road[0] == "artist") {
                    ArtistScreen(screen.host, Artist("", link.title, road[1]), "", "").show()
                } else if (uri.scheme == "https" || uri.scheme == "http") try { context3.startActivity(Intent("android.intent.action.VIEW", uri)) }
                catch (e: ActivityNotFoundException) { Toast.makeText(context3, "Не удалось открыть ссылку", 0).show() }
                Unit
            }
            2 -> {
                val playlist = element as AudioCollection
                (target as PlaylistMenu).buildMenu(playlist)
                Unit
            }
            3 -> {
                val playlist = element as ElementListVk
                val view = target as ItemLoadTask
                // A view kind of 0 means the source is a PlaylistsFragment; any other value means
                // a UserMenuScreen.
                when (view.kind) {
                    0 -> FriendPlaylistView(((view.source as PlaylistsFragment).main), view.container, playlist).show()
                    else -> FriendPlaylistView(((view.source as UserMenuScreen).main), view.container, playlist).show()
                }
                Unit
            }
            4 -> {
                val playlist = element as ElementListVk
                val view = target as ItemLoadRequest
                when (view.kind) {
                    0 -> FriendPlaylistView((view.source as PlaylistsFragment).main, view.container, playlist).show()
                    else -> FriendPlaylistView(((view.source as UserMenuScreen).main), view.container, playlist).show()
                }
                Unit
            }
            else -> {
                // This branch does blocking network I/O, so it must not run on the main thread.
                val trackQuery = element as TrackQuery
                // The search term is "artist title", URL-encoded, limited to 8 song results.
                // The search address is a setting (system property lkmp.itunes_base_url) so runs can use a stand-in.
                val connection = (URL((System.getProperty("lkmp.itunes_base_url") ?: "https://itunes.apple.com/search") + "?term=" + URLEncoder.encode("${trackQuery.artist} ${trackQuery.title}", "UTF-8") + "&media=music&entity=song&limit=8&country=US").openConnection() as HttpURLConnection)
                // The finally block disconnects on every exit, including the thrown errors.
                try {
                    connection.connectTimeout = 6000
                    connection.readTimeout = 6000
                    connection.setRequestProperty("Accept", "application/json")
                    // A 429 gets its own exception type, so callers can tell rate limiting apart
                    // from other non-200 replies.
                    if (connection.responseCode == 429) throw RateLimitException("iTunes rate limit")
                    if (connection.responseCode != 200) throw IOException("iTunes HTTP ${connection.responseCode}")
                    val buffer = ByteArrayOutputStream()
                    // The 12-second deadline covers the whole body, unlike the 6-second read
                    // timeout, which applies to each single read.
                    val notResponding = System.nanoTime() + 12000000000L
                    // Read at most 128 KiB within 12 seconds
                    connection.inputStream.use { input ->
                        val data = ByteArray(4096)
                        while (true) {
                            // Checking for interruption between chunks lets a cancelling thread
                            // stop the download.
                            if (Thread.currentThread().isInterrupted) throw InterruptedException()
                            if (System.nanoTime() > notResponding) throw IOException("iTunes response timeout")
                            val length = input.read(data)
                            if (length < 0) break
                            // The limit is checked before writing: with 130,000 bytes buffered, a
                            // 4096-byte chunk would make 134,096, which is over 131,072, so it
                            // fails.
                            if (buffer.size() + length > 131072) throw IOException("iTunes response too large")
                            buffer.write(data, 0, length)
                        }
                    }
                    // The parser's output becomes the return value of invoke.
                    SearchResultParser.parseResults(trackQuery, buffer.toString("UTF-8"))
                } finally {
                    connection.disconnect()
                }
            }
        }
    }
}
