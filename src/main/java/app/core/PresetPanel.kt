/*
 * Acts as one of five objects, chosen by the constructor through kind. Kind 0 matches a player's
 * position to a media period and builds a period-to-timeline pool. Kind 1 describes an HTTP
 * request that becomes an ImageHost or a readable string, kind 2 is a playlist sheet, kind 3 is
 * the audio effect preset panel and kind 4 holds a TaskRunner. The six untyped slots host,
 * presetKey, result, presets, favorites and presetViews hold different objects per kind. The
 * methods cast them to the types their own kind stores, so a method meant for another kind throws
 * ClassCastException.
 */
package app.core

import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.common.Pair2
import app.collections2.ListUtils
import app.collections2.ListUtils2
import app.effects.NativeEffectsSettings
import app.effects.PresetEntry
import app.effects.PresetLibrary
import app.effects.PresetStore
import app.welritia.util.MediaUtils
import app.settings.ClickHandler
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.ui.CancellableDialog
import app.ui.ListHolder
import app.ui.SlidingPanelLayout
// Kind 0 tracks the playing media period the way ExoPlayer's analytics queue tracker does, on the
// served Player / Timeline (names below are the ones this copy uses).
import com.google.android.exoplayer2.Player as MediaClock
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Timeline.Period as ScreenBase
import callback.LoadCallback
import callback.ResultCallback
import collect.Constants
import collect.ImmutableList
import collect.ListBuilder
import collect.TrackMap
import defaults.DefaultHolder
import http.Headers
import http.HttpUrl
import http.ImageHost
import media.Util
import pool.SimplePool
import source.MediaSourceEventDelegate
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.designGroup
import okhttp3.internal.concurrent.TaskRunner

// Player / Timeline members under the names of this copy.
private fun MediaClock.getTimeline(): Timeline = currentTimeline
/**
 * Despite their names, these two return the player's current ad group index and the ad index
 * within that group; findPlayingPeriod hands them to isSamePeriod, which compares them with a
 * period's adGroupIndex and adIndex while an ad plays.
 */
private fun MediaClock.getWindowIndex(): Int = currentAdGroupIndex
private fun MediaClock.getPeriodIndex(): Int = currentAdIndexInAdGroup
private class PlayingPeriodRef(@JvmField val uid: Any)
private class PlayingInfo(@JvmField val timeline: Timeline, @JvmField val period: PlayingPeriodRef)
/**
 * Builds a new PlayingInfo on each read from the current timeline; on an empty timeline the period
 * uid is a fresh Any(), so it equals no period uid.
 */
private val MediaClock.playbackInfo: PlayingInfo
    get() {
        val timeline = currentTimeline
        // Read only when the timeline is not empty.
        return PlayingInfo(timeline, PlayingPeriodRef(if (timeline.isEmpty) Any() else timeline.getUidOfPeriod(currentPeriodIndex)))
    }
private fun Timeline.getUid(periodIndex: Int): Any = getUidOfPeriod(periodIndex)
/**
 * Fills the caller's period object through getPeriod and returns that same object, so the caller
 * can read its fields afterwards.
 */
private fun Timeline.getWindow(periodIndex: Int, period: ScreenBase, setIds: Boolean): ScreenBase = getPeriod(periodIndex, period, setIds)
/**
 * Returns the index of the first ad group after the given period position, or C.INDEX_UNSET (-1)
 * when there is none.
 */
private fun ScreenBase.getFirstPeriodIndex(positionUs: Long): Int = getAdGroupIndexAfterPositionUs(positionUs)
/**
 * Offset of the period's start within its window; subtracting it turns a window position into a
 * period position.
 */
private val ScreenBase.defaultPositionUs: Long
    get() = positionInWindowUs

class PresetPanel {
    /**
     * Fixed by the constructor: 0 period tracker, 1 request, 2 playlist sheet, 3 preset panel, 4
     * task runner holder; toString formats only kind 1.
     */
    val kind: Int
    val host: Any?
    var presetKey: Any? = null
    var result: Any? = null
    @JvmField var presets: Any? = null
    var favorites: Any? = null
    var presetViews: Any? = null

    /**
     * Kind 3: host is the activity, presetKey the result callback, result the panel's SkinBinding,
     * presets the loaded PresetLibrary and presetViews an empty id-to-button map. favorites stays
     * null, so the first updatePresetList call always sees a changed list and builds the buttons.
     */
    constructor(main: Main, group: ViewGroup, resultCallback: ResultCallback, loadCallback: LoadCallback) {
        kind = 3
        host = main
        presetKey = resultCallback
        val binding = SkinBinding()
        result = binding
        presets = PresetStore.guard.load(main).library
        presetViews = LinkedHashMap<Any?, Any?>()
        group.addView(q_2.O(main.getSkin().fileCache,
                "audio_effect_presets.xml", group, binding, false, 16))
        binding.bindFirstView("presetLibrary", ClickDispatcher(8, loadCallback), null)
    }

    companion object {
        /**
         * Finds the period the player is on. The period index comes from the playing period's uid,
         * or is 0 on an empty timeline, and yields the uid to match; while content rather than an
         * ad plays, the next ad group after the current position is worked out too. The first
         * entry of periods that isSamePeriod accepts wins, previous is tried only when periods is
         * empty, and null means no match.
         */
        fun findPlayingPeriod(mediaClock: MediaClock, periods: ImmutableList<*>,
                              previous: MediaSourceEventDelegate?, window: ScreenBase): MediaSourceEventDelegate? {
            val timeline = mediaClock.getTimeline()
            val empty = mediaClock.playbackInfo.timeline.isEmpty()
            var i = 0
            val periodIndex: Int
            if (empty) {
                periodIndex = 0
            } else {
                val info = mediaClock.playbackInfo
                periodIndex = info.timeline.getIndexOfPeriod(info.period.uid)
            }
            val uid: Any? = if (timeline.isEmpty()) null else timeline.getUid(periodIndex)
            val firstPeriodIndex: Int = if (!mediaClock.isPlayingAd() && !timeline.isEmpty()) {
                // The receiver call fills window before the argument reads
                // window.defaultPositionUs. Example: 12,000 ms becomes 12,000,000 us, and with the
                // period starting 2,000,000 us into the window the ad group lookup uses 10,000,000
                // us.
                timeline.getWindow(periodIndex, window, false)
                        .getFirstPeriodIndex(Util.msToUs(mediaClock.getCurrentPosition()) - window.defaultPositionUs) // position is in ms
            } else {
                -1
            }
            while (i < periods.size) {
                val period = periods.get(i) as MediaSourceEventDelegate
                if (isSamePeriod(period, uid, mediaClock.isPlayingAd(), mediaClock.getWindowIndex(),
                                mediaClock.getPeriodIndex(), firstPeriodIndex)) {
                    return period
                }
                i++
            }
            // Falls back to previous only when the list is empty, matching it by the same rules.
            if (periods.isEmpty() && previous != null && isSamePeriod(previous, uid,
                            mediaClock.isPlayingAd(), mediaClock.getWindowIndex(), mediaClock.getPeriodIndex(), firstPeriodIndex)) {
                return previous
            }
            return null
        }

        /**
         * The uids must be equal first. During an ad, the period must carry the player's ad group
         * and ad index; during content, it must be a content period (adGroupIndex -1) whose
         * nextAdGroupIndex equals firstPeriodIndex. Example: a content period with
         * nextAdGroupIndex 2 matches only when firstPeriodIndex is 2, and two values of -1 also
         * match.
         */
        fun isSamePeriod(period: MediaSourceEventDelegate, uid: Any?, isPlayingAd: Boolean, windowIndex: Int,
                         periodIndex: Int, firstPeriodIndex: Int): Boolean {
            if (period.uid != uid) {
                return false
            }
            val adGroupIndex = period.adGroupIndex
            return isPlayingAd && adGroupIndex == windowIndex && period.adIndex == periodIndex ||
                    !isPlayingAd && adGroupIndex == -1 && period.nextAdGroupIndex == firstPeriodIndex // the next ad group, not the window sequence
        }
    }

    /**
     * Maps previous to a timeline in pool: the given timeline when it still contains previous's
     * uid, else the timeline stored for it in result, which must be a TrackMap here. A null
     * previous, or one with no stored timeline, adds nothing.
     */
    fun addPeriod(pool: SimplePool<Any?>, previous: MediaSourceEventDelegate?, timeline: Timeline) {
        if (previous != null) {
            if (timeline.getIndexOfPeriod(previous.uid) != -1) {
                pool.put(previous, timeline)
                return
            }
            val cached = (result as TrackMap).get(previous) as Timeline?
            if (cached != null) {
                pool.put(previous, cached)
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 3 dp at density 1.5 is
     * 4.5, plus 0.5 is 5.0, giving 5.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * (host as Main).resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Kind 1 only: copies url, method, body and headers into a new ImageHost. The tags go into a
     * fresh LinkedHashMap, so later changes to this object's map do not reach the request.
     */
    fun buildRequest(): ImageHost {
        val request = ImageHost(0)
        request.tags = LinkedHashMap<Any?, Any?>()
        request.url = host as HttpUrl
        request.method = presetKey as String
        request.body = presets as StreamHelper?
        val tags = favorites as Map<Any?, Any?>
        request.tags = if (tags.isEmpty()) LinkedHashMap<Any?, Any?>() else LinkedHashMap<Any?, Any?>(tags)
        request.headers = (result as Headers).build()
        return request
    }

    /**
     * Kind 3: collects the library's favorite entries in library order and compares that list by
     * equals with the one kept in favorites. Only a change rebuilds the button rows and the
     * id-to-button map. The preset name, description, empty hint and each button's selected,
     * enabled and alpha state are refreshed on every call.
     */
    fun updatePresetList(settings: NativeEffectsSettings, enabled: Boolean) {
        val library = presets as PresetLibrary
        val all = library.presets
        val list = ArrayList<Any?>()
        val size = all.size
        var i = 0
        while (i < size) {
            val item = all[i]
            i++
            if ((item as PresetEntry).favorite) {
                list.add(item)
            }
        }
        val same = favorites == list
        val views = presetViews as LinkedHashMap<String, View>
        val panelBinding = result as SkinBinding
        // Rebuild the favorite buttons only when the favorites changed
        if (!same) {
            favorites = list
            val view = panelBinding.findView("favoritePresets")
            val group: ViewGroup = view as LinearLayout
            group.removeAllViews()
            views.clear()
            val rows = ListUtils.groupRows(list)
            val rowCount = rows.size
            var rowIndex = 0
            while (rowIndex < rowCount) {
                val rowItem = rows[rowIndex]
                rowIndex++
                val row = rowItem as List<*>
                val main = host as Main
                // Each row becomes a horizontal LinearLayout (orientation 0), full width and
                // wrap-content height (-1, -2), with an 8 dp bottom margin between rows.
                val layout = LinearLayout(main)
                layout.setOrientation(0)
                val params = LinearLayout.LayoutParams(-1, -2)
                params.bottomMargin = dpToPx(8)
                group.addView(layout, params)
                val iterator = row.iterator()
                var index = 0
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    val next = index + 1
                    // The counter can only turn negative after wrapping past Int.MAX_VALUE.
                    if (index < 0) {
                        ListUtils2.throwCountOverflow()
                        throw NullPointerException()
                    }
                    val preset = element as PresetEntry
                    val binding = SkinBinding()
                    val button = q_2.O(main.getSkin().fileCache,
                            "audio_preset_button.xml", layout, binding, false, 16)
                    // Width 0 with weight 1 gives each button in a row an equal share of the row
                    // width; the height is 52 dp.
                    val buttonParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(0, dpToPx(52), 1.0f)
                    // Only the first button of a row holding more than one gets the 8 dp end
                    // margin, the gap before the next button.
                    if (index == 0 && row.size > 1) {
                        buttonParams.setMarginEnd(dpToPx(8))
                    }
                    layout.addView(button, buttonParams)
                    binding.setTextByName("title", preset.title)
                    button.setOnClickListener(ClickHandler(this, preset, 5))
                    // Keyed by preset id so the state loop below can mark the selected button.
                    views.put(preset.id, button)
                    index = next
                }
            }
        }
        // Null when no library preset matches the current settings; the name then falls back to a
        // fixed label, and a missing or empty description falls back to fixed text.
        val selected = library.findBySettings(settings)
        val builder = StringBuilder("Пресет · ")
        val title = selected?.title ?: "Свой"
        panelBinding.setTextByName("soundPresetName", builder.append(title).toString())
        val description = selected?.description?.takeIf { it.length > 0 }
                ?: "Твои настройки эффектов, эквалайзера и их порядка."
        panelBinding.setTextByName("soundPresetDescription", description)
        // 0 is VISIBLE and 8 is GONE, so the hint shows only when there are no favorites.
        panelBinding.findView("noFavoritePresets").setVisibility(if (list.isEmpty()) 0 else 8)
        // For each button: state 1 and selected when its id is the selected preset's id, else
        // state 0; disabled buttons are dimmed to 0.45 alpha. The content description is the
        // entry's title followed by a suffix chosen by the selected flag.
        for (entry in views.entries) {
            val key = entry.key as String
            val value = entry.value as View
            val group = value as designGroup
            group.setState(if (selected?.id == key) 1 else 0)
            group.setSelected(selected?.id == key)
            group.setEnabled(enabled)
            group.setAlpha(if (enabled) 1.0f else 0.45f)
            val descriptionBuilder = StringBuilder()
            val match = library.findById(key)
            group.setContentDescription(descriptionBuilder.append(match?.title)
                    .append(if (group.isSelected()) ". Выбран"
                    else ". Применить")
                    .toString())
        }
    }

    /**
     * Kind 0: builds a period-to-timeline pool and stores it in result. With an empty period list
     * in presetKey, it adds the single-period slots favorites, presetViews and presets, skipping
     * any that MediaUtils.objectsEqual finds equal to one already added. Otherwise it adds each
     * listed period, plus presets when the list lacks it. addPeriod reads the old result during
     * these calls, so it serves as the fallback until the assignment.
     */
    fun buildTimeline(timeline: Timeline) {
        val pool = SimplePool<Any?>(4, 1)
        if ((presetKey as ImmutableList<*>).isEmpty()) {
            addPeriod(pool, favorites as MediaSourceEventDelegate?, timeline)
            if (!MediaUtils.objectsEqual(presetViews, favorites)) {
                addPeriod(pool, presetViews as MediaSourceEventDelegate?, timeline)
            }
            if (!MediaUtils.objectsEqual(presets, favorites) && !MediaUtils.objectsEqual(presets, presetViews)) {
                addPeriod(pool, presets as MediaSourceEventDelegate?, timeline)
            }
        } else {
            val periods = presetKey as ImmutableList<*>
            var i = 0
            while (i < periods.size) {
                addPeriod(pool, periods.get(i) as MediaSourceEventDelegate?, timeline)
                i++
            }
            if (!periods.contains(presets)) {
                addPeriod(pool, presets as MediaSourceEventDelegate?, timeline)
            }
        }
        result = pool.build()
    }

    /**
     * Kind 1 prints method, url, headers as name:value pairs and tags, leaving out the headers
     * part when there are none and the tags part when empty. Example: GET with one header Accept:x
     * and no tags gives Request{method=GET, url=<url>, headers=[Accept:x]}. Other kinds use
     * Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            1 -> {
                val builder = StringBuilder("Request{method=")
                builder.append(presetKey as String)
                builder.append(", url=")
                builder.append(host as HttpUrl)
                val headers = result as Headers
                if (headers.size() != 0) {
                    builder.append(", headers=[")
                    val iterator = headers.iterator()
                    var i = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val next = i + 1
                        if (i < 0) {
                            ListUtils2.throwCountOverflow()
                            throw NullPointerException()
                        }
                        val header = item as Pair2
                        val name = header.first as String
                        val value = header.second as String
                        // A separator goes before every header but the first.
                        if (i > 0) {
                            builder.append(", ")
                        }
                        builder.append(name)
                        builder.append(':')
                        builder.append(value)
                        i = next
                    }
                    builder.append(']')
                }
                val tags = favorites as Map<Any?, Any?>
                if (!tags.isEmpty()) {
                    builder.append(", tags=")
                    builder.append(tags)
                }
                val text = builder.append('}').toString()
                return text
            }
            else -> return super.toString()
        }
    }

    /**
     * Kind 1: buildRequest and toString read these slots back.
     */
    constructor(url: HttpUrl, method: String, headers: Headers, body: StreamHelper?, tags: Map<Any?, Any?>) {
        kind = 1
        host = url
        presetKey = method
        result = headers
        presets = body
        favorites = tags
    }

    // Kind 2 (the current playlist sheet) under the names its callers read.
    val state: Any? get() = presetKey
    val sheet: Any? get() = result
    val dialog: Any? get() = presets
    val binding: Any? get() = favorites
    val lifecycleOwner: Any? get() = presetViews

    /**
     * Kind 2: the dialog is built with this object after state and sheet are set but before
     * binding and lifecycleOwner are.
     */
    constructor(main: Main) {
        kind = 2
        host = main
        presetKey = main.pageLoader
        result = SlidingPanelLayout(main)
        presets = CancellableDialog(this, main, 0)
        favorites = SkinBinding()
        presetViews = ListHolder(0)
    }

    /**
     * Kind 4: only host and presetViews are set; the other slots stay null.
     */
    constructor(taskRunner: TaskRunner) {
        kind = 4
        host = taskRunner
        presetViews = DefaultHolder
    }

    /**
     * Kind 0: the period list starts as the empty list and result as the empty TrackMap, so
     * buildTimeline on a new object takes the empty-list branch.
     */
    constructor(window: ScreenBase) {
        kind = 0
        host = window
        val builder: ListBuilder = Constants.EMPTY
        presetKey = Constants.EMPTY
        result = TrackMap.EMPTY
    }
}
