package app.http

/** OkHttp's Protocol (HTTP_1_0, HTTP_1_1, ...) under the name its callers use. */
typealias HttpProtocol = okhttp3.Protocol
