package core

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.donation.ResultCallback
import app.donation.ResultTask
import org.json.JSONObject
import sylario.lkmp.space.http.PostParams
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's own backend: a form POST to `<base><method>` (base: ApiHosts.appApi(), a setting) whose
 * reply is one JSON object. The callback gets (true, reply) on a 2xx JSON reply and (false, reply or
 * an empty object) otherwise, on the main thread.
 */
object ApiRequests {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable, "app-api")
        thread.isDaemon = true
        thread
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(method: String, params: PostParams, callback: ResultCallback) {
        executor.execute {
            var json = JSONObject()
            var ok = false
            try {
                val connection = URL(ApiHosts.appApi() + method).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                connection.outputStream.use { it.write(params.pull().toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                connection.disconnect()
                json = JSONObject(text)
                ok = code in 200..299
            } catch (e: Exception) {
                Log.w("ApiRequests", "$method failed", e)
            }
            mainHandler.post(ResultTask(callback, json, if (ok) 1 else 0))
        }
    }
}
