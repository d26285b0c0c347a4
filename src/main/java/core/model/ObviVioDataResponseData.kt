/*
 * Serializable journey details: endpoints, stops, delay and cancellation texts, and current and
 * original platforms.
 */
package core.model

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

/**
 * Only the four platform fields have defaults, so input may omit them.
 */
@Serializable
data class ObviVioDataResponseData(
    val origin: StationResponse,
    val destination: StationResponse,
    val stops: List<Stop>,
    val delayReasonText: String,
    val cancelReasonText: String,
    val departurePlatform: String? = null,
    val originalDeparturePlatform: String? = null,
    val arrivalPlatform: String? = null,
    val originalArrivalPlatform: String? = null,
)
