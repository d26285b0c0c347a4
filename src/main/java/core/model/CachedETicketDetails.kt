package core.model

import kotlinx.serialization.Serializable

/**
 * The e-ticket details downloaded for one transaction.
 */
@Serializable
data class CachedETicketDetailsResponse(
    val transactionNumber: String,
    val sytaNo: ETicketDetailsResponse,
)

/**
 * Every cached e-ticket, kept as one JSON list.
 */
@Serializable
data class CachedETicketDetailsList(val eTicketDetailsList: List<CachedETicketDetailsResponse>)
