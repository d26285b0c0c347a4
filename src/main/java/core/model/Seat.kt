/*
 * Serializable seat within a coach, identified by coach and seat ids.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The seatId value is serialized under the name seatNumber, and isWheelchairSpace defaults to
 * false when missing.
 */
@Serializable
data class Seat(
  val coachId: String,
  @SerialName("seatNumber") val seatId: String,
  val isWheelchairSpace: Boolean = false,
)
