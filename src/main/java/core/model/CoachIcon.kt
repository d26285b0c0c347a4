/*
 * Facility icon kinds for a coach, encoded and decoded by the custom CoachIconSerializer.
 */
package core.model

import app.booking.ui.CoachIconSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CoachIconSerializer::class)
enum class CoachIcon {
  BICYCLE,
  QUIET_COACH,
  FIRST_CLASS,
  DISABLED_ACCESS,
  CAFES_RESTARAUNTS,
  BABY_CHANGING
}
