package core.model.extendedTalteNex

import kotlinx.serialization.Serializable

/**
 * Another train that a flexible ticket is valid on.
 */
@Serializable
data class ExtendedTalteNex(
    val journeyId: String,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val numberOfChanges: Int = 0,
    val walkingTimeInMinutes: Int? = null,
    val isCurrentTrain: Boolean = false,
)
