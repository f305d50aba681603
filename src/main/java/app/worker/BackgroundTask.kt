/*
 * Runs one of many unrelated jobs, chosen by taskId in run(), using three untyped arguments that
 * each branch casts to the types it expects. Some branches do blocking work and then post a
 * follow-up task carrying the result to a Handler, the main looper or an activity's UI thread: API
 * calls, a POST to a remote backend, a MediaStore scan, and module processing that replies over a
 * Messenger. Other branches run against pages and first check that the page is not closing before
 * touching views. The argument order passed to the constructor must match the chosen kind, or the
 * casts fail with ClassCastException. Kinds 12 and 13 form a pair: 12 runs an action and then
 * posts a kind 13 task that notifies listeners.
 */
package app.worker

import B.N0_2
import B.m0_2

import actions.ClickAction
import actions.HttpRequester
import actions.ViewAction
import app.list.MultiTypeAdapter as LinksAdapter
import app.list.CachePlaylistAdapter as PlaylistsAdapter
import app.list.ExpandedRowAdapter as StackedTrackAdapter
import app.list.AudioAdapter as TrackAdapter
import app.list.PlaylistAdapter as UserPlaylistsAdapter
import app.catalog.Catalog as AlbumInfo
import app.catalog.Section as AlbumTracks
import api.RequestTask as ApiCallbackTask
import api.ApiClient
import app.player.SlideWindow as Page
import app.music.browse.Page as ArtistResponse
import app.skin.CallDispatcher as FriendsCallback
import app.music.browse.AnimationEndTask as CatalogTask
import binding.ViewBinder
import callbacks.MethodsCallback
import app.music.browse.Group as Block
import app.music.browse.Cursor2 as PageLink
import app.common.CatalogKt as GroupsHelper
import helpers.PlayHelper
import http.RequestHeaders
import http.RequestOptions
import app.download.DownloadRequest as Job
import app.download.AudioDownloader as JobManager
import app.render.DispatchTask as ListTask
import app.render.AdapterBinding as TrackMenuBinder
import app.album.ElementListVk as Owner
import app.album.TrackSource as OwnerType
import app.album.AudioCollection as Playlist
import app.album.Playlist as PlaylistCollection
import app.album.AudioTrack2 as Track
import app.album.VAlbum as TrackSource
import app.modules.TrackPcmDecoder as AccessParser
import app.modules.AccessChecker as ModuleAccess
import app.modules.ModuleAccount as ModuleInfo
import app.modules.AudioService as ModuleJob
import app.modules.TrackSession as ModuleResult
import modules.ModuleRunner
import app.modules.ProcessKiller as ModuleTask
import app.modules.TaskRunnable as ResultTask
import app.welritia.util.LkmpUtils as Backend
import app.playback.LiveMixCallback as Completion
import remote.FailureTask
import remote.RemoteApi
import remote.RemoteCallback
import remote.ResponseTask
import app.observable.BaseScreen
import screens.Lists
import app.ui.CatalogSectionsPage as AlbumPage
import app.ui.ButtonClickListener as ArtistAction
import app.ui.ArtistScreen as ArtistPage
import ui.BioLayoutListener
import app.ui.PlaylistMenu as ContextMenu
import app.ui.PlaylistLoadCallback as GroupsListener
import app.ui.ModulesPage
import ui.PhotoAspectListener
import app.ui.ItemListener as PlaylistAction
import app.ui.PlaylistEditPage
import app.ui.PageController as PlaylistsPage
import app.ui.ScrollEndRunnable as RestoreScrollTask
import app.ui.PlaylistHolder as SectionPager
import app.ui.GenreAdapter as SectionTitleAdapter
import app.ui.SingleTrackPage as SelectionPage
import app.ui.ListenerHub as SetupListCallback
import app.ui.LoadTracksRunnable as SetupListTask
import app.ui.TrackPlaylistPage as TracksPage
import util.Utils
import vk.AuthMethod
import vk.MethodsResult
import vk.ResultStatus
import vk.Session
import vk.VkAccount

import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import sylario.lkmp.Main
import app.worker.FragmentPager as AudioCache
import sylario.lkmp.audio.modules.ModuleWorkerService
import sylario.lkmp.space.http.PostParams

/**
 * Holds three nullable arguments whose meaning depends on taskId. Kinds 0 to 20 have their own
 * branches. Every other value, negatives included, falls to the remote POST branch at the end of
 * run(), where firstArg is a path, secondArg the PostParams and thirdArg the RemoteCallback.
 */
class BackgroundTask(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val taskId: Int
) : Runnable {
    /**
     * Fixes the kind to 16, so running this instance calls show(container, screen) on the cache.
     */
    constructor(
        cache: AudioCache,
        container: ViewGroup,
        screen: BaseScreen
    ) : this(cache, container, screen, 16)

    /**
     * Runs the module synchronously and replies through replyTo, giving it a CallbackDispatcher of
     * kind 29. The reply is built in finally, so the sender gets exactly one what=2 message
     * whether runModule returns or throws. A success reply holds "ok"=true; a failure reply holds
     * only "error". Both also carry "pssKb". The ModuleTask is scheduled after the reply in either
     * case.
     */
    private fun processAudioRequest() {
        val service = firstArg as ModuleWorkerService
        val handler: Handler = service.mainHandler
        val request = secondArg as Bundle
        val replyTo = thirdArg as Messenger
        val bundle = Bundle()
        try {
            service.runModule(request, CallbackDispatcher(29, replyTo))
            bundle.putBoolean("ok", true)
        } catch (e: Throwable) {
            Log.w("AudioModule", "Processing failed", e)
            // When the exception has no message, a fixed fallback text is sent instead, so "error"
            // is never null.
            bundle.putString("error", e.message ?: "\u041e\u0448\u0438\u0431\u043a\u0430 \u043c\u043e\u0434\u0443\u043b\u044f")
        } finally {
            // Every reply carries the current memory footprint
            val info = Debug.MemoryInfo()
            // getMemoryInfo fills the passed object in place; totalPss is reported in kilobytes.
            Debug.getMemoryInfo(info)
            bundle.putInt("pssKb", info.totalPss)
            try {
                // Message.obtain(null, 2) gives what=2 with no target handler; the receiving side
                // reads it from its own Messenger. A failed send is ignored, so the ModuleTask
                // below is still scheduled.
                val message = Message.obtain(null, 2)
                message.data = bundle
                replyTo.send(message)
            } catch (e: Exception) {
            }
            // Posted with a 150 ms delay on the service's main handler, after both success and
            // failure.
            handler.postDelayed(ModuleTask(service, 1), 150L)
        }
    }

    /**
     * Builds the auth-method list for the account and always posts exactly one MethodsResult to
     * the handler in secondArg. Each missing "response" or "methods" key, an empty array, or any
     * parse or network exception turns into the error result. The exception's message becomes the
     * result text.
     */
    private fun loadMethodList() {
        var result: MethodsResult
        val account = firstArg as VkAccount
        try {
            val params = PostParams()
            val accessToken: String = account.getAccessToken()
            // The sid is in the login state (AuthFlow.session is the preference store).
            params.set("sid", (account.state as Session).sid)
            params.set("access_token", accessToken)

            val response = (account.api as ApiClient).fetchMethods(params)
            // Example: a body of {"error":{...}} with no "response" key throws here and ends as an
            // error result with the text "Response not fond".
            if (!response.json.has("response")) {
                throw Exception("Response not fond")
            }
            val responseObject = response.json.getJSONObject("response")
            if (!responseObject.has("methods")) {
                throw Exception("Methods not fond")
            }
            val methodsArray = responseObject.getJSONArray("methods")
            val methods: ArrayList<AuthMethod> = ArrayList<AuthMethod>()
            var i = 0
            val length: Int = methodsArray.length()
            // Walks the JSONArray by index; length is read once, before the loop.
            while (i < length) {
                val item: JSONObject = methodsArray.getJSONObject(i)
                // Missing fields take defaults. Example: {"name":"sms","priority":2} gives info
                // "", priority 2, timeout 0, name "sms".
                val info: String = Utils.optString(item, "info", "")
                val priority: Int = Utils.optInt(item, "priority", 0)
                val timeout: Int = Utils.optInt(item, "timeout", 0)
                val name: String = Utils.optString(item, "name", "")

                val method = AuthMethod()
                method.info = info
                method.priority = priority
                method.timeout = timeout
                method.name = name
                methods.add(method)
                i++
            }
            // An empty array is treated as failure, so a success result always holds at least one
            // method.
            if (methods.isEmpty()) {
                throw Exception("Methods is empty")
            }
            // A success carries false, an empty message, SUCCESS and the list; the error form
            // below carries true, the message, ERROR and a null list.
            result = MethodsResult(false, "", ResultStatus.SUCCESS, methods)
        } catch (e: Exception) {
            // In Kotlin, toString() on a null message yields the text "null", so the error text is
            // never null.
            val message: String = e.message.toString()
            val status = ResultStatus.ERROR
            result = MethodsResult(true, message, status, null)
        }
        val callback = thirdArg as MethodsCallback
        // TaskRunnable kind 6 hands the result to the AuthStepHandler's onVerificationMethods
        // (app.donation.ResultTask is the donation reply task).
        val task = app.modules.TaskRunnable(callback, result, 6)
        val handler = secondArg as Handler
        // The callback runs on the handler's thread, not on the thread that did the request.
        handler.post(task)
    }

    /**
     * Reads every MediaStore row flagged as music, ordered by title, into Track objects. It stops
     * early once isActive() returns false or the thread is interrupted. On completion it posts
     * ApiCallbackTask kind 5 with the list. When the query itself fails it posts ResultTask kind
     * 14 instead. Both posts go to the main looper, and both are skipped when the scan was
     * cancelled.
     */
    private fun scanLocalTracks() {
        val main = firstArg as Main
        val isActive = secondArg as Function0<*>
        val onResult = thirdArg as Function1<*, *>?
        val thread = Thread.currentThread()
        try {
            val uri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // The capacity of 100 is only an initial size; the list grows past it.
            val list = ArrayList<Track>(100)
            // A null cursor is turned into an exception, which skips the list post and takes the
            // failure path below.
            val cursor = main.contentResolver.query(uri, null, "is_music != 0", null, "title ASC")
                ?: throw IllegalStateException("MediaStore query failed")
            cursor.use {
                // The cancel checks run before each row, so a cancelled scan stops between rows
                // rather than mid-row.
                while (cursor.moveToNext() && isActive() as Boolean && !thread.isInterrupted) {
                    // The per-row catch drops only the row that threw; the scan goes on with the
                    // next row.
                    try {
                        val path: String = Utils.getString(cursor, "_data")
                        var title: String? = Utils.getString(cursor, "title")
                        var artist: String? = Utils.getString(cursor, "artist")
                        // MediaStore gives milliseconds; integer division truncates, e.g. 215999
                        // ms becomes 215 s.
                        val duration: Int = Utils.getInt(cursor, "duration") / 1000
                        if (!path.isBlank()) {
                            // Artists shorter than 2 characters, or "<unknown>", are replaced by a
                            // fixed fallback name. Example: "A" is replaced, "AC" is kept.
                            if (artist!!.length < 2 || artist == "<unknown>") {
                                artist = null
                            }
                            if (artist == null) {
                                artist = "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0438\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c"
                            }
                            // A blank title falls back to the file name without extension, e.g.
                            // "/sdcard/Music/song.mp3" gives "song".
                            if (title!!.isBlank()) {
                                title = null
                            }
                            if (title == null) {
                                title = File(path).nameWithoutExtension
                            }
                            // Example: _id 42 gives "phone_42". The same string becomes the track
                            // key, and its hashCode fills both numeric slots of the TrackSource.
                            val id = "phone_" + Utils.getString(cursor, "_id")
                            val track = Track(artist, title, id, path, true)
                            track.album = TrackSource("", id.hashCode(), id.hashCode(), path, path, path, title)
                            track.duration = duration
                            // Called after artist and title are final, so the search key is built
                            // from the substituted values.
                            track.buildSearchKey()
                            track.key = id
                            list.add(track)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Re-checks cancellation after the loop, so a scan stopped mid-way posts nothing.
            if (isActive() as Boolean && !thread.isInterrupted) {
                Handler(Looper.getMainLooper()).post(ApiCallbackTask(isActive, main, list, onResult, 5))
            }
            // Returning here keeps the failure post below from also running after a success.
            return
        } catch (e: Exception) {
        }
        // Reached only when an exception escapes the per-row catch, such as the null-cursor case.
        if (isActive() as Boolean && !thread.isInterrupted) {
            Handler(Looper.getMainLooper()).post(ResultTask(isActive, onResult, 14))
        }
    }

    /**
     * Loads the account's friends, ordered by "hints", as FRIEND-typed Owners. It posts
     * CatalogTask kind 1 with the full list on success. On any exception it posts kind 0 with the
     * entries built before the failure.
     */
    private fun loadFriends() {
        val account = firstArg as VkAccount
        val handler = secondArg as Handler
        val callback = thirdArg as FriendsCallback
        val params = PostParams()
        params.set("fields", "photo_100,photo_200_orig,photo_200,photo_50,photo_max_orig")
        params.set("order", "hints")
        val list = ArrayList<Owner>()
        try {
            val response = (account.api as ApiClient).call("friends.get", params)
            val items = response.json.getJSONObject("response").getJSONArray("items")
            val length = items.length()
            (0 until length).forEach { i ->
                val item = items.getJSONObject(i)
                // The large photo is the first non-empty value of photo_200_orig, photo_200 and
                // photo_max_orig.
                var photo = Utils.optString(item, "photo_200_orig", "")
                if (photo.isEmpty()) {
                    photo = Utils.optString(item, "photo_200", "")
                }
                if (photo.isEmpty()) {
                    photo = Utils.optString(item, "photo_max_orig", "")
                }
                // The small photo prefers photo_100, then the large photo, and only then photo_50.
                // Example: with only photo_max_orig and photo_50 present, both photos are
                // photo_max_orig.
                var smallPhoto = Utils.optString(item, "photo_100", "")
                if (smallPhoto.isEmpty()) {
                    smallPhoto = photo
                }
                if (smallPhoto.isEmpty()) {
                    smallPhoto = Utils.optString(item, "photo_50", "")
                }
                // A missing part leaves a stray space, e.g. a first name with no last name ends in
                // a trailing space.
                val name = Utils.optString(item, "first_name", "") + " " + Utils.optString(item, "last_name", "")
                // getLong throws when "id" is missing. That ends the whole load on the failure
                // path, keeping the entries built so far.
                val id: Long = item.getLong("id")
                val type = OwnerType.FRIEND
                val owner = Owner(
                    name,
                    id,
                    smallPhoto,
                    if (photo.isEmpty()) smallPhoto else photo,
                    type
                )
                list.add(owner)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The posted list holds every friend parsed before the failing item, so on failure it
            // may be partial rather than empty.
            handler.post(CatalogTask(callback, list, 0))
            return
        }
        handler.post(CatalogTask(callback, list, 1))
    }

    /**
     * Dispatches on taskId. Each branch reads the three arguments in its own order, and every
     * branch except those that post work returns after doing its job on the calling thread.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val owner = firstArg as m0_2
                val queue = (secondArg as n0.A_2<*>).c()
                val holder = owner.c
                val player = holder.l
                val tracker = holder.i
                tracker.c = n0.D_2.i(queue)
                // f and g are assigned only for a non-empty queue. e is created only while it is
                // still null, so a later run keeps the existing e.
                if (!queue.isEmpty()) {
                    tracker.f = queue.get(0) as b0.y_2
                    tracker.g = thirdArg as b0.y_2
                }
                if (tracker.e as b0.y_2? == null) {
                    tracker.e = C.e_2.c(player, tracker.c as n0.D_2<*>, tracker.f as b0.y_2?, tracker.b as N0_2)
                }
                tracker.g(player.n())
            }
            1 -> {
                // Compares by identity, so if the container is no longer the current root when
                // this runs, onVisible is skipped.
                if ((firstArg as Main).currentRoot() === secondArg as ViewGroup) {
                    (thirdArg as Page).onVisible()
                }
            }
            2 -> {
                // Applies one artist response to the page. A null response shows a retry status.
                // Otherwise the first response picks one of three layouts (tracks list, playlist
                // sections, or sectioned scroll), and later responses append to whichever layout
                // was chosen.
                val page = firstArg as ArtistPage
                // Both checks matter, because this may run after the page closed or the activity
                // was destroyed.
                if (!page.isClosing) {
                    val main = page.main
                    if (!main.isDestroyed) {
                        page.loading = false
                        page.showUi(false, false)
                        val binder = page.binder
                        val response = secondArg as ArtistResponse?
                        if (response == null) {
                            // The status is left enabled here so it can take a click, unlike the
                            // disabled empty-result status further down.
                            page.failed = true
                            binder.setTextByName(
                                "status",
                                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u00b7 \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"
                            )
                            val status = binder.find("status")
                            status.visibility = View.VISIBLE
                            status.isEnabled = true
                        } else {
                            // The requested cursor is recorded before next is checked.
                            val visited = page.visitedPages
                            val requested = thirdArg as PageLink?
                            if (requested != null) {
                                visited.add(requested)
                            }
                            // Example: after requesting cursor A, a response whose next is also A
                            // sets nextPage to null, which stops paging instead of reloading A
                            // forever.
                            val next = response.next
                            // A page that was already loaded is not offered again
                            page.nextPage = if (next == null || visited.contains(next)) null else next
                            // Read before loaded is set, so layout decisions and first-load
                            // effects happen only for the first response.
                            val wasLoaded = page.loaded
                            val firstLoad = !wasLoaded
                            page.loaded = true
                            val blocks = response.groups
                            val sectionUrl = page.sectionUrl
                            val playlist = page.artistPlaylist
                            if (!wasLoaded) {
                                // Tracks mode needs a non-blank sectionUrl, at least one block,
                                // and tracks in every block. A single block holding only albums
                                // rules it out.
                                page.tracksMode = !sectionUrl.isBlank() && !blocks.isEmpty() &&
                                    blocks.all { !((it as Block).tracks as Collection<*>).isEmpty() }
                                // When every block has both tracks and albums, both modes are set.
                                // The tracks adapter then replaces this ConcatAdapter, and the
                                // tracks branch below wins.
                                val playlistsMode = !sectionUrl.isBlank() && !blocks.isEmpty() &&
                                    blocks.all { !((it as Block).albums as Collection<*>).isEmpty() }
                                page.playlistsMode = playlistsMode
                                if (playlistsMode) {
                                    page.scroll.visibility = View.GONE
                                    page.list.visibility = View.VISIBLE
                                    page.list.adapter = ConcatAdapter()
                                }
                                if (page.tracksMode) {
                                    page.scroll.visibility = View.GONE
                                    page.list.visibility = View.VISIBLE
                                    val listView = page.list
                                    val adapter = TrackAdapter(main, page, page.list, null)
                                    adapter.setPlaylist(playlist)
                                    TrackMenuBinder(main, page, adapter, false)
                                    listView.adapter = adapter
                                } else if (sectionUrl.isBlank()) {
                                    val header = page.createSubScreen("artist_page_header")
                                    val headerView = header.first as View
                                    val headerBinder = header.second as ViewBinder
                                    val title = response.name
                                    headerBinder.setTextByName("artistTitle", title)
                                    binder.setTextByName("toolbarTitle", title)
                                    if (!response.photo.isBlank()) {
                                        val container = headerBinder.find("photoContainer")
                                        container.visibility = View.VISIBLE
                                        // Keeps the photo at a 4:3 aspect ratio
                                        if (container.isLaidOut && !container.isLayoutRequested) {
                                            // Example: a width of 800 px gives a height of 600 px.
                                            // A zero width yields 0, which the next check ignores.
                                            val height = container.width * 3 / 4
                                            if (height > 0 && container.layoutParams.height != height) {
                                                val layoutParams = container.layoutParams
                                                layoutParams.height = height
                                                container.layoutParams = layoutParams
                                            }
                                        } else {
                                            // Before layout, the size is not known, so the
                                            // listener sets the height once layout happens.
                                            container.addOnLayoutChangeListener(PhotoAspectListener())
                                        }
                                        val imageLoader = main.imageLoader!!
                                        val artist = page.artist
                                        val artistId = artist.artistId
                                        // Example: artistId "123" gives "artist_123". A blank id
                                        // uses the artist's name instead.
                                        val key = StringBuilder("artist_")
                                            .append(if (artistId.isBlank()) artist.name else artistId)
                                            .toString()
                                        val photo = headerBinder.find("artistPhoto") as ImageView
                                        imageLoader.load(null, photo, response.photo, key, false)
                                    }
                                    val bio = response.bio
                                    if (!bio.isBlank()) {
                                        val bioView = headerBinder.find("bio") as TextView
                                        bioView.text = bio
                                        bioView.visibility = View.VISIBLE
                                        if (bioView.isLaidOut && !bioView.isLayoutRequested) {
                                            // A line whose ellipsis count is positive was
                                            // truncated. If the view has not been laid out yet,
                                            // BioLayoutListener makes the same check later.
                                            val layout = bioView.layout
                                            // "More" is shown only when the bio is cut off
                                            if (layout != null && (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }) {
                                                headerBinder.find("bioMore").visibility = View.VISIBLE
                                            }
                                        } else {
                                            bioView.addOnLayoutChangeListener(BioLayoutListener(bioView, headerBinder))
                                        }
                                        // The click handler is set even while bioMore stays
                                        // hidden.
                                        headerBinder.setOnClick("bioMore", ViewAction(bioView, headerBinder, 6), null)
                                    }
                                    // The first block with tracks feeds the page playlist and the
                                    // play and shuffle buttons. With no such block, the buttons
                                    // are hidden.
                                    val firstBlock = blocks.firstOrNull { !((it as Block).tracks as Collection<*>).isEmpty() } as Block?
                                    if (firstBlock == null) {
                                        headerBinder.find("playbackButtons").visibility = View.GONE
                                    } else {
                                        playlist.setTracks(ArrayList(firstBlock.tracks as Collection<Track>))
                                        headerBinder.setOnClick("play", ArtistAction(firstBlock, page, 0), null)
                                        headerBinder.setOnClick("shuffle", ArtistAction(firstBlock, page, 1), null)
                                    }
                                    // The header is added before the section loop further down
                                    // appends its views, so it stays on top.
                                    page.content.addView(headerView)
                                }
                            }
                            // Merges the response into the playlist by track key, keeping order
                            // and dropping duplicates. Duplicates inside the response are dropped
                            // too. Example: playlist [a,b] plus blocks [b,c],[c] becomes [a,b,c].
                            if (page.tracksMode) {
                                val keys = HashSet<Any?>()
                                for (track in playlist.tracks.items) {
                                    keys.add((track as Track).key)
                                }
                                val all = ArrayList<Any?>()
                                for (block in blocks) {
                                    all.addAll((block as Block).tracks as Iterable<Any?>)
                                }
                                val fresh = ArrayList<Track>(playlist.tracks.items as Collection<Track>)
                                for (track in all) {
                                    // Skips tracks the playlist already holds
                                    if (keys.add((track as Track).key)) {
                                        fresh.add(track)
                                    }
                                }
                                // The player queue is reset to this playlist so appended tracks
                                // are playable.
                                playlist.setTracks(fresh)
                                val player = main.player
                                if (player != null) {
                                    player.controller().setQueue(playlist)
                                }
                                // A pending mode of 2 plays shuffled, and any other non-zero mode
                                // plays from the first track. It is reset to 0 so it fires once,
                                // and only after some tracks have arrived.
                                if (page.pendingPlayMode != 0 && !playlist.tracks.items.isEmpty()) {
                                    page.playbackStarted = true
                                    if (page.pendingPlayMode == 2) {
                                        PlayHelper.playShuffled(main, playlist)
                                    } else {
                                        val first = playlist.trackAt(0)
                                        if (first != null) {
                                            val connection = main.player
                                            if (connection != null) {
                                                connection.controller().play(first, playlist)
                                            }
                                        }
                                    }
                                    page.pendingPlayMode = 0
                                }
                                // The item animation runs only on the first load, not when pages
                                // are appended.
                                if (!wasLoaded) {
                                    Utils.animateItems(page.list)
                                }
                                val listView = page.list
                                OneShotPreDrawListener.add(listView, ListTask(listView, page, 3))
                                // onPlaybackStarted fires only if the player's current playlist is
                                // this exact object.
                                if (page.playbackStarted) {
                                    val connection = main.player
                                    if ((if (connection != null) connection.controller().currentPlaylist else null) === playlist) {
                                        page.onPlaybackStarted()
                                    }
                                }
                            } else if (page.playlistsMode) {
                                // Each block maps to a section keyed by its title, or by its id
                                // when the title is blank. Adapters are kept in sectionAdapters,
                                // so a later page with the same key appends to the existing
                                // section, and its title row is added only once.
                                for (item in blocks) {
                                    val block = item as Block
                                    val concat = page.list.adapter as ConcatAdapter
                                    var key = block.title
                                    if (key.isBlank()) {
                                        key = block.id
                                    }
                                    val adapters = page.sectionAdapters
                                    var sectionAdapter = adapters.get(key)
                                    if (sectionAdapter == null) {
                                        if (!block.title.isBlank()) {
                                            concat.addAdapter(SectionTitleAdapter(page, block))
                                        }
                                        val created = PlaylistsAdapter(main, null)
                                        sectionAdapter = created
                                        val menu = ContextMenu(main, page.host)
                                        created.onClick = ClickAction(created, page, 7)
                                        created.onLongClick = ClickAction(created, menu, 8)
                                        concat.addAdapter(created)
                                        adapters.put(key, created)
                                    }
                                    val adapter = sectionAdapter as PlaylistsAdapter
                                    // Dedupes by the (ownerId, id) pair, against playlists already
                                    // shown and within the block. Example: shown {(1,5)} and block
                                    // [(1,5),(2,5),(2,5)] adds only (2,5).
                                    val seen = HashSet<Pair<Any?, Any?>>()
                                    for (existing in adapter.items) {
                                        val shown = existing as Playlist
                                        seen.add(Pair(shown.ownerId, shown.id))
                                    }
                                    val added = ArrayList<Playlist>()
                                    for (candidate in block.albums as Iterable<*>) {
                                        val loaded = candidate as Playlist
                                        if (seen.add(Pair(loaded.ownerId, loaded.id))) {
                                            added.add(loaded)
                                        }
                                    }
                                    if (!added.isEmpty()) {
                                        // Example: 10 items plus 5 new gives
                                        // notifyItemRangeInserted(10, 5), so existing rows are not
                                        // rebound.
                                        val start = adapter.items.size
                                        adapter.items.addAll(added)
                                        adapter.notifyItemRangeInserted(start, added.size)
                                    }
                                }
                                val listView = page.list
                                OneShotPreDrawListener.add(listView, RestoreScrollTask(listView, firstLoad, page, 0))
                            } else {
                                // Builds views per block, in this order: a titled heading, a 3-row
                                // tracks slider with optional paging status, then one slider of
                                // playlists or links. All of them are appended to page.content.
                                for (item in blocks) {
                                    val block = item as Block
                                    val title = block.title
                                    if (!title.isBlank()) {
                                        val heading = page.createSubScreen("artist_section_heading")
                                        val headingView = heading.first as View
                                        val headingBinder = heading.second as ViewBinder
                                        headingBinder.setTextByName("title", title)
                                        val moreUrl = block.section
                                        // "more" is shown only when the block points to a
                                        // different section than the current one, so it never
                                        // links to this same page.
                                        if (!moreUrl.isBlank() && moreUrl != sectionUrl) {
                                            headingBinder.find("more").visibility = View.VISIBLE
                                            headingBinder.setOnClick("more", ArtistAction(page, block), null)
                                        }
                                        page.content.addView(headingView)
                                    }
                                    val tracks = block.tracks
                                    if (!(tracks as Collection<*>).isEmpty()) {
                                        val slider = page.createSubScreen("page_block_triple_stacked_slider")
                                        val sliderView = slider.first as View
                                        val recycler = (slider.second as ViewBinder).find("playlist") as RecyclerView
                                        // tracks is non-empty here, so first() cannot throw. An
                                        // empty page playlist gives a null first key and forces a
                                        // new Playlist.
                                        val sectionPlaylist: Playlist
                                        // Reuses the page playlist when it already starts with this block's tracks
                                        if (sectionUrl.isBlank() &&
                                            (playlist.tracks.items.firstOrNull() as Track?)?.key == ((tracks as List<*>).first() as Track).key
                                        ) {
                                            sectionPlaylist = playlist
                                        } else {
                                            sectionPlaylist = Playlist(block.id, title)
                                            sectionPlaylist.setTracks(ArrayList(tracks as Collection<Track>))
                                        }
                                        // Three rows laid out horizontally, so tracks fill columns
                                        // of three.
                                        recycler.layoutManager = GridLayoutManager(recycler.context, 3, RecyclerView.HORIZONTAL, false)
                                        recycler.itemAnimator = null
                                        val adapter: TrackAdapter = StackedTrackAdapter(main, page, recycler)
                                        adapter.setPlaylist(sectionPlaylist)
                                        TrackMenuBinder(main, page, adapter, false)
                                        recycler.adapter = adapter
                                        page.content.addView(sliderView)
                                        // Blocks with a next cursor get a status view and a
                                        // SectionPager registered in page.pagers with that cursor.
                                        if (block.next != null) {
                                            val paging = page.createSubScreen("artist_paging_status")
                                            val pagingView = paging.first as View
                                            val pagingBinder = paging.second as ViewBinder
                                            page.content.addView(pagingView)
                                            val pagers = page.pagers
                                            val status = pagingBinder.find("status") as TextView
                                            pagers.add(SectionPager(page, sectionPlaylist, recycler, status, block.next))
                                        }
                                    }
                                    val playlists = block.albums
                                    val empty = (playlists as Collection<*>).isEmpty()
                                    val links = block.links
                                    // The slider appears when the block has playlists or links.
                                    // When it has both, only the playlists are shown.
                                    if (!empty || !(links as Collection<*>).isEmpty()) {
                                        val slider = page.createSubScreen("page_block_large_slider")
                                        val sliderView = slider.first as View
                                        val recycler = (slider.second as ViewBinder).find("playlists") as RecyclerView
                                        recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.HORIZONTAL, false)
                                        recycler.itemAnimator = null
                                        val adapter: RecyclerView.Adapter<*>
                                        if (!playlists.isEmpty()) {
                                            val collection = PlaylistCollection(main)
                                            Lists.reset(collection.items)
                                            Lists.fill(collection.items, playlists as List<*>)
                                            val playlistsAdapter = UserPlaylistsAdapter(collection, main, page)
                                            adapter = playlistsAdapter
                                            val menu = ContextMenu(main, page.host)
                                            playlistsAdapter.onLongClick = PlaylistAction(collection, menu, 0)
                                            playlistsAdapter.onClick = ClickAction(collection, page, 6)
                                        } else {
                                            // Links are shown only when the block has no
                                            // playlists; clicks go to page.openLink.
                                            adapter = LinksAdapter(main, links as List<*>, page::openLink)
                                        }
                                        recycler.adapter = adapter
                                        page.content.addView(sliderView)
                                    }
                                }
                                val scroll = page.scroll
                                OneShotPreDrawListener.add(scroll, RestoreScrollTask(scroll, firstLoad, page, 1))
                            }
                            // The empty message appears only when the first response has no
                            // blocks. The status is disabled, so unlike the error status it takes
                            // no click.
                            if (!wasLoaded && blocks.isEmpty()) {
                                binder.setTextByName(
                                    "status",
                                    "\u0423 \u0430\u0440\u0442\u0438\u0441\u0442\u0430 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e\u0439 \u043c\u0443\u0437\u044b\u043a\u0438"
                                )
                                val status = binder.find("status")
                                status.visibility = View.VISIBLE
                                status.isEnabled = false
                            }
                        }
                    }
                }
            }
            3 -> {
                val page: Page = firstArg as ModulesPage
                val module = secondArg as ModuleInfo
                // Starts with a default text. It is replaced only if the request and the parsing
                // both succeed; any exception leaves it unchanged.
                var status = "\u0414\u0435\u043c\u043e: 15 \u0440\u0430\u0437\u043d\u044b\u0445 \u0442\u0440\u0435\u043a\u043e\u0432. Premium \u2014 \u0431\u0435\u0437 \u043b\u0438\u043c\u0438\u0442\u0430. \u0414\u043b\u044f \u043d\u043e\u0432\u044b\u0445 \u0442\u0440\u0435\u043a\u043e\u0432 \u043d\u0443\u0436\u0435\u043d \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442."
                try {
                    val applicationContext = (page.context as Main).applicationContext
                    val lock = ModuleAccess.lock
                    // The generation is read before the request. Example: it reads 4, a reset
                    // changes it to 5 during the request, and the parsed state is then discarded.
                    val generation = synchronized(lock) {
                        ModuleAccess.generation
                    }
                    val json = Backend.postJson(applicationContext, "/modules/access/status", ModuleAccess.buildRequest(module, null))
                    val state = AccessParser.parseStatus(module, json)
                    synchronized(lock) {
                        // The result is dropped if the access state was reset meanwhile
                        if (generation == ModuleAccess.generation) {
                            ModuleAccess.status = state
                        }
                    }
                    // The access state is already stored at this point, so a missing "premium" or
                    // "remaining" key still keeps the stored state but shows the default text.
                    status = if (json.getBoolean("premium"))
                        "Premium: \u0431\u0435\u0437 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u0438\u044f \u0447\u0438\u0441\u043b\u0430 \u0442\u0440\u0435\u043a\u043e\u0432"
                    else
                        "\u0414\u0435\u043c\u043e: \u043e\u0441\u0442\u0430\u043b\u043e\u0441\u044c " +
                            json.getInt("remaining") + " \u0438\u0437 15 \u0442\u0440\u0435\u043a\u043e\u0432"
                } catch (e: Exception) {
                }
                (thirdArg as Main).runOnUiThread(UiTask(page, status, 18))
            }
            4 -> {
                val ids = ArrayList<String>()
                // Saves the draft's tracks, title and description, creating or editing the
                // playlist. The API call runs on the calling thread. The outcome is posted to
                // page.handler as ApiCallbackTask kind 3 on success, or ScreenTask 14 otherwise.
                val page = firstArg as PlaylistEditPage
                val isNew = page.creating
                // The page's edits (tracks, order) are in its draft; the playlist takes them once
                // the save succeeded.
                val playlist = page.draft
                if (isNew) {
                    // New playlists send their tracks in reverse order. Example: draft [t1,t2,t3]
                    // sends t3,t2,t1.
                    for (item in playlist.tracks.items.asReversed()) {
                        val track = item as Track
                        var id = "${track.ownerId}_${track.trackId}"
                        // The access key is appended only for negative owners with a non-empty
                        // key. Example: owner -100, track 5, key "ab" gives "-100_5_ab"; owner 7,
                        // track 5 gives "7_5".
                        if (track.ownerId < 0 && track.accessKey.length > 0) {
                            id = id + "_" + track.accessKey
                        }
                        ids.add(id)
                    }
                } else {
                    for (item in playlist.tracks.items) {
                        val track = item as Track
                        var id = "${track.ownerId}_${track.trackId}"
                        if (track.ownerId < 0 && track.accessKey.length > 0) {
                            id = id + "_" + track.accessKey
                        }
                        ids.add(id)
                    }
                }
                val params = PostParams()
                // Joined with commas; an empty draft gives an empty string.
                val audioIds = ids.joinToString(",")
                val context = page.context
                val method: String
                if (page.creating) {
                    // A created playlist is owned by the current user; an edit targets the draft's
                    // own owner and playlist ids.
                    params.set("owner_id", ((context as Main).getAccount().api as ApiClient).user.id)
                    method = "audio.createPlaylist"
                } else {
                    params.set("owner_id", playlist.ownerId)
                    // The API playlist id (AudioCollection.id is the offline database's row id).
                    params.set("playlist_id", playlist.playlistId)
                    params.set("func_v", "6")
                    params.set("access_key", playlist.accessKey)
                    params.set("save_cover", 0)
                    method = "audio.editPlaylist"
                }
                val title = secondArg as String
                params.set("title", title)
                val description = thirdArg as String
                params.set("description", description)
                params.set("audio_ids", audioIds)
                val response = ((context as Main).getAccount().api as ApiClient).call(method, params)
                val handler = page.handler
                // Success needs no error flag, a "response" key, and a response value other than
                // 0. A response of 0 counts as failure.
                if (!response.error && response.json.has("response") && response.json.opt("response") != 0) {
                    handler.post(ApiCallbackTask(page, response, title, description, 3))
                } else {
                    handler.post(ScreenTask(14, page))
                }
            }
            5 -> {
                val adapter = firstArg as PlaylistsAdapter
                // The adapter takes the passed list itself as its items, not a copy, then
                // refreshes fully.
                adapter.items = secondArg as ArrayList<Playlist>
                adapter.notifyDataSetChanged()
                val page: Page = thirdArg as PlaylistsPage
                // Posting means ScreenTask 16 runs after this task returns, once the refresh has
                // been requested.
                page.handler.post(ScreenTask(16, page))
            }
            6 -> {
                // The adapter is attached, and its items animated, only while the page is open.
                if (!(firstArg as TracksPage).isClosing) {
                    val recycler = secondArg as RecyclerView
                    recycler.adapter = thirdArg as TrackAdapter
                    Utils.animateItems(recycler)
                }
            }
            7 -> {
                val page = firstArg as AlbumPage
                if (!page.isClosing) {
                    // A header is added only when curatorId is set and a title resolves:
                    // curatorName first, else the page's curatorTitle. An empty result adds no
                    // header.
                    val headerSource = page.curatorId
                    val info = secondArg as AlbumInfo
                    if (headerSource != null) {
                        var albumTitle = info.curatorName
                        if (albumTitle.length == 0) {
                            albumTitle = page.curatorTitle
                        }
                        if (albumTitle.length != 0) {
                            val header = page.inflateBlock("header_extended")
                            header.ac.setTextByName("title", albumTitle)
                            page.content.addView(header.view)
                        }
                    }
                    // Rendered after the header, so the section content appears below it.
                    AlbumPage.renderSection(0, page, info, thirdArg as AlbumTracks)
                }
            }
            8 -> {
                val page = firstArg as SelectionPage
                if (!page.isClosing) {
                    val player = page.activity.player
                    // The online session (the service's queue()) loads the card's playlist.
                    val transition = if (player != null) {
                        player.queue()
                    } else {
                        null
                    }
                    val adapter = secondArg as TrackAdapter
                    val recycler = thirdArg as RecyclerView
                    if (transition == null) {
                        if (!page.isClosing) {
                            val task = SetupListTask(page, adapter, recycler, false)
                            page.eventBus.once("animationEnd", task)
                        }
                    } else {
                        val expanded = page.expanded
                        val callback = SetupListCallback(page, adapter, recycler)
                        transition.loadPlaylist(page.target, expanded, callback)
                    }
                }
            }
            9 -> {
                val dispatcher = firstArg as F.f_2
                val index = dispatcher.a
                val listener = secondArg
                val data = thirdArg as b0.t_2
                (listener as b0.C_2).a(index, dispatcher.b, data)
            }
            10 -> {
                val job = firstArg as ModuleJob
                val callback = secondArg as Completion
                val result = thirdArg as ModuleResult
                // The job is marked inactive and given its final status before the callback runs,
                // so the callback sees the finished state.
                job.active = false
                job.status = "\u0413\u043e\u0442\u043e\u0432\u043e"
                callback.onResult(result, null)
            }
            11 -> {
                val job = firstArg as ModuleJob
                val error: Throwable = secondArg as Exception
                val callback = thirdArg as Completion
                job.active = false
                val message = error.message
                // Uses the exception message as the status, or a fixed fallback when there is
                // none; the callback gets a null result and the error.
                job.status = message
                    ?: "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0443"
                callback.onResult(null, error)
            }
            // Runs the action, records and reports any Exception, then in finally refreshes
            // lastState, clears running and posts kind 13. Errors do not propagate; the ref
            // carries the exception, or null, to kind 13. A non-Exception Throwable is not caught,
            // but the finally block still runs.
            12 -> {
                val action = firstArg as Function0<*>
                val runner = secondArg as ModuleRunner
                val onDone = thirdArg as Function1<*, *>?
                val error = Ref.ObjectRef<Exception?>()
                try {
                    action()
                } catch (e: Exception) {
                    error.element = e
                    runner.reportError(e.message ?: "\u041e\u0448\u0438\u0431\u043a\u0430 \u043c\u043e\u0434\u0443\u043b\u044f")
                } finally {
                    runner.lastState = runner.worker.loadReleases()
                    runner.running = false
                    runner.handler.post(BackgroundTask(runner, onDone, error, 13))
                }
            }
            13 -> {
                // onDone may be null, in which case only the listeners run.
                val onDone = secondArg as ((Any?) -> Any?)?
                val error = thirdArg as Ref.ObjectRef<*>
                // CopyOnWriteArraySet iterates over a snapshot, so a listener may remove itself
                // during this loop. All listeners run before onDone receives the error, or null.
                // They are Runnables, as TaskRunner kind 21 runs them (StemMixPanel.trackListener).
                for (listener in (firstArg as ModuleRunner).listeners as CopyOnWriteArraySet<Runnable>) {
                    listener.run()
                }
                if (onDone != null) {
                    onDone(error.element)
                }
            }
            14 -> {
                processAudioRequest()
            }
            15 -> {
                // The ref's element is null when no error was recorded, and that null is passed on
                // to finish unchanged.
                val error = (thirdArg as Ref.ObjectRef<*>).element as Exception?
                (firstArg as JobManager).finish(secondArg as Job, error)
            }
            16 -> {
                val container = secondArg as ViewGroup
                val screen = thirdArg as BaseScreen
                (firstArg as AudioCache).show(container, screen)
            }
            17 -> {
                loadMethodList()
            }
            18 -> {
                scanLocalTracks()
            }
            19 -> {
                loadFriends()
            }
            20 -> {
                // Loads the account's groups. A failure is logged and turned into a null list,
                // which reaches the listener through ResultTask kind 15 on the given handler.
                val account = firstArg as VkAccount
                val list: List<*>? = try {
                    GroupsHelper.loadGroups(account)
                } catch (e: Exception) {
                    Log.w("GroupsLoader", "Cannot read community list", e)
                    null
                }
                val listener = thirdArg as GroupsListener
                val task = ResultTask(listener, list, 15)
                val handler = secondArg as Handler
                handler.post(task)
            }
            else -> {
                // POSTs the params to RemoteApi.baseUrl plus the path in firstArg, and reports
                // through RemoteApi.handler. A transport failure posts FailureTask kind 0. A body
                // that cannot be parsed posts FailureTask kind 1.
                val response = HttpRequester(14).execute(
                    RemoteApi.baseUrl + (firstArg as String),
                    "POST",
                    (secondArg as PostParams).pull(),
                    RequestHeaders(),
                    false,
                    false,
                    RequestOptions(),
                    0
                )
                val failed = response.failed
                val callback = thirdArg as RemoteCallback
                if (failed) {
                    RemoteApi.handler.post(FailureTask(callback, 0))
                } else {
                    try {
                        val json = JSONObject(response.body)
                        // "error" is checked first, so a body holding both keys is treated as an
                        // error and the whole object is passed on. With "out" only, just the inner
                        // object is passed. A body with neither key posts nothing.
                        if (json.has("error")) {
                            RemoteApi.handler.post(ResponseTask(callback, json, 0))
                        } else if (json.has("out")) {
                            val out = json.getJSONObject("out")
                            RemoteApi.handler.post(ResponseTask(callback, out, 1))
                        }
                    } catch (e: Exception) {
                        RemoteApi.handler.post(FailureTask(callback, 1))
                    }
                }
            }
        }
    }
}
