/*
 * Turns an outbound fare response and an optional inbound one into a single
 * ExploreDealsJourneyDetails, which the mapper implements.
 */
package explore.deals

import core.model.silverSeek.SilverSeekJourneyFaresResponse

interface ExploreDealsJourneyDetailsFactory {
    fun map(
        outboundApiResponse: SilverSeekJourneyFaresResponse?,
        inboundApiResponse: SilverSeekJourneyFaresResponse?,
    ): ExploreDealsJourneyDetails
}
