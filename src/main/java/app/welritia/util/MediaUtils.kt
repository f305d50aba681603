package app.welritia.util

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import app.skin.SkinManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * Skin value parsing (colour references, colour lists, "size colour" pairs), a bounded pool and
 * the one-line text input dialog that several screens use.
 */
object MediaUtils {

    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /** Everything left in the stream (the caller closes it). */
    @JvmStatic
    fun readAllBytes(input: java.io.InputStream): ByteArray = input.readBytes()

    @JvmStatic
    fun objectsEqual(a: Any?, b: Any?): Boolean = a == b

    /** A media type, or null for a malformed one (OkHttp). */
    @JvmStatic
    fun parseMediaType(value: String): okhttp3.MediaType? = value.toMediaTypeOrNull()

    /** "#rrggbb" / "#aarrggbb", or the name of a colour of the current skin style. */
    @JvmStatic
    fun parseColorRef(value: String, skin: SkinManager): Int {
        val text = value.trim()
        return if (text.startsWith("#")) Color.parseColor(text) else SkinManager.resolveColor(text, skin.currentStyle!!)
    }

    /** A ';'-separated list of colour references. */
    @JvmStatic
    fun parseColorList(value: String, skin: SkinManager): IntArray =
        value.split(";").filter { it.isNotBlank() }.map { parseColorRef(it, skin) }.toIntArray()

    /** "<size> <colour>": the size in dp converted to pixels, then the colour. */
    @JvmStatic
    fun parseSizeColor(value: String, skin: SkinManager): IntArray {
        val parts = value.trim().split(" ").filter { it.isNotEmpty() }
        val size = skin.toPixels(parts[0].toFloat(), 1f)
        val color = if (parts.size > 1) parseColorRef(parts[1], skin) else Color.TRANSPARENT
        return intArrayOf(size, color)
    }

    /**
     * coreThreads threads running at the Android thread priority threadPriority (the callers pass
     * android.os.Process values: 10 background, -2 foreground, -16 audio); at most queueCapacity
     * waiting tasks.
     */
    @JvmStatic
    fun newBoundedThreadPool(coreThreads: Int, threadPriority: Int, queueCapacity: Int): ThreadPoolExecutor =
        ThreadPoolExecutor(coreThreads, coreThreads, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(queueCapacity)) { task ->
            Thread { android.os.Process.setThreadPriority(threadPriority); task.run() }
        }

    /**
     * One text field with OK/Cancel; on OK the trimmed text goes to the callback (a Function1),
     * which answers a String when it refuses the text: that shows on the field and the dialog stays.
     */
    @JvmStatic
    fun showTextInputDialog(activity: Activity, title: String, initial: String, hint: String, maxLength: Int,
                            button: String, callback: Any?) {
        if (activity.isFinishing || activity.isDestroyed) return
        val input = EditText(activity)
        input.setText(initial)
        input.hint = hint
        input.setSingleLine(true)
        input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        input.setSelection(input.text.length)
        val pad = (20 * activity.resources.displayMetrics.density).toInt()
        val frame = FrameLayout(activity)
        frame.setPadding(pad, pad / 2, pad, 0)
        frame.addView(input)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(frame)
            .setPositiveButton(button, null)
            .setNegativeButton("Отмена", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            @Suppress("UNCHECKED_CAST")
            val error = (callback as? Function1<Any?, Any?>)?.invoke(input.text.toString().trim())
            if (error is String) input.error = error else dialog.dismiss()
        }
    }

    // The same dialog under the names other callers use (a preset name is at most 60 characters).
    @JvmStatic
    fun showInputDialog(activity: Activity, title: String, initial: String, callback: Any?) =
        showTextInputDialog(activity, title, initial, "", 60, "Сохранить", callback)

    @JvmStatic
    fun showPresetNameDialog(activity: Activity, title: String, initial: String, callback: Any?) =
        showInputDialog(activity, title, initial, callback)

    @JvmStatic
    fun showInput(activity: Activity, title: String, initial: String, callback: Any?) =
        showInputDialog(activity, title, initial, callback)
}
