/*
 * One coach entry: its ID, its facility icons, and whether the option is disabled.
 */
package app.seatmap2

import core.model.CoachIcon

data class CoachOption(val coachId: String,
                       val facilityIcons: List<CoachIcon>,
                       val shouldDisableOption: Boolean,
)
