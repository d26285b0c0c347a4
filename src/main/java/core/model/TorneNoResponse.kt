/*
 * Holds a ticket's fare, restriction and route details, with optional station data and a list of
 * sections, as a serializable data object.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, fields defaulting to null may be absent from the input, while every other field
 * must be present.
 */
@Serializable
data class TorneNoResponse(
    val shortTermsConditions: String,
    val restrictionCode: String? = null,
    val restrictionNREPageLink: String? = null,
    val fareCategory: String,
    val routeRestriction: String,
    val ticketType: String,
    val ticketTypeDescription: String,
    val originStationName: String? = null,
    val destinationStationName: String? = null,
    val originStationMemberStations: List<String>? = null,
    val destinationStationMemberStations: List<String>? = null,
    val sections: List<Section>
)
