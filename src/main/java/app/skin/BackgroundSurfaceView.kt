/*
 * Hosts a background animation drawn on a separate render thread. The thread is created on the
 * first `surfaceChanged` and reads `params`, `anchorPosition` and `backgroundColor` through
 * suppliers, so these are volatile fields replaced from the UI thread. `refresh` is the central
 * step, run from the setters, attach, visibility changes and surface changes: it maps the anchor
 * into normalised coordinates, checks visibility and starts, delays or stops the loop. Start/stop
 * and redraw requests reach the thread by setting flags under `thread.lock` and calling
 * `notifyAll`. `surfaceDestroyed` makes the thread quit and waits for it to finish.
 */
package app.skin

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import app.funnel.FunnelParams
import app.funnel.FunnelRenderThread
import app.funnel.GlShaders
import app.funnel.Vec3
import app.worker.TaskRunner
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite

/**
 * Shows the background animation drawn by [FunnelRenderThread] and starts or stops it
 * depending on whether the view, its host and its anchor are visible.
 */
class BackgroundSurfaceView(context: Context) : SurfaceView(context), SurfaceHolder.Callback {

    companion object {
        /**
         * Shared by all instances. It is decoded on the first thread creation and stays null after
         * a failed decode, so the next creation tries again.
         */
        var cachedBitmap: Bitmap? = null
        /**
         * Holds the views that are currently attached. Views are added on attach and removed on
         * detach.
         */
        val attachedViews = mutableSetOf<BackgroundSurfaceView>()

        /**
         * Clears `pendingStop` before stopping, so a later `refresh` can schedule a new delayed
         * stop.
         */
        fun stopAnimation(view: BackgroundSurfaceView) {
            view.pendingStop = false
            view.setRunning(false)
        }
    }

    /**
     * Volatile so the render thread sees each replacement object. Updates replace the whole object
     * rather than changing its fields.
     */
    @JvmField
    @Volatile
    var params: FunnelParams = FunnelParams.DEFAULT

    var animator: ValueAnimator? = null

    var anchor: View? = null
        set(value) {
            field = value
            refresh()
        }

    var host: View? = null
        set(value) {
            field = value
            refresh()
        }
    @JvmField
    @Volatile
    var backgroundColor = Color.BLACK
    /**
     * The colour at the last redraw request. `refresh` compares it with `backgroundColor` to
     * decide whether a stopped view needs a new frame.
     */
    var lastBackgroundColor = 0

    @JvmField
    @Volatile
    var anchorPosition: Vec3? = null
    /**
     * True when there is no measurable anchor, so a missing anchor does not hold the animation
     * stopped.
     */
    var anchorVisible = true

    var renderThread: FunnelRenderThread? = null
    @JvmField
    var running = false
    /**
     * True while a delayed stop is posted. It prevents posting the stop a second time.
     */
    var pendingStop = false
    val hideRunnable = TaskRunner(2, this)

    /**
     * Reused buffers, so `refresh` allocates nothing for visibility and location checks.
     */
    val visibleRect = Rect()
    val location = IntArray(2)
    val anchorLocation = IntArray(2)

    val preDrawListener = PreDrawListener(this)

    init {
        holder.setFormat(PixelFormat.RGBA_8888)
        holder.addCallback(this)
    }

    /** Starts or stops the render loop. */
    private fun setRunning(active: Boolean) {
        // The early return keeps `GlShaders` acquire and release paired: one acquire per start and
        // one release per stop.
        if (active == running) {
            return
        }
        running = active

        if (active) {
            GlShaders.INSTANCE.acquire()
        } else {
            GlShaders.INSTANCE.release()
        }

        val thread = renderThread
        if (thread != null) {
            // The flag is written under the lock and `notifyAll` wakes the thread if it is waiting
            // on that lock.
            synchronized(thread.lock) {
                thread.animating = active
                (thread.lock as java.lang.Object).notifyAll()
            }
        }

        if (!active) {
            // After stopping, one more frame is requested.
            requestRedraw()
        }
    }

    /**
     * Removes the posted delayed stop, if one is pending.
     */
    fun cancelPendingStop() {
        if (!pendingStop) {
            return
        }
        pendingStop = false
        removeCallbacks(hideRunnable)
    }

    /**
     * Walks up the parent chain and takes the first fully opaque `ColorDrawable`. If none is found
     * it uses the skin's main background when the context is a `MainHost`, and black otherwise.
     */
    fun findBackgroundColor(): Int {
        var current: View? = parent as? View
        while (current != null) {
            val background = current.background
            if (background is ColorDrawable && Color.alpha(background.color) == 255) {
                return background.color
            }
            current = current.parent as? View
        }
        return (context as? MainHost)?.let { (it as Main).getSkin().getColor("main_background") } ?: Color.BLACK
    }

    /**
     * Asks the render thread to draw one frame.
     */
    fun requestRedraw() {
        // Without a render thread there is nothing to signal, and `lastBackgroundColor` stays
        // unchanged.
        val thread = renderThread ?: return

        lastBackgroundColor = backgroundColor

        synchronized(thread.lock) {
            thread.redrawRequested = true
            (thread.lock as java.lang.Object).notifyAll()
        }
    }

    /** Updates the anchor position and starts or stops the animation. */
    fun refresh() {
        val anchor = anchor
        val a = anchor
        // The non-zero size checks keep the divisions below from dividing by zero.
        if (a != null && a.isAttachedToWindow && a.height != 0 && width != 0 && height != 0) {
            getLocationInWindow(location)
            a.getLocationInWindow(anchorLocation)
            val cy = a.height / 2f
            // Centre offsets are divided by this view's size. For example, view at window x 0 and
            // width 1000, anchor at x 400 and width 200: x = (400 + 100) / 1000 = 0.5. Radius is
            // half the anchor height over view height: 50 / 800 = 0.0625.
            val x = (anchorLocation[0] - location[0] + a.width / 2f) / width
            val y = (anchorLocation[1] - location[1] + cy) / height
            val radius = cy / height

            val current = anchorPosition
            // A new `Vec3` is published only when a component actually changed.
            if (current == null || current.x != x || current.y != y || current.z != radius) {
                anchorPosition = Vec3(x, y, radius)
            }

            // The anchor counts as visible only if it is shown and some part of it is on screen.
            anchorVisible = a.isShown && a.getGlobalVisibleRect(visibleRect)
        } else {
            anchorPosition = null
            anchorVisible = true
        }

        backgroundColor = findBackgroundColor()

        val host = host
        // A null host counts as visible.
        val hostVisible = host == null ||
            (host.isShown && host.getGlobalVisibleRect(visibleRect))
        // Running also needs a render thread, so nothing starts before the first `surfaceChanged`.
        val selfVisible = renderThread != null &&
            isAttachedToWindow && isShown && hostVisible &&
            windowVisibility == VISIBLE && getGlobalVisibleRect(visibleRect)

        // Starting is immediate; while the view stays visible but the anchor is hidden,
        // stopping is delayed by three seconds.
        if (selfVisible && anchorVisible) {
            cancelPendingStop()
            setRunning(true)
        } else if (selfVisible && running) {
            if (!pendingStop) {
                pendingStop = true
                postDelayed(hideRunnable, 3_000L)
            }
        } else {
            cancelPendingStop()
            setRunning(false)
        }

        // A stopped loop draws nothing by itself, so a colour change needs an explicit frame.
        if (!running && backgroundColor != lastBackgroundColor) {
            requestRedraw()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedViews += this

        val settings = (context.applicationContext as VKMPLite).getSettings()
        // The `stream_visual` preference, default true, decides whether the view is shown at all.
        visibility = if ((settings.g as SharedPreferences).getBoolean("stream_visual", true)) VISIBLE else GONE

        viewTreeObserver.addOnPreDrawListener(preDrawListener)

        refresh()
    }

    override fun onDetachedFromWindow() {
        attachedViews.remove(this)

        viewTreeObserver.removeOnPreDrawListener(preDrawListener)

        // Ends any running animator when the view leaves the window.
        animator?.end()

        cancelPendingStop()
        setRunning(false)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        refresh()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    /**
     * The first call creates and starts the render thread. Later calls only pass the new size to
     * it.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val thread = renderThread
        if (thread == null) {
            backgroundColor = findBackgroundColor()
            // FunnelRenderThread is Java: positional arguments, and SourceSupplier(this, kind)
            // reads params (0), anchorPosition (1) and backgroundColor (2) on every frame.
            val newThread = FunnelRenderThread(
                holder.surface,
                width,
                height,
                SourceSupplier(this, 0),
                SourceSupplier(this, 1),
                cachedBitmap ?: run {
                    // A decode failure passes a null bitmap to the thread.
                    try {
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.pattern,
                            BitmapFactory.Options().apply {
                                // With `inScaled` off, the pattern keeps its pixel size instead of
                                // being scaled for screen density.
                                inScaled = false
                                inPreferredConfig = Bitmap.Config.ARGB_8888
                            },
                        ).also { cachedBitmap = it }
                    } catch (_: Exception) {
                        null
                    }
                },
                SourceSupplier(this, 2),
            )

            newThread.start()
            renderThread = newThread
        } else {
            thread.width = width

            thread.height = height
        }

        // A stopped loop still gets one frame at the new size.
        if (!running) {
            requestRedraw()
        }

        // Runs after the thread exists, so `selfVisible` can now be true and the loop can start.
        refresh()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Stops the loop and sets `quit`. `join` then blocks until the thread exits, before the
        // surface is torn down, and `renderThread` is cleared so a new surface creates a new
        // thread.
        cancelPendingStop()
        setRunning(false)
        val thread = renderThread
        if (thread != null) {
            synchronized(thread.lock) {
                thread.quit = true
                (thread.lock as java.lang.Object).notifyAll()
            }
            thread.join()
        }
        renderThread = null
    }
}
