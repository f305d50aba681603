package app.ui

import android.view.View
import app.skin.SkinBinding

/** The typed form of SkinBinding.findView that the panels here call as findView<T>(name). */
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
inline fun <reified T : View> SkinBinding.findView(viewName: String): T = (this as SkinBinding).findView(viewName) as T
