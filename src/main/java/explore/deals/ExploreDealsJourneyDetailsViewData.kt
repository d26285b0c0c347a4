/*
 * Pairs the outbound view data and the optional inbound view data with an other-times count for
 * each direction.
 */
package explore.deals

data class ExploreDealsJourneyDetailsViewData(
    val outboundExploreDealsJourney: ExploreDealsJourneyViewData,
    val inboundExploreDealsJourney: ExploreDealsJourneyViewData?,
    val outboundOtherTimesCount: Int,
    val inboundOtherTimesCount: Int,
)
