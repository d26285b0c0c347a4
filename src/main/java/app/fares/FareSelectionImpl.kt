/*
 * Holds the outbound and inbound fare responses, the chosen indexes and the set prices.
 * updateJourneyOptions maps the two responses into journey. The selected fare getters then index
 * into journey's lists, and priceComparison checks those fares against the set prices. Setting a
 * response does not rebuild journey, so updateJourneyOptions must be called before the getters see
 * new data.
 */
package app.fares

import core.model.silverSeek.SilverSeekJourneyFaresResponse
import explore.deals.ExploreDealsJourney
import explore.deals.ExploreDealsJourneyDetails
import explore.deals.ExploreDealsJourneyDetailsFactory

class FareSelectionImpl(
    private val journeyBuilder: ExploreDealsJourneyDetailsFactory
) : FareSelection {

    private var outboundResponse: SilverSeekJourneyFaresResponse? = null
    private var inboundResponse: SilverSeekJourneyFaresResponse? = null

    private var journey: ExploreDealsJourneyDetails? = null

    /**
     * Each index must lie within its journey list, because the getters read it directly.
     */
    private var outboundIndex = 0
    private var inboundIndex = 0

    private var outboundPrice = 0

    private var inboundPrice = 0

    override val journeyOptions: ExploreDealsJourneyDetails?
        get() = journey

    override val selectedOutboundFare: ExploreDealsJourney?
        get() = journey?.outboundExploreDealsJourneys?.let { it[outboundIndex] }

    override val selectedInboundFare: ExploreDealsJourney?
        get() = journey?.inboundExploreDealsJourneys?.let { it[inboundIndex] }

    /**
     * Worked example: prices set to 3000 and 2000 give a total of 5000, and selected fares of 2800
     * and 2000 give 4800, which is less, so the result is 2. The result is 0 when there is no
     * outbound fare or it has no price. A missing inbound fare counts as 0.
     */
    override val priceComparison: Int
        get() =
            // RETURN 1 IF EQUAL, 3 IF MORE, 2 IF LESS
            selectedOutboundFare?.ticket?.priceInPennies?.let { outPennies ->
                val totalPennies = outboundPrice + inboundPrice
                val inPennies = selectedInboundFare?.ticket?.priceInPennies ?: 0

                when {
                    outPennies + inPennies > totalPennies -> 3
                    outPennies + inPennies < totalPennies -> 2
                    else -> 1
                }
            } ?: 0

    override fun setInboundResponse(response: SilverSeekJourneyFaresResponse?) {
        inboundResponse = response
    }

    override fun setOutboundResponse(response: SilverSeekJourneyFaresResponse?) {
        outboundResponse = response
    }

    override fun setOutboundPrice(price: Int) {
        outboundPrice = price
    }

    override fun setInboundPrice(price: Int) {
        inboundPrice = price
    }

    /**
     * journey and both prices are left untouched, so journeyOptions keeps its old value until
     * updateJourneyOptions runs again.
     */
    override fun reset() {
        outboundResponse = null
        inboundResponse = null

        outboundIndex = 0
        inboundIndex = 0
    }

    override fun setInboundIndex(index: Int) {
        inboundIndex = index
    }

    override fun hasOutboundResponse(): Boolean {
        return outboundResponse != null
    }

    override fun hasInboundResponse(): Boolean {
        return inboundResponse != null
    }

    override fun updateJourneyOptions() {
        // Either response may be null here, and both are passed as they are.
        journey = journeyBuilder.map(outboundResponse, inboundResponse)
    }

    override fun setOutboundIndex(index: Int) {
        outboundIndex = index
    }
}
