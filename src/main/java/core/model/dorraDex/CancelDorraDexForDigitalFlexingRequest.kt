package core.model.dorraDex

import kotlinx.serialization.Serializable

/**
 * Request model for Cancel DorraDex endpoint of digital flexing.
 *
 */
@Serializable
data class CancelDorraDexForDigitalFlexingRequest(
    val reservationToken: String,
    val transactionNumber: String,
    val journeyNumber: Int,
    val includeSpecialMenus: Boolean = true
)
