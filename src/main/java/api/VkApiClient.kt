package api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.util.Log
import app.observable.ObservableValue
import app.render.UserInfo
import app.render.UserSettings
import core.ApiHosts
import credentials.SessionInfo
import sylario.lkmp.space.http.PostParams
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The same client under the names other callers use. */
typealias ApiClient = VkApiClient
typealias AuthorizationClient = VkApiClient

/**
 * Client of the remote music API. Every call ends in ApiTask kind 0 through an EqModeAction: a form
 * POST to `<base>method/<name>` (base: ApiHosts.vkApi(), a setting) carrying the user's token.
 * Blocking calls return an ApiResponse (never null); the async ones deliver it on the main thread.
 */
class VkApiClient(@JvmField val context: Context, @JvmField val storage: q_2) {

    /** Advertising id sent with the auth calls; the app has none, so it stays empty. */
    @JvmField
    var gaid: String = ""

    /** Appended to the auth URLs (oauth/token, auth.validateAccount) when non-empty. */
    @JvmField
    var urlSuffix: String = ""

    @JvmField
    val credentials = SessionInfo()

    /** Callers read the user id as account.userId: the credentials. */
    @JvmField
    val account: SessionInfo = credentials


    /**
     * The signed-in user's id as `session.id` (kept in step at every call): a library load is still
     * current while it is unchanged.
     */
    @JvmField
    val session = SessionId()

    /** The user's id as `user.id`: the same object as session. */
    @JvmField
    val user: SessionId = session

    /** The credentials as ActionDispatcher reads them (`state.userId`). */
    val state: SessionInfo
        get() = credentials

    /** The signed-in user's profile (UserInfo); profile is the same observable. */
    @JvmField
    val settings = ObservableValue(emptyUserInfo())

    @JvmField
    val profile: ObservableValue = settings

    /** Account level and importance from the app's backend (level >= 2 Exclusive, 3 Premium). */
    @JvmField
    val counters = UserSettings()

    @JvmField
    val subscription: UserSettings = counters

    private var anonymToken = ""

    init {
        ApiHosts.init(context)
    }

    /** UserInfo's strings start null; they are set to "" so the profile never shows null. */
    private fun emptyUserInfo(): UserInfo {
        val info = UserInfo()
        info.birthDate = ""
        info.city = ""
        info.country = ""
        info.firstName = ""
        info.lastName = ""
        info.name = ""
        info.photo = ""
        return info
    }

    class SessionId {
        @JvmField
        var id: String = ""
    }

    private fun methodBase(): String = ApiHosts.vkApi() + "method/"

    private fun call(method: String, params: PostParams, retry: Boolean): ApiResponse {
        session.id = credentials.userId
        return EqModeAction(context, credentials.token, methodBase(), retry).call(method, params)
    }

    /**
     * Posts the form to a full URL (the auth calls). The access_token is the one the caller put in
     * the params (the anonymous token), not the user's.
     */
    fun sendRequest(url: String, params: PostParams, tag: String, retry: Boolean): ApiResponse {
        val response = EqModeAction(context, params.getByKey("access_token"), "", retry).call(url, params)
        if (response.failed) {
            Log.w("VkApiClient", "$tag: ${response.json}")
        }
        return response
    }

    /** The anonymous token the auth calls send before a user is signed in; fetched once. */
    @Synchronized
    fun fetchAnonymToken(): String {
        if (anonymToken.isEmpty()) {
            val params = PostParams()
            params.set("client_id", "YOUR_API_ID")
            params.set("api_id", "YOUR_API_ID")
            params.set("lang", "ru")
            params.set("v", "5.276")
            val json = sendRequest(ApiHosts.vkApi() + "oauth/get_anonym_token", params, "anonym_token", false).json
            val holder = json.optJSONObject("response") ?: json
            anonymToken = holder.optString("token", "")
        }
        return anonymToken
    }

    fun executeWithRetry(method: String, params: PostParams): ApiResponse = call(method, params, true)

    fun request(method: String, params: PostParams): ApiResponse = call(method, params, true)

    fun call(method: String, params: PostParams): ApiResponse = call(method, params, true)

    /** Same call; callers read the reply as `.body`. */
    fun execute(method: String, params: PostParams): ApiResponse = call(method, params, true)

    /** The verification methods of the login in progress; params carry sid and the anonymous token. */
    fun fetchMethods(params: PostParams): ApiResponse =
        sendRequest(methodBase() + "ecosystem.getVerificationMethods" + urlSuffix, params, "auth_methods", false)

    fun executeAsync(method: String, params: PostParams, callback: ApiCallback) {
        executor.execute {
            val response = call(method, params, true)
            mainHandler.post { callback.onResult(response) }
        }
    }

    fun call(method: String, params: PostParams, callback: ApiCallback) {
        executeAsync(method, params, callback)
    }

    fun request(method: String, params: PostParams, callback: ApiCallback) {
        executeAsync(method, params, callback)
    }

    companion object {
        /** Device id cache (ColorMath.getDeviceId). */
        @JvmField
        var lastMessage: String = ""

        private val executor: ExecutorService = Executors.newFixedThreadPool(4) { runnable ->
            val thread = Thread(runnable, "vk-api")
            thread.isDaemon = true
            thread
        }

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
