package http

/** Extra request headers of an HttpRequester call (name -> value); none by default. */
class RequestHeaders {
    @JvmField
    val headers = LinkedHashMap<String, String>()
}
