/*
 * Serializable record of a point-to-point transaction with its refund numbers, journeys and
 * fulfilment details.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * collectionReference may be null but has no default, so callers and serialized input must supply
 * it.
 */
@Serializable
data class PointToPointTransaction(
    val transactionNumber: String,
    val refundNumbers: List<String>,
    val fulfilmentType: String,
    val journeys: List<TransactionJourney>,
    val collectionReference: String?,
    val sytaNo: ETicketDetailsResponse? = null,
    val purchaseDateTime: String? = null,
    val isThirdPartyImport: Boolean? = false,
)
