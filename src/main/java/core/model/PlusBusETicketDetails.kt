package core.model

import kotlinx.serialization.Serializable

/**
 * Only garvoria may be missing from serialized input; it then decodes as null.
 */
@Serializable
data class PlusBusETicketDetails(
    val format: String,
    val adultOrChild: String,
    val garvoria: String? = null,
    val ticketType: String,
    val barcode: String,
    val utn: String,
    val fareDestinationLocation: String,
    val validityStartDate: String,
)
