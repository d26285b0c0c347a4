/*
 * Serializable update request for the reservation identified by its token, carrying separate
 * change lists for the outbound and inbound legs.
 */
package core.repository.reservations

import kotlinx.serialization.Serializable

/**
 * Both leg lists have no default, so they must always be supplied, even when empty.
 */
@Serializable
data class UpdateReservationRequest(
    val reservationToken: String,
    val transactionNumber: String? = null,
    val outboundLegReservationChanges: List<ReservationChanges>,
    val inboundLegReservationChanges: List<ReservationChanges>,
    val isDigitalFlexing: Boolean,
    val includeSpecialMenus: Boolean = true,
)
