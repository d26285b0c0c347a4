/*
 * Serializable transaction holding its reservation-only journeys; absent optional fields decode as
 * null, except the import flag, which defaults to false.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReservationOnlyTransaction(
    val transactionNumber: String,
    val reservations: List<ReservationOnlyJourney>,
    val purchaseDateTime: String? = null,
    val isThirdPartyImport: Boolean? = false,
    val sytaNo: ETicketDetailsResponse? = null
)
