/*
 * Holds what a journey card shows for one leg, with empty defaults for every field.
 */
package core.screen.home

import core.model.TrainInformationResponse
import core.model.shared.Leg

data class JourneyCardDetails(
    val leg: Leg? = null,
    val reservedSeatText: String = "",
    val coachList: List<CoachOption> = listOf<CoachOption>(),
    val trainInformation: TrainInformationResponse? = null,
)
