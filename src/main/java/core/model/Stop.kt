/*
 * Describes one stop: its station, optional estimated and scheduled departure and arrival times as
 * strings, and delay and cancellation flags.
 */
package core.model

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

/**
 * Only station is required when decoding; any other field missing from the input takes its default
 * of null or false.
 */
@Serializable
data class Stop(
    val station: StationResponse,
    val estimatedDepartureDateTime: String? = null,
    val estimatedArrivalDateTime: String? = null,
    val scheduledDepartureDateTime: String? = null,
    val scheduledArrivalDateTime: String? = null,
    val isDelayed: Boolean = false,
    val isCancelled: Boolean = false
)
