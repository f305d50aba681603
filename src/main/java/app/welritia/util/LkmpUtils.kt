/*
 * Static helpers gathered in the companion of an abstract metadata Loader, whose own decode only
 * checks the input buffer and hands it to decodeBuffer. The helpers cover value coercion and
 * checked casts, lenient message formatting, HTTP status-line and header validation, and requests
 * to the module server. Both downloadModule and postJson go through openModuleConnection, which
 * limits the path and the scheme. Other helpers resolve or download a track's audio, parse Vorbis
 * comment headers and MPEG-TS PCR values, hash certificate keys for pinning, build a byte-string
 * trie, and drive a few window and animation tasks. No mutable state is kept here: the observer
 * set used by observeTracks and syncPlaylistObservers is passed in by the caller. The aliases at
 * the end only forward to these helpers.
 */
package app.welritia.util

import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.support.v4.media.session.q_2
import android.text.TextUtils
import android.util.Base64
import android.view.Window
import app.album.AudioCollection as Playlist
import app.album.AudioTrack2 as Track
import app.animation.FloatHolder
import app.animation.SpringForce
import app.animation.SpringMotion
import app.animation.UpdateListener
import skin.view.attr.ByteReader
import app.bytes.Base64Alphabet
import app.bytes.BufferWriter
import app.bytes.ByteString
import app.callbacks.ActionCallback
import app.screens.CallbackAction
import app.comments.CommentEntry
import app.compat.WindowBars
import app.core.CountPair
import app.core.StreamHelper
import app.metadata.Loader
import app.dialog.AlertHelper
import app.download.HlsDownloader
import com.google.android.exoplayer2.extractor.ExtractorInput
import app.holders.ValueHolder
import app.http.Headers
import app.http.HttpProtocol
import app.http.MediaType
import app.httputil.HexTable
import app.image.ImageRequest
import app.library.LibraryModel
import app.loading.LoadCallback
import app.common.LogUtils
import com.google.android.exoplayer2.util.ParsableByteArray
import app.metadata.DecodeInput
import app.metadata.ItemRequest
import app.modules.ModuleManifest
import app.modules.ProgressReporter
import app.modules.TrackLimitException
import app.notify.NotificationApi24
import app.notify.NotificationHelper
import app.picture.PictureParser
import app.primitives.IntArrayList
import app.progress.ProgressListener
import app.screens.Screen
import app.screens.ScreenAction
import app.tracks.TrackGroupSelection
import com.google.android.exoplayer2.ParserException
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite
import sylario.lkmp.service.MediaPlayerAudioService
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.logging.Level
import java.util.logging.Logger
import org.json.JSONObject

/**
 * Subclasses implement decodeBuffer; decode runs its buffer checks first, so every subclass
 * receives the same kind of buffer.
 */
abstract class LkmpUtils : Loader {

    /**
     * The buffer is first passed to LogUtils.checkArgument with the condition that it sits at
     * position 0 and is backed by an array starting at offset 0. If isAtEnd(Int.MIN_VALUE) is
     * true, null is returned and decodeBuffer is never called.
     */
    override fun decode(decodeInput: DecodeInput): ItemRequest? {
        val buffer = decodeInput.buffer
        LogUtils.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return if (decodeInput.isAtEnd(Int.MIN_VALUE)) {
            null
        } else {
            decodeBuffer(decodeInput, buffer)
        }
    }

    /**
     * Receives the buffer from decode after decode's checks, so implementations can index
     * buffer.array() directly from 0.
     */
    abstract fun decodeBuffer(decodeInput: DecodeInput, buffer: ByteBuffer): ItemRequest?

    companion object {
        @JvmStatic
        fun closeFinally(closeable: Closeable?, th: Throwable?) {
            if (closeable != null) {
                if (th == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
            }
        }

        @JvmStatic
        fun toRequestBody(s: String, mediaType: MediaType): StreamHelper {
            var mediaType: MediaType? = mediaType
            var charset = Charsets.UTF_8
            val contentCharset = mediaType!!.charset(null)
            if (contentCharset == null) {
                mediaType = try {
                    MediaUtils.parseMediaType("$mediaType; charset=utf-8")
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                charset = contentCharset
            }
            val bytes = s.toByteArray(charset)
            val length = bytes.size
            HexTable.checkBounds(bytes.size.toLong(), 0L, length.toLong())
            return StreamHelper(mediaType, length, bytes, 3)
        }

        @JvmStatic
        fun coerceInInt(i: Int, minimumValue: Int, maximumValue: Int): Int {
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            }
            return when {
                i < minimumValue -> minimumValue
                i > maximumValue -> maximumValue
                else -> i
            }
        }

        @JvmStatic
        fun coerceInLong(i: Long, maximumValue: Long): Long {
            if (0L > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum 0.")
            }
            return when {
                i < 0L -> 0L
                i > maximumValue -> maximumValue
                else -> i
            }
        }

        @JvmStatic
        fun coerceInDouble(d: Double, maximumValue: Double): Double {
            if (0.0 > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum 0.0.")
            }
            return when {
                d < 0.0 -> 0.0
                d > maximumValue -> maximumValue
                else -> d
            }
        }

        @JvmStatic
        fun coerceInFloat(f: Float, minimumValue: Float, maximumValue: Float): Float {
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            }
            return when {
                f < minimumValue -> minimumValue
                f > maximumValue -> maximumValue
                else -> f
            }
        }

        @JvmStatic
        fun rangeUntil(start: Int, end: Int): IntRange {
            return if (end <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(start, end - 1)
        }

        @JvmStatic
        fun withStep(range: IntRange, step: Int): IntProgression {
            if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
            val i = if (range.step <= 0) -step else step
            return IntProgression.fromClosedRange(range.first, range.last, i)
        }

        @JvmStatic
        fun formatMessage(template: String, vararg args: Any?): String {
            val strings = Array<Any?>(args.size) { i ->
                args[i]?.let {
                    try {
                        it.toString()
                    } catch (e: Exception) {
                        val className = it.javaClass.name
                        val hashCode = Integer.toHexString(System.identityHashCode(it))
                        val stringBuilder = StringBuilder(className.length + 1 + hashCode.length)
                        stringBuilder.append(className).append('@').append(hashCode)
                        val stringBuilder2 = stringBuilder.toString()
                        Logger.getLogger("com.google.common.base.Strings").log(
                            Level.WARNING,
                            "Exception during lenientFormat for $stringBuilder2",
                            e
                        )
                        val name = e.javaClass.name
                        "<$stringBuilder2 threw $name>"
                    }
                } ?: "null"
            }
            // Capacity guess: about 16 characters per argument plus the template length.
            val builder = StringBuilder(args.size * 16 + template.length)
            var length = 0
            var start = 0
            while (start < args.size) {
                // Searching resumes just after the previous placeholder, so text that an argument
                // put into the output is never scanned.
                val indexOf = template.indexOf("%s", length)
                if (indexOf == -1) {
                    break
                }
                builder.append(template, length, indexOf).append(strings[start])
                length = indexOf + 2
                start++
            }
            builder.append(template, length, template.length)
            // Reached only when the template had fewer %s than there are arguments.
            if (start < args.size) {
                builder.append(" [")
                builder.append(strings[start++])
                while (start < args.size) {
                    builder.append(", ")
                        .append(strings[start++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @Throws(IOException::class)
        @JvmStatic
        fun openModuleConnection(context: Context, str: String): HttpURLConnection {
            // Only paths under /modules/ without ".." are accepted. That keeps every request
            // inside that tree on the backend's host (the origin of core.ApiHosts.appApi(), a setting).
            require(str.startsWith("/modules/") && !str.contains(".."))
            val builder = StringBuilder()
            val url = URL(core.ApiHosts.appApi())
            // Plain http only for a server on this device (a local stand-in); any other host needs https.
            require(url.protocol == "https" || url.protocol == "http" &&
                    (url.host == "localhost" || url.host == "127.0.0.1" || url.host == "::1" || url.host == "[::1]"))
            val fullUrl = builder.append(url.protocol + "://" + url.authority).append(str).toString()
            val connection = URL(fullUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.instanceFollowRedirects = false
            return connection
        }

        @Throws(InterruptedException::class, IOException::class)
        @JvmStatic
        fun downloadModule(context: Context, release: ModuleManifest, file: File, callback: ActionCallback) {
            val connection =
                openModuleConnection(context, release.json.getString("url"))
            try {
                if (connection.responseCode != 200) {
                    throw IllegalStateException("Не удалось загрузить модуль")
                }
                val inputStream = connection.inputStream
                inputStream.use { input ->
                    val fileOutputStream = FileOutputStream(file)
                    fileOutputStream.use {
                        val bArr = ByteArray(65536)
                        var totalBytes: Long = 0
                        var lastProgress = -1
                        while (true) {
                            if (Thread.currentThread().isInterrupted) {
                                throw InterruptedException()
                            }
                            val read = input.read(bArr)
                            // With archiveBytes of 0, any byte read fails the size check below
                            // before the percentage is computed, so the division never sees zero;
                            // an empty body passes.
                            val expectedSize = release.archiveBytes
                            if (read < 0) break
                            totalBytes += read
                            if (totalBytes > expectedSize) {
                                throw IllegalArgumentException("Неверный размер модуля")
                            }
                            it.write(bArr, 0, read)
                            // Example: 3,276,800 bytes of 6,553,600 gives 50. The callback fires
                            // only when this whole percentage changes, not on every chunk.
                            val percent = (totalBytes * 100 / expectedSize).toInt()
                            if (percent != lastProgress) {
                                callback.onProgress(percent)
                                lastProgress = percent
                            }
                        }
                        if (totalBytes != release.archiveBytes) {
                            throw IllegalArgumentException("Загрузка оборвалась")
                        }
                        // Forces the written bytes to the device before the stream is closed, so a
                        // completed download is on disk when the method returns.
                        it.fd.sync()
                    }
                }
            } finally {
                connection.disconnect()
            }
        }

        @Throws(IOException::class)
        @JvmStatic
        fun postJson(context: Context, path: String, jSONObject: JSONObject?): JSONObject {
            val connection =
                openModuleConnection(context, path)
            try {
                jSONObject?.let { json ->
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    val outputStream = connection.outputStream
                    outputStream.use { outputStream2 ->
                        outputStream2.write(json.toString().toByteArray(Charsets.UTF_8))
                    }
                }
                val responseCode = connection.responseCode
                var jSONObject2: JSONObject? = null
                var i: Int
                if (responseCode == 402) {
                    val errorStream = connection.errorStream
                    if (errorStream != null) {
                        // The error stream can be null; then the limit falls back to 15. A "limit"
                        // from the body that is below zero is raised to 0.
                        jSONObject2 = errorStream.use {
                            JSONObject(String(MediaUtils.readAllBytes(it), Charsets.UTF_8))
                        }
                    }
                    if (jSONObject2 != null) {
                        i = jSONObject2.optInt("limit", 15)
                        if (i < 0) {
                            i = 0
                        }
                    } else {
                        i = 15
                    }
                    throw TrackLimitException(i)
                } else if (responseCode == 403) {
                    throw IllegalStateException("Подтвердите вход в аккаунт VK")
                } else if (responseCode == 200) {
                    val inputStream = connection.inputStream
                    val readAllBytes = inputStream.use { MediaUtils.readAllBytes(it) }
                    return JSONObject(String(readAllBytes, Charsets.UTF_8))
                } else {
                    throw IllegalStateException("Сервер модулей недоступен ($responseCode)")
                }
            } finally {
                connection.disconnect()
            }
        }

        @Throws(ProtocolException::class)
        @JvmStatic
        fun parseStatusLine(statusLine: String): StreamHelper {
            val i: Int
            val protocol = when {
                statusLine.startsWith("HTTP/1.") -> {
                    i = 9
                    if (statusLine.length < 9 || statusLine[8] != ' ') {
                        throw ProtocolException("Unexpected status line: $statusLine")
                    }
                    // The minor version digit at index 7 picks 1.0 or 1.1; any other digit is
                    // rejected.
                    when (statusLine[7] - '0') {
                        0 -> HttpProtocol.HTTP_1_0
                        1 -> HttpProtocol.HTTP_1_1
                        else -> throw ProtocolException("Unexpected status line: $statusLine")
                    }
                }
                statusLine.startsWith("ICY ") -> {
                    i = 4
                    HttpProtocol.HTTP_1_0
                }
                else -> throw ProtocolException("Unexpected status line: $statusLine")
            }
            val length = statusLine.length
            if (length < i + 3) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val toInt = try {
                statusLine.substring(i, i + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            var substring = ""
            if (statusLine.length > i + 3) {
                if (statusLine[i + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                substring = statusLine.substring(i + 4)
            }
            return StreamHelper(protocol, toInt, substring, 5)
        }

        @JvmStatic
        fun charEquals(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upper1 = Character.toUpperCase(c1)
            val upper2 = Character.toUpperCase(c2)
            return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2)
        }

        @JvmStatic
        val app: VKMPLite
            get() = VKMPLite.app

        @JvmStatic
        fun loadTypeface(name: String, reader: q_2, context: Context): Typeface {
            val file = File(context.cacheDir, "bindata_$name")
            // reader is the skin's resource table (q_2 kind 4): f maps entry names to blobs.
            val blob = (reader.f as Map<String, *>).getValue(name) as ByteReader
            if (!file.isFile || file.length() != blob.limit.toLong()) {
                FileOutputStream(file).use {
                    it.write(blob.data, blob.start, blob.limit) // start/limit: offset and length of the entry
                }
            }
            return Typeface.createFromFile(file)
        }

        @JvmStatic
        fun bitLength(value: Int): Int {
            var remaining = value
            var count = 0
            while (remaining > 0) {
                count++
                remaining = remaining ushr 1
            }
            return count
        }

        @JvmStatic
        fun collectTracks(library: LibraryModel): List<Track> {
            val map = LinkedHashMap<Any?, Track>()
            val playlists = listOf(library.mainPlaylist) + library.store.playlists.items
            for (playlist in playlists) {
                if (playlist.albumType != "offline") { // the cache collections are marked in albumType
                    for (track in playlist.queue.items.filterIsInstance<Track>()) {
                        // Map.putIfAbsent exists only from API 24; the branch below does the same
                        // with containsKey on older devices.
                        if (Build.VERSION.SDK_INT >= 24) {
                            map.putIfAbsent(track.key, track)
                            continue
                        }
                        if (!map.containsKey(track.key)) {
                            map[track.key] = track
                        }
                    }
                }
            }
            return map.values.toList()
        }

        @JvmStatic
        fun observeTracks(library: LibraryModel, owner: Screen, onChange: LoadCallback) {
            val observed = LinkedHashSet<Playlist>()
            library.store.playlists.observe(owner, ScreenAction(library, observed, owner, onChange, 4))
            syncPlaylistObservers(library, observed, owner, onChange)
        }

        // Observes the tracks of every online playlist and drops observers of playlists that are gone.
        @JvmStatic
        fun syncPlaylistObservers(
            library: LibraryModel,
            observed: LinkedHashSet<Playlist>,
            owner: Screen,
            onChange: LoadCallback
        ) {
            // Uses the same playlist order and "offline" filter as collectTracks.
            val playlists = listOf(library.mainPlaylist) + library.store.playlists.items
            val online = ArrayList<Playlist>()
            for (playlist in playlists) {
                if (playlist.albumType != "offline") { // the cache collections are marked in albumType
                    online.add(playlist)
                }
            }
            val current = online.toSet()
            val removed: Set<Playlist>
            // With no online playlists, every observed playlist counts as removed.
            if (current.isEmpty()) {
                removed = observed.toSet()
            } else {
                removed = LinkedHashSet()
                for (playlist in observed) {
                    if (!current.contains(playlist)) {
                        removed.add(playlist)
                    }
                }
            }
            // Observers are removed for this owner only. Membership relies on Playlist equality,
            // so a playlist that is equal but a different instance counts as present.
            for (playlist in removed) {
                playlist.queue.removeObservers(owner)
                observed.remove(playlist)
            }
            for (playlist in current) {
                // add returns false for a playlist already observed, so repeated syncs never
                // register a second observer on the same queue.
                if (observed.add(playlist)) {
                    playlist.queue.observe(owner, CallbackAction(onChange, 2))
                }
            }
            // onChange runs once per sync, after the observers are updated, whether or not
            // anything changed.
            onChange.invoke()
        }

        @Throws(IOException::class, InterruptedException::class)
        @JvmStatic
        fun resolveAudioFile(context: Context, track: Track, dir: File, reporter: ProgressReporter): File {
            val filesDir = context.filesDir
            val audiosDir = File(filesDir, "audios")
            // The audios directory is created on every call, even when the result turns out to be
            // the local file or a download.
            if (!audiosDir.exists()) {
                audiosDir.mkdirs()
            }
            val cachedFile = File(audiosDir, "_vk_" + track.playbackKey)
            val cached = if (cachedFile.isFile) cachedFile else null
            val url = track.url
            val localFile = File(url)
            val local = if (localFile.isFile) localFile else null
            if (cached != null) {
                return cached
            }
            if (local != null) {
                return local
            }
            val target = File(dir, "source.audio")
            val source = url.substringBefore("?siren=1")
            if (!source.startsWith("https://") && !source.startsWith("http://")) {
                throw IllegalArgumentException("Ссылка на трек недоступна. Перезапустите трек")
            }
            reporter.report("Загрузка трека…", -1)
            val path = Uri.parse(source).path
            if (path != null && path.endsWith(".m3u8", true)) {
                HlsDownloader.download(URL(source), target, ProgressListener(7, reporter), 8)
                return target
            }
            val connection = URL(source).openConnection()
            connection.connectTimeout = 15000
            connection.readTimeout = 20000
            val inputStream = connection.getInputStream()
            inputStream.use { input ->
                BufferedOutputStream(FileOutputStream(target), 262144).use { output ->
                    val contentLength = connection.contentLengthLong
                    val buffer = ByteArray(65536)
                    var lastProgress = -1L
                    var total = 0L
                    while (true) {
                        if (Thread.currentThread().isInterrupted) {
                            throw InterruptedException()
                        }
                        val read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        total += read
                        // Caps the download at 256 MiB; a larger stream throws
                        // IllegalArgumentException partway through, leaving the file partly
                        // written.
                        require(total <= 268435456L)
                        output.write(buffer, 0, read)
                        // With a known length, e.g. 250,000 of 1,000,000 bytes gives 25, capped at
                        // 100. Without one, the value ticks every 256 KiB, and 600,000 bytes is
                        // reported as "585 КБ".
                        val progress = if (contentLength > 0L) {
                            coerceInLong(100 * total / contentLength, 100L)
                        } else {
                            total / 262144
                        }
                        if (progress != lastProgress) {
                            if (contentLength > 0L) {
                                reporter.report("Загрузка трека", progress.toInt())
                            } else {
                                reporter.report("Загрузка трека: ${total / 1024} КБ", -1)
                            }
                            lastProgress = progress
                        }
                    }
                }
            }
            return target
        }

        @JvmStatic
        fun headersOf(vararg namesAndValues: String?): Headers {
            if (namesAndValues.size % 2 != 0) {
                throw IllegalArgumentException("Expected alternating header names and values")
            }
            val copy: Array<String?> = arrayOf(*namesAndValues)
            for (i in copy.indices) {
                val s = copy[i] ?: throw IllegalArgumentException("Headers cannot be null")
                copy[i] = s.trim()
            }
            for (i in copy.indices step 2) {
                val name = copy[i]!!
                val value = copy[i + 1]!!
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }
            @Suppress("UNCHECKED_CAST")
            return Headers(copy as Array<String>)
        }

        @JvmStatic
        fun parseSizedUrl(url: String): ImageRequest {
            val index = url.lastIndexOf("#lkmp-size=")
            if (index < 0) {
                return ImageRequest(0, url)
            }
            val size = url.substring(index + 11).toIntOrNull()
            if (size != null && size in 1..2048) {
                return ImageRequest(size, url.substring(0, index))
            }
            return ImageRequest(0, url)
        }

        @JvmStatic
        fun parseVorbisComments(comments: List<String>): ItemRequest? {
            val entries = ArrayList<com.google.android.exoplayer2.metadata.Metadata.Entry>()
            for (i in comments.indices) {
                val comment = comments[i]
                val parts = comment.split("=", limit = 2)
                if (parts.size != 2) {
                    LogUtils.warn("VorbisUtil", "Failed to parse Vorbis comment: $comment")
                } else if (parts[0] == "METADATA_BLOCK_PICTURE") {
                    try {
                        val bytes = Base64.decode(parts[1], 0)
                        entries.add(PictureParser.parse(ParsableByteArray(bytes)))
                    } catch (e: RuntimeException) {
                        LogUtils.warnWithCause("VorbisUtil", "Failed to parse vorbis picture", e)
                    }
                } else {
                    entries.add(CommentEntry(parts[0], parts[1]))
                }
            }
            return if (entries.isEmpty()) null else ItemRequest(entries)
        }

        @JvmStatic
        fun peekFully(input: ExtractorInput, target: ByteArray, offset: Int, length: Int): Int {
            var total = 0
            while (total < length) {
                val position = offset + total
                val remaining = length - total
                // ExoPlayer's input keeps the peek buffer itself: peek copies buffered bytes first and
                // reads from upstream (kept for a later read) when none are left; -1 at end of input.
                val count: Int = input.peek(target, position, remaining)
                if (count == -1) {
                    break
                }
                total += count
            }
            return total
        }

        // Builds "sha256/" followed by the base64 of the SHA-256 of the public key.
        @Throws(NoSuchAlgorithmException::class)
        @JvmStatic
        fun pinSha256(certificate: X509Certificate): String {
            val builder = StringBuilder("sha256/")
            val encoded = certificate.publicKey.encoded
            val length = encoded.size
            checkOffsetAndCount(encoded.size.toLong(), 0L, length.toLong())
            val bytes = encoded.copyOfRange(0, length)
            val key = ByteString(bytes)
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(bytes, 0, key.size())
            val hash = digest.digest()
            ByteString(hash)
            val map = Base64Alphabet.BASE64
            // A 32-byte SHA-256 hash needs (32 + 2) / 3 * 4 = 44 characters; end is 30, so two
            // bytes remain for the padded group below.
            val out = ByteArray((hash.size + 2) / 3 * 4)
            val end = hash.size - hash.size % 3
            var i = 0
            var o = 0
            while (i < end) {
                val b0 = hash[i]
                val b1 = hash[i + 1]
                val b2 = hash[i + 2]
                i += 3
                out[o] = map[(b0.toInt() and 0xff) shr 2]
                out[o + 1] = map[((b0.toInt() and 3) shl 4) or ((b1.toInt() and 0xff) shr 4)]
                out[o + 2] = map[((b1.toInt() and 0xf) shl 2) or ((b2.toInt() and 0xff) shr 6)]
                out[o + 3] = map[b2.toInt() and 0x3f]
                o += 4
            }
            // Leftover bytes are encoded with '=' padding (61), as standard Base64 does: one
            // leftover byte gives two characters plus "==", two give three plus "=".
            when (hash.size - end) {
                1 -> {
                    val b0 = hash[i]
                    out[o] = map[(b0.toInt() and 0xff) shr 2]
                    out[o + 1] = map[(b0.toInt() and 3) shl 4]
                    out[o + 2] = 61
                    out[o + 3] = 61
                }
                2 -> {
                    val b0 = hash[i]
                    val b1 = hash[i + 1]
                    out[o] = map[(b0.toInt() and 0xff) shr 2]
                    out[o + 1] = map[((b0.toInt() and 3) shl 4) or ((b1.toInt() and 0xff) shr 4)]
                    out[o + 2] = map[(b1.toInt() and 0xf) shl 2]
                    out[o + 3] = 61
                }
            }
            return builder.append(String(out, Charsets.UTF_8)).toString()
        }

        @JvmStatic
        fun readPcr(packet: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
            packet.setPosition(startOfPacket)
            if (packet.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            val header = packet.readInt()
            // Packets with this header bit set are rejected before the PID is looked at.
            if ((header and 0x800000) != 0) {
                return -9223372036854775807L
            }
            // Bits 8 to 20 of the big-endian header hold the PID, which must equal pcrPid.
            if (((header and 0x1fff00) shr 8) != pcrPid) {
                return -9223372036854775807L
            }
            // The adaptation-field bit must be set. The field must be at least 7 bytes long with 7
            // bytes left, and its flag byte must have 0x10 set before the six PCR bytes are read.
            if ((header and 0x20) != 0 && packet.readUnsignedByte() >= 7 && packet.bytesLeft() >= 7 &&
                (packet.readUnsignedByte() and 0x10) == 16
            ) {
                val bytes = ByteArray(6)
                packet.readBytes(bytes, 0, 6)
                // Builds a 33-bit base from the first 32 bits and the top bit of the fifth byte;
                // the rest of byte 4 and byte 5 are ignored. Bytes 00 00 00 01 80 give (1 << 1) |
                // 1 = 3.
                return ((bytes[0].toLong() and 0xffL) shl 25) or
                    ((bytes[1].toLong() and 0xffL) shl 17) or
                    ((bytes[2].toLong() and 0xffL) shl 9) or
                    ((bytes[3].toLong() and 0xffL) shl 1) or
                    ((bytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        @Throws(ParserException::class)
        @JvmStatic
        fun readCommentHeader(data: ParsableByteArray, hasMetadataHeader: Boolean, hasFramingBit: Boolean): ValueHolder {
            if (hasMetadataHeader) {
                verifyVorbisHeader(3, data, false)
            }
            data.readString(data.readLittleEndianUnsignedInt().toInt(), Charsets.UTF_8)
            val count = data.readLittleEndianUnsignedInt()
            // Each comment needs at least its four-byte length field, so a count above bytesLeft /
            // 4 cannot be real. It is rejected before the array is allocated.
            checkContainer("comment count exceeds header size: $count", count <= data.bytesLeft() / 4L)
            val comments = arrayOfNulls<String>(count.toInt())
            var i = 0
            while (i < count) {
                comments[i] = data.readString(data.readLittleEndianUnsignedInt().toInt(), Charsets.UTF_8)
                i++
            }
            // The framing byte is read only when hasFramingBit is set, and its low bit must be 1.
            if (hasFramingBit && (data.readUnsignedByte() and 1) == 0) {
                throw ParserException.createForMalformedContainer("framing bit expected to be set", null)
            }
            return ValueHolder(9, comments)
        }

        @JvmStatic
        fun withSizeFragment(size: Int, url: String): String {
            require(size in 1..2048)
            if (url.isBlank()) {
                return url
            }
            return parseSizedUrl(url).source + "#lkmp-size=" + size
        }

        @JvmStatic
        fun saturatedCast(value: Long): Int {
            if (value > 2147483647L) {
                return Int.MAX_VALUE
            }
            if (value < -2147483648L) {
                return Int.MIN_VALUE
            }
            return value.toInt()
        }

        @JvmStatic
        fun hideSystemBars(window: Window) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                WindowBars.hideApi35(window)
                return
            }
            if (sdk >= 30) {
                WindowBars.hideApi30(window)
                return
            }
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or 0x700
        }

        @JvmStatic
        fun toIntArray(collection: Collection<*>): IntArray {
            // An IntArrayList is copied through the loop below like any other collection (the copy
            // of a null array here threw a NullPointerException).
            val array = collection.toTypedArray()
            val length = array.size
            val result = IntArray(length)
            for (i in 0 until length) {
                result[i] = (array[i] as Number).toInt()
            }
            return result
        }

        @Throws(ParserException::class)
        @JvmStatic
        fun verifyVorbisHeader(headerType: Int, header: ParsableByteArray, quiet: Boolean): Boolean {
            if (header.bytesLeft() < 7) {
                if (!quiet) {
                    throw ParserException.createForMalformedContainer("too short header: " + header.bytesLeft(), null)
                }
            } else if (header.readUnsignedByte() != headerType) {
                if (!quiet) {
                    throw ParserException.createForMalformedContainer(
                        "expected header type " + Integer.toHexString(headerType),
                        null
                    )
                }
            } else {
                if (header.readUnsignedByte() == 118 && header.readUnsignedByte() == 111 &&
                    header.readUnsignedByte() == 114 && header.readUnsignedByte() == 98 &&
                    header.readUnsignedByte() == 105 && header.readUnsignedByte() == 115
                ) {
                    return true
                }
                if (!quiet) {
                    throw ParserException.createForMalformedContainer("expected characters 'vorbis'", null)
                }
            }
            return false
        }

        @JvmStatic
        fun warnNoEffects(main: Main) {
            val service = main.audioService
            val usesMediaPlayer = if (service != null) {
                service is MediaPlayerAudioService
            } else {
                (main.settings().g as SharedPreferences).getString("audio_method", "LKMP_player").toString() ==
                    "media_player"
            }
            if (usesMediaPlayer && !main.isFinishing && !main.isDestroyed) {
                AlertHelper.showInfo(
                    main,
                    "Звук пока без эффектов",
                    "Пресет выбран, но в MediaPlayer эквалайзер и эффекты не работают.\n\nВыберите:\nНастройки → Метод воспроизведения → LKMP Native Player 1.4"
                )
            }
        }

        /**
         * The playlist picker's list starts transparent (PageController pageType 2); once its
         * items are set (BackgroundTask kind 5, then TaskRunner kind 16) it fades in.
         */
        @JvmStatic
        fun refreshActionBar(view: android.view.View) {
            // Cancelling first stops a running animation on the view from competing with this one.
            // The fade then goes from the current alpha to 1 over 167 ms.
            view.animate().cancel()
            view.animate().alpha(1.0f).setDuration(167L).start()
        }

        @JvmStatic
        fun createSpring(
            startValue: Float,
            finalPosition: Float,
            startVelocity: Float,
            dampingRatio: Float,
            stiffness: Float,
            listener: UpdateListener
        ): SpringMotion {
            val holder = FloatHolder()
            holder.value = startValue
            val animation = SpringMotion(holder)
            val spring = SpringForce()
            animation.spring = spring
            spring.finalPosition = finalPosition.toDouble()
            if (dampingRatio < 0.0f) {
                throw IllegalArgumentException("Damping ratio must be non-negative")
            }
            spring.dampingRatio = dampingRatio.toDouble()
            spring.initialized = false
            if (stiffness <= 0.0f) {
                throw IllegalArgumentException("Spring stiffness constant must be positive.")
            }
            spring.naturalFrequency = Math.sqrt(stiffness.toDouble())
            spring.initialized = false
            if (animation.running) {
                throw UnsupportedOperationException("Error: Update listeners must be added beforethe animation.")
            }
            val listeners = animation.updateListeners
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            animation.velocity = startVelocity
            return animation
        }

        @JvmStatic
        fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        // Writes the trie node for byteStrings[fromIndex until toIndex] and its children into node.
        @JvmStatic
        fun buildTrie(
            nodeOffset: Long,
            node: BufferWriter,
            byteStringOffset: Int,
            byteStrings: ArrayList<*>,
            fromIndex: Int,
            toIndex: Int,
            indexes: ArrayList<*>
        ) {
            var from = fromIndex
            var offset = byteStringOffset
            require(from < toIndex)
            for (i in from until toIndex) {
                require((byteStrings[i] as ByteString).size() >= offset)
            }
            var fromString = byteStrings[from] as ByteString
            val toString = byteStrings[toIndex - 1] as ByteString
            val prefixIndex: Int
            // A string that ends exactly here becomes the node's prefixIndex and is skipped. A
            // longer string must follow it in the range.
            if (offset == fromString.size()) {
                prefixIndex = (indexes[from] as Number).toInt()
                from++
                fromString = byteStrings[from] as ByteString
            } else {
                prefixIndex = -1
            }
            if (fromString.getByte(offset) != toString.getByte(offset)) {
                // Counts runs of distinct bytes at offset, which equals the number of distinct
                // bytes only because equal bytes are contiguous.
                var selectChoiceCount = 1
                for (i in from + 1 until toIndex) {
                    if ((byteStrings[i - 1] as ByteString).getByte(offset) != (byteStrings[i] as ByteString).getByte(offset)) {
                        selectChoiceCount++
                    }
                }
                // Children start after what this node holds so far: two header ints plus one byte
                // and one target per choice.
                val childNodesOffset = node.size / 4L + nodeOffset + 2 + selectChoiceCount * 2
                node.writeInt(selectChoiceCount)
                node.writeInt(prefixIndex)
                for (i in from until toIndex) {
                    val rangeByte = (byteStrings[i] as ByteString).getByte(offset)
                    if (i == from || rangeByte != (byteStrings[i - 1] as ByteString).getByte(offset)) {
                        node.writeInt(rangeByte.toInt() and 0xff)
                    }
                }
                val childNodes = BufferWriter()
                var rangeStart = from
                while (rangeStart < toIndex) {
                    val rangeByte = (byteStrings[rangeStart] as ByteString).getByte(offset)
                    var rangeEnd = toIndex
                    for (i in rangeStart + 1 until toIndex) {
                        if (rangeByte != (byteStrings[i] as ByteString).getByte(offset)) {
                            rangeEnd = i
                            break
                        }
                    }
                    // A run with a single string that ends at this byte gets its index directly;
                    // any other run gets a child node.
                    if (rangeStart + 1 == rangeEnd && offset + 1 == (byteStrings[rangeStart] as ByteString).size()) {
                        node.writeInt((indexes[rangeStart] as Number).toInt())
                    } else {
                        // The child's position is negated so readers can tell it from a string
                        // index.
                        node.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
                        buildTrie(childNodesOffset, childNodes, offset + 1, byteStrings, rangeStart, rangeEnd, indexes)
                    }
                    rangeStart = rangeEnd
                }
                node.writeAll(childNodes)
                return
            }
            // Every string in range shares the byte at offset, so the common prefix of the first
            // and last strings is what they all share.
            val min = Math.min(fromString.size(), toString.size())
            var scanByteCount = 0
            var i = offset
            while (i < min && fromString.getByte(i) == toString.getByte(i)) {
                scanByteCount++
                i++
            }
            // Scan-node children start after the two header ints, the scanned bytes and one
            // target.
            val childNodesOffset = node.size / 4L + nodeOffset + 2 + scanByteCount + 1L
            node.writeInt(-scanByteCount)
            node.writeInt(prefixIndex)
            val end = offset + scanByteCount
            while (offset < end) {
                node.writeInt(fromString.getByte(offset).toInt() and 0xff)
                offset++
            }
            if (from + 1 == toIndex) {
                // A single string left after the scan must end exactly where the scan ends.
                check(end == (byteStrings[from] as ByteString).size())
                node.writeInt((indexes[from] as Number).toInt())
                return
            }
            val childNodes = BufferWriter()
            node.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
            buildTrie(childNodesOffset, childNodes, end, byteStrings, from, toIndex, indexes)
            node.writeAll(childNodes)
        }

        @Throws(ParserException::class)
        @JvmStatic
        fun checkContainer(message: String?, expression: Boolean) {
            if (!expression) {
                throw ParserException.createForMalformedContainer(message, null)
            }
        }

        @JvmStatic
        fun checkHeaderName(name: String) {
            if (name.length <= 0) {
                throw IllegalArgumentException("name is empty")
            }
            for (i in 0 until name.length) {
                val c = name[i]
                if ('!' > c || c >= '\u007f') {
                    throw IllegalArgumentException(
                        HexTable.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                    )
                }
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String?): Int {
            var enabled = true
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            val sdk = Build.VERSION.SDK_INT
            if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                val helper = NotificationHelper(context)
                if (sdk >= 24) {
                    enabled = NotificationApi24.areEnabled(helper.manager)
                } else {
                    val appOps = context.getSystemService("appops") as AppOpsManager?
                    val applicationInfo = context.applicationInfo
                    val packageName = context.applicationContext.packageName
                    val uid = applicationInfo.uid
                    try {
                        val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                        val method = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java)
                        // The field is static, so the object passed to get is ignored.
                        val op = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer::class.java) as Int
                        if ((method.invoke(appOps, op, uid, packageName) as Int) != 0) {
                            enabled = false
                        }
                    } catch (e: ClassNotFoundException) {
                    } catch (e: NoSuchMethodException) {
                    } catch (e: NoSuchFieldException) {
                    } catch (e: InvocationTargetException) {
                    } catch (e: IllegalAccessException) {
                    } catch (e: RuntimeException) {
                    }
                }
                return if (!enabled) -1 else 0
            }
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
        }

        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in 0 until value.length) {
                val c = value[i]
                if (c != '\t' && (' ' > c || c >= '\u007f')) {
                    val message = HexTable.format("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                        (if (HexTable.isSensitiveHeader(name)) "" else ": $value")
                    throw IllegalArgumentException(message)
                }
            }
        }

        @JvmStatic
        fun checkedCast(value: Long): Int {
            val result = value.toInt()
            if (result.toLong() != value) {
                throw IllegalArgumentException(formatMessage("Out of range: %s", value))
            }
            return result
        }

        @JvmStatic
        fun clampCapacity(value: Int, minimum: Int): Int {
            if (minimum > 1073741823) {
                throw IllegalArgumentException(
                    formatMessage("min (%s) must be less than or equal to max (%s)", minimum, 1073741823)
                )
            }
            return Math.min(Math.max(value, minimum), 1073741823)
        }

        @JvmStatic
        fun fallbackCounts(selection: TrackGroupSelection): CountPair {
            val now = SystemClock.elapsedRealtime()
            val length = selection.length()
            var excluded = 0
            for (i in 0 until length) {
                if (selection.isExcluded(i, now)) {
                    excluded++
                }
            }
            return CountPair(length, excluded)
        }
        // Other names callers use for the helpers above.
        @JvmStatic fun withImageSize(size: Int, url: String): String = withSizeFragment(size, url)
        @JvmStatic fun sizedUrl(size: Int, url: String): String = withSizeFragment(size, url)
        @JvmStatic fun parseSizeFragment(url: String): ImageRequest = parseSizedUrl(url)
        @JvmStatic fun lenientFormat(template: String, vararg args: Any?): String = formatMessage(template, *args)
        // An end of Int.MIN_VALUE gives EMPTY, whose bounds 1 and 0 are the ones passed on.
        @JvmStatic fun until(start: Int, end: Int): J0.a_2 = rangeUntil(start, end).let { J0.a_2(it.first, it.last) } // Java callers take the range as J0.a_2
        @JvmStatic fun coerceIn(f: Float, minimumValue: Float, maximumValue: Float): Float = coerceInFloat(f, minimumValue, maximumValue)
        @JvmStatic fun coerceIn(i: Int, minimumValue: Int, maximumValue: Int): Int = coerceInInt(i, minimumValue, maximumValue)
        @JvmStatic fun showMediaPlayerWarning(main: Main) = warnNoEffects(main)
        @JvmStatic fun checkPermission(context: Context, permission: String?): Int = checkSelfPermission(context, permission)
        @JvmStatic fun readIntoArray(input: ExtractorInput, target: ByteArray, offset: Int, length: Int): Int = peekFully(input, target, offset, length)
        // A new LibraryModel is wrapped around caches on every call.
        @JvmStatic fun collectUniqueTracks(caches: Any): List<Track> = collectTracks(LibraryModel(caches))
        // The LibraryModel created here is the one handed to the playlist observer, so later syncs
        // read the same caches object.
        @JvmStatic fun refreshTracks(caches: Any, owner: Screen, onChange: LoadCallback) = observeTracks(LibraryModel(caches), owner, onChange)
        @JvmStatic fun createTypefaceFromData(name: String, reader: q_2, context: Context): Typeface = loadTypeface(name, reader, context)
        // setImmersiveMode, setupWindow and prepareWindow all do the same thing: they call
        // hideSystemBars.
        @JvmStatic fun setImmersiveMode(window: Window) = hideSystemBars(window)
        @JvmStatic fun setupWindow(window: Window) = hideSystemBars(window)
        @JvmStatic fun prepareWindow(window: Window) = hideSystemBars(window)
    }

}
