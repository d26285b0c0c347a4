/*
 * Serializable notification holding a timestamp string and optional reservation legs, which
 * default to null when absent.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReservationNotification (
    val notificationDateTime: String,
    val reservationLegs: List<ReservationLeg>? = null
)
