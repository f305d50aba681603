/*
 * A single callback class serving three roles: a two-argument function, a list-change listener and
 * an API callback. The kind field picks the branch in each role. The four untyped fields hold
 * different objects for each kind and are cast where they are used, so a maintainer adding a kind
 * must keep each constructor's argument order matched to these casts. In invoke, kind 2 fills a
 * choice dialog and any other kind applies a radio-station search result. In onChanged, kind 0
 * refreshes shuffle state and slides and any other kind applies a selection. In onResult, kind 1
 * appends a loaded page of tracks and any other kind answers pending track lookups in a
 * MediaProvider.
 */
package app.player

import app.worker.DispatchTask
import app.worker.MediaUtils
import B1.ListController
import app.skin.SkinBinding
import B1.SlideUpdateTask
import app.audio.AudioController
import api.ApiCallback
import api.ApiResponse
import app.ui.RecommendationsRequest as ClearTask
import app.ui.DialogChoiceListener
import app.ui.ItemMapper
import app.ui.TrackPlaylistPage as PanelHolder
import V0.SelectionHelper
import android.app.Dialog
import android.content.ContentValues
import android.support.v4.media.session.q_2
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.list.AudioAdapter as StationAdapter
import app.observable.ChangeType
import app.observable.ItemList
import app.observable.ListChangeListener
import java.io.Serializable
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref
import app.lang.ObjectHolder
import app.album.AudioCollection
import app.album.AudioTrack2
import org.json.JSONObject
import app.audio2.MediaProvider
import sylario.lkmp.Main
import sylario.lkmp.skinner.AudioSlideView
import sylario.lkmp.skinner.T2Layout
import sylario.lkmp.space.http.PostParams

class PlayerTaskCallback : ListChangeListener, ApiCallback, (Any?, Any?) -> Any {
    /**
     * Selects the branch in invoke, onChanged and onResult; it is set once per instance by the
     * constructor.
     */
    @JvmField val kind: Int
    /**
     * Holds a different object for each kind, as do holder, data and params, so a wrong
     * constructor argument surfaces only as a ClassCastException inside the branch.
     */
    @JvmField val target: Any?
    @JvmField val holder: Any?
    @JvmField val data: Any?
    @JvmField val params: Any?

    constructor(session: AudioController, panelHolder: PanelHolder, collection: AudioCollection, params: PostParams) {
        this.kind = 1
        this.target = panelHolder
        this.holder = collection
        this.data = session
        this.params = params
    }

    /**
     * Kind 2 expects first to be the dialog and second its binding, with target as the title, data
     * as the choice labels, params as Main and holder as an (Int) -> Unit. Every other kind
     * expects first to be the query and second the search result.
     */
    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            2 -> {
                val dialog = first as Dialog
                val binding = second as SkinBinding
                binding.setTextByName("title", target as String)
                // Turns the message and action areas off and the choices container on, so only the
                // list of options is shown.
                binding.setEnabledByName("message", false)
                binding.setEnabledByName("actions", false)
                binding.setEnabledByName("choices", true)
                val choices = binding.findView("choices") as LinearLayout
                val options = data as Array<String>
                val main = params as Main
                options.forEachIndexed { index, option ->
                    val rowBinding = SkinBinding()
                    val row = q_2.O(main.skin().fileCache, "themed_dialog_choice.xml", choices, rowBinding)
                    rowBinding.setTextByName("title", option)
                    @Suppress("UNCHECKED_CAST")
                    val onChoice = holder as (Int) -> Unit
                    // The choice listener gets the dialog, a wrapper and the row's index; the
                    // wrapper casts the reported value to Int and passes it on to the holder
                    // callback.
                    row.setOnClickListener(DialogChoiceListener(dialog, object : app.functions.ResultCallback {
                        override fun invoke(value: Any?): Any? {
                            onChoice(value as Int)
                            return Unit
                        }
                    }, index))
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                    val layoutParams = LinearLayout.LayoutParams(-1, -2)
                    // every choice but the last gets a gap below it
                    if (index != options.size - 1) {
                        // Gap is 8 dp converted to pixels; for example, density 2.0 gives 16 px,
                        // and the cast to Int truncates the fraction.
                        layoutParams.bottomMargin = (8 * main.resources.displayMetrics.density).toInt()
                    }
                    choices.addView(row, layoutParams)
                }
                return Unit
            }
            else -> {
                val query = first as String
                val result = second as AudioCollection
                val page = target as PanelHolder
                // Results that arrive after the page is destroyed are dropped without touching any
                // views.
                if (!page.destroyed) {
                    val adapter = params as StationAdapter
                    val found = result.tracks
                    // The adapter's playlist is replaced only when the result's tracks differ by
                    // equals from what it already shows, or when the query is empty. An identical
                    // result for a non-empty query therefore leaves the list and its rows
                    // untouched.
                    if (adapter.currentSelector.tracks != found || query.isEmpty()) {
                        adapter.setPlayList(result)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val lastQuery = data as Ref.ObjectRef<String?>
                    if (lastQuery.element != query) {
                        val recycler = holder as RecyclerView
                        recycler.scrollToPosition(0)
                        (recycler.parent as? T2Layout)?.scrollTo(0, 0)
                    }
                    lastQuery.element = query
                    // The status text is always set, but the enable call below turns it on only
                    // when the result has zero tracks.
                    val status = if (query.isEmpty()) "Нет станций" else "Ничего не найдено"
                    val binding = page.viewBinder
                    binding.setTextByName("loadStatus", status)
                    val items = found
                    binding.setEnabledByName("loadStatus", items.size == 0)
                    // The station count is shown only while the query is non-empty; for example,
                    // 12 results read "Станций: 12".
                    binding.setTextByName("radioSearchStatus", "Станций: " + items.size)
                    binding.setEnabledByName("radioSearchStatus", query.length > 0)
                }
                return Unit
            }
        }
    }

    override fun onChanged(
        list: List<Any?>,
        type: ChangeType,
        position: Int,
        count: Int,
        toPosition: Int,
        source: Any?
    ) {
        // For kind 0, target is the player controls, data an ObjectHolder wrapping the queue
        // ItemList, holder the collection and params the slide view.
        when (kind) {
            0 -> {
                val shuffled = ((data as ObjectHolder).value as ItemList).shuffled
                (target as PlayerControls).binding.setIntByName(if (shuffled) 1 else 0, "state.shuffle")
                val collection = holder as AudioCollection
                // One slide per queue row in display order, keyed by the track's id key.
                val slides = ArrayList(collection.queue.items.indices.map { (collection.queue.getItem(it) as AudioTrack2).idKey })
                val slideView = params as AudioSlideView
                // The third argument is true exactly when the collection is not downloaded.
                val task = SlideUpdateTask(slides, slideView, !collection.isDownloaded)
                val gate = slideView.setDataLauncher
                // run now if the view is ready, otherwise leave it pending
                if (gate.ready) {
                    task.run()
                } else {
                    gate.task = task
                }
            }
            else -> {
                // For any other kind, target is the list controller, data the set of selected
                // items, params the handler and holder a no-argument callback. The change details
                // are passed on to none of them.
                @Suppress("UNCHECKED_CAST")
                SelectionHelper.applySelection(
                    target as ListController,
                    data as LinkedHashSet<Any?>,
                    params as SelectionHandler,
                    holder as () -> Unit
                )
            }
        }
    }

    override fun onResult(response: ApiResponse) {
        when (kind) {
            1 -> {
                // Kind 1 expects the constructor that takes the session; nothing happens once the
                // page is destroyed.
                val page = target as PanelHolder
                if (!page.destroyed) {
                    // Null when either "response" or its "items" array is missing, since the
                    // optJSON methods return null rather than throwing.
                    val items = response.json.optJSONObject("response")?.optJSONArray("items")
                    val collection = holder as AudioCollection
                    val session = data as AudioController
                    if (!response.failed && items != null) {
                        // Items are parsed with mapper kind 1 and the session, appended to the
                        // collection, and then the page is told the load finished.
                        collection.append(MediaUtils.parseItems(items, ItemMapper(1, session)))
                        page.onLoaded()
                    } else {
                        // On failure, or when items are missing, a new task is built from the same
                        // session, page, collection and params. It runs through DispatchTask kind
                        // 21 only when the page publishes "animationEnd", not immediately.
                        val retry = ClearTask(session, page, collection, params as PostParams)
                        page.eventBus.subscribe("animationEnd", DispatchTask(page, retry, 21))
                    }
                }
            }
            else -> {
                // Here data is the request key, params the track being resolved and holder its
                // database row id.
                val provider = target as MediaProvider
                val key = data as Pair<*, *>
                @Suppress("UNCHECKED_CAST")
                val callbacks = provider.pendingRequests.remove(key) as List<(JSONObject?) -> Unit>?
                if (callbacks != null) {
                    val main = provider.main
                    if (!main.isDestroyed) {
                        // The callbacks are only called when the key's first element is the
                        // current account's user id and Main is still alive. Otherwise they have
                        // already been removed and are dropped without being called.
                        if (key.first == provider.settings().account.userId) {
                            val json = response.json
                            // Accepts "response" either as a bare array or as an object holding
                            // "items".
                            val items = json.optJSONArray("response")
                                ?: json.optJSONObject("response")?.optJSONArray("items")
                            val audio = params as AudioTrack2
                            var match: JSONObject? = null
                            if (items != null) {
                                // Only the first item is checked. It counts as a match only when
                                // the request did not fail and its owner_id and id equal the
                                // track's; otherwise every callback receives null.
                                val item = items.optJSONObject(0)
                                if (item != null && !response.failed &&
                                    item.optInt("owner_id") == audio.ownerId &&
                                    item.optInt("id") == audio.audioId
                                ) {
                                    match = item
                                }
                            }
                            for (callback in callbacks) {
                                callback(match)
                            }
                            // The database write and the update notice happen only on a match and
                            // only when the track has a non-blank release id.
                            if (match != null && !audio.releaseAudioId.isBlank()) {
                                val dbHelper = main.dbHelper
                                if (dbHelper != null) {
                                    val rowId = holder as Int
                                    val values = ContentValues()
                                    values.put("release_audio_id", audio.releaseAudioId)
                                    values.put("access_key", audio.accessKey)
                                    values.put("track_code", audio.trackCode)
                                    // Writes the track object's own release id, access key and
                                    // track code, not values from the JSON. For example, row id
                                    // 12, owner 100 and audio 5 bind the args "12", "100", "5".
                                    dbHelper.writableDatabase.update(
                                        "audios",
                                        values,
                                        "id=? AND owner_id=? AND mid=?",
                                        arrayOf(rowId.toString(), audio.ownerId.toString(), audio.audioId.toString())
                                    )
                                }
                                // Runs even when there is no database helper, so listeners still
                                // learn of the match.
                                provider.notifyAudioUpdated(audio)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 3 constructor used for station search results; the arguments are stored so they match
     * the casts in invoke's default branch.
     */
    constructor(panelHolder: PanelHolder, adapter: StationAdapter, lastQuery: Ref.ObjectRef<String?>, recycler: RecyclerView) {
        this.kind = 3
        this.target = panelHolder
        this.params = adapter
        this.data = lastQuery
        this.holder = recycler
    }

    /**
     * General constructor that covers the other kinds, such as 0 and 2, and stores each argument
     * under the field of the same name.
     */
    constructor(target: Any?, data: Any?, params: Any?, holder: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.data = data
        this.params = params
        this.holder = holder
    }
}
