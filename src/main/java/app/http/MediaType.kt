package app.http

/** OkHttp's MediaType under the name its callers use. */
typealias MediaType = okhttp3.MediaType
