package app.network2

import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode

/**
 * Raw API response: JSON body, response headers and status code.
 */
data class ApiResponse(
    val json: String,
    val headers: Headers,
    val statusCode: HttpStatusCode,
)
