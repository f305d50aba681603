/*
 * Playlist card page. bindContentView fills the header, loads the cover on a background thread,
 * and sets up the track list, its search bar and the playlist menu. It then waits for either the
 * opening animation or service start before filling the list. The search controller is re-queried
 * on attach, deactivated on detach and on removal, and intercepts closing while a search is
 * active. Removal runs a deferred task only when pendingShow is set.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.AudioCollection
import app.list.AudioAdapter
import app.player.SlideWindow
import app.player.ValueAction
import app.render.AdapterBinding
import app.search.SearchBar
import app.search.SearchHelper
import app.settings.AppAdapter
import app.skin.CallDispatcher
import app.skin.FilledBitmapDrawable
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.worker.BackgroundTask
import app.worker.DispatchTask
import app.worker.TaskRunner
import java.text.SimpleDateFormat
import java.util.Locale
import sylario.lkmp.Main

/**
 * Карточка плейлиста: шапка (обложка, название, автор, дата обновления, кнопки),
 * поиск по трекам и список треков.
 */
class SingleTrackPage(
    containerParam: ViewGroup,
    @JvmField val track: AudioCollection,
    val callbacks: BooleanCallback
) : SlideWindow(16, containerParam, true) {
    val singleTrackCallbacks: BooleanCallback get() = callbacks
    /**
     * Null until bindContentView creates it; every use checks for null, so lifecycle calls before
     * binding do nothing with it.
     */
    var searchController: SearchBar? = null

    /** An album opened from a track (AudioActionTask kind 5): the card offers no edit action. */
    @JvmField var readOnly = false

    /** The playlist was opened from a catalog link, not from the catalog's own playlists. */
    @JvmField var isExternal = false

    /** Если true — после удаления страницы выполняется отложенное действие. */
    @JvmField var pendingShow = false

    var paused = false

    /**
     * The container's context must be the Main activity, or construction fails with a
     * ClassCastException.
     */
    @JvmField val activity: Main = containerParam.context as Main

    /**
     * Passed into the layout inflation in inflateContent and queried by name afterwards, so
     * inflateContent must run before bindContentView.
     */
    val screenViews = SkinBinding()

    /**
     * The names the track load after the service starts (BackgroundTask kind 8) reads: the playlist
     * to load, and true to load it with its details (owner, update time), which bindTrackInfo shows
     * again once the tracks are in (LoadTracksRunnable).
     */
    val target: AudioCollection get() = track
    val expanded: Boolean get() = true

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View =
        q_2.O(
            (context as Main).skin.fileCache, "playlist_single_card.xml", root, screenViews
        )

    override fun onAttached() {
        val sc = searchController
        if (sc != null) {
            // Marks the search active again and re-runs the current query so the results match the
            // list after the page returns.
            sc.active = true
            sc.onQueryChanged()
        }
    }

    override fun onDetached() {
        val sc = searchController
        if (sc != null) sc.deactivate()
    }

    override fun canClose(): Boolean {
        val sc = searchController
        return if (sc != null && sc.isSearching()) {
            // «Назад» очищает поиск вместо закрытия страницы.
            val sp = searchController
            sp?.clear3()
            false
        } else true
    }

    override fun bindContentView(rootContent: View) {
        showUi(true, true)
        screenViews.bindFirstView("cancel", ActionClickListener(this, 0), null)
        bindTrackInfo()

        // Обложка-заглушка из скина; фото плейлиста загружается в отдельном потоке.
        val image = screenViews.findView("imageAudioBig") as ImageView
        val main = context as Main
        image.setImageDrawable(
            (main.skin.getDrawable("small_album_cover") as FilledBitmapDrawable).copy()
        )
        // compositeId is set before the thread starts so the loader already has it. The task also
        // gets a handler bound to the main looper, giving it a way back to the UI thread.
        val loader = CallDispatcher(main.skin, context, track.photo, AppAdapter(22, this))
        loader.compositeId = track.compositeId
        val handler = Handler(Looper.getMainLooper())
        Thread(DispatchTask(loader, handler, 24)).start()

        // Список треков плейлиста.
        val audioList =
            screenViews.findView("audioList") as RecyclerView
        audioList.setOverScrollMode(View.OVER_SCROLL_NEVER)
        audioList.setLayoutManager(
            SafeLinearLayoutManager(LinearLayoutManager.VERTICAL)
        )
        (audioList.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        // The list starts fully transparent; its rows stay hidden until something raises the
        // alpha.
        audioList.setAlpha(0f)
        val adapter = AudioAdapter(context, this, audioList, null)
        audioList.setAdapter(adapter)
        AdapterBinding(activity, this, adapter, false)

        // Поиск по трекам плейлиста.
        val searchText = screenViews.findView("trackSearchText") as EditText
        val searchStatus = screenViews.findView("trackSearchStatus") as TextView
        val searchClear =
            screenViews.findView("trackSearchClear")
        searchController = SearchBar(
            activity, adapter, searchText, searchStatus, audioList, null, searchClear
        )
        if (SearchHelper.isSearchable(track)) {
            SearchHelper.attach(Engine(4), audioList, adapter, activity)
        }

        // Меню плейлиста поверх карточки.
        val content = rootContent as ViewGroup
        val dismissMenu =
            FinishTask(this, 0)
        val dismissAfterAction =
            FinishTask(this, 1)
        // The menu gets two finish tasks, kind 0 as dismissMenu and kind 1 as dismissAfterAction,
        // and the three header buttons below all share it.
        val menu = PlaylistMenu(activity, content, dismissMenu, dismissAfterAction)

        screenViews.bindFirstView("playAll", SelectClickListener(menu, this, 0), null)
        screenViews.bindFirstView("options",
            SelectClickListener(menu, this, 1), null
        ).setContentDescription("Меню плейлиста")
        screenViews.bindFirstView("editOrAdd",
            SelectClickListener(menu, this, 2), null
        )
        screenViews.bindFirstView(
            "player.action.shuffle", ActionClickListener(this, 1), null
        )

        track.contentState.observe(this, ValueAction(
            8, this))

        // Заполнение списка: после анимации открытия или после инициализации сервиса.
        if (track.visible) {
            // A page that is already closing skips the subscription, so no list load starts for
            // it.
            if (isClosing) return
            // For a visible playlist the tracks load once the opening animation ends, with true
            // passed as the last argument.
            eventBus.subscribe("animationEnd", LoadTracksRunnable(this, adapter, audioList, true))
            return
        }
        // Otherwise loading waits for the "initService" event on the background executor; that
        // task reads target and expanded from this page.
        activity.backgroundExecutor.subscribe("initService", BackgroundTask(this, adapter, audioList, 8))
    }

    override fun onSlideRemoved() {
        val sc = searchController
        sc?.deactivate()
        // post queues the deferred task on the handler, so it runs only after onSlideRemoved has
        // returned.
        if (pendingShow) handler.post(TaskRunner(18, this))
    }

    /** Шапка: название, автор, дата обновления и состояние кнопки «editOrAdd». */
    fun bindTrackInfo() {
        screenViews.setTextByName("title", track.title)
        // An empty owner name only disables the author view, leaving any earlier text in place.
        if (track.original.owner.name.length == 0) {
            screenViews.setEnabledByName("author", false)
        } else {
            screenViews.setTextByName("author", track.original.owner.name)
            screenViews.setEnabledByName("author", true)
        }
        // Время обновления в секундах → dd.MM.yyyy в HH:mm:ss.
        val updateTime = track.viewCount
        // Zero means no time is known, so the info line is disabled instead of showing the epoch.
        if (updateTime == 0) {
            screenViews.setEnabledByName("info", false)
        } else {
            val formatDateTime =
                SimpleDateFormat("dd.MM.yyyy в HH:mm:ss", Locale.getDefault())
                    .format(updateTime * 1000L)
            screenViews.setTextByName("info", "Обновлен " + formatDateTime)
            screenViews.setEnabledByName("info", true)
        }
        val editor = activity.audioPlayer.playlistEditor
        val isDeleted: Boolean = q_2.x(track)
        val editOrAdd = screenViews.findView("editOrAdd")
        // The button shows when isDeleted is true or editor.l accepts the playlist; readOnly then
        // hides it regardless.
        editOrAdd.visibility = if (!isDeleted && !editor.l(track)) View.GONE else View.VISIBLE
        if (readOnly) editOrAdd.visibility = View.GONE
        var state = 0
        // isDeleted is checked first, so a deleted playlist gets state 1 even when editor.F also
        // holds; otherwise the state is 2 or stays 0.
        if (isDeleted) {
            state = 1
        } else if (editor.F(track)) {
            state = 2
        }
        screenViews.setStateByName(state, "statusButtonAdd")
    }
}
