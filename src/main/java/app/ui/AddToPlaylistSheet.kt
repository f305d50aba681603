/*
 * Builds and drives a sliding sheet in a dialog that adds the given track to one of the user's
 * playlists. show() inflates the skin layout into a SlidingPanelLayout and wires up its callbacks.
 * Slide and settle events come back through onSheetSlide and onExpandChanged, which resize the
 * preview rows and reset the search. refreshPlaylists rebuilds the rows from repository state,
 * checkStates and the search query, and the list scrolls to the top only once both viewReady and
 * dataReady are set. Choosing a remote playlist goes through updatePlaylistMembership, which drops
 * duplicate requests, while checkMembership works out whether a playlist already holds the track.
 */
package app.ui

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.AudioTrack2
import app.audio2.AddTrackCallback
import app.audio2.AudioSaveHelper
import app.list.MultiTypeAdapter
import app.list.SavedPlaylistRow
import app.skin.SkinBinding
import app.skin.SkinManager
import android.support.v4.media.session.q_2
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

typealias AdapterTarget = AddToPlaylistSheet
typealias MembershipState = PresenceState

class AddToPlaylistSheet(
	@JvmField val app: Main,
	@JvmField val audio: AudioTrack2,
	@JvmField val selectedPlaylist: AudioCollection?) {

	@JvmField var expandToggle: View? = null
	lateinit var playlistList: RecyclerView
	@JvmField val previewController = SlidingPanelLayout(app)
	/** The sheet stepped between its compact and full size (AlbumClickListener kinds 0 and 1). */
	@JvmField val pager: SlidingPanelLayout = previewController
	/**
	 * Mirrors the sheet's last settled state as reported to onExpandChanged.
	 */
	@JvmField var expanded = false
	/**
	 * runWhenReady acts only when viewReady and dataReady are both true; dataReady is set after
	 * each submitted list has been applied.
	 */
	@JvmField var viewReady = false
	@JvmField var dataReady = false
	@JvmField var forceRefresh = false
	@JvmField val repository = app.audioPlayer
	@JvmField val dialog = CancellableDialog(this, app, 1)
	@JvmField val stateStore = SkinBinding()
	/** The "createPlaylist" button (disabled while a create request is pending). */
	val create: View get() = stateStore.findView("createPlaylist")
	@JvmField val defaultPlaylist = app.dataCaches.libraryPlaylist as AudioCollection
	@JvmField val adapter = MultiTypeAdapter(app, ::select)
	val selectedState by lazy<AudioCollection?> { selectedPlaylist }
	@JvmField var searchQuery = ""
	/**
	 * Holds per-playlist check results: CHECKING while a lookup runs and PRESENT once the track is
	 * found. A removed entry means not found, and refreshPlaylists treats only PRESENT as
	 * selected.
	 */
	@JvmField val checkStates = LinkedHashMap<AudioCollection, PresenceState>()

	// Holds the playlists whose add waits for a membership check (callers store AudioCollection).
	@JvmField val pendingAdds = LinkedHashSet<AudioCollection>()

	// Names the row callbacks use for the same things.
	val main: Main get() = app
	val track: AudioTrack2 get() = audio
	val dataSource: AudioSaveHelper get() = repository
	val list: RecyclerView get() = playlistList
	fun loadTracks(force: Boolean) = refreshPlaylists(force)
	fun checkPlaylist(playlist: AudioCollection) = checkMembership(playlist)

	fun onExpandChanged(toggle: View, rows: ArrayList<Pair<ViewGroup, Int>>, searchEdit: EditText, isExpanded: Boolean) {
		expanded = isExpanded
		toggle.contentDescription = if(isExpanded) "Свернуть список" else "Развернуть список"
		// collapsed preview rows are hidden from accessibility and focus
		for((row, _) in rows) {
			row.importantForAccessibility = if(isExpanded)
				View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
			else
				View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
			row.descendantFocusability = if(isExpanded)
				ViewGroup.FOCUS_AFTER_DESCENDANTS
			else
				ViewGroup.FOCUS_BLOCK_DESCENDANTS
		}
		// Collapsing also drops search focus, hides the IME through the dialog window, clears any
		// query and scrolls the list back to the top.
		if(!isExpanded) {
			if(searchEdit.hasFocus()) {
				searchEdit.clearFocus()
				WindowInsetsControllerCompat(dialog.window!!, previewController)
					.hide(WindowInsetsCompat.Type.ime())
			}
			if(searchQuery.isNotEmpty())
				searchEdit.setText("")
			(playlistList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
		}
		runWhenReady()
	}

	/**
	 * Runs for each slide offset from 0 to 1. For example, offset 0.9 gives a background alpha of
	 * 0.5 * 255, about 128, and turns a 120 px row into 108 px; any offset at or below 0.8 leaves
	 * the background clear.
	 */
	fun onSheetSlide(surfaceShown: Ref.BooleanRef, background: ColorDrawable, rows: ArrayList<Pair<ViewGroup, Int>>, slideOffset: Float) {
		val full = slideOffset >= 1f
		// surfaceShown lives across calls, so the sheetSurface state changes only when the sheet
		// crosses full size, not on every frame.
		if(surfaceShown.element != full) {
			surfaceShown.element = full
			stateStore.setStateByName(full, "sheetSurface")
		}
		// background fades in over the last 20% of the slide
		background.alpha = (((slideOffset - 0.8f) / 0.2f).coerceIn(0f, 1f) * 255).roundToInt()
		for((row, height) in rows) {
			val params = row.layoutParams
			val rowHeight = (height * slideOffset).roundToInt()
			// Layout params are reassigned only when the rounded height changes, which avoids a
			// layout request on frames where it stays the same.
			if(params.height != rowHeight) {
				params.height = rowHeight
				row.layoutParams = params
			}
			row.alpha = slideOffset
		}
	}

	/**
	 * Adds the track to a remote playlist (flag true) or removes it (flag false). A successful
	 * outcome closes the sheet by clearing the expanded state and cancelling the dialog.
	 */
	fun updatePlaylistMembership(actionId: AudioCollection, flag: Boolean) {
		val onComplete = { success: Boolean ->
			if (success) {
				stateStore.setStateByName(false, "expanded")
				dialog.cancel()
			}
		}
		// A playlist that isn't editable stops here, and onComplete(false) does nothing.
		if (!repository.isEditablePlaylist(actionId)) {
			onComplete(false)
			return
		}
		val trackId = repository.resolveTrackId(audio, actionId)
		// resolveTrackId is non-null when the track is already in the playlist; if that already
		// matches flag, nothing is sent and the sheet closes.
		if ((trackId != null) == flag) {
			onComplete(true)
			return
		}
		val key = AudioSaveHelper.buildKey(audio, actionId)
		// queuedKeys.add returns false for a key that is already queued, so a repeated tap while
		// the request runs is dropped.
		if (!repository.queuedKeys.add(key)) {
			return
		}
		val params = PostParams()
		params.set("owner_id", actionId.ownerId)
		params.set("playlist_id", actionId.playlistId)
		// Adding sends the track's formatted id, while removing sends the id found in the
		// playlist.
		params.set("audio_ids",
				if (trackId == null) AudioSaveHelper.formatAudioId(audio) else trackId)
		repository.session.request(
			if (flag) "audio.addToPlaylist" else "audio.removeFromPlaylist",
			params,
			AddTrackCallback(repository, key, flag, actionId, audio, trackId, FlagUpdateCallback(this, actionId, flag))
		)
	}

	/**
	 * Finds out whether the track is in a remote playlist and redraws the rows after every
	 * outcome. The CHECKING mark stays until one of the two callbacks runs, and the plain callback
	 * drops the entry without marking it present.
	 */
	fun checkMembership(actionId: AudioCollection) {
		checkStates[actionId] = PresenceState.CHECKING
		val callback = {
			checkStates.remove(actionId)
			refreshPlaylists(false)
		}
		val actionCallback = { present: Boolean ->
			if (present)
				checkStates[actionId] = PresenceState.PRESENT
			else
				checkStates.remove(actionId)
			refreshPlaylists(false)
		}

		// A membership the repository already knows is answered at once, without a request.
		if (repository.playlistHasAudio(audio, actionId)) {
			actionCallback(true)
			return
		}
		val cachedQueue = repository.playlistIndex.getCached(actionId)
		// A cached index, or a visible playlist whose loaded queue holds at least followers items,
		// is treated as complete, so not finding the track counts as absent.
		if (cachedQueue != null || (actionId.visible && actionId.queue.items.size >= actionId.followers)) {
			actionCallback(false)
			return
		}
		// Otherwise a page load starts at page 0 and receives both callbacks.
		AudioSaveHelper.loadAudioPage(0, actionCallback, callback,
				audio, actionId, repository)
	}

	/**
	 * Rebuilds every row from current state. It runs on first show and again after each check
	 * result.
	 */
	fun refreshPlaylists(force: Boolean) {
		if(force)
			forceRefresh = true

		val editable = repository.getEditablePlaylists(selectedPlaylist)
		@Suppress("UNCHECKED_CAST")
		val playlists = (editable + repository.getNonEmptyPlaylists(audio)) as List<AudioCollection>
		// selected playlist first, then the library, then the rest
		val orderedPlaylists = buildList<AudioCollection>(10) {
			// With P2 selected and playlists [P1, P2, P3], the order becomes [P2, library, P1,
			// P3]; a selected playlist that isn't among them is left out.
			selectedState?.takeIf { it in playlists }?.let { add(it) }
			add(defaultPlaylist)
			addAll(playlists.filter { it !== selectedState })
		}
		// An empty query matches every title.
		val matchingPlaylists = orderedPlaylists.filter { playlist ->
			playlist.title.contains(searchQuery, ignoreCase = true)
		}
		val items = matchingPlaylists.mapTo(ArrayList<SavedPlaylistRow>(matchingPlaylists.size)) { playlist ->
			val isDefaultPlaylist = playlist === defaultPlaylist
			val isSaving = if (isDefaultPlaylist) {
				repository.isSavedOrPending(audio)
			} else {
				repository.queuedKeys.contains(AudioSaveHelper.buildKey(audio, playlist))
			}
			val selected = when {
				isDefaultPlaylist -> repository.isInLibrary(audio)
				repository.playlistHasAudio(audio, playlist) -> true
				checkStates[playlist] == PresenceState.PRESENT -> true
				else -> false
			}
			// Label order: a device playlist (id > 0) shows its local track count even while
			// saving; otherwise "saving" comes before the library label, and every other playlist
			// shows followers as its track count.
			val count = when {
				playlist.id > 0 -> "На устройстве · Треков: ${playlist.queue.items.size}"
				isSaving -> "Сохранение…"
				isDefaultPlaylist -> "Моя музыка VK"
				else -> "VK · Треков: ${playlist.followers}"
			}
			SavedPlaylistRow(
				playlist,
				"${playlist.title}",
				count,
				playlist.photo.ifEmpty { playlist.thumbs.firstOrNull() },
				isDefaultPlaylist,
				selected,
				isSaving
			)
		}
		// previewRows gets the count from before the search filter.
		previewController.previewRows = orderedPlaylists.size.toFloat()
		// The empty-state view is enabled only when no rows match. Its text says "no playlists"
		// when there is no query and "playlist not found" when there is one.
		stateStore.setEnabledByName("emptyPlaylists", items.isEmpty())
		stateStore.setTextByName("emptyPlaylists",
				if(searchQuery.isEmpty()) "Нет плейлистов" else "Плейлист не найден")
		// dataReady is set only after the adapter has applied this list, so the scroll in
		// runWhenReady sees the new rows.
		adapter.submitList(items) {
			dataReady = true
			runWhenReady()
		}
	}

	fun runWhenReady() {
		if(viewReady && dataReady)
			// Posting delays the scroll until the list has laid out its items.
			playlistList.post {
				(playlistList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
			}
	}

	/**
	 * Remote playlists only go through the add path; this method never requests a removal.
	 */
	fun select(playlist: AudioCollection) {
		// a playlist on the device (id > 0) toggles the track in the cache database
		if (playlist.id > 0) ActionDispatcher(this, 0).invoke(playlist)
		else updatePlaylistMembership(playlist, true)
	}

	/**
	 * Builds the sheet from the skin layout "add_to_playlist_sheet.xml" in a full-window dialog and
	 * shows it: the playlist list, the search field, the expand toggle and the create button. The
	 * rows named "searchRow" grow in with the slide (their skin height is the full height); the
	 * sheet reports settling (expanded or not) to onExpandChanged and dismisses the dialog once
	 * hidden.
	 */
	fun show() {
		// Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		dialog.requestWindowFeature(1)
		val overlay = q_2.O(app.skin.fileCache, "add_to_playlist_sheet.xml", previewController, stateStore, false, 16) as ViewGroup
		playlistList = stateStore.findView("playlists") as RecyclerView
		// Orientation 1 is vertical, and the layout isn't reversed.
		playlistList.layoutManager = LinearLayoutManager(app, 1, false)
		// With no item animator, rows replaced on each submitList don't animate.
		playlistList.itemAnimator = null
		playlistList.adapter = adapter
		playlistList.addOnScrollListener(ScrollHandler(0, this))
		val searchEdit = stateStore.findView("searchText") as EditText
		searchEdit.addTextChangedListener(SearchTextWatcher(1, this))
		val toggle = stateStore.findView("expandToggle")
		expandToggle = toggle
		toggle.setOnClickListener { previewController.toggleState() }
		stateStore.bindFirstView("createPlaylist", AlbumClickListener(this, 2), null)
		val rows = ArrayList<Pair<ViewGroup, Int>>()
		for (toggleRow in stateStore.getViews("searchRow")) {
			val row = toggleRow.view as? ViewGroup ?: continue
			val height = row.layoutParams?.height ?: continue
			// Only rows with a fixed positive height are kept; wrap_content and match_parent are
			// negative and get skipped.
			if (height > 0) rows.add(Pair(row, height))
		}
		// The background color comes from the current skin style, and onSheetSlide drives its
		// alpha.
		val background = ColorDrawable(SkinManager.resolveColor("menu_block_bg", app.skin.currentStyle!!))
		previewController.background = background
		val fade = ProgressFadeFunction(Ref.BooleanRef(), this, background, rows)
		previewController.setup(overlay, stateStore.findView("sheetHeader"), playlistList, { fade.invoke(it) }, null, null)
		previewController.settled = PlaylistLoadCallback(0, searchEdit, this, toggle, rows)
		previewController.dismissed = DialogAction(this, 1)
		dialog.setContentView(previewController)
		val window = dialog.window!!
		// Transparent window background, so only the sheet's own drawable shows.
		window.setBackgroundDrawable(ColorDrawable(0))
		window.setDimAmount(0.18f)
		// -1 is MATCH_PARENT for both width and height, so the dialog fills the screen while 0.18
		// dims what lies behind it.
		window.setLayout(-1, -1)
		// The rows are built with force before the dialog shows.
		refreshPlaylists(true)
		dialog.show()
	}

	companion object {
		/** The statics the sheet's Java callbacks call. */
		@JvmStatic
		fun onExpandChanged(sheet: AddToPlaylistSheet, toggle: View, rows: ArrayList<Pair<ViewGroup, Int>>, searchEdit: EditText, isExpanded: Boolean) =
			sheet.onExpandChanged(toggle, rows, searchEdit, isExpanded)

		@JvmStatic
		fun onSheetSlide(surfaceShown: Ref.BooleanRef, sheet: AddToPlaylistSheet, background: ColorDrawable, rows: ArrayList<Pair<ViewGroup, Int>>, slideOffset: Float) =
			sheet.onSheetSlide(surfaceShown, background, rows, slideOffset)
	}

}
