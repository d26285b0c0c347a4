/*
 * Turns one or two ticket responses into the price summaries a breakdown screen displays. Each
 * public method reads the outbound ticket and, when present, the inbound ticket, adding their
 * penny amounts with null values counted as zero. The fare breakdown also reads the injected
 * station view, whose journey type picks the outbound leg's label. Private extension helpers in
 * the companion object turn pricing lines and discounts into display rows, so the savings and fare
 * methods share one set of conversion rules.
 */
package ticket.breakdown

import app.booking.capitalizeFirst
import app.search2.StationView
import app.search2.TicketType2
import core.model.sytero.DiscountType
import core.model.sytero.TicketResponse
import core.model.shared.Discount
import journey2.PassengerTotal
import journey2.PriceBreakdownJourney
import journey2.CojPriceTotals
import journey2.PriceBreakdown
import journey2.Saving
import journey2.SavingsBreakdown

class PriceBreakdownHelper(
    private val journeyContext: StationView,
) : PriceBreakdownCalculator {

    /**
     * Labels for the outbound leg, keyed by journey type; getValue below throws for any journey
     * type not listed here.
     */
    private val journeyTypeLabels: Map<TicketType2, String> = mapOf(
        TicketType2.SINGLE to "Single",
        TicketType2.OPEN_RETURN to "Open return",
        TicketType2.RETURN to "Return",
    )

    /**
     * Sums each amount across both legs, counting a missing inbound ticket or a null fee as zero:
     * outbound 1200 and inbound 800 pennies give a newTicketTotal of 2000. originalTicketTotal is
     * built from the included admin fees, not from the ticket prices.
     */
    override fun buildTotals(
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundFees: Int?,
        inboundFees: Int?,
    ) = CojPriceTotals(
        newTicketTotal = outbound.priceInPennies + (inbound?.priceInPennies ?: 0),
        adminFee = (outboundFees ?: 0) + (inboundFees ?: 0),
        originalTicketTotal = (outbound.pricingItem.includedAdminFeeInPennies ?: 0) +
            (inbound?.pricingItem?.includedAdminFeeInPennies ?: 0),
        deltaFare = (outbound.pricingItem.deltaFareInPennies ?: 0) +
            (inbound?.pricingItem?.deltaFareInPennies ?: 0),
    )

    override fun buildDiscounts(
        outbound: TicketResponse,
        inbound: TicketResponse?,
    ): SavingsBreakdown? {
        val outboundOffs = outbound.pricingItem.discounts
        val inboundOffs = inbound?.pricingItem?.discounts
        // No discount data on either leg means there is no savings section at all.
        if (outboundOffs == null && inboundOffs == null) return null
        // A leg that has discounts but no total cannot be summed, so the whole breakdown is
        // dropped rather than shown in part.
        val unsupportedOutbound = outboundOffs != null && outboundOffs.totalValueInPennies == null
        val unsupportedInbound = inboundOffs != null && inboundOffs.totalValueInPennies == null
        if (unsupportedInbound || unsupportedOutbound) return null
        // An outbound total of 300 with no inbound discounts gives 300.
        val totalSavings = (outboundOffs?.totalValueInPennies ?: 0) +
            (inboundOffs?.totalValueInPennies ?: 0)
        val outboundLines = outboundOffs?.breakdown?.map { it.toDiscountLine() } ?: emptyList()
        val inboundLines = inboundOffs?.breakdown?.map { it.toDiscountLine() } ?: emptyList()
        // Inbound lines come before outbound lines in the list.
        return SavingsBreakdown(journeySavings = inboundLines + outboundLines, totalInPennies = totalSavings)
    }

    override fun buildFareBreakdown(
        outbound: TicketResponse,
        inbound: TicketResponse?,
    ): PriceBreakdown {
        val currentJourneyType = journeyContext.stationList.journeyType
        // True only when the leg's discount list holds a SPLIT_TICKET entry; a null list gives
        // false.
        val outboundSplit = outbound.pricingItem.discounts?.breakdown
            ?.any { it.discountType == DiscountType.SPLIT_TICKET } == true
        val returnSplit = inbound?.pricingItem?.discounts?.breakdown
            ?.any { it.discountType == DiscountType.SPLIT_TICKET } == true
        // A return journey with a separate inbound ticket labels the first leg as outbound
        val outboundLabel = if (currentJourneyType == TicketType2.RETURN && inbound != null) {
            "Outbound"
        } else {
            // Covers singles, open returns, and a return with no separate inbound ticket, which
            // keeps the plain Return label.
            journeyTypeLabels.getValue(currentJourneyType)
        }
        // With no inbound leg, the outbound journeyTotal stays null and ticketTotal equals the
        // outbound price.
        return PriceBreakdown(
            outboundTicket = PriceBreakdownJourney(
                ticketType = outboundLabel,
                ticketName = outbound.name,
                smartSaveApplied = outboundSplit,
                pricingBreakdown = outbound.toPassengerLines(),
                appliedPromotion = outbound.pricingItem.discounts?.breakdown?.promotionSummary(),
                journeyTotal = if (inbound != null) outbound.priceInPennies else null,
            ),
            inboundTicket = inbound?.let {
                // The inbound leg is always labelled Return, whatever the journey type.
                PriceBreakdownJourney(
                    ticketType = "Return",
                    ticketName = it.name,
                    smartSaveApplied = returnSplit,
                    pricingBreakdown = it.toPassengerLines(),
                    appliedPromotion = it.pricingItem.discounts?.breakdown?.promotionSummary(),
                    journeyTotal = it.priceInPennies,
                )
            },
            ticketTotal = outbound.priceInPennies + (inbound?.priceInPennies ?: 0),
        )
    }

    private companion object {
        /**
         * One row per pricing line, priced as unit cost times ticket count: 500 pennies for 2
         * tickets gives 1000.
         */
        private fun TicketResponse.toPassengerLines(): List<PassengerTotal> = pricingItem.breakdown
            .map {
                PassengerTotal(
                    passenger = it.passenger.capitalizeFirst(),
                    passengerCount = it.ticketCount,
                    priceInPennies = it.costInPennies * it.ticketCount,
                    subtitle = it.discountDescription,
                )
            }

        /**
         * Only the first PROMOTION discount is summarised; a null list, or one with no promotions,
         * gives null.
         */
        private fun List<Discount>?.promotionSummary(): String? = this
            ?.filter { it.discountType == DiscountType.PROMOTION }
            ?.map { "Promotion applied: ${it.name}" }
            ?.firstOrNull()

        /**
         * Promotion discounts get a "Promotion: " prefix; other discount types keep their own
         * name.
         */
        private fun Discount.toDiscountLine() = Saving(
            name = if (discountType == DiscountType.PROMOTION) "Promotion: $name" else name,
            valueInPennies = valueInPennies,
        )
    }
}
