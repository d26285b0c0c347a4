package core.model

import kotlinx.serialization.Serializable
import app.booking.ui.ReservationActionStatusSerializer

/**
 * The status of an action on a reservation.
 *
 * @see [ReservationActionStatusSerializer]
 */
@Serializable(with = ReservationActionStatusSerializer::class)
enum class ReservationActionStatus {
    /**
     * Represents a reservation that has been cancelled.
     */
    CANCELLED,

    /**
     * Represents a reservation that has been changed.
     */
    CHANGED
}
