package units

import android.content.Context

/** dp to pixels for the display of [context], truncated (the same as Int.dpToPxInt in app.db). */
fun dpToPx(dp: Int, context: Context): Int =
    (context.resources.displayMetrics.densityDpi.toFloat() / 160f * dp).toInt()
