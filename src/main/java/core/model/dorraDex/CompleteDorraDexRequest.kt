/*
 * Serializable request pairing a reservation token with optional booking responses; special menus
 * default to included.
 */
package core.model.dorraDex

import kotlinx.serialization.Serializable

@Serializable
data class CompleteDorraDexRequest(
    val reservationToken: String,
    val outboundBookingResponse: String?,
    val inboundBookingResponse: String?,
    val isDigitalFlexing: Boolean,
    val includeSpecialMenus: Boolean = true,
)
