/*
 * Builds the IOException raised when an HTTP request runs past its time limit, either from a free
 * message or from the request itself.
 */
package app.net.error

import java.io.IOException
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.request.HttpRequestData as AccountView

class RequestTimeoutException : IOException {
    constructor(request: AccountView) : super(timeoutMessage(request))

    constructor(message: String?) : super(message)

    companion object {
        private fun timeoutMessage(request: AccountView): String {
            val url = request.url.toString()
            // The timeout capability is read back from the request data and is null when no
            // timeout was configured for it.
            val timeout = request.getCapabilityOrNull(HttpTimeoutCapability)

            // Example: a request with no timeout capability reads "request_timeout=unknown ms".
            return "Request timeout has expired [url=$url, request_timeout=${timeout?.requestTimeoutMillis ?: "unknown"} ms]"
        }
    }
}
