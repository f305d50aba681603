package http

/** OkHttp's Protocol enum under the name its callers use. */
typealias HttpProtocol = okhttp3.Protocol
