/*
 * Holds the journeys and available hours for each direction; the inbound pair is nullable, and the
 * mapper leaves it null when it gets no inbound response.
 */
package explore.deals

data class ExploreDealsJourneyDetails(
    val outboundExploreDealsJourneys: List<ExploreDealsJourney>,
    val outboundExploreDealsAvailableHours: List<Int>,
    val inboundExploreDealsJourneys: List<ExploreDealsJourney>?,
    val inboundExploreDealsAvailableHours: List<Int>?,
)
