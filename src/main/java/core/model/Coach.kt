/*
 * Serializable coach record: an id, its class and its facility icons.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class Coach(
    val coachClass: CoachClass,
    val coachId: String,
    val facilityIcons: List<CoachIcon>,
)
