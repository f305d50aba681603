package audio

import app.ui.UpdatePage

/**
 * The end of the update page's APK download (DispatchTask kind 23), run on the page's handler:
 * the progress bar goes away, a complete file is installed, a failed one lets the button start
 * the download again.
 */
class DownloadResult(@JvmField val page: UpdatePage, @JvmField val ok: Boolean, @JvmField val kind: Int) : Runnable {
    override fun run() {
        page.updatedir = false
        page.setViewVisible("updProgress", false)
        if (ok) {
            page.apkDownloaded = true
            page.installApk()
        } else {
            page.screenViews.setTextByName("updInstallText", "Обновить")
            page.activity.showToast("Ошибка при скачивании....")
        }
    }
}
