/*
 * Describes one coach choice: section, selection state, id and facility icons.
 */
package core.screen.home

import core.model.CoachIcon

data class CoachOption(
    val coachType: CoachSection,
    val isSelected: Boolean,
    val coachId: String,
    val facilityIcons: List<CoachIcon>,
)
