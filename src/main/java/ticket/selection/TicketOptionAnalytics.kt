/*
 * Builds the analytics attribute map for a presented ticket option and sends the list-item-select
 * event for a chosen option. logSelected finds the option by its leg ids and hands it to
 * buildAnalyticsParams. That method draws on the name, class and discount helpers below. Each
 * helper combines the outbound leg with the optional inbound leg.
 */
package ticket.selection

import app.booking.Logger2
import app.journey.util.JourneyUtil
import app.util.toDiscountSummary
import core.model.sytero.TicketClass
import core.model.shared.Discount

internal object TicketOptionAnalytics {
    private val logger = Logger2("TicketTypeSelectionPresenterAnalytics")
    /**
     * Position i is zero-based and reported as i + 1. Prices go from pennies to pounds, so 1250
     * becomes 12.5. The discount sums both legs and becomes null when the total is not above zero.
     * is_included_in_original_ticket is true only when the outbound flag is exactly true, so a
     * null flag counts as false.
     */
    fun buildAnalyticsParams(
        i: Int,
        option: PresenterTicketOption,
        evreFenEnabled: Boolean
    ): Map<String, Any> {
        val discountSummary = collectDiscountBreakdowns(option).toDiscountSummary()
        return JourneyUtil.nonNullEntries(mapOf(
            "ticket_option_name" to buildOptionName(option),
            "ticket_class" to buildTicketClassName(option),
            "is_cheapest" to option.ticketOption.showsCheapestLabel,
            "price" to option.ticketOption.priceInPennies / 100.0,
            "currency" to "GBP",

            "ticket_discount_type" to discountSummary.discountType,
            "ticket_discount_name" to discountSummary.discountName,

            "position" to i + 1,
            "remaining" to JourneyUtil.minOf(
                option.outbound.ticketsRemaining,
                option.inbound?.ticketsRemaining
            ),
            "discount" to (option.outbound.pricingItem.discounts?.totalValueInPennies ?: 0)
                .plus(option.inbound?.pricingItem?.discounts?.totalValueInPennies ?: 0)
                .takeIf { value -> value > 0 }?.let { value -> value / 100.0 },

            "dining_level" to option.ticketOption.evreFenOption.name,
            "dining_level_feature_on" to evreFenEnabled,

            "is_included_in_original_ticket" to (option.outbound.isIncludedInOriginalTicket == true)
        ))
    }

    /** Tracks the selection of the option with these ids at its position; nothing when none matches. */
    fun logSelected(
        tracker: app.analytics2.AnalyticsTracker,
        options: List<PresenterTicketOption>,
        outboundId: String,
        inboundId: String?,
        evreFenEnabled: Boolean
    ) {
        // An option with no inbound leg matches only when inboundId is null, since its inbound id
        // evaluates to null.
        val index = options.indexOfFirst { it.outbound.id == outboundId && it.inbound?.id == inboundId }
        // indexOfFirst gives -1 when no option matches, so no event is sent.
        if (index >= 0) {
            tracker.trackEvent(
                app.analytics2.AnalyticsEvent.TicketOptionListItemSelect,
                buildAnalyticsParams(index, options[index], evreFenEnabled)
            )
        }
    }

    /**
     * Gives the outbound ftot alone for a single, or both joined by a comma and space when there
     * is an inbound leg, e.g. A and B give "A, B".
     */
    fun buildOptionName(option: PresenterTicketOption) =

        "${option.outbound.ftot}${option.inbound?.ftot?.let { inbound -> ", $inbound" }.orEmpty()}"

    /**
     * Lists outbound discount breakdowns before inbound ones; a missing leg or a missing discounts
     * object adds nothing.
     */
    fun collectDiscountBreakdowns(option: PresenterTicketOption): List<Discount> =
        (option.outbound.pricingItem.discounts?.breakdown.orEmpty() + option.inbound?.pricingItem?.discounts?.breakdown
            .orEmpty())

    /**
     * Returns "mixed" only when an inbound leg exists with a different class from the outbound.
     * Otherwise it returns the outbound class in lowercase, so FIRST out with FIRST back, or FIRST
     * with no return, gives "first".
     */
    fun buildTicketClassName(option: PresenterTicketOption) =
        option.outbound.ticketClass
            .let { className ->
                option.inbound?.ticketClass?.takeIf { inboundClass -> inboundClass != className }
                    ?.let { "mixed" }
                    ?: className.let { outboundClass ->
                        when (outboundClass) {
                            TicketClass.STANDARD -> "standard"
                            TicketClass.FIRST -> "first"
                        }
                    }
            }
}
