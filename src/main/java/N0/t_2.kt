package N0

/** OkHttp's Protocol enum under its shrunk name. */
typealias t_2 = okhttp3.Protocol
