/*
 * Captures the device log into a downloads file and reports progress with toasts. Mode 0 does the
 * work and posts new instances in modes 1, 2 and 3 to the main looper to show the started, stopped
 * and failure messages. Mode 0 blocks its thread until the logcat stream ends.
 */
package app.settings

import android.os.Handler
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sylario.lkmp.Main

class LogcatTask(
    val owner: app.settings.AppAdapter,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // The static flag stays true for the whole capture and is cleared in the outer
                    // finally whatever the outcome.
                    AppAdapter.sLogEnabled = true
                    val now = Date()
                    // The file name is lkmp_logs_ followed by day, month, year, hour and minute,
                    // separated by underscores, with a .log suffix.
                    val formatter = SimpleDateFormat("dd_MM_yyyy_HH_mm'.log'", Locale.getDefault())
                    val outputStream = owner.openDownloadFile(
                        "lkmp_logs_" + formatter.format(now)
                    )
                    if (outputStream == null) throw Exception("outputStream not access")
                    try {
                    val process = Runtime.getRuntime().exec("logcat ")
                    try {
                    val buffer = ByteArray(0x10000)
                    // The started toast is queued once the process is running, before any bytes
                    // are copied.
                    Handler(Looper.getMainLooper()).post(
                        LogcatTask(owner, 1)
                    )
                    // Copies in 65536-byte chunks until read returns -1 at end of stream. The
                    // nested finally blocks destroy the process and then close the file, even when
                    // copying fails.
                    while (true) {
                        val bytesRead = process.inputStream.read(buffer, 0, 0x10000)
                        if (bytesRead == -1) break
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    } finally {
                        process.destroy()
                    }
                    } finally {
                        outputStream.close()
                    }
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post(
                        LogcatTask(owner, 3)
                    )
                } finally {
                    Handler(Looper.getMainLooper()).post(
                        LogcatTask(owner, 2)
                    )
                    AppAdapter.sLogEnabled = false
                }
            }

            1 -> (owner.holder as Main).showToast(
                "Логирование успешно запущено"
            )

            2 -> (owner.holder as Main).showToast(
                "Логирование успешно остановлено"
            )

            else -> (owner.holder as Main).showToast(
                "Логирование не получилось запустить"
            )
        }
    }
}
