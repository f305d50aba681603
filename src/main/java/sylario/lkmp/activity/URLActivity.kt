/*
 * Shows a web page for a server-supplied address, with a close button held back until a delay
 * passes. onCreate builds the layout in code, loads the address only when it has an http or https
 * scheme, and posts a delayed task that sets canClose and shows the button. onBackPressed checks
 * canClose, and onDestroy drops the pending task.
 */
package sylario.lkmp.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import app.skin.ClickDispatcher

/**
 * A web page the app's server asks to show ("url" in the app.event reply): extras
 * website_address and website_timeout (ms, default 6000). The page can be closed only once the
 * timeout has passed; then a close button appears.
 */
class URLActivity : Activity() {

    /**
     * Becomes true only in the task posted at the end of onCreate; until then onBackPressed
     * ignores back presses.
     */
    @JvmField
    var canClose = false
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var closeButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val address = intent.getStringExtra("website_address") ?: ""
        val timeout = intent.getIntExtra("website_timeout", 6000)
        val root = FrameLayout(this)
        val web = WebView(this)
        web.webViewClient = WebViewClient()
        root.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        closeButton = TextView(this)
        closeButton.text = "Закрыть"
        closeButton.setTextColor(Color.WHITE)
        closeButton.setBackgroundColor(0x99000000.toInt())
        // 12 dp in pixels, for example 24 px on a screen with density 2.0.
        val pad = (12 * resources.displayMetrics.density).toInt()
        closeButton.setPadding(pad, pad, pad, pad)
        closeButton.visibility = View.GONE
        closeButton.setOnClickListener(ClickDispatcher(16, this))
        root.addView(closeButton, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        // An empty address (the extra is missing) or any other scheme leaves the WebView blank,
        // but the close timer below still runs.
        if (address.startsWith("https://") || address.startsWith("http://")) {
            web.loadUrl(address)
        }
        // The delay is taken straight from the extra, so a timeout of 0 shows the button on the
        // next pass of the main loop.
        handler.postDelayed({
            canClose = true
            closeButton.visibility = View.VISIBLE
        }, timeout.toLong())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (canClose) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Clears the pending reveal so it cannot run against the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
