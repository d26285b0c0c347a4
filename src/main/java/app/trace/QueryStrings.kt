package app.trace

import io.ktor.http.encodeURLParameter

/** "?a=1&b=x%20y" for the given parameters (values URL-encoded), or "" when there are none. */
fun Map<String, Any>.buildQueryString(): String =
    if (isEmpty()) "" else entries.joinToString("&", prefix = "?") {
        "${it.key.encodeURLParameter()}=${it.value.toString().encodeURLParameter()}"
    }
