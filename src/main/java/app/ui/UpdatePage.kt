/*
 * Slide-in update page. bindContentView wires the four buttons, styles the notes text and sends
 * app.getUpdate with a CallbackDispatcher as the reply handler. downloadUrl and latestVersion
 * start empty, and the buttons that need a URL do nothing while it is empty. startUpdate either
 * installs an APK that is already downloaded or starts a background download into apkFile, guarded
 * by updatedir. installApk then hands that same file to the system installer.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.session.q_2
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.common.submitRequest
import app.player.SlideWindow
import app.skin.SkinBinding
import app.skin.SkinManager
import app.worker.CallbackDispatcher
import app.worker.DispatchTask
import java.io.File
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

/**
 * Страница обновления: показывает текущую и последнюю версию, запрашивает
 * app.getUpdate и предлагает установить APK, скачать его в «Загрузки» через
 * DownloadManager или открыть Google Play.
 */
class UpdatePage(
    containerParam: ViewGroup,
    val compact: Boolean
) : SlideWindow(24, containerParam, true) {
    var downloading = false
    /**
     * Set when a download starts so repeated taps on the update button return early; nothing in
     * this class sets it back to false.
     */
    var updatedir = false
    /**
     * Checked together with apkFile().exists(), so if the cache file is gone a fresh download
     * starts even while this is true.
     */
    var apkDownloaded = false
    val activity: Main = context as Main
    val screenViews = SkinBinding()
    val mainHandler = Handler(Looper.getMainLooper())
    var downloadUrl: String = ""
    var latestVersion: String = ""

    init {
        backgroundColor = SkinManager.resolveColor("main_background", (context as Main).skin.currentStyle!!)
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View =
        q_2.O(
            (context as Main).skin.fileCache, "page_update.xml", root, screenViews
        )

    override fun bindContentView(rootContent: View) {
        screenViews.bindFirstView("cancel", UpdateClickListener(this, 0), null)
        screenViews.setTextByName("updCurrent", "2.0.5a")
        screenViews.setTextByName("updLast", "…")
        val main = context as Main
        (screenViews.findView("updNotes") as TextView).apply {
            setTextColor(SkinManager.resolveColor("menu_block_text", main.skin.currentStyle!!))
            setLinkTextColor(SkinManager.resolveColor("button", main.skin.currentStyle!!))
            setMovementMethod(LinkMovementMethod.getInstance())
            // Adds 3dp of extra line spacing, converted to pixels by screen density, and leaves
            // the multiplier at 1.
            setLineSpacing(3f * resources.getDisplayMetrics().density, 1f)
        }
        screenViews.bindFirstView("updInstall", UpdateClickListener(this, 1), null)
        screenViews.bindFirstView("updApk", UpdateClickListener(this, 2), null)
        screenViews.bindFirstView("updMarket", UpdateClickListener(this, 3), null)
        val params = PostParams()
        params.set("v", "1.0")
        params.set("session", activity.guest().id)
        params.set("v_code", 38)
        params.set("v_name", "2.0.5a")
        submitRequest("app.getUpdate", params, CallbackDispatcher(22, this))
    }

    /**
     * One fixed path in the app cache. The download task gets this file and installApk opens the
     * same one, so every download reuses the name.
     */
    fun apkFile(): File = File(context.cacheDir, "apk_install.apk")

    /** Кнопка «Обновить»: установить APK, если уже скачан, иначе — запустить
     *  загрузку; для версии с «p» — сразу открыть ссылку загрузки. */
    fun startUpdate() {
        if (downloadUrl.length == 0 || updatedir) return
        if ("2.0.5a".endsWith("p", true)) {
            openUrl(downloadUrl)
            return
        }
        if (apkDownloaded && apkFile().exists()) {
            installApk()
            return
        }
        // Set before the thread starts, so a second tap during the download is rejected by the
        // first check.
        updatedir = true
        screenViews.setTextByName("updInstallText", "Загрузка…")
        setProgress(0f)
        setViewVisible("updProgress", true)
        val file: File = apkFile()
        Thread(DispatchTask(this, file, 23)).start()
    }

    fun installApk() {
        // Android 8+: без разрешения на установку из этого источника —
        // ведём пользователя в настройки пакета.
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            activity.showToast("Разрешите установку из этого источника и нажмите «Установить» ещё раз")
            try {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        try {
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, handing a file URI to another app throws FileUriExposedException,
                // so the file is shared as a content URI instead. Its authority, the package name
                // plus ".provider", must match the declared provider, and read access is granted.
                intent.setDataAndType(
                    FileProvider.getUriForFile(context, context.packageName + ".provider", apkFile()),
                    "application/vnd.android.package-archive"
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.showToast("Не удалось открыть установщик. Скачайте APK в «Загрузки» и установите вручную")
        }
    }

    /** Полоса загрузки: ширина заливки — доля скачанного (0..1). */
    fun setProgress(fraction: Float) {
        val fill: View = screenViews.findView("updProgressFill")
        // With the pivot at x 0 the scale grows from the left edge, so a scale of 0.25 fills the
        // left quarter of the bar.
        fill.pivotX = 0f
        fill.setScaleX(V0.d_2.p(fraction, 0f, 1f))
    }

    fun setViewVisible(name: String, visible: Boolean) {
        screenViews.findView(name).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun openUrl(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // Failures, such as no app handling the URL, are only logged.
            e.printStackTrace()
        }
    }

    fun openMarket() {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: Exception) {
            // If no app handles market links, the store's web page is opened instead.
            openUrl("https://play.google.com/store/apps/details?id=${context.packageName}")
        }
    }

}
