package core.model

import kotlinx.serialization.Serializable

/**
 * A single reservation leg.
 *
 * @property action  reservation status whether [ReservationActionStatus.CANCELLED] or
 * [ReservationActionStatus.CHANGED]
 * @property legId id of the leg, if any
 * @property previousReservationDetails the previous seat reservations, if any.
 */
@Serializable
data class ReservationLeg(
    val action: ReservationActionStatus,
    val legId: Int? = null,
    val previousReservationDetails: List<ReservationDetail>? = null
)
