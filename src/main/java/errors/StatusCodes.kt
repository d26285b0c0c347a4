package errors

import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode

/**
 * The HTTP status of a failed request, or null when the error did not come from a response.
 */
fun Throwable.statusCode(): HttpStatusCode? = (this as? ResponseException)?.response?.status
