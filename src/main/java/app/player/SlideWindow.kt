/*
 * Base for pages that slide in from the right over the last view of the host route group. postOpen
 * posts a deferred step on the root view. attachToHost then picks the host, waits on closeEnd
 * while the page beneath is closing, inflates once, adds the page to the host and the pending set,
 * and starts animateIn. createView wraps the content in a MultiSlideWindowView so springs and
 * drags move only the content child. animateOut springs it back to slideWidth, after which
 * SlideAnimationListener removes the page.
 */
package app.player

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.animation.DragEvent
import app.welritia.util.ClampKit
import app.observable.BaseScreen
import app.render.AdapterBinding
import app.settings.AppAdapter
import app.util.prepareClose
import app.worker.BackgroundTask
import sylario.lkmp.Main
import sylario.lkmp.space.window.MultiSlideWindowView

abstract class SlideWindow(
    flags: Int,
    @JvmField val container: View,
    defaultNavBarPadding: Boolean
) : BaseScreen(container.context) {

    // Bits 8 and 16 of flags switch off the shadow and the insets handling.
    val shadowEnabled = (flags and 8) == 0
    val attachListenerEnabled = (flags and 16) == 0

    lateinit var slideContainer: ViewGroup
    lateinit var parentSlide: MultiSlideWindowView
    var slideView: MultiSlideWindowView? = null

    lateinit var mUILoader: AdapterBinding
    @JvmField var animator: DragEvent? = null

    @JvmField var isClosing = false

    /** The getter some Java callers use for the field. */
    fun isClosing(): Boolean = isClosing

    fun getEventBus(): AppAdapter = eventBus

    fun getContainer(): View = container

    val rootView = container.rootView
    /**
     * This is the closed position of the content in pixels. It stays 100 until createView copies
     * the root width, and animateOut and updateSlide measure against it.
     */
    var slideWidth: Float = 100f
    @JvmField val ctx = container.context
    val context2 get() = ctx
    var navBarPadding: Boolean = (flags and 4) == 0 && defaultNavBarPadding
    val handler = Handler(Looper.getMainLooper())
    /**
     * SlideAnimationListener clears this on the first running event of the slide-in.
     */
    var animationReady = true
    @JvmField val eventBus = AppAdapter(11)

    init {
        eventBus.registerKey("animationEnd")
        eventBus.registerKey("closeEnd")
        // This replaces the value computed from flag bit 4 and defaultNavBarPadding, so createView
        // adds nav bar padding only if a caller sets it true afterwards.
        navBarPadding = false
    }

    var backgroundColor = 0

    override fun isEnabled(): Boolean = false

    abstract fun inflateContent(inflater: LayoutInflater, parent: ViewGroup): View
    abstract fun bindContentView(content: View)

    override fun createView(inflater: LayoutInflater): View {
        val rootView = this.rootView

        // The width is read at creation time; a root that has not been laid out yet has width 0,
        // which makes both the content offset and the closed position 0.
        slideWidth = rootView.width.toFloat()
        val ctx = this.ctx

        val slide = MultiSlideWindowView(ctx)

        if (shadowEnabled) slide.enableShadow()
        slideView = slide
        slide.multiSlideWindow = this
        slideView?.tag = "child"
        slideView?.translationX = slideWidth

        if (navBarPadding) {
            val resources = ctx.resources
            val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // slideContainer is only assigned in attachToHost, so this branch needs attachToHost
            // to have run first.
            slideContainer.setPadding(0, 0, 0, if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0)
        }

        mUILoader = AdapterBinding(slideView!!)

        val inflater = LayoutInflater.from(ctx)
        val parent = slideView!!
        val content = inflateContent(inflater, parent)

        if (attachListenerEnabled) {
            val ctx: Main = ctx as Main
            val touchHandler = ctx.bridge.attachStateListener
            content.addOnAttachStateChangeListener(touchHandler)
            // The listener only hears later attach events, so content that is already attached
            // gets the attach call by hand.
            if (content.isAttachedToWindow) {
                touchHandler.onViewAttachedToWindow(content)
            }
            content.setBackgroundColor(backgroundColor)
            val initialPaddingLeft = content.paddingLeft
            val initialPaddingRight = content.paddingRight
            val initialPaddingBottom = content.paddingBottom

            val listener = BottomInsetsListener(
                initialPaddingLeft,
                initialPaddingRight,
                initialPaddingBottom
            )
            ViewCompat.setOnApplyWindowInsetsListener(content, listener)
        }

        slideView?.addView(content)
        // The content starts offscreen, not the wrapper: with a 1080 px root the content sits at
        // 1080, the wrapper returns to 0, and animateIn springs the content down to 0.
        content.translationX = rootView.width.toFloat()
        slideView?.translationX = 0f

        return slideView!!
    }

    override fun bindViews() = bindContentView(slideView!!)

    val slideOffset: Float
        get() {
            val s = slideView ?: return 0f
            val target = s.getChildAt(0)
            return target.translationX
        }

    open fun canClose(): Boolean = true

    open fun onSlideRemoved() {}

    open fun onSlideHidden() {}

    fun showUi(visible: Boolean, animate: Boolean) {
        mUILoader.setVisible(visible, animate)
    }

    /** The name some pages use for showUi. */
    fun showProgress(visible: Boolean, animate: Boolean) = showUi(visible, animate)

    /** The page's own content, the first child of its slide view (null before the view exists). */
    val contentView: View?
        get() = slideView?.getChildAt(0)

    /** Opens the page: attaches it on the next frame (the name pages and actions call). */
    fun show() = postOpen()

    /** Runs from postOpen: attaches the page to the route host. */
    fun refresh() = attachToHost()

    /** Runs when the window this page waited for has closed: the attach is tried again. */
    fun onVisible() = attachToHost()

    fun postOpen() {
        rootView.post(DeferredRunnable(this, 0))
    }

    fun animateIn() {
        // Cancelling first stops two springs from driving the content at once; the new spring
        // starts from the content's current position.
        animator?.cancel()
        val badge = slideView!!
        val child = badge.getChildAt(0)
        animator = ClampKit.createSpring(
            child.translationX, 0f, 900f, 1f, 5500f, RingPass(this, 0)
        )
        animator!!.addListener(SlideAnimationListener(this, 0))
        animator?.start()
    }

    /** The name the back buttons use for animateOut. */
    fun closeSelf() = animateOut()

    /** animateOut and postOpen under the names the Java page buttons and preset actions call. */
    fun close() = animateOut()

    fun open() = postOpen()

    fun animateOut() {
        // isClosing is never reset here, so a page closes at most once; without a slide view it is
        // still marked closing and nothing animates.
        if (isClosing) return
        isClosing = true

        slideView?.let { slide ->
            animator?.cancel()
            val child = slide.getChildAt(0)
            animator = ClampKit.createSpring(
                child.translationX,
                slideWidth,
                300f,
                1f,
                1500f,
                RingPass(this, 1)
            )
            child.prepareClose()
            animator?.addListener(SlideAnimationListener(this, 1))
            animator?.start()
        }
    }

    fun attachToHost() {
        val ctx = this.ctx as Main
        val shell = ctx.routeGroup ?: return
        if (isClosing || slideView != null) return

        // Outside the root content, attach only when the container lies inside the host.
        if (container !== ctx.rootContent) {
            val matched = generateSequence(container) { it.parent as? View }
                .any { it === shell }
            if (!matched) return
        }

        slideContainer = shell
        val last = shell.getChildAt(shell.childCount - 1)
        // The host's last child is taken as the page beneath; the cast throws if it is any other
        // view type.
        parentSlide = last as MultiSlideWindowView
        val topWindow = parentSlide.multiSlideWindow
        // If the page beneath is still closing, this attach stops here and a BackgroundTask is
        // subscribed to that page's closeEnd instead.
        if (topWindow != null && topWindow.isClosing) {
            topWindow.eventBus.subscribe("closeEnd", BackgroundTask(
                ctx,
                shell,
                this,
                1
            )
            )
            return
        }

        val navTo = ctx.navigationHandler

        if (view == null) {
            inflate()
            bindViews()
        }

        shell.addView(view!!)
        (navTo.pendingFragments as LinkedHashSet<SlideWindow>).add(this)
        // resume runs only if the navigation handler has started; otherwise the page is only added
        // to the pending set.
        if (navTo.started) resume()

        animateIn()
    }

    fun updateSlide(px: Float) {
        // A negative drag position clamps to 0, which leaves the content fully open and the parent
        // at -0.3 × slideWidth.
        val width = px.coerceAtLeast(0f)
        // The parent slide moves at 30% of the drag for a parallax effect.
        val parallax = Math.round((width - slideWidth) * 0.3f).toFloat()
        // For example, with slideWidth 1000 and px 400, parallax is round(-600 × 0.3) = -180. The
        // clip right edge is then 400 + 180 = 580 and the content sits at 400. At px 1000 the
        // parallax is 0 and the clip is 1000.
        parentSlide.translationX = parallax

        parentSlide.setClipRight(Math.round(width) + (-parallax.toInt()))
        parentSlide.invalidate()

        slideView
            ?.getChildAt(0)
            ?.translationX = Math.round(width).toFloat()
    }
}
