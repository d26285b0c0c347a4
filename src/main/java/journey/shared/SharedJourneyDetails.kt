package journey.shared

/**
 * Data class representing the details of a shared journey.
 */
data class SharedJourneyDetails(
    val header: String,
    val outboundSharedJourney: SharedJourney,
    val inboundSharedJourney: SharedJourney?,
    val openReturn: Boolean
)
