/*
 * Small helpers for JSON reads with defaults, cursor column reads, dp-to-pixel conversion,
 * duration formatting, display size, view visibility, fading, keyboard control and HTML to
 * Spanned. The inline extensions hold the logic. The plain functions below them only forward to
 * those extensions under the names that Java and Kotlin callers use, and several get their own JVM
 * name so their signatures don't clash. The only shared state is the padded-number table that
 * formatDuration indexes.
 */
@file:JvmName("AppUtilsKt")

package app.db

import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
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
 * A missing key gives false, but a present value that org.json can't read as a boolean still
 * throws JSONException.
 */
inline fun JSONObject.getBooleanOrFalse(key: String): Boolean =
	if(has(key)) getBoolean(key) else false

inline fun JSONObject.getIntOr(key: String, or: Int): Int =
	if(has(key)) getInt(key) else or

inline fun JSONObject.getStringOr(key: String, or: String): String =
	if(has(key)) getString(key) else or

/**
 * A column missing from the cursor (index -1) falls back to column 0, so the value is then read
 * from the first column.
 */
inline fun Cursor.getIntColumn(key: String): Int =
	getInt(getColumnIndex(key).let { i -> if(i < 0) 0 else i })

/**
 * Uses the same column fallback, and a null cell gives the empty string.
 */
inline fun Cursor.getStringColumn(key: String): String =
	getString(getColumnIndex(key).let { i -> if(i < 0) 0 else i }) ?: ""

/**
 * Scales by densityDpi / 160, so at 480 dpi an input of 8f gives 24f.
 */
inline fun Float.dpToPx(ctx: Context): Float =
	ctx.resources.displayMetrics.densityDpi.toFloat() / 160f * this

/**
 * Converts through the Float form and then truncates, so at 240 dpi 1 gives 1.5 and then 1.
 */
inline fun Int.dpToPxInt(ctx: Context): Int =
	this.toFloat().dpToPx(ctx).toInt()

/**
 * Turns seconds into clock text: 3725 gives h=1, m=2, s=5 and "1:02:05", while 125 gives "2:05"
 * with the minutes unpadded.
 */
inline fun Int.formatDuration(): String {
	val h = this / 3600
	val m = this % 3600 / 60
	val s = this % 60
	return if(h > 0)
		"$h:${paddedNumbers[m]}:${paddedNumbers[s]}"
	else
		"$m:${paddedNumbers[s]}"
}

inline val Context.displaySize: Point
	get() {
	val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
	val display = wm.defaultDisplay
	// Fills a new Point with the default display's size in pixels.
	return Point().also { display.getSize(it) }
}
inline fun ArrayMap<String, AttributeValue>.getAttributeOr(name: String, or: String): String =
	if(containsKey(name)) get(name)!!.asString() else or

/**
 * Animates alpha to 1 over 167 ms from whatever alpha the view has, so a fade only shows if the
 * view starts transparent.
 */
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
	// Writes visibility only when it differs, whereas hideView always sets GONE.
	if(visibility != View.VISIBLE) {
		visibility = View.VISIBLE
	}
}

/**
 * From API 24 the text goes through CompatUtils.fromHtml; older releases use the deprecated
 * one-argument Html.fromHtml.
 */
inline fun String.toSpanned(): Spanned =
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		CompatUtils.fromHtml(this)
	else
		@Suppress("DEPRECATION")
		Html.fromHtml(this)

/**
 * Hides the soft keyboard for the window this view is attached to, with no flags.
 */
inline fun View.hideKeyboard(): Unit {
	(context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
		.hideSoftInputFromWindow(windowToken, 0)
}

// The names callers use for the helpers above (Java through AppUtilsKt.*, Kotlin as top-level
// functions). A plain form of an extension gets its own JVM name, since both would compile to the
// same static method.

/** The file's padded numbers under the name Java callers read (reading it loads this file class). */
@JvmField
val KEYS: Array<String> = paddedNumbers

/** A page's view that starts transparent fades in once its first content is there (ArtistScreen). */
fun prepare(view: View) = view.fadeIn()

fun getString(json: JSONObject, key: String, or: String): String = json.getStringOr(key, or)
fun getStringOrDefault(json: JSONObject, key: String, or: String): String = json.getStringOr(key, or)
fun optString(json: JSONObject, key: String, or: String): String = json.getStringOr(key, or)
fun optStringOr(json: JSONObject, key: String, or: String): String = json.getStringOr(key, or)
fun jsonString(json: JSONObject, key: String, or: String): String = json.getStringOr(key, or)
fun getInt(json: JSONObject, key: String, or: Int): Int = json.getIntOr(key, or)
fun optInt(json: JSONObject, key: String, or: Int): Int = json.getIntOr(key, or)
fun optIntOr(json: JSONObject, key: String, or: Int): Int = json.getIntOr(key, or)
fun getBoolean(json: JSONObject, key: String): Boolean = json.getBooleanOrFalse(key)
fun optBoolean(json: JSONObject, key: String): Boolean = json.getBooleanOrFalse(key)
fun optFlag(json: JSONObject, key: String): Boolean = json.getBooleanOrFalse(key)
fun getInt(cursor: Cursor, key: String): Int = cursor.getIntColumn(key)
fun getString(cursor: Cursor, key: String): String = cursor.getStringColumn(key)
fun getAttr(attrs: ArrayMap<String, AttributeValue>, name: String, or: String): String = attrs.getAttributeOr(name, or)
fun fromHtml(text: String): Spanned = text.toSpanned()
fun html(text: String): Spanned = text.toSpanned()
fun formatTime(seconds: Int): String = seconds.formatDuration()
fun dp(value: Int, ctx: Context): Int = value.dpToPxInt(ctx)
/**
 * The Int receiver gives truncated whole pixels, unlike Float.dpToPx, which returns a Float.
 */
@JvmName("dpToPxOf")
fun Int.dpToPx(ctx: Context): Int = dpToPxInt(ctx)
fun Context.screenSize(): Point = displaySize
fun show(view: View) = view.showView()
fun hide(view: View) = view.hideView()
@JvmName("showViewOf")
fun showView(view: View) = view.showView()
@JvmName("hideViewOf")
fun hideView(view: View) = view.hideView()
@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()
fun scheduleLayoutAnimation(view: ViewGroup) = view.scheduleLayoutAnimation()

/**
 * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks the
 * request as not made explicitly by the user.
 */
fun showKeyboard(view: View) {
	view.requestFocus()
	(view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
		.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Removes every child of the group (the previous steps or rows it showed). */
fun clearViews(group: ViewGroup) = group.removeAllViews()
/**
 * Does the same removal as clearViews, under another name.
 */
fun clearErrors(group: ViewGroup) = group.removeAllViews()

@JvmName("optStringOrExt")
fun JSONObject.optStringOr(key: String, or: String): String = getStringOr(key, or)
@JvmName("optIntOrExt")
fun JSONObject.optIntOr(key: String, or: Int): Int = getIntOr(key, or)
