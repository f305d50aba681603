/*
 * Signs an account in to the VK API and restores a saved session. validateLogin starts the flow
 * and keeps sid, login and the next verification method in the Aborter state. Depending on that
 * method, it either sends a one-time code through sendOtpCode or asks for a password or code,
 * which loginWithPassword and loginWithCode exchange at oauth/token. handleTokenResponse fills the
 * credentials, requests an exchange token, a refreshed token and the profile, and writes the
 * profile to preferences under short keys that restoreSession reads back. The two constructors
 * fill the shared Any fields with different kinds of object, so each method works only with the
 * constructor whose objects it casts to.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import api.VkApiClient
import app.collections2.MapUtils
import app.common.Pair2
import app.db.optBoolean
import app.db.optInt
import app.db.optString
import app.errors.ApiException
import app.observable.NotifyTask
import app.observable.ObservableValue
import app.player.DeferredTask
import app.profile.ByteKeys
import app.profile.InstallCallback
import app.render.UserInfo
import app.ui.UiRunnable
import app.util.DeviceUtils
import core.ApiHosts
import sylario.lkmp.Main
import org.json.JSONException
import org.json.JSONObject
import sylario.lkmp.VKMPLite
import sylario.lkmp.space.http.PostParams
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class AuthFlow : app.media.ParseSource {

    /**
     * Holds the Context in the first constructor and an Executor in the second. accountStatus and
     * accountFlags cast it to Main and dispatch casts it to Executor, so each use needs the
     * matching constructor.
     */
    @JvmField
    val executor: Any

    /**
     * An Aborter in the first constructor and an InstallCallback in the second. validateLogin,
     * loginWithPassword and sendOtpCode read and update the Aborter between calls, so they must
     * run in order on one instance.
     */
    @JvmField
    val state: Any

    /**
     * The application's storageUtil in the first constructor, which the token and session methods
     * cast to q_2. In the second constructor it is the ByteKeys entry chosen by SDK level, or
     * null.
     */
    @JvmField
    val prefs: Any?

    @JvmField
    val httpClient: Any

    /**
     * A ConcurrentHashMap from the first constructor and null from the second. trackToPlaylistMap
     * and audioCache copy this reference at construction, so assigning cache later does not change
     * them.
     */
    @JvmField
    var cache: Serializable? = null

    /**
     * The error result that handleTokenResponse hands back when auth.refreshToken returns no
     * response object.
     */
    @JvmField
    var fallbackResult: Any? = null

    /**
     * Cached anonymous token. getAnonymousToken calls fetchAnonymToken only while this field is
     * empty and reuses the value afterwards.
     */
    @JvmField
    var anonymousToken: String

    /**
     * Only restoreSession assigns it a computed value; isAuthorized and authorized just read it.
     */
    @JvmField
    var restored: Boolean = false

    /** The API client under the names callers use (httpClient). */
    @JvmField
    val client: Any

    /**
     * apiClient, api, vkClient and info hold the same reference as httpClient and are assigned
     * once in each constructor.
     */
    @JvmField
    val apiClient: Any

    @JvmField
    val api: Any

    @JvmField
    val vkClient: Any

    /** ModulesPage reads the API client as info. */
    @JvmField
    val info: Any

    /** The preference store under the names callers use (prefs). */
    @JvmField
    val session: Any?

    @JvmField
    val lkmpSession: Any?

    /** Track key -> offline id map, the same map as cache. */
    @JvmField
    val trackToPlaylistMap: Serializable?

    @JvmField
    val audioCache: Serializable?

    constructor(context: Context) {
        // The first constructor builds the Aborter state and the VkApiClient that every auth call
        // uses.
        executor = context
        val aborter = Aborter()
        aborter.sid = ""
        aborter.login = ""
        aborter.tag = ""
        // Verification starts as sms with inProgress true, until validateLogin overwrites both
        // from next_step.
        aborter.inProgress = true
        aborter.second = "sms"
        aborter.last = false
        state = aborter
        // Assumes the application object is a VKMPLite; any other Application type throws
        // ClassCastException here.
        prefs = (context.applicationContext as VKMPLite).storageUtil
        // The client receives the same storage object that the auth methods later cast prefs to as
        // q_2.
        httpClient = VkApiClient(context, prefs as q_2)
        cache = ConcurrentHashMap<Any, Any>()
        HashMap<Any, Any>()
        ArrayList<Any>()
        fallbackResult = AuthResponse(true, "Что-то сломалось", AuthResultType.ERROR, null)
        anonymousToken = ""
        // All aliases point at the same objects, so a change made through one name is seen through
        // the others.
        client = httpClient; apiClient = httpClient; api = httpClient; vkClient = httpClient; info = httpClient
        session = prefs; lkmpSession = prefs; trackToPlaylistMap = cache; audioCache = cache
    }

    /**
     * The second constructor keeps an Executor, an InstallCallback and a File, and never assigns
     * cache. The auth methods cast these fields to Aborter, VkApiClient and q_2, so they throw
     * ClassCastException on such an instance.
     */
    constructor(manager: AssetManager, executor: Executor, installCallback: InstallCallback, anonymousToken: String, file: File) {
        restored = false
        this.executor = executor
        state = installCallback
        this.anonymousToken = anonymousToken
        httpClient = file

        // Выбираем ключ в зависимости от версии Android
        val sdkInt = Build.VERSION.SDK_INT
        // Chooses a ByteKeys entry by SDK level. For example, SDK 29 falls in the 28–30 group and
        // gets API_28, while SDK 23 or 35 gets null. The outer test already limits sdkInt to
        // 24..34, so the inner else is never reached.
        prefs = if (sdkInt < 24 || sdkInt > 34) {
            null
        } else {
            when (sdkInt) {
                24, 25 -> ByteKeys.API_24
                26 -> ByteKeys.API_26
                27 -> ByteKeys.API_27
                28, 29, 30 -> ByteKeys.API_28
                31, 32, 33, 34 -> ByteKeys.API_31
                else -> null
            }
        }
        client = httpClient; apiClient = httpClient; api = httpClient; vkClient = httpClient; info = httpClient
        // cache is still null in this constructor, so trackToPlaylistMap and audioCache are null.
        session = prefs; lkmpSession = prefs; trackToPlaylistMap = cache; audioCache = cache
    }

    /** Whether a saved session was restored (or a login stored one); refresh() reads it again. */
    val isAuthorized: Boolean
        get() = restored

    val authorized: Boolean
        get() = restored

    /**
     * Re-reads the stored credentials and profile through restoreSession, which also updates
     * restored.
     */
    fun refresh(): Boolean = restoreSession()

    /** The token the auth calls send before a user is signed in. */
    fun getAccessToken(): String = getAnonymousToken()

    /** Requests a code by SMS (25), e-mail (26) or push (27). */
    fun perform(codeType: Int): AuthResponse = sendOtpCode(codeType)

    /**
     * Runs on a new thread through runAsync, with codeType passed on as its callback type.
     */
    fun requestCode(codeType: Int, callback: ResultCallback) = runAsync(codeType, callback)

    /** The backend's payments flag and account level (SessionTracker), which the account menu observes. */
    val accountStatus: app.observable.LiveData<Any?>
        get() = (executor as Main).getVkmpServer().proStatus

    /**
     * Like accountStatus, this casts executor to Main, so it works only when the first constructor
     * received a Main as its context.
     */
    val accountFlags: app.observable.LiveData<Any?>
        get() = (executor as Main).getVkmpServer().sessionState

    /**
     * Выполнить логин по паролю
     */
    @Throws(Exception::class)
    fun loginWithPassword(password: String, params: PostParams): AuthResponse? {
        // sid and login come from validateLogin. Before that call they are the empty strings set
        // in the first constructor.
        val authState = state as Aborter

        params.set("sid", authState.sid)
        params.set("password", password)
        params.set("username", authState.login)
        params.set("anonymous_token", getAnonymousToken())

        val apiClient = httpClient as VkApiClient
        // Fixed client parameters for the phone_confirmation_sid grant. supported_ways lists push
        // and email for a second factor.
        params.set(
            MapUtils.mapOfPairs(
                Pair2("libverify_support", "1"),
                Pair2("scope", "all"),
                Pair2("device_trusted_hash_supported", "1"),
                Pair2("grant_type", "phone_confirmation_sid"),
                Pair2("2fa_supported", "1"),
                Pair2("supported_ways", "push,email"),
                Pair2("lang", "ru"),
                Pair2("device_id", DeviceUtils.getDeviceId(apiClient.context)),
                Pair2("sak_version", "1.144.0"),
                Pair2("flow_type", "tg_flow"),
                Pair2("gaid", apiClient.gaid),
                Pair2("anonymous_token", apiClient.fetchAnonymToken()),
                Pair2("v", "5.276"),
                Pair2("https", "1"),
                Pair2("api_id", "YOUR_API_ID")
            ) as Map<String, String>
        )

        // A non-empty urlSuffix is appended after oauth/token; an empty one gives the bare URL.
        val response = apiClient.sendRequest(
            if (apiClient.urlSuffix.length > 0) ApiHosts.vkApi() + "oauth/token" + apiClient.urlSuffix
            else ApiHosts.vkApi() + "oauth/token",
            params,
            "auth_password",
            false
        )

        // A reply with no error and no access_token counts as a failure and is thrown with its raw
        // JSON.
        return if (!response.json.has("error")) {
            if (response.json.has("access_token")) {
                handleTokenResponse(response.json)
            } else {
                throw Exception(response.json.toString())
            }
        } else {
            val json = response.json
            val error = json.getString("error")
            when (error) {
                "need_validation" -> {
                    // The validation sid replaces the login sid in state, then the matching code
                    // is requested and its result returned. 2fa_sms sends type 25, 2fa_push 27 and
                    // 2fa_email 26. Any other type, including 2fa_app, throws with the server's
                    // error_description.
                    val validationType = optString(json, "validation_type", "")
                    authState.sid = optString(json, "validation_sid", "")
                    when (validationType) {
                        "2fa_sms" -> sendOtpCode(25)
                        "2fa_push" -> sendOtpCode(27)
                        "2fa_email" -> sendOtpCode(26)
                        "2fa_app" -> throw Exception(optString(json, "error_description", ""))
                        else -> throw Exception(optString(json, "error_description", ""))
                    }
                }
                "need_captcha" -> {
                    // The captcha fields are copied with empty defaults and thrown inside an
                    // ApiException, so the caller receives them through the exception rather than
                    // as a result.
                    val captcha = Captcha(
                        optString(json, "captcha_img", ""),
                        optString(json, "captcha_ratio", ""),
                        optString(json, "captcha_sid", ""),
                        optString(json, "captcha_ts", ""),
                        optString(json, "redirect_uri", "")
                    )
                    throw ApiException(captcha)
                }
                "invalid_client" -> {
                    // Uses error_description when present; otherwise the whole JSON becomes the
                    // message.
                    if (json.has("error_description")) {
                        throw Exception(optString(json, "error_description", ""))
                    }
                    throw Exception(json.toString())
                }
                else -> throw Exception(json.toString())
            }
        }
    }

    /**
     * Login with the code of the verification step (SMS, push, e-mail, reserve code, code
     * generator): the token request of loginWithPassword, with the code in place of a password.
     * The sid is the one validateLogin (or the second-factor reply) left in the state.
     */
    @Throws(Exception::class)
    fun loginWithCode(code: String, params: PostParams): AuthResponse? {
        // Set before delegating, so the token request carries the code together with an empty
        // password.
        params.set("code", code)
        return loginWithPassword("", params)
    }

    /**
     * Обработать успешный ответ с токенами
     */
    @Throws(JSONException::class)
    fun handleTokenResponse(json: JSONObject): AuthResponse? {
        // The credentials are filled from the token reply before the getUserInfo, refreshToken and
        // profile calls below run.
        val currentApiClient = httpClient as VkApiClient
        val credentials = currentApiClient.credentials
        credentials.accessToken = optString(json, "access_token", "")
        credentials.userId = optString(json, "user_id", "")
        currentApiClient.session.id = credentials.userId

        // Получаем exchange token
        val initParams = PostParams()
        initParams.set("func_v", 33)
        initParams.set("needExchangeToken", 1)

        // Asks for needExchangeToken. The exchange token is stored only if the reply contains one;
        // otherwise the previous value stays.
        val initResponse = currentApiClient.executeWithRetry("execute.getUserInfo", initParams)
        val initJson = initResponse.json.getJSONObject("response")
        if (initJson.has("exchange_token")) {
            credentials.exchangeToken = initJson.getString("exchange_token")
        }

        // Обновляем токен
        val refreshParams = PostParams()
        refreshParams.set("lang", "ru")

        // Without a response object, the refreshed token is not applied, storage.V is not reached
        // and fallbackResult is returned. The login token set above still stays in credentials.
        val refreshResponse = currentApiClient.executeWithRetry("auth.refreshToken", refreshParams)
        return if (refreshResponse.json.has("response")) {
            val refreshed = refreshResponse.json.getJSONObject("response")
            // The refreshed token and its secret replace the login token; restoreSession needs
            // both stored.
            credentials.accessToken = optString(refreshed, "token", credentials.accessToken)
            // A missing key keeps the current value, so a reply without secret leaves the old
            // secret in place.
            credentials.secret = optString(refreshed, "secret", credentials.secret)
            val storage = prefs as q_2
            storage.V(credentials)

            // Получаем профиль
            val profileResponse = currentApiClient.executeWithRetry("account.getProfileInfo", refreshParams)

            // Any failure while parsing the profile is logged and swallowed. The preference write
            // below still runs with whatever UserInfo holds, including fields set before the
            // failure.
            try {
                val profile = profileResponse.json.getJSONObject("response")
                val userInfo = currentApiClient.settings.value as UserInfo
                userInfo.birthDate = optString(profile, "bdate", "")
                userInfo.firstName = optString(profile, "first_name", "")
                userInfo.lastName = optString(profile, "last_name", "")
                // A profile without an id gives userId 0.
                userInfo.userId = if (profile.has("id")) profile.getLong("id") else 0L
                userInfo.sex = optInt(profile, "sex", 0)
                userInfo.photo = optString(profile, "photo_200", "")
                userInfo.name = optString(profile, "screen_name", "")

                if (profile.has("city")) {
                    val cityJson = profile.getJSONObject("city")
                    // Stored as id and title joined by an underscore: id 2 with title Town gives
                    // 2_Town. Without a city key, the field keeps its previous value.
                    userInfo.city = optString(cityJson, "id", "") + "_" + optString(cityJson, "title", "")
                }

                if (profile.has("country")) {
                    val countryJson = profile.getJSONObject("country")
                    // Same id_title form as city.
                    userInfo.country = optString(countryJson, "id", "") + "_" + optString(countryJson, "title", "")
                }

                val settings = currentApiClient.settings
                // Observers of settings are notified through the main handler only after every
                // field is set.
                ObservableValue.mainHandler.post(NotifyTask(settings, 1))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Сохраняем данные в SharedPreferences
            val updatedUserInfo = currentApiClient.settings.value as UserInfo
            // The keys ua..uy and ur64 are the ones restoreSession reads back, so renaming a key
            // here needs the same change there.
            val editor = (storage.f as SharedPreferences).edit()
            editor.putString("ua", updatedUserInfo.birthDate)
            editor.putString("ub", updatedUserInfo.city)
            editor.putString("uc", updatedUserInfo.firstName)
            editor.putString("ud", updatedUserInfo.lastName)
            editor.putString("ue", updatedUserInfo.name)
            editor.putString("uf", updatedUserInfo.photo)
            editor.putLong("ur64", updatedUserInfo.userId)
            editor.putInt("ux", updatedUserInfo.sex)
            editor.putString("uy", updatedUserInfo.country)
            // apply writes asynchronously, so the success result is returned without waiting for
            // the disk write.
            editor.apply()

            AuthResponse(true, "", AuthResultType.SUCCESS, null)
        } else {
            fallbackResult as AuthResponse?
        }
    }

    /**
     * Получить anonymous token (с кэшированием)
     */
    @Throws(Exception::class)
    fun getAnonymousToken(): String {
        if (anonymousToken.isEmpty()) {
            anonymousToken = (httpClient as VkApiClient).fetchAnonymToken()
        }
        return anonymousToken
    }

    /**
     * Проверить восстановление сессии
     */
    fun restoreSession(): Boolean {
        val currentApiClient = httpClient as VkApiClient
        val hasCredentials = currentApiClient.credentials
        val storage = prefs as q_2

        // restored takes the result of storage.R on the client's credentials. When it is false,
        // nothing else changes and false is returned.
        restored = storage.R(hasCredentials)
        if (restored) {
            val userInfo = currentApiClient.settings.value as UserInfo
            val preferences = storage.f as SharedPreferences
            userInfo.birthDate = preferences.getString("ua", "").toString()
            userInfo.city = preferences.getString("ub", "").toString()
            userInfo.firstName = preferences.getString("uc", "").toString()
            userInfo.lastName = preferences.getString("ud", "").toString()
            userInfo.name = preferences.getString("ue", "").toString()
            userInfo.photo = preferences.getString("uf", "").toString()
            userInfo.country = preferences.getString("uy", "").toString()
            // Uses the 64-bit ur64 key when present. Otherwise the int key ur is read as unsigned,
            // so a stored -1 becomes 4294967295; if neither key exists the result is 0.
            userInfo.userId = if (preferences.contains("ur64")) preferences.getLong("ur64", 0L) else preferences.getInt("ur", 0).toLong() and 0xFFFFFFFFL
            userInfo.sex = preferences.getInt("ux", 0)
            // The stored credentials hold no user id; the calls take it from the profile.
            hasCredentials.userId = userInfo.userId.toString()
            // The session id mirrors the credentials' userId, as in handleTokenResponse.
            currentApiClient.session.id = hasCredentials.userId

            val settings = currentApiClient.settings
            ObservableValue.mainHandler.post(NotifyTask(settings, 1))

            val counters = currentApiClient.counters
            // usa and usb are never written by this class; when they are absent, level and
            // importance are 0.
            counters.level = preferences.getInt("usa", 0)
            counters.importance = preferences.getInt("usb", 0)
        }
        return restored
    }

    /**
     * Открыть файл из assets
     */
    @Throws(IOException::class)
    fun openAssetStream(manager: AssetManager, path: String): FileInputStream? {
        // openFd throws FileNotFoundException for an asset stored compressed, and a message
        // containing "compressed" triggers onProfileCompressed. Every not-found case returns null,
        // while other IOExceptions propagate.
        return try {
            manager.openFd(path).createInputStream()
        } catch (e: FileNotFoundException) {
            val message = e.message
            if (message != null && message.contains("compressed")) {
                (state as InstallCallback).onProfileCompressed()
            }
            null
        }
    }

    /**
     * Отправить OTP код
     */
    @Throws(Exception::class)
    fun sendOtpCode(codeType: Int): AuthResponse {
        val anonymousTokenValue = getAnonymousToken()
        val params = PostParams()
        val authState = state as Aborter
        // Sends the sid left by validateLogin or by a need_validation reply.
        params.set("sid", authState.sid)
        params.set("access_token", anonymousTokenValue)

        val apiClient = httpClient as VkApiClient
        params.set(
            MapUtils.mapOfPairs(
                Pair2("lang", "ru"),
                Pair2("device_id", DeviceUtils.getDeviceId(apiClient.context)),
                Pair2("sak_version", "1.144.0"),
                Pair2("flow_type", "tg_flow"),
                Pair2("gaid", apiClient.gaid),
                Pair2("access_token", apiClient.fetchAnonymToken()),
                Pair2("v", "5.276"),
                Pair2("https", "1"),
                Pair2("api_id", "YOUR_API_ID")
            ) as Map<String, String>
        )

        // Type 25 maps to SMS, 26 to e-mail and 27 to push. Any other number still sends the SMS
        // request.
        val method = when (codeType) {
            25 -> "sendOtpSms"
            26 -> "sendOtpEmail"
            27 -> "sendOtpPush"
            else -> "sendOtpSms"
        }

        val response = apiClient.sendRequest(
            ApiHosts.vkApi() + "method/ecosystem.$method",
            params,
            "auth",
            false
        )

        return if (response.json.has("response")) {
            val responseJson = response.json.getJSONObject("response")
            // The reply's sid replaces the stored one, or the stored one is kept when the reply
            // has none, so a later loginWithCode sends the newest sid.
            authState.sid = optString(responseJson, "sid", authState.sid)
            // HZ stays only for an unrecognised codeType, and then the message names the method
            // held in state.second.
            var callbackType = AuthResultType.HZ
            var message = optString(responseJson, "info", "")

            // The result type follows the code that was sent (codeType), so a password login
            // that asks for a second factor also gets its code screen. An unknown code still
            // returns a non-error response carrying a message.
            when (codeType) {
                25 -> callbackType = AuthResultType.SMS_CODE
                27 -> callbackType = AuthResultType.PUSH
                26 -> callbackType = AuthResultType.EMAIL_CODE
                else -> message = "Метод ${authState.second} не поддерживается, но попробуйте"
            }

            // The error flag is false and the reply JSON is attached as the payload.
            AuthResponse(false, message, callbackType, responseJson)
        } else {
            // A reply without response yields an error result with the raw JSON in its message,
            // instead of throwing.
            AuthResponse(true, "Что-то сломалось:${response.json}", AuthResultType.ERROR, null)
        }
    }

    /**
     * Выполнить асинхронную операцию
     */
    fun runAsync(callbackType: Int, callback: ResultCallback) {
        // The Handler is bound to the main looper whatever thread calls this, while the task
        // itself runs on a new Thread.
        val mainHandler = Handler(Looper.getMainLooper())
        Thread(DeferredTask(this, callbackType, mainHandler, callback, 4)).start()
    }

    /**
     * Отправить событие через executor
     */
    fun dispatch(eventType: Int, data: Serializable) {
        // Unlike runAsync, no thread is started here; the Executor decides where the task runs.
        val task = UiRunnable(this, eventType, data, 4)
        (executor as Executor).execute(task)
    }

    /**
     * Валидация логина
     */
    @Throws(Exception::class)
    fun validateLogin(login: String, params: PostParams): AuthResponse {
        // The login is stored first, so loginWithPassword can later send it as the username.
        val authState = state as Aborter
        authState.login = login
        params.set("access_token", getAnonymousToken())
        params.set("login", login)

        val apiClient = httpClient as VkApiClient
        // flow_type auth_without_password with force_password 0 and the full supported_ways list;
        // the method the server chooses comes back in next_step.
        params.set(
            MapUtils.mapOfPairs(
                Pair2("lang", "ru"),
                Pair2("device_id", DeviceUtils.getDeviceId(apiClient.context)),
                Pair2(
                    "supported_ways",
                    "push,email,sms,callreset,password,reserve_code,codegen,official_messenger,max_code,passkey,libverify,max_messenger"
                ),
                Pair2("force_password", "0"),
                Pair2("sak_version", "1.144.0"),
                Pair2("flow_type", "auth_without_password"),
                Pair2("gaid", apiClient.gaid),
                Pair2("access_token", apiClient.fetchAnonymToken()),
                Pair2("v", "5.276"),
                Pair2("https", "1"),
                Pair2("api_id", "YOUR_API_ID")
            ) as Map<String, String>
        )

        val response = apiClient.sendRequest(
            if (apiClient.urlSuffix.length > 0) ApiHosts.vkApi() + "method/auth.validateAccount" + apiClient.urlSuffix
            else ApiHosts.vkApi() + "method/auth.validateAccount",
            params,
            "auth_start_with_phone",
            false
        )

        if (response.json.has("error")) {
            val error = response.json.getJSONObject("error")
            // error_code 14 becomes an ApiException carrying the captcha; any other error throws
            // with error_text.
            if (error.has("error_code") && error.getInt("error_code") == 14) {
                val captcha = Captcha(
                    optString(error, "captcha_img", ""),
                    optString(error, "captcha_ratio", ""),
                    optString(error, "captcha_sid", ""),
                    optString(error, "captcha_ts", ""),
                    optString(error, "redirect_uri", "")
                )
                throw ApiException(captcha)
            }
            throw Exception(response.json.getJSONObject("error").getString("error_text"))
        }

        val responseData = response.json.getJSONObject("response")
        // A reply with neither next_step nor flow_name returns an error result rather than
        // throwing.
        if (!responseData.has("next_step") && !responseData.has("flow_name")) {
            return AuthResponse(true, "Что-то сломалось", AuthResultType.ERROR, null)
        }

        val flowName = optString(responseData, "flow_name", "")
        // sid and remember_hash are replaced even when absent, and then become empty strings.
        authState.sid = optString(responseData, "sid", "")
        authState.tag = optString(responseData, "remember_hash", "")

        if (responseData.has("next_step")) {
            val nextStep = responseData.getJSONObject("next_step")
            authState.inProgress = optBoolean(nextStep, "has_another_verification_methods")
            authState.second = optString(nextStep, "verification_method", "")

            // reserve_code, password and codegen return a type telling the caller which input to
            // collect. sms, push and email send the code at once and return sendOtpCode's result.
            // Any other method gives SELECT_ANOTHER with the error flag set.
            return when (authState.second) {
                "reserve_code" -> AuthResponse(false, "", AuthResultType.RESERVE_CODE, null)
                "password" -> AuthResponse(false, "", AuthResultType.PASSWORD, null)
                "codegen" -> AuthResponse(false, "", AuthResultType.CODE_GEN, null)
                "sms" -> sendOtpCode(25)
                "push" -> sendOtpCode(27)
                "email" -> sendOtpCode(26)
                else -> AuthResponse(true, "ХЗ МЕТОД:${authState.second}", AuthResultType.SELECT_ANOTHER, null)
            }
        }

        // Reached only without next_step. need_registration throws, need_password_and_validation
        // asks for a password, and any other flow is an error carrying the whole reply.
        return when {
            flowName == "need_registration" -> {
                throw Exception("Пользователь не зарегистрирован")
            }
            flowName == "need_password_and_validation" -> {
                AuthResponse(false, "", AuthResultType.PASSWORD, null)
            }
            else -> {
                AuthResponse(true, "ХЗ МЕТОД_2:$responseData", AuthResultType.ERROR, null)
            }
        }
    }
}
