package remote

import android.os.Handler
import android.os.Looper
import core.ApiHosts

/** The app's own backend: its base URL (a setting, see core.ApiHosts) and the main-thread handler replies go to. */
object RemoteApi {
    @JvmStatic
    val baseUrl: String
        get() = ApiHosts.appApi()

    @JvmStatic
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
