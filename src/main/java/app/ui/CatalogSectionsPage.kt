/*
 * Builds a scrolling catalog page from sections fetched over the API and renders each section's
 * blocks as views appended to one content container. bindContentView finds the container, fits it
 * above the player bar, creates the scroll helper and starts loadAudio, which requests either the
 * root catalog or one curator's catalog; loadSection fetches a further section page by cursor.
 * renderSection handles one block per call and continues through a message posted to the page's
 * handler, choosing a layout per block and inflating header, placeholder, slider or playlist
 * views. Past the last block it arms the scroll helper for the next section page, and closing or
 * slide removal stops the chain.
 */
package app.ui

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiTask
import app.album.AudioCollection
import app.album.AudioTrack2
import app.album.Playlist
import app.catalog.Catalog
import app.catalog.Link
import app.catalog.MusicBlock
import app.catalog.Section
import app.common.Pair2
import app.common.PlayerKt.requestOnBackground
import app.core.StreamHelper
import app.db.dpToPx
import app.image.pickImageUrl
import app.list.AudioAdapter
import app.list.HomeSectionAdapter
import app.list.MultiTypeAdapter
import app.list.PlaylistAdapter
import app.model.TrackFactory
import app.observable.ObservableList
import app.parsers.ResponseFactory
import app.player.DeferredTask
import app.player.SlideWindow
import app.render.AdapterBinding
import app.render.DispatchTask
import app.settings.DispatchAdapter
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.view.LayoutWaiter
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

// Other names callers use for this page's helpers.
typealias PageLoadCallback = CardClickHandler
typealias RetryClickListener = ItemClickListener
typealias PlaylistClickListener = ItemListener
typealias InflatedBlock = GLayoutKey

class CatalogSectionsPage @JvmOverloads constructor(
    @JvmField val container5: ViewGroup, val curatorId: String? = null, val curatorTitle: String = ""
) : SlideWindow(30, container5, false) {
    /**
     * Container that every block is appended to, in render order; it is assigned in
     * bindContentView, so rendering a block before that throws.
     */
    lateinit var content: ViewGroup
    /**
     * Created over the nested scroll view in bindContentView before loadAudio runs; renderSection
     * reads it to arm the next section load once a section's blocks run out.
     */
    lateinit var scrollActivator: StreamHelper
    /**
     * Filled by inflateContent with the page's named views and queried by name in bindContentView;
     * each block gets its own binding from inflateBlock instead.
     */
    val views: SkinBinding = SkinBinding()
    /**
     * Pairs of section id and cursor that renderSection checks before arming a load, so a pair
     * found here is not armed again.
     */
    val loadedSections = LinkedHashSet<Pair2>()
    /**
     * Section to fall back to once the current one has no unlisted cursor; the empty string means
     * no fallback, and renderSection then stops.
     */
    var pendingSectionId: String = ""

    // Render steps are posted to SlideWindow's handler, which is bound to the main looper so they
    // touch views on the UI thread; onSlideRemoved clears it.

    init {
        // Resolved once at construction from the skin's current style; the !! throws if the skin
        // has no current style.
        backgroundColor = SkinManager.resolveColor("main_background", (ctx as SkinHost).skin.currentStyle!!)
    }

    fun loadSection(sectionId: String, nextFrom: String) {
        if (isClosing) {
            return
        }
        // Shows progress without animation, unlike the animated showUi call in loadAudio.
        showUi(true, false)
        val authModule = (ctx as Main).authModule
        // The callback receives the same sectionId and nextFrom that go into the request
        // parameters.
        val callback = ApiTask(this, sectionId, nextFrom, 5)
        requestOnBackground(
            authModule, "catalog.getSection",
            PostParams().apply {
                set("section_id", sectionId)
                set("need_blocks", 1)
                set("count", 8)
                // An empty nextFrom asks for the section's first page: only section_id,
                // need_blocks and count 8 are sent; any other value is added as the start_from
                // cursor.
                if (nextFrom.isNotEmpty()) {
                    set("start_from", nextFrom)
                }
            }, TrackFactory.FACTORY, callback
        )
    }

    /** The name the retry callbacks use for loadAudio. */
    fun loadRoot() = loadAudio()

    /**
     * Both branches share one PageLoadCallback and differ only in method name, parameters and
     * ResponseFactory kind, 11 for the root catalog and 10 for a curator.
     */
    fun loadAudio() {
        showUi(true, true)
        val callback = PageLoadCallback(this, 0)
        val curatorId = this.curatorId
        if (curatorId == null) {
            requestOnBackground(
                (ctx as Main).authModule, "catalog.getAudio",
                PostParams().apply {
                    set("need_blocks", 1)
                    set("url", "https://vk.com/audio")
                }, ResponseFactory(11), callback
            )
            // Returning here keeps the root request from also issuing the curator request.
            return
        }
        requestOnBackground(
            (ctx as Main).authModule, "catalog.getAudioCurator",
            PostParams().apply {
                set("curator_id", curatorId)
                set("need_blocks", 1)
            }, ResponseFactory(10), callback
        )
    }

    /**
     * Hides progress and appends a retry button after any blocks already in content; its listener
     * is given the page, the button itself and the callback.
     */
    fun showRetryButton(callback: () -> Unit) {
        showUi(false, false)
        val button = Button(ctx).apply {
            text = "Не удалось загрузить подборки. Повторить"
            setOnClickListener(RetryClickListener(this@CatalogSectionsPage, this, callback, 3))
        }
        content.addView(button)
    }

    /**
     * Relies on views having been filled by inflateContent, since content and nestedScroll are
     * looked up by name.
     */
    override fun bindContentView(view: View) {
        content = views.findView("content") as ViewGroup
        val scroll = views.findView("nestedScroll") as NestedScrollView
        val playerBar = (ctx as Main).playerContainer.playerBar
        // If the player bar already has a settled layout, its height becomes content's bottom
        // margin at once, e.g. a 56-pixel bar gives a 56-pixel margin; otherwise a layout-change
        // listener is registered on the bar instead.
        if (playerBar.isLaidOut && !playerBar.isLayoutRequested) {
            val params = content.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = playerBar.height
            content.layoutParams = params
        } else {
            playerBar.addOnLayoutChangeListener(LayoutChangeListener(this, 3))
        }
        // Must come before loadAudio, because renderSection reads scrollActivator once a section's
        // blocks run out.
        scrollActivator = StreamHelper(scroll)
        loadAudio()
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val skin = (ctx as SkinHost).skin
        return q_2.O(skin.layouts, "page_section_viewer.xml", root, views)
    }

    /**
     * Drops every pending message on the page's handler, which includes the posted render steps,
     * so a removed page renders no further blocks.
     */
    override fun onSlideRemoved() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Renders a list of links as one horizontal large_slider block appended to content; an empty
     * list adds no view at all.
     */
    fun addPlaylistBlock(items: ArrayList<Link>, callback: (Link) -> Any?) {
        if (items.isEmpty()) {
            return
        }
        val block = inflateBlock("large_slider")
        val rvPlaylists = block.binding.findView("playlists") as RecyclerView
        rvPlaylists.layoutManager = SafeLinearLayoutManager(RecyclerView.HORIZONTAL)
        rvPlaylists.itemAnimator = null
        // The adapter's click lambda forwards each tapped Link to the given callback.
        rvPlaylists.adapter = MultiTypeAdapter(ctx as Main, items) { callback(it) }
        content.addView(block.view)
    }

    /**
     * Each block gets a fresh SkinBinding, so named lookups such as title or playlists resolve
     * inside that block only. The file name comes from layoutName, e.g. "large_slider" gives
     * page_block_large_slider.xml, and a null name yields page_block_null.xml through string
     * templating.
     */
    fun inflateBlock(layoutName: String?): InflatedBlock {
        val binding = SkinBinding()
        val skin = (ctx as SkinHost).skin
        val view = q_2.O(skin.layouts, "page_block_$layoutName.xml", content, binding)
        return InflatedBlock(binding, view)
    }

    companion object {
        /** The name the posted render step (DeferredTask kind 2) calls renderSection by. */
        @JvmStatic
        fun loadSection(blockIndex: Int, page: CatalogSectionsPage, catalog: Catalog, section: Section) =
            renderSection(blockIndex, page, catalog, section)

        /**
         * Renders block blockIndex of section and queues the step after it, or, past the last
         * block, decides which section page to load next; each call handles at most one block, and
         * layouts it does not know add nothing but still continue the chain.
         */
        @JvmStatic
        fun renderSection(
            blockIndex: Int,
            page: CatalogSectionsPage,
            catalog: Catalog,
            section: Section
        ) {
            // Stops the chain for a closing page, including steps that were already posted.
            if (page.isClosing) {
                return
            }
            if (blockIndex < section.blocks.size) {
                // Every block is expected to be a MusicBlock; any other type throws
                // ClassCastException here.
                val block = section.blocks[blockIndex] as MusicBlock
                val items = ArrayList<Link>()
                // Returning from this block skips the current block and continues with the next one
                run render@{
                    val artistMixes = block.artistMixes
                    // Artist mixes take priority over the data type: a block with any mix renders
                    // only the mix slider.
                    if (artistMixes.isNotEmpty()) {
                        val mixes = block.artistMixes

                        // One Link per mix, in mix order, with an empty fourth field and the cover
                        // chosen by pickImageUrl with 600.
                        mixes.forEach { mix ->
                            items.add(
                                Link(
                                    mix.entityId,
                                    mix.title,
                                    mix.description,
                                    "",
                                    pickImageUrl(600, mix.cover)
                                )
                            )
                        }
                        page.addPlaylistBlock(
                            items,
                            PageLoadCallback(
                                page,
                                1
                            )
                        )
                    } else if (block.dataType == "audio_content_cards") {
                        // Card ids with no entry in catalog.podcastCards are skipped, e.g. ids a,
                        // b, c with only a and c present give two collections.
                        val cards = block.audioContentCardIds
                        @Suppress("UNCHECKED_CAST")
                        val podcastCards = catalog.podcastCards as Map<String, AudioCollection>
                        val collections = ArrayList<AudioCollection>()
                        cards.forEach { cardId ->
                            val collection = podcastCards[cardId]
                            if (collection != null) {
                                collections.add(collection)
                            }
                        }

                        // Links are added in the same order as collections, so slider position n
                        // matches collections[n] handed to ActionCallback.
                        collections.forEach { collection ->
                            items.add(
                                Link(
                                    collection.codeName,
                                    collection.title,
                                    "Подкаст",
                                    "",
                                    collection.photo
                                )
                            )
                        }
                        page.addPlaylistBlock(
                            items,
                            ActionCallback(
                                collections,
                                page,
                                12
                            )
                        )
                    } else {
                        val dataType = block.dataType
                        val blockLayout = block.layout
                        val isFeaturedList = blockLayout.name == "featured_list"
                        val linkIds = block.linkIds
                        // Featured lists pointing at the user's own or recent audio are not shown
                        if (isFeaturedList) {
                            // Link ids missing from catalog.links are dropped before their URLs
                            // are checked.
                            val links = linkIds.map { catalog.links[it] as Link? }
                                .filterNotNull()
                            links.forEach { link ->
                                val uri = Uri.parse(link.url)
                                // Uri.getQueryParameter throws on opaque URIs, hence the hierarchy
                                // check; a single link with catalog=my_audios or section=recent
                                // drops the whole block.
                                if (uri.isHierarchical) {
                                    if (uri.getQueryParameter("catalog") == "my_audios" || uri.getQueryParameter(
                                            "section"
                                        ) == "recent"
                                    ) {
                                        return@render
                                    }
                                }
                            }
                        }
                        // These four layout names are rendered as declared, whatever the data
                        // type.
                        val isDisplayable = blockLayout.name in setOf(
                            "header_extended",
                            "header",
                            "placeholder_big",
                            "placeholder"
                        )
                        val audioIds = block.audioIds
                        // For other blocks the data type overrides the declared layout. Example:
                        // layout "list" with data type music_playlists becomes large_slider; a
                        // featured_list with link ids and some other data type becomes slider; one
                        // with no link ids keeps featured_list and is skipped below for having no
                        // links.
                        val actualLayout =
                            if (isDisplayable) {
                                blockLayout.name
                            } else if (dataType == "music_audios" && !audioIds.isNullOrEmpty()) {
                                "triple_stacked_slider"
                            } else if (dataType in setOf("music_playlists", "music_recommended_playlists")) {
                                "large_slider"
                            } else if (linkIds.isNotEmpty()) {
                                "slider"
                            } else {
                                blockLayout.name
                            }
                        val context = page.ctx
                        when (actualLayout) {
                            "placeholder", "placeholder_big" -> {
                                // Placeholder ids with no catalog text are dropped and empty texts
                                // skipped; each remaining text becomes its own header_extended
                                // title, so one block can add several views or none.
                                val placeholders = block.placeholderIds.mapNotNull { catalog.placeholders[it] as String? }
                                for (text in placeholders) {
                                    if (text.isEmpty()) {
                                        continue
                                    }
                                    val inflated = page.inflateBlock("header_extended")
                                    inflated.binding.setTextByName("title", text)
                                    page.content.addView(inflated.view)
                                }
                            }
                            "header", "header_extended" -> {
                                // Plain and extended headers both use the header_extended layout,
                                // titled with the block title.
                                val inflated = page.inflateBlock("header_extended")
                                inflated.binding.setTextByName("title", block.title)
                                page.content.addView(inflated.view)
                            }
                            "music_chart_triple_stacked_slider", "triple_stacked_slider" -> {
                                // Nothing is added unless the data type is music_audios with an
                                // audio id list, so a chart-named layout of another type renders
                                // nothing.
                                if (dataType == "music_audios" && audioIds != null) {
                                    val inflated = page.inflateBlock("triple_stacked_slider")
                                    // A collection named by the block id whose queue feeds the
                                    // adapter through setCollection.
                                    val collection = AudioCollection(block.id, "")
                                    val tracks = ArrayList<AudioTrack2>()
                                    // Tracks absent from catalog.audios are skipped, so the slider
                                    // can hold fewer entries than audioIds.
                                    for (trackId in audioIds) {
                                        val track = catalog.audios[trackId] as AudioTrack2?
                                        if (track != null) {
                                            tracks.add(track)
                                        }
                                    }
                                    ObservableList.addAll(collection.queue, tracks)
                                    val rvPlaylist =
                                        inflated.binding.findView("playlist") as RecyclerView
                                    val adapter = AudioAdapter(context, page, rvPlaylist, null)
                                    // Three spans on a horizontal grid lay the tracks out in three
                                    // rows that scroll sideways.
                                    rvPlaylist.layoutManager =
                                        GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
                                    rvPlaylist.itemAnimator = null
                                    rvPlaylist.adapter = adapter
                                    adapter.setCollection(collection)
                                    AdapterBinding(context, page, adapter, false)
                                    page.content.addView(inflated.view)
                                }
                            }
                            "featured_list", "slider" -> {
                                // Only link ids resolved through catalog.links are shown; with
                                // none resolved the block is skipped.
                                val playableLinks = linkIds.mapNotNullTo(ArrayList()) { catalog.links[it] as Link? }
                                if (playableLinks.isEmpty()) {
                                    return@render
                                }
                                val inflated = page.inflateBlock("large_slider")
                                val rvPlaylists =
                                    inflated.binding.findView("playlists") as RecyclerView
                                rvPlaylists.layoutManager =
                                    SafeLinearLayoutManager(RecyclerView.HORIZONTAL)
                                // Each click builds a new ActionCallback from page and catalog and
                                // invokes it with the tapped link.
                                rvPlaylists.adapter =
                                    MultiTypeAdapter(
                                        context as Main,
                                        playableLinks
                                    ) { link ->
                                        ActionCallback(
                                            page,
                                            catalog,
                                            13
                                        ).invoke(link)
                                    }
                                page.content.addView(inflated.view)
                            }
                            "large_slider", "music_chart_large_slider", "recomms_slider" -> {
                                val playlistIds = block.playlistIds
                                // music_playlists blocks need a playlist id list; ids missing from
                                // catalog.playlists are skipped, and the Playlist is cleared
                                // before filling so it holds only this block's collections.
                                if (dataType == "music_playlists" && playlistIds != null) {
                                    val inflated = page.inflateBlock("large_slider")
                                    val playlist = Playlist(context)
                                    ObservableList.clear(playlist.items)
                                    val playlists = ArrayList<AudioCollection>()
                                    for (playlistId in playlistIds) {
                                        val collection = catalog.playlists[playlistId] as AudioCollection?
                                        if (collection != null) {
                                            playlists.add(collection)
                                        }
                                    }
                                    ObservableList.addAll(playlist.items, playlists)
                                    val adapter = PlaylistAdapter(playlist, context, page)
                                    val rvPlaylists =
                                        inflated.binding.findView("playlists") as RecyclerView
                                    rvPlaylists.layoutManager =
                                        SafeLinearLayoutManager(RecyclerView.HORIZONTAL)
                                    rvPlaylists.itemAnimator = null
                                    rvPlaylists.adapter = adapter
                                    adapter.itemDecoration =
                                        PlaylistClickListener(
                                            playlist,
                                            PlaylistMenu(
                                                context as Main,
                                                page.container5
                                            ),
                                            1
                                        )
                                    adapter.dragHelper = DispatchAdapter(
                                        playlist,
                                        page,
                                        10
                                    )
                                    page.content.addView(inflated.view)
                                } else if (dataType == "music_recommended_playlists") {
                                    val inflated = page.inflateBlock("large_slider_music_recommended_playlists")
                                    val rvPlaylists =
                                        inflated.binding.findView("playlists") as RecyclerView
                                    val adapter = HomeSectionAdapter(context, page)
                                    rvPlaylists.layoutManager =
                                        SafeLinearLayoutManager(RecyclerView.HORIZONTAL)
                                    rvPlaylists.itemAnimator = null
                                    rvPlaylists.adapter = adapter
                                    page.content.addView(inflated.view)
                                    adapter.items = catalog.cards
                                    adapter.refresh()
                                }
                            }
                        }
                    }
                }

                // Continues the walk with a DeferredTask posted to the page's handler, built from
                // the same blockIndex, page, catalog and section; skipped blocks reach this point
                // too, so one empty block does not end the section.
                page.handler.post(
                    DeferredTask(
                        blockIndex,
                        page,
                        catalog,
                        section
                    )
                )
                return
            }
            // All blocks are rendered, so progress is hidden before the next load is chosen.
            page.showUi(false, false)
            // By default the next load is this section's own cursor.
            var nextSection = Pair2(section.id, section.nextFrom)
            // With no cursor or an already listed pair, the fallback is pendingSectionId from its
            // start, e.g. section A with an empty nextFrom and pendingSectionId B gives (B, ""),
            // while section B itself or an empty pendingSectionId ends the chain.
            if (section.nextFrom.isEmpty() || page.loadedSections.contains(nextSection)) {
                if (page.pendingSectionId.isEmpty() || section.id == page.pendingSectionId) {
                    return
                }
                nextSection = Pair2(page.pendingSectionId, "")
            }
            // Arms the scroll helper with a DispatchAdapter holding the chosen pair and an index
            // of 200 dp converted to pixels, then runs a DispatchTask once the scroll view has
            // been laid out.
            if (!page.loadedSections.contains(nextSection)) {
                val activator = page.scrollActivator
                activator.state = DispatchAdapter(page, nextSection, 11)
                val scrollView = activator.source as NestedScrollView
                activator.index = 200.dpToPx(scrollView.context)
                LayoutWaiter.doOnLayout(scrollView, DispatchTask(scrollView, activator, 0))
            }
        }
    }
}
