/*
 * Builds a status, progress and details layout in code, then posts app.getUpdate with the session
 * and version fields and gets the reply in onResult. onResult shows one of three things: the
 * up-to-date text, the failure text, or the update's notes and version name. Only when the
 * activity is started with "auto" does it start DispatchTask kind 27 on a new thread with the
 * reply's url. The three views are public and nullable fields, and they stay null until onCreate
 * builds them.
 */
package sylario.lkmp.activity

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.donation.ResultCallback
import app.worker.DispatchTask
import core.ApiRequests
import org.json.JSONObject
import sylario.lkmp.space.http.PostParams

/**
 * Self-update screen, used when no page can host the update window (extras "auto" and
 * "session"). It asks the app's server for the latest release (app.getUpdate); with "auto" it
 * downloads the APK at once (DispatchTask kind 27, progress through MainThreadTask kind 2) and
 * then hands it to the installer (TaskRunner kind 19).
 */
class UpdateActivity : Activity(), ResultCallback {

    /**
     * Its range runs from 0 to 100, since onCreate sets max to 100.
     */
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var statusText: TextView? = null
    @JvmField
    var detailsText: TextView? = null
    /**
     * Copied from the "auto" extra. When it is false, a found update is only announced and nothing
     * is downloaded.
     */
    private var auto = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        auto = intent.getBooleanExtra("auto", false)
        val pad = (24 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setPadding(pad, pad, pad, pad)
        statusText = TextView(this).also { it.text = "Проверка обновлений…"; root.addView(it) }
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).also {
            it.max = 100
            root.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        detailsText = TextView(this).also {
            it.movementMethod = LinkMovementMethod.getInstance()
            root.addView(it)
        }
        setContentView(root)
        val params = PostParams()
        params.set("v", "1.0")
        params.set("session", intent.getStringExtra("session") ?: "")
        // The version code and name are fixed literals here and are not read from the installed
        // package.
        params.set("v_code", 38)
        params.set("v_name", "2.0.5a")
        ApiRequests.post("app.getUpdate", params, this)
    }

    override fun onResult(success: Boolean, o: JSONObject) {
        // The reply can arrive after the user has left, and the views of a finishing or destroyed
        // activity are not touched.
        if (isFinishing || isDestroyed) return
        // A failed call, a reply with no "update" object, or an empty url all end in the early
        // return. For example, a successful reply of {"update":{"url":""}} shows "Установлена
        // последняя версия".
        val update = if (success) o.optJSONObject("update") else null
        val url = update?.optString("url", "") ?: ""
        if (url.isEmpty()) {
            statusText?.text = if (success) "Установлена последняя версия" else "Не удалось проверить обновления"
            return
        }
        detailsText?.text = update?.optString("text", "") ?: ""
        statusText?.text = (if (auto) "Загрузка обновления " else "Доступно обновление ") + (update?.optString("vname", "") ?: "")
        if (auto) {
            // Each call starts a new plain thread, and nothing here keeps or cancels it.
            Thread(DispatchTask(url, this, 27)).start()
        }
    }
}
