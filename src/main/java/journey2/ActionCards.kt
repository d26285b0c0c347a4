package journey2

import app.journey5.JourneyCardActionCardData

/**
 * Data class to hold action card data.
 *
 * @property journeyLegActionCardData Action card data related to the current journey leg.
 * @property missedTrainActionCardData Action card data related to missing a train.
 * @property actionCardDataIsMultiLeg Flag indicating if action card data is multi-leg.
 * @property activeActionCardIndex Index of the currently active action card.
 *
 */
data class ActionCards (
    val journeyLegActionCardData: List<JourneyCardActionCardData>? = null,
    val missedTrainActionCardData: List<JourneyCardActionCardData>? = null,
    val actionCardDataIsMultiLeg: Boolean = false,
    val activeActionCardIndex: Int = 0
)
