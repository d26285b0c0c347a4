/*
 * Declares state for choosing outbound and inbound fares: the raw fare responses, the chosen
 * indexes and prices, the journey options built from them, and a comparison between the chosen
 * fares and the set prices.
 */
package app.fares

import core.model.silverSeek.SilverSeekJourneyFaresResponse
import explore.deals.ExploreDealsJourney
import explore.deals.ExploreDealsJourneyDetails

interface FareSelection {

    val journeyOptions: ExploreDealsJourneyDetails?
    val selectedOutboundFare: ExploreDealsJourney?
    val selectedInboundFare: ExploreDealsJourney?
    val priceComparison: Int

    fun setInboundResponse(response: SilverSeekJourneyFaresResponse?)
    fun setOutboundResponse(response: SilverSeekJourneyFaresResponse?)
    fun setOutboundPrice(price: Int)
    fun setInboundPrice(price: Int)
    fun reset()
    fun setInboundIndex(index: Int)
    fun hasOutboundResponse(): Boolean
    fun hasInboundResponse(): Boolean
    /**
     * Rebuilds journeyOptions from whatever responses are currently stored.
     */
    fun updateJourneyOptions()
    fun setOutboundIndex(index: Int)
}
