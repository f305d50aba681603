package http

import app.common.Pair2
import app.core.StreamHelper

/** A request url (OkHttp's HttpUrl). */
typealias HttpUrl = okhttp3.HttpUrl

/**
 * Request headers over OkHttp's Headers, as PresetPanel's request branches read them: size(),
 * name/value pairs in order, and build() for the finished headers.
 */
class Headers(@JvmField val source: okhttp3.Headers) : Iterable<Pair2> {
    fun size(): Int = source.size

    override fun iterator(): Iterator<Pair2> = source.map { Pair2(it.first, it.second) }.iterator()

    fun build(): okhttp3.Headers = source
}

/** The parts of a request that PresetPanel.buildRequest fills (url, method, headers, body, tags). */
class ImageHost(@Suppress("UNUSED_PARAMETER") kind: Int) {
    @JvmField var url: HttpUrl? = null
    @JvmField var method: String = "GET"
    @JvmField var headers: okhttp3.Headers? = null
    @JvmField var body: StreamHelper? = null
    @JvmField var tags: Map<Any?, Any?> = LinkedHashMap()
}
