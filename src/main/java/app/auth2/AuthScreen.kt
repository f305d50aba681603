/*
 * Builds and drives the login screen. createView wraps the skin layout in a full-size sliding
 * window. bindViews then themes it, finds its named views, wires two buttons, sends an update
 * check and opens the login step. Steps are AuthStepView objects, cached by name and swapped into
 * contentBlock by getOrCreateView, which also sets currentView for showCaptcha to use. Result
 * handlers call back into showVerification, showCodeStep, showPasswordStep, showCaptcha and
 * loadVerificationMethods. Because of this, bindViews must run before any of them: contentBlock,
 * progress and updateLayer are only set there.
 */
package app.auth2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import app.auth.AuthFlow
import app.auth.AuthResultType
import app.auth.Captcha
import app.common.submitRequest
import app.db.clearErrors
import app.donation.SessionTracker
import app.image.TaskRunnable
import app.imageloader.ImageHost
import app.observable.BaseScreen
import app.player.OverlayPanel
import app.progress.ProgressIndicator
import app.settings.DispatchAdapter
import app.skin.ISkin
import app.skin.SkinBinding
import app.startup.BottomPanelCallback
import app.ui.WebPage
import app.worker.BackgroundTask
import app.worker.CallbackDispatcher
import auth.AuthStepView
import auth.ViewCallback
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import sylario.lkmp.space.window.MultiSlideWindowView
import java.io.File
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AuthScreen(ctx: Context, val session: BottomPanelCallback) : BaseScreen(ctx) {
    @JvmField
    val screenContext: Context = ctx
    @JvmField
    val main: Main = ctx as Main
    @JvmField
    val layout: SkinBinding = SkinBinding()
    @JvmField
    val inflater: q_2 = ((ctx as ISkin) as Main).skin.fileCache
    @JvmField
    val methodsPanel: OverlayPanel? = main.optionWindow
    /**
     * Keyed by step name, such as "enter_login", "password" or "code", so each step's view is
     * built once and then reused.
     */
    val views: HashMap<String, AuthStepView> = HashMap()
    @JvmField
    val network: AuthFlow = main.authModule
    /** The same AuthFlow, as CodeRequestHandler reads it. */
    @JvmField
    val api: AuthFlow = network
    /**
     * Null until bindViews runs, so callers use safe calls.
     */
    @JvmField
    var progress: ProgressIndicator? = null
    @JvmField
    var updateLayer: ViewGroup? = null
    /**
     * Reading this before bindViews throws UninitializedPropertyAccessException.
     */
    lateinit var contentBlock: ViewGroup
    @JvmField
    var currentView: AuthStepView? = null
    /**
     * The pool is created on the first captcha image and shared by every later captcha load.
     */
    private val captchaPool: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

    override fun createView(inflater: LayoutInflater): View {
        val skinManager = ((context as ISkin) as Main).skin
        val view = q_2.O(skinManager.fileCache, "route_auth.xml", null, layout, false, 24)
        val frame = FrameLayout(context)
        frame.setTag("MultiSlideWindow")
        // -1 is MATCH_PARENT, so the frame and the slide view both fill their parent.
        frame.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        val multiSlide = MultiSlideWindowView(context)
        multiSlide.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        multiSlide.initialize()
        multiSlide.addView(view)
        frame.addView(multiSlide)
        return frame
    }

    override fun bindViews() {
        // applyTheme dereferences view, so createView must already have run.
        applyTheme()
        val authScroll = layout.getView("authScroll") as ScrollView
        authScroll.setFillViewport(true)
        updateLayer = layout.getView("updateLayer") as ViewGroup
        contentBlock = layout.getView("content_block") as ViewGroup
        progress = ProgressIndicator(layout.getView("logo"))
        layout.bindFirstView("another_confirm", AuthButtonAction(this, 0), null)
        layout.bindFirstView("notLogin_btn", AuthButtonAction(this, 1), null)
        val params = PostParams()
        params.set("v", "1.0")
        params.set("v_code", 38)
        val mainHandler = SessionTracker.mainHandler
        // AuthStepHandler's onResult(Boolean, JSONObject) reads an "update" object from a reply
        // like this and shows it in updateLayer. That is why updateLayer is assigned earlier in
        // this method.
        submitRequest("app.getUpdate", params, AuthStepHandler(this, 2))
        clearErrors(contentBlock)
        getOrCreateView("enter_login", AuthStepHandler(this, 1))
    }

    fun showCodeStep(method: String, title: String, description: String) {
        layout.setEnabledByName("another_confirm", true)
        clearErrors(contentBlock)
        // The cached "code" view gets a new DispatchAdapter holding the chosen method, so a later
        // submit carries that method.
        val stepViews = getOrCreateView("code", DispatchAdapter(this, method, 16)).views
        stepViews.setTextByName("title", title)
        val hasDescription = description.length > 0
        // An empty description leaves the old text in place but disables the description view. For
        // example, "" gives hasDescription false.
        if (hasDescription) {
            stepViews.setTextByName("description", description)
        }
        stepViews.setEnabledByName("description", hasDescription)
    }

    fun showVerification(type: AuthResultType, info: String) {
        // Result types that ask for a code sent by e-mail, push, reserve code, SMS or code generator
        when (type.ordinal) {
            // Any other ordinal returns without changing the screen.
            3 -> showCodeStep("email", "Введите код из письма", "Письмо отправлено на почту $info")
            5 -> showCodeStep("push", "Введите код из уведомления", "Push-уведомление отправлено на ваше устройство $info")
            6 -> showCodeStep("reserve_code", "Введите резервный код", "Один из одноразовых резервных кодов от вашего аккаунта VK ID")
            7 -> showCodeStep("sms", "Введите код из смс", "На ваш номер $info поступит SMS-сообщение с кодом или звонок-сброс")
            8 -> showCodeStep("codegen", "Введите код", "Код создаётся в приложении для генерации кодов")
            else -> return
        }
    }

    fun showPasswordLogin() = showPasswordStep()

    fun showPasswordStep() {
        layout.setEnabledByName("another_confirm", true)
        clearErrors(contentBlock)
        getOrCreateView("password", AuthStepHandler(this, 3))
    }

    /**
     * A web captcha opens over the whole screen view, and its result goes to an AuthStepHandler of
     * kind 4.
     */
    fun showCaptcha(captcha: Captcha) {
        // A captcha with a web page is opened there; otherwise its image is shown in the current step
        if (captcha.webUrl.length > 0) {
            val webUrl = captcha.webUrl
            val group = view!! as ViewGroup
            val captchaHandler = AuthStepHandler(this, 4)
            WebPage(webUrl, group, captchaHandler).load()
            return
        }
        val stepView = currentView
        // With no current step the captcha is dropped. With an empty imageUrl, it is stored and
        // the captcha block is enabled, but no image is loaded.
        if (stepView != null) {
            stepView.captcha = captcha
            stepView.views.setEnabledByName("captcha_block", true)
            val context = stepView.rootView.context
            // The loader is configured field by field before use: pool, main-thread handler, cache
            // directory, lock and file name.
            val imageLoader = ImageHost(0)
            // Each captcha gets a fresh loader sharing the screen's two-thread pool.
            imageLoader.executor = captchaPool
            val mainLooper = Looper.getMainLooper()
            imageLoader.handler = Handler(mainLooper)
            val cacheDir = context.cacheDir
            // Images are cached under cacheDir/max_images, one file per image URL.
            imageLoader.cacheDir = File(cacheDir, "max_images").absoluteFile
            imageLoader.lock = Any()
            imageLoader.fileName = ""
            // imageUrl and imageName are read from the same stored captcha, so they hold the same
            // string.
            val shownCaptcha = stepView.captcha!!
            val imageUrl = shownCaptcha.imageUrl
            val sameCaptcha = stepView.captcha!!
            val imageName = sameCaptcha.imageUrl
            val imageCallback = CallbackDispatcher(25, stepView)
            if (imageUrl.length != 0) {
                if (imageLoader.fileName.length == 0) {
                    imageLoader.fileName = imageName
                }
                synchronized(imageLoader.lock) {
                    imageLoader.fileName = imageName
                }
                val imageDir = imageLoader.cacheDir as File
                imageDir.mkdirs()
                // The URL itself ("/", "?") is no file name: the file is named by its hash.
                val file = File(imageDir, Integer.toHexString(imageName.hashCode()))
                // A cached file is decoded at once on the calling thread. Otherwise a download
                // task runs on the pool and hands the bitmap to the same callback.
                if (file.exists()) {
                    imageCallback.setCaptchaImage(BitmapFactory.decodeFile(file.absolutePath), imageName)
                    return
                }
                (imageLoader.executor as ExecutorService).submit(TaskRunnable(imageLoader, file, imageUrl, imageName, imageCallback))
                return
            }
        }
    }

    /**
     * The request runs on a new thread and posts back through a main-looper Handler.
     * AuthStepHandler kind 0 turns a successful result into the methods menu.
     */
    fun loadVerificationMethods() {
        progress?.show()
        val methodsHandler = AuthStepHandler(this, 0)
        val authModule = network
        val handler = Handler(Looper.getMainLooper())
        Thread(BackgroundTask(authModule, handler, methodsHandler, 17)).start()
    }

    /**
     * A cached view gets the new listener and a re-enabled button. currentView becomes the view
     * returned.
     */
    fun getOrCreateView(name: String, callback: ViewCallback): AuthStepView {
        if (views.containsKey(name)) {
            val stepView = views[name]!!
            stepView.listener = callback
            stepView.attachTo(contentBlock)
            stepView.views.setEnabledByName("button", true)
            currentView = stepView
            return stepView
        }
        // A new view is built with the skin inflater and attached, then stored so the next call
        // with this name takes the cached path.
        val stepView = AuthStepView(name, inflater, callback)
        stepView.attachTo(contentBlock)
        views[name] = stepView
        val created = views[name]!!
        currentView = created
        return created
    }

    fun applyTheme() {
        // Throws if called before createView has produced the root view.
        view!!.setBackgroundColor(main.skin.getColor("auth_background"))
        val update = layout.getView("update") as TextView
        update.setTextColor(main.skin.getColor("on_accent"))
        update.setBackgroundTintList(ColorStateList.valueOf(main.skin.getColor("auth_button_background")))
    }
}
