/*
 * Holds everything shown for one selectable fare: ids, name, and prices in pennies. The delta
 * fare, admin fee, discount and inbound description are optional. It also carries direction
 * descriptions, availability warning, option details, display flags, ticket class, and optional
 * flexi-advance info. Instances are immutable, so changes produce copies.
 */
package ticket.selection

import core.model.sytero.TicketClass
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails

data class TicketOption(
        val outboundId: String,
        val name: String,
        val priceInPennies: Int,
        val deltaFareInPennies: Int?,
        val adminFeeInPennies: Int?,
        val discount: TicketOptionDiscount?,
        val outboundDescription: TicketOptionDirectionDescription,
        val inboundDescription: TicketOptionDirectionDescription? = null,
        val ticketAvailabilityWarning: String,
        val evreFenOption: EvreFenOption,
        val evreFenOptionDetails: EvreFenOptionDetails,
        val showsCheapestLabel: Boolean,
        val isUpgrade: Boolean,
        val inboundId: String? = null,
        val shouldHighlightForSpendingLoyaltyCredit: Boolean,
        val ticketClass: TicketClass,
        val showsFromTextAbovePriceText: Boolean,
        val flexiAdvanceInfo: FlexiAdvanceInfo?
) {
    /**
     * Returns a copy in which only flexiAdvanceInfo differs. Passing null clears it.
     */
    fun withFlexiAdvanceInfo(flexiAdvanceInfo: FlexiAdvanceInfo?): TicketOption {
        return copy(flexiAdvanceInfo = flexiAdvanceInfo)
    }
}
