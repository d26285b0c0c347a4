/*
 * Serializable payload describing a train: its name, direction, template URL and coaches.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TrainInformationResponse(
    val trainName: TrainName,
    val direction: Direction,
    val templateUrl: String,
    val coaches: List<Coach>,
)
