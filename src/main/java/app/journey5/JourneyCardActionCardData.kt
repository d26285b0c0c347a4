/*
 * Holds an Int type plus optional leg and missed-train payloads, both defaulting to null.
 */
package app.journey5

data class JourneyCardActionCardData(
    val type: Int,
    val journeyLegActionCardData: JourneyLegActionCardData? = null,
    val missedTrainActionCardData: MissedTrainActionCardData? = null,
)
