/*
 * Moves audio bytes from HTTP(S) URLs or local files into native code, mostly in fixed-size parts.
 * The part readers fill a pooled buffer up to the requested size. They hand each full part to the
 * native onSuccessLoadPart callback and pass the resume offset only with the first part; a false
 * return stops reading. Loading tasks run on loadExecutor and other work on postExecutor, while a
 * Timer runs SyncTask every second between startSyncThread and stopSyncThread. makeHttpsRequest
 * instead gathers a whole response into one array.
 */
package sylario.mp3decoder

import pool.BufferPool
import loader.ChunkLoadTask
import loader.PushLoadTask
import loader.SyncTask
import android.util.Log
import app.welritia.util.MediaUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Timer
import java.util.concurrent.ThreadPoolExecutor
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object PLoader {
    private const val TAG = "PLoader"

    /**
     * Both loadingChunks and loadingPush submit here, so chunk and push loads share one pool.
     */
    @JvmField
    val loadExecutor: ThreadPoolExecutor =
        MediaUtils.newBoundedThreadPool(2, -2, 2)

    /**
     * Streams the URL from byte offset readed and delivers it in parts of size bytes. The buffer
     * from bufferPool must hold at least size bytes, or read throws and the request is reported as
     * failed. For example, size 4096 and a 10000-byte body give parts of 4096, 4096 and a final
     * 1808, with type 6 when arg0 is 5 and 3 otherwise. A body that is an exact multiple of size
     * ends with a zero-byte final part.
     */
    @JvmStatic
    fun makeHttpsPartsRequest(source: String?, size: Int, readed: Int, arg0: Int, arg1: Int) {
        var readed = readed
        var conn: HttpURLConnection? = null
        var responseCode = -1
        try {
            val url = URL(source)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Keep-Alive", "timeout=5, max=1000")
            conn.setRequestProperty("Accept-Encoding", "identity")
            if (readed > 0) {
                conn.setRequestProperty("Range", "bytes=$readed-")
            }
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.connect()
            responseCode = conn.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw IOException("HTTP status")
            }
            // A resumed request must get 206; a 200 would restart at byte 0 and repeat data
            // already delivered.
            if (readed > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw IOException("Server ignored audio range")
            }
            val expectedLength = conn.contentLength
            // The stream is closed before the connection is dropped; close errors count as request failures
            conn.inputStream.use { input ->
                val buffer = bufferPool!!.get()
                // Counted across all parts so it can be checked against Content-Length at end of
                // stream.
                var totalLoaded: Long = 0
                var lastLoaded = 0
                while (!Thread.currentThread().isInterrupted) {
                    var toRead = size
                    var loaded = lastLoaded
                    while (toRead > 0 && input.read(buffer, size - toRead, toRead).also { loaded = it } != -1) {
                        // Checked after each read so an interrupt ends loading mid-part; the catch
                        // below then reports the failure.
                        if (Thread.currentThread().isInterrupted) {
                            throw InterruptedIOException()
                        }
                        toRead -= loaded
                        totalLoaded += loaded.toLong()
                        lastLoaded = loaded
                    }
                    if (toRead == 0) {
                        if (!onSuccessLoadPart(buffer, size, arg0, arg1, readed)) {
                            return
                        }
                        // Only the first part carries the resume offset; later parts report 0.
                        readed = 0
                    } else if (loaded == -1) {
                        // With a known length the byte count must match exactly. With an unknown
                        // length (-1) any nonzero amount is accepted, and an empty body always
                        // fails.
                        if (expectedLength >= 0 && totalLoaded != expectedLength.toLong() || totalLoaded == 0L) {
                            throw IOException("Incomplete audio response")
                        }
                        val finalArg0 = if (arg0 == 5) 6 else 3
                        if (!onSuccessLoadPart(buffer, size - toRead, finalArg0, arg1, readed)) {
                            return
                        }
                        break
                    } else {
                        if (!onSuccessLoadPart(buffer, loaded, arg0, arg1, readed)) {
                            return
                        }
                        break
                    }
                }
                // Leaving the outer loop because of an interrupt becomes a failure report instead
                // of a silent return.
                if (Thread.currentThread().isInterrupted) {
                    throw InterruptedIOException()
                }
            }
        } catch (e: Exception) {
            Log.w(
                TAG,
                "Audio request failed: type=$arg0 HTTP=$responseCode error=${e.javaClass.simpleName}"
            )
            // Every failure, including timeouts, bad status and interrupts, is reported once with
            // a null buffer and type 4; the callback's return value is ignored here.
            onSuccessLoadPart(null, 0, 4, arg1, 0)
        } finally {
            // Runs even when the callback returned false and the method returned early.
            conn?.disconnect()
        }
    }


    /**
     * Only post submits here.
     */
    @JvmField
    val postExecutor: ThreadPoolExecutor =
        MediaUtils.newBoundedThreadPool(1, -16, Int.MAX_VALUE)

    @JvmStatic
    fun post(runnable: Runnable) {
        postExecutor.submit(runnable)
    }

    @JvmStatic
    fun loadingChunks(offset: Int, url: String?, size: Int, type: Int, requestId: Int) {
        // The task constructor takes url and offset in the reverse order of this method's
        // parameters, and requestId before size and type.
        loadExecutor.submit(ChunkLoadTask(url, offset, requestId, size, type))
    }

    @JvmStatic
    fun loadingPush(url: String?, offset: Int, size: Int) {
        loadExecutor.submit(PushLoadTask(url, offset, size))
    }

    /**
     * Shared by every reader; each call takes one buffer through get().
     */
    @JvmField
    val bufferPool: BufferPool = BufferPool(2)

    @JvmStatic
    external fun sync()

    @JvmField
    var syncTimer = Timer()

    @JvmStatic
    fun dispatchLoaded(mem: ByteArray?, offset: Int, size: Int) {
        onSuccessLoad(mem, offset, size)
    }

    @JvmStatic
    fun startSyncThread() {
        try {
            // A cancelled Timer cannot be scheduled again, so a fresh one replaces it, and calling
            // this twice never leaves two timers running.
            syncTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        syncTimer = Timer()
        // First run is immediate, then every 1000 ms on the timer's own thread.
        syncTimer.schedule(SyncTask(), 0, 1000)
    }

    @JvmStatic
    fun stopSyncThread() {
        // After this only startSyncThread can resume syncing, since it builds a new Timer.
        syncTimer.cancel()
    }

    @JvmStatic
    private external fun onSuccessLoad(mem: ByteArray?, offset: Int, size: Int)

    /**
     * Reads the whole body into memory with 3-second timeouts. Any exception, including one from
     * getInputStream on an error status, returns a one-byte array holding zero.
     */
    @JvmStatic
    fun makeHttpsRequest(url: String?): ByteArray {
        var byteArray = ByteArray(1)

        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: ByteArrayOutputStream? = null

        try {
            val url = URL(url)

            Log.d("makeHttpsRequest", url.toString())

            connection = url.openConnection() as HttpURLConnection

            connection.setRequestMethod("GET")

            connection.setConnectTimeout(3000)
            connection.setReadTimeout(3000)
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Keep-Alive", "timeout=5, max=1000")


            connection.connect()
            connection.getResponseCode()

            inputStream = connection.getInputStream()

            outputStream = ByteArrayOutputStream()

            val buffer = bufferPool!!.get()
            var bytesRead = 0
            // Thread.interrupted() clears the interrupt flag and is checked after each read. On
            // interrupt the chunk just read is dropped, and the bytes gathered so far are returned
            // as if complete.
            while (-1 != (inputStream.read(buffer).also { bytesRead = it }) && (!Thread.interrupted())) {
                outputStream.write(buffer, 0, bytesRead)
            }

            byteArray = outputStream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            return byteArray;
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            connection?.disconnect()
        }
        return byteArray
    }

    init {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            trustManagerFactory.init(null as KeyStore?)
            val x509TrustManager = trustManagerFactory.trustManagers[0] as X509TrustManager

            sslContext.clientSessionContext.sessionTimeout = 3600 // Тайм-аут сессий в 1 час
            sslContext.clientSessionContext.sessionCacheSize = 300 // Кеш на 300 сессий

            sslContext.init(
                null,
                arrayOf<TrustManager>(x509TrustManager),
                SecureRandom()
            )
            sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads a local file in parts the same way as makeHttpsPartsRequest, but the end of the file
     * is always reported with type 6 and no length check is made.
     */
    @JvmStatic
    fun makeFilePartsRequest(
        filePath: String?,
        size: Int,
        readed: Int,
        arg0: Int,
        arg1: Int
    ) {
        var readed = readed
        var stream: FileInputStream? = null
        try {
            val file = File(filePath)

            if (!file.exists()) {
                // A missing file and a short skip are reported like other failures, with type 4.
                onSuccessLoadPart(ByteArray(1), 0, 4, arg1, 0)
                return
            }

            var totalread = file.length()
            // The file length goes to native code before any data and is narrowed to Int; the
            // callback's answer is ignored.
            onSuccessLoadPart(null, totalread.toInt(), 7, arg1, 0)
            stream = FileInputStream(file)
            // skip must move exactly readed bytes. For example, readed 1000 on a 5000-byte file
            // with size 4096 skips 1000 bytes. One pass then reads 4000 bytes and hits end of
            // file, sending a single 4000-byte part with type 6 and offset 1000.
            if (readed > 0 && stream.skip(readed.toLong()) != readed.toLong()) {
                onSuccessLoadPart(ByteArray(1), 0, 4, arg1, 0)
                return
            }

            val buffer = bufferPool!!.get()
            var toRead: Int
            var bytesRead = 0
            while (true) {
                // Interruption ends loading through the catch below, which reports the failure.
                if (Thread.currentThread().isInterrupted) {
                    throw InterruptedIOException()
                }
                toRead = size
                if (toRead > 0) {
                    while ((toRead > 0) && (stream.read(buffer, size - toRead, toRead).also {
                            bytesRead = it
                        }) != -1) {
                        toRead -= bytesRead
                    }
                }

                if (toRead == 0) {
                    if (!onSuccessLoadPart(buffer, size, arg0, arg1, readed)) {
                        return
                    }
                    // Only the first part carries the resume offset.
                    readed = 0

                } else if (bytesRead == -1) {
                    onSuccessLoadPart(buffer, size - toRead, 6, arg1, readed)
                    break

                } else {
                    if (!onSuccessLoadPart(buffer, bytesRead, arg0, arg1, readed)) {
                        return
                    }
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSuccessLoadPart(ByteArray(1), 0, 4, arg1, 0)
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Native receiver for every part, size report and failure. Returning false makes the readers
     * stop at once without a failure report.
     */
    @JvmStatic
    private external fun onSuccessLoadPart(
        mem: ByteArray?,
        size: Int,
        arg0: Int,
        arg1: Int,
        readed: Int
    ): Boolean
}
