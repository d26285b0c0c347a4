package app.network2

import cr.l_2
import cr.w_2

/**
 * Raw API response: JSON body, response headers and status code.
 */
data class ApiResponse(
    val json: String,
    val headers: l_2,
    val statusCode: w_2,
)
