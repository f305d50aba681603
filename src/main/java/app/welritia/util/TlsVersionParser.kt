package app.welritia.util

import okhttp3.TlsVersion

/** A TLS protocol name ("TLSv1.3" ...) as OkHttp's TlsVersion. */
object TlsVersionParser {
    @JvmStatic
    fun parseTlsVersion(javaName: String): TlsVersion = TlsVersion.forJavaName(javaName)
}
