/*
 * Routes update-page clicks to UpdatePage by action index. Only the APK case does its own work: it
 * builds a file name from latestVersion and queues a DownloadManager request, opening the URL
 * through openUrl if that fails.
 */
package app.ui

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.view.View
import java.util.regex.Pattern

/** Кнопки страницы обновления по индексу действия:
 *  0 — закрыть страницу; 1 — обновить; 2 — скачать APK в «Загрузки»;
 *  иначе — открыть Google Play. */
class UpdateClickListener(val owner: UpdatePage, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.animateOut()
            1 -> owner.startUpdate()
            2 -> {
                // Nothing happens while downloadUrl is still empty.
                if (owner.downloadUrl.length == 0) return
                val version: String = owner.latestVersion
                val baseName: String = if (M0.e_2.l0(version)) "update" else version
                val fileName: String =
                    "VKMPLite_" + Pattern.compile("[^0-9A-Za-z._-]").matcher(baseName).replaceAll("_") + ".apk"
                try {
                    val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(owner.downloadUrl))
                        .setTitle("VKMP Lite ${owner.latestVersion}")
                        .setMimeType("application/vnd.android.package-archive")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    (owner.context.getSystemService("download") as DownloadManager).enqueue(request)
                    owner.activity.showToast("APK скачивается в «Загрузки» — откройте его из уведомления, когда загрузка закончится")
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while building or queuing the request falls back to opening
                    // the download URL.
                    owner.openUrl(owner.downloadUrl)
                }
            }
            else -> owner.openMarket()
        }
    }

}
