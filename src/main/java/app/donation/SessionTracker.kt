/*
 * Keeps the app's session with its own backend. At construction it builds one set of device
 * parameters. start then registers the device if the stored session id is empty, or else reports a
 * "start" event. trackEvent and start read the id afresh from the auth module's session store into
 * sessionId, which request and sendUserInfo reuse. Event reporting sends the user's profile first
 * unless the "user_send_data" preference is set.
 */
package app.donation

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.session.q_2
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import app.db.screenSize
import app.observable.LiveData as ObservableValue
import app.render.UserInfo as UserProfile
import common.ActionLog
import core.ApiRequests
import core.Lazies
import startup.StartupTask
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import api.VkApiClient
import java.util.ArrayList
import java.util.Locale
import kotlin.math.pow

class SessionTracker(context: Context) {
    @JvmField val trace = ActionLog(11)
    @JvmField val protocolVersion = "1.0"
    @JvmField val sessionState = ObservableValue<Any?>(AccountState(0, ""))
    @JvmField val proStatus = ObservableValue<Any?>(false)
    /**
     * One lazy object exposed under three fields; the cast in init requires it to be an
     * app.common.LazyValue.
     */
    @JvmField val lazyHelper: Any
    @JvmField val app: Main
    /**
     * Empty until start or trackEvent reads it from the session store; request sends whatever
     * value is cached at that moment.
     */
    @JvmField var sessionId = ""
    @JvmField var rootView: ViewGroup? = null
    @JvmField var registered = false
    @JvmField val deviceParams: PostParams
    @JvmField val pending = ArrayList<Any?>()
    @JvmField val tierNames = arrayOf("Обычный", "Без рекламы", "Exclusive", "Premium")

    /** The names other callers use: the session id, the level observable and the donation prompt. */
    val id: String
        get() = sessionId
    val status: ObservableValue<Any?>
        get() = sessionState
    @JvmField val donationLazy: Any
    @JvmField val donationPrompt: app.common.LazyValue

    /** After a login: starts the session (or reports it) and sends the user's profile. */
    fun refresh() = start()

    /** Reports an event of the app ("reload" ...). */
    fun send(event: String) = trackEvent(event)

    fun post(method: String, params: PostParams, callback: ResultCallback) = request(method, params, callback)

    init {
        trace.record("attachActivity")
        if ("2.0.5a".contains("p", true)) {
            proStatus.setValue(false)
        }
        val ctx = context
        this.app = context as Main
        this.lazyHelper = Lazies.create(StartupTask(13, this))
        this.donationLazy = lazyHelper
        this.donationPrompt = lazyHelper as app.common.LazyValue

        // Holds the os.arch system property despite its name; when it is non-null it replaces the
        // "-" default for "arch" below.
        val userAgent = System.getProperty("os.arch")
        val screenSize = ctx.screenSize()
        val language = Locale.getDefault().language
        // Density times 160 gives dots per inch; for example, density 2.75 gives 440.
        val dpi = (ctx.resources.displayMetrics.density * 160).toInt()
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getMetrics(displayMetrics)
        val xPixels = displayMetrics.widthPixels
        val yPixels = displayMetrics.heightPixels
        val xInches = xPixels.toDouble() / displayMetrics.xdpi
        val yInches = yPixels.toDouble() / displayMetrics.ydpi
        // The diagonal comes from physical width and height. For example, 1080×2340 pixels at 440
        // dpi both ways gives 2.45 and 5.32 inches, a diagonal of about 5.86.
        val inches = Math.sqrt(yInches.pow(2) + xInches.pow(2))
        // String.format uses the default locale, so the decimal separator may be a comma.
        val formattedInches = String.format("%.2f", inches)
        // If reading the Android id throws, "-" is used and construction still succeeds.
        val androidId: String = try {
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            "-"
        }
        deviceParams = PostParams().apply {
            set("arch", "-")
            userAgent?.let { set("arch", it) }
            set("model", Build.MODEL)
            set("mfg", Build.MANUFACTURER)
            set("brand", Build.BRAND)
            set("sdk", Build.VERSION.SDK_INT)
            set("host", Build.HOST)
            set("android", Build.VERSION.RELEASE)
            set("vname", "2.0.5a")
            set("vcode", 38)
            set("size", "${screenSize.x}x${screenSize.y}")
            set("dpi", dpi)
            set("screenInches", formattedInches)
            set("lang", language)
            set("aid", androidId)
        }
        println("INFOOO:${deviceParams.pullWithoutEncode()}")
    }

    fun trackEvent(type: String) {
        // Read again on every event, so a session obtained after registration is picked up; if the
        // id is empty, nothing is sent.
        sessionId = (app.getAuthModule().lkmpSession as q_2).J()
        if (sessionId.isNotEmpty()) {
            val prefs = (app.getAuthModule().lkmpSession as q_2).g as SharedPreferences
            // The profile goes out before the event whenever the flag is false or missing.
            if (!prefs.getBoolean("user_send_data", false)) {
                sendUserInfo()
            }
            ApiRequests.post("app.event", PostParams().apply {
                set("v", protocolVersion)
                set("event", type)
                set("session", sessionId)
                set("vcode", 38)
                set("vname", "2.0.5a")
            }, EventResponseHandler(this, 1))
        }
    }

    fun request(method: String, params: PostParams, callback: ResultCallback) {
        // Writes into the caller's params, replacing any "v" or "session" already set there.
        params.set("v", protocolVersion)
        params.set("session", sessionId)
        ApiRequests.post(method, params, callback)
    }

    // Registers the device when there is no session yet, otherwise reports the start event.
    fun start() {
        sessionId = (app.getAuthModule().lkmpSession as q_2).J()
        // With no session yet, the device description is sent in place of the session; the start
        // event is not reported on this path.
        if (sessionId.isEmpty()) {
            val params = PostParams()
            params.set("device", deviceParams.pullAgent())
            params.set("v", protocolVersion)
            ApiRequests.post("app.registerDevice", params, EventResponseHandler(this, 0))
            return
        }
        trackEvent("start")
    }

    fun sendUserInfo() {
        // The auth module is refreshed before authorization is checked. The session check uses the
        // cached sessionId, not a fresh read.
        app.getAuthModule().refresh()
        if (sessionId.isNotEmpty() && app.getAuthModule().isAuthorized) {
            val params = PostParams()
            val profile = (app.getAuthModule().vkClient as VkApiClient).profile.value as UserProfile
            params.set("city", profile.city)
            params.set("country", profile.country)
            params.set("name", profile.name)
            params.set("lname", profile.lastName)
            params.set("fname", profile.firstName)
            params.set("bdate", profile.birthDate)
            params.set("id", profile.userId)
            params.set("sex", profile.sex)
            params.set("session", sessionId)
            params.set("v", protocolVersion)
            ApiRequests.post("app.userConnect", params, EventResponseHandler(this, 2))
        }
    }

    companion object {
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        /** Base URL of the app's backend; a setting (core.ApiHosts), default "https://api.service.example/method/". */
        @JvmStatic
        val API_URL: String
            get() = core.ApiHosts.appApi()
    }
}
