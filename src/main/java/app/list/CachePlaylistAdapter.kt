package app.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.album.AudioCollection
import app.download.AudioDownloader
import app.download.DownloadStatus
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.skin.FilledBitmapDrawable
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.MSlider

/**
 * Список плейлистов.
 *
 * При заданном [playlist] (экран кэширования) используется раскладка `cache_playlist_item.xml`:
 * строка показывает прогресс кэширования и кнопку отмены. Без него — раскладка `playlist_item_list.xml`.
 */
class CachePlaylistAdapter(
    private val context: Context,
    @JvmField val playlist: AudioDownloader?,
) : AdapterBase() {

    @JvmField var callback: OnItemClickListener? = null
    @JvmField var alternateCallback: OnItemClickListener? = null
    /** The names the artist page uses for the two listeners above. */
    var onClick: OnItemClickListener? get() = callback; set(value) { callback = value }
    var onLongClick: OnItemClickListener? get() = alternateCallback; set(value) { alternateCallback = value }
    var downloadStatuses: Map<String, DownloadStatus> = emptyMap()
    @JvmField var items = java.util.ArrayList<AudioCollection>()

    // The names the download-status observer (ValueAction kind 11) uses.
    var statuses: Map<String, DownloadStatus>
        get() = downloadStatuses
        set(value) {
            downloadStatuses = value
        }
    val downloader: AudioDownloader?
        get() = playlist
    /**
     * The context must implement SkinHost, or construction throws ClassCastException.
     */
    private val skinManager: SkinManager = (context as SkinHost).skin
    /**
     * The skin drawable must be a FilledBitmapDrawable, or construction throws ClassCastException.
     */
    var defaultCover: Drawable = (skinManager.getDrawable("small_album_cover") as FilledBitmapDrawable).copy()
    /**
     * Every binding made in onCreateViewHolder is kept here for the adapter's lifetime.
     */
    private val viewHolders = java.util.ArrayList<SkinBinding>()
    private val mediaRouter: ImageLoader = run {
        // The context must also be Main with a non-null mediaRouter, or construction throws.
        val main = context as Main
        main.mediaRouter!!
    }

    override fun getItemCount(): Int = items.size

    /** Rebinds every row after items was replaced. */
    fun refresh() = notifyDataSetChanged()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindPlaylist(holder as ActionRowHolder, position)
    }

    /**
     * Bind a list item using a list of partial-update payloads. When every payload is "download",
     * only the download status strip is rebound — the rest of the row stays. Otherwise, and with an
     * empty payload list, the row is rebound fully.
     */
    override fun bindWithPayloads(holder: ViewHolder, position: Int, payloads: List<Any>) {
        val h = holder as ActionRowHolder
        if (payloads.isEmpty()) {
            bindPlaylist(h, position)
            return
        }
        // Any payload other than "download" forces a full rebind. For example, ["download",
        // "download"] rebinds only the strip, while ["download", "cover"] rebinds the whole row.
        var downloadOnly = true
        for (p in payloads) {
            if (p != "download") downloadOnly = false
        }
        // The position must be inside items, or this throws IndexOutOfBoundsException.
        if (downloadOnly) bindDownloadState(h, items[position]) else bindPlaylist(h, position)
    }

    /**
     * Раскладка `cache_playlist_item.xml` при заданном [playlist], иначе `playlist_item_list.xml`;
     * обработчики нажатий на строку, «options» и (только для кэша) «cancelDownload».
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = SkinBinding()
        val sm = (context as SkinHost).skin
        val layout = if (playlist == null) "playlist_item_list.xml" else "cache_playlist_item.xml"
        val root = q_2.O(sm.fileCache, layout, parent, b, false, 16)
        viewHolders.add(b)
        val holder = ActionRowHolder(b, root)
        if (playlist != null) {
            // cancelDownload exists only in the cache layout, so it is bound only when playlist is
            // set.
            b.bindFirstView("cancelDownload", PlaylistRowClickListener(this@CachePlaylistAdapter, holder), null)
        }
        // Row and options share one listener class, told apart by the last argument: 2 (callback)
        // for the row, 1 (alternateCallback, the menu) for options.
        root.setOnClickListener(PlaylistRowClickListener(holder, this@CachePlaylistAdapter, 2))
        b.bindFirstView("options", PlaylistRowClickListener(holder, this@CachePlaylistAdapter, 1), null)
        return holder
    }

    /**
     * Полный rebind строки плейлиста: download-секция, заголовок, подписи, меню и обложка.
     * Для радио скрывает options и показывает число станций или жанров и тегов.
     */
    private fun bindPlaylist(holder: ActionRowHolder, position: Int) {
        val audio = items[position]
        // The strip runs first so that the radio branch below can overwrite the author and info
        // texts.
        bindDownloadState(holder, audio)
        val title = audio.title
        val b = holder.binder
        b.setTextByName("labelTitle", title)
        // Artist-line cascade: owner name; else first artist; else empty.
        val artistText: String = when {
            audio.original.owner.name.isNotEmpty() -> audio.original.owner.name
            audio.artists.isNotEmpty() -> audio.artists[0].name
            else -> ""
        }
        b.setTextByName("labelAuthorName", artistText)
        val year = audio.year
        // Both branches set the text, so a rebound row never keeps the year of its previous item.
        if (year > 0) {
            b.setTextByName("info_line_size", year.toString())
        } else {
            b.setTextByName("info_line_size", "")
        }

        b.findView("options").contentDescription = "Меню плейлиста «${audio.title}»"
        if (audio.isRadio()) b.findView("options").visibility = View.GONE
        else if (playlist == null) b.findView("options").visibility = View.VISIBLE

        if (audio.isRadio()) {
            // For example, followers 12 gives "Жанров и тегов: 12" for RADIO_tags and "Станций:
            // 12" for other radio.
            val radioPrefix = if (audio.codeName == "RADIO_tags") "Жанров и тегов: " else "Станций: "
            b.setTextByName("labelAuthorName", radioPrefix + audio.followers)
            b.setTextByName("info_line_size", "")
        }
        val coverImage = b.findView("imageAudioBig") as ImageView?
        if (coverImage != null) {
            val url = audio.photo
            if (url.isNotEmpty()) {
                // "cache" and "phone" are markers, not URLs, so they get the default cover.
                when (url) {
                    "cache" -> b.setBackgroundByName("imageAudioBig", defaultCover)
                    "phone" -> b.setBackgroundByName("imageAudioBig", defaultCover)
                    else -> {
                        // Radio covers are keyed by code name and URL hash, other playlists by id.
                        val key = if (audio.isRadio()) audio.codeName + url.hashCode() else audio.playlistId.toString()
                        mediaRouter.displayById(defaultCover, coverImage, url, key, false)
                    }
                }
            } else {
                b.setBackgroundByName("imageAudioBig", defaultCover)
            }
        }
    }

    /**
     * Download-блок строки: ищет статус по ключу плейлиста в [downloadStatuses] и переключает
     * видимость cancelDownload/downloadStatus/labelAuthorName/info_line_size/options,
     * заполняет downloadLabel текстом и прогресс-бар enabled=false, max=100.
     */
    private fun bindDownloadState(holder: ActionRowHolder, audio: AudioCollection) {
        // The status strip is cache-exclusive: no-op on the plain list (playlist == null).
        if (playlist == null) return
        // A playlist with no entry under its key shows no strip.
        val key = AudioDownloader.playlistKey(audio)
        val status = downloadStatuses[key]

        val b = holder.binder

        // status-driven visibility toggle (GONE == the strip is hidden ⇢ the rest of the
        // row is shown, and vice versa).
        val stripVis = if (status == null) View.GONE else View.VISIBLE
        b.findView("downloadStatus").visibility = stripVis
        b.findView("cancelDownload").visibility = stripVis

        val restVis = if (status == null) View.VISIBLE else View.GONE
        for (name in listOf("labelAuthorName", "info_line_size", "options")) {
            b.findView(name).visibility = restVis
        }

        if (status != null) {
            val savedTotal = status.completed
            val totalTotal = status.total
            val p = status.percent
            // For example, completed 3, total 10 and percent 30 gives "Кэширование · 3 из 10 ·
            // 30%".
            val progressText = "Кэширование · $savedTotal из $totalTotal · $p%"
            b.setTextByName("downloadLabel", progressText)

            // The slider only displays progress. Its scale of 0..100 matches status.percent, which
            // is passed unchanged.
            val progress = b.findView("downloadProgress") as MSlider
            progress.setEnabled(false)
            progress.max = 100
            progress.setProgress(p, false)

            b.findView("cancelDownload").contentDescription = "Отменить кэширование «${audio.title}»"
        }
    }
}
