/*
 * Builds and runs the app's bottom player. The constructor loads the small and bottom player
 * layouts into the activity's containers and looks up views by name through viewHost. It then
 * subscribes observers to the playback model and the library caches, so track, shuffle, position
 * and like state reach the views. updateTrackInfo takes the holders created in the constructor,
 * sets labels, control flags and artwork, and then calls updateLikeButton. updateBackground turns
 * the current cover bitmap into a backdrop blur and a background colour, stores the colour in
 * currentColor and colorState, and tints the system bars with it only while bigPlayerShown is
 * true. setBigPlayerShown moves the bottom bar, panel and header in or out, and release tears down
 * the big player's page, the media route callback and the landscape queue.
 */
package app.player

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRouter
import android.support.v4.media.session.q_2
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import androidx.core.graphics.scale
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.AudioState as PlayerModel
import app.album.Playlist
import app.album.AudioTrack2 as Track
import app.observable.ObservableList as TrackList
import blur.BlurCache
import blur.BlurParams
import color.ColorMath
import app.audio.AudioController as CoverLoader
import app.image.ImageLoader
import app.observable.LiveData as LiveValue
import app.list.MultiTypeAdapter as LyricsAdapter
import skin.ColorDebug
import skin.ListLayoutManager
import app.skin.CallDispatcher as ScreenBinding
import skin.SkinViewHost
import skin.ThemeColors
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.skinner.AudioSlideView
import sylario.lkmp.skinner.BackDropView
import sylario.lkmp.skinner.BigPlayerSwipe
import sylario.lkmp.skinner.ISkin
import sylario.lkmp.skinner.MiniTrackSwipe
import sylario.lkmp.skinner.c.MSlider
import sylario.lkmp.skinner.c.designImageView
import tuning.Tuning
import tuning.TuningValue
import app.db.AppUtils
import app.welritia.util.LkmpUtils
import app.album.AudioCollection
import ui.SystemBars
import util.LyricsInitAction
import util.SwipeAction
import app.worker.DispatchTask as VolumeInitAction
import app.db.MediaRouteManager as RouteWatcher
import widgets.ViewEffects
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref
import app.lang.IntHolder
import app.lang.ObjectHolder
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.sqrt

class BigPlayerController(bottomPlayerViewGroup: ViewGroup, @JvmField val viewHost: SkinViewHost, @JvmField val sylarioLKMPActivity: Main) {
    /**
     * The activity's playback state; most observers registered in the constructor read its fields,
     * with the activity as lifecycle owner.
     */
    @JvmField val viewModel: PlayerModel = sylarioLKMPActivity.playbackState
    val eventListener: ControllerCallback = ControllerCallback(this, 1)
    // Names the Java helpers and pages use for the activity, the bindings and the bar above the content.
    @JvmField val activity: Main = sylarioLKMPActivity
    @JvmField val main: Main = sylarioLKMPActivity
    val binding: SkinViewHost get() = viewHost
    val bindings: SkinViewHost get() = viewHost
    val playerView: ViewGroup get() = bottomPanel
    val playerBar: ViewGroup get() = bottomPanel
    val panel: ViewGroup get() = bottomPanel
    val playerState: PlayerModel get() = viewModel

    /** Shows or hides the bottom player panel (hidden while a list window covers the route). */
    fun setVisible(visible: Boolean) = viewHost.setEnabledByName("bottomPanel", visible)
    @JvmField var volumeObserver: Any? = null
    /**
     * Observable copy of the background colour. updateBackground writes the same value here and to
     * currentColor, and both start from the same initial value.
     */
    val colorState = LiveValue(-13487566)
    @JvmField var initialized: Boolean = false
    /**
     * Last colour chosen by updateBackground. setBigPlayerShown reuses it for the system bars when
     * the big player opens, instead of computing it again.
     */
    @JvmField var currentColor: Int = -13487566
    /**
     * When set, release removes its callback from the system media_router service.
     */
    @JvmField var mediaRouter: RouteWatcher? = null

    /**
     * Tuning value added to the sampled colour's saturation before it is converted back to a
     * colour; it is also passed to the native blur call. Default 0.
     */
    val saturationProperty: TuningValue<Float> = Tuning.register(
        "BackgroundColor",
        "Saturation",
        0f,
        TuningListener(this, 0)
    )
    /**
     * Tuning value used as the lightness of the sampled colour, replacing the cover's own
     * lightness; it is also passed to the native blur call. Default 41.
     */
    val lightnessProperty: TuningValue<Float> = Tuning.register(
        "BackgroundColor",
        "Lightness",
        41f,
        TuningListener(this, 3)
    )
    /**
     * Blur radius that updateBackground splits into passes. It must stay above zero after
     * truncation to an integer, or the require check there throws. Default 27.
     */
    val radiusProperty: TuningValue<Float> = Tuning.register(
        "AudioSlideView",
        "radius",
        27f,
        TuningListener(this, 1)
    )

    /**
     * Source picture for the background. updateBackground treats a recycled bitmap like null and
     * falls back to the theme colour.
     */
    @JvmField var coverBitmap: Bitmap? = null
    @JvmField val bottomPlayerView: ViewGroup
    @JvmField val bottomPanel: ViewGroup
    @JvmField val smallPlayerLayer: ViewGroup
    @JvmField val listeners: LinkedHashSet<Any> = LinkedHashSet()
    /**
     * updateTrackInfo uses this for the thumbnail when a track with a local id has no artwork URL.
     */
    @JvmField val albumImageLoader: CoverLoader

    /**
     * Looked up in viewHost on every read rather than stored in a field.
     */
    val bigPlayer: BigPlayerSwipe
        get() = viewHost.getView("bigPlayer") as BigPlayerSwipe

    /**
     * Whether the big player is open. setBigPlayerShown returns early when the new value equals
     * it, and updateBackground reads it to choose the system bar colour.
     */
    @JvmField var bigPlayerShown: Boolean = false

    fun getBigPlayerShown(): Boolean = bigPlayerShown

    /** Shows the big player again (true) or hides it, e.g. when a page opened from it closes. */
    fun collapse(show: Boolean) = setBigPlayerShown(show)

    /**
     * Set only when the skin has a landscapeQueue list; release detaches its observers and
     * adapter.
     */
    var landscapeQueueHelper: LandscapeQueue? = null

    /**
     * Views are looked up by name only after both layouts are loaded. updateBackDropBlur runs once
     * after the track observers are attached, so the first background follows the saved blur
     * setting.
     */
    init {
        bottomPlayerViewGroup.rootView
        val context = bottomPlayerViewGroup.context

        val bottomPlayerContainerMain = sylarioLKMPActivity.findViewById<View>(R.id.bottomPlayer) as ViewGroup
        val topContainerView = sylarioLKMPActivity.findViewById<View>(R.id.bottomPlayerTop) as ViewGroup

        // The view's context must implement ISkin, or this cast throws ClassCastException.
        val mainActivity = context as ISkin
        val smallPlayerView = mainActivity.getSkin().inflater.N("small_player.xml", bottomPlayerContainerMain, viewHost, false)
        smallPlayerView.tag = "PlayerContainer"
        bottomPlayerView = mainActivity.getSkin().inflater.N("bottom_player.xml", bottomPlayerContainerMain, viewHost, false) as ViewGroup

        bottomPanel = viewHost.getView("bottomPanel") as ViewGroup
        smallPlayerLayer = viewHost.getView("player.smallplayer.layer") as ViewGroup

        topContainerView.addView(smallPlayerView)
        bottomPlayerContainerMain.addView(bottomPlayerView)

        // The cover slider is shared by the queue, shuffle and track observers below, and by the
        // landscape branch, which shrinks its box.
        val bigImageLayoutNode = viewHost.getView("bigImageLayout") as AudioSlideView
        val slideImageLoader = ImageLoader(context)
        bigImageLayoutNode.setAdapter(q_2(this, slideImageLoader))

        (viewHost.getView("player.smallplayer.swipe") as? MiniTrackSwipe)?.setAdapter(SmallPlayerCallbacks(this))

        val backDrop = viewHost.getView("backDrop") as BackDropView
        // Reads the fill from the current skin style, so a style must be set; updateBackground and
        // setBigPlayerShown read the same style the same way.
        backDrop.backgroundFillColor = (ThemeColors.getColor("backdrop_background", sylarioLKMPActivity.getSkin().currentStyle!!))

        val smallAlbumImage = viewHost.getView("player.io.smallAlbumImage") as ImageView?
        albumImageLoader = CoverLoader(
            sylarioLKMPActivity,
            smallAlbumImage,
            sylarioLKMPActivity.imageLoader!!,
            sylarioLKMPActivity
        )
        // Both holders go to both track observers. updateTrackInfo keeps the last artwork key and
        // the last thumbnail URL in them between calls.
        val lastTrackKey = E0.o_2()
        lastTrackKey.g = ""
        val lastPicture = E0.o_2()
        // The small cover hands each new bitmap to this controller (designImageView.setImageBitmap).
        (smallAlbumImage as designImageView).skinWatcher = SmallPlayerCallbacks(this)
        // Passed only to the queue observer, so its content persists between playlist changes.
        val queueState = ObjectHolder()
        viewModel.currentPlaylist.observe(sylarioLKMPActivity, QueueObserver(this, queueState, bigImageLayoutNode, 0))

        // setOnClick returns the bound view, or null when the skin lacks it; the accessibility
        // description is set on that view.
        val currentAudioOptions = viewHost.setOnClick("currentAudioOptions", PlayerClickListener(this, 0), null)
        currentAudioOptions?.contentDescription = "Меню трека"

        viewModel.isShuffled.observe(sylarioLKMPActivity, SlideObserver(this, bigImageLayoutNode, 0))
        // Both holders start at 350. Each is passed to both the position observer and the duration
        // observer, in opposite order, so the two observers share them.
        val nextDelay = IntHolder()
        nextDelay.value = 350
        val prevDelay = IntHolder()
        prevDelay.value = 350
        viewModel.position.observe(sylarioLKMPActivity, SwitchObserver(prevDelay, this, nextDelay, 0))
        viewModel.duration.observe(sylarioLKMPActivity, SwitchObserver(nextDelay, this, prevDelay, 1))

        // The library lists (the activity's data caches: the playlists, the liked collection and
        // the second collection); any change refreshes the like button.
        val sources = sylarioLKMPActivity.dataCaches
        (sources.listener as Playlist).tracks.observe(sylarioLKMPActivity, StateObserver(viewModel, this, 0))
        ((sources.executor as AudioCollection).queue as TrackList).observe(sylarioLKMPActivity, StateObserver(viewModel, this, 1))
        ((sources.secondary as AudioCollection).queue as TrackList).observe(sylarioLKMPActivity, StateObserver(viewModel, this, 2))
        viewModel.currentPlaylist.observe(sylarioLKMPActivity, StateObserver(this, viewModel))
        sylarioLKMPActivity.getLibrary().playlistState.changes.observe(sylarioLKMPActivity, StateObserver(viewModel, this, 4))
        sylarioLKMPActivity.getRadio().favoritesChanged.observe(sylarioLKMPActivity, StateObserver(viewModel, this, 5))
        // queueTrack and currentTrack get TrackObservers with the same slider, holders and small
        // image, so either source can refresh the labels and artwork.
        viewModel.queueTrack.observe(
            sylarioLKMPActivity,
            TrackObserver(viewModel, this, lastTrackKey, lastPicture, bigImageLayoutNode, smallAlbumImage)
        )
        viewModel.currentTrack.observe(
            sylarioLKMPActivity,
            TrackObserver(this, viewModel, bigImageLayoutNode, lastTrackKey, lastPicture, smallAlbumImage)
        )

        // Applies the saved blur setting and computes the first background once all observers are
        // attached.
        updateBackDropBlur()

        viewModel.isRepeating.observe(sylarioLKMPActivity, PlaybackObserver(0, this))

        viewHost.setOnClick("like", PlayerClickListener(this, 1), null)
        viewHost.setOnClick("player.action.btnShowBigPlayer", PlayerClickListener(this, 6), null)
        viewHost.setOnClick("player.action.btnHideBigPlayer", PlayerClickListener(this, 7), null)
        viewHost.setOnClick("addToMain", PlayerClickListener(this, 8), null)
        viewHost.setOnClick("addToCache", PlayerClickListener(this, 9), null)
        viewHost.setOnClick("findByCurrentArtist", PlayerClickListener(this, 10), null)
        viewHost.setOnClick("player.action.repeat", PlayerClickListener(this, 11), null)
        viewHost.setOnClick("player.action.currentPlaylist", PlayerClickListener(this, 12), null)
        viewHost.setOnClick("player.action.fx", PlayerClickListener(this, 13), null).contentDescription = "Эффекты и удаление вокала"
        viewHost.setOnClick("shuffle", PlayerClickListener(this, 14), null)
        // The lyrics binding holds the activity, a list adapter and the panel host's
        // lyricsTextRecycler. Both the initApp subscription and the soundText state listener
        // receive this one object.
        val lyricsScreen = ScreenBinding().apply {
            executor = sylarioLKMPActivity
            calls = LyricsAdapter(sylarioLKMPActivity)

            val lyricsList = sylarioLKMPActivity
                .getPanelHost()
                .getView("lyricsTextRecycler") as RecyclerView
            secondary = lyricsList

            // Uses the skin's list layout manager. The next statement turns off change animations,
            // so updated lyric rows redraw in place without a cross-fade.
            lyricsList.layoutManager = ListLayoutManager(1)
            ((secondary as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            (secondary as RecyclerView).adapter = calls as LyricsAdapter
        }
        // Lyrics setup waits until the activity raises its initApp event.
        sylarioLKMPActivity.initEvents.subscribe("initApp", LyricsInitAction(25, lyricsScreen))

        val lyricsPanelNode = LyricsNode(lyricsScreen)
        // The lyrics node is stored in viewHost's state listeners under the soundText key.
        viewHost.stateListeners["soundText"] = lyricsPanelNode
        viewHost.setOnClick(
            "openAudioLyric",
            PlayerClickListener(this, 2),
            null
        )
        viewHost.setOnClick(
            "saveAsPlaylist",
            ActionClickListener(this, 0),
            null
        )
        viewHost.setOnClick("player.action.next", PlayerClickListener(this, 3), null)
        viewHost.setOnClick("player.action.prev", PlayerClickListener(this, 4), null)
        viewHost.setOnClick("player.action.playPause", PlayerClickListener(this, 5), null)

        (viewHost.getView("player.io.volume") as MSlider?)?.apply {
            // Volume runs from 0 to 100 on this slider.
            max = 100
            // The volume slider gets its own seeking flag, separate from the one the progress
            // sliders share.
            val userSeeking = E0.k_2()
            // Volume setup is deferred until the activity raises initService.
            sylarioLKMPActivity.initEvents.subscribe("initService", VolumeInitAction(this@BigPlayerController, this, 10))
            setOnSeekBarChangeListener(SeekListener(this@BigPlayerController, userSeeking))
        }

        // A skin may hold several progress views under one name; when getNodes returns null, no
        // listener is attached.
        viewHost.getNodes("player.io.progress")?.let { progressFlows ->
            // All progress sliders share one seeking flag
            val userSeeking = E0.k_2()
            progressFlows.forEach {
                (it.view as MSlider).setOnSeekBarChangeListener(SeekListener(userSeeking, this))
            }
        }

        // Function that builds the big player's deep page view when the big player asks for it.
        @Suppress("UNCHECKED_CAST")
        bigPlayer.createDeepPage = BigPlayerCallbacks(this, 1) as Function0<View>
        bigPlayer.onSwipeAction = SwipeAction(11, this)
        // The float holder lives inside the big player's event handler, so its value persists from
        // one event to the next.
        val lastOffset = Ref.FloatRef()
        bigPlayer.setEvents(q_2(this, lastOffset))

        (viewHost.getView("landscapeQueue") as? RecyclerView)?.let { qv ->
            bigImageLayoutNode.setBoxWidthHeightPercent(0.72f)
            // Only a skin with a landscapeQueue list reaches this branch; the cover box was just
            // reduced to 72% for it.
            landscapeQueueHelper = LandscapeQueue(sylarioLKMPActivity, viewHost, qv, BigPlayerCallbacks(this, 2))
        }
    }

    /**
     * Applies the backdrop blur setting to the backdrop view, then recomputes the background so
     * the change shows at once.
     */
    fun updateBackDropBlur() {
        val backDrop = viewHost.getView("backDrop") as BackDropView
        backDrop.blurEnabled = sylarioLKMPActivity.getSettings().backdropBlur
        updateBackground()
    }

    /**
     * Stops the big player's settle animation and tracking, drops an open deep page, and resets
     * progress and layout. It then removes the media route callback and detaches the landscape
     * queue. It leaves bigPlayerShown as it was.
     */
    fun release() {
        val bigPlayer = bigPlayer
        bigPlayer.settleAnimation?.cancel()
        bigPlayer.stopTracking()

        // Clears the page reference and its opened and dragging flags before removing the view, so
        // a later deep swipe starts from a closed state.
        bigPlayer.deepPage?.let {
            bigPlayer.deepPage = null
            bigPlayer.deepPageOpened = false
            bigPlayer.deepPageDragging = false
            bigPlayer.removeView(it)
        }

        bigPlayer.setProgress(0.0f)
        bigPlayer.resetLayout()

        mediaRouter?.let {
            val router = it.ctx.getSystemService("media_router") as MediaRouter
            router.removeCallback(it.callback)
        }

        // The queue observes its own playlist's list plus the model's playlist, track and shuffle
        // values. Each registration is removed, dispatching is stopped and the adapter is cleared,
        // so the queue receives no more updates.
        landscapeQueueHelper?.let { queue ->
            queue.currentPlaylist?.queue?.removeObserver(queue)
            val model = queue.playbackState
            model.currentPlaylist.removeObserver(queue)
            model.currentTrack.removeObserver(queue)
            model.isShuffled.removeObserver(queue)
            queue.queueState.isDispatching = false
            queue.recycler.adapter = null
        }
    }

    /**
     * Picks the background from coverBitmap. With a live bitmap and backdrop blur on, native code
     * blurs the cover into a pooled target and returns a colour. Otherwise the blur layers are
     * cleared, and the colour is the average of the cover's opaque pixels, reshaped in HSL and
     * then limited in grey distance and brightness. Without a cover, or when cover colour is not
     * allowed, the theme's main background is used. The result is stored and sent to the system
     * bars only while the big player is shown.
     */
    fun updateBackground() {
        val aw = viewHost.getView("bigImageLayout") as AudioSlideView
        val mainActivity = sylarioLKMPActivity
        val settings = mainActivity.getSettings()
        // isBlurEnable is true when the track background colour setting is on and the skin style
        // is either absent or allows cover colour. The blur itself follows settings.backdropBlur.
        val isBlurEnable = settings.trackBackgroundColor && mainActivity.getSkin().currentStyle.let { it == null || it.allowCoverColor }
        aw.setCoverBlurEnabled(settings.backdropBlur)
        // A recycled bitmap counts as absent, so its pixels are never read.
        val bitmap: Bitmap? = coverBitmap?.takeIf { !it.isRecycled }
        val colorBackground = ThemeColors.getColor("main_background", mainActivity.getSkin().currentStyle!!)

        val saturation = saturationProperty.get()
        val lightness = lightnessProperty.get()

        val updatedColor = if (bitmap != null && settings.backdropBlur) {
            val radius = radiusProperty.get().toInt()
            val currentTimeMillis = System.currentTimeMillis()
            // Up to six target bitmaps are reused in turn; the shared index grows by one per call
            // and wraps with modulo 6.
            val bitmapIndex = BlurCache.bitmapIndex % 6
            val radiusF = radius.toFloat()
            // A radius that truncates to 0, such as 0.9, throws IllegalArgumentException here.
            require(radiusF > 0f)
            // Split the radius into steps so that one step covers at least 8% of the image
            var steps = Math.max(1, ceil(radiusF / 12f).toInt())
            // Example: the default radius 27 gives ceil(2.25) = 3 steps of 33.3%, kept because
            // 33.3 >= 8, so width and height are 33 and each pass uses radius 9. A radius of 200
            // starts at 17 steps and drops to 12, the largest count whose share of 8.33 is still
            // at least 8.
            while (steps > 1) {
                val stepSize = 100f / steps
                if (stepSize >= 8f) {
                    break
                }
                steps--
            }
            val stepsF = steps.toFloat()
            val size = (100 / stepsF).toDouble()
            // Width and height are the same rounded percentage and are never below 1.
            val width = Math.max(1, Math.rint(size).toFloat().toInt())
            val height = Math.max(1, Math.rint(size).toFloat().toInt())
            val newRadius = radiusF / stepsF
            val params = BlurParams(width, height, newRadius, steps)
            // Records the current size; a target bitmap is created only when the slot index is
            // past the end of the list.
            BlurCache.bitmapSize = height
            val bitmaps = BlurCache.bitmaps
            if (bitmapIndex >= bitmaps.size) {
                val bitmapSize = BlurCache.bitmapSize
                bitmaps.add(Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888))
            }
            val target = bitmaps[bitmapIndex]
            BlurCache.bitmapIndex++
            var blurColor = AppUtils.getNative().blurTargetBitmapAndColor(
                bitmap,
                target,
                newRadius.toInt(),
                saturation,
                lightness,
                if (isBlurEnable) 0 else colorBackground
            )
            Log.d(
                "blurWithColor",
                "blurWithColor: ${System.currentTimeMillis() - currentTimeMillis}ms radius:$radius newRadius:$params bitmapArray:${bitmaps.size} currentBitmap:$bitmapIndex"
            )
            // The blurred target becomes the slider's new cover blur. The colour returned by the
            // native call is kept only when cover colour is allowed.
            aw.setNewBitmap(target)
            if (!isBlurEnable) {
                blurColor = colorBackground
            }
            blurColor
        } else {
            // Without blur, any running fade is stopped and both blur layers are cleared before
            // the slider redraws.
            aw.fadeAnim?.cancel()
            aw.fadeAnim = null
            aw.oldBlur = null
            aw.newBlur = null
            aw.invalidate()
            val blurredBitmap = bitmap

            // With no cover, or when cover colour is not allowed, the theme's main background is
            // used unchanged.
            if (blurredBitmap == null || !isBlurEnable) colorBackground else {
                var colorBlack = 0
                // Average colour of the opaque pixels of a 16x16 copy
                run {
                    // filter = false samples the nearest pixels. The 16x16 copy yields exactly the
                    // 256 values read below, so BlurCache.pixels must hold at least 256 ints.
                    val smallScaled = blurredBitmap.scale(16, 16, filter = false)
                    val width = smallScaled.width
                    val height = smallScaled.height
                    val pixels = BlurCache.pixels
                    smallScaled.getPixels(pixels, 0, width, 0, 0, width, height)
                    var sumRed = 0L
                    var sumGreen = 0L
                    var sumBlue = 0L
                    var validPixelCount = 0

                    for (i in 0 until 256) {
                        val color = pixels[i]
                        val alpha = color.alpha
                        // Only pixels with alpha above 128 count, so transparent areas do not pull
                        // the average toward zero.
                        if (alpha > 128) {
                            sumRed += color.red.toLong()
                            sumGreen += color.green.toLong()
                            sumBlue += color.blue.toLong()
                            validPixelCount++
                        }
                    }
                    // Scaling can return the cover itself when it is already 16x16, so the copy is
                    // recycled only when it is a separate bitmap.
                    if (smallScaled != blurredBitmap) {
                        smallScaled.recycle()
                    }
                    // With no opaque pixel the colour stays 0, whose channels are all zero; the
                    // grey check below then gives the fixed fallback.
                    colorBlack = if (validPixelCount == 0) {
                        0
                    } else {
                        val count = validPixelCount.toLong()
                        val avgRed = (sumRed / count).toInt()
                        val avgGreen = (sumGreen / count).toInt()
                        val avgBlue = (sumBlue / count).toInt()

                        Color.rgb(avgRed, avgGreen, avgBlue)
                    }
                }

                val white = 255
                Math.round(((colorBlack.blue * 18 + (colorBlack.green * 183 + colorBlack.red * 54)) shr 8) * 0.39215687f)
                // color2hsl fills the shared ColorDebug.hsl array, and the hue and saturation are
                // then edited in place in that array.
                val hsl = ColorDebug.hsl
                AppUtils.getNative().color2hsl(colorBlack, hsl)
                // Channels are scaled to 0..1. diff is the root mean square distance of the
                // channels from their mean, which is 0 for any grey. For rgb(200, 100, 100): r is
                // 0.784, g and b are 0.392, the mean is 0.523, and diff is about 0.185.
                val r = colorBlack.red.toFloat() / white
                val g = colorBlack.green.toFloat() / white
                val b = colorBlack.blue.toFloat() / white
                val gray = (r + g + b) / 3f
                val rr = (r - gray).pow(2f)
                val rg = (g - gray).pow(2f)
                val rb = (b - gray).pow(2f)
                val rgb = (rr + rg + rb) / 3f
                val diff = sqrt(rgb)

                // Colours with almost no tint skip the HSL reshaping and take a fixed colour.
                if (diff <= 0.002f) {
                    Log.d(
                        "ColorLog",
                        "DROP hex:${ColorDebug.hex(colorBlack)} info:${ColorDebug.info(colorBlack)} ${ColorDebug.hslString(hsl)} "
                    )
                    "#444444".toColorInt()
                } else {
                    // Hues between 50 and 90 are moved to 90, and saturation above 60 is capped at
                    // 60, before the tuning saturation is added. The tuning lightness replaces the
                    // cover's lightness.
                    if (hsl[0] > 50f && hsl[0] < 90f) {
                        hsl[0] = 90f
                    }
                    if (hsl[1] > 60f) {
                        hsl[1] = 60f
                    }

                    val newColor = AppUtils.getNative().hsl2color(
                        hsl[0],
                        hsl[1] + saturation,
                        lightness,
                        white.toFloat()
                    )

                    val newR = newColor.red.toFloat() / white
                    val newG = newColor.green.toFloat() / white
                    val newB = newColor.blue.toFloat() / white


                    val grayValue = (newR + newG + newB) / 3f
                    val rrr = (newR - grayValue).pow(2f)
                    val rgg = (newG - grayValue).pow(2f)
                    val rbb = (newB - grayValue).pow(2f)
                    val rComplete = (rrr + rgg + rbb) / 3f
                    val newDiff = sqrt(rComplete)

                    // The new colour's distance from grey is pulled into range: above 0.17 it is
                    // scaled to 0.15, below 0.05 up to 0.05, by stretching each channel's offset
                    // from the mean. For newDiff 0.3 the scale is 0.5, so a channel 0.2 above the
                    // mean ends 0.1 above it.
                    val finalColor = if (newDiff > 0.17f || newDiff < 0.05f) {
                        val targetDiff = if (newDiff > 0.17f) {
                            0.15f
                        } else {
                            0.05f
                        }

                        val scale = targetDiff / newDiff

                        // 1. Приводим отклонение от серого к целевому значению
                        val grayC = (newR + newG + newB) / 3f

                        val neutralR = grayC + (newR - grayC) * scale
                        val neutralG = grayC + (newG - grayC) * scale
                        val neutralB = grayC + (newB - grayC) * scale

                        // 2. ЯРКОСТНЫЙ ПОТОЛОК: Считаем итоговую яркость
                        val linearR = ColorMath.toLinear(neutralR)
                        val linearG = ColorMath.toLinear(neutralG)
                        val lum = ColorMath.toLinear(neutralB) * 0.0722f + (linearG * 0.7152f + linearR * 0.2126f)

                        // lum is a weighted sum of the linearised channels. At 0.19 or more, all
                        // three channels are multiplied by 0.18 / lum; with lum 0.36, each channel
                        // is halved.
                        if (lum < 0.19f) {
                            ColorMath.toColor(neutralR, neutralG, neutralB)
                        } else {
                            Log.d("ColorLog", "downLuma: ")
                            val downLuma = 0.18f / lum
                            val finalR = neutralR * downLuma
                            val finalG = neutralG * downLuma
                            val finalB = neutralB * downLuma

                            ColorMath.toColor(finalR, finalG, finalB)
                        }
                    } else {
                        // A colour already inside the grey distance range gets only the same
                        // brightness cap.
                        val linearR = ColorMath.toLinear(newR)
                        val linearG = ColorMath.toLinear(newG)
                        val lum = ColorMath.toLinear(newB) * 0.0722f + (linearG * 0.7152f + linearR * 0.2126f)
                        if (lum >= 0.19f) {
                            Log.d("ColorLog", "downLuma: ")
                            val downLuma = 0.18f / lum
                            ColorMath.toColor(newR * downLuma, newG * downLuma, newB * downLuma)
                        } else {
                            ColorMath.toColor(newR, newG, newB)
                        }
                    }



                    val finalR = finalColor.red
                    val finalG = finalColor.green

                    // newLuma is used only in the log line, next to the source and final colours.
                    val newLuma = Math.round(((finalColor.blue * 18 + (finalG * 183 + finalR * 54)) shr 8) * 0.39215687f)

                    Log.d(
                        "ColorLog",
                        "hex:${ColorDebug.hex(colorBlack)} info:${ColorDebug.info(colorBlack)} ${ColorDebug.hslString(hsl)} newLuma:${newLuma} newInfo:${ColorDebug.info(finalColor)}"
                    )
                    finalColor
                }
            }
        }

        // The field and the observable get the same value before the bars are tinted.
        currentColor = updatedColor
        colorState.setValue(updatedColor)

        val window: Window = mainActivity.window
        // The bars take the cover colour only while the big player is shown; otherwise they keep
        // the theme's main background.
        SystemBars.animateColor(window, if (bigPlayerShown) {
            updatedColor
        } else {
            ThemeColors.getColor("main_background", mainActivity.getSkin().currentStyle!!)
        }, 150L)
    }

    /**
     * Opens or closes the big player, and returns at once when the value is unchanged. Closing
     * first resets the big player with the same steps as release, then clears the translations of
     * the bottom bar, header and panel, and fades the bars to the theme background over 200 ms.
     * Opening pushes the bottom bar down by its height and the panel by its height plus 2, slides
     * in the big player's bottom panel, lifts the header by the toolbar height and fades the bars
     * to currentColor over 150 ms.
     */
    fun setBigPlayerShown(show: Boolean) {
        if (bigPlayerShown == show) return
        if (!show) {
            val bigPlayer = bigPlayer
            bigPlayer.settleAnimation?.cancel()
            bigPlayer.stopTracking()

            bigPlayer.deepPage?.let {
                bigPlayer.deepPage = null
                bigPlayer.deepPageOpened = false
                bigPlayer.deepPageDragging = false
                bigPlayer.removeView(it)
            }

            bigPlayer.setProgress(0.0f)
            bigPlayer.resetLayout()
        }

        // The skin flag and the field are updated together, before either branch runs.
        viewHost.setFlag("links.isShowBigPlayer", show)
        bigPlayerShown = show
        val e = bottomPanel
        if (!show) {
            sylarioLKMPActivity.getBottomBar().translationY = 0F

            sylarioLKMPActivity.getPlayerScreen()?.let { main ->
                main.header?.translationY = 0F
            }
            e.translationY = 0f

            SystemBars.animateColor(
                sylarioLKMPActivity.window,
                ThemeColors.getColor(
                    "main_background",
                    sylarioLKMPActivity.getSkin().currentStyle!!
                ), 200L)
            return
        }

        sylarioLKMPActivity.getBottomBar().translationY = sylarioLKMPActivity.getBottomBar().height.toFloat()

        SystemBars.animateColor(
            sylarioLKMPActivity.window,
            currentColor,
            150L
        )
        // The panel moves 2 pixels further than its own height, so it leaves its slot completely.
        e.translationY = (e.height + 2).toFloat()
        ViewEffects.slideIn(this.viewHost.getView("bigPlayerBottomPanel"))
        // The header moves up by the toolbar's height; a null player screen or header is skipped.
        sylarioLKMPActivity.getPlayerScreen()?.let { main ->
            main.header?.translationY = -main.toolbar.height.toFloat()
        }
    }

    companion object {

        /**
         * Sets the visibility, state and accessibility text of every like control. The button is
         * shown for tracks with a local id, or for non-local files while online. Local files, and
         * offline tracks without a local id, return after the visibility flag with their state
         * untouched. Tracks with a local id use the radio favourites: state 1 if favourited, else
         * 0. Other tracks use the library: state 1 when the track is in a playlist; state 2 when
         * it is not, the current collection's codeName is the search one and playlists are not
         * loaded yet; else 0.
         */
        @JvmStatic
        fun updateLikeButton(controller: BigPlayerController, model: PlayerModel, track: Track) {
            val host = controller.viewHost
            host.setFlag("like",
                track.hasLocalId() || (!track.isLocalFile() && !controller.sylarioLKMPActivity.offlineMode)
            )
            if (!track.isLocalFile()) {
                if (controller.sylarioLKMPActivity.offlineMode && !track.hasLocalId()) {
                    return
                }
                val isHttp = track.hasLocalId()
                val accessibilityDescription: String
                if (isHttp) {
                    val hasTrack = track.localId in controller.sylarioLKMPActivity.getRadio().favoriteIds
                    host.setStateByName(if (hasTrack) 1 else 0, "like")
                    accessibilityDescription = when {
                        hasTrack -> "Убрать из избранных станций"
                        else -> "Добавить в избранные станции"
                    }
                } else {
                    val hasPlaylists = controller.sylarioLKMPActivity.getLibrary().isInPlaylists(track)
                    val showCheckPlaylists = !hasPlaylists &&
                        (model.currentPlaylist.value as AudioCollection?)?.codeName == "VK_SEARCH" &&
                        !controller.sylarioLKMPActivity.getLibrary().playlistState.isLoaded()
                    host.setStateByName(if (!hasPlaylists) (if (showCheckPlaylists) 2 else 0) else 1, "like")
                    accessibilityDescription = when {
                        hasPlaylists -> "Открыть список плейлистов"
                        showCheckPlaylists -> "Проверить плейлисты"
                        else -> "Добавить в «Мне нравится»"
                    }
                }

                (host.getNodes("like") ?: emptyList()).forEach {
                    // Every node named like gets the same description, so each copy of the button
                    // reads the same.
                    it.view.contentDescription = accessibilityDescription
                }

            }

        }

        /**
         * Refreshes the labels, control flags and artwork for one track, then the like button.
         * Tracks with a local id hide progress, the time labels, shuffle, repeat, fx and the three
         * menu items. The menu items, artist search and save also need a non-local file and online
         * mode, and save additionally needs a track that is not downloaded. Artwork is reloaded
         * only when the key built from the track key and the artwork URL changes.
         */
        @JvmStatic
        fun updateTrackInfo(
            controller: BigPlayerController,
            lastTrackKey: E0.o_2,
            lastPicture: E0.o_2,
            trackInfoView: AudioSlideView,
            albumImage: ImageView?,
            model: PlayerModel,
            track: Track
        ) {
            val host = controller.viewHost

            // Hide progress, playback buttons and menu items for radio
            listOf(
                "player.io.progress", "player.label.timeStart", "player.label.timeEnd",
                "shuffle", "player.action.repeat", "player.action.fx",
                "openAudioLyric", "saveAsPlaylist", "addToMain"
            ).forEach { host.setFlag(it, !track.hasLocalId()) }
            // This second pass overrides the first one for the three menu items, so they need
            // showLyrics and not just the absence of a local id.
            val menuItems = listOf("openAudioLyric", "saveAsPlaylist", "addToMain")
            val userListenHttpLive = !track.hasLocalId()
            val showLyrics = userListenHttpLive && !track.isLocalFile() && !controller.sylarioLKMPActivity.offlineMode
            menuItems.forEach { host.setFlag(it, showLyrics) }

            val currentAudioSearch = host.getView("findByCurrentArtist")
            currentAudioSearch?.isEnabled = showLyrics

            val showSave = !track.isDownloaded && showLyrics
            host.setFlag("addToCache", showSave)

            // Update text
            host.setText(
                "player.label.artistTitle", if (track.hasLocalId()) {
                    "${track.getArtistName()} — ${track.getTitleText()}"
                } else {
                    "${track.artist} - ${track.title}"
                }
            )
            host.setText("player.label.artist", track.getArtistName())
            host.setText("player.label.title", track.getTitleText())

            // Update radio pictures
            val currentBigPicUrl = if (track.hasLocalId()) {
                track.key + ":" + track.metadata?.artworkUrl
            } else {
                ""
            }
            // Runs only when the key changes, so repeated updates for the same track and artwork
            // skip every image call.
            if (lastTrackKey.g != currentBigPicUrl) {
                lastTrackKey.g = currentBigPicUrl
                var expectedSmallImageUrl: String? = track.getAlbumThumb()
                if (!track.hasLocalId()) {
                    expectedSmallImageUrl = null
                }
                // When a thumbnail is remembered and differs from the new one, the cover slider is
                // first given the remembered URL. The new thumbnail is then stored, or null for
                // tracks without a local id.
                val expectedSmallPicUrl = lastPicture.g as String?
                if (expectedSmallPicUrl != null && expectedSmallPicUrl != expectedSmallImageUrl) {
                    trackInfoView.updateImage(expectedSmallPicUrl)
                }
                lastPicture.g = expectedSmallImageUrl
                if (track.hasLocalId()) {
                    trackInfoView.updateImage(track.getAlbumThumb())
                    if (!track.metadata?.artworkUrl.isNullOrEmpty()) {
                        val mainActivity = controller.sylarioLKMPActivity
                        val viewImageOption = mainActivity.imageLoader!!
                        val placeholderImage = mainActivity.getPlaceholder()
                        // Artwork is requested at size 600 and loaded into the small album image
                        // under a key made from the metadata id with a BIG suffix.
                        val placeholderUrl = LkmpUtils.withImageSize(
                            600,
                            track.metadata!!.artworkUrl
                        )
                        val cid = track.metadata!!
                        viewImageOption.load(
                            placeholderImage,
                            albumImage,
                            placeholderUrl,
                            "radio_song_${cid.id}BIG",
                            true
                        )
                    } else {
                        // Without an artwork URL, the thumbnail is loaded through albumImageLoader
                        // against the last collection; the load is skipped when there is none.
                        val currentAudio = controller.viewModel.lastTrack.value as AudioCollection?
                        if (currentAudio != null) {
                            controller.albumImageLoader.loadThumbnail(track, currentAudio, true)
                        }
                    }
                }
            }
            // Both labels are set selected on every call, even when the artwork was skipped.
            host.getView("player.label.artist").isSelected = true
            host.getView("player.label.title").isSelected = true

            // The like button is refreshed last, after all flags above are set.
            updateLikeButton(controller, model, track)
        }
    }

}
