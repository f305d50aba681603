package core

import android.content.Context

/**
 * Base addresses of the two servers the app talks to, as settings so that runs and tests can point
 * them at a local stand-in. Each is read from a system property, then from the "servers"
 * preferences, and falls back to the host the code names.
 */
object ApiHosts {
    /** Remote music API: `<base>method/<name>` and `<base>oauth/token`. */
    const val VK_API_KEY = "vk_api_base_url"
    const val VK_API_DEFAULT = "https://api.vk.ru/"

    /** The app's own backend: `<base><method>` (SessionTracker.API_URL). */
    const val APP_API_KEY = "app_api_base_url"
    const val APP_API_DEFAULT = "https://api.service.example/method/"

    const val PREFS = "servers"

    @Volatile
    private var appContext: Context? = null

    /** Remembers the application context, so calls without a Context can read the preferences. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun vkApi(): String = read(VK_API_KEY, VK_API_DEFAULT)

    @JvmStatic
    fun appApi(): String = read(APP_API_KEY, APP_API_DEFAULT)

    private fun read(key: String, default: String): String {
        val property = System.getProperty("lkmp.$key")
        if (!property.isNullOrEmpty()) {
            return property
        }
        val stored = appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(key, null)
        return if (stored.isNullOrEmpty()) default else stored
    }
}
