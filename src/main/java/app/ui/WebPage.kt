/*
 * Shows a full-screen sliding page whose WebView loads the given url, with JavaScript, DOM storage
 * and databases enabled and a bridge object exposed to page scripts as AndroidBridge. The view
 * tree is built in code instead of from a skin layout, so bindContentView and onSlideRemoved have
 * nothing to do.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.player.SlideWindow
import app.skin.SkinHost
import app.skin.SkinManager
import app.auth2.AuthStepHandler
import sylario.lkmp.Main

typealias SearchQuery = ActionLambda

class WebPage(
    val url: String,
    container: ViewGroup,
    @JvmField val bridgeCallback: AuthStepHandler
) : SlideWindow(22, container, false) {

    init {
        val theme = (context as SkinHost as Main).skin().currentStyle
        backgroundColor = SkinManager.resolveColor("main_background", theme!!)
    }

    override fun bindContentView(view: View) {}

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val ctx = context
        val layout = FrameLayout(ctx)
        layout.layoutParams = FrameLayout.LayoutParams(-1, -1)
        val view = WebView(ctx)
        view.layoutParams = FrameLayout.LayoutParams(-1, -1)
        // Script calls reach CaptchaBridge, which holds an ActionLambda of kind 6 built with this
        // page and the view.
        view.addJavascriptInterface(CaptchaBridge(SearchQuery(this, view, 6)), "AndroidBridge")
        val ws = view.settings
        ws.javaScriptEnabled = true
        ws.domStorageEnabled = true
        ws.loadsImagesAutomatically = true
        ws.databaseEnabled = true
        layout.addView(view)
        view.loadUrl(url)
        return layout
    }

    override fun onSlideRemoved() {}

    /** Opens the page (the captcha step shows it this way). */
    fun load() = postOpen()
}
