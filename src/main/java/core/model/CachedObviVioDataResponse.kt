/*
 * Serializable record pairing a data response with its id and the time it was fetched.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Departure time and status are var, so they can be updated after the record is built; the
 * departure time may be null.
 */
@Serializable
data class CachedObviVioDataResponse(
    val obviVioId: String,
    val dataResponse: ObviVioDataResponse,
    val timeFetched: Double,
    var scheduledDepartureTime: String?,
    var status: ObviVioDataStatus,
)
