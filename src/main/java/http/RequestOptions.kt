package http

/** Timeouts of an HttpRequester call, in milliseconds. */
class RequestOptions {
    @JvmField
    var connectTimeout = 15000

    @JvmField
    var readTimeout = 30000
}
