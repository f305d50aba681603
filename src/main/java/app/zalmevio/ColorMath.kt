/*
 * Collects stateless helpers as static functions in the companion of an abstract class: color
 * math, hashing and ASCII case mapping, index precondition checks, parcel and stream plumbing,
 * HTTP and TLS helpers, caption parsing and the decoding of packed audio-effect settings. Most
 * functions stand alone, and a few call each other. All dialog helpers funnel into
 * showThemedDialog, and consumeSeiMessages hands each matching message to parseCeaUserData. The
 * precondition checks build their messages through badPositionIndex, parseStreamParams starts from
 * unpackSettings, and canonicalizeCode ends in packIndexList. The only shared state is the device
 * id that getDeviceId caches in VkApiClient.lastMessage.
 */
package app.zalmevio

import app.effects.copy
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.media.session.q_2
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.IconCompat
import api.VkApiClient
import app.album.OriginalRef
import app.db.optIntOr
import app.db.optStringOr
import app.db.screenSize
import app.effects.EqualizerSettings
import app.effects.NativeEffectsSettings
import app.welritia.util.EdgeToEdge
import app.welritia.util.LkmpUtils
import app.welritia.util.TlsVersionParser
import app.player.ClickAction
import app.player.PlayerTaskCallback
import app.render.Color3
import app.skin.RenderHelpers
import app.skin.SkinBinding
import app.skin.SkinManager
import app.ui.DefaultValueSupplier
import app.ui.DismissClickListener
import app.ui.InsetsPadder
import app.ui.PlaylistTrackCallback
import app.ui.WidthSyncLayoutListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.util.Locale
import java.util.regex.Pattern
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.reflect.KClass
import org.json.JSONObject
import sylario.lkmp.Main

abstract class ColorMath {

    companion object {

        /**
         * Weights the linearized channels, which expect input in 0..1. The weights add up to 1, so
         * white (1, 1, 1) gives 1 and black gives 0.
         */
        @JvmStatic
        fun relativeLuminance(color: Color3): Float {
            val r = linearize(color.red)
            val g = linearize(color.green)
            val b = linearize(color.blue)
            return r * 0.2126f + g * 0.7152f + b * 0.0722f
        }

        /** MD5 в hex нижнего регистра (байты без дополнения нулями). */
        @JvmStatic
        fun md5Hex(s: String): String = try {
            // Masking with 0xFF makes negative bytes print as two hex digits, but bytes below 0x10
            // give one digit, so 0x0A adds "a" and the result can be shorter than 32 characters.
            // If MD5 is unavailable, the result is an empty string.
            val digest = MessageDigest.getInstance("MD5")
            val raw = digest.digest(s.toByteArray(Charsets.UTF_8))
            val out = StringBuffer()
            for (b in raw) {
                out.append(Integer.toHexString(b.toInt() and 0xFF))
            }
            out.toString()
        } catch (_: NoSuchAlgorithmException) {
            ""
        }

        /**
         * Приводит код перестановки к шестипозиционной форме (по 3 бита на позицию,
         * маркер 0x40000). Некорректный код заменяется кодом по умолчанию.
         */
        @JvmStatic
        fun canonicalizeCode(code: Int): Int {
            // Accepts three shapes and always returns either a six-slot code or 369413. Trace for
            // code 228, which holds indices 0, 1, 2, 3: the 0 takes slot 0 and a 4 goes into slot
            // 1, then 1, 2 and 3 fill slots 2 to 4, giving 46176. The second branch turns that
            // into the list 5, 0, 4, 1, 2, 3, which packIndexList packs to 369413.
            return when {
                code in 0..255 -> {
                    // Четыре 2-битных индекса раскладываются по 3-битным ячейкам; после нуля вставляется 4.
                    var packed = 0x8000
                    var mask = 0
                    var slot = 0
                    // The mask must end as 0b1111, so the four 2-bit indices must be a permutation
                    // of 0..3. Exactly one 0 then occurs, and the 4 written after it fills five
                    // slots in total; with the 0x8000 bit, the recursive call lands in the second
                    // branch.
                    for (nibbleIdx in 0 until 4) {
                        val index = (code ushr (nibbleIdx * 2)) and 3
                        mask = mask or (1 shl index)
                        val next = slot + 1
                        packed = packed or (index shl (slot * 3))
                        if (index == 0) {
                            slot += 2
                            packed = packed or (4 shl (next * 3))
                        } else {
                            slot = next
                        }
                    }
                    if (mask == 0b1111) canonicalizeCode(packed) else 369413
                }
                code in 0x8000..0xFFFF -> {
                    // Reads five 3-bit fields from bits 0..14, which must be a permutation of
                    // 0..4. A leading 5 is prepended to make the six-entry list that packIndexList
                    // requires.
                    val values = (0..4).map { code ushr (it * 3) and 7 }
                    if (values.sorted() == (0..4).toList()) packIndexList(listOf(5) + values) else 369413
                }
                code in 0x40000..0x7FFFF -> {
                    var mask = 0
                    // Six 3-bit fields sit in bits 0..17 under the 0x40000 marker. Because repeat
                    // is inline, a field above 5 returns 369413 straight from the function; a full
                    // permutation of 0..5 is returned unchanged.
                    repeat(6) {
                        val shift = it * 3
                        val value = (code ushr shift) and 7
                        if (value > 5) return 369413
                        mask = mask or (1 shl value)
                    }
                    if (mask == 0b111111) code else 369413
                }
                else -> 369413
            }
        }

        @JvmStatic
        @Throws(IOException::class, InterruptedException::class)
        fun openImageConnection(address: String): HttpURLConnection {
            // Follows redirects by hand, for at most six requests, and checks the scheme on every
            // hop, so a redirect to a non-http(s) URL ends in "Invalid image URL". The returned
            // connection has already answered with a 2xx status and is not disconnected here, so
            // the caller reads from it and disconnects it.
            var url = URL(address)
            repeat(6) {
                // Interruption is checked before each request, so a cancelled thread stops between
                // hops with InterruptedException.
                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                if (url.protocol != "http" && url.protocol != "https") throw IOException("Invalid image URL")
                val connection = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 10000
                    readTimeout = 10000
                    instanceFollowRedirects = false
                }
                try {
                    val responseCode = connection.responseCode
                    // A 304, or any other status that is neither in the redirect set nor in
                    // 200..299, throws "Image HTTP" with the code.
                    if (responseCode !in setOf(301, 302, 303, 307, 308)) {
                        if (responseCode !in 200..299) throw IOException("Image HTTP $responseCode")
                        return connection
                    }
                    // On the sixth request (index 5) a further redirect is refused instead of
                    // being followed.
                    if (it == 5) throw IOException("Too many image redirects")
                    val location = connection.getHeaderField("Location")
                        ?: throw IOException("Missing image redirect URL")
                    // Location may be relative; URL(url, location) resolves it against the current
                    // URL, so "/img/a.jpg" keeps the current scheme and host.
                    url = URL(url, location)
                } catch (error: Exception) {
                    connection.disconnect()
                    throw error
                }
                connection.disconnect()
            }
            throw IOException("Too many image redirects")
        }

        /**
         * The comparison is exact and case-sensitive. Only "GET" and "HEAD" give false, so "get"
         * or "OPTIONS" count as having a body.
         */
        @JvmStatic
        fun hasRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

        /** Таблица из записей по 18 байт; значение -1 завершает ее досрочно. */
        @JvmStatic
        fun readIndexTable(data: k0.p_2): q_2 {
            data.C(1)
            val length = data.t()
            val endPosition = data.b.toLong() + length
            // The entry count is the integer quotient of the t() value by 18, so any remainder is
            // ignored: 40 gives 2 entries.
            val index = length / 18
            var timesUs = LongArray(index)
            var positions = LongArray(index)
            for (count in 0 until index) {
                val timeUs = data.l()
                // A first value of -1 truncates both arrays to the entries already stored, so the
                // two arrays always have the same length.
                if (timeUs == -1L) {
                    timesUs = timesUs.copyOf(count)
                    positions = positions.copyOf(count)
                    break
                }
                timesUs[count] = timeUs
                positions[count] = data.l()
                data.C(2)
            }
            // endPosition was fixed before the loop, so this C call receives the remaining
            // distance from data.b whether the loop stopped early on -1 or ran through.
            data.C((endPosition - data.b).toInt())
            return q_2(timesUs, positions)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAll(reader: Reader): String {
            // Copies in 8192-char chunks until read returns a negative value; the reader is not
            // closed here.
            val out = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                out.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return out.toString()
        }

        @JvmStatic
        fun isSafeRelativePath(path: String): Boolean {
            // Rejects empty paths, paths over 160 chars and any backslash or colon. After
            // splitting on '/', every segment must be non-empty, must not be "." or "..", and may
            // hold only ASCII letters, digits, dot, underscore and hyphen. So "a//b", "/a" and
            // "a/../b" fail, while "skins/dark_1.xml" passes.
            if (path.length !in 1..160 || '\\' in path || ':' in path) return false
            val parts = path.split('/')
            return parts.isEmpty() || parts.all { part ->
                part.isNotEmpty() && part != "." && part != ".." && Pattern.compile("[A-Za-z0-9._-]+").matcher(part).matches()
            }
        }

        /** Стандартное отклонение компонент цвета от их среднего. */
        @JvmStatic
        fun colorDeviation(color: Color3): Float {
            // Uses the population form, dividing by 3. Pure red (1, 0, 0) has mean 1/3 and squared
            // deviations summing to 2/3, giving sqrt(2/9), about 0.471; any gray gives 0.
            val r = color.red
            val g = color.green
            val b = color.blue
            val mean = (r + g + b) / 3.0f
            val power = 2.0
            val sum = Math.pow((r - mean).toDouble(), power).toFloat() +
                Math.pow((g - mean).toDouble(), power).toFloat() +
                Math.pow((b - mean).toDouble(), power).toFloat()
            return Math.sqrt((sum / 3.0f).toDouble()).toFloat()
        }

        @JvmStatic
        fun showOptionsDialog(main: Main, title: String, items: Array<String>?, onSelect: ((Int) -> Unit)?) {
            // Title, items and callback go into a PlayerTaskCallback, which showThemedDialog then
            // invokes as the content builder.
            showThemedDialog(main, PlayerTaskCallback(title, items, main, onSelect, 2))
        }

        @JvmStatic
        fun showThemedDialog(main: Main, content: (Dialog, SkinBinding) -> Any?) {
            // Does nothing for a finishing or destroyed activity, so a late call shows no dialog.
            if (!main.isFinishing && !main.isDestroyed) {
                val dialog = Dialog(main, 2131427328)
                // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                // setContentView.
                dialog.requestWindowFeature(1)
                val binding = SkinBinding()
                val view = q_2.O(main.skinState().fileCache, "themed_dialog.xml", null, binding, false, 16)
                val surface = binding.findView("surface")
                // content runs after the layout has been inflated into binding, so it can look up
                // views, and before the click listeners and setContentView.
                content(dialog, binding)
                view.setOnClickListener(DismissClickListener(dialog, 1))
                // The surface has its own click listener, so taps on it stop there and do not
                // reach the root's DismissClickListener.
                surface.setOnClickListener(ClickAction(1))
                dialog.setContentView(view)
                val window = dialog.window!!
                // A transparent background, FLAG_DIM_BEHIND (2) at 0.45 dim and transparent system
                // bars go with the full-screen layout set after show.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.addFlags(2)
                window.setDimAmount(0.45f)
                window.statusBarColor = 0
                window.navigationBarColor = 0
                if (Build.VERSION.SDK_INT >= 29) {
                    RenderHelpers.applyApi29(window) // the Android 10 bar-contrast setup for dialogs
                    EdgeToEdge.enable(window)
                }
                LkmpUtils.setupWindow(window)
                val density = main.resources.displayMetrics.density
                // The inset padding is 20 dp converted to pixels, for example 55 px at density
                // 2.75.
                val padder = InsetsPadder(view, (20 * density).toInt(), 2)
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, padder)
                view.addOnLayoutChangeListener(WidthSyncLayoutListener(density, view, surface))
                dialog.show()
                // -1 is MATCH_PARENT for both dimensions and is applied once the dialog is
                // showing.
                window.setLayout(-1, -1)
                l.t_2.a(view)
            }
        }

        @JvmStatic
        fun showMessageDialog(
            main: Main,
            title: String,
            message: String,
            positiveText: String?,
            negativeText: String?,
            onPositive: (() -> Any?)?,
        ) {
            // The texts and callback are wrapped in a PlaylistTrackCallback that builds the
            // content; a null negativeText is passed through unchanged.
            showThemedDialog(main, PlaylistTrackCallback(title, message, positiveText, negativeText, onPositive, 0))
        }

        /** The name the playlist menu uses for [showMessageDialog]. */
        @JvmStatic
        fun showConfirmDialog(main: Main, title: String, message: String, positiveText: String?, negativeText: String?, onPositive: (() -> Any?)?) =
            showMessageDialog(main, title, message, positiveText, negativeText, onPositive)

        @JvmStatic
        fun showInfoDialog(main: Main, title: String, message: String) {
            // Shows a fixed positive label and no negative text, with a DefaultValueSupplier as
            // the positive action.
            showMessageDialog(main, title, message, "\u041f\u043e\u043d\u044f\u0442\u043d\u043e", null, DefaultValueSupplier(2))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketSink(socket: Socket): a1.c_2 {
            // The same timeout object goes to both the inner stream wrapper and the outer one that
            // is returned.
            val timeout = a1.v_2(socket)
            val outputStream = socket.getOutputStream()
            val sink = a1.c_2(outputStream, timeout)
            return a1.c_2(timeout, sink)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketSource(socket: Socket): a1.d_2 {
            // As in socketSink, a single timeout object is shared by the inner and outer wrappers.
            val timeout = a1.v_2(socket)
            val inputStream = socket.getInputStream()
            val source = a1.d_2(inputStream, timeout, 1)
            return a1.d_2(timeout, source, 0)
        }

        @JvmStatic
        fun isFromSource(event: MotionEvent, source: Int): Boolean {
            // Every bit of source must be present in the event's source. With mask 0x2002, an
            // event source of 0x1002 gives false.
            return (event.source and source) == source
        }

        @JvmStatic
        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
            val config = Bitmap.Config.ARGB_8888
            // A BitmapDrawable already in ARGB_8888 is reused. At the requested size its own
            // bitmap is returned, not a copy; at any other size a filtered scaled copy is made. A
            // BitmapDrawable without a bitmap throws IllegalArgumentException.
            if (drawable is BitmapDrawable) {
                val existing = drawable.bitmap ?: throw IllegalArgumentException("bitmap is null")
                if (existing.config == config) {
                    return if (width == existing.width && height == existing.height) {
                        existing
                    } else {
                        Bitmap.createScaledBitmap(existing, width, height, true)
                    }
                }
            }

            // Other drawables, and bitmaps in other configs, are drawn into a new bitmap. Their
            // bounds are saved and restored around drawing, so the drawable keeps its layout
            // elsewhere.
            val bounds = drawable.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            val bitmap = Bitmap.createBitmap(width, height, config)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            drawable.setBounds(left, top, right, bottom)
            return bitmap
        }

        @JvmStatic
        fun readUInt24(data: ByteArray, offset: Int): Int {
            // Reads big-endian, so bytes 0x01 0x02 0x03 give 66051. Masking with 0xFF stops sign
            // extension, so a byte 0xFF adds 255, not -1. offset + 2 must lie inside the array.
            return ((data[offset].toInt() and 0xFF) shl 16) or ((data[offset + 1].toInt() and 0xFF) shl 8) or (data[offset + 2].toInt() and 0xFF)
        }

        /**
         * Переводит ASCII-буквы A-Z в нижний регистр. Строка без таких букв
         * возвращается как есть, иначе переписывается хвост начиная с первой из них.
         */
        @JvmStatic
        fun toLowerAscii(text: String): String {
            // XOR with 0x20 turns 'A' (65) into 'a' (97). Only ASCII letters change, so "ÀB"
            // becomes "Àb". A string with no capitals comes back as the same instance, without a
            // copy.
            val length = text.length
            var index = 0
            while (index < length) {
                val char = text[index]
                if (char in 'A'..'Z') {
                    val chars = text.toCharArray()
                    for (i in index until length) {
                        val current = chars[i]
                        if (current in 'A'..'Z') chars[i] = (current.code xor 0x20).toChar()
                    }
                    return String(chars)
                }
                index++
            }
            return text
        }

        /** Переводит ASCII-буквы a-z в верхний регистр тем же способом, что toLowerAscii. */
        @JvmStatic
        fun toUpperAscii(text: String): String {
            // Mirrors toLowerAscii: 'a' (97) XOR 0x20 gives 'A' (65), and letters such as 'é' stay
            // as they are.
            val length = text.length
            var index = 0
            while (index < length) {
                val char = text[index]
                if (char in 'a'..'z') {
                    val chars = text.toCharArray()
                    for (i in index until length) {
                        val current = chars[i]
                        if (current in 'a'..'z') chars[i] = (current.code xor 0x20).toChar()
                    }
                    return String(chars)
                }
                index++
            }
            return text
        }

        /** Распаковывает упакованные параметры; каждое поле ограничивается сверху. */
        @JvmStatic
        fun unpackSettings(params: Int): NativeEffectsSettings = NativeEffectsSettings().copy(
            bassDepth = ((params ushr 8) and 0x7F).coerceAtMost(100),
            compressor = ((params ushr 15) and 0x7F).coerceAtMost(100),
            stereoWidth = ((params ushr 22) and 0xFF).coerceAtMost(150),
            bass = ((params ushr 1) and 0x7F).coerceAtMost(100),
            enabled = params and 1 != 0,
        )

        @JvmStatic
        fun writeOptionalParcelable(parcel: Parcel, parcelable: Parcelable?) {
            // A leading int 1 or 0 records whether a value follows. Flag 1 passed to writeToParcel
            // is PARCELABLE_WRITE_RETURN_VALUE. The reader must use the matching creator at the
            // same position.
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 1)
                return
            }
            parcel.writeInt(0)
        }

        @JvmStatic
        fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // Any non-zero marker means a value follows; 0 returns null without reading further.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun logTask(task: Q0.a_2, queue: Q0.c_2, message: String) {
            // The message is left-justified and padded to 22 characters, so "start" gets 17
            // trailing spaces and the task values line up.
            Q0.d_2.j.fine(queue.b + " " + String.format("%-22s", message) + ": " + task.a)
        }

        @JvmStatic
        fun badPositionIndex(desc: String, index: Int, size: Int): String {
            // Checks run in order. A negative index is reported even when size is also negative,
            // and a negative size with a non-negative index throws IllegalArgumentException.
            // Otherwise the text states that index exceeds size; this function does not itself
            // verify that.
            if (index < 0) {
                return LkmpUtils.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return LkmpUtils.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        /** Обходит view и всех потомков, создавая при необходимости держатель слушателей в теге, и освобождает слушателей, последний добавленный первым. */
        @JvmStatic
        fun releaseTagListeners(view: View) {
            // Listeners are called from the last index down to 0. An empty list calls nothing, and
            // a null entry throws on !!.
            for (child in view.allViews) {
                var holder = child.getTag(2131034240) as o.a_2?
                if (holder == null) {
                    holder = o.a_2()
                    child.setTag(2131034240, holder)
                }
                val listeners = holder.a
                val last = listeners.lastIndex
                if (-1 < last) {
                    for (i in last downTo 0) listeners[i]!!.onRelease()
                }
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // The valid range is 0 until size. Index 3 with size 3 throws "index (3) must be less
            // than size (3)".
            if (index >= 0 && index < size) {
                return
            }
            val message = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                LkmpUtils.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                LkmpUtils.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Unlike checkElementIndex, index may equal size, so 3 with size 3 passes.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex("index", index, size))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // A start outside 0..size is reported first, then an end outside 0..size. The reversed
            // order is reported only when both are in range: start 2, end 1, size 5 gives "end
            // index (1) must not be less than start index (2)".
            if (start < 0 || end < start || end > size) {
                val message = if (start >= 0 && start <= size) {
                    if (end >= 0 && end <= size) {
                        LkmpUtils.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    } else {
                        badPositionIndex("end index", end, size)
                    }
                } else {
                    badPositionIndex("start index", start, size)
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        /**
         * Разбирает SEI-сообщения; сообщения type=4 с маркерами 0xB5, 0x31/0x2F и 0x03
         * передаются в parseCeaUserData.
         */
        @JvmStatic
        fun consumeSeiMessages(presentationTimeUs: Long, data: k0.p_2, outputs: Array<G.s_2>) {
            // Type and size are each coded as r() values summed while each equals 255, so 255 then
            // 4 gives 259. If a() reaches 0 partway, the field becomes -1, and the message counts
            // as malformed.
            while (data.a() > 1) {
                var payloadType = 0
                var b: Int
                do {
                    if (data.a() == 0) {
                        payloadType = -1
                        break
                    }
                    b = data.r()
                    payloadType += b
                } while (b == 255)
                var payloadSize = 0
                do {
                    if (data.a() == 0) {
                        payloadSize = -1
                        break
                    }
                    b = data.r()
                    payloadSize += b
                } while (b == 255)
                // nextPosition is computed before any payload is read, and B(nextPosition) runs
                // after every message, so the loop moves on the same way whether or not a message
                // was examined.
                var nextPosition = data.b + payloadSize
                if (payloadSize != -1 && payloadSize <= data.a()) {
                    // Only type 4 with a size of at least 8 is tested. The first r() must be 181,
                    // the w() value must be 49 or 47, and the next r() must be 3; for 49 the e()
                    // value must also equal 1195456820. For 47, an extra C(1) call follows.
                    if (payloadType == 4 && payloadSize >= 8) {
                        val b2 = data.r()
                        val b3 = data.w()
                        val ccDataId = if (b3 == 49) data.e() else 0
                        val b5 = data.r()
                        if (b3 == 47) data.C(1)
                        var isCea = (b2 == 181) && (b3 == 49 || b3 == 47)
                        isCea = isCea and (b5 == 3)
                        if (b3 == 49) isCea = isCea and (ccDataId == 1195456820)
                        if (isCea) parseCeaUserData(presentationTimeUs, data, outputs)
                    }
                } else {
                    // When the size is -1 or larger than a(), nextPosition becomes data.c instead
                    // of data.b plus the size.
                    k0.a_2.z("CeaUtil", "Skipping remainder of malformed SEI NAL unit.")
                    nextPosition = data.c
                }
                data.B(nextPosition)
            }
        }

        /** Передает caption-данные (ccCount * 3 байт) каждому выходу. */
        @JvmStatic
        fun parseCeaUserData(presentationTimeUs: Long, data: k0.p_2, outputs: Array<G.s_2>) {
            val flags = data.r()
            // Nothing is passed on unless bit 0x40 is set. The low 5 bits count groups of 3, so
            // flags 0x43 give payloadLength 9.
            if (flags and 0x40 != 0) {
                data.C(1)
                val payloadLength = (flags and 0x1F) * 3
                val basePosition = data.b
                // data.b is saved once and B(basePosition) runs before each output, so every
                // output is handed data from the same starting value rather than from where the
                // previous output stopped.
                for (output in outputs) {
                    data.B(basePosition)
                    output.a(payloadLength, data)
                    // When the time equals -9223372036854775807, each output still receives the
                    // a() call, but no d() call follows.
                    if (presentationTimeUs != -9223372036854775807L) {
                        output.d(presentationTimeUs, 1, payloadLength, 0, null)
                    }
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream): Long {
            // Returns the number of bytes copied. A read of 0 keeps looping, only a negative value
            // ends the loop, and neither stream is flushed or closed here.
            val buffer = ByteArray(8192)
            var total = 0L
            var read = input.read(buffer)
            while (read >= 0) {
                output.write(buffer, 0, read)
                total += read.toLong()
                read = input.read(buffer)
            }
            return total
        }

        /**
         * Разбирает параметры эффектов из строки через запятую; отсутствующие или
         * некорректные поля берутся по умолчанию.
         */
        @JvmStatic
        fun parseStreamParams(value: String): NativeEffectsSettings {
            // Field positions: 0 compression, 1 rate, 2 dynamics, 3 order, 4 format tag, 5 room
            // size, 6 packed reverb, 7 dry and freeze, 8 saturation, 9 equalizer header, 10 to 13
            // band words, 14 limiter. split always yields at least one element, so p[0] exists
            // even for an empty string; a non-numeric value falls back to the default.
            val p = value.split(',')
            val base = NativeEffectsSettings()
            val base0 = p[0].toIntOrNull() ?: base.packCompression()
            val compression = unpackSettings(base0)
            val base2 = p.getOrNull(2)?.toIntOrNull() ?: base.packDynamics()
            val dynamics = compression.withDynamics(base2)
            val base8 = p.getOrNull(8)?.toIntOrNull() ?: base.packSaturation()
            val saturation = dynamics.withSaturation(base8)
            val base3 = p.getOrNull(3)?.toIntOrNull() ?: 369413
            val base9 = p.getOrNull(9)?.toIntOrNull() ?: base.equalizer.packedValue()
            val lfe = ArrayList<Int>(4)
            for (i in 0 until 4) {
                lfe.add(p.getOrNull(i + 10)?.toIntOrNull() ?: base.equalizer.bandValue(i))
            }
            // Field 9 layout: bit 0 enables the equalizer, and bits 1..6 minus 24 give the preamp,
            // clamped to -24..24. Bits 7..8 choose mode 5 for 0, 19 for 2, and 10 otherwise. For
            // example, 97 gives enabled, preamp 24, mode 5.
            val compressed = base9 and 1 != 0
            val stereoReduce = (((base9 ushr 1) and 0x3F) - 24).coerceIn(-24, 24)
            val preamp = (base9 ushr 7) and 3
            val bands = ArrayList<Int>(19)
            // Band i takes the 6-bit field at bit (i % 5) * 6 of word i / 5, minus 24 and clamped.
            // Band 7 reads bits 12..17 of word 1, and a raw 30 becomes 6; band 18 is the fourth
            // field of word 3.
            for (i in 0 until 19) {
                val lp = lfe.getOrElse(i / 5) { EqualizerSettings().bandValue(0) }
                val q = (i % 5) * 6
                val g = (((lp ushr q) and 0x3F) - 24).coerceIn(-24, 24)
                bands.add(g)
            }
            val eq = EqualizerSettings(enabled = compressed, bands = bands, preamp = stereoReduce, mode = if (preamp == 0) 5 else if (preamp == 2) 19 else 10)
            val withEq = saturation.copy(order = base3, equalizer = eq)
            val base14 = p.getOrNull(14)?.toIntOrNull() ?: base.packLimiter()
            val r3 = withEq.withLimiter(base14)
            // The rate is clamped to 0..100, and a missing value counts as 0.
            val rate = (p.getOrNull(1)?.toIntOrNull() ?: 0).coerceIn(0, 100)
            return if (p.getOrNull(4) == "fv2") {
                // In the "fv2" format, field 7 keeps the dry level in its low 7 bits and the
                // freeze flag in bit 7. So 228 gives dry 100 with freeze on, and the default 100
                // gives dry 100 with freeze off.
                val g = p.getOrNull(7)?.toIntOrNull() ?: 100
                val p6 = p.getOrNull(6)?.toIntOrNull() ?: base.packReverb()
                val reverb = r3.withReverb(p6)
                val p5 = p.getOrNull(5)?.toIntOrNull() ?: base.reverbRoomSize
                reverb.copy(reverb = rate, reverbRoomSize = p5, reverbDry = g and 127, reverbFreeze = g and 128 != 0).normalized()
            } else {
                // Otherwise the room value defaults to 30 when field 4 is "1" and to 15 in other
                // cases. It is clamped to 3..60 and rescaled to 0..1000 with rounding: 3 gives 0,
                // 15 gives 211 and 60 gives 1000.
                val p5 = p.getOrNull(5)?.toIntOrNull() ?: if (p.getOrNull(4) == "1") 30 else 15
                val r = p5.coerceIn(3, 60)
                val dc = p.getOrNull(6)?.toIntOrNull() ?: 819236
                // Bits 0..6 of field 6, clamped to 10..120, set damping: 10 gives 1000 and 120
                // gives 0. Bits 13..19, capped at 100, set width. The default 819236 yields 36 and
                // 100, so damping 764. Reverb is the rate halved, rounding up: 100 gives 50 and 1
                // gives 1.
                val cv = (dc and 127).coerceIn(10, 120)
                val pr = (dc ushr 13) and 127
                r3.copy(
                    reverb = (rate + 1) / 2,
                    reverbRoomSize = ((r - 3) * 1000 + 28) / 57,
                    reverbDamping = ((120 - cv) * 1000 + 55) / 110,
                    reverbWidth = pr.coerceAtMost(100),
                    reverbDry = 100,
                ).normalized()
            }
        }

        /** Упаковывает перестановку 0..5 по 3 бита на позицию с маркером 0x40000. */
        @JvmStatic
        fun packIndexList(ids: List<Int>): Int {
            // Anything other than the six values 0..5, each exactly once, returns 369413. Value i
            // goes into bits 3i..3i+2 above the 0x40000 marker, so [5, 0, 4, 1, 2, 3] packs to
            // 369413 itself.
            if (ids.size != 6 || ids.sorted() != (0..5).toList()) return 369413
            var code = 0x40000
            ids.forEachIndexed { index, value -> code = code or (value shl (index * 3)) }
            return code
        }

        /** Форматирует длительность в наносекундах в поле шириной 6 символов. */
        @JvmStatic
        fun formatDuration(nanos: Long): String = when {
            // Rounds to the nearest unit, away from zero for negatives. The thresholds sit at
            // 999.5 of the smaller unit, so 1000 is never shown: 999_499 ns gives "999 µs" and
            // 999_500 gives "1 ms". Seconds end in a space so every unit is two characters, and
            // "%6s" right-aligns the result.
            nanos <= -999_500_000L -> "${(nanos - 500_000_000) / 1_000_000_000} s "
            nanos <= -999_500L     -> "${(nanos - 500_000) / 1_000_000} ms"
            nanos <= 0L            -> "${(nanos - 500) / 1_000} µs"
            nanos < 999_500L       -> "${(nanos + 500) / 1_000} µs"
            nanos < 999_500_000L   -> "${(nanos + 500_000) / 1_000_000} ms"
            else                   -> "${(nanos + 500_000_000) / 1_000_000_000} s "
        }.let { String.format("%6s", it) }

        /** Упаковывает компоненты 0..1 в цвет. */
        @JvmStatic
        fun rgbFromFloats(red: Float, green: Float, blue: Float): Int {
            // Each channel is clamped to 0..1, scaled by 255 and rounded half up, so 0.5 becomes
            // 128.
            val r = (red.coerceIn(0f, 1f) * 255f + 0.5f).toInt()
            val g = (green.coerceIn(0f, 1f) * 255f + 0.5f).toInt()
            val b = (blue.coerceIn(0f, 1f) * 255f + 0.5f).toInt()
            return Color.rgb(r, g, b)
        }

        @JvmStatic
        fun linearize(value: Float): Float {
            // Performs sRGB decoding. Values up to 0.04045 use the linear segment and larger ones
            // the 2.4 power curve, so 0.5 gives about 0.214.
            return if (value <= 0.04045f) {
                value / 12.92f
            } else {
                Math.pow(((value + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
            }
        }

        /**
         * Разбирает массив [section] из ответа в [OriginalRef]. Тип — "page" для
         * `groups`, иначе "profile"; имя — first_name + last_name для `profiles`,
         * иначе `name`.
         */
        @JvmStatic
        fun parseSocialProfiles(data: JSONObject, section: String): ArrayList<OriginalRef> {
            val result = arrayListOf<OriginalRef>()
            // A missing or non-array section gives an empty list, and entries that are not objects
            // are skipped instead of failing the parse.
            val items = data.optJSONArray(section) ?: return result
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val id = item.optIntOr("id", 0)
                // For profiles the two names are joined with a space even if one is empty, so a
                // missing last name leaves a trailing space.
                val name = if (section == "profiles") {
                    item.optStringOr("first_name", "") + " " + item.optStringOr("last_name", "")
                } else {
                    item.optStringOr("name", "")
                }
                val type = if (section == "groups") "page" else "profile"
                // An empty photo_200 or photo_50 falls back to photo_base, and stays empty if that
                // is missing too.
                val largePhoto = item.optStringOr("photo_200", "").ifEmpty { item.optStringOr("photo_base", "") }
                val smallPhoto = item.optStringOr("photo_50", "").ifEmpty { item.optStringOr("photo_base", "") }
                result.add(OriginalRef(id, name, type, largePhoto, smallPhoto))
            }
            return result
        }

        /**
         * Собирает handshake из `SSLSession`. Если цепочка сертификатов пира
         * недоступна, используется пустой список.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readHandshake(sslSession: SSLSession): N0.k_2 {
            val emptyCertificates: List<Certificate> = emptyList()
            // A null cipher suite or protocol throws IllegalStateException, while the null-cipher
            // names and "NONE" throw IOException.
            val cipherName = sslSession.cipherSuite
                ?: throw IllegalStateException("cipherSuite == null")
            if (cipherName == "TLS_NULL_WITH_NULL_NULL" || cipherName == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherName")
            }
            val cipherSuite = N0.f_2.b.e(cipherName)
            val protocol = sslSession.protocol
                ?: throw IllegalStateException("tlsVersion == null")
            if ("NONE" == protocol) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion = TlsVersionParser.parseTlsVersion(protocol)
            // An unverified peer or a null certificate array gives an empty list instead of an
            // error; null local certificates are handled the same way.
            val peerCertificates: List<Certificate> = try {
                val certificates = sslSession.peerCertificates
                if (certificates != null) O0.b_2.k(*certificates) else emptyCertificates
            } catch (_: SSLPeerUnverifiedException) {
                emptyCertificates
            }
            val localCertificates = sslSession.localCertificates
            return N0.k_2(
                tlsVersion,
                cipherSuite,
                if (localCertificates != null) O0.b_2.k(*localCertificates) else emptyCertificates,
                N0.j_2(peerCertificates),
            )
        }

        /**
         * Matching is exact and case-sensitive, so any other string, including "HTTP/1.1", throws
         * IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocolString: String): N0.t_2 = when (protocolString) {
            "http/1.0" -> N0.t_2.HTTP_1_0
            "http/1.1" -> N0.t_2.HTTP_1_1
            "h2_prior_knowledge" -> N0.t_2.H2_PRIOR_KNOWLEDGE
            "h2" -> N0.t_2.HTTP_2
            "spdy/3.1" -> N0.t_2.SPDY_3
            "quic" -> N0.t_2.QUIC
            else -> throw IOException("Unexpected protocol: $protocolString")
        }

        /** Значение User-Agent в формате VK-клиента; при ошибке — фиксированная строка. */
        @JvmStatic
        fun buildUserAgent(context: Context): String = try {
            // Any exception while gathering the values, for example from screenSize, prints the
            // stack trace and returns the fixed fallback string.
            val abi = System.getProperty("os.arch")
            val language = Locale.getDefault().language
            val size = context.screenSize()
            "VKAndroidApp/8.175-51775 (Android ${Build.VERSION.RELEASE}; SDK ${Build.VERSION.SDK_INT}; $abi; ${Build.MODEL}; $language; ${size.x}x${size.y})"
        } catch (e: Exception) {
            e.printStackTrace()
            "VKAndroidApp/8.87-21014 (Android 12; SDK 31; arm64-v8a;Google Nexus 5X; ru; 1920x1080)"
        }

        /**
         * ANDROID_ID + ":" + MD5 от (Build.MODEL + Build.ID + Build.MANUFACTURER +
         * Build.BRAND + Build.TYPE + os.arch). Результат кэшируется в
         * VkApiClient.lastMessage.
         */
        @JvmStatic
        fun getDeviceId(ctx: Context): String {
            var secure = ""
            // The id is built only while the cache is empty; after that, every call returns the
            // cached value whatever Context is passed.
            if (VkApiClient.lastMessage.length <= 0) {
                try {
                    // If reading ANDROID_ID throws, the id part stays empty and the result starts
                    // with ":".
                    secure = Settings.Secure.getString(ctx.contentResolver, "android_id")
                } catch (e: Exception) {
                    // ANDROID_ID недоступен, остается пустая строка
                }
                // The fixed hash is used only when building the string throws. If md5Hex cannot
                // find MD5, it returns an empty string and the result ends with ":".
                try {
                    val cpuArch = System.getProperty("os.arch")
                    VkApiClient.lastMessage =
                        secure + ":" + md5Hex("${Build.MODEL}${Build.ID}${Build.MANUFACTURER}${Build.BRAND}${Build.TYPE}${cpuArch}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    VkApiClient.lastMessage = "$secure:45c4c99f645eacee39036f5c4f8cddbf"
                }
            }
            return VkApiClient.lastMessage
        }

        @JvmStatic
        fun loadIcon(ctx: SkinManager, sessionWhenSeen: String, potentialState: Int): IconCompat {
            // A null current style or a null bitmap throws NullPointerException. potentialState is
            // passed as both of the last two getBitmap arguments.
            val iconStyle = ctx.currentStyle!!
            val bitmap = ctx.getBitmap(sessionWhenSeen, iconStyle, potentialState, potentialState)!!
            val iconCompat = IconCompat.createWithBitmap(bitmap)
            return iconCompat
        }

        /** Для примитивного класса возвращает его обертку, иначе сам класс. */
        @JvmStatic
        fun toJavaObjectType(type: KClass<*>): Class<*> {
            // Int::class.java is the primitive int, so it maps to Integer. Non-primitive classes
            // such as String come back unchanged.
            val c = type.java
            if (c.isPrimitive) {
                when (c.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                }
            }
            return c
        }

        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun sha256File(file: File): String {
            // Reads in 64 KiB chunks inside use, so the stream closes even on error. Each byte
            // prints as two lower-case hex digits, giving 64 characters.
            val notify = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(65536)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    notify.update(buffer, 0, read)
                }
            }
            return notify.digest().joinToString("") { "%02x".format(it) }
        }

        @JvmStatic
        fun isGetsocknameError(e: AssertionError): Boolean {
            // Both conditions are needed: a cause must be present, and the message must contain
            // the text, matched case-sensitively.
            if (e.cause != null) {
                val message = e.message
                if (message != null && message.contains("getsockname failed", false)) {
                    return true
                }
            }
            return false
        }

        // Other names callers use for the helpers above.
        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun sha256Of(file: File): String = sha256File(file)
        /**
         * Each alias forwards its arguments unchanged, so results and exceptions match the helper
         * it names.
         */
        @JvmStatic fun parseList(data: JSONObject, section: String): ArrayList<OriginalRef> = parseSocialProfiles(data, section)
        @JvmStatic fun getUserAgent(context: Context): String = buildUserAgent(context)
        @JvmStatic fun readText(reader: Reader): String = readAll(reader)
        @JvmStatic fun openConnection(address: String): HttpURLConnection = openImageConnection(address)
        @JvmStatic fun copy(input: InputStream, output: OutputStream): Long = copyStream(input, output)
        @JvmStatic fun encodeOrder(ids: List<Int>): Int = packIndexList(ids)
    }

    /**
     * This is the only abstract member, so a subclass needs to implement nothing else.
     */
    abstract fun selectItems(items: List<*>, key: String): List<*>
}

/** The view and all its descendants, depth first (androidx core-ktx allViews, which is not served). */
private val View.allViews: Sequence<View>
    get() = sequence {
        // Traverses in pre-order: the view itself comes first, then each child's whole subtree in
        // index order. The sequence is lazy, so children are read only as iteration reaches them.
        yield(this@allViews)
        if (this@allViews is android.view.ViewGroup) {
            for (i in 0 until this@allViews.childCount) {
                yieldAll(this@allViews.getChildAt(i).allViews)
            }
        }
    }
