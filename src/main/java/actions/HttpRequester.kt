package actions

import android.util.Log
import http.RequestHeaders
import http.RequestOptions
import java.net.HttpURLConnection
import java.net.URL

/**
 * One blocking HTTP exchange with a form body (the app backend's calls). The reply text comes back
 * in body; failed is set when no reply was read (network error) or the status was not 2xx.
 */
class HttpRequester(@JvmField val kind: Int) {

    class Response(@JvmField val body: String, @JvmField val code: Int, @JvmField val failed: Boolean)

    /**
     * followRedirects and useCaches are passed to the connection; flags is the caller's defaults
     * mask and changes nothing here.
     */
    fun execute(
        url: String,
        method: String,
        body: String,
        headers: RequestHeaders,
        followRedirects: Boolean,
        useCaches: Boolean,
        options: RequestOptions,
        flags: Int
    ): Response {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = options.connectTimeout
            connection.readTimeout = options.readTimeout
            connection.instanceFollowRedirects = followRedirects
            connection.useCaches = useCaches
            connection.requestMethod = method
            for ((name, value) in headers.headers) {
                connection.setRequestProperty(name, value)
            }
            if (method == "POST") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            connection.disconnect()
            Response(text, code, code !in 200..299)
        } catch (e: Exception) {
            connection?.disconnect()
            Log.w("HttpRequester", "$method $url failed", e)
            Response("", 0, true)
        }
    }
}
