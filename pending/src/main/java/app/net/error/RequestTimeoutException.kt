package app.net.error

import java.io.IOException
import request.AccountView
import tags.RequestTag
import timeout.ElementBase

class RequestTimeoutException : IOException {
    constructor(request: AccountView) : super(timeoutMessage(request))

    constructor(message: String?) : super(message)

    companion object {
        private fun timeoutMessage(request: AccountView): String {
            val url = request.url.toUrlString()
            // The timeout comes from the request settings; when it is missing, the message says
            // "unknown" instead of failing.
            val timeout = request.attributes.getOrNull(RequestTag.SETTINGS_KEY)?.get(ElementBase.TIMEOUT_KEY) as ElementBase.TimeoutValue?

            return "Request timeout has expired [url=$url, request_timeout=${timeout?.timeoutMillis ?: "unknown"} ms]"
        }
    }
}
