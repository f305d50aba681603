package app.catalog2

import java.io.IOException

/** The song lookup server answered 429: InfoFetchTask then holds back new requests for 60 s. */
class RateLimitException(message: String) : IOException(message)
