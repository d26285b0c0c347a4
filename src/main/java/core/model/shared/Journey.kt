/*
 * Serializable record of one journey that pairs required origin and destination stations with
 * optional times, legs, validity and fare stations.
 */
package core.model.shared

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless destination and origin are present, because only they lack defaults;
 * omitted fields become null, or false for loyalty.
 */
@Serializable
data class Journey(
    val arrivalDateTime: String? = null,
    val departureDateTime: String? = null,
    val destination: StationResponse,
    val journeyLegs: List<Leg>? = null,
    val origin: StationResponse,
    val validity: Validity? = null,
    val isEligibleForLoyalty: Boolean = false,
    val fareOrigin: StationResponse? = null,
    val fareDestination: StationResponse? = null
)
