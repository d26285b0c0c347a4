/*
 * Groups twelve text values for one screen into an immutable value that kotlinx.serialization can
 * encode and decode.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Each property is a non-null String without a default, so decoding fails if any key is missing or
 * null.
 */
@Serializable
data class GarteVioScreen(
    val title: String,
    val journeyTitle: String,
    val journeysTitle: String,
    val creditDescription: String,
    val unknownCreditDescription: String,
    val termsAndConditionsMessage: String,
    val directBookingPromoTitle: String,
    val directBookingPromoMessage: String,
    val titleImage: String,
    val mandatoryReservationsTitle: String,
    val mandatoryReservationsExplanation: String,
    val mandatoryReservationsButton: String
)
