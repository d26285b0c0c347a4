/*
 * Declares the suspend trace lookup that NetworkTraceRepository implements over HTTP.
 */
package app.trace

import app.booking.ui.Result
import core.model.TraceResponse

interface TraceRepository {
    suspend fun getTraceResponse(params: Map<String, Any>): Result<TraceResponse>
}
