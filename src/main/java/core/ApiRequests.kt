package core

import actions.HttpRequester
import app.donation.EmptyResultTask
import app.donation.ResultCallback
import app.donation.ResultTask
import http.RequestHeaders
import http.RequestOptions
import org.json.JSONObject
import remote.RemoteApi
import sylario.lkmp.space.http.PostParams
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's own backend: a form POST to `<base><method>` (base: ApiHosts.appApi(), a setting). Its
 * reply is `{"out": {...}}` on success or `{"error": ...}`, as app.worker.BackgroundTask reads it
 * too. The callback gets (true, out), (false, reply) for an error, or (false, {}) when there is no
 * usable reply, on the main thread.
 */
object ApiRequests {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable, "app-api")
        thread.isDaemon = true
        thread
    }

    @JvmStatic
    fun post(method: String, params: PostParams, callback: ResultCallback) {
        executor.execute {
            val response = HttpRequester(14).execute(
                RemoteApi.baseUrl + method, "POST", params.pull(), RequestHeaders(), false, false, RequestOptions(), 0
            )
            val task: Runnable = if (response.failed) {
                EmptyResultTask(callback, 0)
            } else {
                try {
                    val json = JSONObject(response.body)
                    when {
                        json.has("error") -> ResultTask(callback, json, 0)
                        json.has("out") -> ResultTask(callback, json.getJSONObject("out"), 1)
                        else -> EmptyResultTask(callback, 1)
                    }
                } catch (e: Exception) {
                    EmptyResultTask(callback, 1)
                }
            }
            RemoteApi.handler.post(task)
        }
    }
}
