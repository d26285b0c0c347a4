/*
 * Defines the error types thrown when an HTTP exchange fails. Each subclass builds its message
 * from the response body, the status code or the request URL, and `errorMessage` keeps that same
 * text for callers to read.
 */
package app.exception

import app.http.UbResponse
import app.http.UpgradeDetails2

abstract class HttpResponseException(val errorMessage: String) : Throwable(errorMessage) {
    class FormNotFoundException : HttpResponseException("Form not found")
    class ErrorMessageException(errorMessage: String) : HttpResponseException(errorMessage)
    /**
     * The message is the response body when it is non-null; otherwise it is the fallback text,
     * which includes the status code.
     */
    class ServerErrorException(val response: UbResponse) : HttpResponseException(
        response.body ?: "Server error ${response.body}, code: ${response.statusCode}"
    )

    class NullBodyException(val response: UbResponse) :
        HttpResponseException("UbResponse has body parameter null")

    class RequestFailedException(request: UpgradeDetails2, response: UbResponse) : HttpResponseException(
        "${response.body}, request: ${request.url}, code: ${response.statusCode}"
    )
}
