/*
 * Runs one of five background jobs chosen by mode. Each job casts its untyped fields to the types
 * it expects and posts its outcome to a main-thread Handler as a RequestTask, BackgroundTask,
 * DispatchTask or ResultTask carrying a numeric code. Mode 0 reads a bitmap from the disk cache,
 * mode 1 downloads an image over HTTPS and stores a JPEG copy, and mode 2 prepares a TrackSession
 * in a fresh cache directory. Mode 3 and every other value run an AuthFlow login call. The
 * constructor used must fill the fields the way that mode reads them, or run fails with
 * ClassCastException.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.widget.ImageView
import api.RequestTask
import app.album.AudioTrack2
import app.auth.AuthFlow
import app.auth.ResultCallback
import app.auth2.AuthResultHandler
import app.modules.AccessChecker
import app.modules.AudioService
import app.modules.ModuleManager
import app.modules.QuotaSource
import app.modules.ResultTask
import app.modules.TrackPcmDecoder
import app.modules.TrackSession
import app.api.ApiException
import app.imageloader.ImageHost
import app.playback.LiveMixCallback
import app.worker.BackgroundTask
import app.worker.CallbackDispatcher
import app.worker.DispatchTask
import sylario.lkmp.space.http.PostParams
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

class TaskRunnable : Runnable {
    /**
     * Picks the branch in run. The first constructor fixes it to 1; the other two take it from the
     * caller.
     */
    @JvmField val mode: Int
    @JvmField val payload: Any?
    @JvmField val text: Any?
    @JvmField val host: Any?
    @JvmField val extra: Any?
    @JvmField val listener: Any?

    // конструктор
    constructor(host: ImageHost, outFile: File, resultUrl: String, localPath: String, callback: CallbackDispatcher) {
        // In mode 1, text is the address downloaded from, and extra is the string handed back to
        // the callback with either outcome.
        this.mode = 1
        this.host = host
        this.payload = outFile
        this.text = resultUrl
        this.extra = localPath
        this.listener = callback
    }

    // конструктор
    constructor(host: Any?, payload: Any?, extra: Any?, text: Any?, listener: Any?, id: Int) {
        // Parameter order differs from field order: extra comes before text here.
        this.mode = id
        this.host = host
        this.payload = payload
        this.extra = extra
        this.text = text
        this.listener = listener
    }

    // конструктор
    constructor(flow: AuthFlow, login: String, params: PostParams, mainHandler: Handler, callback: ResultCallback, id: Int) {
        // Puts the values where the login branches read them: login in text, params in payload,
        // the main-thread Handler in extra.
        this.mode = id
        this.host = flow
        this.text = login
        this.payload = params
        this.extra = mainHandler
        this.listener = callback
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                val loader = this.host as ImageLoader
                val request = this.extra as ImageRequest
                val cachedFile = this.payload as File

                // On a miss (null) nothing is posted, so the caller gets no callback at all.
                val bitmap = loader.diskCache.get(cachedFile, request.maxSide)
                if (bitmap != null) {
                    // text serves both as the memory-cache key and as the key sent with the
                    // ImageView to the main thread.
                    loader.memoryCache.put(bitmap, this.text as String)
                    loader.mainHandler.post(RequestTask(loader, this.listener as ImageView, this.text as String, bitmap, 1))
                }
            }
            1 -> {
                val cachedFile = this.payload as File
                val url = this.text as String
                val imageHost = this.host as ImageHost
                var bitmap: Bitmap?
                try {
                    val conn = URL(url).openConnection() as HttpsURLConnection
                    // Connect and read each time out after 10000 ms. A timeout, a non-HTTPS
                    // address (the cast fails) or any other exception ends in the outer catch with
                    // bitmap null.
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    conn.instanceFollowRedirects = true

                    // disconnect runs even if decoding throws. decodeStream returns null for data
                    // it cannot decode, so the !! below throws, and the outer catch turns that
                    // into a null bitmap too.
                    val decoded = try {
                        conn.inputStream.use { input ->
                            BitmapFactory.decodeStream(input)
                        }
                    } finally {
                        conn.disconnect()
                    }
                    bitmap = decoded!!

                    // ошибка записи в кэш не отменяет показ загруженной картинки
                    try {
                        FileOutputStream(cachedFile).use { fos ->
                            decoded.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    bitmap = null
                }

                // Success posts RequestTask code 2 with the bitmap. Failure posts DispatchTask
                // code 7 with only the string from extra.
                val handler = imageHost.handler as Handler
                val uploadUrl = this.extra as String
                val callback = this.listener as CallbackDispatcher
                if (bitmap != null) {
                    handler.post(RequestTask(imageHost, uploadUrl, callback, bitmap, 2))
                } else {
                    handler.post(DispatchTask(callback, uploadUrl, 7))
                }
            }
            2 -> {
                val service = this.host as AudioService
                val manager = this.payload as ModuleManager
                val session = this.extra as QuotaSource
                val track = this.text as AudioTrack2
                val callback = this.listener as LiveMixCallback

                // The random UUID gives each run its own "live-stem-" directory under cacheDir.
                val workDir = File(service.context.cacheDir, "live-stem-" + UUID.randomUUID())
                workDir.mkdirs()

                try {
                    val dirs = service.context.cacheDir.listFiles()
                    if (dirs != null) {
                        val staleDirs = ArrayList<File>()
                        for (d in dirs) {
                            // Collects every other "live-stem-" directory and deletes it, so only
                            // this run's directory is left. listFiles returns null if cacheDir
                            // cannot be listed, and then cleanup is skipped.
                            if (d != workDir && d.isDirectory && d.name.startsWith("live-stem-")) {
                                staleDirs.add(d)
                            }
                        }
                        for (stale in staleDirs) {
                            stale.deleteRecursively()
                        }
                    }

                    val loader = manager.moduleStore
                    val store = loader.loadReleases()
                    // With no releases loaded, this exception goes to the catch below and is
                    // reported with code 11.
                    if (store == null) {
                        throw IllegalStateException("Сначала загрузите модуль")
                    }
                    loader.verifyModules(store)
                    service.currentLocation = "Проверка доступа…"

                    val access = AccessChecker(service.context)
                    access.checkAccess(session, TrackPcmDecoder.trackCacheKey(track))

                    val audioCacheDir = File(service.context.filesDir, "audios")
                    if (!audioCacheDir.exists()) {
                        audioCacheDir.mkdirs()
                    }

                    val cachedFile = File(audioCacheDir, "_vk_" + track.playbackKey)
                    // A local copy at filesDir/audios/"_vk_"+playbackKey is preferred. Otherwise
                    // the track URL is used with a trailing "?siren=1" removed, so "x?siren=1"
                    // becomes "x".
                    val source = if (cachedFile.isFile)
                        cachedFile.absolutePath
                    else
                        track.url.removeSuffix("?siren=1")

                    if (source.isBlank()) {
                        throw IllegalArgumentException("Ссылка на трек недоступна")
                    }

                    // Duration is clamped to at least one second before conversion to a sample
                    // count at 44100 per second, computed as Long. For example, 0 s becomes 1 s
                    // and gives 44100 samples; 180 s gives 7938000.
                    var durationSec = track.durationSeconds
                    if (durationSec < 1) {
                        durationSec = 1
                    }

                    val result = TrackSession(
                        service.context,
                        workDir,
                        source,
                        store,
                        service.currentKey,
                        durationSec * 44100L
                    )
                    // On success the work directory stays for the session, which is posted with
                    // code 10.
                    service.mainHandler.post(BackgroundTask(service, callback, result, 10))
                } catch (e: Exception) {
                    // On any failure the work directory is removed, and busy plus the status are
                    // changed under the manager's lock. The exception is then posted with code 11.
                    workDir.deleteRecursively()
                    synchronized(manager) {
                        manager.busy = false
                        manager.setStatus("Обработка во время воспроизведения выключена")
                    }
                    service.mainHandler.post(BackgroundTask(service, e, callback, 11))
                }
            }
            3 -> {
                val auth = this.host as AuthFlow
                val login = this.text as String
                val params = this.payload as PostParams
                val mainHandler = this.extra as Handler
                val handler = this.listener as AuthResultHandler

                try {
                    // A returned body posts code 7, an ApiException code 8, and any other
                    // exception code 9. ApiException must be caught before Exception, or it would
                    // never get its own code.
                    val body = auth.validateLogin(login, params)
                    mainHandler.post(ResultTask(handler, body, 7))
                } catch (e: ApiException) {
                    mainHandler.post(ResultTask(handler, e, 8))
                } catch (e: Exception) {
                    mainHandler.post(ResultTask(handler, e, 9))
                }
            }
            else -> {
                val auth = this.host as AuthFlow
                val login = this.text as String
                val params = this.payload as PostParams
                val mainHandler = this.extra as Handler
                val handler = this.listener as AuthResultHandler

                try {
                    // Same pattern as mode 3 with different codes: body 12, ApiException 13, any
                    // other exception 3.
                    val body = auth.loginWithPassword(login, params)
                    mainHandler.post(ResultTask(handler, body, 12))
                } catch (e: ApiException) {
                    mainHandler.post(ResultTask(handler, e, 13))
                } catch (e: Exception) {
                    mainHandler.post(ResultTask(handler, e, 3))
                }
            }
        }
    }
}
