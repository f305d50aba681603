package app.db

import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import app.util.CompatUtils
import app.worker.NumberUtils
import org.json.JSONObject
import skin.view.attr.AttributeValue

// "00".."59", zero-padded minute and second parts for formatDuration
@JvmField
val paddedNumbers = Array(60) { n ->
	if(n < 10)
		NumberUtils.appendInt(n, "0")
	else
		"$n"
}

/**
 * Only an absent key yields false; a present non-boolean value still throws.
 */
inline fun JSONObject.getBooleanOrFalse(key: String): Boolean =
	if(has(key)) getBoolean(key) else false

inline fun JSONObject.getIntOr(key: String, or: Int): Int =
	if(has(key)) getInt(key) else or

inline fun JSONObject.getStringOr(key: String, or: String): String =
	if(has(key)) getString(key) else or

inline fun Cursor.getIntColumn(key: String): Int =
	getInt(getColumnIndex(key).let { i -> if(i < 0) 0 else i })

inline fun Cursor.getStringColumn(key: String): String =
	getString(getColumnIndex(key).let { i -> if(i < 0) 0 else i }) ?: ""

inline fun Float.dpToPx(ctx: Context): Float =
	ctx.resources.displayMetrics.densityDpi.toFloat() / 160f * this

inline fun Int.dpToPxInt(ctx: Context): Int =
	this.toFloat().dpToPx(ctx).toInt()

inline fun Int.formatDuration(): String {
	val h = this / 3600
	val m = this % 3600 / 60
	val s = this % 60
	// 3725 gives "1:02:05" and 125 gives "2:05"; minutes are unpadded when there are no hours.
	return if(h > 0)
		"$h:${paddedNumbers[m]}:${paddedNumbers[s]}"
	else
		"$m:${paddedNumbers[s]}"
}

inline val Context.displaySize: Point
	get() {
	val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
	val display = wm.defaultDisplay
	return Point().also { display.getSize(it) }
}
inline fun ArrayMap<String, AttributeValue>.getAttributeOr(name: String, or: String): String =
	if(containsKey(name)) get(name)!!.asString() else or

inline fun View.fadeIn() {
	with(animate()) {
		alpha(1f)
		duration = 167
		start()
	}
}

inline fun View.hideView() {
	visibility = View.GONE
}

inline fun View.showView() {
	if(visibility != View.VISIBLE) {
		visibility = View.VISIBLE
	}
}

inline fun String.toSpanned(): Spanned =
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		CompatUtils.fromHtml(this)
	else
		@Suppress("DEPRECATION")
		Html.fromHtml(this)

inline fun View.hideKeyboard(): Unit {
	(context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
		.hideSoftInputFromWindow(windowToken, 0)
}
