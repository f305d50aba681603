/*
 * Keeps the radio catalog cached in an AtomicFile under filesDir and refreshes it from the server.
 * fetchCatalog returns the cached catalog with no network call while the last check for the same
 * URL and revision is under a day old. Otherwise it sends the cached revision as an If-None-Match
 * tag, and on 304 it only renews the check time. A 200 body is streamed to a temporary file in
 * cacheDir, parsed, and then copied into the AtomicFile, and only after that are the check
 * preferences updated. Both methods synchronize on the object, so a read cannot run alongside a
 * write.
 */
package app.catalog2

import android.content.Context
import android.util.AtomicFile
import app.common.CatalogKt
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object CatalogStore
{
    /** Java callers (CatalogLoadTask) reach the object under this name. */
    @JvmField val instance: CatalogStore = this

    /** Читает сохранённый каталог; при любой ошибке возвращает null. */
    @Synchronized fun loadCachedCatalog(c: Context): RadioCatalog? = runCatching { AtomicFile(File(c.filesDir, "radio-catalog-v4.bin.gz")).openRead().use { CatalogKt.readRadioCatalog(it) } }.getOrNull()
    /** Скачивает каталог, если [force] или проверка старше суток; при ответе 304 возвращает [cached]. */
    @Synchronized @Throws(IOException::class, InterruptedException::class) fun fetchCatalog(c: Context, cached: RadioCatalog?, force: Boolean): RadioCatalog
    {
        val base = URL(RadioHosts.catalogBase(c))
        val url = URL(base, "/radio/catalog.bin.gz").toString()
        val preferences = c.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val checkedAt = preferences.getLong("catalog_checked_at", 0L)
        val now = System.currentTimeMillis()
        // Every condition must hold to skip the network. The check `now >= checkedAt` rejects a
        // clock that was set back. For example, a check 3,600,000 ms ago is under 86,400,000, so
        // the cached catalog is returned.
        if (!force && cached != null && preferences.getString("catalog_checked_url", "") == url && preferences.getString("catalog_checked_revision", "") == cached.revision && checkedAt > 0 && now >= checkedAt && now - checkedAt < 86_400_000L) return cached
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 20_000
            setRequestProperty("Accept-Encoding", "identity")
            // The tag carries the cached revision, and the check at 37 only treats a 304 as valid
            // when a cached catalog exists.
            cached?.let { setRequestProperty("If-None-Match", "\"radio-v4-${it.revision}\"") }
        }
        var tmp: File? = null
        try
        {
            // A 304 with no cached catalog falls through to the require below, which throws
            // IllegalArgumentException rather than IOException.
            if (connection.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null)
            {
                preferences.edit().putString("catalog_checked_url", url).putString("catalog_checked_revision", cached.revision).putLong("catalog_checked_at", System.currentTimeMillis()).apply()
                return cached
            }
            require(connection.responseCode == HttpURLConnection.HTTP_OK) { "Каталог недоступен (HTTP ${connection.responseCode})" }
            tmp = File.createTempFile("radio-catalog-", ".gz", c.cacheDir)
            // The byte count is checked after each chunk, so a body over 32 MiB throws
            // IllegalArgumentException. An interrupt is checked before every read.
            tmp.outputStream().use { output -> connection.inputStream.use { input -> val buffer = ByteArray(32 * 1_024); var size = 0; while (true) { if (Thread.currentThread().isInterrupted) throw InterruptedException(); val s = input.read(buffer); if (s < 0) break; size += s; require(size <= 32 * 1_024 * 1_024); output.write(buffer, 0, s) } } }
            // The download is parsed before anything is written, so an unreadable body leaves the
            // stored file untouched.
            val parsed = tmp.inputStream().use { CatalogKt.readRadioCatalog(it) }
            if (Thread.currentThread().isInterrupted) throw InterruptedException()
            // If the copy fails, failWrite is called before the exception is rethrown, so the
            // previously finished file stays in place.
            AtomicFile(File(c.filesDir, "radio-catalog-v4.bin.gz")).let { file -> val stream = file.startWrite(); try { tmp.inputStream().use { input -> input.copyTo(stream) }; file.finishWrite(stream) } catch (e: Exception) { file.failWrite(stream); throw e } }
            preferences.edit().putString("catalog_checked_url", url).putString("catalog_checked_revision", parsed.revision).putLong("catalog_checked_at", System.currentTimeMillis()).apply()
            return parsed
        }
        finally { tmp?.delete(); connection.disconnect() }
    }
}
